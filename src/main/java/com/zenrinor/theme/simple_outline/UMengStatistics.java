/*
 * Holds the event names passed to the analytics agent. Each value is its constant's name in lower
 * case, so a name seen in recorded data maps straight back to its constant. The launcher events
 * come first, then the preview events, then the error events.
 */
package com.zenrinor.theme.simple_outline;

/**
 * Event names recorded through the analytics agent.
 */
public class UMengStatistics {
	public static final String THEME_LAUNCHER_EXIST = "theme_launcher_exist";
	public static final String THEME_LAUNCHER_APPLY = "theme_launcher_apply";
	public static final String THEME_LAUNCHER_DOWNLOAD = "theme_launcher_download";
	public static final String THEME_LAUNCHER_DOWNLOAD_GP = "theme_launcher_download_gp";
	public static final String THEME_LAUNCHER_DOWNLOAD_LOCAL = "theme_launcher_download_local";
	public static final String THEME_LAUNCHER_DOWNLOADED = "theme_launcher_downloaded";
	public static final String THEME_LAUNCHER_INSTALL = "theme_launcher_install";
	public static final String THEME_PREVIEW_ZOOM = "theme_preview_zoom";
	public static final String THEME_PREVIEW_SLIDER = "theme_preview_slider";
	public static final String THEME_ERROR_NET = "theme_error_net";
	public static final String THEME_ERROR_SD = "theme_error_sd";
}
