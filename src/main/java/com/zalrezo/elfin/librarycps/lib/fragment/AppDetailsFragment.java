/*
 * Fills the app details screen from an AppInfoBean and lets the user download its package. The
 * bean arrives through the arguments set in newInstance and is read back in onCreate.
 * onViewCreated then binds the views, registers a receiver for download broadcasts, loads the
 * logo, texts and screenshots, and wires the install button. Tapping a screenshot opens an
 * ImageScreenDialog over the collected screenshot URLs. The install button enqueues a Wi-Fi-only
 * DownloadManager request and keeps its id in downloadId. The receiver matches completion
 * broadcasts against that id, closes the loading dialog and hands the downloaded file to
 * AppDevicesUtils.installAPK.
 */
package com.zalrezo.elfin.librarycps.lib.fragment;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrezo.elfin.lib.base.BaseFragment;
import com.zalrezo.elfin.lib.dialog.LoadingDialog;
import com.zalrezo.elfin.lib.utils.AppDevicesUtils;
import com.zalrezo.elfin.lib.utils.NetUtils;
import com.zalrezo.elfin.librarycps.R;
import com.zalrezo.elfin.librarycps.lib.bean.AppInfoBean;
import com.zalrezo.elfin.librarycps.lib.dialog.ImageScreenDialog;
import com.zalrezo.elfin.librarycps.lib.net.VolleyLoadImg;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class AppDetailsFragment extends BaseFragment implements View.OnClickListener {
    private ImageView mImgAppLogo;
    private TextView mTvAppName, mTvAppSimpleDes, mTvAppSize, mTvAppDetailsDes;
    private Button mBtnFreeInstall;
    private ImageView mImage1, mImage2, mImage3;
    private AppInfoBean mAppInfoBean;
    private List<String> imgUrlList;
    private ImageScreenDialog mImageScreenDialog;
    private LoadingDialog mLoadingDialog;
    private DownloadManager downloadManager;
    private DownLoadManagerReceiver mReceiver;
    /**
     * Id of the latest download enqueued here; 0 means none yet, which onClick uses to decide
     * whether an earlier download must be removed first.
     */
    private long downloadId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The class's canonical name is the argument key, matching what newInstance stores.
            mAppInfoBean = getArguments().getParcelable(AppDetailsFragment.class.getCanonicalName());
        }
    }

    public static AppDetailsFragment newInstance(AppInfoBean appInfoBean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(AppDetailsFragment.class.getCanonicalName(), appInfoBean);
        AppDetailsFragment appDetailsFragment = new AppDetailsFragment();
        appDetailsFragment.setArguments(bundle);
        return appDetailsFragment;
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_app_detail;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initDownload();
        initData();
        initEvent();
    }

    private void initDownload() {
        // Fetched on every view creation, before the early return, so the manager is set even when
        // the receiver already exists.
        downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        // One receiver for the fragment's life, however often its view is made again.
        if (mReceiver != null) {
            return;
        }
        mReceiver = new DownLoadManagerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);//下载完成的广播
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        // The receiver is tied to the activity and is unregistered in onDestroy.
        getActivity().registerReceiver(mReceiver, filter);
    }

    private void initView(View view) {
        mImgAppLogo = (ImageView) view.findViewById(R.id.id_img_head_portrait);
        mTvAppName = (TextView) view.findViewById(R.id.id_tv_app_name);
        mTvAppSimpleDes = (TextView) view.findViewById(R.id.id_tv_app_des);
        mTvAppSize = (TextView) view.findViewById(R.id.id_tv_app_size);
        mTvAppDetailsDes = (TextView) view.findViewById(R.id.id_tv_app_details_des);
        mBtnFreeInstall = (Button) view.findViewById(R.id.id_btn_free_install);
        mImage1 = (ImageView) view.findViewById(R.id.id_img_screen1);
        mImage2 = (ImageView) view.findViewById(R.id.id_img_screen2);
        mImage3 = (ImageView) view.findViewById(R.id.id_img_screen3);
        // A fresh list for each view, so screenshots are not added twice when the view is made
        // again.
        imgUrlList = new ArrayList<>();
        mLoadingDialog = new LoadingDialog(getActivity());
    }

    private void initData() {
        VolleyLoadImg.getInstance(getActivity()).getImageUrl(mImgAppLogo, mAppInfoBean.Logo);
        // GameName, Context and Introduce must be non-null here, because trim is called on them;
        // FileSize fills the app_size format string.
        mTvAppName.setText(mAppInfoBean.GameName.trim());
        mTvAppSimpleDes.setText(mAppInfoBean.Context.trim());
        mTvAppSize.setText(getString(R.string.app_size, mAppInfoBean.FileSize));
        mTvAppDetailsDes.setText(mAppInfoBean.Introduce.trim());
        // Only screenshots with a non-empty address are loaded, collected and made clickable; an
        // empty one stays blank and does nothing when tapped.
        if (!TextUtils.isEmpty(mAppInfoBean.Img1)) {
            VolleyLoadImg.getInstance(getActivity()).getImageUrl(mImage1, mAppInfoBean.Img1);
            imgUrlList.add(mAppInfoBean.Img1);
            mImage1.setOnClickListener(AppDetailsFragment.this);
        }
        if (!TextUtils.isEmpty(mAppInfoBean.Img2)) {
            VolleyLoadImg.getInstance(getActivity()).getImageUrl(mImage2, mAppInfoBean.Img2);
            imgUrlList.add(mAppInfoBean.Img2);
            mImage2.setOnClickListener(AppDetailsFragment.this);
        }
        if (!TextUtils.isEmpty(mAppInfoBean.Img3)) {
            VolleyLoadImg.getInstance(getActivity()).getImageUrl(mImage3, mAppInfoBean.Img3);
            imgUrlList.add(mAppInfoBean.Img3);
            mImage3.setOnClickListener(AppDetailsFragment.this);
        }
    }

    private void initEvent() {
        mBtnFreeInstall.setOnClickListener(AppDetailsFragment.this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_img_screen1) {
            // Each tap builds a new dialog over the shared imgUrlList; the number is the page it
            // opens on.
            mImageScreenDialog = new ImageScreenDialog(getActivity(), imgUrlList, 0);
            mImageScreenDialog.show();
        } else if (id == R.id.id_img_screen2) {
            mImageScreenDialog = new ImageScreenDialog(getActivity(), imgUrlList, 1);
            mImageScreenDialog.show();
        } else if (id == R.id.id_img_screen3) {
            mImageScreenDialog = new ImageScreenDialog(getActivity(), imgUrlList, 2);
            mImageScreenDialog.show();
        } else if (id == R.id.id_btn_free_install) {
            // The download branch runs only when is3rd is false and Wi-Fi is enabled; every other
            // case ends with a toast.
            if (!NetUtils.is3rd(getActivity()) && !NetUtils.isWifiEnabled(getActivity())) {
                Toast.makeText(getActivity(), getString(R.string.is_net_enable), Toast.LENGTH_LONG).show();
            } else if (NetUtils.is3rd(getActivity())) {
                Toast.makeText(getActivity(), getString(R.string.is_net_3g), Toast.LENGTH_LONG).show();
            } else if (mAppInfoBean.DownLoad.toLowerCase().startsWith("http://") || mAppInfoBean.DownLoad.toLowerCase().startsWith("https://")) {
                DownloadManager.Request mRequest = new DownloadManager.Request(
                        Uri.parse(mAppInfoBean.DownLoad));
                // Restricted to Wi-Fi and no roaming, so the download waits rather than using
                // mobile data.
                mRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                mRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                mRequest.setTitle(mAppInfoBean.GameName);
                mRequest.setDescription(mAppInfoBean.Introduce);
                mRequest.setAllowedOverRoaming(false);
                // Saves into the public Downloads directory under the fixed name appDownLoad.
                mRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "appDownLoad");
                Toast.makeText(getActivity(), getString(R.string.app_download_ing), Toast.LENGTH_LONG).show();
                // Cancels and removes the previous download from this screen before starting a new
                // one, so only one is in flight and the receiver only has to match the latest id.
                if (downloadId != 0) {
                    downloadManager.remove(downloadId);
                }
                downloadId = downloadManager.enqueue(mRequest);
                // The loading dialog stays up until the receiver sees the completion broadcast for
                // this id.
                mLoadingDialog.show();
            } else {
                Toast.makeText(getActivity(), getString(R.string.download_address_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mReceiver);
    }

    class DownLoadManagerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Only this screen's latest download counts, and only once it has a file.
                if (id != downloadId) {
                    return;
                }
                mLoadingDialog.dismiss();
                // DownloadManager returns null here when the download did not succeed, so a failed
                // download closes the dialog with no toast and no install.
                Uri file = downloadManager.getUriForDownloadedFile(id);
                if (file == null) {
                    return;
                }
                Toast.makeText(getActivity(), mAppInfoBean.GameName + getString(R.string.download_complete), Toast.LENGTH_SHORT).show();
                Logger.e("" + file);
                // The content URI is passed on as a string.
                AppDevicesUtils.installAPK(getActivity(), "" + file);
            } else if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
                // A tap on the download notification only repeats the in-progress toast.
                Toast.makeText(getActivity(), getString(R.string.app_download_ing), Toast.LENGTH_LONG).show();
            }
        }
    }
}
