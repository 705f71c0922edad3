/*
 * Adapts an array of int colors to a list or grid, with one swatch per color; each row's image
 * view is cleared of any background drawable and then painted with its color.
 */
package com.lanlevio.Adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Lordenia.BirthdayPhotoEditor.R;

public class ColorAdapter extends BaseAdapter
{
	Activity context;
	private int[] items;
	private LayoutInflater inflater;
	int pos = -1;

	public  ColorAdapter(Activity context, int[] items)
	{
		this.context = context;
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
		// Rows carry no item object or id, so callers go by position to find a color.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.custom_color_view, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.itmcolor);

		// setBackground does not exist before Jelly Bean, so older versions clear the background
		// through setBackgroundDrawable. Both branches then paint the same color.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) 
		{
			iv.setBackgroundDrawable(null);
			iv.setBackgroundColor(items[position]);
		}
		else
		{
			iv.setBackground(null);
			iv.setBackgroundColor(items[position]);
		}
		// The color is stored on the view as a decimal string so it can be read back later; opaque
		// red, 0xFFFF0000, is stored as "-65536".
		iv.setTag(""+items[position]);
		return convertView;
	}
	public void setsel(int pos)
	{
		this.pos = pos;
	}
}
