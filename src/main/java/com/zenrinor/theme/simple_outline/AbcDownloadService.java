package com.zenrinor.theme.simple_outline;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;

/**
 * Downloads the launcher's APK directly, through Android's DownloadManager, where the store app
 * is missing.
 */
public class AbcDownloadService extends Service {
	private static final String LAUNCHER_APK_NAME = "zenrinor_launcher.apk";
	private final DownloadBinder mBinder = new DownloadBinder();
	// id of the enqueued download, -1 until startDownload
	private long mDownloadId = -1;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	private DownloadManager getDownloadManager() {
		return (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
	}

	private Cursor queryDownload() {
		return getDownloadManager().query(new DownloadManager.Query().setFilterById(mDownloadId));
	}

	/**
	 * Moves to the download's row and tells whether it has the given status.
	 */
	private static boolean hasStatus(Cursor cursor, int status) {
		return cursor.moveToFirst() && cursor.getInt(
				cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == status;
	}

	public class DownloadBinder extends Binder {

		public boolean checkNetworkState() {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		}

		/**
		 * Enqueues the launcher's APK for download to this app's Downloads folder on external
		 * storage.
		 */
		public void startDownload() {
			DownloadManager.Request request = new DownloadManager.Request(
					Uri.parse(ThemeInfo.downloadUrl));
			request.setDestinationInExternalFilesDir(AbcDownloadService.this,
					Environment.DIRECTORY_DOWNLOADS, LAUNCHER_APK_NAME);
			request.setMimeType("application/vnd.android.package-archive");
			mDownloadId = getDownloadManager().enqueue(request);
		}

		public boolean fail() {
			Cursor cursor = queryDownload();
			try {
				return hasStatus(cursor, DownloadManager.STATUS_FAILED);
			} finally {
				cursor.close();
			}
		}

		/**
		 * The downloaded file's URI once the download has succeeded, else null.
		 */
		public Uri getUriForDownloadedFile() {
			Cursor cursor = queryDownload();
			try {
				if (hasStatus(cursor, DownloadManager.STATUS_SUCCESSFUL)) {
					return Uri.parse(cursor.getString(cursor.getColumnIndex(
							DownloadManager.COLUMN_LOCAL_URI)));
				}
				return null;
			} finally {
				cursor.close();
			}
		}
	}
}
