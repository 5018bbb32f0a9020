// Stand-in for the Mobile Ads SDK (ad service, not served by the package registry):
// a banner view for layouts; loadAd always succeeds and shows a plain grey box labelled "Anuncio".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Banner view. It stays empty until {@link #loadAd} is called, then shows the placeholder banner
 * (full width, 50dp high).
 */
public class AdView extends FrameLayout {
    /** Text of the placeholder banner. */
    public static final String PLACEHOLDER_TEXT = "Anuncio";
    private static final int BANNER_HEIGHT_DP = 50;

    private TextView label;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Loads the placeholder banner; a second call keeps the one already shown. */
    public void loadAd(AdRequest adRequest) {
        // No ad size or ad unit ID is required here, unlike the SDK, whose loadAd throws
        // IllegalStateException when either is unset.
        if (label != null)
            return;

        label = new TextView(getContext());
        label.setText(PLACEHOLDER_TEXT);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.DKGRAY);
        label.setBackgroundColor(Color.LTGRAY);
        label.setMinHeight(Math.round(BANNER_HEIGHT_DP * getResources().getDisplayMetrics().density));
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
