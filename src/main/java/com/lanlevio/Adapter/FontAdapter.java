/*
 * Shows one preview row per font file name, drawing the string resource hello in a typeface loaded
 * from the assets fonts folder. It highlights the row whose index was last passed to setSel.
 */
package com.lanlevio.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Lordenia.BirthdayPhotoEditor.R;

public class FontAdapter extends BaseAdapter
{
	static Activity context;
	private String[] items;
	private LayoutInflater inflater;
	Typeface tf;
	/**
	 * As an int field this starts at 0, so the first row is highlighted until setSel is called.
	 */
	int pos;
	public  FontAdapter(Activity context, String[] items)
	{
		FontAdapter.context = context;
		this.items = items;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return items.length;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	static class ViewHolder
	{
		public TextView txt;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{   
			// New rows get a ViewHolder tagged onto them; recycled rows reuse it, so each bind
			// only sets text, typeface and tag.
			convertView = inflater.inflate(R.layout.custom_font_view, null);
			holder = new ViewHolder();
			holder.txt = (TextView) convertView.findViewById(R.id.itemfont);

			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// A font file that is missing or can't be read throws here. The exception is printed and
		// the row is still returned, with its text, typeface and tag left unchanged.
		try {
			// Each bind creates the typeface from the font's file under "fonts/"; for example,
			// "a.ttf" is read from "fonts/a.ttf".
			tf = Typeface.createFromAsset(context.getAssets(), "fonts/"+items[position]);
			holder.txt.setText(context.getResources().getString(R.string.hello));
			holder.txt.setTypeface(tf);
			// The TextView carries the font's file name, so the font can be recovered from the row
			// view.
			holder.txt.setTag(items[position]);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}


		// Non-selected rows are reset to transparent because a recycled row may still carry the
		// highlight from another position.
		if (pos == position)
		{
			convertView.setBackgroundResource(R.drawable.selectioneffect);
		} else
		{
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}


		return convertView;
	}
	public void setSel(int pos)
	{
		this.pos = pos;
	}

}
