/*
 * Makes a view both draggable and clickable inside a container. DragTouchListener moves the view
 * by setting RelativeLayout margins on each move and, on release, records whether the finger moved
 * more than 5 pixels. The click listener fires the callback only when that flag says the gesture
 * was a tap. The touch listener returns false, so the normal click handling still runs after
 * ACTION_UP and reads the flag set on that same release.
 */
package com.dalteren.aole.util;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class DragClickHelper {
    /**
     * 绑定可拖动也可点击的视图，在父容器中
     *
     * @param host
     * @param width
     * @param height
     * @param container 容器
     * @param clickListener
     */
    public void bindDragAndClick(View host, int width, int height, View container, OnViewClickListener clickListener) {
        // width and height are the bounds the view is clamped to horizontally and used to compute
        // the right and bottom margins; the bottom clamp uses the container's height.
        DragTouchListener dragTouchListener = new DragTouchListener(width, height,container);

        host.setOnTouchListener(dragTouchListener);
        host.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // A drag also ends in a click event, and this check filters it out.
                    if (dragTouchListener.isClicked()) {
                        clickListener.onClicked();
                    }
                }
            }
        });
    }

    public interface OnViewClickListener {
        void onClicked();
    }

    /**
     * 拖动监听
     */
    public class DragTouchListener implements View.OnTouchListener {
        /**
         * Set on ACTION_UP: true when the pointer moved at most 5 pixels on both axes since
         * ACTION_DOWN.
         */
        public boolean isClicked = false;
        int screenWidth; //宽度
        int screenHeight; //高度
        View container;
        int lastRawX;
        int lastRawY;
        int downRawX;
        int downRawY;

        public DragTouchListener(int screenWidth, int screenHeight, View container) {
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
            this.container = container;
        }

        public boolean isClicked() {
            return isClicked;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();

                    downRawX = lastRawX;
                    downRawY = lastRawY;

                    break;

                case MotionEvent.ACTION_MOVE:
                    // dx and dy are measured from the previous event, not from the press, so each
                    // move adds only the new distance.
                    int dx = (int) event.getRawX() - lastRawX;
                    int dy = (int) event.getRawY() - lastRawY;

                    int l = view.getLeft() + dx;
                    int b = view.getBottom() + dy;
                    int r = view.getRight() + dx;
                    int t = view.getTop() + dy;

                    //下面判断移动是否超出屏幕
                    if (l < 0) {
                        l = 0;
                        r = l + view.getWidth();
                    }
                    if (r > screenWidth) {
                        r = screenWidth;
                        l = r - view.getWidth();
                    }
                    if (t < 0) {
                        t = 0;
                        b = t + view.getHeight();
                    }
                    if (b > container.getHeight()) {
                        b = container.getHeight();
                        t = b - view.getHeight();
                    }

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    // The view's layout params must be RelativeLayout.LayoutParams, or the cast
                    // throws. The right and bottom margins come from screenWidth and screenHeight.
                    layoutParams.setMargins(l, t, screenWidth - r, screenHeight - b);
                    view.setLayoutParams(layoutParams);

                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    break;

                case MotionEvent.ACTION_UP:
                    int moveDistanceX = Math.abs((int) (event.getRawX() - downRawX));
                    int moveDistanceY = Math.abs((int) (event.getRawY() - downRawY));
                    // A tolerance of 5 pixels on each axis, measured from the press position,
                    // counts as a tap despite small finger jitter.
                    if (moveDistanceX <= 5 && moveDistanceY <= 5) {
                        isClicked = true;
                    }
                    else {
                        isClicked = false;
                    }
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's own click handling still
            // gets the touch.
            return false;
        }
    }
}
