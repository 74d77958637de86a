/*
 * Turns a list of Music into rows showing title, artist and album art. The art is loaded by
 * Picasso from the file at artPath. The item id is simply the row position.
 */
package com.fentatix.djmixerandroid;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class PickerAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<Music> mDataSource;

    public PickerAdapter(Context context, List<Music> items) {
        mContext = context;
        mDataSource = items;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it only stays valid while the list order does.
        return position;
    }

    // Get a View that displays the data at the specified position in the data set
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get view for row item
        View rowView = mInflater.inflate(R.layout.music_list_cell, parent, false);

        // The row above is inflated again on every call and convertView is ignored, so these
        // lookups always hit a fresh row.
        TextView songNameTextView =
                rowView.findViewById(R.id.songNameText);

        TextView artistTextView = rowView.findViewById(R.id.artistNameText);

        ImageView imageView = rowView.findViewById(R.id.albumArt);

        Music object = (Music) getItem(position);
        Log.v("omg", "omgg" +object.musicName);

        songNameTextView.setText(object.musicName);
        artistTextView.setText(object.artistName);

        // An empty or null artPath skips Picasso, which leaves the layout's default image.
        // Otherwise the placeholder shows until the file loads.
        if (object.artPath != null && !object.artPath.isEmpty()) {
            Picasso.with(mContext).load(new File(object.artPath)).placeholder(R.drawable.albumart_mp_unknown).into(imageView);
        }

        return rowView;
    }
}
