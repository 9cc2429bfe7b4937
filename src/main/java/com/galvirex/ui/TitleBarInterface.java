/*
 * Declares the title bar that a container drives: it can snapshot itself, hold TitleBarParameters,
 * show or hide with or without animation, and carry left, right and back buttons plus a text or
 * image title. Shows, hides and button taps are reported to the EventService handlers registered
 * through the on methods; the container uses these to keep its layer options in step and to fire
 * its tap event.
 */
package com.galvirex.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvirex.event.EventService;
import com.galvirex.ui.titlebar.TitleBarItemParameters;
import com.galvirex.ui.titlebar.TitleBarParameters;

import java.util.List;

public interface TitleBarInterface extends HasView {

	ImageView createSnapShot();

	TitleBarParameters getParameters();
	void setParameters(TitleBarParameters titleBarParameters);

	void fireButtonTappedEvent(TitleBarItemParameters titleBarItemParams);
	void onButtonTapped(EventService.EventHandler onButtonTapped);
	void onShow(EventService.EventHandler onShow);
	void onHide(EventService.EventHandler onHide);

	void setViewStack(ViewStackInterface viewStackInterface);

	TextView getTitleTextView();

	void setImageTitle(ImageView imageView, String imagePath);

	void setTitle(String title);
	String getTitle();

	List<TitleBarButtonInterface> getLeftButtons();
	List<TitleBarButtonInterface> getRightButtons();

	void setBackButton(TitleBarButtonInterface backButtonView);

	TitleBarButtonInterface getBackButton();

	// Assigns a generic on-click listener to the default back button.
	void setBackButtonClickListener(View.OnClickListener onClickListener);

	boolean isVisible();

	void show(boolean animate);

	void hide(boolean animate);

    void applyParameters();

	void updateItemsInLayout();
}
