/* Small helpers of the server stand-in (see StubServer) for reading and building Gson trees. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Json {

    private Json() {
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String key, int dflt) {
        JsonElement e = o == null ? null : o.get(key);
        try {
            return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? dflt : e.getAsInt();
        } catch (NumberFormatException ex) {
            return dflt;
        }
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.add((String) keyValues[i], StubServer.GSON.toJsonTree(keyValues[i + 1]));
        }
        return o;
    }

    /** One page (pageNum from 1, pageSize) of the list. */
    static <T> List<T> page(JsonObject b, List<T> all) {
        int size = Math.max(1, num(b, "pageSize", 10));
        int from = Math.max(0, (num(b, "pageNum", 1) - 1) * size);
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    /** The objects of an array, for iterating. */
    static List<JsonObject> each(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        if (a != null) {
            for (JsonElement e : a) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }
}
