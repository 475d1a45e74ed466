/* 替身 (stand-in): 应用服务器 partner-web 的后台替身, 真服务器在这里无法获得.
 * 测试 JVM 里的一个小 HTTP 服务器, 在 127.0.0.1 上; JVM 的 http.proxyHost/http.proxyPort 指向它, 所以应用的请求
 * 以代理请求到来 (请求行是完整的 URL), 这里只按路径分派, 不管主机名:
 *   /partner-web/<区>/<动作>.app   接口, 回 JSON (code "200" 为成功)
 *   /partner-web/upload/...        上传过的文件
 *   /partner-web/.../webDetails.app, /partner-web/article_details.do   网页
 *   /partner-web/resources/images/..., /service/resources/images/...   广告 (横幅) 的图片
 *   /service/<接口>.do             旧版接口 (OldApi), 回 JSON、网页 (如 article_show.do) 或纯文本
 *   /service/upload/...            上传过的文件 (旧版在文件名的点前加 _m / _s 取缩略图) */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {

    private static final String PREFIX = "/partner-web/";
    private static final String OLD_PREFIX = "/service/";
    /** 正在跑的 HttpServer 和应答的处理器放在系统属性里: Robolectric 的不同沙箱各有一份本类,
     *  哪一份调 start, 就由哪一份的处理器和数据应答同一个端口 */
    private static final String SERVER_KEY = "backend.httpServer";
    private static final String HANDLER_KEY = "backend.httpHandler";

    private static volatile Store store;
    /** 每个回复前等这么多毫秒, 像真的网络那样 (默认 0; reset 时回到 0) */
    public static volatile int latencyMillis;
    private static final Handler handler = new Handler();
    private static final Map<String, Api.Route> routes = new HashMap<>();
    private static final Map<String, OldApi.OldRoute> oldRoutes = new HashMap<>();

    static {
        UserApi.register(routes);
        PartnerApi.register(routes);
        ProjectApi.register(routes);
        TeamApi.register(routes);
        TopicApi.register(routes);
        ArticleApi.register(routes);
        ChatApi.register(routes);
        CommonApi.register(routes);
        OldApi.register(oldRoutes);
    }

    /** 启动 (每个 JVM 一次) 在系统属性 server.port (默认 18080) 上, 返回端口 */
    public static synchronized int start() {
        if (store == null) {
            store = new Store();
        }
        Object running = System.getProperties().get(SERVER_KEY);
        HttpServer server;
        if (running instanceof HttpServer) {
            server = (HttpServer) running;
        } else {
            int port = Integer.getInteger("server.port", 18080);
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (IOException e) {
                throw new IllegalStateException("backend: cannot listen on 127.0.0.1:" + port, e);
            }
            server.start();
            System.getProperties().put(SERVER_KEY, server);
        }
        if (System.getProperties().get(HANDLER_KEY) != handler) {
            // 服务器是新建的, 或正由别的类加载器里的本类应答: 换成这里的处理器和数据
            if (running instanceof HttpServer) {
                server.removeContext("/");
            }
            server.createContext("/", handler);
            System.getProperties().put(HANDLER_KEY, handler);
        }
        return server.getAddress().getPort();
    }

    /** 停止 (启动命令结束时用) */
    public static synchronized void stop() {
        Object running = System.getProperties().remove(SERVER_KEY);
        System.getProperties().remove(HANDLER_KEY);
        if (running instanceof HttpServer) {
            ((HttpServer) running).stop(0);
        }
    }

    /** 清空存储的数据, 回到初始状态 (只有查询表和后台发布的内容) */
    public static synchronized void reset() {
        store = new Store();
        latencyMillis = 0;
    }

    /** 当前的数据 */
    public static Store store() {
        Store s = store;
        if (s == null) {
            synchronized (BackendServer.class) {
                if (store == null) {
                    store = new Store();
                }
                s = store;
            }
        }
        return s;
    }

    private static class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                if (latencyMillis > 0) {
                    Thread.sleep(latencyMillis);
                }
                URI uri = exchange.getRequestURI();
                String path = uri.getPath() == null ? "" : uri.getPath();
                Req r = new Req(exchange.getRequestMethod(), path, uri.getRawQuery(),
                        exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody());
                Store s = store();
                synchronized (s) {
                    answer(exchange, r, s);
                }
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "application/json;charset=UTF-8",
                        Api.fail("500", "服务器错误").toJSONString().getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        }

        private void answer(HttpExchange exchange, Req r, Store s) throws IOException {
            if (r.path.startsWith(OLD_PREFIX)) {
                answerOld(exchange, r, s);
                return;
            }
            if (!r.path.startsWith(PREFIX)) {
                notFound(exchange, r);
                return;
            }
            String rest = r.path.substring(PREFIX.length());
            if (rest.startsWith("upload/")) {
                JSONObject f = s.fileByPath("/" + rest);
                if (f == null) {
                    send(exchange, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = f.getString("contentType");
                    send(exchange, 200, type == null || type.isEmpty() ? "application/octet-stream" : type,
                            (byte[]) f.get("bytes"));
                }
                return;
            }
            if (picture(exchange, rest)) {
                return;
            }
            String html = Pages.page(rest, r);
            if (html != null) {
                send(exchange, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Api.Route route = rest.endsWith(".app") ? routes.get(rest.substring(0, rest.length() - 4)) : null;
            if (route == null) {
                notFound(exchange, r);
                return;
            }
            JSONObject reply = route.handle(r);
            send(exchange, 200, "application/json;charset=UTF-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
        }

        /** 旧版: 上传的文件 (含 _m / _s 缩略图名), 或 Old*Api 的接口 */
        private void answerOld(HttpExchange exchange, Req r, Store s) throws IOException {
            String rest = r.path.substring(OLD_PREFIX.length());
            if (rest.startsWith("upload/")) {
                JSONObject f = s.fileByPath("/" + rest.replaceFirst("_[ms]\\.", "."));
                if (f == null) {
                    notFound(exchange, r);
                } else {
                    String type = f.getString("contentType");
                    send(exchange, 200, type == null || type.isEmpty() ? "application/octet-stream" : type,
                            (byte[]) f.get("bytes"));
                }
                return;
            }
            if (picture(exchange, rest)) {
                return;
            }
            OldApi.OldRoute route = rest.endsWith(".do") ? oldRoutes.get(rest.substring(0, rest.length() - 3)) : null;
            if (route == null) {
                notFound(exchange, r);
                return;
            }
            Object reply = route.handle(r);
            boolean json = reply instanceof com.alibaba.fastjson.JSON;
            boolean html = !json && String.valueOf(reply).startsWith("<!DOCTYPE html>");
            send(exchange, 200, (json ? "application/json" : html ? "text/html" : "text/plain") + ";charset=UTF-8",
                    (json ? JSON.toJSONString(reply) : String.valueOf(reply)).getBytes(StandardCharsets.UTF_8));
        }

        /** 路径 (不含前缀) 是广告图片时回那张图, 返回 true */
        private boolean picture(HttpExchange exchange, String rest) throws IOException {
            byte[] picture = Pages.picture(rest);
            if (picture != null) {
                send(exchange, 200, "image/jpeg", picture);
            }
            return picture != null;
        }

        private void notFound(HttpExchange exchange, Req r) throws IOException {
            System.out.println("backend: no such path " + r.method + " " + r.path);
            send(exchange, 404, "application/json;charset=UTF-8",
                    Api.fail("404", "接口不存在").toJSONString().getBytes(StandardCharsets.UTF_8));
        }

        private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        }
    }
}
