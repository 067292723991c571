/*
 * Keeps one app-wide SharedPreferences file behind a lazily created singleton. init() must run
 * with the Application before any put or get, because those methods use the prefs field it
 * assigns, and that field is null until then. Writes use apply(), which changes the in-memory
 * values at once and writes them to disk asynchronously.
 */
package com.xh.library.prefs;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单的SharedPreferences管理类
 */
public class PrefsManager {

	/* 默认的{@SharedPreferences}名称 */
	public static final String PREF_NAME = "com.xh.library.a.a";

	private static PrefsManager instance;

	private SharedPreferences prefs;

	/**
	 * 获取实例
	 */
	public static PrefsManager getInstance() {
		if (instance == null) {
			synchronized (PrefsManager.class) {
				if (instance == null) {
					instance = new PrefsManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 初始化，获取SharedPreferences对象，用{@value #PREF_NAME}作为SharedPreferences名称
	 * 
	 * @param application
	 *          上下文
	 */
	public static void init(Application application) {
		// Calling init again replaces the preferences object held by the shared instance.
		getInstance().prefs = application.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	protected PrefsManager() {
	}

	/**
	 * 保存一个整形值到SharedPreferences中
	 */
	public void putInt(String name, int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(name, value);
		editor.apply();
	}

	/**
	 * 从SharedPreferences中获取一个整形值
	 */
	public int getInt(String name, int defValue) {
		// Returns defValue when the key is absent; SharedPreferences throws ClassCastException if
		// the key holds a value of another type.
		return prefs.getInt(name, defValue);
	}

	/**
	 * 保存一个String到SharedPreferences中
	 */
	public void putString(String name, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(name, value);
		editor.apply();
	}

	/**
	 * 从SharedPreferences中获取一个String
	 */
	public String getString(String name, String defValue) {
		return prefs.getString(name, defValue);
	}
}
