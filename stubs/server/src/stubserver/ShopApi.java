/* The server stand-in's shop endpoints (see StubServer and Api). */
package stubserver;

import java.util.Map;

final class ShopApi {

    private ShopApi() {
    }

    static void register(Map<String, StubServer.Handler> r) {
    }
}
