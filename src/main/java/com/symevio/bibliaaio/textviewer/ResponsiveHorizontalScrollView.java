/*
 * A HorizontalScrollView that tells an OnEndScrollListener when scrolling has gone quiet. Each
 * scroll change stamps the time, and a single posted checker re-runs every 50 ms until more than
 * 50 ms have passed without a change.
 */
package com.symevio.bibliaaio.textviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ResponsiveHorizontalScrollView extends HorizontalScrollView {

    private OnEndScrollListener mOnEndScrollListener;
    /**
     * -1 means no checker is pending; any other value is the time of the latest scroll change.
     */
    private long lastScrollUpdate = -1;
    private int MILLISECONDS_TO_CHECK = 50;

    public ResponsiveHorizontalScrollView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    public ResponsiveHorizontalScrollView(Context context) {
        this(context, null, 0);
    }

    public ResponsiveHorizontalScrollView(Context context, AttributeSet attrs) {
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
            // With changes at 0, 30 and 60 ms, the checks at 50 and 100 see 20 and 40 ms of quiet
            // and repost, and the check at 150 sees 90 ms and fires.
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
