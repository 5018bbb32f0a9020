/*
 * Called once a scroll view's scrolling has paused long enough.
 */
package com.symevio.bibliaaio.textviewer;

public interface OnEndScrollListener{
    public void onEndScroll();
}
