package com.zenrinor.theme.simple_outline;

import java.util.ArrayList;

public class ThemeInfo {
	//You should change download link, google play link and theme name
	private ArrayList mPreviews;
	//URL
    public static String gpUrl = "https://play.google.com/store/apps/details?id=com.zenrinor.launcher";
	//Direct download link of the launcher's APK, used where the store app is missing
	public static String downloadUrl = "https://www.zenrinor.com/download/zenrinor_launcher.apk";
	
	public ArrayList getPreviews() {
		return mPreviews;
	}
	public void setPreviews(ArrayList previews) {
		this.mPreviews = previews;
	}
}
