/*
 * Stores, reads and removes single values in the private SharedPreferences file "share_data". The
 * typed setter or getter is chosen from the runtime type of the value or the default. Writes go
 * through EditorCompat, which uses apply when Editor has it and commit otherwise.
 */
package com.zalveno.fast.gofast.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PrefsUtil {

	/**
	 * 优先使用异步的apply提交，不可用时退回commit
	 */
	private static class EditorCompat {
		/**
		 * Looked up once by reflection when EditorCompat is first used; null means Editor has no
		 * apply method.
		 */
		private static final Method applyMethod = findApplyMethod();

		private static Method findApplyMethod() {
			try {
				return SharedPreferences.Editor.class.getMethod("apply");
			} catch (NoSuchMethodException e) {
			}
			return null;
		}

		public static void apply(SharedPreferences.Editor editor) {
			try {
				if (applyMethod != null) {
					// apply updates the in-memory values and writes to disk in the background,
					// returning at once.
					applyMethod.invoke(editor);
					return;
				}
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
			// Reached when apply is missing or the reflective call failed; commit writes
			// synchronously.
			editor.commit();
		}
	}

	public static void putPreference(Context context, String key,
			Object value) {
		SharedPreferences preferences = context
				.getSharedPreferences("share_data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Any other type falls back to its toString, e.g. a Double 1.5 is stored as the string
		// "1.5"; a null value is stored as a single space.
		if ((value instanceof String))
			editor.putString(key, (String) value);
		else if ((value instanceof Integer))
			editor.putInt(key, (Integer) value);
		else if ((value instanceof Boolean))
			editor.putBoolean(key,
					(Boolean) value);
		else if ((value instanceof Float))
			editor
					.putFloat(key, (Float) value);
		else if ((value instanceof Long))
			editor.putLong(key, (Long) value);
		else if (value == null)
			editor.putString(key, " ");
		else {
			editor.putString(key, value.toString());
		}
		EditorCompat.apply(editor);
	}

	public static Object getPreference(Context context,
			String key, Object defaultValue) {
		SharedPreferences preferences = context
				.getSharedPreferences("share_data", Context.MODE_PRIVATE);
		// The default's type picks the getter, so reading a key stored under another type throws
		// ClassCastException from SharedPreferences, e.g. "1.5" read with a default of 0f.
		if ((defaultValue instanceof String))
			return preferences.getString(key,
					(String) defaultValue);
		if ((defaultValue instanceof Integer)) {
			return preferences
					.getInt(key, (Integer) defaultValue);
		} else if ((defaultValue instanceof Boolean)) {
			return preferences.getBoolean(key,
					(Boolean) defaultValue);
		} else if ((defaultValue instanceof Float)) {
			return preferences.getFloat(key,
					(Float) defaultValue);
		} else if ((defaultValue instanceof Long)) {
			return preferences.getLong(key,
					(Long) defaultValue);
		}
		// A null default or any other type, including Double, returns null without reading, so
		// values stored through the toString fallback must be read with a String default.
		return null;
	}

	public static void removePreference(Context context,
			String key) {
		SharedPreferences preferences = context
				.getSharedPreferences("share_data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(key);
		EditorCompat.apply(editor);
	}
}
