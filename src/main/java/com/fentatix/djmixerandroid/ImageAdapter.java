/*
 * Builds the grid of sound-effect buttons from an array of effect file names. Each cell shows the
 * name with ".mp3" removed, and tapping its button passes that same name to mainActivity.playSfx.
 * The grid has one cell per array entry.
 */
package com.fentatix.djmixerandroid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

public class ImageAdapter extends BaseAdapter {
    private Context context;
    private final String[] sfxNames;
    private MainActivity mainActivity;

    public ImageAdapter(Context context, String[] sfxNames, MainActivity mainActivity) {
        this.context = context;
        this.sfxNames = sfxNames;
        this.mainActivity = mainActivity;
    }

    @Override
    public View getView(int position, View gridView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // replace removes every ".mp3" in the name, so "horn.mp3" becomes "horn". That stripped
        // name is used for both the label and the tap handler.
        String name = sfxNames[position].replace(".mp3", "");
        // A recycled cell keeps its layout, so only a null gridView is inflated.
        if (gridView == null) {

            // get layout from grid_cell.xml
            gridView = inflater.inflate(R.layout.grid_cell, null);
        }

        // play the matching effect when the button is tapped
        ImageButton imageButton = gridView.findViewById(R.id.sfx_button);
        // The listener is set on every call, not only on inflation. Without this, a recycled cell
        // would still play the effect of the position it showed before.
        imageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mainActivity.playSfx(name);
            }
        });

        TextView textView = gridView.findViewById(R.id.sfx_label);
        textView.setText(name);

        return gridView;
    }

    @Override
    public int getCount() {
        return sfxNames.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
