package com.belrimex.modle;

import com.belrimex.util.JsonMethed;
import com.google.gson.JsonObject;

/**
 * The update file: the newest version code, where its apk lies and what it brings.
 */
public class UpdateInfo {
	private int lastVerCode;
	private String apkUrl;
	private String updateContent;

	/** Null when there is no object to read. */
	public static UpdateInfo getFromJsonObject(JsonObject json) {
		if (json == null) {
			return null;
		}
		UpdateInfo info = new UpdateInfo();
		String code = JsonMethed.getJsonString(json.get("lastVerCode"));
		info.lastVerCode = code.length() == 0 ? 0 : Integer.parseInt(code);
		info.apkUrl = JsonMethed.getJsonString(json.get("apkUrl"));
		info.updateContent = JsonMethed.getJsonString(json.get("updateContent"));
		return info;
	}

	public int getLastVerCode() {
		return lastVerCode;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public String getUpdateContent() {
		return updateContent;
	}
}
