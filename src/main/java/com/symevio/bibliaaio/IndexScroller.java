/*
 * The scroller is not a view, so it draws nothing and sees no touches on its own; the list must
 * pass it onSizeChanged, draw and onTouchEvent. onSizeChanged lays out the bar rectangle. draw
 * paints the strip, the letters and the preview. onTouchEvent maps a touch's y to a section and
 * scrolls the list with setSelection. These paths share the shown, locked, indexing and
 * currentSection flags, and every change that alters the picture calls invalidate. The sections
 * are copied once in setAdapter, so it must be called again when the list's adapter changes.
 */
package com.symevio.bibliaaio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.symevio.bibliaaio.util.ReaderHelper;

/**
 * The index bar of IndexableListView: the adapter's SectionIndexer sections drawn as letters in a
 * strip at the right edge. Touching or dragging on the strip jumps the list to that section, and
 * the touched letter is shown large in the middle of the list while the finger is down.
 */
public class IndexScroller {
    /**
     * Sizes in dp, turned into pixels with density wherever they are used. For example, at density
     * 2 the bar is 48 px wide with 8 px margins, and the touch strip is (24 + 2 * 4) * 2 = 64 px.
     */
    private static final float BAR_WIDTH_DP = 24;
    private static final float BAR_MARGIN_DP = 4;
    private static final float PREVIEW_SIZE_DP = 72;

    private final ListView listView;
    private final float density;
    /**
     * Used for text sizes, so the letters follow the user's font scale while the bar follows plain
     * density.
     */
    private final float scaledDensity;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint previewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint previewLetterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private SectionIndexer indexer = null;
    private String[] sections = new String[0];
    /**
     * These stay zero and barRect stays null until onSizeChanged runs; until then draw and the
     * touch hit test do nothing.
     */
    private int listWidth, listHeight;
    private RectF barRect = null;

    private boolean shown = false;
    /**
     * Set by hideOk and cleared by ShowOk: while locked, show() keeps the bar hidden.
     */
    private boolean locked = false;
    /**
     * indexing is true from an ACTION_DOWN on the bar until ACTION_UP or ACTION_CANCEL.
     * currentSection is -1 while no section is picked.
     */
    private boolean indexing = false;
    private int currentSection = -1;

    public IndexScroller(Context context, ListView listView) {
        this.listView = listView;
        this.density = context.getResources().getDisplayMetrics().density;
        this.scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

        // Letters in the reader's text colour over a faint strip of the same colour, so the bar
        // reads on light and dark backgrounds alike.
        int textColor = ReaderHelper.getTextColor(context);
        barPaint.setColor(textColor);
        barPaint.setAlpha(40);
        letterPaint.setColor(textColor);
        letterPaint.setTextSize(12 * scaledDensity);
        letterPaint.setTextAlign(Paint.Align.CENTER);
        previewPaint.setColor(Color.BLACK);
        previewPaint.setAlpha(160);
        previewLetterPaint.setColor(Color.WHITE);
        previewLetterPaint.setTextSize(48 * scaledDensity);
        previewLetterPaint.setTextAlign(Paint.Align.CENTER);

        setAdapter(listView.getAdapter());
        // A list that is already laid out gets no onSizeChanged until its size changes again.
        if (listView.getWidth() > 0 && listView.getHeight() > 0)
            onSizeChanged(listView.getWidth(), listView.getHeight(), 0, 0);
    }

    /**
     * Width in pixels of the touch strip at the right edge: the bar plus its margins.
     */
    public float anchuraBar() {
        return (BAR_WIDTH_DP + 2 * BAR_MARGIN_DP) * density;
    }

    public void show() {
        // show is ignored while locked, so after hideOk only ShowOk can bring the bar back.
        if (!locked && !shown) {
            shown = true;
            listView.invalidate();
        }
    }

    public void hide() {
        if (shown) {
            shown = false;
            // Hiding in the middle of a drag also ends the drag: with indexing cleared, later move
            // and up events fall through to the list.
            indexing = false;
            currentSection = -1;
            listView.invalidate();
        }
    }

    /**
     * Shows the bar and lets later show() calls work again.
     */
    public void ShowOk() {
        locked = false;
        show();
    }

    /**
     * Hides the bar and keeps it hidden until ShowOk.
     */
    public void hideOk() {
        locked = true;
        hide();
    }

