/*
 * Shows one picker tab as a list of Music held in the fragment's arguments. newInstance stores the
 * page number and the list, and onCreateView and the click handler read them back. Tapping a row
 * hands that Music to the host MusicPickerController through returnResultToMain.
 */
package com.fentatix.djmixerandroid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class PageFragment extends Fragment {

    private static int mPage;
    private static ArrayList<Music> trackList;

    public static final String ARG_LIST = "ARG_LIST";
    public static final String ARG_PAGE = "ARG_PAGE";

    /**
     * Returns the page number from the arguments.
     */
    public int getPage() {
        // This needs arguments set by newInstance, since getArguments is null otherwise.
        return getArguments().getInt(ARG_PAGE);
    }

    // newInstance constructor for creating fragment with arguments
    public static PageFragment newInstance(int page, ArrayList<Music> musics) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        // ArrayList is Serializable, so the whole list is stored in the bundle.
        args.putSerializable(ARG_LIST, musics);
        PageFragment fragment = new PageFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        PickerAdapter pickerAdapter = new PickerAdapter(getContext(), (ArrayList<Music>) getArguments().getSerializable(ARG_LIST));
        // attachToRoot is false because the pager adds the returned view itself.
        ListView listView = (ListView) inflater.inflate(R.layout.picker_fragement, container, false);
        listView.setAdapter(pickerAdapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The list is read from the arguments again at click time instead of being
                // captured from onCreateView.
                ArrayList<Music> tList = (ArrayList<Music>) getArguments().getSerializable(ARG_LIST);
                            // The host activity must be a MusicPickerController, or the cast
                            // throws ClassCastException.
                            if (tList.size()>position) {
                                ((MusicPickerController)getActivity()).returnResultToMain(tList.get(position));
                            }
                            }
        });

        return listView;
    }
}
