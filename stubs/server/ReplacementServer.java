/*
 * Replacement for the outside servers the weather data core calls (weather, AQI, city search,
 * geocoding and IP location) and the minute-rain service, which cannot be reached here. One small HTTP server on loopback
 * (com.sun.net.httpserver) that computes each answer from the request, in the JSON forms the
 * app's parsers read: weather from the coordinates and the date, names from a small table of
 * cities it ships. start() also sets the one setting (system property "weather.server") that
 * points the code's base URLs at it. It also serves the theme store's widget catalogue, a page at
 * a time, from a small table of items, with a preview picture for each. The news library's RSS
 * feeds (/rss/{language}/{topic}.xml) and their articles come from it too.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ReplacementServer {

    /** name, country, latitude, longitude, ISO country code */
    private static final Object[][] CITIES = {
            {"London", "United Kingdom", 51.5074, -0.1278, "GB"}, {"Paris", "France", 48.8566, 2.3522, "FR"},
            {"Berlin", "Germany", 52.52, 13.405, "DE"}, {"New York", "United States", 40.7128, -74.006, "US"},
            {"Newcastle", "United Kingdom", 54.9783, -1.6178, "GB"}, {"Tokyo", "Japan", 35.6762, 139.6503, "JP"},
            {"Sydney", "Australia", -33.8688, 151.2093, "AU"}, {"Cairo", "Egypt", 30.0444, 31.2357, "EG"},
            {"Rio de Janeiro", "Brazil", -22.9068, -43.1729, "BR"}, {"Moscow", "Russia", 55.7558, 37.6173, "RU"},
            {"Beijing", "China", 39.9042, 116.4074, "CN"}, {"Toronto", "Canada", 43.6532, -79.3832, "CA"}};
    private static final String[] TEXTS = {"", "Sunny", "Mostly Sunny", "Partly Sunny", "", "", "Mostly Cloudy",
            "Cloudy", "", "", "", "Fog", "Showers", "", "", "Thunderstorms", "", "", "Rain", "", "", "", "Snow"};
    private static final int[] DAY_ICONS = {1, 2, 3, 6, 7, 11, 12, 15, 18, 22};
    private static final String[] WIND_DIRS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
    private static final long HOUR = 3600_000L, DAY = 24 * HOUR;
    private static final String SECRET = "YOUR_TOKEN_SECRET";
    /** Setting (system property) of the client address the IP location answers for, e.g. 192.0.2.9 (New York). */
    public static final String CLIENT_SETTING = "weather.server.client";

    private static HttpServer sServer;

    /** Starts the server once on a free loopback port and points the code's URLs at it. */
    public static synchronized String start() throws IOException {
        if (sServer == null) {
            sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            sServer.createContext("/", ReplacementServer::handle);
            sServer.createContext("/store/preview/", ReplacementServer::storePreview);
            sServer.createContext("/rss/", ReplacementServer::newsFeed);
            sServer.createContext("/article/", ReplacementServer::newsFeed);
            sServer.start();
        }
        String base = "http://127.0.0.1:" + sServer.getAddress().getPort();
        System.setProperty("weather.server", base);
        return base;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        String body;
        try {
            if (path.equals("/api/v1/weather")) {
                body = weather(num(q, "lat"), num(q, "lon"), System.currentTimeMillis());
            } else if (path.equals("/widget/htc2/weather-data.asp")) {
                body = weather(num(q, "slat"), num(q, "slon"), System.currentTimeMillis());
            } else if (path.equals("/query.php")) {
                body = new JSONObject().put("aqi", 20 + (int) Math.abs(num(q, "lat") * 7 + num(q, "lng") * 3) % 130).toString();
            } else if (path.equals("/2/json/geocoding")) {
                body = geocoding(q);
            } else if (path.equals("/2/json/search")) {
                body = search(q.get("q"));
            } else if (path.equals("/ipcity.php")) {
                // The client is always on loopback here: the setting names the address it stands for.
                String client = System.getProperty(CLIENT_SETTING, exchange.getRemoteAddress().getAddress().getHostAddress());
                Object[] city = CITIES[Math.abs(client.hashCode()) % CITIES.length];
                body = new JSONObject().put("cityName", city[0]).put("countryName", city[1])
                        .put("latitude", city[2]).put("longitude", city[3]).put("country", city[4]).toString();
            } else if (path.equals("/get_plugins_v2.php")) {
                body = storeCatalogue((int) num(q, "o"), "http://" + exchange.getRequestHeaders().getFirst("Host"));
            } else if (path.matches("/v2\\.5/[^/]+/[^/,]+,[^/]+/(minutely|weather|feedback)\\.json")) {
                body = minuteRain(path, System.currentTimeMillis());
            } else if (path.equals("/ad/log")) {
                body = adLog(q);
            } else {
                body = null;
            }
        } catch (JSONException | NumberFormatException | NullPointerException e) {
            body = null;
        }
        byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static final java.util.List<String> AD_LOG = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The ad log's events so far, each as its name and parameters. */
    public static java.util.List<String> adLog() {
        return AD_LOG;
    }

    /** Ad log: takes one event of the ad SDK (its name in _eventName) and answers what it logged. */
    private static String adLog(Map<String, String> q) throws JSONException {
        AD_LOG.add(q.get("_eventName") + " " + new java.util.TreeMap<>(q));
        return new JSONObject().put("code", 0).put("event", q.get("_eventName")).put("params", q.size() - 1).toString();
    }

    /**
     * Minute-rain service: the rain of the next two hours, minute by minute, for the place in the
     * path ({key}/{lng},{lat}/...), from the place and the hour: a shower of a set strength that
     * starts at a set minute, or none.
     */
    private static String minuteRain(String path, long now) throws JSONException {
        String[] parts = path.split("/");
        String[] place = parts[3].split(",");
        double lng = Double.parseDouble(place[0]), lat = Double.parseDouble(place[1]);
        JSONObject result = new JSONObject();
        if (!path.endsWith("/feedback.json")) {
            int seed = Math.abs((int) (lat * 100) * 31 + (int) (lng * 100) + (int) (now / HOUR));
            int start = seed % 3 == 0 ? 120 : seed % 60;
            double peak = 0.1 + (seed % 6) * 0.1;
            JSONArray rain = new JSONArray();
            for (int i = 0; i < 120; i++) {
                rain.put(i < start ? 0 : Math.round(peak * Math.sin(Math.PI * (i - start + 1) / (121 - start)) * 1000) / 1000.0);
            }
            String description = start >= 120 ? "No rain in the next two hours" : "Rain starting in " + start + " minutes";
            result.put("minutely", new JSONObject().put("description", description).put("precipitation_2h", rain))
                    .put("forecast_keypoint", description);
        }
        return new JSONObject().put("status", "ok").put("result", result).toString();
    }

    /** The store's widgets: name, price in US dollars; each comes in a light and a dark style, all light ones first. */
    private static final Object[][] STORE_WIDGETS = {{"clock", 0}, {"forecast", 0.99}, {"moon", 0}, {"radar", 1.99},
            {"hourly", 0.99}, {"minimal", 0}, {"glass", 1.49}, {"pixel", 0}, {"aurora", 2.99}, {"paper", 0.99},
            {"neon", 1.99}, {"compact", 0}};
    private static final String[] STORE_STYLES = {"light", "dark"};
    private static final int STORE_PAGE_SIZE = 20;

    /** One page of the store's catalogue: STORE_PAGE_SIZE items from the offset on, in the form DataParse reads. */
    private static String storeCatalogue(int offset, String base) throws JSONException {
        JSONArray data = new JSONArray();
        int count = STORE_WIDGETS.length * STORE_STYLES.length;
        for (int i = Math.max(offset, 0); i < Math.min(offset + STORE_PAGE_SIZE, count); i++) {
            Object[] widget = STORE_WIDGETS[i % STORE_WIDGETS.length];
            data.put(new JSONObject().put("type", 1).put("pkg", "com.ixrazo.apex.widget." + widget[0] + "." + STORE_STYLES[i / STORE_WIDGETS.length])
                    .put("price", widget[1]).put("promotion_image", base + "/store/preview/" + i + ".png"));
        }
        return new JSONObject().put("total", count).put("data", data).toString();
    }

    /** The preview of catalogue item {i}: a picture of one colour, its hue from the item, dark for the dark style. */
    private static void storePreview(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/store/preview/".length());
        int i = Integer.parseInt(name.replace(".png", ""));
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(216, 160, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(java.awt.Color.getHSBColor(i % STORE_WIDGETS.length / (float) STORE_WIDGETS.length, 0.5f, i < STORE_WIDGETS.length ? 0.95f : 0.4f));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static double num(Map<String, String> q, String key) {
        return Double.parseDouble(q.get(key));
    }

    private static JSONObject place(Object[] city) throws JSONException {
        return new JSONObject().put("city_name", city[0]).put("show_name", city[0] + ", " + city[1])
                .put("long_name", city[0] + ", " + city[1]).put("lat", city[2]).put("lng", city[3]);
    }

    /** The nearest city of the table names the coordinates; the request must carry a valid token. */
    private static String geocoding(Map<String, String> q) throws JSONException {
        String token = md5(q.get("lang") + q.get("lat") + q.get("lng") + q.get("time") + SECRET);
        if (!token.equals(q.get("token"))) {
            return new JSONObject().put("status", "DENIED").toString();
        }
        double lat = num(q, "lat"), lng = num(q, "lng");
        Object[] nearest = CITIES[0];
        for (Object[] city : CITIES) {
            if (distance(city, lat, lng) < distance(nearest, lat, lng)) nearest = city;
        }
        return new JSONObject().put("status", "OK").put("data", new JSONArray().put(place(nearest).put("lat", lat).put("lng", lng))).toString();
    }

    private static double distance(Object[] city, double lat, double lng) {
        return Math.hypot((Double) city[2] - lat, (Double) city[3] - lng);
    }

    private static String search(String name) throws JSONException {
        JSONArray data = new JSONArray();
        for (Object[] city : CITIES) {
            if (name != null && !name.trim().isEmpty() && ((String) city[0]).toLowerCase(Locale.ROOT).startsWith(name.trim().toLowerCase(Locale.ROOT))) {
                data.put(place(city));
            }
        }
        return new JSONObject().put("status", "OK").put("data", data).toString();
    }

    /**
     * Weather of a place on a date: warmer near the equator and in the local summer, a daily
     * swing peaking at 15:00 local time, and conditions that change with a hash of place and day.
     */
    private static String weather(double lat, double lng, long now) throws JSONException {
        long offset = Math.round(lng / 15) * HOUR;
        long localMidnight = Math.floorDiv(now + offset, DAY) * DAY - offset;
        // gmt_offset is sent as UTC less the local clock
        JSONArray daily = new JSONArray(), hourly = new JSONArray();
        for (int d = 0; d < 7; d++) {
            long date = localMidnight + d * DAY;
            double mean = meanTemp(lat, date);
            int icon = icon(lat, lng, date / DAY);
            daily.put(new JSONObject().put("date", date).put("sunrise", date + 6 * HOUR).put("sunset", date + 18 * HOUR)
                    .put("high", round(mean + 5)).put("low", round(mean - 5)).put("pop", pop(icon))
                    .put("day_icon", icon).put("day_text", TEXTS[icon]).put("night_icon", icon <= 3 ? 33 : icon)
                    .put("night_text", icon <= 3 ? "Clear" : TEXTS[icon]));
        }
        long hourStart = Math.floorDiv(now, HOUR) * HOUR;
        for (int h = 0; h < 24; h++) {
            long time = hourStart + h * HOUR;
            int icon = icon(lat, lng, (time + offset) / DAY);
            hourly.put(new JSONObject().put("time", time).put("temp", temp(lat, time, offset)).put("icon", icon).put("pop", pop(icon)));
        }
        int icon = icon(lat, lng, (now + offset) / DAY);
        double temp = temp(lat, now, offset);
        JSONObject current = new JSONObject().put("temp", temp).put("real_feel", round(temp - 1)).put("dew_point", round(temp - 8))
                .put("icon", icon).put("text", TEXTS[icon]).put("humidity", 40 + pop(icon) / 2).put("pressure", 1013 - pop(icon) / 4)
                .put("visibility", icon == 11 ? 1 : 16).put("uv", Math.max(0, (int) (10 - Math.abs(lat) / 8))).put("wind_dir", WIND_DIRS[(icon + (int) Math.abs(lat + lng)) % WIND_DIRS.length])
                .put("wind_speed", 5 + Math.abs((lat + lng) % 20));
        JSONObject answer = new JSONObject().put("lid", 100000 + Math.abs((long) (lat * 1000) * 31 + (long) (lng * 1000)) % 900000)
                .put("gmt_offset", -offset).put("current", current).put("daily", daily).put("hourly", hourly);
        if (icon == 15) {
            answer.put("warning", new JSONObject().put("type", "Thunderstorm warning").put("start", "today").put("end", "tomorrow")
                    .put("content", "Thunderstorms with strong gusts are expected.").put("level", 2));
        }
        return answer.toString();
    }

    private static double meanTemp(double lat, long mills) {
        double season = Math.cos(2 * Math.PI * ((mills / DAY) % 365 - 196) / 365.0) * Math.signum(lat);
        return 28 - Math.abs(lat) * 0.4 + season * Math.abs(lat) * 0.25;
    }

    private static double temp(double lat, long mills, long offset) {
        double localHour = ((mills + offset) % DAY) / (double) HOUR;
        return round(meanTemp(lat, mills) + 5 * Math.cos(2 * Math.PI * (localHour - 15) / 24));
    }

    private static int icon(double lat, double lng, long day) {
        return DAY_ICONS[(int) Math.abs(((long) (lat * 100) * 7919 + (long) (lng * 100) * 104729 + day * 31) % DAY_ICONS.length)];
    }

    private static int pop(int icon) {
        return icon >= 12 ? 80 : icon >= 6 ? 30 : 0;
    }

    private static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
    private static final String[] NEWS_STORIES = {"markets open the week higher", "a new bridge opens to traffic",
            "the city plans a larger park", "the home team wins the final", "a study maps the ocean currents",
            "the autumn festival draws crowds", "the rail line is extended north", "a local startup ships its app"};

    /**
     * The news feeds: for /rss/{language}/{topic}.xml an RSS 2.0 channel of four items, one every
     * five hours back from the current hour, whose stories are chosen by the feed and
     * the date; for /article/... a page with the article's title.
     */
    private static void newsFeed(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body;
        String type;
        if (path.matches("/rss/[a-z]+/[a-z-]+\\.xml")) {
            String topic = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
            String language = path.split("/")[2];
            long hour = System.currentTimeMillis() / HOUR * HOUR;
            String day = new java.text.SimpleDateFormat("yyyyMMdd", Locale.US).format(new java.util.Date(hour));
            java.text.SimpleDateFormat rfc822 = new java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/article/" + language + "/" + topic + "/" + day + "-";
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>")
                    .append(topic).append(" (").append(language).append(")</title>");
            for (int i = 0; i < 4; i++) {
                String title = Character.toUpperCase(topic.charAt(0)) + topic.substring(1) + ": "
                        + NEWS_STORIES[Math.abs((path + day + i).hashCode()) % NEWS_STORIES.length];
                xml.append("<item><title>").append(title).append("</title><link>").append(base).append(i + 1)
                        .append("</link><description>").append(title).append(", reported on ").append(day)
                        .append(".</description><pubDate>").append(rfc822.format(new java.util.Date(hour - i * 5 * HOUR)))
                        .append("</pubDate></item>");
            }
            body = xml.append("</channel></rss>").toString();
            type = "application/rss+xml";
        } else if (path.startsWith("/article/")) {
            body = "<html><body><h1>Article " + path.substring(9) + "</h1></body></html>";
            type = "text/html";
        } else {
            body = null;
            type = "text/plain";
        }
        byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
