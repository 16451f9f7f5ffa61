/*
 * Volley request used for both GET and POST. It sends a signature header, decodes the body as
 * UTF-8, parses it with the given IAnalysisJson and delivers the result to the listener. The
 * caller sets the timeout and there are no retries. Responses are not cached, and the priority is
 * always HIGH.
 */
package melvonia.zyz.com.fengwo.http;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

import melvonia.zyz.com.fengwo.http.inf.IAnalysisJson;
import melvonia.zyz.com.fengwo.utils.KeyValue;
import melvonia.zyz.com.fengwo.utils.MD5util;

/**
 * 自定义网络请求类
 * POST 或者GET
 *
 */
public class VollerRequest extends Request<Object> {

    private Map<String, String> map;

    private static final int TIME_OUT = 10000;
    private Response.Listener<Object> mListener;
    private String mMyHead;//Context中的hed需要和真正的URL一致
    /**
     * Index into KeyValue.keys chosen by the caller. It must be a valid index, or getHeaders
     * throws.
     */
    private int KEY;
    private IAnalysisJson mAnalysisJson;

    public VollerRequest(String url, Response.Listener<Object> listener, Response.ErrorListener
            errorListener, IAnalysisJson analysisJson, int timeOut, int key) {
        // GET passes a null map, so getParams returns null and Volley sends no body.
        this(Method.GET, url, null, listener, errorListener, timeOut, key);
        mAnalysisJson = analysisJson;
    }

    public VollerRequest(String url, Map<String, String> map, Response.Listener<Object> listener, Response.ErrorListener
            errorListener, IAnalysisJson analysisJson, int timeOut, int key) {
        this(Method.POST, url, map, listener, errorListener, timeOut, key);
        mAnalysisJson = analysisJson;
    }

    public VollerRequest(int method, String url, Map<String, String> map, Response.Listener<Object> listener, Response.ErrorListener
            errorListener, int timeOut, int key) {
        super(method, url, errorListener);
        mListener = listener;
        mMyHead = url;
        KEY = key;
        this.map = map;
        // DefaultRetryPolicy(timeOut, 0, 1f) means the caller's timeout in milliseconds, zero
        // retries and a backoff multiplier of 1.
        setRetryPolicy(new DefaultRetryPolicy(timeOut, 0, 1f));
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return map;
    }

    @Override
    public Priority getPriority() {
        return Priority.HIGH;
    }

    /**
     * 请求成功
     */
    @Override
    protected Response<Object> parseNetworkResponse(NetworkResponse response) {
        Response resultRes = null;
        try {
            // Decodes as UTF-8 whatever the response headers say. Any exception from decoding or
            // parsing becomes a ParseError, which Volley passes to the error listener.
            String jsonString = new String(response.data, "UTF-8");
            if (mAnalysisJson != null) {
                Object result = mAnalysisJson.getData(jsonString);
                resultRes = Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (Exception je) {
            resultRes = Response.error(new ParseError(je));
        }
        return resultRes;
    }

    @Override
    protected void deliverResponse(Object response) {
        // Results are dropped when no listener was given.
        if (mListener != null)
            mListener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        // The header value is the MD5 of the full request URL, including its "&K=" part, joined
        // with the key table entry at KEY. For key 3 it is MD5(url + keys[3]).
        String md5string = MD5util.MD5(mMyHead + KeyValue.keys[KEY]);
        headers.put("Content-Serial", md5string);
        return headers;
    }
    
}
