/*
 * Wraps an org.json JSONArray so callers get the unchecked AGJsonObjectException instead of the
 * checked JSONException, and converts elements to AGJsonObject, maps or strings. Each wrapper
 * holds one underlying array. That array is shared with whoever passed it in or calls
 * getJSONArray, so writes made through either side are seen by both. Object elements are wrapped
 * again on each read rather than cached.
 */
package com.galvirex.json;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class AGJsonArray {
	private JSONArray mJSONArray;

	public AGJsonArray(JSONArray jsonArray) {
		this.mJSONArray = jsonArray;
	}

	public AGJsonArray(String value) {
		try {
			this.mJSONArray = new JSONArray(value);
		} catch (JSONException e) {
			throw new AGJsonObjectException(e);
		}
	}

	/**
	 * Relies on the org.json constructor that accepts a Java array; anything that constructor
	 * rejects becomes an AGJsonObjectException.
	 */
	public AGJsonArray(Object value) {
		try {
			this.mJSONArray = new JSONArray(value);
		} catch (JSONException e) {
			throw new AGJsonObjectException(e);
		}
	}

	public AGJsonArray() {
		this(new JSONArray());
	}

	public boolean isNull(int index) {
		return mJSONArray.isNull(index);
	}

	public Object get(int index) {
		try {
			return mJSONArray.get(index);
		} catch (JSONException e) {
			throw new AGJsonObjectException(e);
		}
	}

	public AGJsonObject getObject(int index) {

		try {
			return AGJsonObject.asAGJsonObject(mJSONArray.getJSONObject(index));
		} catch (JSONException e) {
			throw new AGJsonObjectException(e);
		}

	}

	public int length() {
		return mJSONArray.length();
	}

	@Override
	public String toString() {
		return mJSONArray.toString();
	}

	/**
	 * Returns null for null or for any type other than JSONArray or AGJsonArray; an existing
	 * wrapper is returned as is, not copied.
	 */
	public static AGJsonArray asArray(Object obj) {
		AGJsonArray aJsonArray = null;
		if (obj != null && obj instanceof JSONArray) {
			aJsonArray = new AGJsonArray((JSONArray) obj);
		} else if (obj != null && obj instanceof AGJsonArray) {
			aJsonArray = (AGJsonArray) obj;
		}
		return aJsonArray;
	}

	/**
	 * Every element must be a JSON object, because getObject throws AGJsonObjectException on the
	 * first element that is not.
	 */
	public List<Map> toListOfMaps() {
		List<Map> target = new ArrayList();

		for (int i = 0; i < this.length(); i++) {
			AGJsonObject item = this.getObject(i);
			Map map = item.toMap();
			target.add(map);
		}
		return target;
	}

	public List<String> toListOfString() {
		List<String> target = new ArrayList<String>();

		for (int i = 0; i < this.length(); i++) {
			String value = this.get(i).toString();
			target.add(value);
		}
		return target;
	}

	public void add(AGJsonObject jsonObj) {
		this.mJSONArray.put(jsonObj.getJSONObject());
	}

	public JSONArray getJSONArray() {
		return mJSONArray;
	}

	public AGJsonArray put(AGJsonObject jsonObj) {		
		this.mJSONArray.put(jsonObj.getJSONObject());
		return this;
	}
	
	public AGJsonArray put(Object obj) {
		this.mJSONArray.put(obj);
		return this;
	}
}
