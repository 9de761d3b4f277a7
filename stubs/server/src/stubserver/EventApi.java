/* The server stand-in's event endpoints (see StubServer and Api). */
package stubserver;

import java.util.Map;

final class EventApi {

    private EventApi() {
    }

    static void register(Map<String, StubServer.Handler> r) {
    }
}
