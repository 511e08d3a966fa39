/*
 * Reads typed values out of a Gson JsonObject by key, returning a fallback instead of throwing
 * when the object is null, the key is absent or the value cannot be converted. Each value type has
 * a static reader that takes the JsonObject, and instance versions that pass it mJson. Overloads
 * without a fallback use "", false, 0 or null. The String constructor leaves mJson null when
 * parsing fails, after which every reader returns its fallback.
 */
package ca.on.cupe.cupeontariomembers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class SafeJsonObject {
	/**
	 * May be null after a failed parse; every reader accepts a null object.
	 */
	private JsonObject mJson;

    public SafeJsonObject(JsonObject json) {
    	mJson = json;
	}
    
    public SafeJsonObject(String json) {
    	try {
    		// A root that is valid JSON but not an object, such as [1], makes getAsJsonObject
    		// throw. The exception is caught and mJson stays null.
    		mJson = new JsonParser().parse(json).getAsJsonObject();
    	} catch(Exception ex) {}
	}
    
    public JsonObject toJsonObject() {
    	return mJson;
    }
    
    @Override
    public String toString() {
    	// A wrapper with no object prints as an empty string rather than "null".
    	return mJson != null ? mJson.toString() : "";
    }

    /**
     * Primitives are converted to text, so {"n":5} gives "5". A nested object, an array or a JSON
     * null makes getAsString throw, so the fallback is returned.
     */
    public static String getString(JsonObject json, String key, String fallback) {
    	String val = fallback;
    	if (json != null) {
	    	JsonElement el = json.get(key);
	    	if (el != null)
	    		try { val = el.getAsString(); } catch (Exception e) {}
    	}
    	return val;
    }

	public static String getString(JsonObject json, String key) {
		return getString(json, key, "");
	}
    
    public String getString(String key, String fallback) {
		return getString(mJson, key, fallback);
    }

    public String getString(String key) {
    	return getString(mJson, key);
    }
    
    /**
     * A string primitive is parsed as a boolean, not rejected, so {"b":"yes"} returns false rather
     * than the fallback.
     */
    public static boolean getBoolean(JsonObject json, String key, boolean fallback) {
    	boolean val = fallback;
    	if (json != null) {
	    	JsonElement el = json.get(key);
	    	if (el != null)
	    		try { val = el.getAsBoolean(); } catch (Exception e) {}
    	}
    	return val;
    }

	public static boolean getBoolean(JsonObject json, String key) {
		return getBoolean(json, key, false);
	}
    
    public boolean getBoolean(String key, boolean fallback) {
		return getBoolean(mJson, key, fallback);
    }

    public boolean getBoolean(String key) {
    	return getBoolean(mJson, key);
    }
    
    /**
     * A numeric string is parsed, so {"n":"12"} gives 12, while {"n":"abc"} throws
     * NumberFormatException and gives the fallback.
     */
    public static int getInt(JsonObject json, String key, int fallback) {
    	int val = fallback;
    	if (json != null) {
	    	JsonElement el = json.get(key);
	    	if (el != null)
	    		try { val = el.getAsInt(); } catch (Exception e) {}
    	}
    	return val;
    }

	public static int getInt(JsonObject json, String key) {
		return getInt(json, key, 0);
	}
    
    public int getInt(String key, int fallback) {
		return getInt(mJson, key, fallback);
    }

    public int getInt(String key) {
    	return getInt(mJson, key);
    }
    
    public static long getLong(JsonObject json, String key, long fallback) {
    	long val = fallback;
    	if (json != null) {
	    	JsonElement el = json.get(key);
	    	if (el != null)
	    		try { val = el.getAsLong(); } catch (Exception e) {}
    	}
    	return val;
    }

	public static long getLong(JsonObject json, String key) {
		return getLong(json, key, 0);
	}
    
    public long getLong(String key, long fallback) {
		return getLong(mJson, key, fallback);
    }

    public long getLong(String key) {
    	return getLong(mJson, key);
    }
    
    public static double getDouble(JsonObject json, String key, double fallback) {
    	double val = fallback;
    	if (json != null) {
	    	JsonElement el = json.get(key);
	    	if (el != null)
	    		try { val = el.getAsDouble(); } catch (Exception e) {}
    	}
    	return val;
    }

	public static double getDouble(JsonObject json, String key) {
		return getDouble(json, key, 0);
	}
    
    public double getDouble(String key, double fallback) {
		return getDouble(mJson, key, fallback);
    }

    public double getDouble(String key) {
    	return getDouble(mJson, key);
    }
    
    /**
     * There is no fallback here; a missing key or a non-object value returns null.
     */
    public static JsonObject getJsonObject(JsonObject json, String key) {
    	JsonObject val = null;
    	if (json != null) {
	    	JsonElement el = json.get(key);
	    	if (el != null)
	    		try { val = el.getAsJsonObject(); } catch (Exception e) {}
    	}
    	return val;
    }
    
    public JsonObject getJsonObject(String key) {
    	return getJsonObject(mJson, key);
    }

    public static JsonArray getJsonArray(JsonObject json, String key) {
    	JsonArray val = null;
    	if (json != null) {
    		JsonElement el = json.get(key);
    		if (el != null)
    			try { val = el.getAsJsonArray(); } catch (Exception e) {}
    	}
    	return val;
    }
    
    public JsonArray getJsonArray(String key) {
    	return getJsonArray(mJson, key);
    }
    
    /**
     * The result is wrapped only when a nested object exists, so callers still get null for a
     * missing key.
     */
    public static SafeJsonObject getSafeJsonObject(JsonObject json, String key) {
    	SafeJsonObject val = null;
    	JsonObject jsonObj = getJsonObject(json, key);
    	if (jsonObj != null)
    		val = new SafeJsonObject(jsonObj);
    	return val;
    }
    
    public SafeJsonObject getSafeJsonObject(String key) {
    	return SafeJsonObject.getSafeJsonObject(mJson, key);
    }
}
