/*
 * Wraps a URL string for query editing: the constructor parses it with java.net.URL and copies the
 * decoded query into an insertion-ordered map, callers add, replace or remove parameters, and
 * build() reassembles protocol, user info, host, explicit port and path with the map re-encoded
 * and the stored fragment appended. If parsing fails, mUrl stays null, the map starts empty, the
 * URL-part getters return an empty string or -1, and build() returns an empty string. Those
 * getters read the parsed URL, so they do not reflect query edits or setRef.
 */
package com.velrono.android.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @description 只能处理合法的URL
 * */
public class VelronoUrl {
	/**
	 * Decoded key to value in the order keys first appeared; a repeated key keeps its first
	 * position but its last value.
	 */
	private Map<String, String> mQueries;
	private URL mUrl;
	private String url;
	/**
	 * Fragment used by build(); getRef() reports the parsed fragment instead.
	 */
	private String ref;
	
	public VelronoUrl(String url) {
		this.url = url;
		try {
			mUrl = new URL(this.url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if(mUrl!=null){
			String query = mUrl.getQuery();
			mQueries = getQueryMap(query);
			ref = mUrl.getRef();
		}else{
			mQueries = new LinkedHashMap<String, String>();
		}
	}
	
	/**
	 * Unlike the one-argument constructor, this leaves the ref field unset, so build() omits a
	 * fragment until setRef supplies one.
	 */
	public VelronoUrl(String url,String ref) {
		this.url = url;
		try {
			mUrl = new URL(this.url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if(mUrl!=null){
			String query = mUrl.getQuery();
			mQueries = getQueryMap(query);
		}else{
			mQueries = new LinkedHashMap<String, String>();
		}
	}
	
	/**
	 * Null or empty values are ignored, so an existing fragment cannot be cleared here.
	 */
	public void setRef(String ref){
		if(!TextUtils.isEmpty(ref)){
			this.ref=ref;
		}
	}

	public String getOriUrl(){
		return url;
	}
	public String getAuthority(){
		return mUrl!=null?mUrl.getAuthority():"";
	}
	
	public String getHost(){
		return mUrl!=null?mUrl.getHost():"";
	}
	
	public String getPath(){
		return mUrl!=null?mUrl.getPath():"";
	}
	
	public String getQuery(){
		return mUrl!=null?mUrl.getQuery():"";
	}
	
	public String getFile(){
		return mUrl!=null?mUrl.getFile():"";
	}
	public String getRef(){
		return mUrl!=null?mUrl.getRef():"";
	}
	
	public String getProtocol(){
		return mUrl!=null?mUrl.getProtocol():"";
	}
	
	public int getPort(){
		return mUrl!=null?mUrl.getPort():-1;
	}
	
	public int getDefaultPort(){
		return mUrl!=null?mUrl.getDefaultPort():-1;
	}
	
	public void addOrReplacequeries(Map<String,String> params){
		if(params!=null){
			for(String key:params.keySet()){
				addOrReplaceQuery(key, params.get(key));
			}
		}
	}
	
	public void addQuery(String key,String value){
		// Only adds: an existing key keeps its value, and a null or empty key is skipped.
		if(!TextUtils.isEmpty(key) && !mQueries.containsKey(key)){
			mQueries.put(key, value);
		}
	}
	
	public void addOrReplaceQuery(String key,String value){
		if(!TextUtils.isEmpty(key)){
			mQueries.put(key, value);
		}
	}
	
	public void removeQuery(String key){
		if(mQueries.containsKey(key)){
			mQueries.remove(key);
		}
	}
	
	public String getQueryParameter(String key){
		return mQueries.get(key);
	}
	
	public boolean containsKey(String key){
		return mQueries.containsKey(key);
	}
	
	public String build(){
		return generateNewUrl();
	}
	
	/**
	 * Null and empty become an empty string; otherwise form encoding applies with spaces as +, so
	 * "a b&c" becomes "a+b%26c".
	 */
	private String urlEncode(String in){
		if(TextUtils.isEmpty(in)){
			in="";
		}else{
			try {
				in = URLEncoder.encode(in, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
		}
		return in;
	}
	
	private String generateNewUrl(){
		if(mUrl==null){
			return "";
		}else{
			StringBuilder sb = new StringBuilder();
			sb.append(mUrl.getProtocol()+"://");
			if(mUrl.getUserInfo()!=null){
				sb.append(mUrl.getUserInfo()+"@");
			}
			sb.append(mUrl.getHost());
			if(mUrl.getPort()!=-1){
				sb.append(":"+mUrl.getPort());
			}
			sb.append(mUrl.getPath());
			String temp = generateEncodedqueries();
			if(temp!=null && temp.length()>0){
				sb.append("?");
				sb.append(temp);
			}
			if(!TextUtils.isEmpty(ref)){
				sb.append("#"+ref);
			}
			return sb.toString();
		}
	}
	
	private String generateEncodedqueries() {
		StringBuilder sb = new StringBuilder();
		boolean first=true;
		for(String key:mQueries.keySet()){
			if(first){
				first=false;
			}else{
				sb.append("&");
			}
			sb.append(urlEncode(key)+"="+urlEncode(mQueries.get(key)));
		}
		return sb.toString();
	}

	// Builds a map with the query key and value pairs
	private Map<String, String> getQueryMap(String queries) {
		Map<String, String> queryMap = new LinkedHashMap<String, String>();
		if (!TextUtils.isEmpty(queries)) {
			String[] array = queries.split("&");
			for (String pair : array) {
				// The limit of 2 splits at the first '=' only, so "a=1=2" maps a to "1=2", and a
				// pair without '=' maps to an empty value.
				String[] pairArray = pair.split("=", 2);
				try {
					if (pairArray.length == 2) {
						// A malformed percent escape makes URLDecoder throw
						// IllegalArgumentException, which is not caught here and leaves the
						// constructor.
						queryMap.put(URLDecoder.decode(pairArray[0], "UTF-8"),
								URLDecoder.decode(pairArray[1], "UTF-8"));
					} else if (pairArray.length == 1) {
						queryMap.put(URLDecoder.decode(pairArray[0], "UTF-8"),"");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return queryMap;
	}
	
	/**
	 * Returns the live map, so changes made through it are reflected by build().
	 */
	public Map<String, String> getQueryMap(){
		return mQueries;
	}

}
