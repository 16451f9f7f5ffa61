/*
 * A compound view that shows the download, install or open state of one APK and lets the user act
 * on it. setInfo looks up a stored download record by URL or builds a new one. setDownloadInfo
 * then shares that record (rootApkInfo) with DownloadShowHelper and DownloadClickHelper and asks
 * it to display itself, which calls one of the helper's Display callbacks to set the two buttons,
 * the progress bar and the three boxes. A tap on either button is passed to the record together
 * with the click helper. While attached, receivers follow download broadcasts and package
 * installs; when the matching package is installed, the saved APK is deleted and the buttons
 * switch to open.
 */
package melvonia.zyz.com.fengwo.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kaopu.download.BaseDownloadOperate;
import com.kaopu.download.BaseDownloadStateFactory;
import com.kaopu.download.abst.ADownloadDisplayHelper;
import com.kaopu.download.intf.IDownloadView;
import com.kaopu.download.kernel.BaseDownloadInfo;

import java.io.File;

import melvonia.zyz.com.fengwo.constants.Constants;
import melvonia.zyz.com.fengwo.download.DownloadCallBack;
import melvonia.zyz.com.fengwo.download.DownloadClickHelper;
import melvonia.zyz.com.fengwo.model.CheckUDresultItemInfo;
import melvonia.zyz.com.fengwo.utils.PackageUtil;
import melvonia.zyz.com.fengwo.utils.ZLog;
import melvonia.zyz.com.smalljlupdatefengwo.R;

/**
 * 推荐apk下载view
 * 
 */
