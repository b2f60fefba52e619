/*
 * Builds the theme's preview list and keeps an apply marker on external storage. getThemeInfo
 * resolves up to five preview drawables through string resources. activeApplyThemeFlag writes the
 * package name into a text file, and inActiveApplyThemeFlag deletes that file and stores false
 * under a preference key.
 */
package com.zenrinor.theme.simple_outline;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ThemeUtils {
	
	/**
	 * Preferences file and key that inActiveApplyThemeFlag sets to false.
	 */
	public static final String APPLY_THEME_PREF = "theme";
	public static final String KEY_APPLY_CURRENT_THEME = "apply_current_theme";
	
	private static final String TAG = "ThemeUtils";
	/**
	 * The marker file is theme_apply.txt inside the zenrinor/ folder on external storage, and both
	 * flag methods use this path.
	 */
	private static final String APP_THEME_APPLY_FILE = "theme_apply.txt";
	private static final String APP_THEME_APPLY_DIR = "zenrinor/";

	/**
	 * Mark current theme apply status, set current theme is applied.
	 */
	public static void activeApplyThemeFlag(Context ctx){
		// Creates the folder when needed. Errors below are printed, not thrown, so callers go on
		// whether or not the file was written.
		File fileDir = new File(Environment.getExternalStorageDirectory(),
				APP_THEME_APPLY_DIR);
		Log.d(TAG, "fileDir:"+fileDir);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		FileOutputStream fos = null;
		try {
			// FileOutputStream truncates the file, so it holds only the latest package name.
			File filePre = new File(fileDir, APP_THEME_APPLY_FILE);
			// get current theme file.
			fos = new FileOutputStream(filePre);
			// save theme package name to file.
			String pkgName = ctx.getPackageName();
			// getBytes uses the platform default charset, which is UTF-8 on Android.
			fos.write(pkgName.getBytes());
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * Build theme info
	 * Apply previews images to ViewPage
	 */
	public static ThemeInfo getThemeInfo(Context ctx) {
		// For i from 1 to 5, looks up the string theme_preview_i and uses its value as a drawable
		// name. A missing string or drawable (id 0) skips that slot, so with only slots 1 and 3
		// valid the list holds two ids, in slot order.
		ThemeInfo themeInfo = new ThemeInfo();
		ArrayList<Integer> previews = new ArrayList<Integer>();
		for (int i = 1; i <= 5; i++) {
			String stringResName = "theme_preview_" + i;
			String pkgName = ctx.getPackageName();
			int id = ctx.getResources().getIdentifier(stringResName, "string",
					pkgName);
			if (id != 0) {
				String string = ctx.getString(id);
				int drawableId = ctx.getResources().getIdentifier(string,
						"drawable", pkgName);
				if (drawableId != 0) {
					previews.add(drawableId);
				}
			}
		}
		themeInfo.setPreviews(previews);
		return themeInfo;
	}

	
	/**
	 * Mark current theme is not applied.
	 */
	public static void inActiveApplyThemeFlag(Context ctx){
		// Deletes the file that activeApplyThemeFlag writes, and clears a preference key.
		new File(new File(Environment.getExternalStorageDirectory(), APP_THEME_APPLY_DIR),
				APP_THEME_APPLY_FILE).delete();
		// commit writes synchronously and returns whether it succeeded.
		SharedPreferences pref = ctx.getSharedPreferences(APPLY_THEME_PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(KEY_APPLY_CURRENT_THEME, false);
		editor.commit();
		
	}
}
