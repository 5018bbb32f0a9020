/*
 * Lists strings of the form "label=number", showing the label and using the number as the row's
 * view id, and supplies sections for fast scrolling. The section labels are the characters of
 * mSections. getPositionForSection walks from the requested section back toward section 0 and
 * returns the first row whose first character matches. A letter with no entries therefore falls
 * back to the nearest earlier section that has one.
 */
package com.symevio.bibliaaio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.symevio.bibliaaio.R;

import java.util.List;

public class GoIndexAdapter extends ArrayAdapter<String> implements SectionIndexer {

	private final Context context;
	/**
	 * A character's index in this string is its section number. Index 0 is treated by
	 * getPositionForSection as "any digit" rather than the literal '1'.
	 */
	private String mSections = "123ACDEFGHIJLMNOPRSTZ";
	List<String> values;

	public GoIndexAdapter(Context context, List<String> values) {
		super(context, R.layout.verse_adapter, values);
		this.context=context;
		this.values = values;
	}

	private class ViewHolder {
		TextView textViewItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		ViewHolder holder;
		if (view != null && view.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) view.getTag();
		} else {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.verse_adapter, null);

			holder = new ViewHolder();
			holder.textViewItem = view.findViewById(R.id.textViewVerse);
			view.setTag(holder);
		}

		String texto = values.get(position);

		// Example: "Génesis=50" shows "Génesis" and yields 50. An entry without "=" or with a
		// non-numeric part after it throws here.
		String[] parts = texto.split("=");
		int chapter = Integer.parseInt(parts[1]);

		holder.textViewItem.setText(parts[0]);


		// The parsed number replaces any id left on a recycled row by an earlier bind.
		view.setId(chapter);

		return view;
	}
	
    public int getSectionForPosition(int arg0) {
        return 0;
    }

    //Get position for section
    public int getPositionForSection(int section) {
         // Trace for section 3 ('A'): all rows are scanned for a first character 'A'. With no hit
         // it tries section 2 ('3'), then section 1 ('2'), then section 0, which accepts any digit
         // 0 to 9. If nothing matches at all, the loop ends and 0 is returned.
         for (int i = section; i >= 0; i--) {
             for (int j = 0; j < getCount(); j++) {
                 if (i == 0) {
                     // For numeric section
                     for (int k = 0; k <= 9; k++) {
                          // Both arguments are single characters here, so match acts as a plain
                          // equality test.
                          if (match(String.valueOf(getItem(j).charAt(0)), String.valueOf(k)))
                              return j;
                     }
                 } else {
                     if (match(String.valueOf(getItem(j).charAt(0)), String.valueOf(mSections.charAt(i))))
                         return j;
                 }
             }
         }     
         return 0;
     }

    //Get Section array
    public Object[] getSections() {
         String[] sections = new String[mSections.length()];
         for (int i=0; i < mSections.length(); i++)
             sections[i] = String.valueOf(mSections.charAt(i));
         return sections;
    }

    /**
     * Skips characters of value until one equals keyword's first character, then requires the rest
     * of keyword to follow without a gap. Later starting points are not retried, so "aab" does not
     * match "ab". A null argument, or a keyword longer than value, gives false.
     */
    public boolean match(String value, String keyword) {
        if (value == null || keyword == null)
            return false;
        if (keyword.length() > value.length())
            return false;
        int i = 0, j = 0;
        do {
            if (keyword.charAt(j) == value.charAt(i)) {
                i++;
                j++;
            } else if (j > 0)
                break;
            else
                i++;
        } while (i < value.length() && j < keyword.length());

        return j == keyword.length();
    }
}