public class FengwoApkDownView extends LinearLayout implements
		IDownloadView<BaseDownloadInfo>, View.OnClickListener {

	/** 主应用的信息 */
	private BaseDownloadInfo rootApkInfo;
	
	/** 立即下载/安装/打开/等待中/暂停/继续/重试/取消中/连接中 */
	private TextView mTvStartD_01;
	/**
	 * Second button; showUnDownload keeps its text equal to mTvStartD_01's, and both route to the
	 * same click handling.
	 */
	private TextView mTvStartD_02;
	
	/**
	 * Scaled 0 to 100; callers pass the downloaded fraction times 100.
	 */
	private ProgressBar progressBar;
	private TextView mTvBaifenbi;
	/**
	 * Box 1 is shown for idle and finished states, box 2 while downloading, and box 3 after a
	 * failure; initView starts with box 1 only.
	 */
	private LinearLayout mLlayBox1;
	private LinearLayout mLlayBox2;
	private LinearLayout mLlayBox3;
	

	/**
	 * Every constructor runs init, so the view has the same children whether built from XML or
	 * from code.
	 */
	public FengwoApkDownView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public FengwoApkDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FengwoApkDownView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// Inflating with this as the parent attaches the children, so the findViewById calls in
		// initView search them.
		LayoutInflater.from(getContext()).inflate(R.layout.smalljl_update_to_fengwo_item, this);
		initView();
	}

	private void initView() {
		mTvStartD_01 		= (TextView) findViewById(R.id.start_download_01);
		mTvStartD_02 		= (TextView) findViewById(R.id.start_download_02);
		mTvBaifenbi 		= (TextView) findViewById(R.id.tv_baifenbi);
		mLlayBox1 			= (LinearLayout) findViewById(R.id.download_box_1);
		mLlayBox2 			= (LinearLayout) findViewById(R.id.download_box_2);
		mLlayBox3 			= (LinearLayout) findViewById(R.id.download_box_3);
		progressBar 		= (ProgressBar) findViewById(R.id.progress_update);
		progressBar.setProgress(0);
		mTvBaifenbi.setText("0%");
		mLlayBox1.setVisibility(View.VISIBLE);
		mLlayBox2.setVisibility(View.GONE);
		mLlayBox3.setVisibility(View.GONE);
		mTvStartD_01 .setOnClickListener(this);
		mTvStartD_02 .setOnClickListener(this);
	}

	/** 下载信息显示帮助类 */
	DownloadShowHelper downloadShowHelper = new DownloadShowHelper(this);
	/** 下载信息点击帮助类 */
	DownloadClickHelper downloadClickHelper = new DownloadClickHelper(this);

	@Override
	protected void onAttachedToWindow() {
		// Both receivers are registered here and released in onDetachedFromWindow, so broadcasts
		// stop reaching the view once it leaves the window.
		downloadShowHelper.registerDownloadReceiver();
		apkInstallReceiver();
		super.onAttachedToWindow();
	}

	/**
	 * apk安装监听器
	 */
	private void apkInstallReceiver() {

		IntentFilter mInstallFilter = new IntentFilter();
		// Package broadcasts carry a data URI of the form package:<name>, and a filter without
		// this scheme would not match them.
		mInstallFilter.addDataScheme("package");
		mInstallFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		mInstallFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		getContext().registerReceiver(mInstallReceiver, mInstallFilter);
	}

	@Override
	protected void onDetachedFromWindow() {
		if (downloadShowHelper != null)
			downloadShowHelper.unregisterDownloadReceiver();
		if (mInstallReceiver != null)
			getContext().unregisterReceiver(mInstallReceiver);
		super.onDetachedFromWindow();
	}

	/** 下载信息显示帮助类实现 */
	public class DownloadShowHelper extends
			ADownloadDisplayHelper<BaseDownloadInfo> {

		public DownloadShowHelper(IDownloadView<BaseDownloadInfo> downloadView) {
			super(downloadView);
		}

		@Override
		public void setDownloadInfo(BaseDownloadInfo downloadInfo) {
			// Writes the outer view's field, so the helper, the view and the click helper all read
			// one record.
			rootApkInfo = downloadInfo;
		}

		@Override
		public BaseDownloadInfo getDownloadInfo() {
			return rootApkInfo;
		}

		@Override
		public void onDownloadNoneDisplay() {
		}

		/** 未下载或还原 */
		@Override
		public void onDownloadNewDisplay() {
			// An installed package shows 打开 (open); otherwise an existing saved file shows 安装
			// (install); otherwise, or when there is no record, it shows 立即更新 (update now). The
			// package name is the save name without ".apk", e.g. com.zalrezo.gundam.apk gives
			// com.zalrezo.gundam.
			try {
				if(rootApkInfo!=null){
					// The path is saveDir and saveName joined with no separator added between
					// them.
					File mfile = new File(rootApkInfo.getSaveDir() + rootApkInfo.getSaveName());
					if (PackageUtil.isPackageInstalled(getContext(),getPackName(rootApkInfo.getSaveName()))) {
						showUnDownload("打开");
					}else{
						if (mfile.exists()) {
							showUnDownload("安装");
						} else {
							showUnDownload("立即更新");
						}
					}
				}else{
					showUnDownload("立即更新");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}

		/** 下载等待中 */
		@Override
		public void onDownloadWaitDisplay() {
			showUnDownload("等待中");
		}

		/** 下载连接中 */
		@Override
		public void onDownloadConnectDisplay() {
			showUnDownload("连接中");
		}

		/** 下载中 */
		@Override
		public void onDownloadingDisplay() {

			mLlayBox1.setVisibility(View.GONE);
			mLlayBox2.setVisibility(View.VISIBLE);
			mLlayBox3.setVisibility(View.GONE);
			// showDownload reads the current downloaded and total sizes to set the percent text
			// and the bar.
			showDownload();
		}

		/** 取消中 */
		@Override
		public void onDownloadCancelingDisplay() {
			showUnDownload("取消中");
		}

		/** 暂停中 */
		@Override
		public void onDownloadPausingDisplay() {
			showUnDownload("暂停中");
		}

		/** 暂停 */
		@Override
		public void onDownloadPausedDisplay() {
			showUnDownload("继续");
		}

		/** 失败 */
		@Override
		public void onDownloadFailedDisplay() {
			mLlayBox1.setVisibility(View.GONE);
			mLlayBox2.setVisibility(View.GONE);
			// Box 3 is the failure layout, and the button text becomes 重试 (retry).
			mLlayBox3.setVisibility(View.VISIBLE);
			showUnDownload("重试");
		}

		/** 下载完成 */
		@Override
		public void onDownloadedDisplay() {
			mLlayBox1.setVisibility(View.VISIBLE);
			mLlayBox2.setVisibility(View.GONE);
			mLlayBox3.setVisibility(View.GONE);
			mTvStartD_01.setText("安装");
			mTvStartD_02.setText("安装");
			showUnDownload("安装");

			// Once the download completes, installation of the saved file starts on its own if the
			// file exists; any exception is printed and ignored.
			try {
				File file = new File(rootApkInfo.getSaveDir() + rootApkInfo.getSaveName());
				if (file.exists()) {
					PackageUtil.installApplicationNormal(getContext(), file);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/** 点击时间监听器 */
	@Override
	public void onClick(View v) {
		 int id = v.getId();
		 // Both buttons act the same way; this relies on setInfo having set rootApkInfo first.
		 if(mTvStartD_01.getId() == id){
			 rootApkInfo.onClick(downloadClickHelper);
		 }else if(mTvStartD_02.getId() == id){
			 rootApkInfo.onClick(downloadClickHelper);
		 }
	}

	/** apk安装监听器 */
	BroadcastReceiver mInstallReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String packageString = intent.getDataString();
				// The data string looks like package:com.example, so the part after the colon is
				// the package name; a missing data string throws and is caught below.
				String packageName = packageString.split(":")[1];
				if(rootApkInfo != null){
					if(packageName.equals(getPackName(rootApkInfo.getSaveName()))){
						if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
						}
						if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
							// After the install, the downloaded APK under APK_FILE is removed and
							// both buttons switch to 打开 (open).
							PackageUtil.DeleteFolder(Constants.APK_FILE+"/"+rootApkInfo.getSaveName());
							ZLog.d("SHADOW_ZENG", "-------------------安装完成----------------------------");
							mLlayBox1.setVisibility(View.VISIBLE);
							mLlayBox2.setVisibility(View.GONE);
							mLlayBox3.setVisibility(View.GONE);
							mTvStartD_01.setText("打开");
							mTvStartD_02.setText("打开");
						}
					}
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/** 设置下载info */
	public void setInfo(CheckUDresultItemInfo info) {
		BaseDownloadInfo downloadInfo = null;

		try {
			String s = info.getDownUrl();
			// A stored record is looked up by the download URL; on failure downloadInfo stays null
			// and a new record is built below.
			downloadInfo = BaseDownloadOperate.getDownloadInfo(getContext(),s);
		} catch (Exception e) {
			e.printStackTrace();
		}

		float progress = 0;

		if (downloadInfo != null) {
			rootApkInfo = downloadInfo;
			if (downloadInfo.getState().getState().getIntValue() == BaseDownloadStateFactory.State.DOWNLOAD_UNKNOWN
					.getIntValue()) {
			} else if (downloadInfo.getState().getState().getIntValue() == BaseDownloadStateFactory.State.DOWNLOAD_NEW
					.getIntValue()) {
			} else if (downloadInfo.getState().getState().getIntValue() == BaseDownloadStateFactory.State.DOWNLOAD_WAIT
					.getIntValue()) {
			} else if (downloadInfo.getState().getState().getIntValue() == BaseDownloadStateFactory.State.DOWNLOADING
					.getIntValue()) {
			} else if (downloadInfo.getState().getState().getIntValue() == BaseDownloadStateFactory.State.DOWNLOADED
					.getIntValue()) {
			} else if (downloadInfo.getState().getState().getIntValue() == BaseDownloadStateFactory.State.DOWNLOAD_PAUSED
					.getIntValue()) {
			} else if (downloadInfo.getState().getState().getIntValue() == BaseDownloadStateFactory.State.DOWNLOAD_FAILED
					.getIntValue()) {
			} else if (downloadInfo.getState().getState().getIntValue() == BaseDownloadStateFactory.State.DOWNLOAD_CANCELING
					.getIntValue()) {
			} else if (downloadInfo.getState().getState().getIntValue() == BaseDownloadStateFactory.State.DOWNLOAD_PAUSEING
					.getIntValue()) {
			} else if (downloadInfo.getState().getState().getIntValue() == BaseDownloadStateFactory.State.DOWNLOAD_CONNECTING
					.getIntValue()) {
			}

			// The fraction of bytes downloaded; 512 of 2048 gives 0.25, which puts the bar at 25.
			progress = getDownloadProgress(rootApkInfo.getdSize(),
					rootApkInfo.getfSize());
			
		} else {
			// With no stored record a fresh one is built and progress stays 0.
			rootApkInfo = createRootDownloadInfo(info);
		}
		progressBar.setProgress((int) (progress * 100));
		// Shares the record with both helpers and renders its current state.
		setDownloadInfo(rootApkInfo);
		apkInstallReceiver();
	}

	/** 创建下载实例 */
	private BaseDownloadInfo createRootDownloadInfo(CheckUDresultItemInfo info) {
		// Makes sure the save directory exists before the new record points into it.
		createFile();
		ZLog.d("SHADOW_ZENG", "--------------"+Constants.APK_FILE);
		BaseDownloadInfo downloadInfo = new BaseDownloadInfo();
		downloadInfo.setSaveDir(Constants.APK_FILE);
		downloadInfo.setIdentification(info.getDownUrl());
		downloadInfo.setUrl(info.getDownUrl());
		// With this fixed save name, getPackName yields com.zalrezo.gundam for the install checks.
		downloadInfo.setSaveName("com.zalrezo.gundam" + ".apk");
		downloadInfo.setCallBack(new DownloadCallBack());
		return downloadInfo;
	}



	/** 创建下载文件路径 */
	private File createFile() {
		File file = new File(Constants.APK_FILE);
		if (!file.exists()) {
			file.mkdirs();
		}

		return file;
	}

	@Override
	public BaseDownloadInfo getDownloadInfo() {
		return rootApkInfo;
	}

	@Override
	public void setDownloadInfo(BaseDownloadInfo downloadInfo) {
		// display() on the record calls the DownloadShowHelper callback that matches its state.
		rootApkInfo = downloadInfo;
		downloadShowHelper.setDownloadInfo(rootApkInfo);
		downloadClickHelper.setDownloadInfo(rootApkInfo);
		rootApkInfo.display(downloadShowHelper);
	}

	@Override
	public void cancel() {
	}

	@Override
	public void pause() {
	}

	@Override
	public boolean checkDownloadState(BaseDownloadInfo downloadInfo) {
		// A download matches this view only when its identification, set from the URL, equals
		// rootApkInfo's; with no record or on any exception the result is false.
		boolean flag = false;
		try {
			if (rootApkInfo != null) {
				flag = rootApkInfo.getIdentification().equals(
						downloadInfo.getIdentification());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	@Override
	public BaseDownloadStateFactory.State getState() {
		return rootApkInfo.getState().getState();
	}
	
	/**
	 * Both buttons get the same text and the bar resets to 0, but the percent text keeps its last
	 * value.
	 */
	protected void showUnDownload(String status) {
		mTvStartD_01.setText(status);
		mTvStartD_02.setText(status);
		progressBar.setProgress(0);
	}
	protected void showDownload() {
		try {
			float progress = getDownloadProgress(rootApkInfo.getdSize(), rootApkInfo.getfSize());
			mTvBaifenbi.setText((int) (progress * 100) + "%");
			progressBar.setProgress((int) (progress * 100));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public float getDownloadProgress(long downLoadSize, long totalSize) {
		float progress = 0;

		// A total of 0 returns 0, since dividing by zero would give NaN or Infinity.
		if (totalSize == 0) {
			progress = 0;
		} else {
			// 300 of 1200 gives 0.25; callers multiply by 100 and truncate, so 0.999 shows as 99.
			progress = (float) ((downLoadSize * 1.0) / (totalSize * 1.0));
		}

		return progress;
	}
	/**
	 * Returns an empty string for null; replace removes every ".apk" in the name, not only a
	 * trailing one.
	 */
	private String getPackName(String saveName){
		String pg = "";
		if(saveName != null){
			try {
				pg = saveName.replace(".apk", "");
			} catch (Throwable e) {
			}finally{
			}
		}
		return pg;
	}
}
