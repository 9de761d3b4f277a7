/* The server stand-in's course endpoints (see StubServer and Api). */
package stubserver;

import java.util.Map;

final class CourseApi {

    private CourseApi() {
    }

    static void register(Map<String, StubServer.Handler> r) {
    }
}
