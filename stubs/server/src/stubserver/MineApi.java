/* The server stand-in's mine endpoints (see StubServer and Api). */
package stubserver;

import java.util.Map;

final class MineApi {

    private MineApi() {
    }

    static void register(Map<String, StubServer.Handler> r) {
    }
}
