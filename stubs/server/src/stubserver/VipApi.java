/*
 * The server stand-in's vip endpoints (see StubServer and Api): the membership and card plans of the
 * seed ("vipPlan", "vipCardPlan"), pay orders, card exchange codes and the user's membership.
 *
 * Orders are kept under state "vipOrders" ({orderCode, userId, kind "vip"|"card", days,
 * freeActivities, paid, applied, exchangeCode, usedBy}). Nothing here marks an order
 * paid: only a test's own code sets "paid" true. A paid membership order is applied to its user on
 * the user's next vip request; a card's exchange code is made with its order but is neither listed
 * nor exchangeable until that order is paid.
 * Per-user fields: "vipUntil" (ms), "memberStatus" (1 not a member, 2 member), "freeActivities".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;

final class VipApi {

    private static final long DAY = 24L * 3600 * 1000;
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private VipApi() {
    }

    static void register(Map<String, StubServer.Handler> r) {
        // QUERY_VIP_BASE: the membership plan and the user's membership
        r.put("/app/vipbase/queryVipBase", (b, c) -> {
            JsonObject user = c.user();
            settle(c.store, user);
            JsonObject plan = c.store.seed.getAsJsonObject("vipPlan");
            long left = Json.num(user, "memberStatus", 1) == 2 && user.has("vipUntil")
                    ? user.get("vipUntil").getAsLong() - now() : 0;
            return Json.obj("name", Json.str(plan, "name"), "price", plan.get("price").getAsFloat(),
                    "notes", Json.str(plan, "notes"), "protocol", Json.str(plan, "protocol"),
                    "userPic", Json.str(user, "avatar"), "nickName", Json.str(user, "nickName"),
                    "phoneNumber", Json.str(user, "phoneNumber"), "isMember", Json.num(user, "memberStatus", 1),
                    "remainingDays", (int) ((left + DAY - 1) / DAY),
                    "freeParticipationActivities", Json.num(user, "freeActivities", 0));
        });
        // QUERY_VIP_CART_BASE: the card plan
        r.put("/app/vipcardbase/queryVipCardBase", (b, c) -> {
            JsonObject plan = c.store.seed.getAsJsonObject("vipCardPlan");
            return Json.obj("name", Json.str(plan, "name"), "price", plan.get("price").getAsFloat(),
                    "notes", Json.str(plan, "notes"));
        });
        r.put("/app/alipay/vipMemberPay", (b, c) -> pay(c, "vip", false));
        r.put("/app/alipay/vipCardMemberPay", (b, c) -> pay(c, "card", false));
        r.put("/app/wxpay/vipCardPay", (b, c) -> pay(c, "card", true));
        // WX_PAY_VIP, and WX_PAY_ACTIVITY on the same path when the body names an activity
        r.put("/app/wxpay/vipMemberPay", (b, c) -> b.has("activityId")
                ? EventApi.wxPayActivity(b, c) : pay(c, "vip", true));
        // VIP_CARD_EXCHANGE: a paid, unused card's code makes the user a member
        r.put("/app/vipcard/vipCardExchange", (b, c) -> {
            JsonObject user = c.user();
            settle(c.store, user);
            String code = Json.str(b, "exchangeCode");
            JsonObject card = null;
            for (JsonObject o : Json.each(c.store.made("vipOrders"))) {
                if ("card".equals(Json.str(o, "kind")) && o.get("paid").getAsBoolean()
                        && Json.str(o, "exchangeCode").equalsIgnoreCase(code == null ? "" : code.trim())) {
                    card = o;
                }
            }
            if (card == null) {
                throw new StubServer.ApiError(301, "兑换码无效");
            }
            if (card.has("usedBy")) {
                throw new StubServer.ApiError(302, "兑换码已被使用");
            }
            card.add("usedBy", user.get("id"));
            extend(user, card);
            return null;
        });
        // VIP_CARD_QUERY: type 1 the user's paid cards not yet used, type 2 the used ones (bought or exchanged)
        r.put("/app/vipcard/vipCardQuery", (b, c) -> {
            JsonObject user = c.user();
            boolean used = Json.num(b, "type", 1) == 2;
            JsonArray list = new JsonArray();
            for (JsonObject o : Json.each(c.store.made("vipOrders"))) {
                boolean mine = o.get("userId").equals(user.get("id")) || user.get("id").equals(o.get("usedBy"));
                if ("card".equals(Json.str(o, "kind")) && o.get("paid").getAsBoolean() && mine
                        && o.has("usedBy") == used) {
                    list.add(Json.obj("exchangeCode", Json.str(o, "exchangeCode")));
                }
            }
            return Json.obj("queryVoList", list);
        });
    }

    /** A pay request of a kind: a new order and its pay parameters (a card's code rides along, valid once paid). */
    private static JsonObject pay(StubServer.Call c, String kind, boolean wx) {
        JsonObject user = c.user();
        JsonObject plan = c.store.seed.getAsJsonObject("card".equals(kind) ? "vipCardPlan" : "vipPlan");
        String orderCode = "VO" + c.store.newId();
        JsonObject order = Json.obj("orderCode", orderCode, "userId", user.get("id"), "kind", kind,
                "price", plan.get("price"), "days", plan.get("days"), "freeActivities", plan.get("freeActivities"),
                "payWay", wx ? "wxpay" : "alipay", "paid", false, "applied", false,
                "createdAt", now());
        if ("card".equals(kind)) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 12; i++) {
                code.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
            }
            order.addProperty("exchangeCode", code.toString());
        }
        c.store.made("vipOrders").add(order);
        String subject = Json.str(plan, "name");
        String total = String.format("%.2f", plan.get("price").getAsFloat());
        if (!wx) {
            String content = "{\"out_trade_no\":\"" + orderCode + "\",\"total_amount\":\"" + total
                    + "\",\"subject\":\"" + subject + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            String info = "app_id=stub&method=alipay.trade.app.pay&charset=utf-8&biz_content=" + content
                    + "&notify_url=" + c.base() + "/app/alipay/notify";
            return Json.obj("payInfo", info + "&sign=" + sign(info), "exchangeCode", Json.str(order, "exchangeCode"));
        }
        String nonce = Long.toHexString(RANDOM.nextLong());
        String time = String.valueOf(now() / 1000);
        String signed = "appid=stub&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=stub&prepayid="
                + orderCode + "&timestamp=" + time;
        JsonObject wxAppPay = Json.obj("appid", "stub", "partnerid", "stub", "prepayid", orderCode,
                "packageValue", "Sign=WXPay", "noncestr", nonce, "timestamp", time, "sign", sign(signed));
        return Json.obj("wxAppPay", wxAppPay, "exchangeCode", Json.str(order, "exchangeCode"));
    }

    /** Applies the user's paid membership orders not yet applied, and ends a membership past its date. */
    private static void settle(Store store, JsonObject user) {
        for (JsonObject o : Json.each(store.made("vipOrders"))) {
            if (o.get("userId").equals(user.get("id")) && "vip".equals(Json.str(o, "kind"))
                    && o.get("paid").getAsBoolean() && !o.get("applied").getAsBoolean()) {
                o.addProperty("applied", true);
                extend(user, o);
            }
        }
        if (user.has("vipUntil") && user.get("vipUntil").getAsLong() <= now()) {
            user.addProperty("memberStatus", 1);
        }
    }

    /** Adds an order's (or card's) days and free activities to the user's membership. */
    private static void extend(JsonObject user, JsonObject order) {
        long from = Math.max(now(), user.has("vipUntil") ? user.get("vipUntil").getAsLong() : 0);
        user.addProperty("vipUntil", from + order.get("days").getAsLong() * DAY);
        user.addProperty("memberStatus", 2);
        user.addProperty("freeActivities", Json.num(user, "freeActivities", 0) + order.get("freeActivities").getAsInt());
    }

    private static String sign(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(("stub-key&" + text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte x : d) {
                hex.append(String.format("%02x", x));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long now() {
        return System.currentTimeMillis();
    }
}
