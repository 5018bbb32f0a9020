/*
 * Receives each scroll change with the view and its new and old offsets.
 */
package com.symevio.bibliaaio.textviewer;

public interface OnScrollChangedListener{
    public void onScrollChanged(ObservableScrollView s, int l, int t, int oldl, int oldt);
}
