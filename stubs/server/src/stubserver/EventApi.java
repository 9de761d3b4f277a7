/*
 * The server stand-in's event endpoints (see StubServer and Api): the seed's "events" listed and
 * shown, sign-up and payment orders (state "eventOrders"), views (state "eventViews").
 * An order holds a place from sign-up on; a paid event's order stays unpaid (nothing here marks it
 * paid) until UNLOCK_ACTIVITY drops it and frees its place.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Predicate;

final class EventApi {

    static final String ORDERS = "eventOrders";
    static final String VIEWS = "eventViews";

    private EventApi() {
    }

    static void register(java.util.Map<String, StubServer.Handler> r) {
        // QUERY_RECOMMEND_ACTIVITY: recommended events not yet over, most viewed first
        r.put("/app/activities/queryRecommdActivities", (b, c) -> list(b, c,
                e -> e.get("recommend").getAsBoolean() && !over(e),
                Comparator.comparingInt((JsonObject e) -> -e.get("views").getAsInt())));
        // QUERY_COMING_ACTIVITY: events not started yet, soonest first
        r.put("/app/activities/queryComingEndActivities", (b, c) -> list(b, c,
                e -> time(e, "activityStartTime") > now(), Comparator.comparingLong(e -> time(e, "activityStartTime"))));
        // QUERY_EXPIRE_ACTIVITY: events over, latest first
        r.put("/app/activities/queryOverActivities", (b, c) -> list(b, c,
                EventApi::over, Comparator.comparingLong(e -> -time(e, "activityStartTime"))));
        // ACTIVITY_BROWSING: one more view
        r.put("/app/activities/activitiesBrowsing", (b, c) -> {
            String id = String.valueOf(event(b, c).get("id").getAsInt());
            JsonObject views = views(c);
            views.addProperty(id, Json.num(views, id, 0) + 1);
            return null;
        });
        // QUERY_ACTIVITY_DETAIL: the event with places taken, whether this user may sign up, and collected
        r.put("/app/activities/queryActivitiesDetail", (b, c) -> {
            JsonObject e = event(b, c);
            JsonObject user = c.userOrNull();
            String reason = refusal(c, e, user);
            JsonObject d = vo(c, e);
            d.addProperty("canRegister", reason == null ? 2 : 1);
            d.addProperty("canNotResason", reason);
            d.addProperty("attention", user != null && VideoApi.focused(c.store, user, VideoApi.EVENT, e.get("id").getAsLong()) ? 2 : 1);
            return d;
        });
        // ACTIVITY_RESERVATION: takes a place; a free event is booked at once, a paid one awaits payment
        r.put("/app/activities/activitiesReservation", (b, c) -> {
            JsonObject user = c.user();
            JsonObject e = event(b, c);
            String reason = refusal(c, e, user);
            if (reason != null) {
                throw new StubServer.ApiError(301, reason);
            }
            JsonObject o = order(c, user, e);
            // a member's free sign-ups (VipApi's "freeActivities") stand for paying
            int times = Json.num(user, "freeActivities", 0);
            boolean deduct = !free(e) && times > 0 && Json.num(user, "memberStatus", 1) == 2
                    && (!user.has("vipUntil") || time(user, "vipUntil") > now());
            if (o == null) {
                o = Json.obj("id", c.store.newId(), "activityId", e.get("id").getAsInt(), "userId", user.get("id"),
                        "amount", e.get("price").getAsFloat(), "paid", free(e), "time", now(),
                        "participationCode", String.format("%08d", ThreadLocalRandom.current().nextInt(100000000)));
                c.store.made(ORDERS).add(o);
            }
            if (deduct) {
                user.addProperty("freeActivities", --times);
                o.addProperty("amount", 0);
                o.addProperty("paid", true);
            }
            boolean pay = !o.get("paid").getAsBoolean();
            return Json.obj("needPay", pay ? 2 : 1, "payAmount", o.get("amount"), "isDeduction", deduct ? 2 : 1,
                    "remainingTimes", times, "participationCode", pay ? null : Json.str(o, "participationCode"));
        });
        // ALI_PAY_ACTIVITY: the order string of the user's unpaid sign-up
        r.put("/app/alipay/activitiesAliyPay", (b, c) -> {
            JsonObject o = unpaid(b, c, "alipay");
            return Json.obj("payInfo", "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + o.get("id")
                    + "&total_amount=" + o.get("amount") + "&subject=activity" + o.get("activityId"));
        });
        // UNLOCK_ACTIVITY: drops the user's unpaid order of the event, freeing its place
        r.put("/app/activities/activeUnlockResources", (b, c) -> {
            JsonObject o = order(c, c.user(), event(b, c));
            if (o != null && !o.get("paid").getAsBoolean()) {
                c.store.made(ORDERS).remove(o);
            }
            return null;
        });
        // ACTIVITY_ORDER: the user's booked (or paid) registration
        r.put("/app/activities/activitiesRegistrationInfo", (b, c) -> {
            JsonObject e = event(b, c);
            JsonObject o = order(c, c.user(), e);
            if (o == null || !o.get("paid").getAsBoolean()) {
                throw new StubServer.ApiError(305, o == null ? "未找到报名记录" : "订单尚未支付");
            }
            return Json.obj("location", e.get("location"), "participationCode", o.get("participationCode"),
                    "activityStartTime", e.get("activityStartTime"), "activityEndTime", e.get("activityEndTime"),
                    "orderAmount", new java.math.BigDecimal(o.get("amount").getAsString()).stripTrailingZeros().toPlainString(),
                    "activitiesTitle", e.get("activitiesTitle"));
        });
        // QUERY_USER_ACTIVITY_RECORD: the user's booked events not over yet, latest sign-up first
        r.put("/app/activities/query_user_activity_record", (b, c) -> {
            JsonArray out = new JsonArray();
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            for (JsonObject o : booked(c, c.user(), false)) {
                JsonObject e = byId(c, o.get("activityId").getAsInt());
                out.add(Json.obj("id", e.get("id"), "activitiesTitle", e.get("activitiesTitle"),
                        "activityIntroduction", e.get("activityIntroduction"), "organizer", e.get("organizer"),
                        "dateOfPurchase", f.format(new Date(time(o, "time")))));
            }
            return Json.obj("userActiveRecordVos", out);
        });
        // ACTIVITY_RECORDS: the user's booked events, type 1 coming, 2 over; paged
        r.put("/app/activities/myActivityRecords", (b, c) -> {
            List<JsonObject> events = new ArrayList<>();
            for (JsonObject o : booked(c, c.user(), Json.num(b, "type", 1) == 2)) {
                events.add(vo(c, byId(c, o.get("activityId").getAsInt())));
            }
            return Json.obj("activitiesVoList", Json.page(b, events));
        });
    }

    /** WX_PAY_ACTIVITY (path shared with WX_PAY_VIP, handed on by VipApi for a body with activityId). */
    static JsonObject wxPayActivity(JsonObject body, StubServer.Call call) {
        JsonObject o = unpaid(body, call, "wxpay");
        String nonce = Long.toHexString(ThreadLocalRandom.current().nextLong());
        String stamp = String.valueOf(now() / 1000);
        String prepay = "wx" + o.get("id");
        JsonObject pay = Json.obj("appid", "wxstub", "partnerid", "stub", "prepayid", prepay,
                "packageValue", "Sign=WXPay", "noncestr", nonce, "timestamp", stamp,
                "sign", Integer.toHexString((prepay + nonce + stamp).hashCode()).toUpperCase(Locale.ROOT));
        return Json.obj("wxAppPay", pay);
    }

    private static JsonObject list(JsonObject b, StubServer.Call c, Predicate<JsonObject> keep, Comparator<JsonObject> order) {
        List<JsonObject> events = new ArrayList<>();
        for (JsonObject e : Json.each(c.store.list("events"))) {
            if (keep.test(e)) {
                events.add(vo(c, e));
            }
        }
        events.sort(order);
        return Json.obj("activitiesVoList", Json.page(b, events));
    }

    /** A copy of the event with its views and places taken counted in. */
    private static JsonObject vo(StubServer.Call c, JsonObject e) {
        JsonObject v = Store.copyWithout(e, "recommend");
        String id = e.get("id").getAsString();
        v.addProperty("views", e.get("views").getAsInt() + Json.num(views(c), id, 0));
        v.addProperty("enrolledNumber", enrolled(c, e));
        return v;
    }

    private static int enrolled(StubServer.Call c, JsonObject e) {
        int n = e.get("enrolledNumber").getAsInt();
        for (JsonObject o : Json.each(c.store.made(ORDERS))) {
            n += o.get("activityId").equals(e.get("id")) ? 1 : 0;
        }
        return n;
    }

    /** Why the user can't sign up for the event now, or null when they can. */
    private static String refusal(StubServer.Call c, JsonObject e, JsonObject user) {
        JsonObject o = user == null ? null : order(c, user, e);
        if (over(e)) {
            return "活动已结束";
        } else if (now() > time(e, "registrationDeadlineTime")) {
            return "报名已截止";
        } else if (now() < time(e, "registrationStartTime")) {
            return "报名尚未开始";
        } else if (o != null && o.get("paid").getAsBoolean()) {
            return "您已报名该活动";
        } else if (o == null && enrolled(c, e) >= e.get("limitNumber").getAsInt()) {
            return "名额已满";
        }
        return null;
    }

    /** The user's unpaid order of the body's event, about to be paid by payType. */
    private static JsonObject unpaid(JsonObject b, StubServer.Call c, String payType) {
        JsonObject o = order(c, c.user(), event(b, c));
        if (o == null) {
            throw new StubServer.ApiError(302, "请先报名该活动");
        } else if (o.get("paid").getAsBoolean()) {
            throw new StubServer.ApiError(303, "该活动已支付");
        }
        o.addProperty("payType", payType);
        return o;
    }

    private static JsonObject order(StubServer.Call c, JsonObject user, JsonObject e) {
        for (JsonObject o : Json.each(c.store.made(ORDERS))) {
            if (o.get("userId").equals(user.get("id")) && o.get("activityId").equals(e.get("id"))) {
                return o;
            }
        }
        return null;
    }

    /** The user's booked or paid orders whose event is over (or not), latest first. */
    private static List<JsonObject> booked(StubServer.Call c, JsonObject user, boolean isOver) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : Json.each(c.store.made(ORDERS))) {
            if (o.get("userId").equals(user.get("id")) && o.get("paid").getAsBoolean()
                    && over(byId(c, o.get("activityId").getAsInt())) == isOver) {
                out.add(0, o);
            }
        }
        return out;
    }

    private static JsonObject event(JsonObject b, StubServer.Call c) {
        JsonObject e = byId(c, Json.num(b, "activityId", 0));
        if (e == null) {
            throw new StubServer.ApiError(300, "该活动不存在");
        }
        return e;
    }

    private static JsonObject byId(StubServer.Call c, int id) {
        return c.store.byId("events", id);
    }

    private static JsonObject views(StubServer.Call c) {
        if (!c.store.state.has(VIEWS)) {
            c.store.state.add(VIEWS, new JsonObject());
        }
        return c.store.state.getAsJsonObject(VIEWS);
    }

    private static boolean free(JsonObject e) {
        return e.get("activitiesLevel").getAsInt() == 1;
    }

    private static boolean over(JsonObject e) {
        return time(e, "activityEndTime") < now();
    }

    private static long time(JsonObject o, String key) {
        return o.get(key).getAsLong();
    }

    private static long now() {
        return System.currentTimeMillis();
    }
}
