package com.galvirex.api.app.tab;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.AGStyler;
import com.galvirex.ui.TabScreenViewInterface;
import com.galvirex.ui.tab.TabBarInterface;

/**
 * Updates the tab at parameters.index with the title, image_path and id (style id) given in
 * parameters; keys left out keep their value.
 */
public class UpdateTabApiHandler extends TabBarApiHandlerBase {

    private static final String PARAMETERS = "parameters";
    private static final String PARAMETERS_INDEX = "parameters.index";

    public UpdateTabApiHandler(AGAndroidApplicationInterface application) {
        super(application);
    }

    @Override
    protected void callWithTabScreen(CallContextInterface callContext, TabScreenViewInterface tabScreen,
                                     TabBarInterface tabBar) {
        // A null index means getTabIndex has already failed the call, so nothing more is sent.
        Integer index = getTabIndex(callContext, PARAMETERS_INDEX, tabBar);
        if (index != null) {
            // The whole parameters object is passed; updateTab reads only title, image_path and id
            // from it, so index is ignored there.
            updateTab(tabBar.getTabItems().get(index), callContext.getMessage().getObject(PARAMETERS));
            // The whole bar is restyled once, after the tab changed.
            AGStyler.updateStyle(tabBar);
            callContext.success();
        }
    }
}
