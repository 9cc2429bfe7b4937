/*
 * While a drawer is open, classifies each drag before the base DrawerLayout sees it. The first
 * move after a down sets an origin; the next move commits either to drawer control, which passes
 * moves on to DrawerLayout, or to content scroll, which returns false so children keep the
 * gesture. With no drawer open, events go to DrawerLayout unchanged. Both thresholds can be
 * changed through the setters.
 */
package com.galvirex.ui.drawer;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;

/*
 * If DrawerLayout.onInterceptTouchEvent would return true it would eat its childs scrolls.
 * This is why we must decide ourselves if the motion that is responsible for opening/closing DrawerLayout occurs.
 * Also DrawerLayout is not deciding on real axis of the gesture.
 */
public class CustomDrawerLayout extends DrawerLayout{

    /**
     * Gesture states: down, up and cancel return to STAND_BY, the first move sets STARTED, and the
     * next commits.
     */
    static final int STAND_BY = 0;
    static final int STARTED = 1;
    static final int CONTENT_SCROLL = 2;
    static final int DRAWER_CONTROL = 3;
    
    float mInitialMotionX = 0;
    float mInitialMotionY = 0;
    float mDiagonalThreshold = -5;
    float mVerticalThreshold = 5;
    
    int mode = STAND_BY;
    
    public CustomDrawerLayout( Context context ){
        super(context);
    }
    
    public void setDiagonalThreshold(float diagonalThreshold) {
        this.mDiagonalThreshold = diagonalThreshold;
    }
    
    public void setVerticalThreshold(float verticalThreshold) {
        this.mVerticalThreshold = verticalThreshold;
    }
     
   /**
    * Records the touch origin and restarts classification for the new gesture.
    */
   void actionDown(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        
        mInitialMotionX = x;
        mInitialMotionY = y;
        mode = STAND_BY;
    }
    
    void actionUp(MotionEvent event) {
        mode = STAND_BY;
        
        mInitialMotionX = 0;
        mInitialMotionY = 0;
    }
    
    /**
     * True hands the move to DrawerLayout; false leaves it to the content.
     */
    boolean actionMove( MotionEvent event ) {
        boolean result = true;
        
        if (mode == DRAWER_CONTROL) {
            // keep it
        } else if (mode == CONTENT_SCROLL) {
            result = false;
        } else if (mode == STAND_BY) {
            final float x = event.getX();
            final float y = event.getY();
            
            // The first move replaces the down position as origin, so classification measures from
            // here.
            mInitialMotionX = x;
            mInitialMotionY = y;
            mode = STARTED;
        } else {
            final float x = event.getX();
            final float y = event.getY();

            float diffX = Math.abs(mInitialMotionX - x);
            float diffY = Math.abs(mInitialMotionY - y);

            // Equals diffY minus diffX. With the default thresholds, 20 across and 3 down gives
            // -17 and 3, so the drawer takes control. 20 across and 10 down gives -10, but 10
            // exceeds 5, so content scrolls. 4 across and 1 down gives -3, above -5, so content
            // scrolls.
            float gradientDiff = -1 * (diffX - diffY);

            // detect diagonal gesture
            if (gradientDiff > mDiagonalThreshold) {
                mode = CONTENT_SCROLL;
                result = false;
            } else if (diffY > mVerticalThreshold) {
                mode = CONTENT_SCROLL;
                result = false;
            } else {
                mode = DRAWER_CONTROL;
            }

        }
        
        return result;
    }
    
    boolean isDrawerOpen() {
        // Custom handling applies only while a drawer on the left or right side is open.
        return this.isDrawerOpen(Gravity.LEFT) || this.isDrawerOpen(Gravity.RIGHT);
    }
    
    @Override
    public boolean onInterceptTouchEvent( MotionEvent event ) {
        boolean result = false;
        
        if (!this.isDrawerOpen()) {
            result = super.onInterceptTouchEvent(event);
        } else {
            switch (MotionEventCompat.getActionMasked(event)) {
                case MotionEvent.ACTION_DOWN:
                    actionDown(event);
                    break;
                // Up and cancel fall through into the move case: actionUp left STAND_BY, so
                // actionMove records an origin, sets STARTED and returns true, and the base class
                // receives the event.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    actionUp(event);
                case MotionEvent.ACTION_MOVE:
                    if( actionMove(event) ) {
                        return super.onInterceptTouchEvent(event);    
                    } else {
                        return handleContentScroll(event);
                    }
            }
            
            result = super.onInterceptTouchEvent(event);
        }
        
        return result;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        
        if (!this.isDrawerOpen()) {
            result = super.onTouchEvent(event);
        } else {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    actionDown(event);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    actionUp(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if( actionMove(event) ) {
                        return super.onTouchEvent(event);    
                    } else {
                        return handleContentScroll(event);
                    }
            }

            result = super.onTouchEvent(event);
        }
        
        return result;
    }
    
    /**
     * Returns false, so a move classified as content scroll is neither intercepted nor consumed by
     * this layout.
     */
    private boolean handleContentScroll(MotionEvent event) {
        return false;
    }
}
