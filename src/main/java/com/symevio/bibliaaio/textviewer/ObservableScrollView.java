/*
 * A ScrollView that forwards each scroll change to every registered OnScrollChangedListener. Once
 * startScrollerTask is called, it polls the vertical position every 100 ms until two readings
 * match, then reports that resting position to the OnScrollStoppedListener. The polling starts
 * only through startScrollerTask.
 */
package com.symevio.bibliaaio.textviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;

public class ObservableScrollView extends ScrollView {

    private OnScrollStoppedListener onScrollStoppedListener;

    private int initialPosition;

    /**
     * Milliseconds between two position readings.
     */
    private int newCheck = 100;

    private ArrayList<OnScrollChangedListener> mOnScrollChangedListeners;

    public ObservableScrollView(Context context) {
        super(context);
        init();
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mOnScrollChangedListeners = new ArrayList<OnScrollChangedListener>(2);

        scrollerTask = new Runnable() {

            public void run() {

                int newPosition = getScrollY();
                // Equal readings 100 ms apart count as stopped: 420 then 420 reports 420, while
                // 300 then 420 stores 420 and checks again.
                if(initialPosition - newPosition == 0){//has stopped

                    if(onScrollStoppedListener!=null){

                        onScrollStoppedListener.onScrollStopped(newPosition);
                    }
                }else{
                    initialPosition = getScrollY();
                    ObservableScrollView.this.postDelayed(scrollerTask, newCheck);
                }
            }
        };
    }

    public void addOnScrollChangedListener(OnScrollChangedListener listener){
        mOnScrollChangedListeners.add(listener);
    }

    public void setOnScrollStoppedListener(OnScrollStoppedListener listener){
        onScrollStoppedListener = listener;
    }

    public void startScrollerTask(){

        // The first reading is taken now, and the task compares against it one interval later.
        initialPosition = getScrollY();
        ObservableScrollView.this.postDelayed(scrollerTask, newCheck);
    }

    private Runnable scrollerTask;

    public void removeOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListeners.remove(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt){
        super.onScrollChanged(l, t, oldl, oldt);
        // A listener must not add or remove listeners inside this callback, since changing the
        // list during the for-each throws ConcurrentModificationException.
        for(OnScrollChangedListener c: mOnScrollChangedListeners) {
            c.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
