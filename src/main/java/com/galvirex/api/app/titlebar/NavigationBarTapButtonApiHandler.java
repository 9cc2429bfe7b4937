/*
 * Simulates a tap on a title bar button chosen by a single index. The index counts through the
 * left buttons first and then the right buttons. The call fails with "Invalid button index" when
 * the index lies outside both lists.
 */
package com.galvirex.api.app.titlebar;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.TitleBarButtonInterface;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.TitleBarInterface;

import java.util.List;

public class NavigationBarTapButtonApiHandler extends TitleBarApiHandlerBase {

    public NavigationBarTapButtonApiHandler(AGAndroidApplicationInterface application) {
        super(application);
    }

    @Override
    protected void callWithTitleBar(CallContextInterface callContext,
                                    TitleBarContainerInterface titleBarContainer,
                                    TitleBarInterface titleBar) {

        Integer indexToTap = callContext.getMessage().getInteger("parameters.index");

        List<TitleBarButtonInterface> leftButtons = titleBar.getLeftButtons();

        TitleBarButtonInterface buttonToTap = null;

        if (indexToTap >= 0 && indexToTap < leftButtons.size()) {
            buttonToTap = leftButtons.get(indexToTap);
        }

        if (buttonToTap == null) {
            // Subtracting the left count maps the index into the right list. With 2 left and 3
            // right buttons, index 3 becomes 1 and taps the second right button, while index 5
            // becomes 3 and fails. A negative index stays negative and fails.
            indexToTap -= leftButtons.size();

            List<TitleBarButtonInterface> rightButtons = titleBar.getRightButtons();

            if (indexToTap >= 0 && indexToTap < rightButtons.size()) {
                buttonToTap = rightButtons.get(indexToTap);
            }
        }

        if (buttonToTap != null) {
            buttonToTap.click();
            callContext.success();
        } else {
            callContext.fail("Invalid button index");
        }
    }
}
