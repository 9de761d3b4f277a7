/*
 * The server stand-in's shop endpoints (see StubServer and Api). The shop itself (Youzan) is a
 * stand-in in stubs/sdk; here the app's server signs the user into it: each YOUZAN_LOGIN makes a
 * shop session (kept under the made kind "youzanSessions") with its own shop token and cookie.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

final class ShopApi {

    private ShopApi() {
    }

    static void register(Map<String, StubServer.Handler> r) {
        // YOUZAN_LOGIN: a new shop session for the signed-in user
        r.put("/app/login/youzanLogin", (b, c) -> {
            JsonObject user = c.user();
            JsonObject data = Json.obj("access_token", "yz" + UUID.randomUUID().toString().replace("-", ""),
                    "cookie_key", "yz_session", "cookie_value", user.get("id").getAsString() + "_" + c.store.newId());
            JsonObject session = data.deepCopy();
            session.add("userId", user.get("id"));
            c.store.made("youzanSessions").add(session);
            return Json.obj("loginResult", Json.obj("data", data));
        });
    }
}
