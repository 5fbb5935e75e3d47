/*
 * Touch listener that turns a press and release into one of four swipe callbacks on an
 * AnimationDirectionListener. It records the press point on ACTION_DOWN and compares it with the
 * release point on ACTION_UP. Movement over 100 pixels on an axis counts as a swipe, and the
 * horizontal axis is checked first, so a long diagonal fires only the horizontal callback. A
 * release within 100 pixels on both axes is passed on as a click.
 */
package uk.co.soldavia.socialcharades;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

// grid swipe detection onTouchListener
public class SwipeDetector implements View.OnTouchListener {
    private AnimationDirectionListener listener;
    /**
     * The press point is shared between separate touch events and only means something if
     * ACTION_DOWN arrived before ACTION_UP.
     */
    private float downX, downY, upX, upY;

    public SwipeDetector(AnimationDirectionListener l) {
    	listener = l;
    }
    
    // fire right to left swipe
    public void fireRightToLeft(View v) {
    	 Log.i("ActivitySwipeDetector", "RightToLeftSwipe!");
    	 listener.right2left(v);
    }
    
    // fire left to right swipe
    public void fireLeftToRight(View v) {
    	 Log.i("ActivitySwipeDetector", "LeftToRightSwipe!");
    	 listener.left2right(v);
    }
    
    // fire top to bottom swipe
    public void fireTopToBottom(View v) {
    	 Log.i("ActivitySwipeDetector", "onTopToBottomSwipe!");
    	 listener.top2bottom(v);
    }
    
    // fire bottom to top swipe
    public void fireBottomToTop(View v) {
    	 Log.i("ActivitySwipeDetector", "onBottomToTopSwipe!");
    	 listener.bottom2top(v);
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                // Consuming ACTION_DOWN keeps the rest of the gesture, including ACTION_UP, coming
                // to this listener.
                return true;
            }
            case MotionEvent.ACTION_UP: {
                upX = event.getX();
                upY = event.getY();

                // Deltas are press minus release, so a negative deltaX means the finger moved
                // right. For example, pressing at x=50 and releasing at x=300 gives -250, which
                // fires left-to-right.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // horizontal swipe detection
                if (Math.abs(deltaX) > 100) {
                    // left or right
                    if (deltaX < 0) { 
                    	this.fireLeftToRight(v);
                    	return true;
                    }
                    if (deltaX > 0) { 
                    	this.fireRightToLeft(v); 
                    	return true;
                    }
                } else {
                    // A short horizontal movement falls through to the vertical test.
                    Log.i("ActivitySwipeDetector", "Swipe was only " + Math.abs(deltaX) + " long, need at least 100");
                }
                
                // vertical swipe detection
                if (Math.abs(deltaY) > 100) {
                    // top or down
                    if (deltaY < 0) { 
                    	// A negative deltaY means the finger moved down the screen.
                    	this.fireTopToBottom(v);
                    	return true;
                    }
                    if (deltaY > 0) { 
                    	this.fireBottomToTop(v); 	
                    	return true;
                    }
                } else {
                    Log.i("ActivitySwipeDetector", "Swipe was only " + Math.abs(deltaY) + " long, need at least 100");
                    // A release within 100 pixels on both axes is treated as a tap on the view.
                    v.performClick();
                }
                // Returns false after a tap, leaving the event unconsumed.
                return false;
            }
        }
        // Other actions, such as moves, are not consumed.
        return false;
    }
}
