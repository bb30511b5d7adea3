/*
 * Keeps one process-wide wrapper around the private SharedPreferences file named profile. init
 * records the first context and opens the file once, and later calls leave both unchanged. Every
 * getter, and remove, opens the file on demand from the application context. The put methods use
 * it directly, so a write needs init or an earlier read first. Writes use commit, which blocks
 * until the value is stored.
 */
package com.sylato.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sylato.UbiaApplication;

public class PreferenceStore {

	/**
	 * synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized PreferenceStore getInstance() {
		if (instance == null) {
			instance = new PreferenceStore();
		}
		return instance;
	}

	public void init(Context context) {
		if (this.context == null) {
			this.context = context;
		}

		if (preferences == null) {
			preferences = context.getSharedPreferences("profile", Context.MODE_PRIVATE);
		}
	}

	// 保存String
	public void putString(String k, String v) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(k, v);
		// commit writes synchronously on the caller's thread, and its success result is discarded.
		editor.commit();
	}

	// 保存long
	public void putLong(String k, long v) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(k, v);
		editor.commit();
	}

	// 保存int
	public void putInt(String k, int v) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(k, v);
		editor.commit();
	}

	// 保存boolean
	public void putBoolean(String k, boolean v) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(k, v);
		editor.commit();
	}

	 // 获取String
	public String getString(String key) {
		if(preferences==null){
			init(UbiaApplication.getInstance().getApplicationContext());
		}
		// Only this getter has an empty-string fallback when preferences is still null.
		return preferences == null ? "" : preferences.getString(key, "");
	}

	// 获取String
	public String getStringWithDefault(String key, String defaultValue) {
		if(preferences==null){
			init(UbiaApplication.getInstance().getApplicationContext());
		}
		return preferences.getString(key, defaultValue);
	}

	// 获取long
	public long getLong(String key) {
		if(preferences==null){
			init(UbiaApplication.getInstance().getApplicationContext());
		}
		// A missing key reads as 0 here and in getInt; use getIntWithDefault when 0 is a valid
		// stored value.
		return preferences.getLong(key, 0L);
	}

	// 获取int
	public int getInt(String key) {
		if(preferences==null){
			init(UbiaApplication.getInstance().getApplicationContext());
		}
		return preferences.getInt(key, 0);
	}

	// 获取int
	public int getIntWithDefault(String key, int defaultValue) {
		if(preferences==null){
			init(UbiaApplication.getInstance().getApplicationContext());
		}
		return preferences.getInt(key, defaultValue);
	}

	// 获取boolean
	public boolean getBoolean(String key) {
		if(preferences==null){
			init(UbiaApplication.getInstance().getApplicationContext());
		}
		return preferences.getBoolean(key, false);
	}

	// 获取boolean
	public boolean getBooleanWithDefault(String key, boolean defaultValue) {
		if(preferences==null){
			init(UbiaApplication.getInstance().getApplicationContext());
		}
		return preferences.getBoolean(key, defaultValue);
	}

	public void remove(String key){
		if(preferences==null){
			init(UbiaApplication.getInstance().getApplicationContext());
		}
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(key);
		editor.commit();
	}

	private PreferenceStore(){}


	private SharedPreferences preferences;
	private static PreferenceStore instance;
	private Context context;

}
