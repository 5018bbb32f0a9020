/*
 * Callback that IndexableListView fires when a touch lands in its index-bar strip.
 */
package com.symevio.bibliaaio;

public interface IndexableListChangeListener {
    void onChange();
}
