/*
 * Starts the scanner activity for a result, reports success to the caller at once, then registers
 * a listener for activity-result events so the scan outcome can be sent back later. When a result
 * with request code 875 arrives, the listener removes itself and onActivityResult turns the
 * returned Intent into a JSON object with the scanned text and a cancelled flag. That object is
 * sent through callContext.recurring. The value 875 appears three times and all three must match,
 * or results are never recognised and the listener is never removed.
 */
package com.galvirex.api.app;

import android.app.Activity;
import android.content.Intent;

import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;
import com.galvirex.event.EventService;
import com.galvirex.json.AGJsonObject;
import com.galvirex.scanner.ImageScannerActivity;

import java.util.Map;

public class ScanBarCodeApiHandler implements ApiHandler {

    private static final String REQUEST_CODE = "requestCode";
    private static final String CANCELLED = "cancelled";
    private static final String DATA = "data";
    private static final String TEXT = "text";

    /**
     * The request code given here is the one both the listener and onActivityResult compare
     * against; the "mode" extra is set to "plugin" for the scanner activity to read.
     */
    public void startQRCodeScannerActivity(Activity activityContext) {
        Intent viewBarCodeIntent = new Intent(activityContext, ImageScannerActivity.class);
        viewBarCodeIntent.putExtra("mode", "plugin");
        activityContext.startActivityForResult(viewBarCodeIntent, 875);

    }

    /**
     * Results with any other request code fall through and nothing is sent. A null Intent counts
     * as cancelled. An Intent without a cancelled extra keeps the default false. The text key is
     * added only when the scanner supplied a result, so a cancelled scan yields just {cancelled:
     * true}.
     */
    private void onActivityResult(int requestCode, Intent data, CallContextInterface callContext) {
        AGJsonObject result = new AGJsonObject();
        boolean cancelled = false;

        if (requestCode == 875) {
            if (data != null) {
                if (data.hasExtra("scanned-result")) {
                    String text = data.getStringExtra("scanned-result");
                    result.put(TEXT, text);
                }
                cancelled = data.getBooleanExtra(CANCELLED, cancelled);
            } else {
                cancelled = true;
            }
            result.put(CANCELLED, cancelled);
            callContext.recurring(result);
        }
    }


    @Override
    public void call(final CallContextInterface callContext) {
        startQRCodeScannerActivity(callContext.getAGContextAware().getCurrentActivity());

        // Success is reported before the user has scanned anything, so the caller must take the
        // actual result from the later recurring callback.
        callContext.success();

        // A new listener is added on every call; it removes itself once its scan has answered, so
        // each result reaches only the call that started that scan.
        EventService.getInstance().addEventListener("ActivityOnActivityResult", new EventService.EventHandler() {
            @Override
            public void call(Object eventContext) {
                // The event context is cast to a map without checks, so it is expected to hold an
                // Integer under requestCode and an Intent under data.
                Map<String, Object> eventContextMap = (Map<String, Object>) eventContext;

                int requestCode = (Integer) eventContextMap.get(REQUEST_CODE);
                Intent data = (Intent) eventContextMap.get(DATA);
                // Only results for this scan unregister the listener; results from other
                // activities leave it in place and are passed on, where onActivityResult ignores
                // them.
                if (requestCode == 875) {
                    EventService.getInstance().removeEventListenerById(getEventHandlerId());
                }

                onActivityResult(requestCode, data, callContext);
            }
        });
    }
}
