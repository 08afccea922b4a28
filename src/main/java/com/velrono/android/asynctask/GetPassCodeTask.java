/*
 * Downloads a verification image in the background and pairs it with the session id the server
 * sends in its sid response header. doInBackground does the network work and returns the pair, or
 * null when an IOException is thrown. onPostExecute calls the GetPassCodeAdapter only if the pair
 * and both of its parts are present, so any failure ends with no callback.
 */
package com.velrono.android.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Pair;

import com.velrono.android.controller.PageLoginController;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetPassCodeTask extends AsyncTask<String, String, Pair<String,Bitmap>> {
    private Context context;
    private PageLoginController.GetPassCodeAdapter getPassCodeListener;
    public GetPassCodeTask(Context context,PageLoginController.GetPassCodeAdapter getPassCodeListener){
        this.context = context;
        this.getPassCodeListener = getPassCodeListener;
    }

    @Override
    protected Pair<String, Bitmap> doInBackground(String... params) {
        InputStream is = null;
        Bitmap bmp;
        String sid;
        Pair<String, Bitmap> res = null;
        try {
            String url = "https://captcha.example/verify.png";
            URL myURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            // decodeStream returns null when the bytes cannot be decoded as an image, and
            // onPostExecute treats that like a failed request.
            bmp = BitmapFactory.decodeStream(is);
            // The session id is returned in a response header alongside the image
            sid = conn.getHeaderField("sid");
            res = new Pair<String, Bitmap>(sid, bmp);
        } catch (IOException e) {
            // On an I/O failure res stays null, so nothing is passed on.
            e.printStackTrace();
        }
        return res;
    }

    @Override
    protected void onPostExecute(Pair<String, Bitmap> sessionIDVerificationCodePair)

    {
        if(sessionIDVerificationCodePair != null && sessionIDVerificationCodePair.first != null && sessionIDVerificationCodePair.second != null){
            getPassCodeListener.requestSuccess(sessionIDVerificationCodePair);
        }

        super.onPostExecute(sessionIDVerificationCodePair);
    }
}
