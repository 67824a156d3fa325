package com.unity3d.ads.metadata;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Unity Ads metadata: the values set are written to the Android log on commit, where
 * the service would take them.
 */
public class MetaData {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public MetaData(Context context) {
	}

	public void set(String key, Object value) {
		values.put(key, value);
	}

	public void commit() {
		for (Map.Entry<String, Object> entry : values.entrySet())
			Log.i("MetaData", entry.getKey() + "=" + entry.getValue());
	}
}
