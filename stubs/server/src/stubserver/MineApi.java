/*
 * The server stand-in's mine endpoints (see StubServer and Api): the signed-in user's profile,
 * messages and feedback. Messages come from the seed's "messages" (one with "userId" goes to that
 * user alone, one without to every user), and order messages from the user's paid event orders
 * (EventApi's state); feedback is kept under the made kind "feedback".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class MineApi {

    /** The longest nickname and feedback the app lets through (StringUtils.checkNickName, SuggestActivity). */
    private static final int NICK_MAX = 10;
    private static final int FEEDBACK_MAX = 200;
    /** messageBizType of order messages */
    private static final int ORDER = 3;

    private MineApi() {
    }

    static void register(Map<String, StubServer.Handler> r) {
        // QUERY_USER_INFO: the user's profile as AccessInfo, without secrets
        r.put("/app/userinfo/queryUserInfo", (b, c) -> profile(c.user()));
        // UPDATE_USER: the fields sent (null ones are left out) change; the new profile comes back
        r.put("/app/userinfo/updateUser", (b, c) -> {
            JsonObject user = c.user();
            String nick = Json.str(b, "nickName");
            if (nick != null) {
                if (Json.empty(nick) || nick.trim().length() > NICK_MAX) {
                    throw new StubServer.ApiError(301, "昵称为1-10位中文、字母或数字");
                }
                user.addProperty("nickName", nick.trim());
            }
            if (b.has("gender")) {
                int gender = Json.num(b, "gender", 0);
                if (gender < 1 || gender > 3) {
                    throw new StubServer.ApiError(302, "性别有误");
                }
                user.addProperty("gender", gender);
            }
            String avatar = Json.str(b, "avatar");
            if (avatar != null) {
                String url = AccountApi.uploadedUrl(c.store, avatar);
                if (url == null) {
                    throw new StubServer.ApiError(305, "头像文件不存在");
                }
                user.addProperty("avatar", url);
            }
            return profile(user);
        });
        // MESSAGE_INDEX_QUERY: the newest message of each kind the user has
        r.put("/app/message/messageIndexQuery", (b, c) -> {
            List<JsonObject> newest = new ArrayList<>();
            for (JsonObject m : messages(c, 0)) {
                if (newest.stream().noneMatch(n -> n.get("messageBizType").equals(m.get("messageBizType")))) {
                    newest.add(m);
                }
            }
            return Json.obj("messageQueryVoList", newest);
        });
        // MESSAGE_QUERY: one kind's messages, newest first, a page at a time
        r.put("/app/message/messageQuery", (b, c) -> {
            List<JsonObject> all = messages(c, Json.num(b, "type", 0));
            return Json.obj("messageQueryVoList", Json.page(b, all));
        });
        // FEED_BACK: the user's text, kept with its sender and time
        r.put("/app/feedback/feedback", (b, c) -> {
            JsonObject user = c.user();
            String content = Json.str(b, "content");
            if (Json.empty(content)) {
                throw new StubServer.ApiError(303, "请输入您的宝贵意见");
            }
            if (content.length() > FEEDBACK_MAX) {
                throw new StubServer.ApiError(304, "意见最多" + FEEDBACK_MAX + "字");
            }
            c.store.made("feedback").add(Json.obj("id", c.store.newId(), "userId", user.get("id"),
                    "content", content, "time", System.currentTimeMillis()));
            return null;
        });
    }

    static JsonObject profile(JsonObject user) {
        return Store.copyWithout(user, "password", "weiboId", "wxOpenId");
    }

    /** An order message: opens the event's registration (jumpType 4 with the event's id). */
    private static JsonObject orderMessage(Store store, JsonObject order) {
        String title = Json.str(store.byId("events", order.get("activityId").getAsLong()), "activitiesTitle");
        return Json.obj("messageBizType", ORDER, "jumpType", 4, "bizId", order.get("activityId"), "sendTime", order.get("time"),
                "messageTitle", "订单通知", "messageContent", "你已报名「" + title + "」，参与码 " + Json.str(order, "participationCode"));
    }

    /** The user's messages of a kind (0: every kind), newest first, without the "userId" field. */
    private static List<JsonObject> messages(StubServer.Call c, int type) {
        String userId = c.user().get("id").getAsString();
        List<JsonObject> out = new ArrayList<>();
        JsonArray seed = c.store.list("messages");
        for (JsonObject m : Json.each(seed)) {
            String to = Json.str(m, "userId");
            if ((to == null || to.equals(userId)) && (type == 0 || Json.num(m, "messageBizType", 0) == type)) {
                out.add(Store.copyWithout(m, "userId"));
            }
        }
        if (type == 0 || type == ORDER) {
            for (JsonObject o : Json.each(c.store.made(EventApi.ORDERS))) {
                if (Json.str(o, "userId").equals(userId) && o.get("paid").getAsBoolean()) {
                    out.add(orderMessage(c.store, o));
                }
            }
        }
        out.sort((x, y) -> Long.compare(y.get("sendTime").getAsLong(), x.get("sendTime").getAsLong()));
        return out;
    }
}
