/*
 * Inflates the home screen and publishes its song ListView and program-title container through
 * static fields. It then fills the container with one view for each item of a
 * GHoriListViewAdapter.
 */
package com.zenlelia.timesmusic.ramadan_songs;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenlelia.timesmusic.ramadan_songs.util.GHoriListViewAdapter;

public class HomeFragment extends Fragment {

	/**
	 * Static so that CommonMethods.CallSongListAdapter can reach it; it refers to the list of the
	 * most recently created fragment.
	 */
	public static ListView lv_SongList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		lv_SongList = (ListView) view.findViewById(R.id.lv_SongList);
		// The container is stored on GHoriListViewAdapter before the adapter is built. getView is
		// called by hand because a LinearLayout takes no adapter.
		LinearLayout llContainer = GHoriListViewAdapter.ll_txt_progList_container = (LinearLayout) view.findViewById(R.id.ll_txt_progList_container);
		GHoriListViewAdapter adapter = new GHoriListViewAdapter(getActivity());
		for (int i = 0; i < adapter.getCount(); i++)
			llContainer.addView(adapter.getView(i, null, llContainer));
		return view;
	}
}
