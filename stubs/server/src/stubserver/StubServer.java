/*
 * Stand-in for the app's server, which can't be had here: a small working replacement that serves
 * the ApiPath endpoints the app calls, as POST JSON in and JSON out ({"errCode":0,...} on success).
 * Content is seeded at start from stubs/server/seed.json; users, codes, tokens and everything else
 * the app makes are kept in memory (Store). Files named by the data are served from
 * stubs/server/files under /files/.
 *
 * Run: java stubserver.StubServer PORT (README); tests call StubServer.start(0) in-process.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** One endpoint: the request body and its sender's session in, the answer's fields out. */
    public interface Handler {
        JsonObject handle(JsonObject body, Call call);
    }

    /** A refusal with the server's code and message (login-state codes are 101–108). */
    public static class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** What a handler knows of the request beyond its body. */
    public static class Call {
        final Store store;
        final JsonObject body;

        Call(Store store, JsonObject body) {
            this.store = store;
            this.body = body;
        }

        /** The signed-in user of this request, or ApiError 101 when its token is missing or unknown. */
        public JsonObject user() {
            JsonObject user = store.userByToken(Json.str(body, Store.TOKEN_FIELD));
            if (user == null) {
                throw new ApiError(101, "登录已失效，请重新登录");
            }
            return user;
        }

        /** The signed-in user, or null for a guest. */
        public JsonObject userOrNull() {
            return store.userByToken(Json.str(body, Store.TOKEN_FIELD));
        }

        public String base() {
            return store.baseUrl;
        }
    }

    static final Gson GSON = new Gson();

    private final HttpServer http;
    private final Store store;
    private final Map<String, Handler> routes = new HashMap<>();

    private StubServer(int port, File home) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store(new File(home, "seed.json"), "http://127.0.0.1:" + http.getAddress().getPort());
        Api.register(routes);
        final File files = new File(home, "files");
        http.createContext("/files/", ex -> serveFile(ex, files));
        http.createContext("/qiniu/", ex -> AccountApi.qiniu(ex, store));
        http.createContext("/", this::serveApi);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free one. Data comes from stubs/server. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port, new File(System.getProperty("stub.home", "stubs/server")));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT", as the app's server setting takes it. */
    public String address() {
        return store.baseUrl;
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    private void serveApi(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Handler handler = routes.get(path);
        JsonObject answer;
        int status = 200;
        if (handler == null) {
            status = 404;
            answer = error(404, "no such path: " + path);
        } else {
            String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            try {
                JsonElement parsed = text.isEmpty() ? new JsonObject() : new JsonParser().parse(text);
                JsonObject body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
                synchronized (store) {
                    answer = handler.handle(body, new Call(store, body));
                }
                if (answer == null) {
                    answer = new JsonObject();
                }
                answer.addProperty("errCode", 0);
                if (!answer.has("errMsg")) {
                    answer.addProperty("errMsg", "成功");
                }
            } catch (ApiError e) {
                answer = error(e.code, e.getMessage());
            } catch (RuntimeException e) {
                answer = error(500, "请求参数有误");
            }
        }
        byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errCode", code);
        o.addProperty("errMsg", msg);
        return o;
    }

    private static void serveFile(HttpExchange ex, File dir) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        File f = new File(dir, name);
        if (name.contains("..") || !f.isFile()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] data = Files.readAllBytes(f.toPath());
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8084;
        StubServer server = start(port);
        System.out.println("server stand-in listening on " + server.address());
        Thread.currentThread().join();
    }
}
