package com.velrono.android.dynamic;

import com.velrono.android.bean.JsonDataObject;
import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Update descriptor parsed from JSON and serialized to disk. setDynamicLoader and
 * isDynamicInfoValid read the saved copy back.
 */
public class DynamicInfo extends JsonDataObject implements Serializable {

    /**
     * Kept fixed so copies already saved on disk still deserialize after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String md5;
    private String link;
    private String fileName;
    private String zipName;
    private String v;
    private int e;

    public DynamicInfo() {
    }

    public DynamicInfo(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    public DynamicInfo(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getZipName() {
        return zipName;
    }

    public void setZipName(String zipName) {
        this.zipName = zipName;
    }

    public int getE() {
        return e;
    }

    public void setE(int e) {
        this.e = e;
    }

    @Override
    public DynamicInfo initFromJsonObject(JSONObject jsonObj) {
        // optString gives "" and optInt gives 0 for absent keys, so these fields are never null
        // after parsing.
        setLink(jsonObj.optString("link"));
        setV(jsonObj.optString("v"));
        setMd5(jsonObj.optString("md5"));
        setE(jsonObj.optInt("e"));

        // The names are constants, so every update overwrites the same dynamic.jar and
        // dynamic.zip.
        createFileName();
        return this;
    }

    private void createFileName() {
        String fileName = "dynamic.jar";
        String zipName = "dynamic.zip";
        setFileName(fileName);
        setZipName(zipName);
    }
}
