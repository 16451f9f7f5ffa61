package melvonia.zyz.com.fengwo.http.inf;

import com.android.volley.VolleyError;

/**
 * HTTP请求结束时，调用的回调方法
 */
public interface IUIDataListener {

	/**
	 * 成功返回
	 * 
	 * @param object
	 */
	public void uiDataSuccess(Object object);

	/**
	 * 请求异常
	 * 
	 * @param error
	 */
	public void uiDataError(VolleyError error);
}
