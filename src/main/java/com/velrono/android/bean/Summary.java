/*
 * Carries layout settings read from a JSON object: the column count, the minimal row height and
 * the width-to-height ratio. initFromJsonObject fills them, and they are exposed through getters
 * and setters.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

public class Summary extends  JsonDataObject{
    
    private int cols;//列
    
    private int minimal_height;//最小行高
    private double width_ratio;//宽高比
    
    public Summary(){
        
    }
    public Summary (String jsonStr) throws HttpException{
        super(jsonStr);
    }
    /**
     * Declared to return the base type rather than Summary; a null object returns null and leaves
     * every field at its default.
     */
    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObj)
            throws HttpException {
        if(jsonObj == null){
            return null;
        }else{
            cols = jsonObj.optInt("cols");
            minimal_height = jsonObj.optInt("minimal_height");
            // Missing ints default to 0, but optDouble returns NaN for a missing or non-numeric
            // width_ratio. That NaN carries into any size computed from it.
            width_ratio = jsonObj.optDouble("width_ratio");
        }
        return this;
    }
    
    
    
    public Summary(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }
    public int getCols() {
        return cols;
    }
    public void setCols(int cols) {
        this.cols = cols;
    }
    public int getMinimal_height() {
        return minimal_height;
    }
    public void setMinimal_height(int minimal_height) {
        this.minimal_height = minimal_height;
    }
    public double getWidthRatio() {
        return width_ratio;
    }
    public void setWidthRatio(double widthRatio) {
        this.width_ratio = widthRatio;
    }
    
    

}
