/*
 * Feeds SongPlayerActivity's dataparse list into a list view, one row per entry, and reads that
 * list live on every call. getView reuses recycled rows through a cached holder. It formats each
 * entry's millisecond duration and byte size for display, then loads the artwork with Picasso
 * through ArtworkTransform.
 */
package com.jaltarix.perasaan.turu;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SongAdapter extends BaseAdapter {
	
	
	private Context mContext;
	private SongPlayerActivity main;
	
	public SongAdapter(SongPlayerActivity main) {

		this.main = main;
	}	

	public int getCount() {
		return main.dataparse.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Keeps a row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	private static class ViewHolderItem {

		TextView title,duration,original_content_size,artwork_url,stream_url;
		ImageView image;

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolderItem viewItem;
		if (rowView == null){
			LayoutInflater inflater = (LayoutInflater)main.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.song_item, null);
			viewItem = new ViewHolderItem();
			viewItem.title = (TextView) rowView.findViewById(R.id.i_title);
			viewItem.duration = (TextView) rowView.findViewById(R.id.i_duration);
			viewItem.original_content_size = (TextView) rowView.findViewById(R.id.i_size);
			viewItem.artwork_url = (TextView) rowView.findViewById(R.id.i_imgs);
			viewItem.stream_url = (TextView) rowView.findViewById(R.id.i_url);
			viewItem.image = (ImageView) rowView.findViewById(R.id.i_image);
			rowView.setTag(viewItem);
		}else{
			viewItem = (ViewHolderItem) convertView.getTag();
		}

		String duration = main.dataparse.get(position).duration;
		// Duration is a millisecond count and must parse as a long. Under one hour (3,600,000 ms)
		// it uses "mm:ss", so 225000 shows as "03:45". From one hour up it uses "H:mm:ss", so
		// 3725000 shows as "1:02:05". UTC keeps the local time zone offset out of the hours.
		SimpleDateFormat formatter = new SimpleDateFormat(Long.parseLong(duration) < DateUtils.HOUR_IN_MILLIS ? "mm:ss" : "H:mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		String time= formatter.format(new Date(Long.parseLong(duration)));

		String bytes = main.dataparse.get(position).original_content_size;
        DecimalFormat sizeFormat = new DecimalFormat("##.##");
		// Bytes are divided by 1,048,576 and shown with up to two decimals, so 5242880 shows as
		// "5" and 3670016 as "3.5".
		String megabytes= sizeFormat.format(Double.valueOf(bytes) / (1024*1024));


		viewItem.title.setText(main.dataparse.get(position).title);
		viewItem.artwork_url.setText(main.dataparse.get(position).artwork_url);
		viewItem.stream_url.setText(main.dataparse.get(position).stream_url);
		viewItem.duration.setText("Duration: " + time);
		viewItem.original_content_size.setText("Size : "+megabytes +" MB");
		Picasso.with(main).load(main.dataparse.get(position).artwork_url).transform(new ArtworkTransform()).into(viewItem.image);
		return rowView;
	}
}
