/*
 * Manages a cache of image files in a splash subdirectory, downloads and decodes images, and
 * offers static helpers for downsampled decoding, EXIF-based rotation, per-corner rounding and
 * building a VelronoBitmapHandler. getInstance must run before the instance file methods, because
 * it sets the shared cacheDir and creates the locks that getBitmapFile and putBitmapFile take.
 * Each file is named by Utils.getMD5Str of its URL, so putBitmapFile, getBitmapFile and checkFile
 * resolve the same URL to the same path. The static image helpers share no state with the cache.
 */
package com.velrono.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Environment;

import com.velrono.android.bean.SplashBean;
import com.velrono.android.loader.BitmapProperty;
import com.velrono.android.loader.implement.VelronoBitmapHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

public class ImageUtil {
    
    public static ImageUtil instance;
    private static File cacheDir;
    /**
     * Fair lock (built with true), so waiting threads get it roughly in arrival order; cache
     * readers and writers share it through readLock and writeLock.
     */
    private static ReadWriteLock lock;
    private static Lock readLock;
    private static Lock writeLock;
    
    /**
     * Rebuilds all state when the instance or cacheDir is null: picks a root directory, appends
     * splash/, creates both directories if absent and makes a new lock pair. Later calls return
     * the existing instance and ignore context.
     */
    public static ImageUtil getInstance(Context context) {
        if (instance == null || cacheDir == null) {
            instance = new ImageUtil();
            
            // External storage is used only when it is mounted read-write; otherwise the
            // app-private cache directory from context is used.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                cacheDir = new File(android.os.Environment.getExternalStorageDirectory(), VelronoConfig.VELRONO_CACHE_NAME);
            else
                cacheDir = context.getCacheDir();
            if (!cacheDir.exists())
                cacheDir.mkdirs();
            
            // From here on cacheDir is the splash subdirectory, so every file operation and
            // clear() works inside it, not in the root.
            cacheDir = new File(cacheDir, "splash/");
            if(!cacheDir.exists()){
                cacheDir.mkdirs();
            }
            
            lock = new ReentrantReadWriteLock(true);
            readLock = lock.readLock();
            writeLock = lock.writeLock();
        }
        return instance;
    }
    /**
     * Decodes the whole file at full size; returns null when the file is missing, unreadable or
     * not a decodable image, since every exception is caught.
     */
    public Bitmap decodeFile(File f) {
        Bitmap b = null; 
        FileInputStream fis = null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            if(!f.exists()){
                VelronoLog.i("Velrono", "---");
            }
            VelronoLog.i("Velrono", "" + f.length());
            o.inJustDecodeBounds = false; 
            fis = new FileInputStream(f); 
            b = BitmapFactory.decodeStream(fis, null, o); 
        } catch (FileNotFoundException e) {
            
        } catch (Exception e) {
            
        } finally {
            if(fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return b;
    }
    
    /**
     * Resolves the cache path for url under the read lock; the file may not exist, in which case
     * the logged length is 0, so callers check existence themselves.
     */
    public File getBitmapFile(String url) {
        try {
            readLock.lock();
            String filename = Utils.getMD5Str(url);
            File f = new File(cacheDir, filename); 
            VelronoLog.i("Velrono", "" + f.length());
            return f;
        } finally {
            readLock.unlock();
        }
    }
    
    /**
     * Writes bitmap as PNG to the cache path for url; true only when compress succeeds, false for
     * null arguments or any exception.
     */
    public boolean putBitmapFile(String url, Bitmap bitmap) {
        if (bitmap == null) {
            VelronoLog.e("FileCache", "putFile ----> bitmap is empty");
            return false;
        }
        if (url == null) {
            VelronoLog.e("FileCache", "putFile ----> url is empty");
            return false;
        }
        try {
            // The write lock covers the whole create, write and close sequence and is released in
            // the outer finally, so getBitmapFile blocks until the write ends.
            writeLock.lock();
            FileOutputStream fos = null;
            try {
                String filename = Utils.getMD5Str(url);
                File file = new File(cacheDir + "/" + filename);
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                fos = new FileOutputStream(file);
                // PNG is lossless, so the quality value 100 has no effect.
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    return true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Runs even after the return true above, so the stream is flushed and closed on
                // success and failure alike.
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        } finally {
            writeLock.unlock();
        }
    }
    
    /**
     * Uses a new client per call and passes the body of any response to the decoder without
     * checking the status; any Throwable, including out-of-memory while decoding, yields null.
     */
    public Bitmap getBitmapResponse(String url_str){   
        Bitmap bitmap = null;   
        try {   
            HttpGet httpRequest = new HttpGet(url_str);   
            DefaultHttpClient httpclient = new DefaultHttpClient();   
            // A null ProxySelector makes the planner use the system default one, so device proxy
            // settings apply.
            httpclient.setRoutePlanner(new ProxySelectorRoutePlanner(httpclient.getConnectionManager().getSchemeRegistry(), null));
            HttpResponse response = httpclient   
                    .execute(httpRequest);   
            HttpEntity entity = response.getEntity();   
            // Reads the whole body into memory before decoding when the entity is not already
            // repeatable.
            BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);   
            InputStream is = bufHttpEntity.getContent();   
            bitmap = BitmapFactory.decodeStream(is);   
        } catch (Throwable ex) {   
            ex.printStackTrace();
        }   
        return bitmap;   
    }
    
    /**
     * True only when both the ad image and the background image of tpb are cached; it builds paths
     * the same way putBitmapFile does, and takes no lock.
     */
    public boolean checkFile(SplashBean tpb){
        String addFilename = Utils.getMD5Str(tpb.getAdUrl());
        String bgFilename = Utils.getMD5Str(tpb.getBgUrl());
        File adfile = new File(cacheDir + "/" +addFilename);
        File bgfile = new File(cacheDir + "/" +bgFilename);
        if(adfile.exists() && bgfile.exists()){
            return true;
        }
        return false;
    }
    
    /**
     * Deletes the direct children of the splash directory; a subdirectory is removed only if
     * empty, and a null listFiles result leaves everything in place.
     */
    public void clear(){
        if(cacheDir != null && cacheDir.exists()){
            File[] files = cacheDir.listFiles();
            if(files != null){
                for(File f:files){
                    f.delete();
                }
            }
        }
    }
    
    /**
     * Example: a 1600 wide, 1200 high image with reqWidth 400 and reqHeight 800 gives heightRatio
     * round(1.5)=2 and widthRatio 4; the smaller, 2, is returned, decoding to 800x600.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // When the image fits within both limits the factor stays 1, meaning no downsampling.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Two-pass decode: the first call only fills outWidth and outHeight, then the file is decoded
     * with the computed factor; the height limit is fixed at 800.
     */
    public static Bitmap getSmallBitmap(String filePath, int reqWidth){
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, 800);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * according to angle rotate bitmap
     */
    public static Bitmap rotationExifPic(Bitmap bm,int angle){
        // For 90 or 270 degrees the result's width and height swap; filter true smooths the
        // resampled pixels.
        Matrix matrix = new Matrix();
        matrix.setRotate(angle);
        Bitmap result = Bitmap.createBitmap(bm, 0,  0, bm.getWidth(), bm.getHeight(), matrix, true);
        return result;
    }

    /**
     * Applies the 90, 180 or 270 degree turn the EXIF orientation tag asks for. Returns null for a
     * null or empty path or an unreadable file, and orgBitmap itself for any other orientation,
     * including -1 when the tag is absent.
     */
    public static Bitmap rotateImage90Degree(String orgImagePath, Bitmap orgBitmap) {
        Bitmap degreeBitmap;
        if (orgImagePath == null || orgImagePath.length() == 0) {
            return null;
        }
        ExifInterface exif;
        try {
            exif = new ExifInterface(orgImagePath);
        } catch (IOException e) {
            return null;
        }
        int exifRotation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION, -1);
        if (exifRotation == ExifInterface.ORIENTATION_ROTATE_90) {
            degreeBitmap = rotationExifPic(orgBitmap,90);
        } else if (exifRotation == ExifInterface.ORIENTATION_ROTATE_180) {
            degreeBitmap = rotationExifPic(orgBitmap,180);
        } else if (exifRotation == ExifInterface.ORIENTATION_ROTATE_270) {
            degreeBitmap = rotationExifPic(orgBitmap,270);
        } else {
            degreeBitmap = orgBitmap;
        }
        return degreeBitmap;
    }
    
