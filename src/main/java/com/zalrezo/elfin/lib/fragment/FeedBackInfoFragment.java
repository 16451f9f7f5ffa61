/*
 * Runs a feedback screen where the user types a contact (phone number or QQ) and a message, and
 * attaches up to four images from a picker. When the view is created, it requests the author's
 * contact for the given guid and shows it, or a fallback complaints QQ, or hides that row. On
 * submit it shows a loading dialog and starts a worker thread that turns each image path into
 * base64. Meanwhile the UI thread fills the shared FeedBackInfoBean with device details and
 * replaces blank fields with "0". When the worker posts to mHandler, the handler checks the input
 * and opens FeedBackDialog, whose result code sets the activity result and finishes the activity.
 */
package com.zalrezo.elfin.lib.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrezo.elfin.lib.activity.ImageSelectActivity;
import com.zalrezo.elfin.lib.adapter.ImageShowAdapter;
import com.zalrezo.elfin.lib.base.BaseDialog;
import com.zalrezo.elfin.lib.base.BaseFragment;
import com.zalrezo.elfin.lib.dialog.FeedBackDialog;
import com.zalrezo.elfin.lib.dialog.LoadingDialog;
import com.zalrezo.elfin.lib.entities.FeedBackInfoBean;
import com.zalrezo.elfin.lib.entities.PicDataBean;
import com.zalrezo.elfin.lib.entities.PicPathBean;
import com.zalrezo.elfin.lib.utils.AppDevicesUtils;
import com.zalrezo.elfin.lib.utils.ImageReaderLoacl;
import com.zalrezo.elfin.lib.utils.RootUtil;
import com.zalrezo.elfin.libraryfeedbackinfo.R;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the commit button, which is registered in initView; onClick
 * ignores clicks from any other view id.
 */
