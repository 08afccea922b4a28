/*
 * Static helpers for storage and file I/O: checking whether external storage is mounted and how
 * much of it is free, opening assets and raw resources, reading and writing text files in
 * app-private internal storage, and saving or loading serialized objects at a file path. Many
 * methods catch and print or swallow their I/O errors and report failure only through a null,
 * false or empty result, while loadResourceJson and InputStreamToString let exceptions reach the
 * caller. Text saved by the String overload of saveFile2InternalStorage is UTF-8, which is what
 * readStringFromInternalStorage decodes. load and save call makesureFileExist first so that
 * missing parent directories get created.
 */
package com.velrono.android.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.velrono.android.bean.UpdateInfoBean;
import com.velrono.android.http.HttpException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class FileUtil {

    public static final String NEW_NEW_JS_FILE_NAME = "new_new_taobao.js";
    public static final String JS_FILE_NAME = "taobao.js";
    public static final String JS_TB_CART_CHECKBOX_HOOK = "tbcartfanlitips.js";
    public static final String JS_TB_CART_GET_HEIGHT = "tbcartFootH.js";
    public final static String REMOVE_TB_AD_HOME_JS_NAME = "remove_tb_ad_home.js";
    public final static String REMOVE_TB_AD_DETAIL_JS_NAME = "remove_tb_ad_detail.js";
    /** 商城数据的本地缓存Key */
	public static final String CACHE_MALL_DATA = "mall_data";
	/** 特卖活动的本地缓存文件名 */
	public static final String CACHE_SF_ACTIVITY = "sf_activity";
	/** 今日品牌的本地缓存 */
	public static final String CACHE_SF_TODAY_BRANDS = "sf_today_brands";
	/** 商城分类列表的本地缓存Key */
	public static final String CACHE_MALL_CATS = "mall_cats";
	/** 商城收藏的本地缓存Key */
	public static final String CACHE_MALL_FAV = "mall_fav";
	/** 全部商家列表的本地缓存Key */
	public static final String CACHE_ALL_SHOPS = "all_shops";
    
    /**
     * 判断是否存在sdcard
     */
    public static boolean checkSDCardMounted() {
        // True only when the state equals MEDIA_MOUNTED, so a read-only mount, which reports a
        // different state, gives false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * sdcard的剩余容量
     */
    public static long getSDCardCapacity() {
        String root = Environment.getExternalStorageDirectory().getPath();
        File pathFile = new File(root);
        StatFs statfs = new StatFs(pathFile.getPath());
        // The block size is widened to long before the multiply so large cards do not overflow
        // int, and four blocks are held back: with 4096-byte blocks and 1000 free, the result is
        // 4096 × 996 = 4,079,616 bytes; fewer than four free blocks gives a negative value.
        return ((long) statfs.getBlockSize()) * (statfs.getAvailableBlocks() - 4);
    }

    /**
     * Parses the bundled android.xml asset into an UpdateInfoBean; any exception while parsing
     * leaves the result null, and the stream is closed whenever it was opened.
     */
    public static UpdateInfoBean getLocalXml(Context mContext) {
        UpdateInfoBean updateInfo = null;
        InputStream in = null;
        try {
            in = getStreamFromAssest(mContext, "android.xml");
            updateInfo = UpdateInfoBean.extractFromXML(ParserUtils.newPullParser(in));
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e1) {
            e1.printStackTrace();
        } catch (Exception e2) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return updateInfo;
    }
    
    /**
     * Returns an open stream on the named asset, or null when AssetManager cannot open it; the
     * caller owns the stream and must close it.
     */
    public static InputStream getStreamFromAssest(Context mContext,String jsName) {
        AssetManager assetManager = mContext.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(jsName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }	

    /**
     * read config json from raw file
     */
    public static JSONObject loadResourceJson(Context context, int id) throws IOException, JSONException {
        // The raw resource is decoded as UTF-8 and copied 1024 chars at a time into a
        // StringWriter; the input stream is closed even when reading fails, and read or JSON parse
        // errors propagate to the caller.
        InputStream is = context.getResources().openRawResource(id);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        int n= 0;
        try {
            Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            while ((n=reader.read(buffer))!=-1) {
                writer.write(buffer, 0 , n);
            }
        }finally{
            is.close();
        }
        return new JSONObject(writer.toString());
    }
    
    /**
	 * 从SDCard读取文件
	 */
	public static String readJustFromSDcard(Context context, File file) {
		// A missing or unopenable file gives null.
		if (file.exists()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				byte[] buffer = new byte[1024*4];
				int len;
				while ((len = fis.read(buffer)) != -1) {
					bytes.write(buffer, 0, len);
				}
				// The whole file is decoded at once with the platform default charset, so a
				// multi-byte character split across two chunks stays whole. An IOException while
				// reading drops the partial content and the method returns null.
				return bytes.toString();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 保存到缓存
	 */
	public static void saveFile2InternalStorage(Context context, String fn, String content) {
		FileOutputStream fOut = null;
		try {
			// MODE_PRIVATE replaces any earlier content under the same name, so each call stores
			// only this content; a null content throws NullPointerException, which none of the
			// catches handle.
			fOut = context.openFileOutput(fn, Context.MODE_PRIVATE);
			fOut.write(content.getBytes("utf-8"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				if (fOut != null) {
					fOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void saveFile2InternalStorage(Context context,
			String fileName, InputStream is) {
		FileOutputStream fOut = null;
		// Closing br in the finally block also closes is, so this method both consumes and closes
		// the caller's stream.
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		try {
			fOut = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			byte[] buffer = new byte[1024*4];
			int len;
			// The bytes are copied as they are, so text in any charset is saved intact.
			while ((len = is.read(buffer)) != -1) {
				fOut.write(buffer, 0, len);
			}
			fOut.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fOut != null) {
					fOut.close();
				}
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 从缓存读取内容
	 * 
	 * @return 缓存的内容, 没有就返回 null
	 */
	public static String readStringFromInternalStorage(Context context,
			String fn) {
		InputStream inputStream = null;
		String content = null;
		try {
			// A missing file makes openFileInput throw FileNotFoundException, which is logged and
			// leaves content null; the UTF-8 decoding in 4 KiB reads matches what the String
			// overload of saveFile2InternalStorage writes.
			inputStream = context.getApplicationContext().openFileInput(fn);
			try {
				content = InputStreamToString(inputStream, "UTF-8", 1024 * 4);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return content;
	}

	/**
	 * 删除缓存
	 */
	public static boolean deleteInternalStorageFile(Context context, String fn) {
		// Looks only in the app's files directory; returns false both when the file is absent and
		// when delete fails.
		File file = context.getFilesDir();
		File myFile = new File(file, fn);
		if (myFile.exists()) {
			return myFile.delete();
		}
		return false;
	}

	/**
	 * Reads one Java-serialized object; a missing file, a read error or a class that cannot be
	 * found all give null.
	 */
	public static Object load(String filePath) {
		makesureFileExist(filePath);
		Object obj = null;
		File file = new File(filePath);
		InputStream is = null;
		ObjectInputStream ois = null;
		try {
			if (file.exists()) {
				is = new FileInputStream(file);
				ois = new ObjectInputStream(is);

				try {
					obj = ois.readObject();
				} catch (ClassNotFoundException e) {
					// do nothing
				}
				ois.close();
			}
		} catch (IOException e) {
			// do nothing
		}
		return obj;
	}

	public static void save(Object obj, String filePath) {
		// The parent directory is made first because FileOutputStream cannot create missing
		// directories; the file is overwritten, and any IOException, including one for an object
		// that is not serializable, is dropped, so the caller cannot tell whether obj was written.
		makesureFileExist(filePath);
		try {
			File f = new File(filePath);

			FileOutputStream fos = new FileOutputStream(f);
			ObjectOutputStream oos = new ObjectOutputStream(fos);

			oos.writeObject(obj);
			oos.flush();
			oos.close();
			fos.close();
		} catch (IOException e) {
			// do nothing
		}
	}

	public static boolean makesureFileExist(File file) {
		boolean success = false;
		// Missing parent directories are created before either branch runs; a null file or a
		// failed parent creation gives false.
		if (file != null && makesureParentDirExist(file)) {
			if (file.isFile()) {
				try {
					success = file.createNewFile();
				} catch (IOException e) {
					// ignored
				}
			} else if (file.isDirectory()) {
				success = file.mkdir();
			}
		}
		return success;
	}

	private static boolean makesureFileExist(String filePath) {
		// A null or empty path gives false without building a File.
		boolean success = !TextUtils.isEmpty(filePath);
		if (success) {
			success = makesureFileExist(new File(filePath));
		}
		return success;
	}

	/**
	 * True when the parent already exists or the file has no parent, as with a bare name;
	 * otherwise the result of creating the parent chain.
	 */
	private static boolean makesureParentDirExist(File file) {
		boolean success = false;
		if (file != null) {
			File parentDir = file.getParentFile();
			if (parentDir != null && !parentDir.exists()) {
				success = mkdirs(parentDir);
			} else {
				success = true;
			}
		}
		return success;
	}

	private static boolean makesureParentDirExist(String filePath) {
		boolean success = !TextUtils.isEmpty(filePath);
		if (success) {
			success = makesureParentDirExist(new File(filePath));
		}
		return success;
	}

	/**
	 * File.mkdirs returns false when the directory already exists, so false here does not always
	 * mean failure.
	 */
	public static boolean mkdirs(File dir) {
		boolean success = false;
		if (dir != null) {
			success = dir.mkdirs();
		}
		return success;
	}

	/**
	 * Buffers the whole stream in memory and decodes it once, so multi-byte characters split
	 * across reads stay whole; the stream is left open for the caller, an unknown encoding name
	 * throws UnsupportedEncodingException, and BUFFER_SIZE must be positive.
	 */
	public static String InputStreamToString(InputStream in, String encoding,
			int BUFFER_SIZE) throws Exception {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buf = new byte[BUFFER_SIZE];
		int len = 0;
		while ((len = in.read(buf, 0, BUFFER_SIZE)) != -1) {
			data.write(buf, 0, len);
		}
		return new String(data.toByteArray(), encoding);
	}
}
