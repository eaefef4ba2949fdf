/*
 * Wraps a reply body parsed with org.json and reads errcode, errmsg, and nested objects or arrays
 * converted with JsonUtil. Missing keys give defaults: an empty string from getString, -1 from
 * getInt, and null from getObject and getList.
 */
package com.zalveno.fast.gofast.http.core;

import org.json.JSONArray;
import org.json.JSONObject;

import com.zalveno.fast.gofast.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

/**
 * Json 返回对象
 * 
 */
public class JsonResponse {

	private String rawJson;

	private JSONObject jsonObject;

	public JsonResponse(String json) {
		this.rawJson = json;
		try {
			// A parse failure is printed and leaves jsonObject null.
			jsonObject = new JSONObject(rawJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getString(String key) {
		return getJsonObject().optString(key);
	}

	public int getInt(String key) {
		// The -1 default means a reply without errcode never counts as success.
		return getJsonObject().optInt(key, -1);
	}

	public String getErrorMsg() {
		return getString("errmsg");
	}

	public int getErrorCode() {
		return getInt("errcode");
	}

	public boolean isSuccess() {
		// Only an errcode of exactly 0 counts as success.
		return getErrorCode() == 0;
	}

	public <T> T getObject(String key, Class<T> classOfT) {
        try {
            JSONObject jSon = jsonObject.getJSONObject(key);
            return jSon != null ? JsonUtil.fromJson(jSon.toString(), classOfT) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

	public <T> T getList(String key, TypeToken<T> token) {
		try {
			JSONArray jsonArray = jsonObject.getJSONArray(key);
			return jsonArray != null ? JsonUtil.fromJson(jsonArray.toString(), token) : null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public JSONObject getJsonObject() {
		if (jsonObject == null) {
			try {
				throw new NullPointerException("jsonObject is null");
			} catch (Exception e) {
			}
		}
		return jsonObject;
	}
}
