/*
 * Spinner adapter for modules. The closed spinner shows each module's full name, while the
 * dropdown shows a shortened name and greys out modules whose limitation check holds. The two
 * views use separate layouts and separate holder classes. Each path accepts a recycled view only
 * when its tag is that path's own holder type.
 */
package com.symevio.bibliaaio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.symevio.bibliaaio.Module;
import com.symevio.bibliaaio.R;
import com.symevio.bibliaaio.util.ReaderHelper;
import com.symevio.bibliaaio.util.Util;

import java.util.List;

public class ModuleAdapter extends ArrayAdapter<Module> {
	private final Context context;
	private List<Module> values;

	private class ViewHolder {
		TextView textViewItem;
	}
	
	private class ViewHolderDrop {
		CheckedTextView textViewItem;
	}

	public ModuleAdapter(Context context, List<Module> values) {
		super(context, R.layout.adaptador_lista_icon, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		ViewHolderDrop holder;
		View view = convertView;
		if (view != null && view.getTag() instanceof ViewHolderDrop) {
			holder = (ViewHolderDrop) view.getTag();
		} else {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.spinner_drop, null);

			holder = new ViewHolderDrop();
			holder.textViewItem = view.findViewById(R.id.text1);
		}

		String text = values.get(position).getFullName();

		// Long words in the name are shortened to fit the dropdown, e.g. "Diccionario Bíblico"
		// becomes "Dic. Bíb.". replaceAll takes a regex, but these words hold no metacharacters,
		// so they match literally.
		text = text.replaceAll("Diccionario", "Dic.");
		text = text.replaceAll("Comentario", "Com.");
		text = text.replaceAll("Bíblico", "Bíb.");
		text = text.replaceAll("Biblia", "Bib.");

		holder.textViewItem.setText(text);

		Module m = values.get(position);

		// These are the same suffix-to-check rules as in IconListAdapter, again indexed by list
		// position.
		if ((m.fileName.endsWith("bbl") && Util.hasLimitationBiblia(context, position))
				|| (m.fileName.endsWith("cmt") && Util.hasLimitationComentario(context, position))
				|| (m.fileName.endsWith("dic") && Util.hasLimitationDiccionario(context, position))) {
			// Both colour branches run on every bind, so a reused dropdown row never keeps a stale
			// colour.
			holder.textViewItem.setTextColor(ReaderHelper.getColorFromResource(R.color.disabled_text,context));

		}
		else{
			holder.textViewItem.setTextColor(ReaderHelper.getTextColor(context));
		}

		return view;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		if (view != null && view.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) view.getTag();
		} else {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.spinner, null);

			holder = new ViewHolder();
			holder.textViewItem = view.findViewById(R.id.text1);
		}

		// The closed spinner shows the unshortened name and never applies the disabled colour.
		holder.textViewItem.setText(values.get(position).getFullName());

		return view;
	}
}
