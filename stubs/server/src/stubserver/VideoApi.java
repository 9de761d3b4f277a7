/*
 * The server stand-in's video endpoints (see StubServer and Api): a course's page (detail, parts,
 * recommendations), the play address of a part, play reports, and collecting (FOCUS / QUERY_FOCUS,
 * shared by courses, events and audios). Courses are the seed's "courses", their parts the seed's
 * "courseVideos" (course id -> parts); plays and focus are made by requests.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.StreamSupport;

final class VideoApi {

    /** FOCUS types: 1-课程、2-活动、3-音频 */
    static final int COURSE = 1, EVENT = 2, AUDIO = 3;

    private VideoApi() {
    }

    static void register(Map<String, StubServer.Handler> r) {
        // QUERY_COURSE_DETAIL: the course's introduction, its start part, whether the user collected it
        r.put("/app/course/queryCourseDetail", (b, c) -> {
            JsonObject course = course(c.store, Json.num(b, "courseId", 0));
            JsonArray parts = parts(c.store, course);
            JsonObject user = c.userOrNull();
            int id = course.get("id").getAsInt();
            return Json.obj("courseTitle", Json.str(course, "courseTitle"),
                    "courseIntroduction", Json.str(course, "courseIntroduction"),
                    "lecturerName", Json.str(course, "lecturerName"),
                    "pic", Json.str(course, "picUrl"),
                    "price", course.has("coursePrice") ? course.get("coursePrice").getAsFloat() : 0f,
                    "isBoutique", CourseApi.flag(course, "best") ? 2 : 1,
                    "timesWatched", timesWatched(c.store, id),
                    "startVideoId", parts.size() > 0 ? parts.get(0).getAsJsonObject().get("id").getAsInt() : 0,
                    "hasRecommendation", String.valueOf(!recommend(c.store, course).isEmpty()),
                    "attention", user != null && focused(c.store, user, COURSE, id) ? 2 : 1);
        });
        // QUERY_COURSE_VIDEOS: the parts; in a course with members-only parts the others are free to try
        r.put("/app/course/queryCourseVedios", (b, c) -> {
            JsonArray parts = parts(c.store, course(c.store, Json.num(b, "courseId", 0)));
            boolean hasMemberParts = false;
            for (JsonObject p : Json.each(parts)) {
                hasMemberParts |= CourseApi.flag(p, "memberOnly");
            }
            List<JsonObject> videos = new ArrayList<>();
            for (JsonObject p : Json.each(parts)) {
                videos.add(Json.obj("id", p.get("id"), "videoTitle", Json.str(p, "videoTitle"),
                        "isTryVideo", hasMemberParts && !CourseApi.flag(p, "memberOnly") ? 2 : 1));
            }
            return Json.obj("totalVideoNum", videos.size(), "videos", videos);
        });
        // QUERY_COURSE_RECOMMEND: other courses sharing a category, newest first
        r.put("/app/course/queryCourseRecommd", (b, c) -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : recommend(c.store, course(c.store, Json.num(b, "courseId", 0)))) {
                list.add(CourseApi.courseItem(o));
            }
            return Json.obj("courseRecommds", list);
        });
        // GET_PLAY_VIDEO_URL: a members-only part only for members (286 otherwise)
        r.put("/app/course/palyVideo", (b, c) -> {
            JsonObject part = part(parts(c.store, course(c.store, Json.num(b, "courseId", 0))), Json.num(b, "videoId", 0));
            JsonObject user = c.userOrNull();
            if (CourseApi.flag(part, "memberOnly") && (user == null || Json.num(user, "memberStatus", 1) != 2)) {
                throw new StubServer.ApiError(286, "此视频只对会员观看");
            }
            return Json.obj("video_url", Json.str(part, "url"));
        });
        // PLAY_BROWSING: one play of a part
        r.put("/app/course/playBackReport", (b, c) -> {
            int videoId = Json.num(b, "videoId", 0);
            for (JsonObject course : Json.each(c.store.list("courses"))) {
                for (JsonObject p : Json.each(parts(c.store, course))) {
                    if (p.get("id").getAsInt() == videoId) {
                        JsonObject user = c.userOrNull();
                        c.store.made("plays").add(Json.obj("courseId", course.get("id"), "videoId", videoId,
                                "userId", user == null ? null : user.get("id"), "time", System.currentTimeMillis()));
                        return null;
                    }
                }
            }
            throw new StubServer.ApiError(404, "该视频不存在");
        });
        // FOCUS: collects (type, focusId) for the user; a second time undoes it
        r.put("/app/focus/focus", (b, c) -> {
            JsonObject user = c.user();
            int type = Json.num(b, "type", 0);
            long id = Json.num(b, "focusId", 0);
            if (type < COURSE || type > AUDIO || id <= 0) {
                throw new StubServer.ApiError(400, "请求参数有误");
            }
            JsonObject mine = find(c.store, user, type, id);
            if (mine != null) {
                c.store.made("focus").remove(mine);
            } else {
                c.store.made("focus").add(Json.obj("userId", user.get("id"), "type", type, "focusId", id));
            }
            return null;
        });
        // QUERY_FOCUS: the user's collected courses (type 1) or events (type 2), newest first, paged
        r.put("/app/focus/queryFoucs", (b, c) -> {
            JsonObject user = c.user();
            int type = Json.num(b, "type", COURSE);
            List<JsonObject> items = new ArrayList<>();
            JsonArray focus = c.store.made("focus");
            for (int i = focus.size() - 1; i >= 0; i--) {
                JsonObject f = focus.get(i).getAsJsonObject();
                if (f.get("userId").equals(user.get("id")) && f.get("type").getAsInt() == type) {
                    JsonObject item = item(c.store, type, f.get("focusId").getAsLong());
                    if (item != null) {
                        items.add(item);
                    }
                }
            }
            return Json.obj("collectionQueryVoList", Json.page(b, items));
        });
    }

    /** Whether the user collected the thing of that type (1-课程、2-活动、3-音频). */
    static boolean focused(Store store, JsonObject user, int type, long id) {
        return find(store, user, type, id) != null;
    }

    /** How many users collected the thing of that type. */
    static int focusCount(Store store, int type, long id) {
        int n = 0;
        for (JsonObject f : Json.each(store.made("focus"))) {
            n += f.get("type").getAsInt() == type && f.get("focusId").getAsLong() == id ? 1 : 0;
        }
        return n;
    }

    private static JsonObject find(Store store, JsonObject user, int type, long id) {
        for (JsonObject f : Json.each(store.made("focus"))) {
            if (f.get("userId").equals(user.get("id")) && f.get("type").getAsInt() == type
                    && f.get("focusId").getAsLong() == id) {
                return f;
            }
        }
        return null;
    }

    /** A collected course or event as CollectionQueryVo, or null when it is gone. */
    private static JsonObject item(Store store, int type, long id) {
        JsonObject o = store.byId(type == COURSE ? "courses" : "events", id);
        if (o == null) {
            return null;
        }
        if (type == COURSE) {
            return CourseApi.courseItem(o);
        }
        JsonObject vo = Json.obj("id", id, "bizType", EVENT, "title", Json.str(o, "activitiesTitle"));
        for (String k : new String[]{"picUrl", "price", "activitiesLevel", "registrationStartTime",
                "registrationDeadlineTime"}) {
            vo.add(k, o.get(k));
        }
        return vo;
    }

    /** Plays reported of the course's parts. */
    private static int timesWatched(Store store, int courseId) {
        int n = 0;
        for (JsonObject p : Json.each(store.made("plays"))) {
            n += p.get("courseId").getAsInt() == courseId ? 1 : 0;
        }
        return n;
    }

    private static JsonObject course(Store store, int id) {
        JsonObject o = store.byId("courses", id);
        if (o == null) {
            throw new StubServer.ApiError(404, "该课程不存在");
        }
        return o;
    }

    private static JsonArray parts(Store store, JsonObject course) {
        JsonObject all = store.seed.getAsJsonObject("courseVideos");
        JsonArray parts = all == null ? null : all.getAsJsonArray(course.get("id").getAsString());
        return parts == null ? new JsonArray() : parts;
    }

    private static JsonObject part(JsonArray parts, int videoId) {
        for (JsonObject p : Json.each(parts)) {
            if (p.get("id").getAsInt() == videoId) {
                return p;
            }
        }
        throw new StubServer.ApiError(404, "该视频不存在");
    }

    /** Other courses sharing a category with the course, newest first, at most 4. */
    private static List<JsonObject> recommend(Store store, JsonObject course) {
        JsonArray cats = course.getAsJsonArray("categoryIds");
        List<JsonObject> list = CourseApi.courses(store, o -> !o.get("id").equals(course.get("id"))
                && StreamSupport.stream(cats.spliterator(), false).anyMatch(o.getAsJsonArray("categoryIds")::contains));
        return list.subList(0, Math.min(4, list.size()));
    }
}
