/*
 * Full-screen PDF viewer pushed onto a view stack: a title bar with a Close button sits above a
 * PDFView that fills the rest. After construction, a caller passes a file to loadFile. The view
 * then reports page changes, which rewrite the title as "Page x of y", and load completion, which
 * clears the title bar's right buttons for single-page documents. Close and the back key both
 * remove the screen from the stack, but the back key first steps back through pages. The stack and
 * the parent screen are held weakly, so this screen does not keep them alive.
 */
package com.galvirex.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.galvirex.app.EventDelegateResult;
import com.galvirex.ui.titlebar.TitleBarButton;
import com.galvirex.ui.titlebar.TitleBarView;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.ixletec.freestyle.IxletecFreestyle;

import java.io.File;
import java.lang.ref.WeakReference;

public class DocumentViewerScreen extends AGLinearLayout
	implements ScreenViewInterface, OnPageChangeListener, OnLoadCompleteListener 
{
	private PDFView mPDFView;
	private TitleBarInterface mTitleBar;
	private WeakReference<ViewStackInterface> mViewStackInterfaceWeakReference;
	private WeakReference<ScreenViewInterface> mParentScreen;
	/**
	 * Public, static and mutable, so every viewer shares the same slide-from-bottom options; the
	 * close button passes them to removeScreen.
	 */
	public static AnimationOptions ANIMATION = new AnimationOptions("slideFromBottom", 0.8d, "easeInOut");
	public DocumentViewerScreen(Context context) {
		super(context, null);
		
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(linearLayoutParams);
        setOrientation(LinearLayout.VERTICAL);
        
        mTitleBar = new TitleBarView(context);
        
        // Shown until the first page change replaces it.
        mTitleBar.setTitle("Loading...");
        addView(mTitleBar.asView());
        
        TitleBarButton closeButton = new TitleBarButton(context);
        IxletecFreestyle.setStyleClass(closeButton, "document-viewer-button");
        closeButton.setText("Close");
        
        closeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The stack may be unset or already collected, in which case the close is skipped
				// rather than failing.
				if(getViewStack() !=null) {
					getViewStack().removeScreen(DocumentViewerScreen.this, ANIMATION);
				}
			}
		});
        
        mTitleBar.getLeftButtons().add(closeButton);
        mTitleBar.updateItemsInLayout();
        
        mPDFView = new PDFView(context, null);
        addView(mPDFView, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, 
        											    LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onPageChanged(int page, int pageCount) {
		mTitleBar.setTitle(String.format("Page %s of %s", page, pageCount));
		mTitleBar.updateItemsInLayout();
	}

	@Override
	public int countViews() {
		return 1;
	}

	@Override
	public void setViewStack(ViewStackInterface viewStack) {
		mViewStackInterfaceWeakReference = new WeakReference<ViewStackInterface>(viewStack);
	}
	
	ViewStackInterface getViewStack() {
		return mViewStackInterfaceWeakReference != null ? mViewStackInterfaceWeakReference.get() : null;
	}
	
	@Override
	public void destroy() {

	}

	@Override
	public void destroy(boolean removePreloads) {

	}

	@Override
	public View asView() {
		return this;
	}

	@Override
	public boolean overrideOnKeyDown() {
		return true;
	}

	@Override
	public EventDelegateResult delegateOnKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
				case KeyEvent.KEYCODE_BACK:
				{
					// On the first page (index 0) the key closes the screen instead, without
					// passing the shared ANIMATION options.
					if (mPDFView.getCurrentPage() > 0) {
						// getCurrentPage is zero-based while jumpTo is one-based, so this goes one page back
						int currentPage = mPDFView.getCurrentPage();
						mPDFView.jumpTo(currentPage);
						return EventDelegateResult.NO_BUBBLE;
					}
					else if ( getViewStack() != null ) {
						 getViewStack().removeScreen(this);
						return EventDelegateResult.NO_BUBBLE;
					}

					// Only reached when no stack is left, so the back key falls through as
					// NOT_HANDLED.
					break;
				}
			}
		return EventDelegateResult.NOT_HANDLED;
	}

	@Override
	public EventDelegateResult handleBackButton() {
		return EventDelegateResult.NO_BUBBLE;
	}

	@Override
	public String getScreenId() {
		
		// With a parent whose id is "home", this gives "home-DocumentViewerScreen".
		return null != this.getParentScreen() ? this.getParentScreen().getScreenId() + "-DocumentViewerScreen" : "DocumentViewerScreen";
	}

	@Override
	public void setParentScreen(ScreenViewInterface screen) {
		mParentScreen = new WeakReference<ScreenViewInterface>(screen);
	}

	@Override
	public ScreenViewInterface getParentScreen() {
		return null != mParentScreen ? mParentScreen.get() : null;
	}
	
	public void loadFile(File file) {
		mPDFView.fromFile(file).defaultPage(1).showMinimap(false).enableSwipe(true).onPageChange(this).onLoad(this).load();
	}

	@Override
	public void loadComplete(int nbPages) {
		// For a one-page document the right buttons are cleared and the bar is laid out again; the
		// constructor adds only left buttons, so this affects buttons added elsewhere.
		if (nbPages < 2) {
			mTitleBar.getRightButtons().clear();
			mTitleBar.updateItemsInLayout();
		}
	}
}
