/*
 * Checks SafeJsonObject's typed getters on one parsed object: matching values convert, and a
 * missing, null or mistyped value yields the caller's default, an empty string or null. Text that
 * is not a JSON object leaves it empty instead of throwing.
 */
package ca.on.cupe.cupeontariomembers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;

public class SafeJsonObjectTest {

    @Test
    public void gettersFallBackOnMissingMistypedAndNullValues() {
        SafeJsonObject json = new SafeJsonObject(
                "{\"count\":\"7\",\"ok\":true,\"size\":2.5,\"date\":1400000000,\"title\":{\"_content\":\"Rally\"},"
                + "\"photo\":[1,2],\"none\":null}");
        // "count" holds the string "7", yet getInt returns 7, so the numeric getters also read
        // numbers written as strings.
        assertEquals(7, json.getInt("count"));
        assertEquals(1400000000L, json.getLong("date"));
        assertEquals(2.5, json.getDouble("size"), 0);
        assertTrue(json.getBoolean("ok"));
        assertEquals("Rally", json.getSafeJsonObject("title").getString("_content"));
        assertEquals(2, json.getJsonArray("photo").size());

        // Without a default, a missing string reads as ""; getters for objects or arrays give null
        // when the value is of another kind.
        assertEquals("", json.getString("missing"));
        assertEquals("fallback", json.getString("none", "fallback"));
        assertEquals("fallback", json.getString("title", "fallback"));
        assertEquals(-1, json.getInt("title", -1));
        assertEquals(-1, json.getLong("photo", -1));
        assertEquals(-1, json.getDouble("ok", -1), 0);
        assertNull(json.getJsonObject("photo"));
        assertNull(json.getJsonArray("title"));
        assertNull(json.getSafeJsonObject("count"));
    }

    @Test
    public void textThatIsNoObjectReadsAsEmpty() {
        // A JSON array, truncated text and null all leave nothing parsed, so each getter then
        // returns its default.
        for (String text : new String[] {"[1,2]", "{\"broken\":", null}) {
            SafeJsonObject json = new SafeJsonObject(text);
            assertNull(json.toJsonObject());
            assertEquals("", json.toString());
            assertEquals(3, json.getInt("count", 3));
        }
        assertEquals("", SafeJsonObject.getString((JsonObject) null, "title"));
    }
}
