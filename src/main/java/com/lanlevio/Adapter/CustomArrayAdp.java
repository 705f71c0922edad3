/*
 * Lists image files from one assets folder, loading each into a row's thumbnail through Universal
 * Image Loader. Each row's asset URI is built from the current path when the row is bound. Rows
 * bound before a setPath call keep showing images from the old folder until they are bound again.
 */
package com.lanlevio.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.Lordenia.BirthdayPhotoEditor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class CustomArrayAdp extends ArrayAdapter<String> {
    Context context;
    List<String> values;
    String path;
    int pos;
    public static int Selected_frame;

    /**
     * Shows the loading drawable until the image arrives, caches results in memory and on disk,
     * downsamples by powers of two, and follows EXIF orientation.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true)
            .cacheOnDisk(true).showImageOnLoading(R.drawable.loading).considerExifParams(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();

public CustomArrayAdp(Context context, List<String> items, String path) {
	super(context, R.layout.custom_data_view2, items);
	this.context = context;
	this.values = items;
	this.path = path;
}
/**
 * Keeps the row's two image views on the row so that a recycled row skips findViewById.
 */
class Holder {
	public ImageView ivStickerListItem;
	public ImageView ivselect;
}
/**
 * Field initializers run after the super(...) call in the constructor, so getContext already
 * returns the context passed in.
 */
private LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
String imageUri;

@Override
public View getView(int i, View convertView, ViewGroup parent) {

	Holder holder;
	if (convertView == null) {
		convertView = mInflater.inflate(R.layout.custom_data_view2, parent, false);
		holder = new Holder();
		holder.ivStickerListItem = (ImageView) convertView.findViewById(R.id.ivStickerListItem);
		holder.ivselect = (ImageView) convertView.findViewById(R.id.ivselect);

		convertView.setTag(holder);

	} else {
		holder = (Holder) convertView.getTag();

	}

	imageUri = "assets://" + path + "/" + values.get(i);
	ImageLoader.getInstance().displayImage(imageUri, holder.ivStickerListItem, options);

	return convertView;

}
public void setSel(int pos)
{
	this.pos = pos;
}
public String getPath() {
	return path;
}
public void setPath(String path) {
	this.path = path;
}
}
