package com.velrono.android.dynamic;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.util.VelronoLog;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Hooks the application's class loading so classes in a downloaded dex file are used before the
 * ones in the APK.
 */
public class DynamicClassLoaderManager {

    /**
     * ORIGINAL_CLASS_LOADER is the APK loader captured before the swap, and CUSTOMED_CLASS_LOADER
     * is the wrapper put in its place. Both stay null until initVelronoClassLoader runs with a
     * non-null application.
     */
    public static ClassLoader ORIGINAL_CLASS_LOADER = null;
    public static ClassLoader CUSTOMED_CLASS_LOADER = null;
    public static VelronoDexClassLoader dynamicLoader;
    /**
     * Guards dynamicLoader. The setters swap it under the write lock, and
     * VelronoClassLoader.loadClass reads it under the read lock.
     */
    private static ReadWriteLock readWriteLock = new ReentrantReadWriteLock();

    /**
     * Reads a field by name, searching from the runtime class up through its superclasses. Returns
     * null if bak or key is null, if no class declares the field, or if every match holds null.
     */
    public static Object getFieldValue(Object bak, String key) {
        if (bak == null || key == null) {
            return null;
        }

        Object result = null;
        Class<?> c = bak.getClass();

        Field field = null;
        while (c != null) {
            try {
                field = c.getDeclaredField(key);
                field.setAccessible(true);
                result = field.get(bak);
                // A null value does not end the search, so a field of the same name in a
                // superclass may be returned instead.
                if (result != null) {
                    break;
                }
            } catch (SecurityException | NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
                // field not accessible here, try the superclass
            } finally {
                c = c.getSuperclass();
            }
        }
        return result;
    }

    /**
     * Sets the first field named key found going up the hierarchy; does nothing if no class
     * declares it.
     */
    public static void setFieldValue(Object bak, String key, Object value) {
        if (bak == null || key == null) {
            return;
        }

        Class<?> c = bak.getClass();

        Field field = null;
        while (c != null) {
            try {
                field = c.getDeclaredField(key);
                field.setAccessible(true);
                field.set(bak, value);
                break;
            } catch (SecurityException | NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
                // field not accessible here, try the superclass
            } finally {
                c = c.getSuperclass();
            }
        }

    }

    /**
     * Swaps the class loader in the application's mBase.mPackageInfo.mClassLoader for a
     * VelronoClassLoader around the original. Lookups through it then try dynamicLoader first.
     * Does nothing while VelronoApplication.instance is null; ctx is unused.
     */
    public static void initVelronoClassLoader(Context ctx) {
        Context app = VelronoApplication.instance;
        if (app != null) {
            Context base = (Context) getFieldValue(app, "mBase");
            Object packageInfo = getFieldValue(base, "mPackageInfo");
            ORIGINAL_CLASS_LOADER = (ClassLoader) getFieldValue(packageInfo, "mClassLoader");
            CUSTOMED_CLASS_LOADER = new VelronoClassLoader(ORIGINAL_CLASS_LOADER);
            // ORIGINAL_CLASS_LOADER must be captured before this, because setClassLoader(Context,
            // String) uses it as the parent of the dex loader.
            setFieldValue(packageInfo, "mClassLoader", CUSTOMED_CLASS_LOADER);
        }
    }

    /**
     * Restores the dynamic loader only when the saved DynamicInfo deserializes and its jar exists
     * on disk.
     */
    public static void setDynamicLoader(Context ctx) {
        DynamicInfo dynamicInfo = (DynamicInfo) FileOperate.getSerializableObj(FileOperate.getDynamicInfoPath(ctx));
        if (dynamicInfo != null && isDynamicFileExist(ctx, dynamicInfo)) {
            setClassLoader(ctx, dynamicInfo.getFileName());
        }
    }

