/*
 * Lists verse search hits, each headed by a bold "book chapter:verse" line followed by the
 * scripture text, with the first match of the searched word highlighted. getView reuses or
 * inflates a row and builds one RTF string from the reference and the verse text. It renders that
 * string through RTFParser and RTFTextViewHelper, then searches the parser's plain text for the
 * search word, after both are accent-stripped and lower-cased. Because the header is part of the
 * searched text, a word that also appears in the book name is matched in the header first.
 */
package com.symevio.bibliaaio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.symevio.bibliaaio.R;
import com.symevio.bibliaaio.containers.VERSE;
import com.symevio.bibliaaio.rtf.RTFParser;
import com.symevio.bibliaaio.rtf.RTFTextViewHelper;
import com.symevio.bibliaaio.singletons.Books;
import com.symevio.bibliaaio.textviewer.SelectableTextView;
import com.symevio.bibliaaio.util.ReaderHelper;
import com.symevio.bibliaaio.util.Util;

import java.util.List;

public class FindResultAdapter extends ArrayAdapter<VERSE> {
    private final Context context;
    private final List<VERSE> items;
    private final String searchedWord;

    public class ViewHolder {
        public SelectableTextView textViewItem;
    }


    public FindResultAdapter(Context context, List<VERSE> items, String searchedWord) {
        super(context, R.layout.verse_adapter, items);
        this.context = context;
        this.items = items;
        this.searchedWord = searchedWord;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder; //to reference the child views for later actions
        View view = convertView;
        if (view != null && view.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) view.getTag();
        } else {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.verse_adapter, null);

            holder = new ViewHolder();
            holder.textViewItem = view.findViewById(R.id.textViewVerse);
            view.setTag(holder);
        }

        final VERSE verse = items.get(position);

        int bookCode = verse.getBook();
        String sBook = Books.name(bookCode);
        int chapter = verse.Chapter;
        int verseNumber = verse.Verse;

        // Example: if Books.name returns "Juan" for the verse's book, chapter 3 and verse 16 give
        // "Juan 3:16".
        String description = sBook + " " + chapter + ":" + verseNumber;

        // Wrapping the reference in an RTF bold group and ending it with a newline puts it in bold
        // on its own line above the text, e.g. "{\b Juan 3:16}\n".
        description = "{\\b " + description + "}\n";

        String texto = verse.Scripture;
        texto = description + texto;

        RTFParser parser = new RTFParser(texto);
        RTFTextViewHelper.setTextWithFormat(holder.textViewItem, parser, context);
        // The index comes from parsed plain text, so the braces and bold control word of the
        // header are not counted in ind.
        String text = Util.deAccent(parser.getPlainText()).toLowerCase();
        String s = Util.deAccent(searchedWord).toLowerCase();
        int ind = text.indexOf(s);
        // A miss gives -1, and the row keeps no highlight.
        if (ind >= 0){
            holder.textViewItem.setDefaultSelectionColor(ReaderHelper.getSelectionColor(context));
            holder.textViewItem.setSelection(ind, searchedWord.length(), true);
        }

        // The position goes on the text view, leaving the row view's tag free for the ViewHolder.
        holder.textViewItem.setTag(position);

        return view;
    }
}
