/*
 * Shows a full-screen popup with the version and size of an update, and hosts a FengwoApkDownView
 * that drives the download. The constructor only builds the layout and applies the touch mode from
 * mark. The text fields and download view are filled only when setData is called, so callers must
 * call it before showing. dismiss() closes the window and then notifies this class's own listener.
 */
package melvonia.zyz.com.fengwo.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import melvonia.zyz.com.fengwo.model.CheckUDresultItemInfo;
import melvonia.zyz.com.smalljlupdatefengwo.R;

/**
 * 父应用弹出窗，下载父应用
 *
 */
public class DownLoadFengWoPopWin extends PopupWindow{

	private Context mContext;
	private TextView mTvVersion;
	private TextView mTvSize;
	private LinearLayout mLlayBox;
	/**
	 * Download view taken from the layout; setData hands it the update info, which finds or
	 * creates the download record and renders its state.
	 */
	private FengwoApkDownView rootApkDownView;
	private OnDismissListener onDismissListener;
	
	/**
	 * mark 1 lets outside taps close the popup, mark 2 ignores them, and any other value keeps
	 * PopupWindow defaults.
	 */
	public DownLoadFengWoPopWin(Context context,int mark,CheckUDresultItemInfo info)
	{
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(R.layout.smalljl_update_to_fengwo, null);
		mTvVersion 		= (TextView) view.findViewById(R.id.fengwo_version);
		mTvSize 		= (TextView) view.findViewById(R.id.fengwo_size);
		mLlayBox 		= (LinearLayout)view.findViewById(R.id.llay_box);
		rootApkDownView 	= (FengwoApkDownView) view.findViewById(R.id.root_apk_003);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置参数值 
		if (mark == 1) {
			setFocusable(true);
			setOutsideTouchable(true);
			// Older Android releases need a background drawable before outside taps can dismiss a
			// PopupWindow.
			setBackgroundDrawable(new BitmapDrawable());
		}else if (mark == 2) {
			setFocusable(true);
			setOutsideTouchable(false);
		} 
	}
	/**
	 * info must be non-null; its version and size strings go straight into the two text views.
	 */
	public void setData(CheckUDresultItemInfo info){
		mTvVersion.setText(info.getVersion());
		mTvSize.setText(info.getFileSize());
		rootApkDownView.setInfo(info);
	}
	
	
	/**
	 * 启动目标应用
	 * @param context
	 * @param packagename
	 */
	public  void lanuchApk(Context context,String packagename) {
		// 获取packagemanager的实例
		Intent intent = new Intent();
		PackageManager packagemanager = context.getPackageManager();
		// 通过包名获取要跳转的app，创建intent，发送请求
		intent = packagemanager.getLaunchIntentForPackage(packagename);
		if (intent != null) {
			// NEW_TASK allows starting from a non-Activity context; the other two flags reuse the
			// app's existing task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			context.startActivity(intent);
		}
	}
	//启动目标应用
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			lanuchApk(mContext, "com.zalrezo.gundam");
		}
	};
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// Only delegates to PopupWindow.
		super.showAtLocation(parent, gravity, x, y);
	}
	@Override
	public void dismiss() {
		// The window closes before the listener runs.
		super.dismiss();
		if(onDismissListener!=null){
			onDismissListener.onDismiss();
		}
	}

	public void setOnDismissListener(OnDismissListener onDismissListener) {
		this.onDismissListener = onDismissListener;
	}

	public static interface OnDismissListener{
		void onDismiss();
	}
}
