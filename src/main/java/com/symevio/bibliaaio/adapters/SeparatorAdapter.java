/*
 * Builds each row's text as a small RTF string, renders it through RTFParser into the row's
 * SelectableTextView, then lays selections over the parser's plain text: first the passage colour,
 * then the search match. Both offsets are counted in that plain text, so they skip the RTF braces
 * and control words. Row views are reused through the ViewHolder kept in the row view's tag.
 */
package com.symevio.bibliaaio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.symevio.bibliaaio.R;
import com.symevio.bibliaaio.containers.SEPARATOR;
import com.symevio.bibliaaio.rtf.RTFParser;
import com.symevio.bibliaaio.rtf.RTFTextViewHelper;
import com.symevio.bibliaaio.textviewer.SelectableTextView;
import com.symevio.bibliaaio.util.ReaderHelper;
import com.symevio.bibliaaio.util.Util;
import com.symevio.bibliaaio.util.VerseHelper;
import com.symevio.log.Log;

import java.util.List;

/**
 * Lists separators as a bold reference, then the marked passage in the separator's colour, then
 * the note in italics. The first case-insensitive match of the filter text is highlighted with
 * the reader's selection colour.
 */
public class SeparatorAdapter extends ArrayAdapter<SEPARATOR> {
    private final Context context;
    private final List<SEPARATOR> items;
    /**
     * Fixed when the adapter is built; null or empty turns search highlighting off.
     */
    private final String searchedWord;

    public class ViewHolder {
        public SelectableTextView textViewItem;
    }


    public SeparatorAdapter(Context context, List<SEPARATOR> items, String searchedWord) {
        super(context, R.layout.verse_adapter, items);
        this.context = context;
        this.items = items;
        this.searchedWord = searchedWord;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder; //to reference the child views for later actions
        View view = convertView;
        // A recycled view that carries no ViewHolder tag is not reused, and a fresh row is
        // inflated instead.
        if (view != null && view.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) view.getTag();
        } else {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.verse_adapter, null);

            holder = new ViewHolder();
            holder.textViewItem = view.findViewById(R.id.textViewVerse);
            view.setTag(holder);
        }

        final SEPARATOR separator = items.get(position);

        // The stored text ends with "\n" plus the subject (see AddSeparator); only the passage
        // before it is shown under the reference.
        String subject = "";
        String passage = separator.getSEP_TXT();
        // If getSeparatorSubject throws, subject stays empty and the whole stored text is shown as
        // the passage.
        try {
            subject = VerseHelper.getSeparatorSubject(separator);
            if (passage.endsWith("\n" + subject))
                passage = passage.substring(0, passage.length() - subject.length() - 1);
        } catch (Exception e) {
            Log.e("SeparatorAdapter.getView", e);
        }

        // The subject becomes the bold reference line; \b and \i are RTF bold and italic groups.
        String texto = "{\\b " + subject.trim() + "}\n" + passage;
        if (!Util.isNullOrEmpty(separator.getSEP_NOT()))
            texto += "\n{\\i " + separator.getSEP_NOT() + "}";

        RTFParser parser = new RTFParser(texto);
        RTFTextViewHelper.setTextWithFormat(holder.textViewItem, parser, context);
        String plainText = parser.getPlainText();

        // SEP_COL holds the colour as a decimal int string; empty falls back to the default
        // selection colour, as in the reader.
        int color = ReaderHelper.getDefaultSelectionColor(context);
        try {
            if (!Util.isNullOrEmpty(separator.getSEP_COL()))
                color = Integer.parseInt(separator.getSEP_COL());
        } catch (NumberFormatException e) {
            Log.w("SeparatorAdapter.color: " + separator.getSEP_COL());
        }
        // The passage is located by the first occurrence of its trimmed text in the plain text. An
        // empty passage gets no colour.
        int passageStart = plainText.indexOf(passage.trim());
        if (passageStart >= 0 && passage.trim().length() > 0)
            holder.textViewItem.setSelection(color, passageStart, passage.trim().length(), -1, true);

        if (!Util.isNullOrEmpty(searchedWord)) {
            // The text and the search word both pass through Util.deAccent and lower-casing before
            // the search, and only the first match is highlighted.
            String text = Util.deAccent(plainText).toLowerCase();
            String s = Util.deAccent(searchedWord).toLowerCase();
            int ind = text.indexOf(s);
            if (ind >= 0) {
                holder.textViewItem.setSelection(ReaderHelper.getSelectionColor(context), ind, searchedWord.length(), -1, true);
            }
        }

        // The text view's tag holds the row position, while the row view's tag keeps the holder.
        holder.textViewItem.setTag(position);

        return view;
    }
}
