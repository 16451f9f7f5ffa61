/*
 * Jackson-bound details of an available version: download URL, version and file size, each kept as
 * a string. The JSON keys match the capitalised field names, and the manager treats a non-null
 * DownUrl as an available update.
 */
package melvonia.zyz.com.fengwo.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class CheckUDresultItemInfo implements Serializable {

	@JsonProperty
	private String Version;

	@JsonProperty
	private String FileSize;

	@JsonProperty
	private String DownUrl;

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		Version = version;
	}

	public String getFileSize() {
		return FileSize;
	}

	public void setFileSize(String fileSize) {
		FileSize = fileSize;
	}

	public String getDownUrl() {
		return DownUrl;
	}

	public void setDownUrl(String downUrl) {
		DownUrl = downUrl;
	}
}
