/*
 * Collects five request values through setters and turns them into a URL query string whose field
 * order never changes.
 */
package melvonia.zyz.com.fengwo.model.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 检查更新的请求参数
 */
public class BaseRequestInfo {

    private String PackageName;
    private String IMEI;
    private String VersionName;
    private String ChannelName;
    private String UserKey;

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public void setIMEI(String imei) {
        IMEI = imei;
    }

    public void setVersionName(String versionName) {
        VersionName = versionName;
    }

    public void setChannelName(String channelName) {
        ChannelName = channelName;
    }

    public void setUserKey(String userKey) {
        UserKey = userKey;
    }

    /**
     * 拼成url参数，值经过URL编码
     */
    public String toPrames() throws UnsupportedEncodingException {
        // Every field must be set before this call, because URLEncoder.encode rejects null; values
        // are encoded as UTF-8, so a PackageName of "a b&c" becomes "a+b%26c" and cannot split the
        // & separators.
        return "PackageName=" + URLEncoder.encode(PackageName, "UTF-8")
                + "&IMEI=" + URLEncoder.encode(IMEI, "UTF-8")
                + "&VersionName=" + URLEncoder.encode(VersionName, "UTF-8")
                + "&ChannelName=" + URLEncoder.encode(ChannelName, "UTF-8")
                + "&UserKey=" + URLEncoder.encode(UserKey, "UTF-8");
    }
}
