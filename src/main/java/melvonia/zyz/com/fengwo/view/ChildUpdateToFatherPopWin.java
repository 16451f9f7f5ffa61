/*
 * Shows a full-screen popup with a title and a logo, and its one tap target launches another
 * installed app by its package name. The constructor inflates the layout, applies the touch mode
 * chosen by mark, fills the title and logo, and wires the click listener. dismiss() closes the
 * window first and then notifies this class's own listener.
 */
package melvonia.zyz.com.fengwo.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import melvonia.zyz.com.smalljlupdatefengwo.R;

/**
 * 父应用弹出窗，调回父应用
 *
 */
public class ChildUpdateToFatherPopWin extends PopupWindow{

	/**
	 * Kept for inflating the layout and for launching the target app from the click listener.
	 */
	private Context mContext;
	private TextView mLanuchFengwo;
	private TextView mTvXJLname;
	private ImageView mIvXJLlogo;
	/**
	 * Of this class's own OnDismissListener type, not PopupWindow's; while null, dismiss notifies
	 * no one.
	 */
	private OnDismissListener onDismissListener;
	
	/**
	 * mark 1 lets a tap outside close the popup, mark 2 keeps it open on outside taps, and any
	 * other value leaves PopupWindow defaults; a null ondtitleName keeps the layout's own title
	 * text.
	 */
	public ChildUpdateToFatherPopWin(Context context,int mark,String ondtitleName,int icon_id)
	{
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(R.layout.child_updateto_father_view, null);
		mLanuchFengwo 	= (TextView) view.findViewById(R.id.lanuch_fengwo);
		mTvXJLname 		= (TextView) view.findViewById(R.id.tv_xjl_name);
		mIvXJLlogo 		= (ImageView)view.findViewById(R.id.iv_xjl_logo);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置参数值 
		if (mark == 1) {
			setFocusable(true);
			setOutsideTouchable(true);
			// Older Android releases need a background drawable on a PopupWindow before outside
			// taps can dismiss it.
			setBackgroundDrawable(new BitmapDrawable());
		}else if (mark == 2) {
			setFocusable(true);
			setOutsideTouchable(false);
		} 
		//设置参数值 
		if(ondtitleName != null){
			mTvXJLname.setText(ondtitleName);
		}
		mIvXJLlogo.setImageResource(icon_id);
		// onClickListener is a field initializer, and Java runs those before the constructor body,
		// so it is already set here.
		mLanuchFengwo.setOnClickListener(onClickListener);
	}
	//启动目标应用
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			lanuchApk(mContext, "com.zalrezo.gundam");
		}
	};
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
			// NEW_TASK is needed when context is not an Activity; CLEAR_TOP and
			// RESET_TASK_IF_NEEDED bring the app's existing task forward rather than stacking a
			// new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			context.startActivity(intent);
		} 
	}
	@Override
	public void dismiss() {
		// The window is closed before the listener runs, so the listener sees it already gone.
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
