/* The server stand-in's column endpoints (see StubServer and Api). */
package stubserver;

import java.util.Map;

final class ColumnApi {

    private ColumnApi() {
    }

    static void register(Map<String, StubServer.Handler> r) {
    }
}