    public static boolean isDynamicFileExist(Context context, DynamicInfo newInfo) {
        if (newInfo != null) {
            String fileName = newInfo.getFileName();
            if (!TextUtils.isEmpty(fileName)) {
                String filePath = DynamicUtils.getDynamicFilePath(context, fileName);
                if (new File(filePath).exists()) {
                    return true;
                }
            }

        }
        return false;
    }

    public static void setClassLoader(Context ctx, String fileName) {
        String destDir = FileOperate.getDynamicDir(ctx);
        String resultFile = destDir + File.separator + fileName;
        String optimizedDir = FileOperate.getOptPath(ctx);

        // The parent is the original loader, not the wrapper, so a miss in the dex falls back to
        // APK classes without going through VelronoClassLoader again.
        VelronoDexClassLoader dexClassLoader = new VelronoDexClassLoader(resultFile, optimizedDir, null,
                DynamicClassLoaderManager.ORIGINAL_CLASS_LOADER);
        // The loader is built outside the lock; only the reference swap is locked.
        readWriteLock.writeLock().lock();
        try {
            dynamicLoader = dexClassLoader;
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    public static void setClassLoader(VelronoDexClassLoader classLoader) {
        readWriteLock.writeLock().lock();
        try {
            dynamicLoader = classLoader;
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    public static void removeClassloader() {
        readWriteLock.writeLock().lock();
        try {
            dynamicLoader = null;
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    public static class VelronoDexClassLoader extends DexClassLoader {

        public VelronoDexClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath,
                ClassLoader parent) {
            super(dexPath, optimizedDirectory, librarySearchPath, parent);
        }

        /**
         * This override makes findClass callable from this package, which VelronoClassLoader
         * relies on.
         */
        @Override
        protected Class<?> findClass(String className) throws ClassNotFoundException {
            return super.findClass(className);
        }

        /**
         * 先findClass，失败调用super.loadClass
         * 
         * @param className
         * @return
         * @throws ClassNotFoundException
         */
        @Override
        public Class<?> loadClass(String className) throws ClassNotFoundException {
            Class<?> result = null;
            try {
                // Child-first order: the dex is searched before normal parent delegation.
                result = findClass(className);
            } catch (ClassNotFoundException e) {
                // fall back to super.loadClass below
            }
            if (result == null) {
                result = super.loadClass(className);
            }
            return result;
        }

    }

    public static class VelronoClassLoader extends ClassLoader {

        public VelronoClassLoader(ClassLoader parent) {
            super(parent);
        }

        /**
         * 如果动态加载器为空，则走原生的classloader loadClass方法<br/>
         * 如果加载失败则返回原生方法loadClass后的结果
         * 
         * @param className
         * @return
         * @throws ClassNotFoundException
         */
        @Override
        public Class<?> loadClass(String className) throws ClassNotFoundException {
            VelronoLog.w("dynamic", "className:" + className);
            // The read lock covers only the dynamicLoader lookup; the fallback below runs after it
            // is released.
            readWriteLock.readLock().lock();
            try {
                if (dynamicLoader != null) {
                    Class<?> result = null;
                    try {
                        // findClass rather than loadClass, so only classes defined in the dex are
                        // taken from it. Everything else goes to the original parent chain.
                        result = dynamicLoader.findClass(className);
                    } catch (ClassNotFoundException e) {
                        // fall back to the original loader below
                    }
                    if (result != null) {
                        return result;
                    }
                }
            } finally {
                readWriteLock.readLock().unlock();
            }
            Class<?> result = super.loadClass(className);
            return result;
        }

    }

    /**
     * 动态加载class
     * 
     * @param className
     * @return
     */
    public static Class<?> getClass(String className) {
        // Throws RuntimeException if initVelronoClassLoader has not set the wrapper, and wraps
        // ClassNotFoundException unchecked.
        synchronized (DynamicClassLoaderManager.class) {
            if (CUSTOMED_CLASS_LOADER == null) {
                throw new RuntimeException("classloader is null.");
            }
            Class<?> clz = null;
            try {
                clz = CUSTOMED_CLASS_LOADER.loadClass(className);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
            return clz;
        }
    }

}
