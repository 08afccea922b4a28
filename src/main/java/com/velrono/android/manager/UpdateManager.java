/*
 * Shows the app's update, download, install and news dialogs and drives the APK download behind
 * them. requestUpdateInfo fetches update info and stores it in preferences, and
 * tryToShowUpdateInfo later reads it back and picks a force or normal update dialog through
 * showVelronoDialog. From the normal dialog, the download reports through downloadListener, which
 * posts messages to updateAppHandler; that handler updates the progress views and, when the
 * download finishes, opens the install dialog and unregisters the network receiver. Every method
 * shares the static context, which each getInstance call replaces, and the static downloadsession
 * flag. Each dialog field is set to null by its own cancel listener, so the next request builds a
 * fresh dialog.
 */
package com.velrono.android.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.velrono.android.asynctask.GetUpdateInfoTask;
import com.velrono.android.bean.NewUpdateInfoBean;
import com.velrono.android.bean.NewsBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.service.PullService;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.Utils;
import com.velrono.android.util.downloader.ConnectionListener;
import com.velrono.android.util.downloader.ConnectionUtil;
import com.velrono.android.util.downloader.FileDownloaderSimple;
import com.velrono.android.view.TangFontTextView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UpdateManager {
    /**
     * Values carried under the "dialog_type" bundle key and dispatched by showVelronoDialog. They
     * are separate from the 0 to 4 message codes that updateAppHandler switches on.
     */
    private static final int TYPE_DOWNLOAD_FORCE_UPDATE = 1;
    private static final int TYPE_DOWNLOAD_NORMAL_UPDATE = 2;
    private static final int TYPE_DOWNLOAD_PROGRESS = 3;
    private static final int TYPE_DOWNLOAD_INSTALL = 4;
    private static final int TYPE_NEWS_ALERT = 5;

    private ConnectionUtil.NetworkStateReceiver networkReceiver;
    private AlertDialog tipDialog;
    private AlertDialog downloadDialog;
    private AlertDialog installDialog;
    private AlertDialog forceDialog;
    private GetUpdateInfoTask updateInfoTask;
    private static UpdateManager instance;
    /**
     * Set to true when any of the four update dialogs is requested, and requestUpdateInfo does
     * nothing while it is true. Button handlers, download finish (message 2) and download error
     * (message 4) clear it again. It is volatile so a write on one thread is seen by reads on
     * another.
     */
    private static volatile boolean downloadsession;
    private ProgressBar updateProgressBar;
    private TangFontTextView updateProgressTxt;
    private TangFontTextView downloadTxt;
    /**
     * Overwritten on every getInstance call, so dialogs, preferences, broadcasts and receiver
     * registration all use whichever context was passed most recently.
     */
    private static Context context;

    /**
     * The instance is created on first use, and downloadsession is reset to false only at that
     * moment. Later calls only swap the context.
     */
    public static UpdateManager getInstance(Context mcontext) {
        if (instance == null) {
            instance = new UpdateManager();
            downloadsession = false;
        }
        context = mcontext;
        return instance;
    }

    /**
     * Uses hide rather than cancel, so the cancel listeners do not fire and the dialog fields keep
     * their references; showAllDialog can then re-show the same dialogs.
     */
    public void hideAllDialog() {
        if (installDialog != null) {
            installDialog.hide();
        }
        if (downloadDialog != null) {
            downloadDialog.hide();
        }
        if (tipDialog != null) {
            tipDialog.hide();
        }
        if (forceDialog != null) {
            forceDialog.hide();
        }
    }

    public void showAllDialog() {
        if (installDialog != null) {
            installDialog.show();
        }
        if (downloadDialog != null) {
            downloadDialog.show();
        }
        if (tipDialog != null) {
            tipDialog.show();
        }
        if (forceDialog != null) {
            forceDialog.show();
        }
    }

    /**
     * The wrapper saves the result as a string under "new_update_info" before passing it on, so
     * tryToShowUpdateInfo can rebuild it later. No task is started while a download session is
     * active.
     */
    public void requestUpdateInfo(GetUpdateInfoTask.UpdateInfoCallBackListener listener) {
        if (!downloadsession) {
            updateInfoTask = new GetUpdateInfoTask(context, new GetUpdateInfoTask.UpdateInfoCallBackListener() {
                @Override
                public void onSuccess(NewUpdateInfoBean result) {
                    String str = NewUpdateInfoBean.convertToString(result);
                    VelronoPerference.saveString(context, "new_update_info", str);
                    listener.onSuccess(result);
                }
            });
            updateInfoTask.execute2();
        }
    }

    /**
     * If the stored JSON fails to parse, result stays null and nothing is shown. An mpersist of
     * "1" leads to the force dialog and keeps the stored info, so it is offered again on the next
     * call. Any other value removes the stored info and shows the normal dialog only if the "flag"
     * saved in "updateflag" differs from mid. Example: a user who cancelled update "7" has flag
     * "7", so another "7" shows nothing, while "8" does.
     */
    public void tryToShowUpdateInfo() {
        String str = VelronoPerference.getString(context, "new_update_info", null);
        if (!TextUtils.isEmpty(str)) {
            NewUpdateInfoBean result = null;
            try {
                result = NewUpdateInfoBean.extractFromJSON(new JSONObject(new JSONTokener(str)));
            } catch (HttpException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (result != null && !TextUtils.isEmpty(result.getMpersist())) {
                if (result.getMpersist().equals("1")) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("dialog_type", TYPE_DOWNLOAD_FORCE_UPDATE);
                    bundle.putSerializable("data", result);
                    intent.putExtras(bundle);
                    showVelronoDialog(intent);
                } else {
                    VelronoPerference.remove(context, "new_update_info");
                    if (!VelronoPerference.getSharePref(context, "updateflag").getString("flag", "-1").equals(result.getMid())) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("dialog_type", TYPE_DOWNLOAD_NORMAL_UPDATE);
                        bundle.putSerializable("data", result);
                        intent.putExtras(bundle);
                        showVelronoDialog(intent);
                    }
                }
            }
        }
    }

    /**
     * Turns download callbacks into handler messages: start sends 0, progress sends 1, finish
     * sends 2 and error sends 4. Pause and pending are ignored. Finish is dropped while an install
     * dialog is already showing, which avoids stacking a second install prompt.
     */
    FileDownloaderSimple.DownloadProgressListener downloadListener = new FileDownloaderSimple.DownloadProgressListener() {
        @Override
        public void onDownloadSize(int progress) {
            Message msg = new Message();
            msg.what = 1;
            msg.getData().putInt("progress", progress);
            updateAppHandler.sendMessage(msg);
        }

        @Override
        public <T> void onDownloadFinish(T resultSave) {
            if (installDialog == null || !installDialog.isShowing()) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = (NewUpdateInfoBean) resultSave;
                updateAppHandler.sendMessage(msg);
            }
        }

        @Override
        public void onDownloadPause() {
        }

        @Override
        public void onDownloadStart() {
            Message msg = new Message();
            msg.what = 0;
            updateAppHandler.sendMessage(msg);
        }

        @Override
        public void onDownloadError(Exception e) {
            updateAppHandler.sendEmptyMessage(4);
        }

        @Override
        public void onDownloadPedding() {
        }
    };

    /**
     * Created without an explicit Looper, so it is bound to the looper of the thread that
     * constructed the instance, and all dialog and view work runs there.
     */
    private Handler updateAppHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Message 0 (download start) only changes the status text; the views may be
                    // null if no progress dialog has been built yet.
                    if (downloadTxt != null) {
                        downloadTxt.setText(context.getString(R.string.fetching_url_info));
                    }
                    break;
                case 1:
                    if (downloadTxt != null) {
                        downloadTxt.setText(context.getString(R.string.downloading));
                    }
                    // At 100 percent the progress dialog is cancelled, and its cancel listener
                    // nulls the field. The install prompt comes separately with message 2.
                    int progress = msg.getData().getInt("progress");
                    if (updateProgressBar != null) {
                        updateProgressBar.setProgress(progress);
                    }
                    if (updateProgressTxt != null) {
                        updateProgressTxt.setText(progress + "%");
                    }
                    if (progress == 100 && downloadDialog != null) {
                        downloadDialog.cancel();
                    }
                    break;
                case 2:
                    // The session is cleared here, but showing the install dialog sets it back to
                    // true until the user presses one of its buttons. Unregistering the receiver
                    // stops Wi-Fi events from restarting a finished download.
                    downloadsession = false;
                    NewUpdateInfoBean resultSave = (NewUpdateInfoBean) msg.obj;
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("dialog_type", TYPE_DOWNLOAD_INSTALL);
                    bundle.putSerializable("data", resultSave);
                    intent.putExtras(bundle);
                    showVelronoDialog(intent);
                    unregisterConnection();
                    break;
                case 3:
                    // Message 3 comes only from workThreadNewsHandle and carries a NewsBean in
                    // obj.
                    Intent intent2 = new Intent();
                    Bundle bundle2 = new Bundle();
                    NewsBean newsResult = (NewsBean) msg.obj;
                    bundle2.putInt("dialog_type", TYPE_NEWS_ALERT);
                    bundle2.putSerializable("data", newsResult);
                    intent2.putExtras(bundle2);
                    showVelronoDialog(intent2);
                    break;
                case 4:
                    // On a download error, the session ends and the progress dialog is closed; no
                    // retry is attempted here.
                    downloadsession = false;
                    if (downloadDialog != null) {
                        downloadDialog.cancel();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * The four update types mark a session as active before building their dialog, but the news
     * alert does not. A missing bundle or an unknown type does nothing; getInt returns 0 for a
     * missing key, and 0 matches no case.
     */
    public void showVelronoDialog(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                int id = bundle.getInt("dialog_type");
                switch (id) {
                    // force update
                    case TYPE_DOWNLOAD_FORCE_UPDATE:
                        downloadsession = true;
                        initDownloadForceUpdate(bundle);
                        break;
                    // normal update
                    case TYPE_DOWNLOAD_NORMAL_UPDATE:
                        downloadsession = true;
                        initDownloadNormalUpdate(bundle);
                        break;
                    // download progress
                    case TYPE_DOWNLOAD_PROGRESS:
                        downloadsession = true;
                        initDownloadProgress(bundle);
                        break;
                    // download ok
                    case TYPE_DOWNLOAD_INSTALL:
                        downloadsession = true;
                        initDownloadInstall(bundle);
                        break;
                    case TYPE_NEWS_ALERT:
                        initNewsAlert(bundle);
                        break;
                }
            }
        }
    }

    /**
     * normal update
     */

    private void initDownloadNormalUpdate(Bundle bundle) {
        final NewUpdateInfoBean data = (NewUpdateInfoBean) bundle.getSerializable("data");
        // The directory is the external storage root plus the cache dir. The install dialog later
        // looks for VelronoAndroid.apk in this same directory.
        final String APK_PATH = Environment.getExternalStorageDirectory() +
                VelronoConfig.VELRONO_CACHE_DIR;
        // An existing tipDialog is reused, so its text and button actions stay bound to the data
        // it was first built with until it is cancelled.
        if (tipDialog == null) {
            tipDialog = new AlertDialog.Builder(context)
                    .setMessage(data.getMcontent())
                    .setTitle(data.getMtitle())
                    .setPositiveButton(data.getMbutton(),
                            new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Starts the download, then opens the progress dialog, which
                                    // sets the session back to true. Cancelling tipDialog last
                                    // nulls the field through its cancel listener.
                                    downloadsession = false;
                                    download(data.getMlink(), new File(APK_PATH), data);
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("dialog_type", TYPE_DOWNLOAD_PROGRESS);
                                    bundle.putSerializable("data", data);
                                    intent.putExtras(bundle);
                                    showVelronoDialog(intent);
                                    tipDialog.cancel();
                                }
                            }).setNegativeButton(context.getString(R.string.button_cancel),
                            new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Stores mid under "flag" so tryToShowUpdateInfo will not
                                    // offer this update id again. Registering the network receiver
                                    // lets the download start on its own when Wi-Fi connects.
                                    downloadsession = false;
                                    SharedPreferences.Editor editor = VelronoPerference
                                            .getSharePref(context, "updateflag").edit();
                                    editor.putString("flag", data.getMid()).commit();
                                    registerConnection(data, APK_PATH);
                                    tipDialog.cancel();
                                }
                            }).create();
            tipDialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    tipDialog = null;
                }
            });
            tipDialog.setCancelable(false);
            tipDialog.setCanceledOnTouchOutside(false);
        }
        // The dialog is shown only while PullService reports foreground; otherwise it is built but
        // stays hidden, and downloadsession remains true.
        if (!tipDialog.isShowing() && PullService.mBeForGround) {
            tipDialog.show();

        }
    }

    /**
     * download progress dialog
     */
    private void initDownloadProgress(Bundle bundle) {
        final NewUpdateInfoBean data = (NewUpdateInfoBean) bundle.getSerializable("data");
        if (data != null) {
            final String link = data.getMlink();
            LayoutInflater factory = LayoutInflater.from(context);
            final View textEntryView = factory.inflate(R.layout.dialog_update_progress, null);
            // These fields are what updateAppHandler writes progress into, so they must point at
            // views from this inflated layout.
            updateProgressTxt = (TangFontTextView) textEntryView.findViewById(R.id.currentPos);
            updateProgressBar = (ProgressBar) textEntryView.findViewById(R.id.progressbar1);
            downloadTxt = (TangFontTextView) textEntryView.findViewById(R.id.download_msg);
            if (downloadDialog == null) {
                downloadDialog = new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.app_update))
                        .setView(textEntryView)
                        .setPositiveButton(context.getString(R.string.button_cancel),
                                new DialogInterface.OnClickListener() {
                                    // Pauses the download by its link and clears the session; the
                                    // download is not deleted.
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        downloadsession = false;
                                        downloadPause(link);
                                        downloadDialog.cancel();
                                    }
                                }).create();
                downloadDialog.setOnCancelListener(new OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        downloadDialog = null;
                    }
                });
                downloadDialog.setCancelable(false);
                downloadDialog.setCanceledOnTouchOutside(false);
            }
            if (!downloadDialog.isShowing() && PullService.mBeForGround) {
                downloadDialog.show();
            }
        }
    }

    /**
     * install prompt for the downloaded apk
     */

    private void initDownloadInstall(Bundle bundle) {
        final NewUpdateInfoBean resultSave = (NewUpdateInfoBean) bundle.getSerializable("data");
        if (installDialog == null) {
            // Falls back to the found_new_apk string when no update data was passed.
            installDialog = new AlertDialog.Builder(context).setMessage(resultSave != null ? resultSave.getMcontent() : context.getString(R.string.found_new_apk))
                    .setTitle(context.getString(R.string.app_update))
                    .setPositiveButton(context.getString(R.string.install_now),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    downloadsession = false;
                                    File apkfile = new File(Environment.getExternalStorageDirectory() +
                                            VelronoConfig.VELRONO_CACHE_DIR +
                                            "VelronoAndroid.apk");
                                    // Opens the APK through a file URI with the package-archive
                                    // MIME type. FLAG_ACTIVITY_NEW_TASK is needed because the
                                    // stored context may not be an Activity.
                                    if (apkfile.exists()) {
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                                                "application/vnd.android.package-archive");
                                        context.startActivity(i);
                                        installDialog.cancel();
                                    }
                                }
                            }).setNegativeButton(context.getString(R.string.install_later),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    downloadsession = false;
                                    installDialog.cancel();
                                }
                            }).create();
            installDialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    installDialog = null;
                }
            });
            installDialog.setCancelable(false);
            installDialog.setCanceledOnTouchOutside(false);
        }
        if (!installDialog.isShowing() && PullService.mBeForGround) {
            installDialog.show();
        }
    }

    /**
     * force update
     */
    private void initDownloadForceUpdate(Bundle bundle) {
        // The builder is made non-cancelable, so only the two buttons close this dialog. Unlike
        // the other update dialogs, it is shown whether or not the app is in the foreground.
        final NewUpdateInfoBean result = (NewUpdateInfoBean) bundle.getSerializable("data");
        if (forceDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(result.getMcontent());
            builder.setTitle(result.getMtitle());
            builder.setCancelable(false);
            builder.setPositiveButton(result.getMbutton(), new OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    downloadsession = false;
                    // The action is the package name with "app_update_send" appended, and the
                    // update bean goes in the "update_data" extra for whichever receiver handles
                    // the actual update.
                    Intent intent = new Intent(VelronoConfig.VELRONO_PACKAGE_NAME + "app_update_send");
                    intent.putExtra("update_data", result);
                    context.sendBroadcast(intent);
                    forceDialog.cancel();
                }
            });
            builder.setNegativeButton(context.getString(R.string.leave_app), new OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    downloadsession = false;
                    // Leaving ends the app through Utils.quitApp, so the user cannot continue
                    // without updating.
                    Utils.quitApp(context);
                }
            });
            forceDialog = builder.create();
            forceDialog.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    forceDialog = null;
                }
            });
        }
        if (!forceDialog.isShowing()) {
            forceDialog.show();
        }
    }

    /**
     * Builds a new dialog on each call without keeping a reference, so repeated calls can stack
     * several alerts. Both buttons save the news id under "notice_flag"; only the positive button
     * also broadcasts "app_news_send" with the bean.
     */
    private void initNewsAlert(Bundle bundle) {
        final NewsBean newsresult = (NewsBean) bundle.getSerializable("data");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(newsresult.getContent());
        builder.setTitle(newsresult.getTitle());
        builder.setPositiveButton(newsresult.getButton(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(VelronoConfig.VELRONO_PACKAGE_NAME + "app_news_send");
                intent.putExtra("news_data", newsresult);
                context.sendBroadcast(intent);
                Utils.spSave("notice_flag", newsresult.getId(), context);
                dialog.cancel();
            }
        });
        builder.setNegativeButton(context.getString(R.string.button_cancel), new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utils.spSave("notice_flag", newsresult.getId(), context);
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        if (PullService.mBeForGround) {
            dialog.show();
        }
    }

    /**
     * Both the download and pause calls pass the same downloadListener, so progress from any
     * restart reaches the same handler.
     */
    private void download(final String path, File savedir, final NewUpdateInfoBean resultSave) {
        FileDownloaderSimple.getInstance(context).downloadVelronoApk(resultSave, downloadListener, path, savedir, null);
    }

    private void downloadPause(final String path) {
        FileDownloaderSimple.getInstance(context).pause(path, downloadListener);
    }

    /**
     * Turning Wi-Fi off or disconnecting pauses the download. A Wi-Fi connection restarts it, but
     * only when external storage is mounted, and marks a session as active. Mobile-data events are
     * ignored. The receiver is kept in networkReceiver so unregisterConnection can remove it.
     */
    private void registerConnection(final NewUpdateInfoBean resultSave, final String path) {
        ConnectionUtil connUtil = new ConnectionUtil(new ConnectionListener() {

            @Override
            public void wifiRadioOff() {
                downloadPause(path);
            }

            @Override
            public void wifiDisconnected() {
                downloadPause(path);
            }

            @Override
            public void wifiConnected() {
                String status = Environment.getExternalStorageState();
                if (status.equals(Environment.MEDIA_MOUNTED)) {
                    if (resultSave != null) {
                        downloadsession = true;
                        download(resultSave.getMlink(), new File(path), resultSave);
                    }
                }
            }

            @Override
            public void g3Disconnected() {
            }

            @Override
            public void g3Connected() {
            }
        });
        networkReceiver = connUtil.new NetworkStateReceiver();
        IntentFilter filter = new IntentFilter();
        // All three actions are listened for so that Wi-Fi state changes and general connectivity
        // changes both reach the ConnectionUtil callbacks.
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        context.registerReceiver(networkReceiver, filter);
    }

    /**
     * Exceptions are swallowed, for example when the receiver was registered on a different
     * context. The field is cleared only when unregistering succeeds.
     */
    public void unregisterConnection() {
        if (networkReceiver != null)
            try {
                context.unregisterReceiver(networkReceiver);
                networkReceiver = null;
            } catch (Exception e) {

            }
    }

    /**
     * Can be called from any thread; message 3 moves the news dialog onto the handler's thread.
     */
    public void workThreadNewsHandle(NewsBean newsresult) {
        Message msg = Message.obtain();
        msg.what = 3;
        msg.obj = newsresult;
        updateAppHandler.sendMessage(msg);
    }
}
