/*
 * A ScrollView that claims a touch gesture only when its own ScrollView check agrees and a gesture
 * detector sees a scroll while its first child is taller than the view. When nested inside another
 * scroll view, it lets drags pass to the outer one if it has nothing to scroll.
 */
package com.dorbetra.lmclientlibrary.android.forms.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.dorbetra.lmclientlibrary.android.IExposed;

public class NestableScrollView extends ScrollView implements IExposed {
    GestureDetector gestureDetector = new GestureDetector(new ScrollGestureListener());
    
    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        private ScrollGestureListener() {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            View child = getChildAt(0);
            return child.getHeight() > getHeight();
        }
    }
    
    public NestableScrollView(Context context, AttributeSet attr) { 
    	super(context, attr); 
    }
        
    /**
     * && short-circuits, so the detector only sees events that the ScrollView check already
     * accepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only do the gesture check if the parent allows it
        return super.onInterceptTouchEvent(event) && gestureDetector.onTouchEvent(event);
    }
}
