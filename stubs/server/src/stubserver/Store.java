/*
 * The server stand-in's state (see StubServer): content seeded from seed.json, and users, tokens,
 * SMS codes and the rest made by requests. Every handler runs while holding this object's lock.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Store {

    /** The request field that carries the signed-in user's access token. */
    static final String TOKEN_FIELD = "accessToken";

    final String baseUrl;
    /** The seed content; "{base}" in its strings stands for this server's address. */
    public final JsonObject seed;
    /** Users by phone number, each with its password and profile. */
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** What requests make beyond users, codes and tokens (orders, focus, records…), one key per kind. */
    public final JsonObject state = new JsonObject();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1000;

    Store(File seedFile, String baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        String text = new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8);
        seed = new JsonParser().parse(text.replace("{base}", baseUrl)).getAsJsonObject();
        for (JsonObject u : Json.each(seed.getAsJsonArray("users"))) {
            users.put(Json.str(u, "phoneNumber"), u.deepCopy());
        }
    }

    public long newId() {
        return ++nextId;
    }

    /** The content list of the seed under name (never null). */
    public JsonArray list(String name) {
        JsonArray a = seed.getAsJsonArray(name);
        return a == null ? new JsonArray() : a;
    }

    /** The item of the seed list under name with that id, or null. */
    JsonObject byId(String name, long id) {
        for (JsonObject o : Json.each(list(name))) {
            if (o.get("id").getAsLong() == id) {
                return o;
            }
        }
        return null;
    }

    JsonObject userByToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** A new access token for the user; earlier tokens of the user stay valid. */
    String signIn(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    /** Makes and keeps a 4-digit code of a kind for a phone, and prints it: the console is the SMS. */
    void sendCode(String kind, String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(kind + ":" + phone, code);
        System.out.println("[SMS] " + phone + " (" + kind + "): " + code);
    }

    /** The code last sent of that kind to that phone, or null. */
    public String lastCode(String kind, String phone) {
        return codes.get(kind + ":" + phone);
    }

    /** Checks and uses up a code; a wrong one is refused with the server's message. */
    void useCode(String kind, String phone, String code) {
        String key = kind + ":" + phone;
        if (code == null || !code.equals(codes.get(key))) {
            throw new StubServer.ApiError(201, "验证码错误");
        }
        codes.remove(key);
    }

    /** The array of made things of one kind (made on first use). */
    public JsonArray made(String kind) {
        if (!state.has(kind)) {
            state.add(kind, new JsonArray());
        }
        return state.getAsJsonArray(kind);
    }

    static JsonObject copyWithout(JsonObject o, String... keys) {
        JsonObject c = o.deepCopy();
        for (String k : keys) {
            c.remove(k);
        }
        return c;
    }
}
