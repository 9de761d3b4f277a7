/*
 * The server stand-in's course endpoints (see StubServer and Api): banners, categories, the course
 * lists (all, best, quick-look, by category; paged) and the site search over courses and events,
 * all computed from the seed's "courses", "categories", "banners", "hotSearches" and "events".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class CourseApi {

    /** How many category shortcuts the course tab shows. */
    private static final int HOME_TABS = 8;

    private CourseApi() {
    }

    static void register(Map<String, StubServer.Handler> r) {
        // QUERY_BANNER: the course tab's banners
        r.put("/app/banner/queryBanner", (b, c) -> Json.obj("banners", c.store.list("banners")));
        // QUERY_TABS_ALL: every category; QUERY_TABS_HOME: the first ones that hold courses
        r.put("/app/course/queryAllCateorys", (b, c) -> Json.obj("categorys", c.store.list("categories")));
        r.put("/app/course/queryCateorys", (b, c) -> {
            JsonArray tabs = new JsonArray();
            for (JsonObject cat : Json.each(c.store.list("categories"))) {
                int id = cat.get("id").getAsInt();
                if (tabs.size() < HOME_TABS && !courses(c.store, o -> inCategory(o, id)).isEmpty()) {
                    tabs.add(cat);
                }
            }
            return Json.obj("categorys", tabs);
        });
        // the course lists, newest first, paged
        r.put("/app/course/queryALlCourses", (b, c) -> page(b, courses(c.store, o -> true)));
        r.put("/app/course/queryBoutqueCourses", (b, c) -> page(b, courses(c.store, o -> flag(o, "best"))));
        r.put("/app/course/queryPreviewCourses", (b, c) -> page(b, courses(c.store, o -> flag(o, "preview"))));
        r.put("/app/course/queryCoursesByLable", (b, c) -> {
            int id = Json.num(b, "lableId", 0);
            return page(b, courses(c.store, o -> inCategory(o, id)));
        });
        // HOT_SEARCH: the hot keys
        r.put("/app/hotSearch/hotSearchQuery", (b, c) -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : c.store.list("hotSearches")) {
                list.add(Json.obj("hotSearchContent", e.getAsString()));
            }
            return Json.obj("hotSearchList", list);
        });
        // HOT_SEARCH_SITE: courses, then events, whose text holds the key; paged
        r.put("/app/hotSearch/siteSearch", (b, c) -> {
            String key = Json.str(b, "keyword");
            if (Json.empty(key)) {
                throw new StubServer.ApiError(301, "请输入搜索内容");
            }
            key = key.trim().toLowerCase();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : courses(c.store, o -> true)) {
                if (holds(o, key)) {
                    found.add(courseItem(o));
                }
            }
            for (JsonObject o : Json.each(c.store.list("events"))) {
                if (holds(o, key)) {
                    found.add(Json.obj("id", o.get("id"), "bizType", 2, "title", o.get("activitiesTitle"),
                            "picUrl", o.get("picUrl"), "registrationStartTime", o.get("registrationStartTime"),
                            "registrationDeadlineTime", o.get("registrationDeadlineTime")));
                }
            }
            JsonObject rsp = page(b, found);
            rsp.add("searchVoList", rsp.remove("courses"));
            return rsp;
        });
    }

    /** The seed's courses that pass, newest release first. */
    static List<JsonObject> courses(Store store, Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : Json.each(store.list("courses"))) {
            if (filter.test(o)) {
                list.add(o);
            }
        }
        list.sort((x, y) -> Long.compare(y.get("releaseTime").getAsLong(), x.get("releaseTime").getAsLong()));
        return list;
    }

    /** One page (pageNum from 1, pageSize) of the list, with the whole count. */
    private static JsonObject page(JsonObject b, List<JsonObject> all) {
        return Json.obj("totalCount", all.size(), "courses", Json.page(b, all));
    }

    /** A course as a search, recommendation or collection item (CourseRecommdVo and the like). */
    static JsonObject courseItem(JsonObject o) {
        return Json.obj("id", o.get("id"), "bizType", VideoApi.COURSE, "title", Json.str(o, "courseTitle"),
                "descr", Json.str(o, "courseIntroduction"), "lecturerName", Json.str(o, "lecturerName"),
                "picUrl", Json.str(o, "picUrl"), "needBoutiqueLabel", String.valueOf(flag(o, "best")));
    }

    static boolean flag(JsonObject o, String name) {
        return o.has(name) && o.get(name).getAsBoolean();
    }

    private static boolean inCategory(JsonObject course, int id) {
        JsonArray cats = course.getAsJsonArray("categoryIds");
        return cats != null && cats.contains(new com.google.gson.JsonPrimitive(id));
    }

    /** Whether a text field (addresses aside) of the object holds the key. */
    private static boolean holds(JsonObject o, String key) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && !v.getAsString().startsWith("http")
                    && v.getAsString().toLowerCase().contains(key)) {
                return true;
            }
        }
        return false;
    }
}
