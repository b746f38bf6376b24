/*
 * Stand-in for the app's backend, which can't be reached from here: a small working server on
 * com.sun.net.httpserver and Gson at http://127.0.0.1:18080, where AppConfig.properties points
 * every service, each under its own path:
 *   /login         POST AccountLogin
 *   /registration  POST GetToken, POST Register
 *   /newsletter    GET jsonsubscribe/{newsletterId}/{email}/{source}
 *   /usersettings  GET GetToken, POST SyncUserSettings
 *   /settings      GET GetToken, POST SyncUserNewsFeeds
 *   /news          GET getSearch, GET images/{name}.png (plain placeholder pictures)
 *   /web           feedback, forgot-password, privacy, terms, news/{item} (plain HTML pages)
 * Accounts and settings live in memory (Accounts); news come from news.json (NewsSearch). The
 * settings it keeps, such as the private key of the token validation, are in server.properties.
 * Tests call ensureStarted(); by hand: see README ("Local server").
 */
package com.prilaria.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class LocalServer {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18080;

    /**
     * Set in the JVM-wide system properties once the server listens: Robolectric loads this class
     * again in each sandbox, and every copy must use the one server already started.
     */
    private static final String STARTED_PROPERTY = "com.prilaria.stubserver.started";

    private static final Gson GSON = new Gson();
    private static final int[] PALETTE = {0x2E7D32, 0x1565C0, 0xC62828, 0x6A1B9A, 0xEF6C00, 0x00838F, 0x4E342E, 0xAD1457};
    private static final String[][] WEB_PAGES = {
            {"/web/feedback", "Feedback", "Tell us what you think of the app: write to the team from your mail app."},
            {"/web/forgot-password", "Forgot password", "Enter the email address of your account to get a link for a new password."},
            {"/web/privacy", "Privacy Policy", "We keep your email address, your settings and your topics only to run your account."},
            {"/web/terms", "Terms of Use", "The news in this app is for information only and is not medical advice."},
    };

    private static HttpServer server;
    private static Accounts accounts;
    private static NewsSearch news;

    private LocalServer() {
    }

    public static synchronized void ensureStarted() {
        if (System.getProperty(STARTED_PROPERTY) != null) {
            return;
        }
        try {
            Properties settings = new Properties();
            try (InputStream in = LocalServer.class.getResourceAsStream("server.properties")) {
                settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
            accounts = new Accounts(settings.getProperty("validation.private_key"),
                    Integer.parseInt(settings.getProperty("accounts.first_user_id")));
            news = new NewsSearch();
            server = HttpServer.create(new InetSocketAddress(HOST, PORT), 50);
        } catch (BindException e) {
            throw new IllegalStateException(HOST + ":" + PORT + " is already in use (a server started by hand?)", e);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the local server", e);
        }
        server.createContext("/", LocalServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "local-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        System.setProperty(STARTED_PROPERTY, "http://" + HOST + ":" + PORT);
    }

    public static void main(String[] args) throws InterruptedException {
        ensureStarted();
        System.out.println("Local server listening on http://" + HOST + ":" + PORT + " (Ctrl-C stops it)");
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            route(exchange, exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
        } catch (RuntimeException e) {
            send(exchange, 400, "application/json", GSON.toJson(Accounts.status(Accounts.STATUS_FAILED,
                    "Bad request: " + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void route(HttpExchange exchange, String request) throws IOException {
        switch (request) {
            case "POST /login/AccountLogin":
                json(exchange, accounts.login(body(exchange)));
                return;
            case "POST /registration/GetToken":
                JsonObject token = Accounts.status(Accounts.STATUS_OK, accounts.issueToken());
                json(exchange, token);
                return;
            case "POST /registration/Register":
                json(exchange, accounts.register(body(exchange)));
                return;
            case "GET /usersettings/GetToken":
                JsonObject wrapped = new JsonObject();
                wrapped.addProperty("Token", accounts.issueToken());
                JsonObject userToken = Accounts.status(Accounts.STATUS_OK, "");
                userToken.add("Token", wrapped);
                json(exchange, userToken);
                return;
            case "POST /usersettings/SyncUserSettings":
                json(exchange, accounts.syncUserSettings(body(exchange)));
                return;
            case "GET /settings/GetToken":
                JsonObject settingsToken = Accounts.status(Accounts.STATUS_OK, "");
                settingsToken.addProperty("Token", accounts.issueToken());
                json(exchange, settingsToken);
                return;
            case "POST /settings/SyncUserNewsFeeds":
                json(exchange, accounts.syncUserNewsFeeds(body(exchange)));
                return;
            case "GET /news/getSearch":
                json(exchange, news.search(query(exchange.getRequestURI().getRawQuery())));
                return;
            default:
                break;
        }
        String path = exchange.getRequestURI().getPath();
        String[] segments = path.split("/");
        if (request.startsWith("GET /newsletter/jsonsubscribe/") && segments.length == 6) {
            json(exchange, new JsonPrimitive(accounts.subscribe(segments[3], segments[4], segments[5])));
        } else if (request.startsWith("GET /news/images/") && segments.length == 4 && segments[3].matches("[\\w-]+\\.png")) {
            int colour = PALETTE[Math.floorMod(segments[3].hashCode(), PALETTE.length)];
            send(exchange, 200, "image/png", png(320, 180, colour));
        } else if (request.startsWith("GET /web/")) {
            webPage(exchange, path);
        } else {
            send(exchange, 404, "text/plain", ("No such service: " + request).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void webPage(HttpExchange exchange, String path) throws IOException {
        for (String[] page : WEB_PAGES) {
            if (page[0].equals(path)) {
                html(exchange, 200, page[1], page[2]);
                return;
            }
        }
        JsonObject item = path.startsWith("/web/news/") ? news.findByUrlPath(path) : null;
        if (item != null) {
            html(exchange, 200, Accounts.string(item, "title"), Accounts.string(item, "Deck"));
        } else {
            html(exchange, 404, "Page not found", "There is no page at " + path + ".");
        }
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            JsonElement body = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            return body.getAsJsonObject();
        }
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    private static void json(HttpExchange exchange, JsonElement answer) throws IOException {
        send(exchange, 200, "application/json; charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void html(HttpExchange exchange, int status, String title, String text) throws IOException {
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head>\n<body><h1>" + escape(title) + "</h1>\n<p>" + escape(text) + "</p></body></html>\n";
        send(exchange, status, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A PNG of one solid RGB colour. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + 3 * width];
            for (int x = 0; x < width; x++) {
                row[1 + 3 * x] = (byte) (rgb >> 16);
                row[2 + 3 * x] = (byte) (rgb >> 8);
                row[3 + 3 * x] = (byte) rgb;
            }
            for (int y = 0; y < height; y++) {
                deflater.write(row);
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream ihdr = new DataOutputStream(header);
        ihdr.writeInt(width);
        ihdr.writeInt(height);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
