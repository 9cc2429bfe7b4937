package com.galvirex.api.binder;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandler;
import com.galvirex.api.Dispatcher;
import com.galvirex.api.DispatcherInterface;
import com.galvirex.api.app.SteroidsApplicationApiGroup;
import com.galvirex.common.event.AddEventListener;

import java.util.Map;

/**
 * Subscribes the steroids API with the dispatcher: every handler of SteroidsApplicationApiGroup
 * under its field name, and addEventListener.
 */
public class SteroidsApiBinder {

    private static final String ADD_EVENT_LISTENER = "addEventListener";

    private final AGAndroidApplicationInterface mAndroidApplication;

    public SteroidsApiBinder(AGAndroidApplicationInterface androidApplication) {
        mAndroidApplication = androidApplication;
    }

    /**
     * Needs the loaded steroids application, because some handlers keep it. Binding again
     * replaces the earlier handlers.
     */
    public void bindAll() {
        DispatcherInterface dispatcher = Dispatcher.getInstance();
        // A new group is built on each call, so the handlers take the application as it is loaded
        // at that moment.
        SteroidsApplicationApiGroup group = new SteroidsApplicationApiGroup(mAndroidApplication);
        for (Map.Entry<String, ApiHandler> entry : group.getApiHandlers().entrySet()) {
            dispatcher.subscribe(entry.getKey(), entry.getValue());
        }
        // This is subscribed after the group, so it replaces any group handler also named
        // addEventListener.
        dispatcher.subscribe(ADD_EVENT_LISTENER, new AddEventListener());
    }
}
