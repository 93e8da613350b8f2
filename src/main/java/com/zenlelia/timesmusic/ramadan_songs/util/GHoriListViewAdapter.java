/*
 * Shows one clickable title per row of Constants.astrListTitle. The selected title, kept in
 * Constants.strCurrentListSelectedItem, is drawn white. A click loads that title's songs from the
 * database, queues the ones not already in player_queue, and shows them in HomeFragment's song
 * list with an animation.
 */
package com.zenlelia.timesmusic.ramadan_songs.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlelia.timesmusic.ramadan_songs.CommonMethods;
import com.zenlelia.timesmusic.ramadan_songs.Constants;
import com.zenlelia.timesmusic.ramadan_songs.HomeFragment;
import com.zenlelia.timesmusic.ramadan_songs.MainActivity;
import com.zenlelia.timesmusic.ramadan_songs.R;

public class GHoriListViewAdapter extends BaseAdapter implements View.OnClickListener{

    Context context;
    public static LinearLayout ll_txt_progList_container;
    private LayoutInflater inflater;   
    public static TextView tv_ProgTitleL,tv_ProgTitleM,tv_ProgTitleR;
    /**
     * Only strNameR gets an initial value; strNameL and strNameM start null.
     */
    public static String strNameL,strNameM,strNameR="Top songs";
    public static int iCount=0;
    public Animation animBlink;

	public GHoriListViewAdapter(Context co) {
		this.context = co;	
	}

	@Override
	public int getCount() {
		return Constants.astrListTitle.length;
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		inflater = (LayoutInflater) this.context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

		// A new row is inflated on every call instead of reusing the passed-in view, so each row
		// gets its own TextView and click listener.
		view = inflater.inflate(R.layout.adapter_ghorlist, viewgroup, false);
        tv_ProgTitleL = (TextView) view.findViewById(R.id.listNameL);
        // onClick starts whichever animation the most recent getView loaded.
        animBlink = AnimationUtils.loadAnimation(MainActivity.cContext,
				  R.anim.righttoleft);

        strNameL = Constants.astrListTitle[i][Constants.LIST_TITLE] ;        
        tv_ProgTitleL.setTypeface(tv_ProgTitleL.getTypeface(), Typeface.BOLD);
        tv_ProgTitleL.setText(strNameL);
        tv_ProgTitleL.setOnClickListener(this);
        tv_ProgTitleL.setTextColor(Color.BLACK);
        
        // The stored selection is matched without regard to case; a matching row turns white and
        // every other row stays black.
        if(Constants.strCurrentListSelectedItem!=null && Constants.strCurrentListSelectedItem.equalsIgnoreCase(strNameL))
			tv_ProgTitleL.setTextColor(Color.parseColor("#ffffff"));
        return view;
	}

	@Override
	public void onClick(View v) {

		strNameL = ((TextView)v).getText().toString();
		String[][] data= CommonMethods.getProgramSongListFromDatabase(strNameL , context);
		if(data != null){
			// Songs already in the player queue are skipped, so clicking the same title twice adds
			// nothing the second time.
			for(int i=0; i< data.length; i++)
			{
				if(!CommonMethods.CheckSongExistsinPlayerQueue(data[i]))
				Constants.player_queue.add(data[i]);
			}
		}
		
		setTextColor(v,strNameL);
		HomeFragment.lv_SongList.startAnimation(animBlink);
		CommonMethods.CallSongListAdapter(MainActivity.cContext,data);		
	}
	
	/**
	 * Storing the selection makes the next getView highlight this title. Only the given view is
	 * recolored here, so a row highlighted before stays white until the list redraws.
	 */
	public static void setTextColor(View v,String strNameL){
		Constants.strCurrentListSelectedItem = strNameL;
		tv_ProgTitleL = (TextView) v.findViewById(R.id.listNameL);
		tv_ProgTitleL.setTextColor(Color.parseColor("#ffffff"));
		tv_ProgTitleL.setTypeface(tv_ProgTitleL.getTypeface(), Typeface.BOLD);
	}

}
