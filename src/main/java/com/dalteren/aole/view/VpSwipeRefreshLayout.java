/*
 * SwipeRefreshLayout that stops intercepting a gesture once it turns mainly sideways, letting a
 * horizontally scrolling child keep it. It records the down point and flags the gesture as
 * horizontal when sideways travel passes the touch slop and exceeds vertical travel. From then on
 * it returns false without consulting SwipeRefreshLayout until the next up, cancel or down.
 */
package com.dalteren.aole.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
    private float downX;
    private float downY;
    private final int touchSlop;
    private boolean isHorizontalDrag;


    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downY = event.getY();
                downX = event.getX();
                isHorizontalDrag = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // horizontal drags are left to the child (e.g. a ViewPager)
                if (isHorizontalDrag) {
                    return result;
                }
                float y = event.getY();
                float x = event.getX();
                float dx = Math.abs(x - downX);
                float dy = Math.abs(y - downY);
                // Example with a touch slop of 16: dx 20 and dy 5 mark the gesture horizontal,
                // while dx 20 and dy 30, or dx 10, fall through to super.
                if (dx > touchSlop && dx > dy) {
                    isHorizontalDrag = true;
                    return result;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isHorizontalDrag = false;
                break;
            default:
                break;
        }
        result = super.onInterceptTouchEvent(event);
        return result;
    }
}
