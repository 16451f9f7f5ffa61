/*
 * Process-wide holder of one Volley RequestQueue. init must be called first, and until then every
 * call only logs a message. Adding a request first cancels any others with the same tag, then tags
 * and enqueues it. Requests added with a context are also recorded per context, so
 * stopRequest(context) can cancel all of them together.
 */
package melvonia.zyz.com.fengwo.http;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 网络请求管理类
 */
public class VollerHttpManager {
    public static final String TAG = "VollerHttpManager";
    private static VollerHttpManager manager;
    private RequestQueue mQueue;
    private Map<Context, HashSet<Request>> mContextRequestMap = new HashMap<Context, HashSet<Request>>();

    private VollerHttpManager() {
    }

    /**
     * Lazy and unsynchronized, so the first call is expected to come from a single thread.
     */
    public static VollerHttpManager getInstance() {
        if (manager == null) {
            manager = new VollerHttpManager();
        }
        return manager;
    }

    // 初始化
    public void init(Context context) {
        // Each call creates a new queue and drops the reference to the previous one.
        mQueue = Volley.newRequestQueue(context);
    }

    /**
     * 发起请求
     */
    public void addRequest(Object tag, Request request) {
        if (mQueue != null) {
            // Cancelling the tag first makes the new request replace any pending one with the same
            // tag. stopRequest also stops the queue, which start() below starts again.
            stopRequest(tag);
            request.setTag(tag);
            mQueue.add(request);
            mQueue.start();
        } else {
            Log.i(TAG , "你应该在 application中初始化队列");
        }
    }

    /**
     * 发起请求
     */
    public void addRequest(Context context, Object tag, Request request) {
        if (mQueue != null) {
            if (context != null) {
                // The context stays a key in this map, holding its requests, until
                // stopRequest(context) removes it.
                HashSet<Request> requests = mContextRequestMap.get(context);
                if (requests == null) {
                    requests = new HashSet<Request>();
                    mContextRequestMap.put(context, requests);
                }
                requests.add(request);
            }
            stopRequest(tag);
            request.setTag(tag);
            mQueue.add(request);
            mQueue.start();
        } else {
            Log.i(TAG , "你应该在 application中初始化队列");
        }
    }

    public void stopRequest(Object tag) {
        if (mQueue != null) {
            // Volley does not deliver cancelled requests to their listeners. stop halts the
            // queue's dispatchers until the next start.
            mQueue.cancelAll(tag);
            mQueue.stop();
        } else {
            Log.i(TAG , "你应该在 application中初始化队列");
        }
    }

    public void stopRequest(Context context) {
        if (mQueue != null) {
            HashSet<Request> requests = mContextRequestMap.get(context);
            if (requests != null) {
                for (Request request : requests) {
                    // Cancels by each recorded request's tag, so other requests with the same tag
                    // are cancelled too, even those from other contexts.
                    mQueue.cancelAll(request.getTag());
                    mQueue.stop();
                }
            }
            mContextRequestMap.remove(context);
        } else {
            Log.i(TAG , "你应该在 application中初始化队列");
        }
    }

}
