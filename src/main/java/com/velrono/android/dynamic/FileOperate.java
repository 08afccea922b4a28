/*
 * Manages on-device storage for dynamic files: a folder per app version code under the app's
 * private files directory, an "output" subfolder, and a serialized info file. The path helpers
 * create missing directories as a side effect, so callers can use the returned paths at once. The
 * other helpers create, delete and read or write files, catching exceptions and reporting failure
 * through the return value (empty string, false or null) instead of throwing. deleteFile resolves
 * names inside the versioned folder and refuses any name whose canonical path leaves it.
 */
package com.velrono.android.dynamic;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 动态文件操作类
 */
public class FileOperate {

    // 优化输出目录名
    public static final String DYNAMIC_OPT_DIR = "output";
    // 动态信息文件名
    public static final String DYNAMIC_INFO = "dynamic_info_";

    /**
     * 返回动态化目录
     */
    public static String getDynamicDir(Context context) {
    	//以版本号为目录
    	String versionDir = "" + DynamicUtils.getVersionCode(context);
        // The layout is filesDir/dynamic/<versionCode>, so version code 12 gives
        // .../files/dynamic/12, and files saved under another version code sit in a sibling
        // folder.
        String dynamicDir = "dynamic";
        File dDir = context.getApplicationContext().getFilesDir();
        File dir = new File(dDir, dynamicDir);
        if (!dir.exists()) {
            // mkdir creates only one level, so "dynamic" must exist before the version folder is
            // made below.
            dir.mkdir();
        }
        File chilFile = new File(dir.getAbsolutePath() + File.separator + versionDir);
        if (!chilFile.exists()) {
        	chilFile.mkdir();
        }

        return chilFile.getAbsolutePath();
    }

    /**
     * 返回动态文件优化路径
     */
    public static String getOptPath(Context context) {
        // getDynamicDir runs first so the parent exists when the single-level mkdir below runs;
        // the result is, for example, .../dynamic/12/output.
        String dir = getDynamicDir(context);
        String path = dir + File.separator + DYNAMIC_OPT_DIR;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        return path;
    }
    
    /**
     * 生成新文件
     */
    public static String createFile(Context context, String path) {
        try {
            // An existing file is deleted and recreated, so the caller always gets an empty file;
            // an IOException, for example from a missing parent directory, yields "".
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            } else {
                //文件存在就删除创建
                file.delete();
                file.createNewFile();
            }
            
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String fileName, Context context) {
        String dynamicDir = getDynamicDir(context);
        String path = dynamicDir + File.separator + fileName;
        File file = new File(path);
        try {
            // Canonical paths resolve ".." and symlinks, and the trailing separator keeps a
            // sibling such as .../12x from passing as inside .../12; for example "../11/a" becomes
            // .../dynamic/11/a, which fails the prefix test.
            String base = new File(dynamicDir).getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(base)) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        if (file.exists()) {
            return file.delete();
        }
        // A file that is already absent counts as deleted.
        return true;
    }

    /**
     * 根据指定路径删除文件
     */
    public static boolean delete(String path) {
        // Unlike deleteFile, the path is used as given with no containment check.
        File file = new File(path);
        if (file.exists()) {
            return file.delete();
        }
        return true;
    }
    
    /**
     * 删除路径下所有文件
     */
    public static boolean deleteDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            return true;
        }
        
        // Files are removed directly and subdirectories are emptied recursively; inner results are
        // ignored, so the final dir.delete() is what reports whether everything went.
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                deleteDir(file.getAbsolutePath());
            }
        }
        
        return dir.delete();
    }

    /**
     * 根据路径获取文件
     */
    public static File getFile(String path) {
        // A missing path returns null instead of a File, so callers test existence with a null
        // check.
        File file = new File(path);
        if (file.exists()) {
            return file;
        }
        return null;
    }

    /**
     * 保存可序列化对象
     */
    public static boolean saveSerializableObj(Object serializable, String path) {

        if (path.equals("")) {
            return false;
        }

        boolean result = false;
        ObjectOutputStream outputStream = null;
        try {
            File file = new File(path);
            if (file.exists() || file.createNewFile()) {
                // Append is false, so earlier content is overwritten by the single serialized
                // object.
                outputStream = new ObjectOutputStream(new FileOutputStream(file, false));
                outputStream.writeObject(serializable);
                result = true;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    // Closing flushes buffered data, so a close failure marks the save as failed
                    // even after writeObject returned.
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // 关闭失败视为保存失败
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * 获取可序列化对象
     */
    public static Object getSerializableObj(String path) {
        ObjectInputStream inputStream = null;
        File file = new File(path);
        try {
            if (file.exists()) {
                // The caller must cast the result; null means a missing file or any read or
                // class-resolution failure, and the finally block still closes the stream after
                // the return inside the try.
                inputStream = new ObjectInputStream(new FileInputStream(path));
                return inputStream.readObject();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 获取动态信息文件路径
     */
    public static String getDynamicInfoPath(Context context) {
        String dynamicDir = getDynamicDir(context);
        // The info file sits directly in the versioned folder and is written by the validation
        // step.
        String filePath = dynamicDir + File.separator + DYNAMIC_INFO;
        return filePath;
    }
}
