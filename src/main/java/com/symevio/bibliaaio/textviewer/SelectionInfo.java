/*
 * Ties one span to the text it marks and to a start/end range that callers may set in either
 * order. The range is clamped to the text each time it is used, so stale or reversed indexes don't
 * make select or getSelectedText throw. select applies the span, remove detaches it, and clear
 * resets this object without touching the text.
 */
package com.symevio.bibliaaio.textviewer;

import android.text.Spannable;
import android.text.Spanned;

/**
 * One span over a range of a text view's text: a style, a marker (separator, search hit) or the
 * user's selection. Only the user's selection counts as selected text, so a view whose current
 * SelectionInfo is a style or a marker reports no selection. Spans can only be applied when the
 * text is Spannable (bufferType="spannable"); otherwise select and remove do nothing.
 */
public class SelectionInfo {
    private CharSequence text;
    private Object span;
    private int start;
    private int end;
    /**
     * Set by select(false) and reset by select(true) or clear; getSelectedText returns text only
     * while it is true.
     */
    private boolean userSelection = false;

    /**
     * An empty selection: no text, no span, range 0 to 0.
     */
    public SelectionInfo() {
        this(null, null, 0, 0);
    }

    public SelectionInfo(CharSequence text, Object span, int start, int end) {
        this.text = text;
        this.span = span;
        this.start = start;
        this.end = end;
    }

    /**
     * Applies the span as a fixed mark, the same as select(true).
     */
    public void select() {
        select(true);
    }

    /**
     * Applies (or moves) the span over the current range, whichever of start and end is smaller
     * being the beginning. With strikethrough true (the callers' default) the span is a fixed mark
     * such as a style, a separator or a search hit; with false it is the user's live selection,
     * the one getSelectedText reports.
     */
    public void select(boolean strikethrough) {
        // Recorded before the early return, so even with non-Spannable text the range still counts
        // as the user's selection.
        userSelection = !strikethrough;
        if (span == null || !(text instanceof Spannable))
            return;

        int length = text.length();
        // Orders the ends, then clamps both into [0, length]. Example: start 12 and end 4 on a
        // 10-character text give 4 to 10; start -3 and end 2 give 0 to 2.
        int from = Math.max(0, Math.min(Math.min(start, end), length));
        int to = Math.max(0, Math.min(Math.max(start, end), length));
        // Setting the same span object again only moves it.
        ((Spannable) text).setSpan(span, from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Takes the span off the text. The range is kept.
     */
    public void remove() {
        if (span != null && text instanceof Spannable)
            ((Spannable) text).removeSpan(span);
    }

    /**
     * Forgets the span and the range, leaving an empty selection. The span is not taken off the
     * text: call remove first for that.
     */
    public void clear() {
        span = null;
        start = 0;
        end = 0;
        userSelection = false;
    }

    /**
     * The text of the user's selection, or an empty text when there is none.
     */
    public CharSequence getSelectedText() {
        // Only the flag and the text are checked here, so a user selection on non-Spannable text
        // still returns its substring.
        if (!userSelection || text == null)
            return "";

        int length = text.length();
        int from = Math.max(0, Math.min(Math.min(start, end), length));
        int to = Math.max(0, Math.min(Math.max(start, end), length));
        return text.subSequence(from, to);
    }

    public int getStart() {
        return start;
    }

    /**
     * Not validated; select and getSelectedText clamp the value later.
     */
    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
