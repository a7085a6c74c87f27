/*
 * Map-backed JSON object with typed accessors. Values arriving through the nested override, wrap
 * and fromMap pass through convertValue, which recursively turns each Map into a JsonMap and each
 * List into a new list of converted items. toMap, toJavaMap and toJavaList do the reverse,
 * producing plain HashMaps and ArrayLists. Typed reads cast on the caller's behalf and throw
 * IllegalStateException when a list or font cannot be produced.
 */
package com.dorrobex.referer;

import com.dorrobex.cache.adapter.CacheCallback;
import com.dorrobex.script.V8Buffers;
import com.dorrobex.style.parser.FontInfo;
import com.evdavex.core.json.JsonBase;
import com.evdavex.core.json.JsonException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JsonMap extends JsonBase implements CacheCallback {

	private String json;

	public JsonMap() {
	}

	public JsonMap(Map<String, Object> map) {
		super(map);
	}

	public JsonMap(JsonMap other) {
		this(other.getMap());
	}

	public JsonMap(String json) throws JsonException {
		super(json);
	}

	@Override
	protected Object nested(Object value) {
		return convertValue(value);
	}

	public void setJson(String json) {
		this.json = json;
	}

	public String getJson() {
		return json;
	}

	public boolean isEmpty() {
		if (size() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * A JsonException from store is printed and not reported to the caller.
	 */
	public final void put(String key, Object value) {
		try {
			this.store(key, value);
		} catch (JsonException ex) {
			ex.printStackTrace();
		}
	}

	public void putAll(JsonMap map) {
		if (map != null) {
			this.putAll(map.map);
		}
	}

	/**
	 * Copies entries straight into the backing map without going through store or convertValue.
	 */
	public void putAll(Map<String, Object> jsonMap) {
		this.map.putAll(jsonMap);
	}

	public Map<String, Object> getMap() {
		return this.map;
	}

	/**
	 * Dot paths walk nested JsonMaps. For "a.b.c", path[0] gives a; at i=1 the loop replaces it
	 * with a's "b" object, and at i=2 it returns that object's "c" value. A missing or non-JsonMap
	 * step yields null.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getNested(String key) {
		if (!key.contains(".")) {
			return (T) getValue(key);
		}

		String[] path = key.split("\\."); // "accessories.size" -> "accessories" "size"
		int numKeys = path.length;

		JsonMap o = getObject(path[0]);
		if (o != null) {
			for (int i = 1; i < numKeys; i++) {
				String subkey = path[i];
				if (i == numKeys - 1) {
					return o != null ? (T) o.get(subkey) : null;
				}
				o = o != null ? o.getObject(subkey) : null;
			}
		}
		return null;
	}

	public JsonMap getObject(String key) {
		Object value = get(key);
		if (value instanceof JsonMap) {
			return (JsonMap) value;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public <T> T getValue(String name) {
		return (T) get(name);
	}

	/**
	 * Example: [1.5, 2] read with Integer.class fails the instance check because 1.5 is a Double,
	 * so convertNumbers returns [1, 2]. Null elements pass the instance check but make number
	 * conversion throw, and a null elementType returns the list as stored.
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> getList(String name, Class<T> elementType) {
		List<T> result = null;
		List<T> list = getValue(name);
		if (list == null) {
			return null;
		}
		if (!(List.class.isInstance(list))) {
			throw new IllegalStateException(
					MessageFormat
							.format("Attribute ''{0}'' is not an instance of {1} but of {2}",
									name, List.class.getName(), list.getClass()
											.getName()));
		}
		if (elementType == null) {
			result = list;
		} else if (allInstancesOf(list, elementType)) {
			result = list;
		} else if (Number.class.isAssignableFrom(elementType)) {
			result = convertNumbers(list, elementType);
		} else {
			throw typeError(elementType);
		}
		return result;
	}

	public FontInfo getFont(String name) {
		try {
			// Any failure, including a value that is not a JsonMap, is rethrown as
			// IllegalStateException naming the key.
			return FontInfo.fromJson((JsonMap) getValue(name));
		} catch (Exception ex) {
			throw new IllegalStateException(
					(new StringBuilder())
							.append("Could not create Font from ").append(name)
							.toString(), ex);
		}
	}

	@Override
	public final String toJsonString() {
		return this.toString();
	}

	/**
	 * Converts to plain Java maps and lists first, so JSONObject sees HashMaps and ArrayLists
	 * rather than JsonMap instances.
	 */
	@Override
	public JSONObject toJsonObject() {
		return new JSONObject(toMap(this));
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> convertNumbers(List<T> list, Class<T> elementType) {
		List<Object> result = newList();

		for (Object value : list) {
			if (value instanceof Number) {
				Number number = (Number) value;
				if (elementType == Integer.class) {
					result.add(Integer.valueOf(number.intValue()));
				} else if (elementType == Float.class) {
					result.add(Float.valueOf(number.floatValue()));
				} else if (elementType == Double.class) {
					result.add(Double.valueOf(number.doubleValue()));
				} else if (elementType == Long.class) {
					result.add(Long.valueOf(number.longValue()));
				} else if (elementType == Short.class) {
					result.add(Short.valueOf(number.shortValue()));
				} else if (elementType == Byte.class) {
					result.add(Byte.valueOf(number.byteValue()));
				} else {
					throw typeError(elementType);
				}
			} else {
				throw new IllegalStateException(
						"List entry is not of type Number.");
			}
		}
		return (List<T>) result;
	}

	private IllegalStateException typeError(Class<?> expectedType) {
		return new IllegalStateException(
				MessageFormat.format(
						"Collection element is not an instance of {0}",
						expectedType.getSimpleName()));
	}

	private boolean allInstancesOf(Collection<?> collection,
			Class<?> expectedType) {
		// Null collections and null elements count as matching.
		if (collection == null) {
			return true;
		}
		for (Object value : collection) {
			if (value != null && !expectedType.isInstance(value)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Copies only the json string and no entries. copy() also copies the entries via putAll, so
	 * nested values are shared with the source.
	 */
	public JsonMap shallowCopy() {
		JsonMap result = new JsonMap();
		result.setJson(this.getJson());
		return result;
	}

	public JsonMap copy() {
		JsonMap result = new JsonMap();
		result.setJson(this.getJson());
		result.putAll(this);
		return result;
	}

	/**
	 * A JsonMap is returned as is and any Map becomes a converted JsonMap. Any other non-null
	 * value, a List included, is stored under "js_parameters", and null yields an empty map.
	 */
	public static JsonMap wrap(Object value) {
		if (value instanceof JsonMap) {
			return (JsonMap) value;
		} else {
			Object converted = convertValue(value);
			if (converted instanceof JsonMap) {
				return (JsonMap) converted;
			} else {
				JsonMap result = new JsonMap();
				if (value != null) {
					result.put("js_parameters", value);
				}
				return result;
			}
		}
	}

	/**
	 * Keys are cast to String, so a non-String key throws ClassCastException; values that
	 * V8Buffers reports as undefined are skipped rather than stored.
	 */
	public static JsonMap fromMap(Map<?, ?> map) {
		JsonMap result = new JsonMap();
		for (Map.Entry entry : map.entrySet()) {
			String key = (String) entry.getKey();
			Object value = entry.getValue();
			if (!V8Buffers.isUndefined(value)) {
				result.put(key, convertValue(value));
			}
		}
		return result;
	}

	private static Object convertValue(Object value) {
		if (value instanceof Map) {
			@SuppressWarnings("unchecked")
			Map<?, ?> map = (Map<?, ?>) value;
			return fromMap(map);
		}
		if (value instanceof List) {
			@SuppressWarnings("unchecked")
			List<Object> list = (List<Object>) value;
			return convertList(list);
		} else {
			return value;
		}
	}

	private static List<Object> convertList(List<Object> value) {
		List<Object> result = newList(value.size());
		for (Object item : value) {
			result.add(convertValue(item));
		}
		return result;
	}

	/**
	 * Always returns a map: a JsonMap source becomes a HashMap tree, and anything else, null
	 * included, an empty HashMap.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> toMap(JsonMap source) {
		Object v = toMapValue(source);
		if (v instanceof Map) {
			return (Map<String, Object>) v;
		} else {
			return new HashMap<String, Object>();
		}
	}

	public static Object toMapValue(Object value) {
		if (value instanceof JsonMap) {
			return toJavaMap((JsonMap) value);
		}
		if (value instanceof List) {
			@SuppressWarnings("unchecked")
			List<Object> list = (List<Object>) value;
			return toJavaList(list);
		} else {
			return value;
		}
	}

	public static Object toJavaMap(JsonMap source) {
		Map<String, Object> result = new HashMap<String, Object>();
		for (Map.Entry<String, Object> entry : source.map.entrySet()) {
			result.put(entry.getKey(), toMapValue(entry.getValue()));
		}
		return result;
	}

	public static List<Object> toJavaList(List<Object> value) {
		List<Object> result = new ArrayList<Object>(value.size());
		for (Object item : value) {
			result.add(toMapValue(item));
		}
		return result;
	}

	public static Map<?, ?> toJavaMapCopy(JsonMap source) {
		Map<String, Object> result = new HashMap<String, Object>();
		for (Map.Entry<String, Object> entry : source.map.entrySet()) {
			result.put(entry.getKey(), toMapValue(entry.getValue()));
		}
		return result;
	}

	public static JsonMap fromString(String json) throws JsonException {
		return new JsonMap(json);
	}

	// 单一元素JsonMap
	public static JsonMap singleton(String key, Object value) {
		JsonMap result = new JsonMap();
		try {
			result.insert(key, value);
		} catch (JsonException ex) {
			;
		}
		return result;
	}

	/**
	 * Tests key presence through map.has and returns false for a null name; the stored value is
	 * not inspected.
	 */
	public boolean isNotEmpty(String name) {
		return name != null ? map.has(name) : false;
	}

	public JsonMap getObjectOrNull(String key) {
		Object value = get(key);
		if (value instanceof JsonMap) {
			return (JsonMap) value;
		}
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		// self check
		if (obj == this)
			return true;
		// null check
		if (obj == null)
			return false;
		// Requires the exact class, so an instance of a subclass never equals a JsonMap; otherwise
		// equality is that of the backing maps.
		if (obj.getClass() != JsonMap.class)
			return false;
		JsonMap other = (JsonMap) obj;
		return this.map.equals(other.map);
	}

	/**
	 * Returns copy(): a new JsonMap with the same json string and entries.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

}