    /**
     * Takes the sections from the adapter (or the adapter a header-wrapped list holds) when it is
     * a SectionIndexer; any other adapter leaves the bar empty.
     */
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof HeaderViewListAdapter)
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();

        indexer = null;
        // Reset first, so an adapter that is not a SectionIndexer, or one with null sections,
        // leaves an empty array; draw and touch then do nothing.
        sections = new String[0];
        if (adapter instanceof SectionIndexer) {
            indexer = (SectionIndexer) adapter;
            Object[] adapterSections = indexer.getSections();
            if (adapterSections != null) {
                sections = new String[adapterSections.length];
                for (int i = 0; i < adapterSections.length; i++)
                    sections[i] = String.valueOf(adapterSections[i]);
            }
        }
        listView.invalidate();
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        listWidth = w;
        listHeight = h;
        float margin = BAR_MARGIN_DP * density;
        // The bar sits at the right edge with a margin on every side. For example, width 1080 at
        // density 3 gives a 12 px margin and a bar from x 996 to 1068, y 12 to h - 12.
        barRect = new RectF(w - margin - BAR_WIDTH_DP * density, margin, w - margin, h - margin);
    }

    public void draw(Canvas canvas) {
        if (!shown || barRect == null || sections.length == 0)
            return;

        // A radius of half the width gives the bar fully rounded ends.
        float radius = BAR_WIDTH_DP * density / 2;
        canvas.drawRoundRect(barRect, radius, radius, barPaint);

        // Letters sit in equal slots down the bar, each centred in its slot.
        float slot = barRect.height() / sections.length;
        // ascent is negative, so this average is the distance from the baseline to the text's
        // visual centre, and subtracting it centres each letter in its slot. For example, a 1000
        // px bar with 25 sections has 40 px slots, and letter i is centred at top + 40i + 20.
        float textOffset = (letterPaint.descent() + letterPaint.ascent()) / 2;
        for (int i = 0; i < sections.length; i++) {
            // The picked section is drawn in bold.
            letterPaint.setFakeBoldText(i == currentSection);
            canvas.drawText(sections[i], barRect.centerX(), barRect.top + slot * i + slot / 2 - textOffset, letterPaint);
        }

        // The range check guards against a currentSection left over from before setAdapter
        // replaced the sections.
        if (indexing && currentSection >= 0 && currentSection < sections.length) {
            float size = PREVIEW_SIZE_DP * density;
            RectF previewRect = new RectF((listWidth - size) / 2, (listHeight - size) / 2, (listWidth + size) / 2, (listHeight + size) / 2);
            canvas.drawRoundRect(previewRect, 8 * density, 8 * density, previewPaint);
            float previewOffset = (previewLetterPaint.descent() + previewLetterPaint.ascent()) / 2;
            canvas.drawText(sections[currentSection], previewRect.centerX(), previewRect.centerY() - previewOffset, previewLetterPaint);
        }
    }

    /**
     * Returns true while it handles a gesture that started on the bar; the list then doesn't see
     * it. Any other touch is left to the list.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A gesture is taken over only when it begins on the strip; a drag that starts on
                // the list and moves onto the bar stays with the list.
                if (shown && indexer != null && sections.length > 0 && contains(ev.getX(), ev.getY())) {
                    indexing = true;
                    jumpTo(sectionAt(ev.getY()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (indexing) {
                    int section = sectionAt(ev.getY());
                    // Jumping only when the slot changes avoids repeated setSelection calls while
                    // the finger stays in one slot.
                    if (section != currentSection)
                        jumpTo(section);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (indexing) {
                    indexing = false;
                    currentSection = -1;
                    listView.invalidate();
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * The strip is the bar's full height across the touch width, so a touch just left of the bar
     * still counts.
     */
    private boolean contains(float x, float y) {
        // Only the strip's left edge is tested for x, so any touch to the right of it counts.
        return barRect != null && x >= listWidth - anchuraBar() && y >= barRect.top && y <= barRect.bottom;
    }

    private int sectionAt(float y) {
        if (barRect == null || sections.length == 0)
            return 0;
        // Example with top 12, 1000 px height and 25 sections: y = 500 gives 488 / 40 = 12.2,
        // which becomes section 12. A drag above the bar is clamped to 0 and one below it to 24,
        // so the drag keeps working off the bar.
        int section = (int) ((y - barRect.top) / (barRect.height() / sections.length));
        return Math.max(0, Math.min(sections.length - 1, section));
    }

    private void jumpTo(int section) {
        currentSection = section;
        listView.setSelection(indexer.getPositionForSection(section));
        listView.invalidate();
    }
}
