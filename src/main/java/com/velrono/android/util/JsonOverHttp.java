package com.velrono.android.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * http协议的JSON负荷，用来和提供json数据的网站或web
 * service交互，返回构建好的JSONObject。
 * 
 */
public class JsonOverHttp
{
    public static final String TAG = "JsonOverHttp";
    private final static String NL = System.getProperty("line.separator");

    /**
     * One client is shared by every request made through use().
     */
    protected final HttpClient client;

    /**
     * 构造方法
     */
    private JsonOverHttp()
    {
        // 创建新的HTTP客户端, through the system's proxy settings
        DefaultHttpClient defaults = new DefaultHttpClient();
        HttpParams httpParams = defaults.getParams();
        DefaultHttpClient httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(httpParams,
            defaults.getConnectionManager().getSchemeRegistry()), httpParams);
        httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(httpClient.getConnectionManager().getSchemeRegistry(), null));
        this.client = httpClient;
    }
    
    /**
     * 返回该类的单例
     * 
     * @return
     */
    public static JsonOverHttp use()
    {
        // Every caller gets the same instance, so every request goes through one HTTP client.
        return SingletonHolder.INSTANCE;
    }

    /**
     * 返回通过URL查询返回的JSONArray对象
     * 
     * @param uri
     * @return
     * @throws JSONException
     * @throws ClientProtocolException
     * @throws IOException
     */
    public JSONArray askForArray(URI uri) throws JSONException, ClientProtocolException, IOException
    {
        return askForArray(uri, null);
    }

    /**
     * 返回通过URL查询返回的JSONArray对象
     * 
     * @param uri
     * @param params
     * @return
     * @throws JSONException
     * @throws ClientProtocolException
     * @throws IOException
     */
    public JSONArray askForArray(URI uri, HttpParams params) throws JSONException, ClientProtocolException,
        IOException
    {
        // The body must parse as a JSON array, or JSONException is thrown.
        return new JSONArray(execute(uri, params));
    }

    /**
     * 返回通过URL查询返回的JSONObject对象
     * 
     * @param uri
     * @return
     * @throws JSONException
     * @throws ClientProtocolException
     * @throws IOException
     */
    public JSONObject askForObject(URI uri) throws JSONException, ClientProtocolException, IOException
    {
        return askForObject(uri, null);
    }
    
    /**
     * 返回通过URL查询返回的JSONObject对象
     * 
     * @param uri
     * @param args post表单参数
     * @return
     * @throws JSONException
     * @throws ClientProtocolException
     * @throws IOException
     */
    public JSONObject askForObjectWithArgs(URI uri, List<NameValuePair> args) throws JSONException, ClientProtocolException, IOException
    {
        // This is always a POST, with args sent as a UTF-8 form body.
        return new JSONObject(execute(uri, null, true, args));
    }

    /**
     * 返回通过URL查询返回的JSONObject对象
     * 
     * @param uri
     * @param params
     * @return
     * @throws JSONException
     * @throws ClientProtocolException
     * @throws IOException
     */
    public JSONObject askForObject(URI uri, HttpParams params) throws JSONException, ClientProtocolException,
        IOException
    {
        return new JSONObject(execute(uri, params));
    }
    
    /**
     * Execute an HTTP GET request for a given uri. The params, if any, are
     * set on the request.
     * 
     * @param uri
     * @param params
     * @return
     * @throws ClientProtocolException
     * @throws IOException
     */
    protected String execute(URI uri, HttpParams params) throws ClientProtocolException, IOException
    {
    	return execute(uri, params, false);
    }

    /**
     * Execute the given HTTP request and return the response body as a string,
     * or null if the response has no entity.
     * 
     * @param request
     * @return
     * @throws ClientProtocolException
     * @throws IOException if the response code is not 200
     */
    protected String execute(HttpRequestBase request) throws ClientProtocolException, IOException
    {
        // Throws IOException for any status except 200, and returns null when the response has no
        // entity.
        String uri = request.getURI().toString();
        InputStream instream = null;
        try
        {	
            HttpResponse res = client.execute(request);
            VelronoLog.i(TAG, "Uri call executed: " + uri.toString() + " [" + res.getStatusLine().toString() + "]");
            if (res.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
            {
                VelronoLog.e(TAG, "Response code for " + uri + " was not 200: " + res.getStatusLine().getReasonPhrase());
                request.abort();
                throw new IOException("Response code for " + uri + " was not 200: "
                    + res.getStatusLine().getReasonPhrase());
            }

            HttpEntity entity = res.getEntity();
            if (entity != null)
            {
                // get inputstream from the response of execute
                instream = entity.getContent();
                // The body is fully read before this return, and the finally then closes the
                // stream.
                return convertStreamToString(instream);

            }
        }
        finally
        {
            if (instream != null)
            {
                try
                {
                    instream.close();
                }
                catch (IOException e)
                {
                    VelronoLog.e(TAG, "IOException while calling " + uri.toString() + ": " + e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
    protected String execute(URI uri, HttpParams params, boolean usePost) throws ClientProtocolException, IOException 
    {
        return execute( uri, params,  usePost, null);
    }
    /**
     * Execute an HTTP request for a given uri. The params, if any, are set on
     * the request; args are sent as a UTF-8 form entity.
     * 
     * @param uri
     * @param params
     * @param usePost 是否使用post方式
     * @param args
     * @return
     * @throws ClientProtocolException
     * @throws IOException
     */
    protected String execute(URI uri, HttpParams params, boolean usePost, List<NameValuePair> args)
        throws ClientProtocolException, IOException
    {
        HttpRequestBase request = null;
        
        if(usePost){
            request = new HttpPost(uri);
        } else {
            request = new HttpGet(uri);
        }
        
        // params replaces the request's whole parameter set; it is not merged.
        if(params != null)
            request.setParams(params);
        
        // args requires usePost to be true. Non-null args on a GET request makes this cast throw
        // ClassCastException.
        if(args != null){
            try {
                ((HttpPost) request).setEntity(new UrlEncodedFormEntity(args, HTTP.UTF_8 ));
            } catch (UnsupportedEncodingException e) {
               e.printStackTrace();
            }
        }
        
        return execute(request);
    }

    /**
     * Reads the InputStream line by line and joins the lines with the
     * platform line separator.
     * 
     * @param instream
     * @return
     * @throws IOException
     */
    private static String convertStreamToString(InputStream instream) throws IOException
    {
        // Decodes with the platform default charset, not the response's declared one. Every line
        // gets NL appended, including the last, so "a\r\nb" becomes "a" NL "b" NL.
        BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null)
        {
            sb.append(line + NL);
        }
        return sb.toString();
    }
    
    /** 
     * 用来持有实例，延迟初始化（on-demand holder pattern） 
     */  
    private static class SingletonHolder {   
       /**
        * Created on the first use() call. Class initialization makes that creation thread-safe
        * without explicit locking.
        */
       private static final JsonOverHttp INSTANCE = new JsonOverHttp();   
    }
}
