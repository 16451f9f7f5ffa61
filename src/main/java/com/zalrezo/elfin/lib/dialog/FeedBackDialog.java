/*
 * Shows a dialog with a device's model, Android version, root status and feedback text taken from
 * a FeedBackInfoBean, and on commit posts that bean as JSON through a Volley request. onCreate
 * finds the views, fills them from the bean, then binds both buttons. Commit needs a network check
 * to pass, shows a loading dialog, serializes the bean with Gson and sends a POST. A successful
 * response's Code value is stored in code and handed to the OnResultCode listener, while a failure
 * shows a toast.
 */
package com.zalrezo.elfin.lib.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zalrezo.elfin.lib.base.BaseDialog;
import com.zalrezo.elfin.lib.entities.FeedBackInfoBean;
import com.zalrezo.elfin.lib.utils.NetUtils;
import com.zalrezo.elfin.libraryfeedbackinfo.R;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交反馈信息dialog
 *
 */
public class FeedBackDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Root status values parsed from the bean's root status string; any other value leaves the
     * root line without text set by the code.
     */
    public static final int YES_ROOT = 1;
    public static final int NO_ROOT = 2;
    /**
     * Feedback equal to "0" counts as no feedback, so the content view keeps whatever the layout
     * gives it.
     */
    public static final String DEFAULT = String.valueOf(0);

    /**
     * Last server result code: 0 until a response carries a readable Code field, and unchanged
     * when a response lacks one.
     */
    private int code = 0;

    private TextView mTvDeicesName, mTvDevicesSystem, mTvDevicesRoot, mTvFeedBackContent;
    private Button mBtnBack, mBtnCommit;

    private FeedBackInfoBean mFeedBackInfo;

    private Context mContext;

    private LoadingDialog mLoadingDialog;

    public FeedBackDialog(Context context, FeedBackInfoBean feedBackInfoBean) {
        super(context, R.style.Theme_Dialog);
        mFeedBackInfo = feedBackInfoBean;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_feedback_info);
        setBlurEffect(0.3f);
        setDialogSize(0.8f, 0.6f);
        // initView must run first, because initData and initEvent both use the views it looks up.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mTvDeicesName = (TextView) findViewById(R.id.id_tv_device_name);
        mTvDevicesSystem = (TextView) findViewById(R.id.id_tv_device_system);
        mTvDevicesRoot = (TextView) findViewById(R.id.id_tv_device_root);
        mTvFeedBackContent = (TextView) findViewById(R.id.id_tv_feedback_content);
        mBtnBack = (Button) findViewById(R.id.id_btn_back);
        mBtnCommit = (Button) findViewById(R.id.id_btn_commit_feedback_info);
    }

    private void initData() {

        // Each line inserts a value into a format string, then colors that same value inside the
        // result.
        String text = mContext.getString(R.string.devices_name, mFeedBackInfo.getModel());
        mTvDeicesName.setText(getTextPartColor(text, mFeedBackInfo.getModel()));

        text = mContext.getString(R.string.devices_use_system, mFeedBackInfo.getAndoridData());
        mTvDevicesSystem.setText(getTextPartColor(text, mFeedBackInfo.getAndoridData()));

        // parseInt throws NumberFormatException if the root status is not numeric, and values
        // other than 1 and 2 match no case.
        switch (Integer.parseInt(mFeedBackInfo.getRooStatus())) {
            case YES_ROOT:
                text = mContext.getString(R.string.devices_is_root, mContext.getString(R.string.devices_yes_root));
                mTvDevicesRoot.setText(getTextPartColor(text, mContext.getString(R.string.devices_yes_root)));
                break;
            case NO_ROOT:
                text = mContext.getString(R.string.devices_is_root, mContext.getString(R.string.devices_no_root));
                mTvDevicesRoot.setText(getTextPartColor(text, mContext.getString(R.string.devices_no_root)));
                break;
        }

        // The feedback string must not be null here, since equals is called on it.
        if (!mFeedBackInfo.getFeedBack().equals(DEFAULT)) {
            mTvFeedBackContent.setText(mFeedBackInfo.getFeedBack());
        }

        // Created once and reused for every commit.
        mLoadingDialog = new LoadingDialog(mContext);
    }

    private void initEvent() {
        mBtnCommit.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
    }


    /**
     * Colors the first occurrence of partStr with a fixed color, e.g. allStr "Model: X1" and
     * partStr "X1" give start 7 and end 9, so characters 7 and 8 are colored.
     */
    public SpannableStringBuilder getTextPartColor(String allStr, String partStr) {

        int start = allStr.indexOf(partStr);
        int end = start + partStr.length();

        SpannableStringBuilder styleText = new SpannableStringBuilder(allStr);
        styleText.setSpan(new ForegroundColorSpan(Color.parseColor("#3c7ac5")), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return styleText;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.id_btn_back) {
            dismiss();
            // Back drops the bean reference after closing the dialog.
            mFeedBackInfo = null;
        } else if (id == R.id.id_btn_commit_feedback_info) {
            // The dialog closes before the network check, so without a network the user sees only
            // the toast.
            dismiss();
            if(NetUtils.is3rd(mContext) || NetUtils.isWifiEnabled(mContext))
            {
                mLoadingDialog.show();

                Gson gson = new Gson();
                String jsonString = gson.toJson(mFeedBackInfo);
                // If parsing fails, jsonObject stays null and the request is still built and sent
                // with it.
                JSONObject jsonObject = null;

                try {
                    jsonObject = new JSONObject(jsonString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Logger.e(jsonString.toString());


                // Cancels any pending request tagged "BaseDialog" before adding this one, which
                // gets the same tag, so repeated commits leave only the latest request in flight.
                getmRequestQueue().cancelAll("BaseDialog");

                JsonObjectRequest mRequest = new JsonObjectRequest(
                        Request.Method.POST,
                        "http://api.service.example/api/SetFeedBack",
                        jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // Both listeners close the loading dialog before anything else, so
                                // it never stays open after a reply or error.
                                mLoadingDialog.dismiss();
                                Logger.e("成功" + response.toString());
                                parseJsonObject(response);
                            }

                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                mLoadingDialog.dismiss();
                                Logger.e("失败" + error.getMessage());
                                Toast.makeText(mContext, mContext.getString(R.string.commit_data_error), Toast.LENGTH_LONG).show();
                            }
                        });

                mRequest.setTag("BaseDialog");
                // Responses are kept out of Volley's cache, so each commit reaches the server.
                mRequest.setShouldCache(false);
                BaseDialog.getmRequestQueue().add(mRequest);
            }else{
                Toast.makeText(mContext,mContext.getString(R.string.is_net_open),Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Reads Code as a string and parses it to an int; a missing field is caught and code keeps its
     * earlier value.
     */
    private void parseJsonObject(JSONObject response) {
        if (response != null) {
            try {
                code = Integer.parseInt(response.getString("Code"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The listener is called even when no code was read, and then receives the previous value.
        if (onResultCode != null) {
            onResultCode.getResultCode(code);
        }
    }

    /**
     * Returns 0 until a response with a readable Code arrives.
     */
    public int getCode(){
        return code;
    }

    private OnResultCode onResultCode;

    public interface OnResultCode {
        public void getResultCode(int code);
    }

    /**
     * Only one listener is held; a later call replaces it, and null stops notifications.
     */
    public void setOnResultCode(OnResultCode onResultCode) {
        this.onResultCode = onResultCode;
    }
}
