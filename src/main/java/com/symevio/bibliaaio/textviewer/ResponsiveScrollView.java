/*
 * A ScrollView that calls its OnEndScrollListener once scroll changes stop for more than 50 ms.
 * The first change posts a checker, later changes only refresh the timestamp, and the checker
 * reposts itself until the quiet period is long enough.
 */
package com.symevio.bibliaaio.textviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ResponsiveScrollView extends ScrollView {

    private OnEndScrollListener mOnEndScrollListener;
    /**
     * -1 means no checker is pending, so the next scroll change posts one; otherwise it is the
     * time of the latest change.
     */
    private long lastScrollUpdate = -1;
    private int MILLISECONDS_TO_CHECK = 50;

    public ResponsiveScrollView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    public ResponsiveScrollView(Context context) {
        this(context, null, 0);
    }

    public ResponsiveScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onScrollChanged(int xStart, int yStart, int oldXStart, int oldYStart) {
        super.onScrollChanged(xStart, yStart, oldXStart, oldYStart);
        if (lastScrollUpdate == -1)
            postDelayed(new ScrollStateHandler(), MILLISECONDS_TO_CHECK);
        lastScrollUpdate = System.currentTimeMillis();
    }



    private class ScrollStateHandler implements Runnable {

        public void run() {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastScrollUpdate > MILLISECONDS_TO_CHECK) {
                // trigger event here...
                lastScrollUpdate = -1;
                if(mOnEndScrollListener != null)
                    mOnEndScrollListener.onEndScroll();
            } else
                postDelayed(this, MILLISECONDS_TO_CHECK);
        }
    }

    public void setOnEndScrollListener(OnEndScrollListener mOnEndScrollListener){
        this.mOnEndScrollListener = mOnEndScrollListener;
    }

}