    /**
     * Flag order here is tl, bl, tr, br, unlike getBitmapHandler's tl, tr, br, bl. input is drawn
     * unscaled at the origin, so anything beyond w x h is cut off.
     */
    public static Bitmap getRoundedCornerBitmap(Context context, Bitmap input, int pixels , int w , int h,
                    boolean tl,boolean bl,boolean tr,boolean br) {
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final float densityMultiplier = context.getResources().getDisplayMetrics().density;

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, w, h);
        final RectF rectF = new RectF(rect);
        // pixels is in dp: 8 at density 2.0 becomes a 16 pixel radius.
        final float roundPx = pixels * densityMultiplier;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        // Draws the opaque mask; each corner whose flag is false then gets its w/2 by h/2 quadrant
        // filled square, covering the rounded arc there.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // 不需要圆角的角用直角矩形盖住
        if(!tl)
            canvas.drawRect(0, 0, w/2, h/2, paint);
        if(!tr)
            canvas.drawRect(w/2, 0, w, h/2, paint);
        if(!bl)
            canvas.drawRect(0 , h/2 , w/2 , h , paint);
        if(!br)
            canvas.drawRect(w/2, h/2 , w, h, paint);
        // SRC_IN keeps input pixels only where the mask is opaque; the rest stays transparent from
        // the earlier clear.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(input, 0, 0, paint);

        return output;
    }
    
    /**
     * Passes radius 0, which keeps the CornerRounded default radius.
     */
    public static VelronoBitmapHandler getBitmapHandler(Context context ,boolean tl, boolean tr, boolean br, boolean bl) {
        return getBitmapHandler(context ,  tl,  tr,  br,  bl ,0);
    }

    /**
     * Stores under VelronoConfig.VELRONO_CACHE_NAME with expiringIn -1 and the given corner flags,
     * and wraps the config in a new handler.
     */
    public static VelronoBitmapHandler getBitmapHandler(Context context ,boolean tl, boolean tr, boolean br, boolean bl, int radius) {
        BitmapProperty config = new BitmapProperty();
        config.dir = VelronoConfig.VELRONO_CACHE_NAME;
        config.expiringIn = -1;
        
        BitmapProperty.CornerRounded cornerRounded = new BitmapProperty.CornerRounded();
        cornerRounded.TopLeft = tl;
        cornerRounded.TopRight = tr;
        cornerRounded.BottomLeft = bl;
        cornerRounded.BottomRight = br;
        // Zero or negative radius leaves the default unchanged.
        if(radius > 0)
            cornerRounded.radius = radius;
        
        config.cornerRounded = cornerRounded;
        return new VelronoBitmapHandler( context, config);
    }
}
