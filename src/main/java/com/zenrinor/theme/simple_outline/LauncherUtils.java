package com.zenrinor.theme.simple_outline;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LauncherUtils {

	/**
	 * The launcher's default package name, whether it is installed or not.
	 */
	public static String getZenriNorPkgName(Context ctx) {
		return LauncherConstants.ZENRINOR_PACKAGE_NAME;
	}

	/**
	 * The installed launcher's package: the default one first, then the alternate ones; null
	 * when none is installed.
	 */
	static String getInstalledLauncherPkgName(Context ctx) {
		List<String> pkgNames = new ArrayList<String>();
		pkgNames.add(getZenriNorPkgName(ctx));
		pkgNames.addAll(Arrays.asList(LauncherConstants.THIRD_PART_ZENRINOR_PACKAGE_NAMES));
		for (String pkgName : pkgNames) {
			try {
				ctx.getPackageManager().getPackageInfo(pkgName, 0);
				return pkgName;
			} catch (PackageManager.NameNotFoundException e) {
				// not installed under this name
			}
		}
		return null;
	}

	public static boolean isLauncherInstalled(Context ctx) {
		return getInstalledLauncherPkgName(ctx) != null;
	}

	/**
	 * True when a process of the installed launcher is running.
	 */
	public static boolean isLauncherRunning(Context ctx) {
		String pkgName = getInstalledLauncherPkgName(ctx);
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (pkgName == null || processes == null) {
			return false;
		}
		for (RunningAppProcessInfo process : processes) {
			if (pkgName.equals(process.processName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts the installed launcher's home screen.
	 */
	public static void startLauncher(Context ctx) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setPackage(getInstalledLauncherPkgName(ctx));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	/**
	 * Asks the installed launcher to apply this theme, named by this app's package.
	 */
	public static void sendApplyThemeBroadcast(Context ctx) {
		Intent intent = new Intent(LauncherConstants.ACTION_APPLY_THEME);
		intent.setPackage(getInstalledLauncherPkgName(ctx));
		intent.putExtra(LauncherConstants.EXTRA_THEME_PACKAGE_NAME, ctx.getPackageName());
		ctx.sendBroadcast(intent);
	}
}
