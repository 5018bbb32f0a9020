/*
 * Displays text that can be highlighted with styling spans, shows draggable selection handles over
 * a chosen word or range, and maps vertical positions to numbers found at line starts. Each
 * styling call wraps a span in a SelectionInfo that becomes the current selection, and it can be
 * removed after a delay. Two PopupWindow handles are driven by an inner controller: showing them
 * applies the highlight, dragging turns finger positions into text offsets with hysteresis, and a
 * scroll or the end of a drag snaps them back onto the selected characters. After each layout
 * pass, the top y of each line starting with the next expected number is recorded; getIndexByY and
 * the deferred scroll requested through goToText use these positions. When the direct parent is an
 * ObservableScrollView, it supplies scroll-change and scroll-stopped events, which are passed on
 * to listeners set on this view.
 */
package com.symevio.bibliaaio.textviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatTextView;

import com.symevio.bibliaaio.R;
import com.symevio.log.Log;

import java.util.ArrayList;

public class SelectableTextView extends AppCompatTextView implements OnScrollStoppedListener {

    /**
     * Scratch buffer shared by the handle placement code and the scroll helpers. Several of them
     * overwrite it, so each caller reads its values out before the next helper writes to it.
     */
    private final int[] mTempCoords = new int[2];

    /**
     * Every styling call replaces this selection, so removeSelection() and the controller act only
     * on the most recent one.
     */
    private SelectionInfo mCursorSelection;
    private OnCursorStateChangedListener mOnCursorStateChangedListener;

    private int mDefaultSelectionColor;

    /**
     * Numbers expected at line starts, in text order. indexesPosition holds the top y of each
     * matched line in the same order; it is rebuilt on every global layout and stays null until
     * the first layout after setIndexes.
     */
    private int[] indexes;
    private ArrayList<Integer> indexesPosition;
    private int indexLine;

    /**
     * Prefix of an index to scroll to after the next layout. It is emptied once used, so each
     * request scrolls only once.
     */
    private String goToText;

    public SelectableTextView(Context context) {

        super(context);

        init();

        // Set here because the layout listener calls length() on it, so it must not be null when
        // the first layout arrives.
        goToText = "";
    }

    public SelectableTextView(Context context, AttributeSet attrs) {

        super(context, attrs);

        init();

        goToText = "";
    }

    public SelectableTextView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        init();

