/*
 * Abstract source of the directory that holds a named album's pictures.
 */
package com.velrono.android.media;

import java.io.File;

/**
 * 按照自己的需求存放图片和缓存
 */
public abstract class AlbumStorageDirFactory {
    public abstract File getAlbumStorageDir(String albumName);
}
