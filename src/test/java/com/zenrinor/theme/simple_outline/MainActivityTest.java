/*
 * Drives MainActivity under Robolectric and checks that its theme-control button and popup follow
 * the launcher's state: not installed, installed and running or not, downloading, downloaded. Each
 * test builds a fresh activity through start(), which also drains the main looper. Most tests
 * first fake the system: packages through install, processes through setRunning, the store app
 * through checkActivities, and storage through ShadowEnvironment and ShadowStatFs. Download tests
 * use the real AbcDownloadService binder that setUp hands in. They then set the enqueued request's
 * status on the shadow DownloadManager and wait for the activity's timed refresh to notice it.
 */
package com.zenrinor.theme.simple_outline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenrinor.theme.cok_for_Indonesia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final String LAUNCHER = "com.zenrinor.launcher";
	private Application mApp;
	/**
	 * Replaced by every start() call, so it always controls the latest activity; the download test
	 * uses it to pause, stop and destroy that activity.
	 */
	private ActivityController<MainActivity> mController;

	@Before
	public void setUp() {
		mApp = RuntimeEnvironment.getApplication();
		// Android binds the download service for the activity; Robolectric is told which binder
		// to hand in.
		shadowOf(mApp).setComponentNameAndServiceForBindService(
				new ComponentName(mApp, AbcDownloadService.class),
				Robolectric.setupService(AbcDownloadService.class).onBind(null));
	}

	private MainActivity start() {
		mController = Robolectric.buildActivity(MainActivity.class).setup();
		// Runs the tasks posted to the main looper during setup before any assertion reads the
		// activity's state.
		idle(0);
		return mController.get();
	}

	private static void idle(long millis) {
		// Moves the paused main looper's clock forward by millis and runs whatever comes due; with
		// 0 it runs only the tasks already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The pager's pages in order of position, which is their order from left to right. */
	private static List<View> pages(ViewPager pager) {
		List<View> pages = new ArrayList<View>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			pages.add(pager.getChildAt(i));
		}
		// getChildAt order need not match page position, so the children are sorted by their left
		// edge; this only works after layout has placed them.
		Collections.sort(pages, Comparator.comparingInt(View::getLeft));
		return pages;
	}

	private void install(String pkgName) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkgName;
		// The shadow package manager then answers getPackageInfo for this name, and that lookup is
		// all LauncherUtils.getInstalledLauncherPkgName checks.
		shadowOf(mApp.getPackageManager()).installPackage(info);
	}

	private void setRunning(String processName) {
		// Replaces the whole running-process list with one process of this name;
		// LauncherUtils.isLauncherRunning matches processName against the installed launcher's
		// package.
		shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(
				Collections.singletonList(new RunningAppProcessInfo(processName, 1, null)));
	}

	private static String text(Button button) {
		return button.getText().toString();
	}

	private String string(int resId) {
		return mApp.getString(resId);
	}

	@Test
	public void startShowsThemeInfoThumbnailsAndFirstDotActive() {
		MainActivity activity = start();
		assertEquals(string(R.string.app_name),
				((TextView) activity.findViewById(R.id.tv_themeinfo_title)).getText().toString());
		assertEquals(string(R.string.app_name_des),
				((TextView) activity.findViewById(R.id.tv_themeinfo_des)).getText().toString());
		assertEquals(3, activity.mViewPager.getAdapter().getCount());
		List<View> pages = pages(activity.mViewPager);
		// Picasso loads images off the main thread, so the looper is idled in 250 ms steps, at
		// most 100 times (25 s), until the third page has a drawable.
		for (int i = 0; i < 100 && ((ImageView) pages.get(2)).getDrawable() == null; i++) {
			idle(250);
		}
		for (View page : pages) {
			assertNotNull(((ImageView) page).getDrawable());
		}
		assertEquals(3, activity.mPageIndicator.getChildCount());
		View first = activity.mPageIndicator.getChildAt(0);
		// The width is compared through dp2px so the check holds at whatever density the test runs
		// with.
		assertEquals(Utils.dp2px(activity, 8f), first.getLayoutParams().width);
		assertTrue(first.isEnabled());
		assertFalse(activity.mPageIndicator.getChildAt(1).isEnabled());
	}

	@Test
	public void swipeMakesSelectedDotActive() {
		MainActivity activity = start();
		// After page 2 is selected, only dot 2 may be enabled and 8 dp tall; dots 0 and 1 must be
		// disabled and 6 dp.
		activity.mViewPager.setCurrentItem(2);
		for (int i = 0; i < 3; i++) {
			View dot = activity.mPageIndicator.getChildAt(i);
			assertEquals(i == 2, dot.isEnabled());
			assertEquals(Utils.dp2px(activity, i == 2 ? 8f : 6f), dot.getLayoutParams().height);
		}
	}

	@Test
	public void tapThumbnailOpensZoomAtTappedPreview() {
		MainActivity activity = start();
		// On each page tap the page in view at the left: wide at items 0 and 2, narrow at 1.
		for (int item = 0; item < 3; item++) {
			// The page is set without animation, and idle(0) lets the pager lay out its pages
			// before pages() sorts them by position.
			activity.mViewPager.setCurrentItem(item, false);
			idle(0);
			pages(activity.mViewPager).get(item).performClick();
			Intent intent = shadowOf(mApp).getNextStartedActivity();
			assertEquals(item, intent.getIntExtra("currentItem", -1));
			// The intent captured from the tap is fed to the zoom activity, so the currentItem
			// extra is tested in both directions.
			ViewPagerZoomInActivity zoom = Robolectric.buildActivity(
					ViewPagerZoomInActivity.class, intent).setup().get();
			ViewPager pager = (ViewPager) ((ViewGroup) zoom.findViewById(android.R.id.content))
					.getChildAt(0);
			assertEquals(item, pager.getCurrentItem());
			assertEquals(3, pager.getAdapter().getCount());
			// Moving one page on, with 2 wrapping to 0, shows the zoom pager holds all three pages
			// and not only the one it opened at.
			pager.setCurrentItem((item + 1) % 3, false);
			assertEquals((item + 1) % 3, pager.getCurrentItem());
		}
		// The wide page 2 is also in view beside item 1.
		activity.mViewPager.setCurrentItem(1, false);
		idle(0);
		pages(activity.mViewPager).get(2).performClick();
		// Tapping a neighbouring page must report that page, not the pager's current item.
		assertEquals(2, shadowOf(mApp).getNextStartedActivity().getIntExtra("currentItem", -1));
	}

	@Test
	public void resumeReadsLauncherState() {
		install(LAUNCHER);
		setRunning(LAUNCHER);
		MainActivity activity = start();
		assertEquals(MainActivity.LAUNCHER_INSTALLED_AND_RUNNING, activity.mLauncherStatus);
		// mThemeControl is static, so it holds whichever button was stored last, here the one
		// belonging to this test's activity.
		assertEquals(string(R.string.control_status_apply), text(MainActivity.mThemeControl));

		// installed under an alternate name, whose process does not run
		shadowOf(mApp.getPackageManager()).deletePackage(LAUNCHER);
		// getInstalledLauncherPkgName checks the default name before the alternates, so the
		// default is deleted first to force the alternate path.
		install(LauncherConstants.THIRD_PART_ZENRINOR_PACKAGE_NAMES[1]);
		activity = start();
		assertEquals(MainActivity.LAUNCHER_INSTALLED_BUT_NOT_RUNNING, activity.mLauncherStatus);

		shadowOf(mApp.getPackageManager()).deletePackage(
				LauncherConstants.THIRD_PART_ZENRINOR_PACKAGE_NAMES[1]);
		activity = start();
		// The state is read only after 100 ms of looper time, so any work the activity delays
		// after finding nothing installed has run.
		idle(100);
		assertEquals(MainActivity.LAUNCHER_NOT_INSTALLED, activity.mLauncherStatus);
	}

	@Test
	public void applyStartsLauncherAndSendsApplyBroadcast() {
		install(LAUNCHER);
		start();
		// With the launcher installed but not running, one tap must both start its home activity
		// and broadcast the apply request.
		MainActivity.mThemeControl.performClick();
		Intent started = shadowOf(mApp).getNextStartedActivity();
		// startLauncher takes the package from getInstalledLauncherPkgName, which is the default
		// name here.
		assertEquals(LAUNCHER, started.getPackage());
		assertTrue(started.hasCategory(Intent.CATEGORY_HOME));
		Intent broadcast = shadowOf(mApp).getBroadcastIntents().get(0);
		assertEquals(LauncherConstants.ACTION_APPLY_THEME, broadcast.getAction());
		assertEquals(mApp.getPackageName(),
				broadcast.getStringExtra(LauncherConstants.EXTRA_THEME_PACKAGE_NAME));
	}

	private void sendPackageBroadcast(String action, String pkgName) {
		// A package-scheme data URI carries the name, as it does in the system's package
		// broadcasts; idle(100) lets the activity react before the assertions.
		mApp.sendBroadcast(new Intent(action, Uri.parse("package:" + pkgName)));
		idle(100);
	}

	@Test
	public void packageBroadcastsUpdateLauncherState() {
		MainActivity activity = start();
		idle(100);
		sendPackageBroadcast(Intent.ACTION_PACKAGE_ADDED, LAUNCHER);
		assertEquals(MainActivity.LAUNCHER_INSTALLED_BUT_NOT_RUNNING, activity.mLauncherStatus);
		sendPackageBroadcast(Intent.ACTION_PACKAGE_REMOVED, LAUNCHER);
		assertEquals(MainActivity.LAUNCHER_NOT_INSTALLED, activity.mLauncherStatus);
		sendPackageBroadcast(Intent.ACTION_PACKAGE_ADDED,
				LauncherConstants.THIRD_PART_ZENRINOR_PACKAGE_NAMES[1]);
		assertEquals(MainActivity.LAUNCHER_INSTALLED_BUT_NOT_RUNNING, activity.mLauncherStatus);
		sendPackageBroadcast(Intent.ACTION_PACKAGE_REMOVED,
				LauncherConstants.THIRD_PART_ZENRINOR_PACKAGE_NAMES[1]);
		assertEquals(MainActivity.LAUNCHER_NOT_INSTALLED, activity.mLauncherStatus);
		// A package that is neither the default nor an alternate launcher name must leave the
		// state at not installed.
		sendPackageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.other");
		assertEquals(MainActivity.LAUNCHER_NOT_INSTALLED, activity.mLauncherStatus);
	}

	/** With no launcher installed, taps the button, which opens the popup. */
	private PopupWindow openPopup() {
		// Idling first lets the activity settle on the not-installed state, which makes the tap
		// open the popup instead of applying the theme.
		idle(100);
		MainActivity.mThemeControl.performClick();
		return shadowOf(mApp).getLatestPopupWindow();
	}

	private static Button downloadButton(PopupWindow popup) {
		return (Button) popup.getContentView().findViewById(R.id.btn_big_control);
	}

	private static String readApplyFlag() throws Exception {
		// The flag file under the external storage root holds this theme's package name; the store
		// and install taps are expected to write it.
		return new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
				"zenrinor/theme_apply.txt").toPath()));
	}

	@Test
	public void tapWithoutLauncherShowsPopup() {
		start();
		PopupWindow popup = openPopup();
		assertTrue(popup.isShowing());
		assertEquals(string(R.string.desktop_recommend), ((TextView) popup.getContentView()
				.findViewById(R.id.tv_biginfo_des)).getText().toString());
		assertEquals(string(R.string.click_download), text(downloadButton(popup)));
	}

	@Test
	public void downloadWithStoreOpensStorePage() throws Exception {
		start();
		PopupWindow popup = openPopup();
		downloadButton(popup).performClick();
		// The store path writes the flag before it leaves the app.
		assertEquals(mApp.getPackageName(), readApplyFlag());
		Intent intent = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("com.android.vending", intent.getPackage());
		Uri uri = intent.getData();
		// The id parameter must name the launcher's default package, and the referrer must carry
		// the theme's source and content tags.
		assertEquals(LAUNCHER, uri.getQueryParameter("id"));
		assertEquals("utm_source=theme&utm_content=cok_for_Indonesia",
				uri.getQueryParameter("referrer"));
		assertFalse(popup.isShowing());
	}

	@Test
	public void downloadBeforeServiceIsBoundKeepsPopupOpen() {
		// The service is bound but its binder has not been handed in yet.
		shadowOf(mApp).setComponentNameAndServiceForBindService(
				new ComponentName(mApp, AbcDownloadService.class), null);
		start();
		PopupWindow popup = openPopup();
		downloadButton(popup).performClick();
		// Without a binder the tap does nothing: the popup stays open and no activity starts.
		assertTrue(popup.isShowing());
		assertNull(shadowOf(mApp).getNextStartedActivity());
	}

	/** Without the store app and with external storage mounted, taps download. */
	private MainActivity tapDownloadWithoutStore() {
		// With checkActivities on, startActivity throws for intents that no activity resolves, so
		// the store intent fails and the direct download is used. It is switched off after the tap
		// so later intents are recorded without a resolving activity.
		shadowOf(mApp).checkActivities(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity activity = start();
		downloadButton(openPopup()).performClick();
		shadowOf(mApp).checkActivities(false);
		return activity;
	}

	/** As tapDownloadWithoutStore, with a network and enough free space: the download starts. */
	private MainActivity startDownload() {
		// Gives the storage root 4096 total, free and available blocks; at the shadow's 4096-byte
		// block size that is 16 MiB available. Without this registration, tapDownloadWithoutStore
		// alone ends in the missing-space toast.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4096, 4096, 4096);
		return tapDownloadWithoutStore();
	}

	private DownloadManager downloadManager() {
		return (DownloadManager) mApp.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/** The enqueued download's request. */
	private DownloadManager.Request enqueued() {
		// An unfiltered query returns every download; these tests enqueue only one, so the first
		// row is that download.
		Cursor cursor = downloadManager().query(new DownloadManager.Query());
		cursor.moveToFirst();
		return shadowOf(downloadManager()).getRequest(
				cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
	}

	/** Sets the status of the only download and waits for the status timer's refresh. */
	private void finishDownload(MainActivity activity, int status) throws Exception {
		shadowOf(enqueued()).setStatus(status);
		// Up to 100 rounds of a 20 ms real sleep plus a looper drain, about 2 s in all, wait for
		// the state to leave downloading; if it never leaves, the caller's assertions fail.
		for (int i = 0; i < 100 && activity.mLauncherStatus == MainActivity.LAUNCHER_DOWNLOADING; i++) {
			Thread.sleep(20);
			idle(0);
		}
	}

	@Test
	public void downloadWithoutStoreEnqueuesLauncher() throws Exception {
		MainActivity activity = startDownload();
		assertEquals(MainActivity.LAUNCHER_DOWNLOADING, activity.mLauncherStatus);
		assertEquals(string(R.string.control_status_downloading), text(MainActivity.mThemeControl));
		assertEquals(1, shadowOf(downloadManager()).getRequestCount());
		assertEquals(ThemeInfo.downloadUrl, shadowOf(enqueued())
				.getUri().toString());
		PopupWindow popup = shadowOf(mApp).getLatestPopupWindow();
		// A second tap while downloading must reuse the same popup and must not enqueue another
		// request.
		MainActivity.mThemeControl.performClick();
		assertEquals(popup, shadowOf(mApp).getLatestPopupWindow());
		assertEquals(1, shadowOf(downloadManager()).getRequestCount());

		// Once the activity is gone, no status refresh (UPDATE_THEME_CONTROL_UI) is left to run.
		mController.pause().stop().destroy();
		// The real sleep gives any pending timer time to post before the test checks that message
		// 1001 is absent from the handler's queue.
		Thread.sleep(400);
		assertFalse(activity.mHandler.hasMessages(1001));
	}

	@Test
	public void downloadWithoutStoreReportsMissingSpaceOrNetwork() {
		tapDownloadWithoutStore();
		// With no stats registered, the space check fails first, so the space toast appears rather
		// than the network one.
		assertEquals(string(R.string.isAvailableMemorySize), ShadowToast.getTextOfLatestToast());

		shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		startDownload();
		assertEquals(string(R.string.isNetwork), ShadowToast.getTextOfLatestToast());
		assertEquals(string(R.string.control_status_apply), text(MainActivity.mThemeControl));
		assertEquals(0, shadowOf(downloadManager()).getRequestCount());
	}

	@Test
	public void failedDownloadOffersRetry() throws Exception {
		MainActivity activity = startDownload();
		finishDownload(activity, DownloadManager.STATUS_FAILED);
		// A failed download returns the state to not installed, so the next tap starts the
		// download flow again.
		assertEquals(MainActivity.LAUNCHER_NOT_INSTALLED, activity.mLauncherStatus);
		assertEquals("Retry", text(MainActivity.mThemeControl));
	}

	@Test
	public void finishedDownloadInstallsLauncher() throws Exception {
		MainActivity activity = startDownload();
		finishDownload(activity, DownloadManager.STATUS_SUCCESSFUL);
		assertEquals(MainActivity.LAUNCHER_DOWNLOADED_BUT_NOT_INSTALLED, activity.mLauncherStatus);
		assertEquals(string(R.string.control_status_install), text(MainActivity.mThemeControl));

		// Deleting the flag shows that the install tap writes it again, independent of the earlier
		// download tap.
		new File(Environment.getExternalStorageDirectory(), "zenrinor/theme_apply.txt").delete();
		MainActivity.mThemeControl.performClick();
		assertEquals(mApp.getPackageName(), readApplyFlag());
		Intent intent = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The install intent must view the downloaded file as an APK under the same file name that
		// AbcDownloadService gives as its destination.
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertTrue(intent.getData().getPath().endsWith("zenrinor_launcher.apk"));
	}
}
