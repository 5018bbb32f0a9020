/*
 * Renders each dictionary entry's Topic as formatted rich text in a list row and highlights the
 * first place the searched word occurs. getView hands off to getCustomView, which reuses a row
 * through its tagged ViewHolder or inflates a new one. It then renders the topic with RTFParser
 * and RTFTextViewHelper. Finally it looks for the search word in the parser's plain text, with
 * both strings first passed through Util.deAccent and lower-cased.
 */
package com.symevio.bibliaaio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.symevio.bibliaaio.R;
import com.symevio.bibliaaio.containers.DICTIONARY;
import com.symevio.bibliaaio.rtf.RTFParser;
import com.symevio.bibliaaio.rtf.RTFTextViewHelper;
import com.symevio.bibliaaio.textviewer.SelectableTextView;
import com.symevio.bibliaaio.util.ReaderHelper;
import com.symevio.bibliaaio.util.Util;

import java.util.List;

public class DictionaryAdapter extends ArrayAdapter<DICTIONARY> {
	private final Context context;
	private final List<DICTIONARY> items;
	private final View.OnClickListener onclick;
	private final String searchedWord;

	public class ViewHolder {
		public SelectableTextView textViewItem;
	}


	public DictionaryAdapter(Context context, List<DICTIONARY> items, View.OnClickListener click, String searchedWord) {
		super(context, R.layout.verse_adapter, items);
		this.context = context;
		this.items = items;
		this.onclick = click;
		this.searchedWord = searchedWord;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	private View getCustomView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final ViewHolder holder; 
		// The instanceof check sends a recycled view whose tag is not a ViewHolder down the
		// inflate path rather than into a failing cast.
		if (view != null && view.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) view.getTag();
		} else {

			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.verse_adapter, null);

			holder = new ViewHolder();
			holder.textViewItem = view.findViewById(R.id.textViewVerse);
			view.setTag(holder);
		}

		final DICTIONARY dic = items.get(position);

		String texto = dic.Topic;


		RTFParser parser = new RTFParser(texto);
		RTFTextViewHelper.setTextWithFormat(holder.textViewItem, parser, context);
		// The search runs on the parser's plain text, not on the raw Topic, so RTF control words
		// and braces do not count toward the index handed to setSelection.
		String text = Util.deAccent(parser.getPlainText()).toLowerCase();
		String s = Util.deAccent(searchedWord).toLowerCase();
		int ind = text.indexOf(s);
		// When the word is absent, indexOf gives -1 and the row is shown without a selection.
		if (ind >= 0){
			holder.textViewItem.setDefaultSelectionColor(ReaderHelper.getSelectionColor(context));
			holder.textViewItem.setSelection(ind, searchedWord.length(), true);
		}

		// The row index is stored on the text view itself, while the holder stays as the tag of
		// the row view, so the two tags never overwrite each other.
		holder.textViewItem.setTag(position);   

		return view;

	}
}