public class FeedBackInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 选择图片
     */
    public static final int REQUEST_CODE = 0x100;
    /**
     * 数据判空
     */
    public static final int VALUE_EMPTY = 0;
    /**
     * 已root
     */
    public static final int YES_ROOT = 1;
    /**
     * 未root
     */
    public static final int NO_ROOT = 2;
    /**
     * MIUI系统
     */
    private static final String systemXiaomi = "MIUI系统";
    /**
     * Flyme系统
     */
    private static final String systemMeizu = "Flyme系统";
    /**
     * TouchWiz系统
     */
    private static final String systemSanXing = "TouchWiz系统";
    /**
     * EMUI系统
     */
    private static final String systemHuaWei = "EMUI系统";
    /**
     * Funtouch OS系统
     */
    private static final String systemViVo = "Funtouch OS系统";
    /**
     * 投诉qq
     */
    private TextView mTvComplaintsQQ;
    /**
     * 横线
     */
    private View viewLine;
    /**
     * Copied from the feed_back_flag argument. When the contact request yields no contact, true
     * shows the built-in complaints QQ string and false hides that row and its divider.
     */
    private boolean flag;
    /**
     * 图片上传gridView
     */
    private GridView mGridView;
    /**
     * 存放选择的图片数据
     */
    private List<String> mAddList = new ArrayList<String>();
    /**
     * gridView data adapter
     */
    private ImageShowAdapter mAdapter;
    /**
     * 联系qq 或联系电话
     */
    private EditText mQQOrPhone;
    /**
     * 提交反馈信息
     */
    private Button mBtnCommitInfo;
    /**
     * 反馈信息
     */
    private EditText mFeedBackInfo;
    /**
     * 反馈图片数量提示
     */
    private TextView mTvImageCount;

    /**
     * 统计文字个数
     */
    private TextView mTvRecordFontNumber;
    /**
     * 反馈信息bean（初始化bean，设备的默认配置）
     */
    private FeedBackInfoBean mFeedBackInfoBean;
    /**
     * 脚本唯一的guid
     */
    private String onlyOneGuid;
    /**
     * 提交时的loading dialog
     */
    private LoadingDialog mLoadingDialog;
    /**
     * 图片转换完成后校验输入并弹出反馈dialog
     */
    private Handler mHandler = new Handler() {
        // Ignores msg.what, so any message it receives counts as "images converted". If the
        // Handler is created on the main thread, this runs only after onClick has returned, so
        // getFeedBackInfo and isFillAllFeedbackInfo have already filled the bean.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Nothing is left to show once the user has left the screen.
            if (!isAdded()) {
                // Returning here also skips dismissing the loading dialog, since there is no
                // screen left to update.
                return;
            }
            mLoadingDialog.dismiss();
            Logger.e("收到消息handleMessage");
            // If both fields are blank after trimming, a toast appears and no dialog opens; the
            // images and device data already written to the bean stay there for the next tap.
            if (TextUtils.isEmpty(mQQOrPhone.getText().toString().trim()) && TextUtils.isEmpty(mFeedBackInfo.getText().toString().trim())) {
                Toast.makeText(getActivity(), getString(R.string.no_fill_info), Toast.LENGTH_LONG).show();
            } else {
                if (!TextUtils.isEmpty(mQQOrPhone.getText().toString().trim())) {
                    // The contact goes into one field and "0" into the other: a value
                    // AppDevicesUtils accepts as a mobile number is stored as telNumber, and
                    // anything else non-blank is stored as QQ.
                    if (AppDevicesUtils.isMobileNO(mQQOrPhone.getText().toString().trim())) {
                        mFeedBackInfoBean.setTelNumber(mQQOrPhone.getText().toString().trim());
                        mFeedBackInfoBean.setQQ(String.valueOf(VALUE_EMPTY));
                    } else {
                        mFeedBackInfoBean.setQQ(mQQOrPhone.getText().toString().trim());
                        mFeedBackInfoBean.setTelNumber(String.valueOf(VALUE_EMPTY));
                    }
                } else {
                    mFeedBackInfoBean.setQQ(String.valueOf(VALUE_EMPTY));
                    mFeedBackInfoBean.setTelNumber(String.valueOf(VALUE_EMPTY));
                }
                if (!TextUtils.isEmpty(mFeedBackInfo.getText().toString().trim())) {
                    mFeedBackInfoBean.setFeedBack(mFeedBackInfo.getText().toString().trim());
                } else {
                    // A blank message is stored as "0", so only the contact was needed to get past
                    // the check above.
                    mFeedBackInfoBean.setFeedBack(String.valueOf(VALUE_EMPTY));
                }
                FeedBackDialog mFeedBackDialog = new FeedBackDialog(getActivity(), mFeedBackInfoBean);
                mFeedBackDialog.show();
                // The listener is set after show(), so it only catches results delivered once the
                // dialog is already visible.
                mFeedBackDialog.setOnResultCode(new FeedBackDialog.OnResultCode() {
                    @Override
                    public void getResultCode(int code) {
                        Logger.e("code:" + code);
                        // Code 1 means success and gives RESULT_OK; every other code gives
                        // RESULT_CANCELED. In both cases the host activity finishes.
                        if (code == 1) {
                            getActivity().setResult(getActivity().RESULT_OK);
                        } else {
                            getActivity().setResult(getActivity().RESULT_CANCELED);
                        }
                        getActivity().finish();
                    }
                });
            }
        }
    };

    /**
     * The bundle keys "guid" and "feed_back_flag" must match the keys read back in onCreate and
     * initView.
     */
    public static FeedBackInfoFragment newInstance(String guid, boolean flag) {
        FeedBackInfoFragment feedBackInfoFragment = new FeedBackInfoFragment();
        Bundle bundle = new Bundle();
        //唯一guid
        bundle.putString("guid", guid);
        //接口未返回联系方式时是否显示官方投诉qq
        bundle.putBoolean("feed_back_flag", flag);
        feedBackInfoFragment.setArguments(bundle);
        return feedBackInfoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here and used both as the Appid query parameter in requestNet and as the GUID
        // in getFeedBackInfo.
        onlyOneGuid = (String) getArguments().get("guid");
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_feedback_info;
    }

    /**
     * Order matters: initView creates the bean and reads flag, which the request callback uses,
     * and initData creates the loading dialog before any click can show it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        requestNet();
        initEvent();
    }

    /**
     * 数据初始化
     */
    private void initData() {
        mLoadingDialog = new LoadingDialog(getActivity());
    }

    /**
     * 控件初始化
     */
    private void initView(View view) {
        //图片选择框
        mGridView = (GridView) view.findViewById(R.id.grid_view);
        //联系方式qq或电话
        mQQOrPhone = (EditText) view.findViewById(R.id.id_et_qq_phone);
        //反馈信息
        mFeedBackInfo = (EditText) view.findViewById(R.id.id_et_feedback);
        //选取图片的数量
        mTvImageCount = (TextView) view.findViewById(R.id.id_tv_image_num);
        //提交反馈信息
        mBtnCommitInfo = (Button) view.findViewById(R.id.id_btn_commit_feedback);
        //已输入文字个数
        mTvRecordFontNumber = (TextView) view.findViewById(R.id.id_tv_feedback_input_font_num);
        //图片上传适配器
        mAdapter = new ImageShowAdapter(getActivity(), null);
        mGridView.setAdapter(mAdapter);
        mBtnCommitInfo.setOnClickListener(this);
        // Starts from the current size of mAddList, which is 0 on a fresh fragment.
        mTvImageCount.setText(getString(R.string.image_add, mAddList.size()));
        mTvRecordFontNumber.setText(getString(R.string.feedback_num_hint, 0));
        mFeedBackInfoBean = new FeedBackInfoBean();
        mTvComplaintsQQ = (TextView) view.findViewById(R.id.id_complaints_qq);
        viewLine = view.findViewById(R.id.id_line);
        flag = getArguments().getBoolean("feed_back_flag");
    }

    /**
     * 请求网络获取qq
     */
    private void requestNet() {
        Uri.Builder builder = new Uri.Builder();
        // Builds a GET URL with the path api/GetAuthorFeedback and the guid as the Appid query
        // parameter.
        builder.scheme("http").encodedAuthority("api.feedback.example").appendPath("api")
                .appendPath("GetAuthorFeedback").appendQueryParameter("Appid", onlyOneGuid);
        // Cancels any pending request tagged "BaseDialog" in the shared queue before adding this
        // one, so a new view creation replaces an earlier request that has not finished.
        BaseDialog.getmRequestQueue().cancelAll("BaseDialog");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, builder.build().toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley delivers on the main thread even after the fragment is detached;
                        // without this check, getString and the view calls below would run with no
                        // host.
                        if (!isAdded()) {
                            return;
                        }
                        Logger.json(response);
                        JSONObject jsonObject;
                        String authorContact = "";
                        // Only Code "1" yields a contact; YES_ROOT is reused here only because its
                        // value is 1. An empty body, any other code, or a JSON error leaves
                        // authorContact as "", which falls through to the flag branch.
                        try {
                            if (!TextUtils.isEmpty(response)) {
                                jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("Code");
                                if (code.equals(String.valueOf(YES_ROOT))) {
                                    authorContact = jsonObject.getString("Data");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (!TextUtils.isEmpty(authorContact)) {
                            mTvComplaintsQQ.setText(authorContact);
                            mTvComplaintsQQ.setVisibility(View.VISIBLE);
                            viewLine.setVisibility(View.VISIBLE);
                        } else {
                            //未返回联系方式时，按flag决定是否显示官方qq
                            if (!flag) {
                                mTvComplaintsQQ.setVisibility(View.GONE);
                                viewLine.setVisibility(View.GONE);
                            } else {
                                viewLine.setVisibility(View.VISIBLE);
                                mTvComplaintsQQ.setText(getString(R.string.formal_complaints_qq));
                                mTvComplaintsQQ.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(error.getMessage());
            }
        });
        stringRequest.setTag("BaseDialog");
        // Caching is turned off, so every view creation fetches the contact again.
        stringRequest.setShouldCache(false);
        BaseDialog.getmRequestQueue().add(stringRequest);
    }

    /**
     * 设置反馈监听事件
     */
    private void initEvent() {
        mFeedBackInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.e("长度:" + s.length() + s + "反馈信息" + count);
                // Shows the current length of the whole text, not the count of characters just
                // typed; for example, pasting "abc" into "hi" shows 5.
                mTvRecordFontNumber.setText(getString(R.string.feedback_num_hint, s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the cell at index mAddList.size(), one past the last chosen path, opens the
                // picker; taps on image cells do nothing here.
                if (position == mAddList.size()) {
                    Intent intent = new Intent(getActivity(), ImageSelectActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
        mAdapter.setmDeleteSelectImg(new ImageShowAdapter.OnDeleteSelectImg() {
            @Override
            public void onClick(int imgCount) {
                // The adapter supplies the count after a delete, and this only refreshes the
                // label.
                mTvImageCount.setText(getString(R.string.image_add, imgCount));
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        //提交反馈信息
        if (id == R.id.id_btn_commit_feedback) {
            // The dialog stays up until mHandler receives the worker's message, which only happens
            // after every image has been converted.
            mLoadingDialog.show();
            //先把图片转换为base64格式
            initLoaclImg();
            getFeedBackInfo();
            isFillAllFeedbackInfo();
        }
    }

    /**
     * 初始化图片资源,并转换为base64格式
     */
    private void initLoaclImg() {
        // A plain thread so that base64 encoding of up to four images does not block the UI. It
        // writes only the image data into the shared bean, while the UI thread writes the device
        // fields.
        new Thread() {
            @Override
            public void run() {
                super.run();
                PicDataBean mPicDataBean = new PicDataBean();
                List<PicPathBean> mPicList = new ArrayList<>();
                //图片集合不为空
                if (null != mAddList && mAddList.size() > 0) {
                    //循环图片集合
                    for (String path : mAddList) {
                        String imgBase64 = ImageReaderLoacl.img2Base64(getActivity(), path);
                        PicPathBean mPicInfoBean = new PicPathBean();
                        //图片转换base 64格式
                        mPicInfoBean.setImage(imgBase64);
                        mPicList.add(mPicInfoBean);
                    }
                } else {
                    PicPathBean mPicInfoBean = new PicPathBean();
                    //图片为空
                    mPicInfoBean.setImage(String.valueOf(VALUE_EMPTY));
                    mPicList.add(mPicInfoBean);
                }
                mPicDataBean.setRdata(mPicList);
                mFeedBackInfoBean.setData(mPicDataBean);
                // Sends what 0 (VALUE_EMPTY) as the signal that conversion is done; the handler
                // does not look at the value.
                mHandler.sendEmptyMessage(VALUE_EMPTY);
            }
        }.start();
    }


    /**
     * 获取反馈信息
     */
    private void getFeedBackInfo() {
        //脚本唯一标示guid
        String guid = onlyOneGuid;
        Logger.e("guid = " + guid);
        // 获取SDK版本号
        String sdk = Build.VERSION.SDK;
        // 获取手机型号
        String model = android.os.Build.MODEL;
        Logger.e("model = " + model);
        // 获取安卓版本
        String release = Build.VERSION.RELEASE;
        //系统版本
        String systemVersion = "";
        //魅族
        if (AppDevicesUtils.isFlyme()) {
            systemVersion = systemMeizu;
        } else if (AppDevicesUtils.isMIUI()) {
            //小米
            systemVersion = systemXiaomi;
        } else if (model.startsWith("HUAWEI") && Integer.parseInt(sdk) > 15) {
            //华为判断
            systemVersion = systemHuaWei;
        } else if (model.startsWith("GT-I9") && Integer.parseInt(sdk) > 13) {
            //三星
            systemVersion = systemSanXing;
        }
        //当前是否root
        String isRoot;
        // The root status is stored as "1" (YES_ROOT) or "2" (NO_ROOT), not as a boolean.
        if (RootUtil.isRoot()) {
            //已root
            isRoot = String.valueOf(YES_ROOT);
        } else {
            //未root
            isRoot = String.valueOf(NO_ROOT);
        }
        //获取设备内存大小
        long ram = AppDevicesUtils.getTotalMemorySize(getActivity());
        //获取分辨率
        final int width = AppDevicesUtils.getResolution(getActivity()).x;
        int height = AppDevicesUtils.getResolution(getActivity()).y;
        // Turns the byte count into readable text from the platform Formatter, such as "3.00 GB",
        // using the context's locale.
        final String memoryTotal = Formatter.formatFileSize(getActivity(), ram);
        final int dpiValue = AppDevicesUtils.getScreenDPI(getActivity());
        final String kernelVersion = AppDevicesUtils.getKernelVersion();
        //获取设备信息
        final TelephonyManager TelephonyMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        String telIMEI;
        try {
            // Without phone-state permission, getDeviceId throws SecurityException. The empty
            // string then becomes "0" in isFillAllFeedbackInfo.
            telIMEI = TelephonyMgr.getDeviceId();
        } catch (SecurityException e) {
            telIMEI = "";
        }
        //获取设备序列号
        String serial = AppDevicesUtils.getSerialNumber();
        Logger.e("手机序列号：" + serial);
        //基带版本
        String baseBandVersion = AppDevicesUtils.getBaseBandVer();
        //获取CPU核数
        int cpuNuclearNum = AppDevicesUtils.getNumCores();
        // Core counts outside 1, 2, 3, 4, 8 and 16 give null, so a 6-core device reports only the
        // CPU model.
        String cpuCoreNum = getCPUCoreNum(cpuNuclearNum);
        //分辨率
        String resolutionRatio = width + "*" + height;
        //cpu型号
        String cpuModel = AppDevicesUtils.getCpuInfo();
        String cpuInfo = "";
        //CPU信息
        if (!TextUtils.isEmpty(cpuCoreNum) && !TextUtils.isEmpty(cpuModel)) {
            cpuInfo = cpuCoreNum + "，" + "CPU型号：" + cpuModel;
        } else if (!TextUtils.isEmpty(cpuCoreNum) && TextUtils.isEmpty(cpuModel)) {
            cpuInfo = cpuCoreNum;
        } else if (TextUtils.isEmpty(cpuCoreNum) && !TextUtils.isEmpty(cpuModel)) {
            cpuInfo = "CPU型号：" + cpuModel;
        }
        Logger.e("cpuInfo:" + cpuInfo);
        mFeedBackInfoBean.setGUID(guid);
        mFeedBackInfoBean.setModel(model);
        //设备内存
        mFeedBackInfoBean.setRAM(memoryTotal);
        mFeedBackInfoBean.setProcess(cpuInfo);
        //当前安卓版本
        mFeedBackInfoBean.setAndoridData(release);
        //root状态信息
        mFeedBackInfoBean.setRooStatus(isRoot);
        //DPI
        mFeedBackInfoBean.setDPI(String.valueOf(dpiValue));
        //基带版本
        mFeedBackInfoBean.setBaseBandVersion(baseBandVersion);
        //IMEI 标识
        mFeedBackInfoBean.setIMEI(telIMEI);
        //设备序列号
        mFeedBackInfoBean.setSerialNumber(serial);
        //内核版本
        mFeedBackInfoBean.setCoreVersion(kernelVersion);
        //分辨率
        mFeedBackInfoBean.setResolution(resolutionRatio);
        //系统版本
        mFeedBackInfoBean.setSystemVersion(systemVersion);
        Logger.e("systemVersion:" + systemVersion);
    }

    /**
     * 判断反馈的数据是否齐全
     * 为空的字段用“0”代替。
     */
    private void isFillAllFeedbackInfo() {
        //判断手机型号
        if (AppDevicesUtils.isEmpty(mFeedBackInfoBean.getModel()) || TextUtils.isEmpty(mFeedBackInfoBean.getModel())) {
            mFeedBackInfoBean.setModel(String.valueOf(VALUE_EMPTY));
        }
        //判断安卓版本
        if (TextUtils.isEmpty(mFeedBackInfoBean.getAndoridData())) {
            mFeedBackInfoBean.setAndoridData(String.valueOf(VALUE_EMPTY));
        }
        //CPU型号
        if (TextUtils.isEmpty(mFeedBackInfoBean.getProcess())) {
            mFeedBackInfoBean.setProcess(String.valueOf(VALUE_EMPTY));
        }
        //设备唯一标示
        if (TextUtils.isEmpty(mFeedBackInfoBean.getIMEI())) {
            mFeedBackInfoBean.setIMEI(String.valueOf(VALUE_EMPTY));
        }
        //基带版本
        if (TextUtils.isEmpty(mFeedBackInfoBean.getBaseBandVersion())) {
            mFeedBackInfoBean.setBaseBandVersion(String.valueOf(VALUE_EMPTY));
        }
        //内核版本
        if (TextUtils.isEmpty(mFeedBackInfoBean.getCoreVersion())) {
            mFeedBackInfoBean.setCoreVersion(String.valueOf(VALUE_EMPTY));
        }
        //RAM
        if (TextUtils.isEmpty(mFeedBackInfoBean.getRAM())) {
            mFeedBackInfoBean.setRAM(String.valueOf(VALUE_EMPTY));
        }
        //guid
        if (TextUtils.isEmpty(mFeedBackInfoBean.getGUID())) {
            mFeedBackInfoBean.setGUID(String.valueOf(VALUE_EMPTY));
        }
        //DPI
        if (TextUtils.isEmpty(String.valueOf(mFeedBackInfoBean.getDPI()))) {
            mFeedBackInfoBean.setDPI(String.valueOf(VALUE_EMPTY));
        }
        //分辨率
        if (TextUtils.isEmpty(mFeedBackInfoBean.getResolution())) {
            mFeedBackInfoBean.setResolution(String.valueOf(VALUE_EMPTY));
        }
        //设备序列号
        if (TextUtils.isEmpty(mFeedBackInfoBean.getSerialNumber())) {
            mFeedBackInfoBean.setSerialNumber(String.valueOf(VALUE_EMPTY));
        }
        //系统版本
        if (TextUtils.isEmpty(mFeedBackInfoBean.getSystemVersion())) {
            mFeedBackInfoBean.setSystemVersion(String.valueOf(VALUE_EMPTY));
        }
    }

    /**
     * 获取CPU内核简介
     *
     * @param cpuNuclearNum cpu 核数
     * @return 内核描述，核数不在列表中时为null
     */
    private String getCPUCoreNum(int cpuNuclearNum) {
        // Stays null for any count not listed, and the caller treats null the same as an empty
        // description.
        String result = null;
        switch (cpuNuclearNum) {
            case 16:
                result = getString(R.string.cpu_core_sixteen);
                break;
            case 8:
                result = getString(R.string.cpu_core_eight);
                break;
            case 4:
                result = getString(R.string.cpu_core_four);
                break;
            case 3:
                result = getString(R.string.cpu_core_three);
                break;
            case 2:
                result = getString(R.string.cpu_core_two);
                break;
            case 1:
                result = getString(R.string.cpu_core_one);
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handles results from the image picker started in initEvent. A cancelled picker or a
        // null intent leaves the selection unchanged.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == getActivity().RESULT_OK) {
                if (null != data) {
                    //获取返回的图片路径
                    Bundle b = data.getBundleExtra("bundle");
                    // The paths come from the "image" list inside the "bundle" extra, which the
                    // picker activity must put there.
                    ArrayList<String> mDataList = b.getStringArrayList("image");
                    Logger.e("mDataList:" + mDataList.size());
                    //先判断数据集是否已经满了，已经满了就提示
                    int arrayListSize = mAddList.size();
                    Logger.e("mAddListSize:" + mAddList.size());
                    // The limit of four is checked before duplicates are removed. For example,
                    // with 3 chosen and 2 picked, 5 > 4, so a toast shows 3 chosen and 1 left, and
                    // nothing is added, even if one pick is already in the list.
                    if (mDataList.size() + arrayListSize > 4) {
                        Toast.makeText(getActivity(), getString(R.string.img_num_limit, arrayListSize, 4 - arrayListSize), Toast.LENGTH_LONG).show();
                        mDataList.clear();
                    } else {
                        for (String path : mDataList) {
                            // Skips paths that are already chosen, so picking the same image twice
                            // keeps one copy and the count stays within four.
                            if (!mAddList.contains(path))
                                mAddList.add(path);
                        }
                        mAdapter.setmData(mAddList);
                        //更新图片数量
                        mTvImageCount.setText(getString(R.string.image_add, mAddList.size()));
                        // Sets the adapter on the grid again and then notifies it, so the grid
                        // redraws with the new paths and the add cell moves to index
                        // mAddList.size().
                        mGridView.setAdapter(mAdapter);
                        // data改变，相关UI界面也一起变化
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