        goToText = "";
    }

    /**
     * The optional second argument defaults to 0. Positions for the new indexes are computed on
     * the next global layout pass, not here.
     */
    public void setIndexes(int[] indexes, int... indexLine)
    {
        this.indexLine = indexLine.length > 0 ? indexLine[0] : 0;
        this.indexes = indexes;

    }
    private void init() {
        mCursorSelection = new SelectionInfo();

        mSelectionController = new SelectionCursorController();
        ViewTreeObserver observer = getViewTreeObserver();
        if (observer != null) {
            observer.addOnTouchModeChangeListener(mSelectionController);

            // Runs after every layout pass, so the recorded positions follow rewrapping when the
            // width or the text changes.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // With no indexes there is nothing to map, and indexesPosition keeps its
                    // previous contents.
                    if(indexes == null)
                        return;

                    Layout layout = getLayout();
                    String text = getText().toString();
                    indexesPosition = new ArrayList<Integer>();
                    int count = 0;
                    int limit = getLineCount();
                    for(int indexedLine = 0; indexedLine < limit && count < indexes.length; indexedLine++)
                    {
                        int startLinePos = layout.getLineStart(indexedLine);
                        // indexOf searching from the line start returns the start only when the
                        // decimal string begins exactly there.
                        if(text.indexOf(indexes[count]+"", startLinePos) == startLinePos)
                        {
                            indexesPosition.add(layout.getLineTop(indexedLine));
                            count++;
                        }
                    }

                    // Picks the first index whose decimal string starts with goToText, and falls
                    // back to index 0 when none does. With indexes {10, 11, 12} and goToText "12",
                    // goTo is 2, and the scroll view moves to that line's top plus 5 pixels.
                    if(goToText.length() > 0)
                    {
                        int goTo = 0;
                        for(int i=0; i< indexes.length; i++)
                        {
                            String value = indexes[i]+"";
                            if(value.indexOf(goToText) == 0)
                            {
                                goTo = i;
                                break;
                            }
                        }
                        // Cleared before scrolling so that later layout passes do not scroll
                        // again.
                        goToText = "";
                        // Skips the scroll when the chosen index was never matched at a line
                        // start.
                        if(indexesPosition.size() > goTo)
                            scrollView.scrollTo(0, indexesPosition.get(goTo)+5);
                    }
                }
            });

        }
    }

    /**
     * Returns the index whose recorded top is at or above y while the next recorded top is below
     * it. With tops {0, 120, 300} and indexes {1, 2, 3}, y 150 gives 2. A y above the first top,
     * or at or past the last top, returns 0. This needs a completed layout with indexes set,
     * because indexesPosition is created there.
     */
    public int getIndexByY(int y)
    {
        for(int i=0; i < indexesPosition.size()-1; i++)
        {
            if(y >= indexesPosition.get(i) && y < indexesPosition.get(i+1 ))
            {
                return indexes[i];
            }
        }
        return 0;
    }
    public int getIndexByY(long y)
    {
        return getIndexByY((int)y);
    }

    /**
     * Only stores the request. The scroll happens in the layout listener on the next layout pass,
     * and only if indexes were set.
     */
    public void goToText(String txt)
    {
        goToText = txt;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a direct ObservableScrollView parent is wired up; otherwise scrollView stays null
        // and none of these listeners are registered.
        if(getParent() instanceof ObservableScrollView) {
            scrollView = (ObservableScrollView)getParent();

            scrollView.addOnScrollChangedListener(new OnScrollChangedListener() {
                @Override
                public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                    // The handles live in PopupWindows outside this view's hierarchy, so they do
                    // not move with the scrolled content and must be repositioned on each scroll
                    // change.
                    mSelectionController.snapToSelection();
                    if(onScrollChangedListener != null)
                        onScrollChangedListener.onScrollChanged(scrollView, x, y, oldx, oldy);
                }
            });

            scrollView.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On finger release this asks the scroll view to start its scroller task.
                    // Returning false lets the scroll view still handle the touch itself.
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        scrollView.startScrollerTask();
                    }
                    return false;
                }
            });
            // Registers this view; its onScrollStopped passes the event to the listener set
            // through setOnScrollStoppedListener.
            scrollView.setOnScrollStoppedListener(this);
        }

    }


    private OnScrollChangedListener onScrollChangedListener;
    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    /**
     * Change the default selection color
     *
     * @param color The new color
     */
    public void setDefaultSelectionColor(int color) {
        mDefaultSelectionColor = color;
    }

    /**
     * A range ending past the text is ignored. With a 10-character text, index 7 and len 3
     * selects 7 to 10 (the last three), index 7 and len 4 does nothing, and any len of 0 does
     * nothing. Strikethrough defaults to true, and a negative removeDelay leaves the span in place.
     */
    public void setSelection(int selectionColor, int index, int len, int removeDelay, boolean... strikethrough) {
        boolean useStrikethrough = strikethrough.length > 0 ? strikethrough[0] : true;
        int end = index + len;
        if (end <= getText().length() && end > index) {
            // The new span replaces the current selection. removeSelection then schedules removal
            // of this exact instance, so an earlier timer cannot remove a later selection.
            mCursorSelection = new SelectionInfo(getText(), new BackgroundColorSpan(selectionColor), index, end);
            mCursorSelection.select(useStrikethrough);
            removeSelection(removeDelay);
        }
    }
    /**
     * Uses the color set by setDefaultSelectionColor, which is 0 until it is set.
     */
    public void setSelection(int index, int len, int removeDelay, boolean... strikethrough) {
        boolean useStrikethrough = strikethrough.length > 0 ? strikethrough[0] : true;
        setSelection(mDefaultSelectionColor, index, len, removeDelay, useStrikethrough);
    }

    /**
     * Passes a delay of -1, so the highlight stays until removeSelection() is called.
     */
    public void setSelection(int index, int len, boolean... strikethrough) {
        boolean useStrikethrough = strikethrough.length > 0 ? strikethrough[0] : true;

        setSelection(index, len, -1, useStrikethrough);
    }

    /**
     * Applies the span with the no-argument select(). The -1 delay schedules no removal, so the
     * span stays. The setters below follow the same pattern with other span types.
     */
    public void setForegroundColor(int start, int end, int color) {
        ForegroundColorSpan span = new ForegroundColorSpan(color);

        mCursorSelection = new SelectionInfo(getText(), span, start, end);
        mCursorSelection.select();
        removeSelection(-1);
    }

    public void setStyle(int start, int end, int style) {
        StyleSpan span = new StyleSpan(style);

        mCursorSelection = new SelectionInfo(getText(), span, start, end);
        mCursorSelection.select();
        removeSelection(-1);
    }

    public void setFontFamily(int start, int end, String family) {
        TypefaceSpan span = new TypefaceSpan(family);

        mCursorSelection = new SelectionInfo(getText(), span, start, end);
        mCursorSelection.select();
        removeSelection(-1);
    }

    public void setSuperScript(int start, int end) {
        SuperscriptSpan span = new SuperscriptSpan();

        mCursorSelection = new SelectionInfo(getText(), span, start, end);
        mCursorSelection.select();
        removeSelection(-1);
    }

    public void setRelativeSize(int start, int end, float sizeProportion) {
        RelativeSizeSpan span = new RelativeSizeSpan(sizeProportion);

        mCursorSelection = new SelectionInfo(getText(), span, start, end);
        mCursorSelection.select();
        removeSelection(-1);
    }

    /**
     * AlignmentSpan is a paragraph-level span, so the range is expected to cover whole paragraphs.
     */
    public void setAlignment(int start, int end, Layout.Alignment align) {
        AlignmentSpan span = new AlignmentSpan.Standard(align);

        mCursorSelection = new SelectionInfo(getText(), span, start, end);
        mCursorSelection.select();
        removeSelection(-1);
    }

    /**
     * Acts on the current selection only, without the clear() step that the delayed variant adds.
     */
    public void removeSelection() {
        mCursorSelection.remove();
    }

    public void removeSelection(int delay) {
        removeSelection(mCursorSelection, delay);
    }

    /**
     * A negative delay does nothing. Otherwise the selection passed in, not whichever one is
     * current when the timer fires, is removed and then cleared after the delay in milliseconds,
     * on this view's message queue.
     */
    public void removeSelection(final SelectionInfo selection, int delay) {


        if (delay >= 0) {
            Runnable remove = new Runnable() {

                @Override
                public void run() {
                    selection.remove();
                    selection.clear();
                }
            };

            postDelayed(remove, delay);
        }
    }

    /**
     * Expands the touched character to the surrounding run of characters other than space and
     * newline. In "in the beginning", a touch on the e of "the" (offset 5) scans left to the space
     * at 2, giving start 3, and right to the space at 6, giving end 6, so "the" is selected.
     * Reaching the text start gives start 0; reaching the text end gives end at length minus 1.
     */
    public void showSelectionControlsByWord(int touchX, int touchY) {
        int touchOffset = getPreciseOffset(touchX, touchY);
        // getPreciseOffset returns -1 only when no layout exists yet, so nothing is shown before
        // the first layout.
        if (touchOffset > -1) {
            char[] chars = getText().toString().toCharArray();
            int start = -1;
            int i = touchOffset;
            while (start == -1) {
                if (i < 0) {
                    start = 0;
                }
                else if (i < chars.length && (chars[i] == ' ' || chars[i] == '\n')) {
                    start = i + 1;
                }

                i--;
            }
            int end = -1;
            i = touchOffset;
            while (end == -1) {
                if (i >= chars.length) {
                    end = chars.length - 1;

                }
                else if (chars[i] == ' ' || chars[i] == '\n') {
                    end = i;
                }
                
                i++;
            }
            showSelectionControls(start, end);
        }
    }
    /**
     * Treats ranges as ascending end offsets of consecutive segments and selects the segment
     * holding the touch. With ranges {10, 25, 40}, offset 12 stops at i 1, giving start 11 (the
     * previous end plus one) and end 25. An offset past 40 is first clamped to 40. Any exception,
     * such as one from an empty list, is logged together with the coordinates and info.toString().
     */
    public void showSelectionByRange(int touchX, int touchY, ArrayList<Integer> ranges, Object info) {
        try {
            int touchOffset = getPreciseOffset(touchX, touchY);
            if(touchOffset > ranges.get(ranges.size()-1))
            {
                touchOffset = ranges.get(ranges.size()-1);
            }
            if(touchOffset < 0)
            {
                touchOffset = 0;
            }
            if (touchOffset > -1) {
                int start = 0;
                int end = -1;
                for(int i=0; i < ranges.size(); i++)
                {
                    if(touchOffset <= ranges.get(i))
                    {
                        if(i > 0)
                        {
                            start = ranges.get(i-1)+1;
                        }
                        end = ranges.get(i);
                        break;
                    }
                }

                showSelectionControls(start, end);
            }
        }catch (Exception ex)
        {
            Log.i("SelectableTextView.showSelectionByRange(touchX="+touchX+")");
            Log.i("SelectableTextView.showSelectionByRange(touchY="+touchY+")");
            Log.i("SelectableTextView.showSelectionByRange(Info="+info.toString()+")");
            Log.e("SelectableTextView.showSelectionByRange", ex);
        }
        
    }
    /**
     * Highlights segment number position for 1500 ms with strikethrough off, after clamping
     * position into the list. Here start is the previous end itself: with ranges {10, 25, 40} and
     * position 1, start is 10 and len is 15, covering offsets 10 to 25. An empty list throws on
     * get(0), and the exception is only logged.
     */
    public void showSelectionByVersePosition(int position, ArrayList<Integer> ranges) {
        try {

            if(position > ranges.size()-1)
            {
                position = ranges.size()-1;
            }
            if(position < 0)
            {
                position = 0;
            }
            int start = 0;
            int end = -1;
            if(position > 0)
            {
                start = ranges.get(position-1);
            }
            end = ranges.get(position);

            int len = end-start;
            
            setSelection(start, len, 1500, false);
        }catch (Exception ex)
        {
            Log.e("SelectableTextView.showSelectionByVersePosition", ex);
        }
        
    }
    public void showSelectionControls(int start, int end) {
        mSelectionController.show(start, end);
    }

    public SelectionInfo getCursorSelection() {
        return mCursorSelection;
    }

    public void setOnCursorStateChangedListener(OnCursorStateChangedListener onCursorStateChangedListener) {
        mOnCursorStateChangedListener = onCursorStateChangedListener;
    }

    public ObservableScrollView getScrollView() {
        return scrollView;
    }

    private ObservableScrollView scrollView;

    /**
     * Owns both handles and the showing flag. show() places the handles and applies the highlight,
     * updatePosition() follows drags, snapToSelection() realigns the handles with the stored
     * offsets, and hide() undoes show().
     */
    private class SelectionCursorController implements ViewTreeObserver.OnTouchModeChangeListener {

        private boolean mIsShowing;

        private CursorHandle mStartHandle;
        private CursorHandle mEndHandle;

        public SelectionCursorController() {
            mStartHandle = new CursorHandle(this);
            mEndHandle = new CursorHandle(this);
        }

        /**
         * Reorders start and end so that after one handle is dragged past the other, the handle on
         * the left is placed at the smaller offset. Uses the internal scroll values, which include
         * the parent ScrollView's scroll and its position in the window.
         */
        public void snapToSelection() {
            if (mIsShowing) {
                final int start = getCursorSelection().getStart();
                final int end = getCursorSelection().getEnd();

                final int selectionStartOffset = Math.min(start, end);
                final int selectionEndOffset = Math.max(start, end);

                final CursorHandle startHandle = (selectionStartOffset == start) ? mStartHandle : mEndHandle;
                final CursorHandle endHandle = (selectionEndOffset == end) ? mEndHandle : mStartHandle;

                final int[] coords = mTempCoords;

                // Both scroll values are computed before coords is filled, because these helpers
                // overwrite the shared mTempCoords.
                final int scrollY = getScrollYInternal();
                final int scrollX = getScrollXInternal();

                getAdjusteStartXY(selectionStartOffset, scrollX, scrollY, coords);
                startHandle.pointTo(coords[0], coords[1]);

                getAdjustedEndXY(selectionEndOffset, scrollX, scrollY, coords);
                endHandle.pointTo(coords[0], coords[1]);
            }
        }

        public void show(int start, int end) {
            final int selectionStartOffset = Math.min(start, end);
            final int selectionEndOffset = Math.max(start, end);

            final int[] coords = mTempCoords;

            // Uses only this view's own scroll, because CursorHandle.show adds this view's
            // location in the window itself.
            final int scrollY = getScrollY();
            final int scrollX = getScrollX();

            getAdjusteStartXY(selectionStartOffset, scrollX, scrollY, coords);
            // The coords values are copied into arguments before CursorHandle.show overwrites
            // mTempCoords with the window location.
            mStartHandle.show(coords[0], coords[1]);

            getAdjustedEndXY(selectionEndOffset, scrollX, scrollY, coords);
            mEndHandle.show(coords[0], coords[1]);

            mIsShowing = true;

            // Applies the highlight with no removal delay. When start equals end, the length is 0
            // and setSelection leaves the previous selection in place.
            select(selectionStartOffset, selectionEndOffset);

            if (mOnCursorStateChangedListener != null) {
                mOnCursorStateChangedListener.onShowCursors(SelectableTextView.this);
            }
        }

        /**
         * Does nothing unless the handles are showing, so repeated calls notify the listener only
         * once.
         */
        public void hide() {
            if (mIsShowing) {           
                removeSelection();
                mStartHandle.hide();
                mEndHandle.hide();
                mIsShowing = false;

                if (mOnCursorStateChangedListener != null) {
                    mOnCursorStateChangedListener.onHideCursors(SelectableTextView.this);
                }
            }
        }


        /**
         * x and y are the dragged handle's hotspot position, which getHysteresisOffset converts
         * back to layout coordinates. The span is reapplied only when the offset changes, but the
         * handle always follows the finger and the listener always hears of the move.
         */
        public void updatePosition(CursorHandle handle, int x, int y, int oldX, int oldY) {
            if (!mIsShowing) {
                return;
            }

            int offset;
            if (handle == mStartHandle) {
                offset = getCursorSelection().getStart();               
            }
            else {
            
                offset = getCursorSelection().getEnd();
            }

            final int previousOffset = offset;
            offset = SelectableTextView.this.getHysteresisOffset(x, y, offset);

            if (offset != previousOffset) {
                if (handle == mStartHandle) {
                    getCursorSelection().setStart(offset);
                }
                else {
                    getCursorSelection().setEnd(offset);
                }

                getCursorSelection().select(false);
            }  

            handle.pointTo(x, y);

            if (mOnCursorStateChangedListener != null) {
                mOnCursorStateChangedListener.onPositionChanged(SelectableTextView.this, x, y, oldX, oldY);
            }
        }

        /**
         * Puts the offsets in order and turns them into a start and length for setSelection, which
         * keeps the highlight with no removal timer.
         */
        private void select(int selectionStart, int selectionEnd) {
            SelectableTextView.this.setSelection(Math.min(selectionStart, selectionEnd), Math.abs(selectionEnd - selectionStart), false);
        }

        public boolean isShowing() {
            return mIsShowing;
        }

        @Override
        public void onTouchModeChanged(boolean isInTouchMode) {
            // Leaving touch mode, for example through key navigation, hides the handles and
            // removes the highlight.
            if (!isInTouchMode) {
                hide();
            }
        }

        public void onDetached() {}
    }

    private SelectionCursorController mSelectionController;

    /**
     * A draggable handle drawn from one drawable and hosted in its own PopupWindow, so it can sit
     * outside this view's bounds.
     */
    private class CursorHandle extends View {

        private Drawable mDrawable;
        private final PopupWindow mContainer;
        private int mWidth;
        private int mHeight;

        private int mHotspotX;
        private int mHotspotY;

        private boolean mIsDragging;

        private int mAdjustX;
        private int mAdjustY;

        private int mOldX;
        private int mOldY;

        private SelectionCursorController mController;

        public CursorHandle(SelectionCursorController controller) {
            super(SelectableTextView.this.getContext());

            mController = controller;

            final int handleId = R.drawable.ic_text_selection_cursor;
            mDrawable = getResources().getDrawable(handleId);
            mContainer = new PopupWindow(this);
            // With clipping disabled, the popup may be placed partly off the screen, for example
            // next to text near an edge.
            mContainer.setClippingEnabled(false);

            mHeight = mDrawable.getIntrinsicHeight();
            mWidth = mDrawable.getIntrinsicWidth();

            mContainer.setWidth(mWidth);
            mContainer.setHeight(mHeight);

            // The hotspot is the top centre of the drawable. Positions given to show and pointTo
            // mark that point, so the handle hangs below the line bottom it points to.
            mHotspotX = mWidth / 2;
            mHotspotY = 0;

            invalidate();
        }
            
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(mWidth, mHeight);
        }

        @Override
        protected void onDraw(Canvas c) {
            mDrawable.setBounds(0, 0, mWidth, mHeight);

            mDrawable.draw(c);
        }

        /**
         * Works in raw screen coordinates, since the popup itself moves under the finger during a
         * drag. On ACTION_DOWN the offset from the finger to the hotspot is stored: with a
         * 40-pixel-wide drawable (hotspot x 20), a touch at local x 30 gives mAdjustX of -10, so
         * raw x 500 reports hotspot x 490. Always returns true, so the whole gesture goes to this
         * handle.
         */
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            final int rawX = (int) ev.getRawX();
            final int rawY = (int) ev.getRawY();

            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mAdjustX = mHotspotX - (int) ev.getX();
                mAdjustY = mHotspotY - (int) ev.getY();

                mOldX = rawX + mAdjustX;
                mOldY = rawY + mAdjustY;

                mIsDragging = true;

                if (mOnCursorStateChangedListener != null) {
                    mOnCursorStateChangedListener.onDragStarts(SelectableTextView.this);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                final int newPosX = rawX + mAdjustX;
                final int newPosY = rawY + mAdjustY;

                mController.updatePosition(this, newPosX, newPosY, mOldX, mOldY);

                mOldX = newPosX;
                mOldY = newPosY;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsDragging = false;

                // On release or cancel, the handle snaps to where the selected offset is actually
                // drawn, in place of the raw finger position.
                mController.snapToSelection();
                break;
            }

            return true;
        }

        public boolean isShowing() {
            return mContainer.isShowing();
        }

        /**
         * x and y are relative to this text view. Adding its location in the window and
         * subtracting the hotspot places the hotspot at that point.
         */
        public void show(int x, int y) {
        
            final int[] coords = mTempCoords;

            SelectableTextView.this.getLocationInWindow(coords);
            int posX = coords[0] + x - mHotspotX;
            int posY = coords[1] + y - mHotspotY;

            mContainer.showAtLocation(SelectableTextView.this, Gravity.NO_GRAVITY, posX, posY);
        }
                
        private void pointTo(int posX, int posY) {
            if (isShowing()) {
                // Width and height of -1 keep the popup's current size. A handle that is not
                // showing is not moved.
                mContainer.update(posX - mHotspotX, posY - mHotspotY, -1, -1);
            }
        }

        public void hide() {
            mIsDragging = false;
            mContainer.dismiss();
        }

        public void dismiss() {
            mContainer.dismiss();

            onDetached();
        }

        private void onDetached() {

        }
    }

    /**
     * Called by the controller and the handles: onShowCursors after show(), onDragStarts on a
     * handle's ACTION_DOWN, onPositionChanged on each move while showing, and onHideCursors after
     * hide().
     */
    public interface OnCursorStateChangedListener {

        void onShowCursors(View view);
        void onPositionChanged(View view, int x, int y, int oldX, int oldY);
        void onDragStarts(View view);
        void onHideCursors(View view);

    }

    /**
     * Adds a ScrollView parent's scroll to this view's scroll and subtracts the parent's y in the
     * window. Subtracting the result from a layout y gives a window y, and adding it to a window y
     * gives a layout y. Without a ScrollView parent it is only this view's scroll. Overwrites
     * mTempCoords.
     */
    private int getScrollYInternal() {
        int scrollY = getScrollY();

        if (getParent() instanceof ScrollView) {
            scrollY += ((ScrollView) getParent()).getScrollY();

            final int[] coords = mTempCoords;
            ((ScrollView) getParent()).getLocationInWindow(coords);

            scrollY -= coords[1];
        }

        return scrollY;
    }

    /**
     * Works like the vertical form, and also subtracts the parent's left padding, so a padded
     * parent still lines up with the text.
     */
    private int getScrollXInternal() {
        int scrollX = getScrollX();

        if (getParent() instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) getParent();

            scrollX += scrollView.getScrollX();

            final int[] coords = mTempCoords;
            scrollView.getLocationInWindow(coords);

            scrollX -= coords[0];
            scrollX -= scrollView.getPaddingLeft();
        }

        return scrollX;
    }

    /**
     * Returns the nearest character boundary for a point in layout coordinates, or -1 before the
     * first layout.
     */
    public int getOffset(int wantedX, int wantedY) {
        final Layout layout = getLayout();
        return (layout != null) ? layout.getOffsetForHorizontal(layout.getLineForVertical(wantedY), wantedX) : -1;
    }

    /**
     * getOffsetForHorizontal returns the boundary nearest to x, which can be the one after the
     * touched character. When that boundary lies right of x, the offset steps left, so the touched
     * character itself is returned.
     */
    public int getPreciseOffset(int wantedX, int wantedY) {
        final Layout layout = getLayout();
        if (layout != null) {
            final int line = layout.getLineForVertical(wantedY);
            int offset = layout.getOffsetForHorizontal(line, wantedX);

            int primaryHorizontal = (int) layout.getPrimaryHorizontal(offset);
            if (primaryHorizontal > wantedX) {
                offset = layout.getOffsetToLeftOf(offset);
            }

            return offset;
        }  
        return getOffset(wantedX, wantedY);
    }

    /**
     * Maps a dragged hotspot to a text offset while resisting small moves across line boundaries.
     * x and y arrive relative to the window and are first shifted into layout coordinates. Returns
     * -1 before the first layout.
     */
    private int getHysteresisOffset(int x, int y, int previousOffset) {
        final Layout layout = getLayout();

        if (layout == null) return -1;

        final int scrollYInternal = getScrollYInternal();
        final int scrollXInternal = getScrollXInternal(); 
    
        y += scrollYInternal;
        x += scrollXInternal;

        final int currentLine = getLayout().getLineForVertical(y);
    
        // If the handle sat at the first offset of a line, it counts as being at the end of the
        // line above when x is right of the midpoint between the preceding character's x and the
        // current line's right edge.
        if (isEndOfLineOffset(previousOffset)) {
            final int previousPrimaryHorizontal = (int) layout.getPrimaryHorizontal(previousOffset - 1);
            final int previousLineRight = (int) layout.getLineRight(currentLine);
     
            final int previousCharWidth = previousLineRight - previousPrimaryHorizontal;
            final int previousLineThreshold = previousLineRight - previousCharWidth / 2;
     
            if (x > previousLineThreshold) {
                previousOffset -= 1;
            }
        }

        final int previousLine = layout.getLineForOffset(previousOffset);

        final int currentLineTop = layout.getLineTop(previousLine);
        final int currentLineBottom = layout.getLineBottom(previousLine);
        final int currentLineVerticalThreshold = (currentLineBottom - currentLineTop) / 2;

        int line = currentLine;
        // Moving onto the next or previous line only counts once y is more than half a line height
        // beyond the previous line's edge. With a 40-pixel line whose bottom is at 200, y 215
        // stays on that line (15 < 20) and y 225 moves down.
        if (currentLine == previousLine + 1 && y - currentLineBottom < currentLineVerticalThreshold) {
            line = previousLine;
        }
        else if (currentLine == previousLine - 1 && currentLineTop - y < currentLineVerticalThreshold) {
            line = previousLine;
        }

        int offset = layout.getOffsetForHorizontal(line, x);

        // When the offset is the last character before a line break and x is right of the midpoint
        // between that character and the line's right edge, the offset after it is returned, so
        // the handle can reach the end of the line. The last two offsets of the text skip this
        // check.
        if (offset < getText().length() - 1) {
            int offsetRight = offset + 1;
            if (isEndOfLineOffset(offsetRight)) {
                final int primaryHorizontal = (int) layout.getPrimaryHorizontal(offset);
            
                final int currentLineRight = (int) layout.getLineRight(line);
        
                final int currentCharWidth = currentLineRight - primaryHorizontal;
                final int currentLineThreshold = currentLineRight - currentCharWidth / 2;

                if (x > currentLineThreshold) {
                    return offsetRight;
                }
            }
        }

        return offset;
    }

    /**
     * True when off is the first offset of the line that follows the line of off - 1, that is, the
     * boundary right after a wrap or newline. Needs a layout; every caller checks for one first.
     */
    private boolean isEndOfLineOffset(int off) {
        return off > 0 && getLayout().getLineForOffset(off) == getLayout().getLineForOffset(off - 1) + 1;
    }

    /**
     * Clamps a view x into the text area between the compound paddings, then adds the internal
     * scroll before asking the layout for an offset.
     */
    private int getOffsetForHorizontal(int line, int x) {
        x = Math.max(0, x - getTotalPaddingLeft());
        x = Math.min(getWidth() - getTotalPaddingRight() - 1, x);
        x += getScrollXInternal();

        return getLayout().getOffsetForHorizontal(line, x);
    }

    /**
     * Places a handle at the offset's horizontal position and the bottom of its line, minus the
     * given scroll. Both values stay -1 when there is no layout.
     */
    private void getXY(int offset, int scrollX, int scrollY, int[] coords) {
        coords[0] = coords[1] = -1;

        final Layout layout = getLayout();
        if (layout != null) {
            final int line = layout.getLineForOffset(offset);
            final int bottomY = layout.getLineBottom(line);
            coords[0] = (int) layout.getPrimaryHorizontal(offset) - scrollX;
            coords[1] = bottomY - scrollY;
        }
    }

    /**
     * If the offset is the last boundary before a line break and already sits at the line's right
     * edge, the start handle moves to the start of the next line, so it points at the first
     * selected character.
     */
    private void getAdjusteStartXY(int offset, int scrollX, int scrollY, int[] coords) {

        if (offset < getText().length()) {
            final Layout layout = getLayout();
            if (layout != null) {
                int offsetRight = offset + 1;
                if (isEndOfLineOffset(offsetRight)) {
                    final float primaryHorizontal = layout.getPrimaryHorizontal(offset);
                    final float lineWidth = layout.getLineRight(layout.getLineForOffset(offset));

                    if (primaryHorizontal == lineWidth) {
                        offset = offsetRight;
                    }
                }
            }
        }

        getXY(offset, scrollX, scrollY, coords);
    }

    /**
     * An end offset that begins a new line is drawn at the right edge and bottom of the line
     * above, so the end handle stays after the last selected character.
     */
    private void getAdjustedEndXY(int offset, int scrollX, int scrollY, int[] coords) {
        if (offset > 0) {
            final Layout layout = getLayout();
            if (layout != null && isEndOfLineOffset(offset)) {
                final int line = layout.getLineForOffset(offset - 1);
                final int primaryHorizontal = (int) layout.getLineRight(line);
                final int baseY = layout.getLineBottom(line);

                coords[0] = primaryHorizontal - scrollX;
                coords[1] = baseY - scrollY;
                return;
            }
        }

        getXY(offset, scrollX, scrollY, coords);
    }

    /**
     * Hides both handles and removes the current highlight, calling onHideCursors only if they
     * were showing.
     */
    public void hideCursor() {
        mSelectionController.hide();
    }

    /**
     * Called by the ObservableScrollView that onAttachedToWindow registered this view with, and
     * passed on unchanged.
     */
    @Override
    public void onScrollStopped(long scrollY) {
        if (onScrollStoppedListener != null) {
            onScrollStoppedListener.onScrollStopped(scrollY);
        }

    }
    private OnScrollStoppedListener onScrollStoppedListener;
    public void setOnScrollStoppedListener(OnScrollStoppedListener onScrollStoppedListener){
        this.onScrollStoppedListener = onScrollStoppedListener;
    }
}
