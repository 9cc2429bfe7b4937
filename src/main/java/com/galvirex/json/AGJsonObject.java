/*
 * Wraps an org.json JSONObject with typed getters that accept dotted paths and return defaults or
 * null where org.json would throw. Reads go through get, which treats a key as a path only when no
 * property of that exact name exists. A path is then walked one segment at a time through nested
 * objects, and isNull follows the same path rules. Writes through put unwrap AGJsonObject and
 * AGJsonArray values, so the underlying object holds org.json types.
 */
package com.galvirex.json;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AGJsonObject {

	private JSONObject mJSONObject;

	public AGJsonObject(String jsonString) {
		try {
			mJSONObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			throw new AGJsonObjectException(e);
		}
	}

	public AGJsonObject(Map source) {
		mJSONObject = new JSONObject(source);
	}

	public AGJsonObject() {
		mJSONObject = new JSONObject();
	}

	public AGJsonObject(JSONObject jsonObject) {
		this.mJSONObject = jsonObject;
	}

	public BigInteger getBigInteger(String key) {
		return getBigInteger(key, null);
	}

	/**
	 * Strings are parsed exactly, while numbers go through longValue, so 2.9 becomes 2. A
	 * non-numeric string throws NumberFormatException, and a value of any other type yields the
	 * default.
	 */
	public BigInteger getBigInteger(String key, BigInteger defaultValue) {
		Object objVal = this.get(key);
		BigInteger big = defaultValue;

		if (objVal != null) {
			if (objVal instanceof String) {
				big = new BigInteger((String) objVal);
			} else if (objVal instanceof Number) {
				big = BigInteger.valueOf(((Number) objVal).longValue());
			}
		}

		return big;
	}

	public Integer getInteger(String key) {
		return getInteger(key, null);
	}

	/**
	 * Follows the same conversion rules as getBigInteger but uses intValue, so 3.7 gives 3, and a
	 * long such as 5000000000 wraps around instead of failing.
	 */
	public Integer getInteger(String key, Integer defaultValue) {

		Object objVal = this.get(key);
		Integer intVal = defaultValue;

		if (objVal != null) {
			if (objVal instanceof String) {
				intVal = new Integer((String) objVal);
			} else if (objVal instanceof Number) {
				intVal = ((Number) objVal).intValue();
			}
		}

		return intVal;
	}

	public Double getDouble(String key) {
		return getDouble(key, null);
	}

	public Double getDouble(String key, Double defaultValue) {

		Object obj = this.get(key);
		Double doubleValue = defaultValue;

		if (obj != null) {
			if (obj instanceof String) {
				doubleValue = new Double((String) obj);
			} else if (obj instanceof Number) {
				doubleValue = ((Number) obj).doubleValue();
			}
		}

		return doubleValue;
	}

	public Boolean getBoolean(String key) {
		return (Boolean) get(key);
	}

	/**
	 * A present value that is not a Boolean makes the cast throw ClassCastException; only a
	 * missing or JSON-null key returns the default.
	 */
	public Boolean getBoolean(String key, Boolean defaultValue) {
		Boolean result;
		if (!isNull(key)) {
			result = (Boolean) get(key);
		} else {
			result = defaultValue;
		}
		return result;
	}

	public AGJsonObject getObject(String key) {
		return asAGJsonObject(this.get(key));
	}

	/**
	 * Returns null for null and for values that are neither JSONObject nor AGJsonObject, so
	 * getObject gives null for strings, numbers and arrays.
	 */
	public static AGJsonObject asAGJsonObject(Object obj) {
		AGJsonObject aVal = null;
		if (obj != null && obj instanceof JSONObject) {
			aVal = asAGJsonObject((JSONObject) obj);
		} else if (obj != null && obj instanceof AGJsonObject) {
			aVal = (AGJsonObject) obj;
		}
		return aVal;
	}

	public static AGJsonObject asAGJsonObject(JSONObject json) {
		AGJsonObject aVal = null;
		if (json != null) {
			aVal = new AGJsonObject(json);
		}
		return aVal;
	}

	public AGJsonArray getArray(String key) {
		return AGJsonArray.asArray(this.get(key));
	}

	public String getString(String key) {
		return getString(key, null);
	}

	public String getString(String key, String defaultValue) {
		Object obj = this.get(key);

		return obj != null ? obj.toString() : defaultValue;
	}

	/**
	 * Splits at the first dot only: for "a.b.c" it reads "a", then calls get with "b.c" on the
	 * nested object, which splits again.
	 */
	private Object getPathProperty(String key) {
		String firstPart = key.substring(0, key.indexOf('.'));
		String remainingPart = key.substring(key.indexOf('.') + 1);

		Object firstPartObj = this.getSimpleProperty(firstPart);
		Object result = firstPartObj;
		if (firstPartObj instanceof AGJsonObject) {
			result = ((AGJsonObject) firstPartObj).get(remainingPart);
		} else if (firstPartObj instanceof JSONObject) {
			result = new AGJsonObject((JSONObject) firstPartObj).get(remainingPart);
		}

		return result;
	}

	/**
	 * A missing or JSON-null first segment gives true, and a nested object recurses on the rest of
	 * the path.
	 */
	private boolean isNullPathProperty(String key) {
		boolean result = true;

		String firstPart = key.substring(0, key.indexOf('.'));
		String remainingPart = key.substring(key.indexOf('.') + 1);

		if (!mJSONObject.isNull(firstPart)) {
			Object firstPartObj = this.getSimpleProperty(firstPart);
			if (firstPartObj instanceof AGJsonObject) {
				result = ((AGJsonObject) firstPartObj).isNull(remainingPart);
			} else if (firstPartObj instanceof JSONObject) {
				result = new AGJsonObject((JSONObject) firstPartObj).isNull(remainingPart);
			} else if (firstPartObj != null) {
				result = false;
			}
		}
		return result;
	}

	private Object get(String key) {
		return isCompoundProperty(key) ? getPathProperty(key)
				: getSimpleProperty(key);
	}

	public boolean isNull(String key) {
		return isCompoundProperty(key) ? isNullPathProperty(key) : this.mJSONObject.isNull(key);
	}

	/**
	 * The fallback string is the text of Double.MIN_VALUE, so a path that yields no value, or a
	 * stored value equal to that number, reports false. Strings such as "12" count as numbers
	 * because the check parses the string form.
	 */
	public boolean isNumber(String key) {
		boolean result = false;
		if (!isNull(key)) {
			String defaultValue = "4.9E-324";
			String value = this.getString(key, defaultValue);

			try {
				Double dValue = new Double(value);
				if (dValue.doubleValue() != Double.MIN_VALUE) {
					result = true;
				}
			} catch (Exception e) {
				result = false;
			}
		}
		return result;

	}

	/**
	 * An existing key wins even if it contains a dot, so {"a.b":1} is read directly; only a
	 * missing dotted key is resolved as a path.
	 */
	private boolean isCompoundProperty(String key) {
		boolean propertyExists = this.mJSONObject.has(key);
		return !propertyExists ? key.contains(".") : false;
	}

	/**
	 * Missing keys yield null because org.json throws JSONException for them and it is swallowed
	 * here.
	 */
	private Object getSimpleProperty(String key) {
		Object obj = null;
		try {
			obj = this.mJSONObject.get(key);
		} catch (JSONException e) {
		}

		return obj;
	}

	/**
	 * Wrappers are replaced by the org.json instances they hold, so the stored value is shared,
	 * not copied: later changes made through the passed wrapper show up here.
	 */
	public void put(String key, Object value) {
		try {
			if (value instanceof AGJsonObject) {
				AGJsonObject jsonObj = (AGJsonObject) value;
				this.mJSONObject.put(key, jsonObj.mJSONObject);
			} else if (value instanceof AGJsonArray) {
				AGJsonArray jsonArray = (AGJsonArray) value;
				this.mJSONObject.put(key, jsonArray.getJSONArray());
			} else {
				this.mJSONObject.put(key, value);
			}
		} catch (JSONException e) {
			throw new AGJsonObjectException(e);
		}
	}

	public JSONObject getJSONObject() {
		return this.mJSONObject;
	}

	@Override
	public String toString() {
		return this.mJSONObject.toString();
	}

	/**
	 * Builds a HashMap with one entry per key, converting nested objects recursively and JSON null
	 * to Java null; other values are stored exactly as org.json returns them.
	 */
	public Map toMap() {
		Map map = new HashMap();
		Iterator<String> keys = mJSONObject.keys();

		while (keys.hasNext()) {
			String property = keys.next();

			Object value;
			try {
				value = mJSONObject.get(property);
			} catch (JSONException e) {
				throw new AGJsonObjectException(e);
			}

			if (value instanceof AGJsonObject) {
				value = ((AGJsonObject) value).toMap();
			} else if (value instanceof JSONObject) {
				value = new AGJsonObject((JSONObject) value).toMap();
			} else if (value.equals(JSONObject.NULL)) {
				value = null;
			}
			// TODO: Value could be List object, figure how to handle those ?
			map.put(property, value);
		}

		return map;
	}
}
