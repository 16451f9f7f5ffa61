/*
 * Wraps the base request helper for one screen. It forwards results and errors to a single
 * IUIDataListener. It passes its IAnalysisJson to each request, so the body is parsed before
 * delivery. Overloads that take no tag use this helper itself as the tag, which stopRequest() then
 * cancels.
 */
package melvonia.zyz.com.fengwo.http;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.Map;

import melvonia.zyz.com.fengwo.http.inf.IAnalysisJson;
import melvonia.zyz.com.fengwo.http.inf.IUIDataListener;

/**
 * activity通用网络操作
 *
 */
public class ActivityHttpHelper extends BaseVollerHelper {
    /**
     * Receives both the parsed success result and any Volley error.
     */
    private IUIDataListener mDataListener;
    private IAnalysisJson mAnalysisJson;

    public ActivityHttpHelper(IUIDataListener listener) {
        mDataListener = listener;
    }

    public ActivityHttpHelper(IUIDataListener listener, IAnalysisJson analysisJson) {
        mDataListener = listener;
        mAnalysisJson = analysisJson;
    }

    @Override
    public void onResponse(Object response) {
        // Unlike onErrorResponse, there is no null check here, so the listener given to the
        // constructor must not be null for success delivery.
        mDataListener.uiDataSuccess(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (mDataListener != null)
            mDataListener.uiDataError(error);
    }

    /**
     * get请求
     */
    public void sendGetRequest(Object tag, String url, int timeOut) {
        // A null context means the request is not recorded per context in VollerHttpManager. Only
        // a stop by tag can cancel it.
        sendGetRequest(null, tag, url, timeOut);
    }

    public void sendGetRequest(Context context, Object tag, String url, int timeOut) {
        super.sendGetRequest(context, tag, url, mAnalysisJson, timeOut);
    }

    public void sendGetRequest(Context context, String url, int timeOut) {
        // Uses this helper as the tag, so a new call replaces this helper's pending request.
        sendGetRequest(context, this, url, timeOut);
    }

    /**
     * post请求
     */
    public void sendPostRequest(Object tag, String url, Map<String, String> map, int timeOut) {
        sendPostRequest(null, tag, url, map, timeOut);
    }

    public void sendPostRequest(Context context, Object tag, String url, Map<String, String> map, int timeOut) {
        super.sendPostRequest(context, tag, url, map, mAnalysisJson, timeOut);
    }

    public void sendPostRequest(Context context, String url, Map<String, String> map, int timeOut) {
        sendPostRequest(context, this, url, map, timeOut);
    }

    // 最好执行此操作，防止资源浪费
    public void stopRequest() {
        stopRequest(this);
    }

    /**
     * Cancels every queued request with this tag, then stops the shared queue.
     */
    public void stopRequest(Object tag) {
        VollerHttpManager.getInstance().stopRequest(tag);
    }
}
