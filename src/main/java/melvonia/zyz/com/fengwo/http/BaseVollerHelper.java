/*
 * Builds GET and POST VollerRequest objects that use this helper as both success and error
 * listener, and hands them to the shared VollerHttpManager. Each request gets a random key. The
 * key is appended to the URL as "K" and is also used by the request to pick the value mixed into
 * its signature header.
 */
package melvonia.zyz.com.fengwo.http;

import android.content.Context;

import com.android.volley.Response;

import java.util.Map;

import melvonia.zyz.com.fengwo.http.inf.IAnalysisJson;
import melvonia.zyz.com.fengwo.utils.KeyValue;

/**
 * 网络请求的基类
 *
 */
public abstract class BaseVollerHelper implements Response.Listener<Object>, Response.ErrorListener {

    public VollerRequest getRequestForGet(String url, IAnalysisJson analysisJson, int timeOut) {
        int key = KeyValue.getRandomInt();
        // Appends with "&", so the URL is expected to already contain "?". The same key goes to
        // VollerRequest, so the header is computed over the URL including this parameter.
        String newString =url +"&K=" + key;
        return new VollerRequest(newString, this, this, analysisJson, timeOut, key);
    }

    public VollerRequest getRequestForGPost(String url, Map<String, String> map, IAnalysisJson analysisJson, int timeOut) {
        int key = KeyValue.getRandomInt();
        String newString =url +"&K=" + key;
        // POST variant: the map becomes the request's form parameters.
        return new VollerRequest(newString, map, this, this, analysisJson, timeOut, key);
    }

    public void sendGetRequest(Context context, Object tag, String url, IAnalysisJson analysisJson, int timeOut) {
        VollerHttpManager.getInstance().addRequest(context, tag, getRequestForGet(url, analysisJson, timeOut));
    }

    public void sendPostRequest(Context context, Object tag, String url, Map<String, String> map, IAnalysisJson analysisJson, int timeOut) {
        VollerHttpManager.getInstance().addRequest(context, tag, getRequestForGPost(url, map, analysisJson, timeOut));
    }

}
