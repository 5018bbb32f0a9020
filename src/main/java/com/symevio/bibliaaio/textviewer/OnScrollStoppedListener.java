/*
 * Receives the vertical scroll position where scrolling came to rest.
 */
package com.symevio.bibliaaio.textviewer;

public interface OnScrollStoppedListener{
    void onScrollStopped(long scroll);
}
