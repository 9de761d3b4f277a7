/* The server stand-in's vip endpoints (see StubServer and Api). */
package stubserver;

import java.util.Map;

final class VipApi {

    private VipApi() {
    }

    static void register(Map<String, StubServer.Handler> r) {
    }
}
