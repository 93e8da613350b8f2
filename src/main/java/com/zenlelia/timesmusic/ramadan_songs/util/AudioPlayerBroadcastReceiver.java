/*
 * Dispatches on the broadcast action string to drive the app from notifications, media commands,
 * alarms and error broadcasts. When MainActivity has no static context or has exited, the
 * notification actions relaunch SplashActivity with their extras copied over and return early.
 * Otherwise the same actions work directly on MainActivity's static player state. Several actions
 * start services on worker threads, and on matching devices re-arm themselves through
 * AlarmManager. Error alerts pass through a time gate kept in this instance's fields.
 */
package com.zenlelia.timesmusic.ramadan_songs.util;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenlelia.timesmusic.ramadan_songs.CommonMethods;
import com.zenlelia.timesmusic.ramadan_songs.Constants;
import com.zenlelia.timesmusic.ramadan_songs.GenericOnTouchListner;
import com.zenlelia.timesmusic.ramadan_songs.MainActivity;
import com.zenlelia.timesmusic.ramadan_songs.SplashActivity;
import com.zenlelia.timesmusic.ramadan_songs.reemparser.ReemParser;
import com.zenlelia.timesmusic.ramadan_songs.services.DownloadServices8;
import com.zenlelia.timesmusic.ramadan_songs.services.NotifyService;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class AudioPlayerBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Overwritten on every onReceive; the worker threads and the RELOAD handler read it later.
	 */
	private Context cContext;
	private long lCurrentTime=0;
	/**
	 * 0 means this instance has not yet passed the error-alert gate.
	 */
	private long lLastTime=0;
	/**
	 * Holds the last entry read in the RELOAD loop; each thread uses its own final copy, strEntry,
	 * not this field.
	 */
	private String strItem;
	private String [][]data;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction() ;
		cContext = context;

		Log.e("I m in Action", intent.getAction());
		Log.e("I m in App Exited", MainActivity.appExited?"true":"false");
		
		if(action!=null)
		{
			Log.e("In play song", "In play song"+action);
			Log.e("In play song", "In play song"+intent.getExtras());
		// cContext was just set from context, so this branch is taken when the activity's static
		// context is missing or the app has marked itself exited.
		if(MainActivity.cContext==null || cContext == null || (MainActivity.cContext!=null && MainActivity.appExited ))
		{//Notification tracking only when view is not alive
			
			Log.e("I m in null context", "I m in null context ok");
			
            if(action.equalsIgnoreCase("com.zenlelia.timesmusic.ramadan_songs.ACTION_PLAY_NOTIFICATION"))
			    {
            	Log.e("I m in play noti", "I m in play noti ok");
			    Bundle b=intent.getExtras();
			    Intent i=new Intent();
			    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
			    // non-activity context.
			    i.setClassName("com.zenlelia.timesmusic.ramadan_songs","com.zenlelia.timesmusic.ramadan_songs.SplashActivity");
			    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    i.putExtra("noti_songDetails", b.getStringArray("noti_songDetails"));
			    i.putExtra("fromNotification", "1");
			    cContext.startActivity(i);
			    // Returning keeps the live-activity handling further down from also running for
			    // this intent.
			    return;
			    }
		
		    else if(action.equalsIgnoreCase("com.zenlelia.timesmusic.ramadan_songs.ACTION_OPEN_ALBUM"))
		    {
		    	
		    	Bundle b=intent.getExtras();
		    	Log.e("com.zenlelia.timesmusic.ramadan_songs", "I m in display album noti ok");
		    	Intent i=new Intent();
			    i.setClassName("com.zenlelia.timesmusic.ramadan_songs","com.zenlelia.timesmusic.ramadan_songs.SplashActivity");
			    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    i.putExtra("noti_item_id", b.getString("noti_item_id"));
			    i.putExtra("fromAlbumNotification", "1");
			    cContext.startActivity(i);
		    	return;
		    }
		    else if(action.equalsIgnoreCase("com.zenlelia.timesmusic.ramadan_songs.ACTION_UPGRADE"))
		    {
		    	    Intent i=new Intent(cContext,SplashActivity.class);
		    	    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    		i.putExtra("upgrade", "upgrade");
		    		cContext.startActivity(i);
		    	
			   return;
		    }
		    else if(action.equalsIgnoreCase("com.zenlelia.timesmusic.ramadan_songs.ACTION_PLAY_SONGINFONOTI"))
		    {
		    	Log.e("In play song", "In play song");
		    	
		    	String strFrom=intent.getStringExtra("from");
		    	String strSongUrl= intent.getStringExtra("song_url");
		    	
		    	Log.e("In play song", "Song url "+strSongUrl+" From "+strFrom);
		    	// A missing song_url becomes an empty string, so the relaunch intent never carries
		    	// null.
		    	if(strSongUrl==null)
		    		strSongUrl="";
		    	
		    	if(strFrom!=null && strFrom.equalsIgnoreCase("songInfoNotification")){
		    		
		    		Intent i=new Intent(cContext,SplashActivity.class);
		    	    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    		i.putExtra("from1", strFrom);
				    i.putExtra("song_url", strSongUrl);
				    cContext.startActivity(i);
		    	}
		    	// This returns even when "from" does not match, so nothing else runs for this
		    	// action while the app is not alive.
		    	return;
		    }
			}

           // Media commands are obeyed only when the receiving application's package name differs
           // from the app's own. "pause" and "play" are separate checks; "play" restarts
           // Constants.strCurrentSong_URL, and any other command does nothing.
           if((!context.getApplicationInfo().packageName.equalsIgnoreCase("com.zenlelia.timesmusic.ramadan_songs")) && action.equalsIgnoreCase("com.android.music.musicservicecommand"))
           {
           	String strCommand = intent.getStringExtra("command");
   		         if(strCommand!=null)
   		         {
     		        if(strCommand.equalsIgnoreCase("pause"))
     		        	MainActivity.firePauseButtonTouch();	 
     		        if(strCommand.equalsIgnoreCase("play"))
     		        	MainActivity.firePlayButtonTouch(Constants.strCurrentSong_URL);	 
   		         }
            }

			if(action.equalsIgnoreCase("android.intent.action.BOOT_COMPLETED")){

				System.out.println("You are in boot completed");
				Log.e("In boot completed", "In boot completed");
				// After boot, NotifyService is started directly, with no thread and no alarm.
				Intent serviceLauncher = new Intent(context, NotifyService.class);
				context.startService(serviceLauncher);

			}
			if(action.equalsIgnoreCase("com.zenlelia.timesmusic.ramadan_songs.START_DOWNLOAD_SERVICE")){
				Log.e("Download Service", "Download Service");

				new Thread(new Runnable() {

					public void run() {

						Intent intent1 = new Intent(cContext, DownloadServices8.class);
						intent1.putExtra("downloadNextSong", "downloadNext");

						cContext.startService(intent1);

					}
				}).start();	
				// On devices whose manufacturer matches, this same action is re-armed at this
				// receiver about 100000 ms (100 s) ahead, so the service start repeats roughly
				// every 100 s. FLAG_CANCEL_CURRENT replaces any pending intent with the same
				// action and request code 0, so at most one such alarm per action stays queued.
				if(Build.MANUFACTURER.equalsIgnoreCase("xiaomi")){
					AlarmManager service = (AlarmManager) cContext.getSystemService(cContext.ALARM_SERVICE);
					Intent i = new Intent(cContext,AudioPlayerBroadcastReceiver.class);
					i.setAction("com.zenlelia.timesmusic.ramadan_songs.START_DOWNLOAD_SERVICE");
					PendingIntent pending = PendingIntent.getBroadcast(cContext, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
					service.set(AlarmManager.RTC,	System.currentTimeMillis()+100000, pending);
				}
			}
			if(action.equalsIgnoreCase("com.zenlelia.timesmusic.ramadan_songs.START_NOTIFY_SERVICE")){
				Log.e("Notify Service", "Notify Service");
				
				new Thread(new Runnable() {

					public void run() {

						Intent intent2 = new Intent(cContext, NotifyService.class);

						cContext.startService(intent2);

					}
				}).start();	
				// Same 100 s re-arm as the download action; the different action string keeps the
				// two PendingIntents separate despite the shared request code 0.
				if(Build.MANUFACTURER.equalsIgnoreCase("xiaomi")){
					AlarmManager service = (AlarmManager) cContext.getSystemService(cContext.ALARM_SERVICE);
					Intent i = new Intent(cContext,AudioPlayerBroadcastReceiver.class);
					i.setAction("com.zenlelia.timesmusic.ramadan_songs.START_NOTIFY_SERVICE");
					PendingIntent pending = PendingIntent.getBroadcast(cContext, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
					service.set(AlarmManager.RTC,	System.currentTimeMillis()+100000, pending);
				}
			}
		if( action.equalsIgnoreCase("com.zenlelia.timesmusic.ramadan_songs.CLOSENOTI"))
		{
			// Without a notification helper nothing happens; otherwise playback is paused before
			// the notification is cleared and bIsSongNoti is reset.
			if(MainActivity.mNotificationHelper!=null){
					MainActivity.firePauseButtonTouch();	 
					MainActivity.mNotificationHelper.clearNotification();
					Constants.bIsSongNoti =false;
			}
		}
		if( action.equalsIgnoreCase("android.intent.action.NEW_OUTGOING_CALL"))
		{
      if(GenericOnTouchListner.mediaPlayer!=null && GenericOnTouchListner.mediaPlayer.isPlaying())
			MainActivity.firePauseButtonTouch();
			
		}
		 if( action.equalsIgnoreCase("com.zenlelia.timesmusic.ramadan_songs.ACTION_PLAY"))
		    {
				    String strFrom=intent.getStringExtra("from");
					
					// Only broadcasts from the download notification play: details are looked up
					// by URL, and playback needs a live activity context.
					if(strFrom!=null && strFrom.equalsIgnoreCase("downloadNotification")){
				    String strUrl = intent.getStringExtra("song_url");
				    
				    String []data=CommonMethods.getSongDetails(strUrl,context);
				   
				    if(MainActivity.cContext!=null)
				    	MainActivity.PlaySong(data);
				    
					}
		    }
		 if( action.equalsIgnoreCase("com.zenlelia.timesmusic.ramadan_songs.ACTION_PLAY_SONGINFONOTI"))
		 {
			    
			    String strFrom=intent.getStringExtra("from");
				if(strFrom!=null)
				{
					if(strFrom.equalsIgnoreCase("songInfoNotification"))
				   {
				   // With a player object present, MainActivity is brought forward and the player
				   // drawer is opened.
				   if(GenericOnTouchListner.mediaPlayer!=null)
			       {
						   	Intent int1 = new Intent(MainActivity.cContext,MainActivity.class);
						   	MainActivity.cContext.startActivity(int1);
						   	
						   	MainActivity.mainPlayerDrawer.open();
			       }
				}
				}
		 }
		 else
		 {
		 // Everything from here to the end runs only when the action is not
		 // ACTION_PLAY_SONGINFONOTI, including the error alerts and CLEARNOTI below.
		 if( action.equalsIgnoreCase("com.zenlelia.timesmusic.ramadan_songs.ACTION_LOUNGE_PLAY_SONG"))
		 {
			 ReemParser reemParser = new ReemParser();
			 if(intent!=null)
			 {
				 String strGrid=intent.getStringExtra("grid");
				 // Without a grid extra the receiver returns before any thread starts, so nothing
				 // below runs for this broadcast.
				 if(strGrid==null)
					 return;
				 // The Handler binds to the receiving thread's Looper, so PlaySong runs back on
				 // it, while the network fetch and save run on the worker.
				 final Handler handler = new Handler();
				 new Thread(new Runnable() {
					 public void run() {
	            ArrayList<String[][]> arrItemRecord = reemParser
	    				.getPlainRecord(Constants.strBaseUrl+"Gateway/GatewayServlet?RS=BRTimes&RId=GETTRACKWITHGRID&m::p3="
	    						+ intent.getStringExtra("grid"), context);
	    			
	    			String[][] strSongDetails = reemParser.saveSongs(arrItemRecord, "banner",context);
	    			// A null result plays nothing; otherwise the first saved row is played.
	    			if(strSongDetails != null)
	    			{
	    				handler.post(new Runnable() {
	    					public void run() {
	    			MainActivity.PlaySong(strSongDetails[0]);
	    					}
	    				});
	    			}
					 }
				 }).start();
			 }
		 }
		 
		 if( action.equalsIgnoreCase("com.zenlelia.timesmusic.ramadan_songs.ACTION_PLAY_NOTIFICATION"))
		  {  	
				    Bundle b=intent.getExtras();
				    // A missing bundle or song array skips both playing and opening the drawer.
				    if(b!=null)
				    {
				    String arrSongDetails[] = b.getStringArray("noti_songDetails");
				    	if(arrSongDetails!=null){
				    		
							MainActivity.PlaySong(arrSongDetails);
							MainActivity.mainPlayerDrawer.open();
						   	
				    	}
				    	
				    }
		    }
		  
		
				if( action.equalsIgnoreCase("com.zenlelia.timesmusic.ramadan_songs.ACTION_OPEN_ALBUM"))
				    {
					String item_id=intent.getStringExtra("noti_item_id");
					if(item_id!=null)
					{
					}
				}
				
                if( action.equalsIgnoreCase("com.zenlelia.timesmusic.ramadan_songs.ACTION_UPGRADE"))
                {
                	 // The update URL is strBaseUrl followed by apkName.
                	 CommonMethods.UpdateApp(Constants.strBaseUrl+Constants.apkName,MainActivity.cContext);
                }
				
				if(action.equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
					System.out.println("PHONE LOCK");
				}
				
				if(action.equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
					System.out.println("PHONE UNLOCK");
				}
				
				// Each dirty entry has the form "index,type,programId". A worker fetches that list
				// and posts it back, and the handler swaps it into astrProgramListSong and drops
				// the entry. For example, "3,album,42" fetches type "album" with id "42", replaces
				// slot 3, then removes "3,album,42".
				if(action.equalsIgnoreCase(Constants.RELOAD)) {
					
					final Handler handler = new Handler(){
						@Override
						public void handleMessage(Message msg) {
							// Only arg1 == 1 marks a result. A null list or no network leaves the
							// entry dirty for the next RELOAD. An out-of-range slot skips the
							// replacement, but the entry is still removed.
							if(msg.arg1==1){
								if(msg.obj != null){
									if (Utilities.isNetworkAvailable(cContext)) {
										if(Constants.astrProgramListSong.size()>msg.arg2)
											Constants.astrProgramListSong.set(msg.arg2, (String[][]) msg.obj);
										// The entry is looked up by its string because earlier
										// messages may already have removed other entries and
										// shifted positions.
										int iIndex = Constants.arrDirtyProgramList.indexOf(msg.getData().getString("strItem"));
										if (iIndex != -1 && iIndex < Constants.arrDirtyProgramList.size())
											Constants.arrDirtyProgramList.remove(iIndex);									
									}
								}
							}
						}
					};
					
					// Handler messages run on this same thread, so no removal can happen while
					// this loop walks the list. Each entry needs at least three comma fields, or
					// arr[1] or arr[2] throws here.
					for (Iterator<String> dfIter = Constants.arrDirtyProgramList.iterator(); dfIter.hasNext();) {
						strItem = dfIter.next();
						final String arr[] = strItem.split(",");
						final String strListItemType = arr[1];
						final String strProgramid = arr[2];
						final String strEntry = strItem;
						
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								
								// The index is parsed on the worker, so a non-numeric first field
								// throws on that thread.
								int iCurrent = Integer.parseInt(arr[0]);
								ReemParser reemparser = new ReemParser();
								String[][] listItem=reemparser.getListItems(strListItemType, strProgramid, cContext);
								Message message=new Message();
								message.obj = listItem;
								message.arg1 = 1;
								message.arg2 = iCurrent;  
								message.getData().putString("strItem", strEntry);
								handler.sendMessage(message);							
							}
						}).start();
					}
				}
	
	
	// lLastTime is set only inside its zero check. The alert block therefore runs at most once per
	// instance, and REG_CONNECTIVITY and CLEARNOTI still need more than 5000 ms since that stamp.
	// Each alert also needs ERR_MSG_SHOWN to be false.
	lCurrentTime = new Date().getTime();
	long diff = lCurrentTime - lLastTime;
	// Check to prevent unwanted multi display
	if (diff > 5000) {
		if(lLastTime==0)
		{	
		if (action.equalsIgnoreCase(Constants.ERR_TIMEOUT) && !Constants.ERR_MSG_SHOWN) {
			// If msg is not shown 
			CommonMethods.openConnectionTimeoutAlert(context);

		}
		// For internal server error msg
		if (action.equalsIgnoreCase(Constants.ERR_SERVER) && !Constants.ERR_MSG_SHOWN && context != null) {
			CommonMethods.openInternalServerAlert(context);
			
		}
		// For Network alert msg
		if (action.equalsIgnoreCase(Constants.ERR_NETWORK) && !Constants.ERR_MSG_SHOWN) {	
			CommonMethods.openNetworkAlert(context);
		}
		 lLastTime = new Date().getTime();
		}

		if(action.equalsIgnoreCase("com.zenlelia.timesmusic.ramadan_songs.REG_CONNECTIVITY"))
		{
			String strFrom=intent.getStringExtra("from");
		}
		if( action.equalsIgnoreCase("com.zenlelia.timesmusic.ramadan_songs.CLEARNOTI"))
		{
			
			
			// With no live activity, the repeating alarm is cancelled through an identical
			// PendingIntent (same component, action and request code 0), and then the fixed
			// notification id is cancelled.
			if(MainActivity.cContext==null){
				AlarmManager service = (AlarmManager) context
				.getSystemService(context.ALARM_SERVICE);
				Intent i = new Intent(context,
						AudioPlayerBroadcastReceiver.class);
				i.setAction("com.zenlelia.timesmusic.ramadan_songs.CLEARNOTI");
				PendingIntent pending = PendingIntent
				.getBroadcast(context, 0, i,
						PendingIntent.FLAG_CANCEL_CURRENT);
				service.cancel(pending);
				
				Log.e("Cancelled now", "Cancelled the alarm");
				
				NotificationManager nm = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
				nm.cancel(1000000); 
			}
			
		}
	}
		 }
		}
	
}
}
