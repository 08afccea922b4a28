package com.velrono.android.receiver;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

/**
 * A finished system download: a successfully downloaded APK is handed to the installer, then the
 * callback hears of it.
 */
public class DownloadCompleteReceiver extends BaseBroadCastReceiver {

    private static final String APK_TYPE = "application/vnd.android.package-archive";

    public DownloadCompleteReceiver(ReceiverCallback callback) {
        super(callback);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
        if (cursor != null) {
            if (cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
                    && APK_TYPE.equals(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE)))) {
                Uri apk = manager.getUriForDownloadedFile(id);
                Intent install = new Intent(Intent.ACTION_VIEW).setDataAndType(apk, APK_TYPE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    context.startActivity(install);
                } catch (ActivityNotFoundException e) {
                }
            }
            cursor.close();
        }
        callback.onReceive(context, intent);
    }
}
