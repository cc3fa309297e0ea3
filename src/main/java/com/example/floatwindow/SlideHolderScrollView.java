/*
 * A scroll view that passes every scroll position change to one optional listener and can flip its
 * drawing left to right. The listener and the mirror setting do not depend on each other and can
 * be set in any order.
 */
package com.example.floatwindow;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

// The prompt's text holder: a NestedScrollView that reports every scroll and can show its content
// mirrored.
public class SlideHolderScrollView extends NestedScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(SlideHolderScrollView view, int x, int y, int oldX, int oldY);
    }

    /**
     * Holds at most one listener: a later call replaces it, and null turns reporting off.
     */
    private ScrollViewListener scrollViewListener;

    public SlideHolderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.scrollViewListener = listener;
    }

    // Flips the view left to right, for reading through a mirror.
    public void setMirror(boolean mirror) {
        // A scale of -1 flips the view about its pivot, which is the view's centre unless set
        // otherwise, so the view stays in place; getScrollY values are not changed.
        setScaleX(mirror ? -1f : 1f);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollViewListener != null) {
            // The listener gets the same new and old positions, after NestedScrollView has handled
            // them.
            scrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }
}
