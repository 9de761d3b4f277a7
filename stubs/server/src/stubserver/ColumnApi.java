/*
 * The server stand-in's column endpoints (see StubServer and Api): the columns, their detail, their
 * audios (each audio has its article and the article's messages), play reports, messages, the
 * user's bought columns, and column payment. Columns are the seed's "columns". A column is the
 * user's when it is free and subscribed ("columnSubs") or has a paid order ("columnOrders"); the
 * pay endpoints subscribe a free column at once and make an unpaid order for a paid one, which
 * nothing here ever marks paid.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class ColumnApi {

    private ColumnApi() {
    }

    static void register(Map<String, StubServer.Handler> r) {
        // QUERY_ALL_COLUMN: a page of the columns; past the last page no list (the app's end mark)
        r.put("/app/column/all_column", (b, c) -> {
            JsonArray all = c.store.list("columns");
            List<JsonObject> page = new ArrayList<>();
            for (JsonObject col : Json.page(b, Json.each(all))) {
                page.add(vo(c.store, c.userOrNull(), col));
            }
            return Json.obj("totalCount", all.size(), "courses", page.isEmpty() ? null : page);
        });
        // QUERY_COLUMN_DETAIL
        r.put("/app/column/column_detail", (b, c) -> {
            JsonObject col = column(c.store, Json.num(b, "columnId", 0));
            JsonObject d = vo(c.store, c.userOrNull(), col);
            d.addProperty("columnDesc", Json.str(col, "columnDesc"));
            d.addProperty("columnIntroduction", Json.str(col, "columnIntroduction"));
            return d;
        });
        // QUERY_AUDIO: a column's audios (articles) for its owner; sort 1 newest first
        r.put("/app/column/query_audio", (b, c) -> {
            JsonObject col = column(c.store, Json.num(b, "columnId", 0));
            open(c.store, c.user(), col);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : Json.each(col.getAsJsonArray("audios"))) {
                int s = a.get("audioDuration").getAsInt();
                list.add(Json.obj("id", a.get("id"), "audioTitle", Json.str(a, "audioTitle"),
                        "audioDuration", String.format("%02d:%02d", s / 60, s % 60)));
            }
            if (Json.num(b, "sort", 0) == 1) {
                Collections.reverse(list);
            }
            return Json.obj("columnCoverUrl", Json.str(col, "columnCoverUrl"), "total", list.size(),
                    "audioListVoList", list);
        });
        // QUERY_AUDIO_DETAILS: what plays, with the user's focus (FOCUS type 3) and its count
        r.put("/app/column/query_audio_details", (b, c) -> {
            JsonObject user = c.user();
            JsonObject[] ca = audio(c.store, Json.num(b, "id", 0));
            open(c.store, user, ca[0]);
            long id = ca[1].get("id").getAsLong();
            int s = ca[1].get("audioDuration").getAsInt();
            return Json.obj("id", id, "audioTitle", Json.str(ca[1], "audioTitle"),
                    "audioUrl", Json.str(ca[1], "audioUrl"), "audioDuration", s,
                    "audioDurationStr", String.format("%02d:%02d", s / 60, s % 60),
                    "coverPictureUrl", Json.str(ca[0], "columnCoverUrl"),
                    "isFocus", VideoApi.focused(c.store, user, VideoApi.AUDIO, id) ? 1 : 0,
                    "focusTotal", VideoApi.focusCount(c.store, VideoApi.AUDIO, id));
        });
        // PLAY_BACK: one play of an audio; it makes its column recently read
        r.put("/app/column/play_back", (b, c) -> {
            JsonObject user = c.user();
            JsonObject[] ca = audio(c.store, Json.num(b, "id", 0));
            open(c.store, user, ca[0]);
            read(c.store, user, ca[0], ca[1]);
            return null;
        });
        // QUERY_ARTICLE_DETAILS: the audio's article with its messages, newest first
        r.put("/app/column/query_article_details", (b, c) -> {
            JsonObject user = c.user();
            JsonObject[] ca = audio(c.store, Json.num(b, "articleId", 0));
            open(c.store, user, ca[0]);
            read(c.store, user, ca[0], ca[1]);
            List<JsonObject> messages = new ArrayList<>();
            for (JsonObject m : Json.each(c.store.made("articleMessages"))) {
                if (m.get("articleId").equals(ca[1].get("id"))) {
                    messages.add(0, Store.copyWithout(m, "articleId"));
                }
            }
            for (JsonObject m : Json.each(ca[1].getAsJsonArray("messages"))) {
                messages.add(m);
            }
            return Json.obj("title", Json.str(ca[1], "audioTitle"), "articles", Json.str(ca[1], "articles"),
                    "coverPictureUrl", Json.str(ca[0], "columnCoverUrl"),
                    "lecturerName", Json.str(ca[0], "lecturerName"),
                    "lecturerPictureUrl", Json.str(ca[0], "lecturerPictureUrl"),
                    "releaseTime", Json.str(ca[1], "releaseTime"), "messageListVos", messages);
        });
        // ADD_MESSAGE: the user's message under an article of a column of theirs
        r.put("/app/article_message/add", (b, c) -> {
            JsonObject user = c.user();
            JsonObject[] ca = audio(c.store, Json.num(b, "articleId", 0));
            open(c.store, user, ca[0]);
            String text = Json.str(b, "message");
            if (Json.empty(text)) {
                throw new StubServer.ApiError(400, "请输入留言");
            }
            c.store.made("articleMessages").add(Json.obj("articleId", ca[1].get("id"),
                    "nickName", Json.str(user, "nickName"), "avatar", Json.str(user, "avatar"),
                    "messageContent", text.trim()));
            return null;
        });
        // QUERY_USER_PURCHASED: the user's columns, sort 0 recently read first, 1 newest bought first.
        // Nothing in the app buys a course, so the course list is always empty.
        r.put("/app/column/query_user_purchased", (b, c) -> {
            JsonObject user = c.user();
            boolean byRead = Json.num(b, "sort", 0) == 0;
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject col : Json.each(c.store.list("columns"))) {
                long since = since(c.store, user, col.get("id").getAsInt());
                if (since > 0) {
                    JsonObject vo = vo(c.store, user, col);
                    vo.addProperty("columnId", col.get("id").getAsInt());
                    vo.addProperty("dateOfPurchase", new SimpleDateFormat("yyyy-MM-dd").format(new Date(since)));
                    vo.addProperty("key", byRead ? Math.max(since, lastRead(c.store, user, col)) : since);
                    mine.add(vo);
                }
            }
            mine.sort((x, y) -> Long.compare(y.get("key").getAsLong(), x.get("key").getAsLong()));
            mine.forEach(o -> o.remove("key"));
            return Json.obj("purchasedColumnVos", mine, "videoVos", new JsonArray());
        });
        r.put("/app/alipay/column_pay", (b, c) -> pay(c, Json.num(b, "columnId", 0), "alipay"));
        r.put("/app/wxpay/column_pay", (b, c) -> pay(c, Json.num(b, "columnId", 0), "wxpay"));
    }

    /**
     * ALI_PAY_COLUMN / WX_PAY_COLUMN: a free column is subscribed at once and the answer holds no
     * pay parameters (the app then counts it paid); a paid one gets a new unpaid order and its pay
     * parameters.
     */
    private static JsonObject pay(StubServer.Call c, int columnId, String way) {
        JsonObject user = c.user();
        JsonObject col = column(c.store, columnId);
        if (since(c.store, user, columnId) > 0) {
            throw new StubServer.ApiError(301, "已订阅该专栏");
        }
        if (Double.parseDouble(Json.str(col, "columnPrice")) <= 0) {
            c.store.made("columnSubs").add(Json.obj("userId", user.get("id"), "columnId", columnId,
                    "time", System.currentTimeMillis()));
            return null;
        }
        long orderId = c.store.newId();
        String code = "C" + orderId;
        c.store.made("columnOrders").add(Json.obj("id", orderId, "orderCode", code, "userId", user.get("id"),
                "columnId", columnId, "payType", way, "price", Json.str(col, "columnPrice"), "paid", false,
                "time", System.currentTimeMillis()));
        if ("alipay".equals(way)) {
            return Json.obj("payInfo", "out_trade_no=" + code + "&total_amount=" + Json.str(col, "columnPrice")
                    + "&subject=" + Json.str(col, "columnTitle") + "&sign=stub", "exchangeCode", code);
        }
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        return Json.obj("wxAppPay", Json.obj("appid", "wx_stub", "partnerid", "stub", "prepayid", code,
                "packageValue", "Sign=WXPay", "noncestr", code, "timestamp", now, "sign", "stub" + code),
                "exchangeCode", code);
    }

    /** When the column became the user's (ms), or 0 when it isn't. */
    private static long since(Store store, JsonObject user, int columnId) {
        for (String kind : new String[]{"columnSubs", "columnOrders"}) {
            for (JsonObject o : Json.each(store.made(kind))) {
                if (o.get("userId").equals(user.get("id")) && o.get("columnId").getAsInt() == columnId
                        && (!o.has("paid") || o.get("paid").getAsBoolean())) {
                    return o.get("time").getAsLong();
                }
            }
        }
        return 0;
    }

    /** Refuses the column's content to a user it isn't open to. */
    private static void open(Store store, JsonObject user, JsonObject col) {
        if (since(store, user, col.get("id").getAsInt()) == 0) {
            throw new StubServer.ApiError(302, "请先订阅该专栏");
        }
    }

    private static void read(Store store, JsonObject user, JsonObject col, JsonObject audio) {
        store.made("columnReads").add(Json.obj("userId", user.get("id"), "columnId", col.get("id"),
                "audioId", audio.get("id"), "time", System.currentTimeMillis()));
    }

    private static long lastRead(Store store, JsonObject user, JsonObject col) {
        long last = 0;
        for (JsonObject o : Json.each(store.made("columnReads"))) {
            if (o.get("userId").equals(user.get("id")) && o.get("columnId").equals(col.get("id"))) {
                last = Math.max(last, o.get("time").getAsLong());
            }
        }
        return last;
    }

    /** A column as ColumnVo, isPay 1 when it is the user's. */
    private static JsonObject vo(Store store, JsonObject user, JsonObject col) {
        int id = col.get("id").getAsInt();
        return Json.obj("id", id, "columnTitle", Json.str(col, "columnTitle"),
                "columnSlogan", Json.str(col, "columnSlogan"), "lecturerName", Json.str(col, "lecturerName"),
                "columnCoverUrl", Json.str(col, "columnCoverUrl"), "columnPrice", Json.str(col, "columnPrice"),
                "isPay", user != null && since(store, user, id) > 0 ? 1 : 0);
    }

    private static JsonObject column(Store store, int id) {
        JsonObject o = store.byId("columns", id);
        if (o == null) {
            throw new StubServer.ApiError(404, "该专栏不存在");
        }
        return o;
    }

    /** The column and the audio of an audio (article) id. */
    private static JsonObject[] audio(Store store, long id) {
        for (JsonObject col : Json.each(store.list("columns"))) {
            for (JsonObject a : Json.each(col.getAsJsonArray("audios"))) {
                if (a.get("id").getAsLong() == id) {
                    return new JsonObject[]{col, a};
                }
            }
        }
        throw new StubServer.ApiError(404, "该音频不存在");
    }
}
