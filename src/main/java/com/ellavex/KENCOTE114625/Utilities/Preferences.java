/*
 * Reads and writes the app ID, username, clear-cache flag and per-notification states in the
 * default SharedPreferences. The constructor loads the first three at once, but notification
 * states stay empty until loadNotifications is called. Each save method writes only its own group
 * of keys. The class takes its context from MyApplication, so it must be built after the
 * application's onCreate.
 */
package com.ellavex.KENCOTE114625.Utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Iterator;

public class Preferences {
	private String AppID;
	private String Username;
	private boolean ClearCache;
	
	private String SaveNotificationState;
	/**
	 * Maps each notification ID to its state text; getNotificationState returns null for an ID
	 * that was never set or loaded.
	 */
	private HashMap<String, String> NotificationState;
	
	private SharedPreferences mPrefs;
	private Context appContext;
	
	public Preferences()
	{
		AppID = "";
		Username = "";
		ClearCache = false;
		SaveNotificationState = "";
		NotificationState = new HashMap<String, String>();
		
		appContext = MyApplication.getAppContext();
		mPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		loadPreferences();
	}
	
	public void loadNotifications()
	{
		SaveNotificationState = mPrefs.getString("SaveNotificationState", "");
		processNotificationState();
	}
	
	public void saveNotifications()
	{
		SharedPreferences.Editor ed = mPrefs.edit();
		ed.putString("SaveNotificationState", serializeNotificationState());
		ed.commit();
	}	
	
	private void loadPreferences()
	{
		AppID = mPrefs.getString("AppID", "");
		Username = mPrefs.getString("Username", "");
		ClearCache = mPrefs.getBoolean("ClearCache", false);
	}
	
	public void savePreferences()
	{
		SharedPreferences.Editor ed = mPrefs.edit();
		ed.putString("AppID", AppID);
		ed.putString("Username", Username);
		ed.putBoolean("ClearCache", ClearCache);
		ed.commit();
	}

	public String getNotificationState(String NotificationID)
	{	
		return NotificationState.get(NotificationID);
	}
	
	public void setNotificationState(String NotificationID, String State)
	{	
		NotificationState.put(NotificationID, State);
	}	
	
	public void setAppID(String appID) {
		AppID = appID;
	}
	
	public String getUsername() {
		return Username;
	}
	
	public void setUsername(String username) {
		Username = username;
	}
	
	public String getAppID() {
		return AppID;
	}
	
	public void setClearCache(boolean clearCache) {
		ClearCache = clearCache;
	}
	
	public boolean isClearCache() {
		return ClearCache;
	}

	// Stored as "id,state:id,state:..."
	private void processNotificationState()
	{
		String[] notifications;
		String[] notification_info;
		if(SaveNotificationState.length() >= 1)
		{
			// Entries are merged into the existing map without clearing it, so a repeated ID keeps
			// its later state. For example, "7,read:9,new" maps 7 to read and 9 to new. Each entry
			// must contain a comma, or notification_info[1] throws ArrayIndexOutOfBoundsException.
			notifications = SaveNotificationState .split(":");
			for(String n : notifications)
			{
				notification_info = n.split(",");
				NotificationState.put(notification_info[0], notification_info[1]);
			}
		}
	}
	
	private String serializeNotificationState()
	{
		String notification = "";
		String val;
		Iterator<String> i = NotificationState.keySet().iterator();
		
		while(i.hasNext())
		{
			String key = i.next();
			val = NotificationState.get(key);
			// HashMap iteration order is unspecified, so the saved order of entries can vary; a
			// null state is written as the text null.
			notification += key + "," + val + ":";
		}
		
		// Drops the trailing colon, so {7: read} goes from "7,read:" to "7,read"; an empty map
		// yields an empty string.
		if(notification .length() > 1)
		{
			notification = notification.substring(0, notification.length() - 1);
		}
		return notification;
	}
}
