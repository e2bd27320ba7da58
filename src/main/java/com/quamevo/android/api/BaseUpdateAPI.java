/*
 * Queries the update server with HTTP GETs and turns its JSON answers into beans: one call checks
 * for a new app version, the other for a resource pack. Both send action and versionCode as query
 * parameters through HttpUtils.doGetReturnString and read every field with the opt getters. A
 * missing field therefore becomes 0, an empty string or null rather than an error, and only a body
 * that is not a JSON object throws JSONException.
 */
package com.quamevo.android.api;

import com.quamevo.android.bean.ResourceInfo;
import com.quamevo.android.bean.UpdateVersionInfo;
import com.quamevo.android.bean.UpdateVersionItem;
import com.quamevo.http.HttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新服务器接口：url 以 "index.php?" 结尾，参数 action 区分版本检查（update）和资源检查（resource），回答为 JSON
 */
public class BaseUpdateAPI {

	public static UpdateVersionInfo getUpdateVersionInfo(String url, String versionCode, String channel) throws IOException, JSONException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "update");
		params.put("versionCode", versionCode);
		params.put("channel", channel);
		JSONObject json = new JSONObject(HttpUtils.doGetReturnString("update", url, params));
		UpdateVersionInfo info = new UpdateVersionInfo();
		info.setStatus(json.optInt("status"));
		info.setType(json.optInt("type"));
		// A missing patchPackage or completePackage becomes null through toItem, so callers must
		// null-check both items before using them.
		info.setPatchPackage(toItem(json.optJSONObject("patchPackage")));
		info.setCompletePackage(toItem(json.optJSONObject("completePackage")));
		return info;
	}

	public static ResourceInfo getResourceUpdateInfo(String url, String versionCode) throws IOException, JSONException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "resource");
		params.put("versionCode", versionCode);
		JSONObject json = new JSONObject(HttpUtils.doGetReturnString("resource", url, params));
		ResourceInfo info = new ResourceInfo();
		info.setDescription(json.optString("description"));
		info.setStatus(json.optInt("status"));
		info.setUrl(json.optString("url"));
		return info;
	}

	private static UpdateVersionItem toItem(JSONObject json) {
		if (json == null)
			return null;
		UpdateVersionItem item = new UpdateVersionItem();
		item.setMessage(json.optString("message"));
		item.setForce(json.optInt("force"));
		item.setAddr(json.optString("addr"));
		item.setVersion(json.optString("version"));
		item.setMD5(json.optString("md5"));
		return item;
	}
}
