package com.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the game's servers (stats, collection, passport, order and verification servers),
 * which are not rebuilt: a JDK HttpServer on 127.0.0.1 with a free port. It keeps every request it
 * receives and answers each path the SDK calls with an answer computed from the request. Examples
 * and tests start it and point the SDK's settings at {@link #url()}.
 */
public class GameServerStub {

    /** One request as the server received it. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String contentType;
        public final byte[] body;

        Request(String method, String path, String query, String contentType, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.contentType = contentType;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The url-encoded pairs of the query and of a form body. */
        public Map<String, String> form() {
            Map<String, String> pairs = new LinkedHashMap<>();
            parsePairs(query, pairs);
            if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
                parsePairs(text(), pairs);
            }
            return pairs;
        }

        /** The parts of a multipart/form-data body, in order; none for any other body. */
        public List<Part> parts() {
            List<Part> parts = new ArrayList<>();
            Matcher boundary = contentType == null ? null
                    : Pattern.compile("multipart/form-data;.*boundary=\"?([^\";]+)").matcher(contentType);
            if (boundary == null || !boundary.find()) {
                return parts;
            }
            // ISO-8859-1 keeps one char per byte, so the file parts come back byte for byte.
            String raw = new String(body, StandardCharsets.ISO_8859_1);
            for (String chunk : raw.split(Pattern.quote("--" + boundary.group(1)))) {
                int headersEnd = chunk.indexOf("\r\n\r\n");
                if (headersEnd < 0 || !chunk.endsWith("\r\n")) {
                    continue; // the preamble and the closing "--"
                }
                String headers = chunk.substring(0, headersEnd);
                parts.add(new Part(headerParam(headers, "name"), headerParam(headers, "filename"),
                        chunk.substring(headersEnd + 4, chunk.length() - 2).getBytes(StandardCharsets.ISO_8859_1)));
            }
            return parts;
        }

        private static String headerParam(String headers, String name) {
            Matcher matcher = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
            return matcher.find() ? matcher.group(1) : null;
        }

        private static void parsePairs(String text, Map<String, String> into) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + " " + text();
        }
    }

    /** One part of a multipart/form-data body; fileName is null for a plain field. */
    public static class Part {
        public final String name;
        public final String fileName;
        public final byte[] data;

        Part(String name, String fileName, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private final HttpServer server;
    private final List<Request> received = Collections.synchronizedList(new ArrayList<>());

    private GameServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static GameServerStub start() throws IOException {
        return new GameServerStub();
    }

    /** The server's base address, without a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders().getFirst("Content-Type"),
                readAll(exchange.getRequestBody()));
        received.add(request);
        String answer = answer(request);
        byte[] bytes = (answer == null ? "{\"code\":404,\"message\":\"no such path\"}" : answer)
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer to a request, or null (404) for a path no server has. */
    private String answer(Request request) {
        String path = request.path;

        // ActionLog: the stats endpoint takes the form report and answers with the action it counted; the
        // collection server takes the JSON field "params" (and a failure report's file) and answers with what
        // it received.
        if (path.equals("/actionimp.json")) {
            String actId = request.form().get("act_id");
            return actId == null ? "{\"code\":400,\"message\":\"no act_id\"}" : "{\"code\":1,\"act_id\":" + actId + "}";
        }
        if (path.matches("/api/comm/(activate|appStart|loadSrc|login|createRole|intoGame|logoutGame|frame)")
                || path.equals("/v2/api/client/action")) {
            String params = null;
            StringBuilder files = new StringBuilder();
            for (Part part : request.parts()) {
                if (part.fileName != null) {
                    files.append(files.length() == 0 ? "" : ",").append("{\"name\":\"").append(part.fileName)
                            .append("\",\"size\":").append(part.data.length).append('}');
                } else if ("params".equals(part.name)) {
                    params = part.text();
                }
            }
            return params == null ? "{\"code\":400,\"message\":\"no params\"}"
                    : "{\"code\":0,\"received\":" + params + ",\"files\":[" + files + "]}";
        }
        // Order, payment-verification and subscription servers, and the game server's login report.
        if (path.startsWith("/json/payment/") || path.equals("/json/report/login.post")) {
            return PaymentStub.of(this).answer(request);
        }
        // Passport servers (overseas and home): accounts, logins and binds.
        if (path.contains("/passport/")) {
            return PassportStub.of(this).answer(request);
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
