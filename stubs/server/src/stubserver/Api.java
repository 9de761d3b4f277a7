/*
 * The server stand-in's endpoints (see StubServer), one handler per ApiPath the app calls, each
 * answering from the Store: the body of the app's Req class in, the fields of its Rsp class out.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

final class Api {

    private Api() {
    }

    static void register(Map<String, StubServer.Handler> r) {
        AccountApi.register(r);
        CourseApi.register(r);
        ColumnApi.register(r);
        EventApi.register(r);
        MineApi.register(r);
        VipApi.register(r);
        ShopApi.register(r);
        VideoApi.register(r);
        // QUERY_SCREEN: the open-screen banner of the seed, when it has one
        r.put("/app/banner/queryOpenScreenBanner", (b, c) -> {
            JsonObject banner = c.store.seed.getAsJsonObject("openScreenBanner");
            return banner == null ? new JsonObject() : Json.obj("voList", banner);
        });
        // LOGIN: phone and password against the users held
        r.put("/app/login/regularLogin", (b, c) -> {
            JsonObject user = c.store.users.get(Json.str(b, "phoneNumber"));
            if (user == null) {
                throw new StubServer.ApiError(202, "该手机号尚未注册");
            }
            if (!user.get("password").getAsString().equals(Json.str(b, "password"))) {
                throw new StubServer.ApiError(203, "账号或密码错误");
            }
            return accessInfo(c.store, user);
        });
    }

    /** The AccessInfo answer for a user who just signed in: its profile and a new token. */
    static JsonObject accessInfo(Store store, JsonObject user) {
        JsonObject info = MineApi.profile(user);
        info.addProperty(Store.TOKEN_FIELD, store.signIn(user));
        return info;
    }
}
