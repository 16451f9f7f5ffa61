package melvonia.zyz.com.fengwo.http.inf;

/**
 * Turns a raw response body into the model object that IUIDataListener.uiDataSuccess receives.
 */
public interface IAnalysisJson {

	/**
	 * 解析结果数据
	 * 
	 * @param json
	 * @return model
	 */

	public Object getData(String json);
}
