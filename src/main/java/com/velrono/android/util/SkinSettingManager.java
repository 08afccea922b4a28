/*
 * Stores the skin type (MALE or FEMALE) and a click counter in default shared preferences, and
 * maps a source string to a theme id for the current type. getInstance creates one instance lazily
 * from the first context it is given. Reading or writing the skin type also copies it into
 * Const.GENDER. onTheme saves a changed type, gives the activity its new theme id and restarts it
 * so the theme applies. setCustomTitle replaces the action bar contents with the caller's view.
 */
package com.velrono.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import com.velrono.android.activity.AbstractMainTabActivity;

import java.util.HashMap;
import java.util.Map;

public class SkinSettingManager {
	/**
	 * getSkinThemeId has no case for NORMAL, so that type yields -1 like any unknown type.
	 */
	public static final int NORMAL = 3;
	public static final int MALE = 1;//男神点9.9
	public static final int FEMALE = 2;//女神点9.9
	public static final String FLAG = "nine_dot_nine"; 

	public static final String NINE_DOT_NINE_LOGIN = "nineDotnineLogin";
	public static final String NINE_DOT_NINE_ACCOUNT = "nineDotnineAccount";
	public static final String NINE_DOT_NINE_CLICK_COUNT = "click_count";
	
	public static final String NINE_DOT_NINE = "nineDotnine";
	public static final String NINE_DOT_NINE_THEME_ID = "themeId";
	public static final String NINE_DOT_NINE_THEME_TYPE = "themeType";
	private static final String NINE_DOT_NINE_SKIN_TYPE_KEY = "skin_type";
	
	/**
	 * Both maps start empty, and nothing here fills them.
	 */
	private Map<String, Integer> nineDotNineFemaleThemeMap;
	private Map<String, Integer> nineDotNineMaleThemeMap;
	private SharedPreferences skinSettingPreference;

	private Context mContext;
	private static SkinSettingManager skinManager;

	private SkinSettingManager(Context context) {
		mContext = context;
		skinSettingPreference = PreferenceManager.getDefaultSharedPreferences(mContext);
		
		initMaps();
	}

	private void initMaps() {
		nineDotNineFemaleThemeMap = new HashMap<String, Integer>();
		
		nineDotNineMaleThemeMap = new HashMap<String, Integer>();
	}

	/**
	 * Later calls return the first instance and ignore their context.
	 */
	public static SkinSettingManager getInstance(Context context) {
		if (skinManager == null) {
			skinManager = new SkinSettingManager(context);
		}
		return skinManager;
	}

	public int getSkinThemeId(String source) {
		if (!TextUtils.isEmpty(source)) {
			switch (getSkinType()) {
			case MALE:
				// A source with no entry, which is always the case while the maps are empty,
				// yields -1.
				return nineDotNineMaleThemeMap.containsKey(source) ? nineDotNineMaleThemeMap.get(source) : -1;
			case FEMALE:
				return nineDotNineFemaleThemeMap.containsKey(source) ? nineDotNineFemaleThemeMap.get(source) : -1;
			}
		}
		return -1;
	}
	
	public int getSkinType() {
		// A type that was never saved counts as FEMALE, and each read copies the value into
		// Const.GENDER.
		int skinType = skinSettingPreference.getInt(NINE_DOT_NINE_SKIN_TYPE_KEY, FEMALE);
		Const.GENDER = skinType;
		return skinType;
	}
	
	public int getClickCount() {
		int clickCount = skinSettingPreference.getInt(NINE_DOT_NINE_CLICK_COUNT, 0);
		return clickCount;
	}

	public void setClickCount( int count ) {
		SharedPreferences.Editor editor = skinSettingPreference.edit();
		editor.putInt( NINE_DOT_NINE_CLICK_COUNT, count );
	     // commit writes synchronously and blocks the caller until the preference is saved.
	     editor.commit();
	}
	
	public void setSkinType(int skinType) {
		Const.GENDER = skinType;
		SharedPreferences.Editor editor = skinSettingPreference.edit();
		editor.putInt(NINE_DOT_NINE_SKIN_TYPE_KEY, skinType);
	     editor.commit();
	}
	
	public void onTheme(AbstractMainTabActivity activity, int skinType, int originType, String source) {
		// Runs only when the type has changed and source is non-empty. The type is saved before
		// getSkinThemeId, so the id is looked up in the new type's map. Then the activity finishes
		// and a new instance of the same class starts.
		if (originType != skinType&& !TextUtils.isEmpty(source)) {
				setSkinType(skinType);
				activity.setThemeId(getSkinThemeId(source));
				activity.finish();
				activity.startActivity(new Intent(activity, activity.getClass()));
		}
	}

	public static void setCustomTitle(SherlockFragmentActivity activity, View titleView) {
		setCustomTitle(activity, titleView, -1);
	}

	/**
	 * Shows titleView as the whole action bar, on the background bgResId unless that is -1.
	 */
	public static void setCustomTitle(SherlockFragmentActivity activity, View titleView, int bgResId) {
		ActionBar bar = activity.getSupportActionBar();
		bar.setDisplayShowHomeEnabled(false);
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowCustomEnabled(true);
		bar.setCustomView(titleView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT));
		if (bgResId != -1) {
			bar.setBackgroundDrawable(activity.getResources().getDrawable(bgResId));
		}
		bar.show();
	}
}
