// Stand-in for the Cordova dialogs plugin org.apache.cordova.dialogs.Notification (not served by any
// registry): action "alert" (args: message, title, buttonLabel) shows an android AlertDialog and
// answers the page's callback when it is dismissed. Listeners added with addOnAlertDisplayedListener
// run after each alert is shown; getLastAlertTitleDisplayed gives that alert's title.
package org.apache.cordova.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Notification extends CordovaPlugin {
    private static final String ALERT = "alert";

    private static final List<Runnable> sAlertDisplayedListeners = new CopyOnWriteArrayList<Runnable>();
    private static volatile String sLastAlertTitleDisplayed;

    public static void addOnAlertDisplayedListener(Runnable listener) {
        sAlertDisplayedListeners.add(listener);
    }

    public static String getLastAlertTitleDisplayed() {
        return sLastAlertTitleDisplayed;
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (ALERT.equals(action)) {
            alert(args.getString(0), args.optString(1, "Alert"), args.optString(2, "OK"), callbackContext);
            return true;
        }
        // Only alert is handled in this stub; the Cordova dialogs plugin also answers actions such
        // as confirm, prompt and beep, which here return false and so reach the page as
        // INVALID_ACTION.
        return false;
    }

    private void alert(final String message, final String title, final String buttonLabel, final CallbackContext callbackContext) {
        final Activity activity = webView.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(message);
                builder.setTitle(title);
                builder.setCancelable(true);
                builder.setPositiveButton(buttonLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callbackContext.success(0);
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callbackContext.success(0);
                    }
                });
                builder.show();

                sLastAlertTitleDisplayed = title;
                for (Runnable listener : sAlertDisplayedListeners) {
                    listener.run();
                }
            }
        });
    }
}
