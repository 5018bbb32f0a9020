/*
 * The constructor splits the starting colour into alpha and HSV, builds the layout in code, and
 * creates the dialog. hsv is the one shared state: readBars writes it, and getColor, refresh and
 * the OK button read it. Each update redraws the preview and the saturation and brightness
 * gradients. A press on OK calls onOk, and Cancel, Back or a touch outside calls onCancel. The
 * listener may be null.
 */
package com.symevio.bibliaaio.color;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.symevio.bibliaaio.R;

/**
 * Colour picker dialog: a preview swatch over hue, saturation and brightness bars, each bar drawn
 * with the range of colours it selects. The alpha of the starting colour is kept.
 */
public class AmbilWarnaDialog {

    public interface OnAmbilWarnaListener {
        void onCancel(AmbilWarnaDialog dialog);

        void onOk(AmbilWarnaDialog dialog, int color);
    }

    private final AlertDialog dialog;
    private final OnAmbilWarnaListener listener;
    /**
     * Hue in degrees at index 0; saturation and brightness from 0 to 1 at indexes 1 and 2, in the
     * form Color.colorToHSV gives them.
     */
    private final float[] hsv = new float[3];
    /**
     * Kept apart because HSV has no alpha; getColor adds it back to every colour it builds.
     */
    private final int alpha;
    private final View preview;
    private final SeekBar hueBar, saturationBar, valueBar;

    public AmbilWarnaDialog(final Context context, int color, final OnAmbilWarnaListener listener) {
        this.listener = listener;
        this.alpha = Color.alpha(color);
        Color.colorToHSV(color, hsv);

        int padding = dp(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, 0);

        preview = new View(context);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(context, 56)));

        SeekBar.OnSeekBarChangeListener changeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the user's moves read the bars; a progress change made in code leaves hsv
                // as it is.
                if (fromUser)
                    readBars();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        // The bars hold whole numbers: hue from 0 to 360, saturation and brightness from 0 to 100.
        // A starting saturation of 0.456 puts its bar at 46, so the first user move rounds all
        // three parts to these steps.
        hueBar = addBar(context, layout, 360, Math.round(hsv[0]), changeListener);
        saturationBar = addBar(context, layout, 100, Math.round(hsv[1] * 100), changeListener);
        valueBar = addBar(context, layout, 100, Math.round(hsv[2] * 100), changeListener);

        // The hue bar shows the full colour circle; the other two are redrawn for the current hue.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++)
            hues[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        hueBar.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, hues));
        // Run once before any move so the preview and gradients match the starting colour.
        refresh();

        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (AmbilWarnaDialog.this.listener != null)
                            AmbilWarnaDialog.this.listener.onOk(AmbilWarnaDialog.this, getColor());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (AmbilWarnaDialog.this.listener != null)
                            AmbilWarnaDialog.this.listener.onCancel(AmbilWarnaDialog.this);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Back or a touch outside counts as cancel.
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (AmbilWarnaDialog.this.listener != null)
                            AmbilWarnaDialog.this.listener.onCancel(AmbilWarnaDialog.this);
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }

    private int getColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    private void readBars() {
        // Progress 360 is clamped to 359, which keeps the hue below a full turn.
        hsv[0] = Math.min(hueBar.getProgress(), 359);
        hsv[1] = saturationBar.getProgress() / 100f;
        hsv[2] = valueBar.getProgress() / 100f;
        refresh();
    }

    private void refresh() {
        preview.setBackgroundColor(getColor());
        saturationBar.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                Color.HSVToColor(new float[]{hsv[0], 0f, hsv[2]}), Color.HSVToColor(new float[]{hsv[0], 1f, hsv[2]})}));
        valueBar.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                Color.BLACK, Color.HSVToColor(new float[]{hsv[0], hsv[1], 1f})}));
    }

    private static SeekBar addBar(Context context, LinearLayout layout, int max, int progress, SeekBar.OnSeekBarChangeListener changeListener) {
        SeekBar seekBar = new SeekBar(context);
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(changeListener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(context, 40));
        params.topMargin = dp(context, 12);
        layout.addView(seekBar, params);
        return seekBar;
    }

    private static int dp(Context context, int dp) {
        // Converts dp to pixels, rounded; for example, 16 dp at density 2.75 gives 44 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
