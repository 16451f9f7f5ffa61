/*
 * Runs the main screen of the free edition: it opens the message database, reads stored push
 * messages on a background thread, builds a two-tab pager, restores the red dot from preferences,
 * fetches new messages from the server and starts the IPC service. New messages go from the
 * network callback into msgPartDataList and then to the main-thread handler, which shows the red
 * dot, may post a notification and saves them. On each resume the upgrade manager reports a flag:
 * flag 1 stops scripts and services and hands over to that manager, and flag 0 runs this
 * activity's own update check once. Event-bus events clear the red dot or wipe every stored
 * message.
 */
package com.zalrezo.elfin.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.elfin.AppContext;
import com.zalrezo.elfin.R;
import com.zalrezo.elfin.adpter.TabAdapter;
import com.zalrezo.elfin.constant.Constants;
import com.zalrezo.elfin.customview.RTDViewPager;
import com.zalrezo.elfin.database.MsgDatabaseHelper;
import com.zalrezo.elfin.dialog.NoRootDialog;
import com.zalrezo.elfin.dialog.UpdateDialog;
import com.zalrezo.elfin.entity.MsgItem;
import com.zalrezo.elfin.entity.NotifyMsgBean;
import com.zalrezo.elfin.entity.UpdateInfo;
import com.zalrezo.elfin.fragment.DescriptionFragment;
import com.zalrezo.elfin.fragment.OptionFragment;
import com.zalrezo.elfin.lib.utils.AppDevicesUtils;
import com.zalrezo.elfin.lib.utils.RootUtil;
import com.zalrezo.elfin.log.CommonLog;
import com.zalrezo.elfin.net.volley.VolleyManager;
import com.zalrezo.elfin.net.volley.VolleyRequestManager;
import com.zalrezo.elfin.net.xutils.XUtilsHttpClient;
import com.zalrezo.elfin.services.PhoneStateService;
import com.zalrezo.elfin.util.ToastUtils;
import com.zalrezo.mobileanjian.ipc.IpcService;
import com.zalrezo.mobileanjian.ipc.MqAgent;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import melvonia.zyz.com.fengwo.http.VollerHttpManager;
import melvonia.zyz.com.fengwo.manager.XJLuptoFWmanager;

