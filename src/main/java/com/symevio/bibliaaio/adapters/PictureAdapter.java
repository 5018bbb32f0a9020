/*
 * Lists pictures as a caption plus an asset image, built from strings of the form "caption@name".
 * Each getView inflates a new row without reusing convertView and splits the string on "@". It
 * then loads the asset named by the second part plus "_.jpg". Any exception while loading leaves
 * the image empty, but the caption is still shown. The textViewItem and imageView fields hold the
 * views of the row bound most recently.
 */
package com.symevio.bibliaaio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symevio.bibliaaio.R;
import com.symevio.bibliaaio.util.ReaderHelper;
import com.symevio.bibliaaio.util.Util;

import java.util.List;

public class PictureAdapter extends ArrayAdapter<String> {
	private TextView textViewItem;
	private ImageView imageView;
	private final Context context;
	private List<String> values;

	public PictureAdapter(Context context, List<String> values) {
		super(context, R.layout.picture_adapter, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing parent with false gives the row layout params from the list without attaching
		// it, which the list does itself.
		View rowView = inflater.inflate(R.layout.picture_adapter, parent, false);
		
		RelativeLayout rl = (RelativeLayout) rowView
				.findViewById(R.id.RelativeLayout1);
		textViewItem = (TextView) rowView.findViewById(R.id.textViewPictures);
		imageView = (ImageView) rowView.findViewById(R.id.imageView1);
		
		String item = values.get(position);
		// Example: "Jerusalén@jerusalen" gives the caption "Jerusalén" and the asset
		// "jerusalen_.jpg". An item without "@" makes sub[1] throw inside the try, so only the
		// image is skipped.
		String[] sub = item.split("@");

		textViewItem.setText(sub[0]);
		
		try {
			imageView.setImageBitmap(Util.getBitmapFromAsset(sub[1]+"_.jpg",context));			
		} catch (Exception ex) {
		}
		
		textViewItem.setTextColor(ReaderHelper.getTextColor(context));
		
		return rowView;
	}
}
