/*
 * Shows the theme's preview images in a swipeable pager with dot indicators, and drives one
 * control button whose action depends on a launcher status code. The status is re-read through
 * LauncherUtils on every resume and updated by package add and remove broadcasts, and
 * setLauncherStatus keeps the button label in step with it. When the launcher is missing, a popup
 * first tries the Play Store app and falls back to a download through the bound
 * AbcDownloadService. A Timer posts refresh messages to a main-thread Handler, which polls the
 * binder for a failure or a finished file and moves the status on.
 */
package com.zenrinor.theme.simple_outline;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zenrinor.theme.cok_for_Indonesia.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class MainActivity extends Activity {
	/**
	 * Launcher status codes held in mLauncherStatus; the click handler and setLauncherStatus both
	 * switch on them, so a new code needs a case in each.
	 */
	public static final int LAUNCHER_INSTALLED_AND_RUNNING = 0;
	public static final int LAUNCHER_INSTALLED_BUT_NOT_RUNNING = 1;
	public static final int LAUNCHER_NOT_INSTALLED = 2;
	public static final int LAUNCHER_DOWNLOADING = 3;
	public static final int LAUNCHER_DOWNLOADED_BUT_NOT_INSTALLED = 4;
	private static final String TAG = "MainActivity";
	/**
	 * Message code for the status refresh; onDestroy removes pending messages by this code.
	 */
	private static final int UPDATE_THEME_CONTROL_UI = 1001;
	// current launcher status
	int mLauncherStatus = LAUNCHER_INSTALLED_AND_RUNNING;
	/**
	 * Filled in onCreate with the installed codes (0, 1) and the not-installed codes (2, 3, 4).
	 */
	public List mLauncherInstalledStatus;
	public List mLauncherUninstalledStatus;

	// UI Variables
	LinearLayout mPageIndicator;
	ViewPager mViewPager;
	/**
	 * Its label is written by setLauncherStatus, by the popup's download handler and by the
	 * Handler's failure path.
	 */
	static Button mThemeControl;
	private TextView mThemeTitle;
	/**
	 * Style arguments for setPageIndicatorStatus: active dots are 8dp and enabled, inactive dots
	 * are 6dp and disabled.
	 */
	private final int PAGEINDICATOR_ACTIVE = 0;
	private final int PAGEINDICATOR_UNACTIVE = 1;
	/**
	 * Index of the last selected page, so that onPageSelected can disable the old dot.
	 */
	int mPrePosition = 0;

	// thumbnail view
	private ArrayList thumbnailViews;

	// Object
	private ViewPagerAdapter mAdapter;
	/**
	 * Read once in onCreate; setupViews builds one page and one dot for each preview entry.
	 */
	private ThemeInfo mThemeInfo;

	// Download and UI service
	AbcDownloadService.DownloadBinder mBinder;

	// popupwindow
	private static Button mClickDownload;
	
	/**
	 * The binding is asynchronous, so mBinder stays null until conn is called back; until then the
	 * popup's download button returns without doing anything.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Must be set before setupViews, which sizes the pager and the dot row from this preview
		// list.
		mThemeInfo = ThemeUtils.getThemeInfo(this);
		// Bind download service
		bindService(new Intent(this, AbcDownloadService.class), conn,
				Context.BIND_AUTO_CREATE);
		// init statused
		mLauncherInstalledStatus = Arrays.asList(
				LAUNCHER_INSTALLED_AND_RUNNING, LAUNCHER_INSTALLED_BUT_NOT_RUNNING);
		mLauncherUninstalledStatus = Arrays.asList(LAUNCHER_NOT_INSTALLED,
				LAUNCHER_DOWNLOADING, LAUNCHER_DOWNLOADED_BUT_NOT_INSTALLED);
		setupViews();
	}
	/**
	 * Service Connection
	 */
	private ServiceConnection conn = new ServiceConnection() {
		// Keeps the binder for the popup's download path and for the Handler's polling.
		public void onServiceConnected(ComponentName name, IBinder service) {
			mBinder = (AbcDownloadService.DownloadBinder) service;
		}
		public void onServiceDisconnected(ComponentName name) {
		}
	};
	/**
	 * Called from onResume when no binder has arrived yet; it reuses conn, so a later connection
	 * fills mBinder the same way.
	 */
	private void bindDownloadService() {
		Intent intent = new Intent(this, AbcDownloadService.class);
		bindService(intent, conn, BIND_AUTO_CREATE);
	}
	@Override
	protected void onDestroy() {
		// Stops the status refreshes, which would otherwise keep running for the dead activity.
		mTimer.cancel();
		mHandler.removeMessages(UPDATE_THEME_CONTROL_UI);
		unbindService(conn);
		super.onDestroy();
	}
	/**
	 * Unregisters the receiver that onResume registered, so each pause is matched to one resume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}
	/**
	 * Builds a fresh receiver and filter on every resume, then re-reads the launcher status,
	 * because the launcher may have been installed, removed or started while the activity was
	 * paused.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (mBinder == null) {
			bindDownloadService();
		}
		initReceiver();
		registerReceiver(mReceiver, mIntentFilter);
		initLauncherStatus();
	}
	/**
	 * Init theme launcher status.
	 */
	private void initLauncherStatus() {
		// Check Launcher Status
		if (LauncherUtils.isLauncherInstalled(this)) {
			MobclickAgent.onEvent(this, UMengStatistics.THEME_LAUNCHER_EXIST, "true");
			if (!LauncherUtils.isLauncherRunning(this)) {
				// Launcher is installed but not running
				setLauncherStatus(LAUNCHER_INSTALLED_BUT_NOT_RUNNING);
			}else {
				setLauncherStatus(LAUNCHER_INSTALLED_AND_RUNNING);
			}
		} else {
			MobclickAgent.onEvent(this, UMengStatistics.THEME_LAUNCHER_EXIST, "false");
			// The not-installed status is applied 100 ms later through the Handler, not at once.
			startFirstCheck();
		}
	}
	private BroadcastReceiver mReceiver;
	private IntentFilter mIntentFilter;
	/**
	 * Pre register receiver
	 */
	private void initReceiver() {
		mReceiver = new PackageUpdateReceiver();
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		mIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: URI, so the filter must name that scheme or it
		// matches none of them.
		mIntentFilter.addDataScheme("package");
	}
	/**
	 * Check Launcher Status Reciever.
	 */
	class PackageUpdateReceiver extends BroadcastReceiver {
		/**
		 * Compares the changed package with the default launcher package from LauncherUtils, then
		 * with each name in the third-party list in LauncherConstants. An add sets
		 * installed-but-not-running, a removal schedules the delayed not-installed status, and any
		 * other package is ignored.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			Uri data = intent.getData();
			if (data == null) {
				return;
			}
			// For a package:<name> URI, the scheme-specific part is the package name.
			String pkgName = intent.getData().getEncodedSchemeSpecificPart();
			String action = intent.getAction();
			String defaultPkgName = LauncherUtils
					.getZenriNorPkgName(MainActivity.this);
			// zenrinor
			if (defaultPkgName != null && defaultPkgName.equals(pkgName)) {
				if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
					setLauncherStatus(LAUNCHER_INSTALLED_BUT_NOT_RUNNING);
				} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
					startFirstCheck();
				}
			} else {
				for (String launcherPkgName : LauncherConstants.THIRD_PART_ZENRINOR_PACKAGE_NAMES) {
					if (launcherPkgName.equals(pkgName)) {
						if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
							setLauncherStatus(LAUNCHER_INSTALLED_BUT_NOT_RUNNING);
						} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
							startFirstCheck();
						}
						break;
					}
				}
			}
		}
	}
	/**
	 * Opens the installer on the file that the service reports as downloaded, and does nothing
	 * when that is null. It is called only in the downloaded state, which the Handler sets after
	 * reading mBinder, so mBinder is set by then.
	 */
	final void redirectToInstallPage() {
		Uri downloadedFileUri = mBinder.getUriForDownloadedFile();
		if (downloadedFileUri != null) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The APK MIME type makes this view intent resolve to the system package installer.
			i.setDataAndType(downloadedFileUri,
					"application/vnd.android.package-archive");
			startActivity(i);
		}
	}
	/**
	 * Resizes the dot by writing into its existing layout params. A style other than the two
	 * constants changes nothing, and index must be a child of mPageIndicator.
	 */
	final void setPageIndicatorStatus(int index, int style) {
		View indicator = mPageIndicator.getChildAt(index);
		if (style == PAGEINDICATOR_ACTIVE) {
			indicator.getLayoutParams().width = Utils.dp2px(this, 8f);
			indicator.getLayoutParams().height = Utils.dp2px(this, 8f);
			indicator.setEnabled(true);
		}
		if (style == PAGEINDICATOR_UNACTIVE) {
			indicator.getLayoutParams().width = Utils.dp2px(this, 6f);
			indicator.getLayoutParams().height = Utils.dp2px(this, 6f);
			indicator.setEnabled(false);
		}
	}
	/**
	 * Wires the control button, builds one ImageView page and one dot per preview, then attaches
	 * the adapter and a listener that keeps the dots in step with the selected page.
	 */
	private void setupViews() {
		// find views from layout
		mPageIndicator = (LinearLayout) findViewById(R.id.ll_pageindicators);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mThemeControl = (Button) findViewById(R.id.tv_theme_control);
		mThemeTitle = (TextView) findViewById(R.id.tv_themeinfo_title);
		TextView themeDes = (TextView) findViewById(R.id.tv_themeinfo_des);
		// set text
		themeDes.setText(R.string.app_name_des);
		mThemeTitle.setText(R.string.app_name);
		// TODO need to recognize launcher status to set text
		mThemeControl.setText(R.string.control_status_apply);
		// The action is chosen from the status at click time. Both installed states start the
		// launcher and send the apply broadcast, not-installed opens the download popup,
		// downloading ignores the click, and downloaded writes the apply flag before opening the
		// installer.
		mThemeControl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (mLauncherStatus) {
				case LAUNCHER_INSTALLED_AND_RUNNING:
					MobclickAgent.onEvent(MainActivity.this, UMengStatistics.THEME_LAUNCHER_APPLY);
					LauncherUtils.startLauncher(MainActivity.this);
					LauncherUtils.sendApplyThemeBroadcast(MainActivity.this);
					break;
				case LAUNCHER_INSTALLED_BUT_NOT_RUNNING:
					MobclickAgent.onEvent(MainActivity.this, UMengStatistics.THEME_LAUNCHER_APPLY);
					LauncherUtils.startLauncher(MainActivity.this);
					LauncherUtils.sendApplyThemeBroadcast(MainActivity.this);
					break;
				case LAUNCHER_NOT_INSTALLED:
					MobclickAgent.onEvent(MainActivity.this, UMengStatistics.THEME_LAUNCHER_DOWNLOAD);
					showPopwindow();
					break;
				case LAUNCHER_DOWNLOADING:
					break;
				case LAUNCHER_DOWNLOADED_BUT_NOT_INSTALLED:
						MobclickAgent.onEvent(MainActivity.this, UMengStatistics.THEME_LAUNCHER_INSTALL);
						// Writes the flag before the installer opens, the same step
						// downloadFromGooglePlay takes before opening the store.
						ThemeUtils.activeApplyThemeFlag(MainActivity.this);
						redirectToInstallPage();
					break;
				}
			}
		});
		// Init thumbnails and pageindicator happen here
		thumbnailViews = new ArrayList();
		int size = mThemeInfo.getPreviews().size();
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		// Set to 80% of the screen width in pixels, so a 1080 px screen gives 864. The zoom click
		// compares a page's width with it to tell the 0.8-width pages in ViewPagerAdapter from the
		// 0.7 one.
		final int pageWidth = (int) (screenWidth * 0.8);
		for (int i = 0; i < size; i++) {
			// create view with picture
			ImageView view = new ImageView(this);
			String drawableName = mThemeInfo.getPreviews().get(i).toString();
			int drawableId = this.getResources().getIdentifier(drawableName, "drawable",
					this.getPackageName());
			Picasso.with(this).load(drawableId).into(view);
			thumbnailViews.add(view);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(MainActivity.this, UMengStatistics.THEME_PREVIEW_ZOOM);
					int width = v.getWidth();
					int currentItem = mViewPager.getCurrentItem();
					Intent intent = new Intent(MainActivity.this, ViewPagerZoomInActivity.class);
					// A wide page is the current one at items 0 and 2, and the next one (page 2) at
					// item 1; in the other branch positions above 2 add no extra.
					if (width == pageWidth) {
						if (currentItem == 0 || currentItem == 2) {
							intent.putExtra("currentItem", currentItem);
						} else {
							intent.putExtra("currentItem", currentItem + currentItem);
						}
					} else {
						// In the narrow-page branch, items 0, 1 and 2 all map to 1.
						if (currentItem == 0) {
							intent.putExtra("currentItem", currentItem + 1);
						}
						if (currentItem == 1) {
							intent.putExtra("currentItem", currentItem);
						}
						if (currentItem == 2) {
							intent.putExtra("currentItem", currentItem - 1);
						}
					}
					startActivity(intent);
				}
			});
			// create pageindicator
			ImageView indicator = new ImageView(this);
			indicator.setImageDrawable(getResources().getDrawable(
					R.drawable.pageindicator_selector));
			LayoutParams lp = new LayoutParams(Utils.dp2px(this, 8f),
					Utils.dp2px(this, 8f));
			lp.leftMargin = Utils.dp2px(this, 10f);
			indicator.setLayoutParams(lp);
			indicator.setEnabled(false);
			mPageIndicator.addView(indicator);
		}
	    // The adapter uses the same list that the loop filled, with the views in preview order.
	    mAdapter = new ViewPagerAdapter(thumbnailViews);
	    mViewPager.setAdapter(mAdapter);
		// The listener is attached only after this call, so onPageSelected does not run for the
		// first page and its dot is styled directly.
		mViewPager.setCurrentItem(0);
		setPageIndicatorStatus(0, PAGEINDICATOR_ACTIVE);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				MobclickAgent.onEvent(MainActivity.this, UMengStatistics.THEME_PREVIEW_SLIDER);
				mPageIndicator.getChildAt(mPrePosition).setEnabled(false);
				mPageIndicator.getChildAt(position).setEnabled(true);
				mPrePosition = position;
				int childCount = mPageIndicator.getChildCount();
				for (int i = 0; i < childCount; i++) {
					if (i == position) {
						setPageIndicatorStatus(i, PAGEINDICATOR_ACTIVE);
					} else {
						setPageIndicatorStatus(i, PAGEINDICATOR_UNACTIVE);
					}
				}
			}
		});
	}
	/**
	 * Show recommend install Dialog
	 */
	final void showPopwindow() {
		// Inflates the hint layout into a full-width popup at the bottom of the screen. The empty
		// BitmapDrawable background and outside-touch setting let a tap outside the popup dismiss
		// it.
		View view = View.inflate(MainActivity.this, R.layout.layout_hint,
				null);
		LinearLayout pop = (LinearLayout) view
				.findViewById(R.id.big_info);
		TextView popTextView = (TextView) view
				.findViewById(R.id.tv_biginfo_des);
		mClickDownload = (Button) view
				.findViewById(R.id.btn_big_control);
		mClickDownload.setText(R.string.click_download);
		popTextView.setText(R.string.desktop_recommend);
		final PopupWindow window = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.showAtLocation(pop, Gravity.BOTTOM, 0, 0);
		// Tries the store first; the local download runs only when no activity handles the store
		// intent. Once past the binder check, the finally block dismisses the popup on every path,
		// including the early return inside the catch.
		mClickDownload.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mBinder == null) {
					// status check
					return;
				}
				try {
					downloadFromGooglePlay();
				} catch (ActivityNotFoundException e) {
					// no gp
					MobclickAgent.onEvent(MainActivity.this, UMengStatistics.THEME_LAUNCHER_DOWNLOAD_LOCAL);
					// A second click while a download is running does nothing.
					if (mLauncherStatus == LAUNCHER_DOWNLOADING) {
						// ignore and do nothing
						return;
					}
					boolean netWorkState = mBinder.checkNetworkState();
					long sdAvailableMemorySize = getSdAvailableMemorySize();
					long romAvailableMemorySize = getRomAvailableMemorySize();
					Log.e(TAG, "sdAvailableMemorySize:" + sdAvailableMemorySize);
					Log.e(TAG, "romAvailableMemorySize:" + romAvailableMemorySize);
					// Needs the expected network state and more free external storage than
					// mZenrinorFileSize; getSdAvailableMemorySize returns -1 when unmounted, so
					// this fails then.
					if (netWorkState == mDefNetworkState && mZenrinorFileSize < sdAvailableMemorySize) {
						// The status is set to downloading before the download starts, and the
						// timer begins posting refreshes every 300 ms with no delay.
						setLauncherStatus(LAUNCHER_DOWNLOADING);
						mBinder.startDownload();
						startTimeStatusTask(0);
						// show still downloading text
						mThemeControl.setText(R.string.control_status_downloading);
					} else {
						// Each failed condition shows its own toast, so both can appear. When
						// external storage is unmounted, the size is -1 and the storage toast
						// shows.
						if (netWorkState != mDefNetworkState) {
							MobclickAgent.onEvent(MainActivity.this, UMengStatistics.THEME_ERROR_NET);
							Toast.makeText(
									getApplicationContext(), R.string.isNetwork,
									Toast.LENGTH_LONG).show();
						}
						if (mZenrinorFileSize > sdAvailableMemorySize) {
							MobclickAgent.onEvent(MainActivity.this, UMengStatistics.THEME_ERROR_SD);
							Toast.makeText(
									getApplicationContext(), R.string.isAvailableMemorySize,
									Toast.LENGTH_LONG).show();
						}
						mThemeControl.setText(R.string.control_status_apply);
					}
				} finally {
					window.dismiss();
				}

			}
		});
	}

	/**
	 * Mark the launcher as not installed after a short delay.
	 */
	private void startFirstCheck() {
		// Posts through the main-thread Handler, so the status change, which touches the button,
		// runs on the UI thread. Both the resume check and package removals go through here.
		Runnable markNotInstalled = new Runnable() {
			@Override
			public void run() {
				MainActivity.this.setLauncherStatus(LAUNCHER_NOT_INSTALLED);
			}

		};
		mHandler.postDelayed(markNotInstalled, 100);
	}
	/**
	 * Handles only UPDATE_THEME_CONTROL_UI and returns false for any other code. While
	 * downloading, it checks the binder for a failure first, then for a finished file's URI.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_THEME_CONTROL_UI:
				if (mLauncherStatus == LAUNCHER_DOWNLOADING) {
					// On failure the status falls back to not installed, the label becomes Retry
					// and a refresh is scheduled 1 s later; the next click reopens the popup.
					if (mBinder.fail()) {
						mHandler.removeMessages(UPDATE_THEME_CONTROL_UI);
						mHandler.sendEmptyMessageDelayed(UPDATE_THEME_CONTROL_UI, 1000);
						MainActivity.this.setLauncherStatus(LAUNCHER_NOT_INSTALLED);
						mThemeControl.setText("Retry");
						return true;
					}
					if (mBinder.getUriForDownloadedFile() != null) {
						MainActivity.this.setLauncherStatus(LAUNCHER_DOWNLOADED_BUT_NOT_INSTALLED);
					}
				}
				// Re-posts itself every 1 s in every status except downloading and downloaded. The
				// timer's 300 ms posts continue separately until onDestroy cancels it.
				boolean schuduleLoop = true;
				switch (mLauncherStatus) {
				case LAUNCHER_DOWNLOADING:
					schuduleLoop = false;
					break;
				case LAUNCHER_DOWNLOADED_BUT_NOT_INSTALLED:
					schuduleLoop = false;
					break;
				}

				if (schuduleLoop) {
					mHandler.removeMessages(UPDATE_THEME_CONTROL_UI);
					mHandler.sendEmptyMessageDelayed(UPDATE_THEME_CONTROL_UI, 1000);
				}
				return true;
			}
			return false;
		}
	});

	// download status variables
	Timer mTimer = new Timer();
	/**
	 * Start Task for timer
	 */
	final void startTimeStatusTask(long delay) {
		// The task runs on the Timer's own thread, so it only sends a message and leaves UI work
		// to mHandler on the main thread.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = UPDATE_THEME_CONTROL_UI;
				mHandler.sendMessage(msg);
			}
		};
		// Repeats every 300 ms after delay. Each call adds another task to the same timer.
		mTimer.schedule(task, delay, 300);
	}
	/**
	 * Stores the code and sets the label: apply for both installed states and for not-installed,
	 * downloading while downloading, and install once downloaded. Only the downloaded state also
	 * logs an analytics event, and an unknown code leaves the label unchanged. It must run on the
	 * main thread, as every caller here does.
	 */
	public void setLauncherStatus(int launcherStatus) {
		mLauncherStatus = launcherStatus;
		switch (mLauncherStatus) {
		case LAUNCHER_INSTALLED_AND_RUNNING:
			mThemeControl.setText(R.string.control_status_apply);
			break;
		case LAUNCHER_INSTALLED_BUT_NOT_RUNNING:
			mThemeControl.setText(R.string.control_status_apply);
			break;
		case LAUNCHER_NOT_INSTALLED:
			mThemeControl.setText(R.string.control_status_apply);
			break;
		case LAUNCHER_DOWNLOADING:
			mThemeControl.setText(R.string.control_status_downloading);
			break;
		case LAUNCHER_DOWNLOADED_BUT_NOT_INSTALLED:
			MobclickAgent.onEvent(this, UMengStatistics.THEME_LAUNCHER_DOWNLOADED);
			mThemeControl.setText(R.string.control_status_install);
		}
	}
	/**
	 * Minimum free external storage, in bytes, for a download: 5242880 = 5 × 1024 × 1024.
	 */
	long mZenrinorFileSize = 5242880;
	/**
	 * The popup's download check requires checkNetworkState to return this value.
	 */
	boolean mDefNetworkState = true;
	/**
	 * Download from google play store
	 * <p/>
	 * if your reuse download method, notice to check env.
	 */
	public void downloadFromGooglePlay() {
		// active apply theme flag
		ThemeUtils.activeApplyThemeFlag(this);

		// The channel is the last dot-separated segment of the package name, so a.b.c gives c;
		// with no dot, lastIndexOf returns -1 and the whole name is used. The apply flag is
		// already written at this point, even if startActivity then throws.
		String pkgName = getPackageName();
		int lastIndexOf = pkgName.lastIndexOf(".");
		String channel = pkgName.substring(lastIndexOf + 1);
		// Appends a referrer parameter whose value is URL-encoded once: %3D stands for '=' and %26
		// for '&'.
		String gpUrl = mThemeInfo.gpUrl
				+ "&referrer=utm_source%3Dtheme%26utm_content%3D"
				+ channel;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(gpUrl));
		// Limiting the intent to the Play Store package makes startActivity throw
		// ActivityNotFoundException when that app is missing, which the popup catches to fall back
		// to a download.
		intent.setPackage("com.android.vending");
		MobclickAgent.onEvent(this, UMengStatistics.THEME_LAUNCHER_DOWNLOAD_GP);
		startActivity(intent);
	}
	/**
	 * Check external memory is available
	 */
	public boolean externalMemoryAvailable() {
		// Counts only read-write mounts; MEDIA_MOUNTED_READ_ONLY counts as unavailable.
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}
	/**
	 * Get Rom memory size
	 */
	public long getRomAvailableMemorySize() {
		// Free bytes on the data partition, as block size times available blocks. The long
		// multiply avoids int overflow: 4096 × 1,000,000 gives 4,096,000,000.
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return blockSize * availableBlocks;
	}
	/**
	 * Get Sd memory size
	 */
	public long getSdAvailableMemorySize() {
		// -1 means no mounted external storage; any positive size requirement compared with it
		// fails.
		long sdSize = -1;
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			sdSize = blockSize * availableBlocks;
		}
		return sdSize;
	}
}
