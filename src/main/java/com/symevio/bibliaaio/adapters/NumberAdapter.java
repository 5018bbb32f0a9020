/*
 * Lays out chapter or verse numbers as rows of four buttons. Row position p covers indexes 4p to
 * 4p+3; each index below cantidadBotones gets a visible button, and the rest are made invisible.
 * In verse mode a button's label and tag come from the VERSE at that index in verses. Otherwise
 * the label is the index plus one. All buttons share the one click listener given to the
 * constructor.
 */
package com.symevio.bibliaaio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.symevio.bibliaaio.R;
import com.symevio.bibliaaio.containers.VERSE;
import com.symevio.bibliaaio.util.ReaderHelper;

import java.util.ArrayList;
import java.util.List;

public class NumberAdapter extends ArrayAdapter {
	private final Context context;
	private List<VERSE> verses;
	/**
	 * Total number of buttons across all rows. In verse mode it must not exceed verses.size(), or
	 * verses.get throws.
	 */
	int cantidadBotones;
	boolean isVerse;
	private View.OnClickListener onclick;
	
	private class ViewHolder
	{
		Button button1, button2, button3, button4;
		ConstraintLayout layout;
	}

	/**
	 * values is only handed to ArrayAdapter, so its size sets the number of rows. getView reads
	 * cantidadBotones and verses instead.
	 */
	public NumberAdapter(Context context, List values, View.OnClickListener click, int itemcount, boolean isVerse,
						 ArrayList<VERSE> verses) {
		super(context, R.layout.number_adapter, values);
		this.context = context;
		this.verses = verses;
		this.onclick = click;
		this.cantidadBotones = itemcount;
		this.isVerse = isVerse;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		if (view != null && view.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) view.getTag();
        } 
        else 
        { 
        	LayoutInflater inflater = LayoutInflater.from(context);
    		view = inflater.inflate(R.layout.number_adapter, null);
    		
    		holder = new ViewHolder();
    		holder.button1 = view.findViewById(R.id.Button1);
    		holder.button2 = view.findViewById(R.id.Button2);
    		holder.button3 = view.findViewById(R.id.Button3);
    		holder.button4 = view.findViewById(R.id.Button4);
    		holder.layout = view.findViewById(R.id.linear_layout_number);
    		
    		view.setTag(holder);
        }
		
		// Listeners and visibility are reset on every bind because a recycled row may have had
		// buttons hidden as a shorter last row.
		holder.button1.setOnClickListener(onclick);
		holder.button2.setOnClickListener(onclick);
		holder.button3.setOnClickListener(onclick);
		holder.button4.setOnClickListener(onclick);
		
		holder.button1.setVisibility(View.VISIBLE);
		holder.button2.setVisibility(View.VISIBLE);
		holder.button3.setVisibility(View.VISIBLE);
		holder.button4.setVisibility(View.VISIBLE);
		
		// each row shows four buttons
		int inicio = position * 4;
		// Example: with cantidadBotones 10, row 2 starts at index 8. Indexes 8 and 9 show "9" and
		// "10", and indexes 10 and 11 are hidden.
		if(inicio<cantidadBotones)
		{
			if(isVerse)
			{
                // The label is the verse's own number rather than the index, so gaps in the verse
                // list show as they are. The tag holds that number as an Integer.
                holder.button1.setText("" + verses.get(inicio).getVerse());
				holder.button1.setTag(verses.get(inicio).getVerse());
			}
			else
				holder.button1.setText("" + (inicio+1));
		}
		else
			holder.button1.setVisibility(View.INVISIBLE);
		
		// Each later button takes the next index, up to inicio = 4p+3 for button4.
		inicio=inicio+1;
		
		if(inicio<cantidadBotones)
		{
			if(isVerse)
			{
                holder.button2.setText("" + verses.get(inicio).getVerse());
				holder.button2.setTag(verses.get(inicio).getVerse());
			}
			else
				holder.button2.setText("" + (inicio+1));
		}
		else
			holder.button2.setVisibility(View.INVISIBLE);

		inicio=inicio+1;
		
		if(inicio<cantidadBotones)
		{
			if(isVerse)
			{
                holder.button3.setText("" + verses.get(inicio).getVerse());
				holder.button3.setTag(verses.get(inicio).getVerse());
			}
			else
				holder.button3.setText("" + (inicio+1));
		}
		else
			holder.button3.setVisibility(View.INVISIBLE);
		
		inicio=inicio+1;
		
		if(inicio<cantidadBotones)
		{
			if(isVerse)
			{
                holder.button4.setText("" + verses.get(inicio).getVerse());
				holder.button4.setTag(verses.get(inicio).getVerse());
			}
			else
				holder.button4.setText("" + (inicio+1));
		}
		else
			holder.button4.setVisibility(View.INVISIBLE);

		// The background is reapplied on every bind, so a reused row takes the current background
		// colour.
		holder.layout.setBackgroundColor(ReaderHelper.getBackgroundColor(context));
		return view;
	}
}
