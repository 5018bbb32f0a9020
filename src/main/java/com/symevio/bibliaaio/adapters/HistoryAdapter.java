/*
 * Renders reading-history entries, each row holding a bold verse reference, the stored text, and
 * the entry's date as a right-aligned subscript line. getView reuses or inflates a row and decodes
 * the "@"-separated reference and the millisecond timestamp. It then joins the three pieces into
 * one RTF string for RTFParser and RTFTextViewHelper.
 */
package com.symevio.bibliaaio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.symevio.bibliaaio.R;
import com.symevio.bibliaaio.containers.HISTORY;
import com.symevio.bibliaaio.rtf.RTFParser;
import com.symevio.bibliaaio.rtf.RTFTextViewHelper;
import com.symevio.bibliaaio.textviewer.SelectableTextView;
import com.symevio.bibliaaio.util.FormatDate;
import com.symevio.bibliaaio.util.VerseHelper;

import java.util.Date;
import java.util.List;

public class HistoryAdapter extends ArrayAdapter<HISTORY> {
	private final Context context;
	private final List<HISTORY> items;

	public class ViewHolder {
		public SelectableTextView textViewItem;
	}


	public HistoryAdapter(Context context, List<HISTORY> items) {
		super(context, R.layout.verse_adapter, items);
		this.context = context;
		this.items = items;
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

		final HISTORY hist = items.get(position);

		String sRef = hist.getHIS_REFERENCIA();

		// Fields read: index 0 is the book, 1 the chapter, 3 goes to getSubject as text, and 4 is
		// the initial verse; index 2 is not used here. Fewer than five fields throws an
		// ArrayIndexOutOfBoundsException, and a non-numeric field throws a NumberFormatException.
		String[] sRefs = sRef.split("@");

		int book = Integer.parseInt(sRefs[0]);
		int chapter = Integer.parseInt(sRefs[1]);
		int verseInitial = Integer.parseInt(sRefs[4]);

		// The same verse is passed as both start and end, so the heading names a single verse.
		String reference = VerseHelper.getSubject(book, chapter, verseInitial, verseInitial, sRefs[3]);
		// HIS_FECHA holds milliseconds since the epoch as decimal text, which is the form the
		// Date(long) constructor expects.
		long lfecha = Long.parseLong(hist.HIS_FECHA);
		Date fecha = new Date(lfecha);

		reference = "{\\b " + reference + "}\n";
		// The leading newline puts the date on its own line. The RTF control words \sub and \qr
		// make it subscript and right-aligned.
		String date_ = "\n{\\sub \\qr " + FormatDate.format(fecha, FormatDate.ES_FORMAT) + "}";

		String texto = hist.HIS_TEXTO;
		texto = reference +  texto + date_;

		RTFParser parser = new RTFParser(texto);
		RTFTextViewHelper.setTextWithFormat(holder.textViewItem, parser, context);

		return view;
	}
}
