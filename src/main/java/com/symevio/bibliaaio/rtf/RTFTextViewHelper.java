/*
 * Shows a parsed RTF text in a SelectableTextView. It sets the plain text first, then lays styles
 * over ranges taken from the parser's control words. Each recognized word applies bold, italic,
 * alignment, a smaller or raised size, or a text color from its start offset to its end offset.
 * Unrecognized words change nothing.
 */
package com.symevio.bibliaaio.rtf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;

import com.symevio.bibliaaio.textviewer.SelectableTextView;
import com.symevio.bibliaaio.util.ReaderHelper;

public class RTFTextViewHelper {
    /**
     * Same as the four-argument form, using the text size ReaderHelper gives for this context.
     */
    public static void setTextWithFormat(SelectableTextView textView, RTFParser rtfParser, Context context){
        setTextWithFormat(textView, rtfParser, context, ReaderHelper.getTextSize(context));
    }

    public static void setTextWithFormat(SelectableTextView textView, RTFParser rtfParser,
                                         Context context, int textsize) {
        // Parses only when the parser's text is still empty, because a second parseRtfText would
        // add to its group and control-word lists again. A parser already used keeps its text and
        // offsets.
        if (rtfParser.getTextLength() == 0) {
            textView.setText(rtfParser.parseRtfText());
        } else {
            textView.setText(rtfParser.getPlainText());
        }
        textView.setTextColor(ReaderHelper.getTextColor(context));
        textView.setTextSize(textsize);
        // Styles come after setText because every start and end is an offset into that plain text.
        // Words inside groups are applied first, then those outside any group.
        for (Group g : rtfParser.getGroups()) {
            for (ControlWord cw : g.getControlWords()) {
                apply(cw, textView, context);
            }
        }
        for (ControlWord cw : rtfParser.getControlWords()) {
            apply(cw, textView, context);
        }
    }

    /**
     * Words are compared after trimming the space that may end them in the parser. Any word not
     * listed, such as "par", is skipped.
     */
    public static void apply(ControlWord cw, SelectableTextView textView, Context context) {
        String word = cw.getControlWord().toString().trim();
        switch (word) {
            case "b":
                textView.setStyle(cw.getStart(), cw.getEnd(), Typeface.BOLD);
                break;
            case "i":
                textView.setStyle(cw.getStart(), cw.getEnd(), Typeface.ITALIC);
                break;
            case "qc":
                textView.setAlignment(cw.getStart(), cw.getEnd(), Layout.Alignment.ALIGN_CENTER);
                break;
            case "ql":
                textView.setAlignment(cw.getStart(), cw.getEnd(), Layout.Alignment.ALIGN_NORMAL);
                break;
            case "qr":
                textView.setAlignment(cw.getStart(), cw.getEnd(), Layout.Alignment.ALIGN_OPPOSITE);
                break;
            // Justified text is shown the same as "ql".
            case "qj":
                textView.setAlignment(cw.getStart(), cw.getEnd(), Layout.Alignment.ALIGN_NORMAL);
                break;
            // Subscript only shrinks the range to 0.65 of the size, while superscript also raises
            // it.
            case "sub":
                textView.setRelativeSize(cw.getStart(), cw.getEnd(), 0.65F);
                break;
            case "super":
                textView.setSuperScript(cw.getStart(), cw.getEnd());
                textView.setRelativeSize(cw.getStart(), cw.getEnd(), 0.65F);
                break;
            // cf1 to cf16 use fixed RGB colors whatever the document holds, e.g. cf2 gives (170,
            // 0, 0).
            case "cf1":
                textView.setForegroundColor(cw.getStart(), cw.getEnd(), Color.rgb(0, 0, 0));
                break;
            case "cf2":
                textView.setForegroundColor(cw.getStart(), cw.getEnd(), Color.rgb(170, 0, 0));
                break;
            case "cf3":
                textView.setForegroundColor(cw.getStart(), cw.getEnd(), Color.rgb(0, 170, 0));
                break;
            case "cf4":
                textView.setForegroundColor(cw.getStart(), cw.getEnd(), Color.rgb(128, 128, 0));
                break;
            case "cf5":
                textView.setForegroundColor(cw.getStart(), cw.getEnd(), Color.rgb(0, 0, 128));
                break;
            case "cf6":
                textView.setForegroundColor(cw.getStart(), cw.getEnd(), Color.rgb(244, 67, 54));
                break;
            case "cf7":
                textView.setForegroundColor(cw.getStart(), cw.getEnd(), Color.rgb(0, 128, 128));
                break;
            case "cf8":
                textView.setForegroundColor(cw.getStart(), cw.getEnd(), Color.rgb(127, 127, 127));
                break;
            case "cf9":
                textView.setForegroundColor(cw.getStart(), cw.getEnd(), Color.rgb(85, 85, 85));
                break;
            case "cf10":
                textView.setForegroundColor(cw.getStart(), cw.getEnd(), Color.rgb(255, 0, 0));
                break;
            case "cf11":
                textView.setForegroundColor(cw.getStart(), cw.getEnd(), Color.rgb(0, 128, 0));
                break;
            case "cf12":
                textView.setForegroundColor(cw.getStart(), cw.getEnd(), Color.rgb(255, 255, 0));
                break;
            case "cf13":
                textView.setForegroundColor(cw.getStart(), cw.getEnd(), Color.rgb(0, 0, 255));
                break;
            case "cf14":
                textView.setForegroundColor(cw.getStart(), cw.getEnd(), Color.rgb(255, 0, 255));
                break;
            case "cf15":
                textView.setForegroundColor(cw.getStart(), cw.getEnd(), Color.rgb(0, 118, 212));
                break;
            case "cf16":
                textView.setForegroundColor(cw.getStart(), cw.getEnd(), Color.rgb(255, 255, 255));
                break;
            // cf77 is the one color read at run time, from ReaderHelper for this context.
            case "cf77":
                textView.setForegroundColor(cw.getStart(), cw.getEnd(), ReaderHelper.getVerseColor(context));
                break;
        }
    }
}
