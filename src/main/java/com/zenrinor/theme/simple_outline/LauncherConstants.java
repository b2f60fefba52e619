package com.zenrinor.theme.simple_outline;

public class LauncherConstants {
	// Default package of the launcher, the id in ThemeInfo.gpUrl
	public static final String ZENRINOR_PACKAGE_NAME = "com.zenrinor.launcher";
	// Other package names the launcher is also published under
	public static final String[] THIRD_PART_ZENRINOR_PACKAGE_NAMES = {
			"com.zenrinor.launcher.pro", "com.zenrinor.launcher.lite" };
	// Broadcast asking the launcher to apply a theme, and its extra naming the theme's package
	public static final String ACTION_APPLY_THEME = "com.zenrinor.launcher.action.APPLY_THEME";
	public static final String EXTRA_THEME_PACKAGE_NAME = "theme_package_name";
}
