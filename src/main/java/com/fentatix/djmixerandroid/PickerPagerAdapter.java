/*
 * Supplies the picker's four tabs (tracks, artists, albums, playlists). Each tab is a PageFragment
 * built once in the constructor around its own list. A tab's title and fragment share the same
 * index.
 */
package com.fentatix.djmixerandroid;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class PickerPagerAdapter extends FragmentPagerAdapter {
    /**
     * getCount returns this, so positions 0 to 3 must index both tabTitles and fragmentArrayList.
     */
    final int PAGE_COUNT = 4;
    private String tabTitles[];
    private Context context;
    private ArrayList<Music> trackList;
    private ArrayList<Music> artistList;
    private ArrayList<Music> albumList;
    private ArrayList<Music> playlistList;
    private ArrayList<PageFragment> fragmentArrayList;


    public PickerPagerAdapter(FragmentManager fm, Context context, ArrayList<Music> musics, ArrayList<Music>artists, ArrayList<Music> albums, ArrayList<Music> playlists ) {
        super(fm);

        tabTitles = new String[] { "Tracks", "Artists", "Albums", "Playlists" };
        this.context = context;
        trackList = musics;
        artistList = artists;
        albumList = albums;
        playlistList = playlists;
        fragmentArrayList = new ArrayList<>();
        // The page numbers 0 to 3 follow the tab order, so 3 means playlists, as
        // MusicPickerDetailController expects.
        fragmentArrayList.add(PageFragment.newInstance(0, trackList));
        fragmentArrayList.add(PageFragment.newInstance(1, artistList));
        fragmentArrayList.add(PageFragment.newInstance(2, albumList));
        fragmentArrayList.add(PageFragment.newInstance(3, playlistList));
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt instance for that position; no new fragment is made here.
        return fragmentArrayList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
        return tabTitles[position];
    }

}
