package com.symevio.bibliaaio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Custom implementation of the ListView supporting fast scroller.
 */
public class IndexableListView extends ListView {

    public IndexableListView(Context context) {
        super(context);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * mScroller is null until setFastScrollEnabled(true), so hide() and show() need fast scroll
     * enabled first.
     */
    public void hide(){
        this.mScroller.hideOk();
    }
    public void show(){
        this.mScroller.ShowOk();
    }

    private boolean mIsFastScrollEnabled = false;
    private IndexScroller mScroller = null;
    private GestureDetector mGestureDetector = null;

    @Override
    public boolean isFastScrollEnabled() {
        return mIsFastScrollEnabled;
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        mIsFastScrollEnabled = enabled;
        if (mIsFastScrollEnabled) {
            // Each enable builds a fresh scroller. setAdapter only forwards the adapter to a
            // scroller that already exists, so enable before setting the adapter.
            mScroller = new IndexScroller(getContext(), this);
            mScroller.show();
        } else {
            if (mScroller != null) {
                mScroller.hide();
                mScroller = null;
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Overlay index bar
        try{
            // Drawn after super.draw so the bar sits over the rows. Drawing errors are swallowed
            // so the list itself still renders.
            if (mScroller != null)
                mScroller.draw(canvas);
        }catch(Exception ex){}
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Intercept ListView's touch event
        if (mScroller != null && mScroller.onTouchEvent(ev))
            return true;

        // Handle ListView touch events.
        try {
            // Created on the first touch the scroller did not consume.
            if (null == mGestureDetector) {
                mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        mScroller.show();
                        return super.onFling(e1, e2, velocityX, velocityY);
                    }

                });
            }
            // The detector only watches for flings. Its result is ignored, so the ListView below
            // still scrolls normally.
            mGestureDetector.onTouchEvent(ev);
        }
        catch (Exception ex){}

        return super.onTouchEvent(ev);
    }


    private IndexableListChangeListener changeListener;
    /**
     * Set the index change listener to manage the list events
     *
     * @param changeListener index change listener to set
     */
    public void setChangeListener(IndexableListChangeListener changeListener) {
        this.changeListener = changeListener;
    }
    /**
     * Check if the user touched the scroller object
     * If so, we need to block the event from spread over the listView
     * because otherwise the listView will scroll the view instead of the sidebar scrolling
     *
     * @param event touch event received by the list
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // The bar region is measured from the display width, not this view's width, so it lines up
        // only when the list spans the full screen. With a 1080 px display and a 40 px bar,
        // touches with x above 1040 are taken. Needs a non-null mScroller.
        if(event.getX()>(display.getWidth() - mScroller.anchuraBar())){
            if (changeListener != null) {
                changeListener.onChange();
            }
            // Returning true sends the rest of the gesture to this view's onTouchEvent, where the
            // scroller handles it.
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (mScroller != null)
            mScroller.setAdapter(adapter);


        // divisor de listas semitransparente (alto=1)
        int[] colors = {0x45e0e0e0, 0x45e0e0e0, 0x45e0e0e0};
        // Reset on every setAdapter. Three equal colours give a flat, semitransparent line.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
        this.setDivider(gradientDrawable);
        this.setDividerHeight(1);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mScroller != null)
            mScroller.onSizeChanged(w, h, oldw, oldh);
    }
}
