/*
 * Shows a list of SearchResults by name, one text row per result, read directly from the list
 * passed to the constructor. getCount, getItem and getView all index that same list by position,
 * and getItemId returns the position itself.
 */
package com.symevio.bibliaaio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symevio.bibliaaio.R;
import com.symevio.bibliaaio.SearchResults;

import java.util.ArrayList;

public class GoAdapter extends BaseAdapter {
	private ArrayList<SearchResults> searchArrayList;

	private LayoutInflater mInflater;
	private Context context;

	public GoAdapter(Context context, ArrayList<SearchResults> results) {


		searchArrayList = results;
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	public int getCount() {
		return searchArrayList.size();
	}

	public Object getItem(int position) {
		return searchArrayList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView gets a fresh row with its ViewHolder stored as the tag. A recycled
		// row is cast straight back, which relies on every row having been tagged here.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.verse_adapter, null);
			holder = new ViewHolder();

			holder.textViewItem = convertView.findViewById(R.id.textViewVerse);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the result's name is shown; the rest of the SearchResults object is not read when
		// binding.
		holder.textViewItem.setText(searchArrayList.get(position).getName());

		return convertView;
	}

	static class ViewHolder {
		TextView textViewItem;
	}

}
