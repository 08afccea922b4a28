/*
 * Download step: fetches the info's link into the versioned dynamic folder under the info's file
 * name. next() fails when there is no info, when the name resolves outside that folder, when the
 * target file cannot be created, or when the fetch fails. rollBack() deletes the target through
 * FileOperate.deleteFile.
 */
package com.velrono.android.dynamic;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.http.HttpException;
import com.velrono.android.http.HttpURLConnectionImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class StatePreDownLoad implements IState {

    private Context context;
    private DynamicInfo dynamicInfo;

    public StatePreDownLoad(Context context, DynamicInfo dynamicInfo) {
        this.context = context;
        this.dynamicInfo = dynamicInfo;
    }

    @Override
    public void rollBack() {
        if (dynamicInfo != null) {
            FileOperate.deleteFile(dynamicInfo.getFileName(), context);
        }
    }

    @Override
    public boolean next() {
        return !(dynamicInfo == null) && downloadDynamic(dynamicInfo);
    }

    @Override
    public CurrentState getCurrentState() {
        return CurrentState.STATE_DOWNLOAD;
    }


    private boolean downloadDynamic(DynamicInfo dynamicInfo) {
        String url = dynamicInfo.getLink();
        String fileDir = FileOperate.getDynamicDir(context);
        String fullName = fileDir + File.separator + dynamicInfo.getFileName();
        // The file name comes from DynamicInfo, so it is checked canonically before anything is
        // created, and a name such as "../x" is rejected.
        if (!isInsideDir(fileDir, fullName)) {
            return false;
        }
        // Any earlier download with the same name is emptied here; if creation fails, the returned
        // path names no existing file and the existence check in getDynamicFromNet returns false.
        String dynamicPath = FileOperate.createFile(context, fullName);

        return getDynamicFromNet(url, fileDir, dynamicPath);
    }


    private static boolean isInsideDir(String dir, String path) {
        try {
            // The trailing separator stops a sibling folder whose name starts with the same
            // characters from passing the prefix test.
            String base = new File(dir).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private boolean getDynamicFromNet(String strurl, String localPath, String fullPath) {
        boolean bok = false;
        File destFile = new File(fullPath);
        if (!destFile.exists()) {
            return false;
        }

        if (TextUtils.isEmpty(strurl)) {
            return false;
        }

        try {
            // The connection comes from the shared HttpURLConnectionImpl instance; its
            // HttpException is caught below and reported as failure.
            HttpURLConnection urlConn = ((HttpURLConnectionImpl) HttpURLConnectionImpl.getInstance(context))
                    .getConnection(strurl);
            urlConn.setDoInput(true);
            // 30000 ms is a 30-second limit on connecting only; reading is not bounded here.
            urlConn.setConnectTimeout(30000);
            urlConn.connect();

            InputStream in = urlConn.getInputStream();
            FileOutputStream out = new FileOutputStream(destFile);
            byte[] data = new byte[256];
            int readedBytes = 0;
            boolean cancelRequested = false;

            // Data is copied in 256-byte chunks until read returns -1 at the end of the stream.
            while ((readedBytes = in.read(data)) > 0) {
                out.write(data, 0, readedBytes);
                if (cancelRequested) {
                    break;
                }
            }

            out.close();
            in.close();

            // Success only means the stream was copied in full; the content is checked against its
            // MD5 in the validation step.
            bok = true;
            return true;
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bok;
    }
}
