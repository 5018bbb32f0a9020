/*
 * Lists modules by full name, with every row wired to one shared click listener. Rows are greyed
 * out when the limitation check for their module type holds. getView uses the fileName suffix
 * ("bbl", "cmt" or "dic") to pick which Util limitation check to run, passing it the list
 * position. Both the text view and the row get the position as their id, so the clicked row's id
 * identifies the module.
 */
package com.symevio.bibliaaio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symevio.bibliaaio.Module;
import com.symevio.bibliaaio.R;
import com.symevio.bibliaaio.util.ReaderHelper;
import com.symevio.bibliaaio.util.Util;

import java.util.List;

public class IconListAdapter extends ArrayAdapter<Module> {
	private final Context context;
	List<Module> values;
	View.OnClickListener onclick;
	int idIcon;

	private class ViewHolder {
		LinearLayout linearLayout;
		TextView textViewItem;
	}

	public IconListAdapter(Context context, List<Module> values,
			View.OnClickListener click, int iconId) {
		super(context, R.layout.adaptador_lista_icon, values);
		this.context = context;
		this.values = values;
		this.onclick = click;
		this.idIcon = iconId;

	}

	/**
	 * Returns the same list reference the adapter displays, so changes to it affect the list
	 * shown.
	 */
	public List<Module> getValues() {
		return values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		ViewHolder holder;
		if (view != null && view.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) view.getTag();
		} else {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.adaptador_lista_icon, null);

			holder = new ViewHolder();
			holder.textViewItem = view.findViewById(R.id.textView1);
			holder.linearLayout = (LinearLayout) view
					.findViewById(R.id.RelativeLayout1);
			view.setTag(holder);
		}

		holder.textViewItem.setText(values.get(position).getFullName());

		// The position as id is set again on every bind, replacing any id left on a recycled row.
		holder.textViewItem.setId(position);
		
	    Module m =values.get(position);
	    
		// The check receives the list position, not the Module. A fileName ending in none of the
		// three suffixes always gets the normal colour.
		if ((m.fileName.endsWith("bbl") && Util.hasLimitationBiblia(context, position)) 
				|| (m.fileName.endsWith("cmt") && Util.hasLimitationComentario(context, position))
				|| (m.fileName.endsWith("dic") && Util.hasLimitationDiccionario(context, position))) {
	    	// The colour is set in both branches on every bind, so a recycled row that was greyed
	    	// does not keep the disabled colour for an allowed module.
	    	holder.textViewItem.setTextColor(ReaderHelper.getColorFromResource(R.color.disabled_text,context)); 
		}
		else{
	    	holder.textViewItem.setTextColor(ReaderHelper.getTextColor(context));
		}

		

		view.setId(position);
		view.setOnClickListener(onclick);

		return view;
	}
}
