package com.velrono.android.media;

/**
 * Local albums use mName and network albums use mCoverUrl; fields may be unset.
 */
public class AlbumBean {
    
    /**
     * 作为专辑的编号保存
     */
    public String mNum;
    
    /**
     * 作为本地相册的专辑 名称
     */
    public String mName;
    
    /**
     * 作为网络相册的 专辑封面
     */
    public String mCoverUrl;
    
}