public class ElfinFreeActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Sent as the isfree query parameter of the message request.
	 */
	private static final String IS_FREE = "1";
	/**
	 * Tag passed with the message request to the request helper.
	 */
	private static final String REQUEST_TAG = "requestTag";
	// 消息推送的通知id
	private static final int NOTIFY_TYPE = 1001;
	// 用来处理message的what
	private static final int MESSAGE_WAHT_OPEN_BANNERURL = 12;
	private static final int NOTIFY_MESSAGE_PROMPT = 1002;// 显示红点
	private TabPageIndicator mTabPageIndicator;
	private RTDViewPager mViewPager;
	private TabAdapter mTabAdapter;
	private OptionFragment optionFragment;
	private DescriptionFragment descriptionFragment;
	private CommonLog commonLog = new CommonLog();
	private TextView tvResolutionUnSupport;
	private ImageView mImgMsg, mImgSetting;
	private ImageView mImgRedDot;
	/**
	 * Every known message, newest first; handed to MessagePushActivity from the message icon and
	 * the notification.
	 */
	private ArrayList<NotifyMsgBean> msgDataList = new ArrayList<>();
	/**
	 * Messages from the latest fetch; once filtering has run, only those not yet stored.
	 */
	private ArrayList<NotifyMsgBean> msgPartDataList = new ArrayList<>();
	/**
	 * IDs of messages already in the database, used to drop duplicates from a fetch.
	 */
	private List<String> msgIdList = new ArrayList<>();
	/**
	 * Set after the first own update check, so later onResume calls do not repeat it.
	 */
	private boolean updateFlag = false;
	private AppContext appContext;
	/**
	 * True for two seconds after a first back press; a second press in that window exits.
	 */
	private boolean doubleBackToExitPressedOnce = false;
	// 消息推送建造者
	private NotificationCompat.Builder mBuilder;
	private NotificationManager mNotifyManager;
	private SharedPreferences mSharedPres;
	private MsgDatabaseHelper dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		appContext = (AppContext) getApplicationContext();
		initDatabase();
		initView();
		// Order matters: dbHelper and mSharedPres are assigned by the two calls above, and the
		// handler uses both once the request below returns.
		requestDataByNet();
		startService(new Intent(this, IpcService.class));
	}

	/** 创建数据库 **/
	private void initDatabase() {
		// The helper owns the "Message" table; the rows are read by the thread below and written
		// by the handler.
		dbHelper = new MsgDatabaseHelper(this, "MESSAGE.db", null, 1);
		// Reads every stored row off the main thread and fills msgDataList and msgIdList before
		// any fetched messages are merged in.
		new Thread() {
			@Override
			public void run() {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				// Sorting by id descending puts the most recently inserted row first, giving the
				// newest-first order used in msgDataList.
				Cursor cursor = db.query("Message", null, null, null, null, null, "id desc");
				if (cursor.moveToFirst()) {
					do {
						NotifyMsgBean addMsgItem = new NotifyMsgBean();
						String ID = cursor.getString(cursor.getColumnIndex("number"));
						String Title = cursor.getString(cursor.getColumnIndex("title"));
						String NoticeTime = cursor.getString(cursor.getColumnIndex("time"));
						String NoticeContent = cursor.getString(cursor.getColumnIndex("content"));
						String NoticeDescription = cursor.getString(cursor.getColumnIndex("description"));
						String DescriptionType = cursor.getString(cursor.getColumnIndex("type"));
						addMsgItem.NoticeContent = NoticeContent;
						addMsgItem.DescriptionType = DescriptionType;
						addMsgItem.NoticeDescription = NoticeDescription;
						addMsgItem.ID = ID;
						addMsgItem.NoticeTitle = Title;
						addMsgItem.NoticeTime = NoticeTime;
						// 添加对象到列表中
						msgDataList.add(addMsgItem);
						// The ID is kept separately so a fetch can test for duplicates without
						// scanning the beans.
						msgIdList.add(ID);
					} while (cursor.moveToNext());
				}
				cursor.close();
				Logger.e("数据库查询:" + msgDataList.size());
			}

		}.start();
	}

	/*** 获取消息推送的数据 */
	private void requestDataByNet() {
		String imie = appContext.getMobileIMIE();
		String appid_free = getString(R.string.pay_appid);
		// The device identifier, the free flag and the app id are sent as query parameters of a
		// GET request.
		String http_msg = "http://api.scriptservice.example/api/GetMessage?platforms=android" + "&imie=" + imie + "&isfree=" + IS_FREE + "&guid=" + appid_free;
		Logger.e("imie+url" + http_msg);
		// Cleared before the request so the batch holds only this response's messages.
		msgPartDataList.clear();
		VolleyManager.requestStringGet(http_msg, REQUEST_TAG, new VolleyRequestManager() {

			@Override
			public void onRequestSuccessRes(String response) {
				if (!TextUtils.isEmpty(response)) {
					JSONObject jsObject;
					try {
						jsObject = new JSONObject(response);
						if (jsObject.has("Data")) {
							// 如果没有json对应的数据，json会报错
							JSONObject objectData = jsObject.getJSONObject("Data");
							if (objectData.has("rdata")) {
								JSONArray dataArray = objectData.getJSONArray("rdata");
								// An empty rdata array sends no message to the handler at all.
								if (dataArray.length() != 0) {
									JSONArray jsonArray = dataArray;
									Gson gson = new Gson();
									NotifyMsgBean[] fromJsonArray = gson.fromJson(jsonArray.toString(), NotifyMsgBean[].class);
									// The message is taken before the checks. If the first item is
									// already stored, what stays 0 and the handler's default
									// branch ignores it, so nothing is shown or saved.
									Message msg = handler.obtainMessage();
									if (fromJsonArray.length > 0) {
										msgPartDataList.addAll(Arrays.asList(fromJsonArray));
										// Filtering only runs when the first item is new. A batch
										// whose first ID is already stored is treated as old as a
										// whole.
										if (!msgIdList.contains(msgPartDataList.get(0).ID)) {
											// 数据库中已有的消息不再重复添加
											for (int i = msgPartDataList.size() - 1; i >= 0; i--) {
												if (msgIdList.contains(msgPartDataList.get(i).ID)) {
													msgPartDataList.remove(i);
												}
											}
											// Prepending keeps msgDataList newest first, ahead of
											// the rows loaded from the database.
											msgDataList.addAll(0, msgPartDataList);
											msg.what = NOTIFY_MESSAGE_PROMPT;
										}
									}
									handler.sendMessage(msg);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onRequestErrorRes(String error) {
				Logger.e(error + "请求失败");
			}
		});
	}

	private void callFengWoLib() {
		XJLuptoFWmanager.getInstance(this).setmIsHaveFWservice(new XJLuptoFWmanager.IsHaveFWservice() {
			@Override
			public void haveReturn(int flag) {
				// Flag 1 means the upgrade service is present. Scripts and services are stopped
				// without killing the process, and the next step is posted to this thread's queue.
				if (flag == 1) {// 有锋窝sdk升级服务
					exitAll(false);
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							boolean flag = true;
							flag = XJLuptoFWmanager.getInstance(ElfinFreeActivity.this)
									.haveFengWoDefaultVersion(ElfinFreeActivity.this, 2, getString(R.string.app_name), R.drawable.ic_launcher);
							// When the default-version call returns false, another version check
							// is started with different arguments.
							if (!flag) {
								XJLuptoFWmanager.getInstance(ElfinFreeActivity.this).checkNewVersion(ElfinFreeActivity.this, 2, 1);
							}
						}
					});

				} else if (flag == 0) {// 无锋窝
					// Flag 0 runs the update check below at most once per activity instance, even
					// though this listener is installed on every resume.
					if (updateFlag == false) {
						updateFlag = true;
						checkUpdate();
					}
				}
			}
		});
		// The listener is installed first and then the check is started, so haveReturn handles the
		// reported flag.
		XJLuptoFWmanager.getInstance(this).checkNewVersion(this, 1, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		callFengWoLib();

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	/**** 重写back事件，两秒内按两次退出 */
	@Override
	public void onBackPressed() {
		// A second press inside the two-second window stops everything and kills the process.
		if (doubleBackToExitPressedOnce) {
			exitAll(true);
			return;
		}
		this.doubleBackToExitPressedOnce = true;
		ToastUtils.showToastShort(this, R.string.main_toast_exit);
		// Resets the flag after 2000 ms, so presses further apart than two seconds only show the
		// toast again.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				doubleBackToExitPressedOnce = false;
			}
		}, 2000);
	}

	/**
	 * 检测版本更新
	 */
	private void checkUpdate() {
		String appid = getString(R.string.pay_appid);
		String packageName = this.getPackageName();
		String version = getString(R.string.pay_vsersion);
		commonLog.e("appid>>>" + appid);
		commonLog.e("packageName>>>" + packageName);
		commonLog.e("version>>>" + version);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("AppId", appid);
		params.addQueryStringParameter("PackageName", packageName);
		params.addQueryStringParameter("Version", version);
		XUtilsHttpClient.getInstence(ElfinFreeActivity.this).send(HttpRequest.HttpMethod.GET, "http://api.scriptservice.example/api/Update", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				commonLog.e("responseInfo.result>>>" + responseInfo.result);
				if (!TextUtils.isEmpty(responseInfo.result)) {
					// The server may answer with the literal text "null", which is treated like an
					// empty body.
					if (!"null".equals(responseInfo.result)) {
						Gson gson = new Gson();
						// 把json传换成UpdateInfo对象数组
						UpdateInfo[] updateInfos = gson.fromJson(responseInfo.result, UpdateInfo[].class);
						// An empty array shows nothing. Otherwise only the first entry is used for
						// the dialog.
						if (updateInfos.length == 0) {
							return;
						}
						// 获取UpdateInfo对象
						UpdateInfo updateInfo = updateInfos[0];
						// 显示更新对话框
						UpdateDialog updateDialog = new UpdateDialog(ElfinFreeActivity.this, updateInfo);
						updateDialog.show();
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String str) {

			}
		});
	}

	/**** 显示menu键 */
	private void showMenuButton() {
		try {
			// The flag is looked up by reflection. If the platform lacks the field, the exception
			// is caught and logged and the window is left as it was.
			getWindow().addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		initTitle();
		checkResolution();
		initPager();
		isRedVisibility();
		// Registered here and unregistered in onDestroy; onMessageMainThread receives the events.
		EventBus.getDefault().register(this);
	}

	private void initTitle() {
		mImgSetting = (ImageView) findViewById(R.id.id_img_setting);
		mImgRedDot = (ImageView) findViewById(R.id.id_img_dot);
		mImgMsg = (ImageView) findViewById(R.id.id_img_msg);
		mImgSetting.setOnClickListener(this);
		mImgMsg.setOnClickListener(this);
	}

	/****
	 * 检查当前分辨率是否在支持的分辨率列表中，不支持时显示提示
	 */
	private void checkResolution() {
		tvResolutionUnSupport = (TextView) findViewById(R.id.tv_resolution_unsupport);
		// Builds both orientations, e.g. "1080*1920" and "1920*1080", so the check below ignores
		// portrait versus landscape.
		String resolution1 = AppDevicesUtils.getResolution(this).x + "*" + AppDevicesUtils.getResolution(this).y;
		String resolution2 = AppDevicesUtils.getResolution(this).y + "*" + AppDevicesUtils.getResolution(this).x;
		String resolution = getString(R.string.app_resolution);
		commonLog.e("resolution1>>>" + resolution1);
		commonLog.e("resolution2>>>" + resolution2);
		commonLog.e("resolution>>>" + resolution);
		// The warning is hidden when the configured resolution text contains either form, or when
		// that text is empty. For example, a list containing 1080*1920 hides it on a 1920-by-1080
		// device as well.
		if (resolution.contains(resolution1) || resolution.contains(resolution2) || TextUtils.isEmpty(resolution)) {
			tvResolutionUnSupport.setVisibility(View.GONE);
		} else {
			tvResolutionUnSupport.setVisibility(View.VISIBLE);
		}
	}

	private void initPager() {
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		optionFragment = new OptionFragment();
		descriptionFragment = new DescriptionFragment();
		fragments.add(optionFragment);
		fragments.add(descriptionFragment);
		// Tab order follows list order: options first, description second.
		mTabAdapter = new TabAdapter(this, getSupportFragmentManager(), fragments);
		mViewPager = (RTDViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(mTabAdapter);
		mTabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mTabPageIndicator.setViewPager(mViewPager);
	}

	private void UnRootMessage() {
		if (RootUtil.isRoot()) {
			appContext.showToast(R.string.app_getroot);
		} else {
			// 没有root权限,显示NoRootDialog
			NoRootDialog noRootDialog = new NoRootDialog(this);
			noRootDialog.show();
		}
	}

	/**
	 * Runs on the main thread and handles root results, banner links and newly fetched messages.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Constants.MESSAGE_WHAT_GET_ROOT_LEAD_URL_SUCCEED:
				commonLog.e("获取ROOT URL成功");
				// The global root type is set before UnRootMessage checks root access and shows a
				// toast or the no-root dialog.
				Constants.ROOT_TYPE = Constants.ROOT_TYPE_ELFIN;
				UnRootMessage();
				break;
			case MESSAGE_WAHT_OPEN_BANNERURL:
				// msg.obj must hold the link text. NEW_TASK is needed because the activity is
				// started from the application context.
				commonLog.e("url>>>>" + msg.obj.toString());
				Uri uri = Uri.parse(msg.obj.toString());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appContext.startActivity(intent);
				break;
			case NOTIFY_MESSAGE_PROMPT:
				// Only a non-empty batch shows the dot and can notify. Saving below still runs,
				// and with an empty batch it inserts nothing.
				if (null != msgPartDataList && msgPartDataList.size() > 0) {
					mImgRedDot.setVisibility(View.VISIBLE);
					// 只取第一条数据
					NotifyMsgBean getMsgItem = msgPartDataList.get(0);
					// 判断是否弹出消息推送的标识符,true开启,false关闭
					if (getMsgItem.IsSendMessage) {
						initNotify();
						mBuilder.setContentTitle(getMsgItem.NoticeTitle).setTicker(getMsgItem.NoticeTitle).setContentText(getMsgItem.NoticeTitle);
						// 通知管理器,后台管理消息推送
						mNotifyManager.notify(NOTIFY_TYPE, mBuilder.getNotification());
					}
					// Saved so that isRedVisibility shows the dot again on the next launch.
					mSharedPres.edit().putBoolean("red_dot_flag", true).apply();
				}
				/**** 将本次获取的数据存到数据库 */
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				// 创建ContentValues对象
				ContentValues values = new ContentValues();
				Logger.e("长度:" + msgPartDataList.size());
				// 倒序插入数据库
				for (int i = msgPartDataList.size() - 1; i >= 0; i--) {
					NotifyMsgBean getMsgItem = msgPartDataList.get(i);
					// 开始组装一条数据
					values.clear();
					values.put("number", getMsgItem.ID);
					values.put("title", getMsgItem.NoticeTitle);
					values.put("time", getMsgItem.NoticeTime);
					values.put("content", getMsgItem.NoticeContent);
					values.put("description", getMsgItem.NoticeDescription);
					values.put("type", getMsgItem.DescriptionType);
					// 插入数据
					db.insert("Message", null, values);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Stops running scripts, then both services. The process is killed only when kill is true;
	 * false leaves it alive for the upgrade handover.
	 */
	private void exit(boolean kill) {
		MqAgent.getInstance().killAll();
		stopService(new Intent(ElfinFreeActivity.this, PhoneStateService.class));
		stopService(new Intent(ElfinFreeActivity.this, IpcService.class));
		if (kill) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(ElfinFreeActivity.this);
		VollerHttpManager.getInstance().stopRequest(this);
	};

	/**
	 * Saves the option settings first, and any exception is caught so shutdown still proceeds.
	 * While a script is running, exit waits for the stop-log request and runs on success or
	 * failure alike.
	 */
	private void exitAll(final boolean killAll) {
		try {
			optionFragment.generateOptionJson();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (MqAgent.getInstance().isRunningScript()) {
			MqAgent.getInstance().sendStopScriptLog(new RequestCallBack() {

				@Override
				public void onSuccess(ResponseInfo responseInfo) {
					commonLog.e("sendStopScriptLog>>>onSuccess>>");
					exit(killAll);
				}

				@Override
				public void onFailure(HttpException e, String s) {
					commonLog.e("sendStopScriptLog>>>onFailure>>");
					exit(killAll);
				}
			});
		} else {
			exit(killAll);
		}
	}

	/**** 消息推送 */
	private void initNotify() {
		// A fresh builder is made for each notification, so every one carries the current
		// msgDataList.
		mBuilder = new NotificationCompat.Builder(this);
		mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intentClick = new Intent(ElfinFreeActivity.this, MessagePushActivity.class);
		intentClick.putParcelableArrayListExtra("msg_data", msgDataList);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and replaces
		// its extras, so tapping opens the latest message list.
		PendingIntent pendingIntentClick = PendingIntent.getActivity(ElfinFreeActivity.this, 0, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setSmallIcon(R.drawable.ic_launcher).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)).setOngoing(false).setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_VIBRATE).setContentIntent(pendingIntentClick);
	}

	public void isRedVisibility() {
		// Also assigns mSharedPres, which the handler later writes. initView runs this before the
		// fetch starts.
		mSharedPres = getSharedPreferences("small_red_dot", Context.MODE_PRIVATE);
		boolean redFlag = mSharedPres.getBoolean("red_dot_flag", false);
		if (redFlag) {
			mImgRedDot.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_img_setting:
			startActivity(new Intent(ElfinFreeActivity.this, SettingActivity.class));
			break;
		case R.id.id_img_msg:
			// Hides the dot only on screen. The saved flag set by the handler is not changed here.
			mImgRedDot.setVisibility(View.INVISIBLE);
			Intent intent = new Intent(ElfinFreeActivity.this, MessagePushActivity.class);
			// The extra is attached only when there are messages, so an empty list opens the
			// screen without "msg_data".
			if (null != msgDataList && msgDataList.size() > 0) {
				intent.putParcelableArrayListExtra("msg_data", msgDataList);
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageMainThread(MsgItem item) {
		switch (item.getMsgType()) {
		case Constants.CLEAR_RED_DOT_TYPE:
			mImgRedDot.setVisibility(View.INVISIBLE);
			break;

		case Constants.CLEAR_MSG_NOTIFY_ALL_TYPE:
			msgDataList.clear();
			// A null where clause deletes every row, matching the cleared in-memory list.
			dbHelper.getWritableDatabase().delete("Message", null, null);
			break;

		default:
			break;
		}
	}
}
