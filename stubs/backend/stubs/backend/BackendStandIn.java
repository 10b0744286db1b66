/*
 * Stand-in for the app's backend server (effects, stickers, localisation, EULA, device and
 * hardware-tracking topics, firmware, notifications, downloadable files), which can't be had here.
 * It answers every call of com.fenrovex.typef.networking.NetworkingService from a data folder of
 * its own (stubs/backend/data), computing each answer from that data and the request. JDK only.
 *
 *   java -cp <classes> stubs.backend.BackendStandIn [host] [port] [dataDir]  (defaults 127.0.0.1 8080 stubs/backend/data)
 *   BackendStandIn s = BackendStandIn.start("127.0.0.1", 0, dataDir); s.url(); s.stop();
 *
 * Data: regions.json (the region metadata as served), config.json (download-link lifetime,
 * countries with simple AP, hardware topic template), firmware.json (latest firmware per model),
 * effects.json (colour tones type 1, frames type 4), stickers.json (categories with their
 * stickers), notifications.json, and files/ (served under /files/: localization/Strings/<region>/
 * <language>/localize.json, localization/URLs/<region>/url.json, eula/<region>/<language>.html,
 * effect zips and PNGs, firmware, user guide, pages). Text data may hold "{base}", replaced by
 * "http://<host>:<port>" of the request, so every URL handed out points back at this server.
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("unchecked")
public final class BackendStandIn {
    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataDir;
    private final String host;
    private volatile boolean log;

    private BackendStandIn(String host, int port, File dataDir) throws IOException {
        this.host = host;
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts the server; port 0 picks a free port (see url()). */
    public static BackendStandIn start(String host, int port, File dataDir) throws IOException {
        BackendStandIn s = new BackendStandIn(host, port, dataDir);
        s.server.start();
        return s;
    }

    /** The base URL, with the trailing "/" that Retrofit needs, e.g. "http://127.0.0.1:8080/". */
    public String url() {
        return "http://" + host + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        String host = args.length > 0 ? args[0] : "127.0.0.1";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        File data = new File(args.length > 2 ? args[2] : "stubs/backend/data");
        BackendStandIn s = start(host, port, data);
        s.log = true;
        System.out.println("Backend stand-in at " + s.url() + " serving " + data.getAbsolutePath());
    }

    private static final class Reply extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        Reply(int code, String message) { super(message); this.code = code; }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().replaceAll("^/+", "");
        try {
            Map<String, String> q = params(ex);
            String base = "http://" + (ex.getRequestHeaders().getFirst("Host") != null
                    ? ex.getRequestHeaders().getFirst("Host") : host + ":" + server.getAddress().getPort());
            if (log) System.out.println(ex.getRequestMethod() + " /" + path + " " + q);
            String method = ex.getRequestMethod();
            if (path.startsWith("files/")) { file(ex, path.substring(6), q, base); return; }
            Object body;
            if (method.equals("POST") && path.equals("devices")) body = device(q, base);
            else if (method.equals("POST") && path.equals("hardware-tracking")) body = hardwareTopic(q, base);
            else if (!method.equals("GET")) throw new Reply(405, "method not allowed");
            else if (path.equals("regions")) body = data("regions.json", base); // always whole: the app saves what it gets
            else if (path.equals("localization/strings"))
                body = resource("localization/Strings/" + q.get("region") + "/" + q.get("language") + "/localize.json", q.get("version"), base);
            else if (path.equals("localization/urls"))
                body = resource("localization/URLs/" + q.get("region") + "/url.json", q.get("version"), base);
            else if (path.equals("eula")) body = eula(q, base);
            else if (path.equals("firmware/latest")) body = firmware(q, base);
            else if (path.equals("effects")) body = effects(q, base);
            else if (path.startsWith("effects/")) body = effectDetail(path.substring(8), base);
            else if (path.equals("stickers/categories")) body = stickerCategories(q, base);
            else if (path.equals("notifications")) body = notifications(q, base);
            else throw new Reply(404, "no such call: /" + path);
            send(ex, 200, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
        } catch (Reply r) {
            send(ex, r.code, "application/json; charset=utf-8", Json.write(Map.of("error", r.getMessage())).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", Json.write(Map.of("error", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // ---- calls ----

    /** POST devices: registers the phone; region, language and topics follow from its country and language. */
    private Object device(Map<String, String> q, String base) throws Exception {
        String country = q.getOrDefault("country", "").toLowerCase();
        Map<String, Object> region = regionOfCountry(country, base);
        String language = q.getOrDefault("language", "");
        String regionCode = str(region.get("code"));
        boolean supported = list(region.get("languages")).stream().anyMatch(l -> language.equals(str(((Map<String, Object>) l).get("code"))));
        String lang = supported ? language : str(region.get("default_language"));
        String token = q.getOrDefault("device_token", "");
        if (token.isEmpty()) token = UUID.randomUUID().toString();
        Map<String, Object> config = (Map<String, Object>) data("config.json", base);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("region", regionCode);
        m.put("device_token", token);
        m.put("topic", Arrays.asList("region-" + regionCode, "country-" + country, "os-" + q.getOrDefault("os", ""), "language-" + lang));
        m.put("languageCode", lang);
        m.put("region-topic", "region-" + regionCode);
        m.put("language-topic", "language-" + lang);
        m.put("country-topic", "country-" + country);
        m.put("os-topic", "os-" + q.getOrDefault("os", ""));
        m.put("simple_ap", list(config.get("simple_ap_countries")).contains(country));
        return m;
    }

    /** POST hardware-tracking: the push topic of a camera model; null for a model the server doesn't know. */
    private Object hardwareTopic(Map<String, String> q, String base) throws Exception {
        String topic = null;
        if (product(q.get("product_code"), base) != null) {
            topic = str(((Map<String, Object>) data("config.json", base)).get("hardware_topic"))
                    .replace("{product_code}", q.getOrDefault("product_code", ""))
                    .replace("{country}", q.getOrDefault("country", "").toLowerCase())
                    .replace("{firmware}", q.getOrDefault("firmware", ""))
                    .replaceAll("[^a-zA-Z0-9._~%-]", "_");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("topic", topic);
        return m;
    }

    /** Localisation file check: status 1 (update) only when the server's file has a newer "version". */
    private Object resource(String file, String clientVersion, String base) throws Exception {
        File f = new File(dataDir, "files/" + file);
        int version = f.isFile() ? num(((Map<String, Object>) data("files/" + file, base)).get("version")) : 0;
        boolean newer = f.isFile() && version > parseInt(clientVersion, 0);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", newer ? 1 : 0);
        m.put("url", f.isFile() ? base + "/files/" + file : "");
        m.put("version", String.valueOf(version));
        return m;
    }

    /** EULA page of the region in the language asked, else in the region's default language. */
    private Object eula(Map<String, String> q, String base) throws Exception {
        String region = q.getOrDefault("region", "");
        String file = "eula/" + region + "/" + q.get("language") + ".html";
        if (!new File(dataDir, "files/" + file).isFile()) {
            Map<String, Object> r = regionByCode(region, base);
            file = "eula/" + region + "/" + (r == null ? "" : str(r.get("default_language"))) + ".html";
            if (!new File(dataDir, "files/" + file).isFile()) throw new Reply(404, "no EULA for region " + region);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "1");
        m.put("url", base + "/files/" + file);
        m.put("version", "1");
        m.put("ap", "1");
        return m;
    }

    /** Latest firmware of a model; status 1 only when it is newer than current_version. description = MD5 of the file. */
    private Object firmware(Map<String, String> q, String base) throws Exception {
        Map<String, Object> p = product(q.get("product_code"), base);
        if (p == null) throw new Reply(404, "unknown product " + q.get("product_code"));
        String version = str(p.get("firmware_version"));
        byte[] bin = Files.readAllBytes(new File(dataDir, "files/" + p.get("file")).toPath());
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bin)) md5.append(String.format("%02x", b));
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("status", compareVersions(version, q.getOrDefault("current_version", "")) > 0 ? 1 : 0);
        f.put("firmware_version", version);
        f.put("description", md5.toString());
        f.put("download_url", base + "/files/" + p.get("file"));
        f.put("product_code", p.get("product_code"));
        f.put("product_name", p.get("product_name"));
        return Map.of("firmware", f);
    }

    /** Effects of one type (1 colour tone, 4 frame) visible in the region (and to UAT when uat=1), by priority. */
    private Object effects(Map<String, String> q, String base) throws Exception {
        int type = parseInt(q.get("type"), -1);
        List<Object> out = new ArrayList<>();
        for (Object o : sorted(list(data("effects.json", base)))) {
            Map<String, Object> e = (Map<String, Object>) o;
            if (num(e.get("type")) == type && visible(e, q)) out.add(effectItem(e, type, e.get("category"), base));
        }
        return out;
    }

    /** One effect or sticker by id, with a fresh download URL (the app asks after a 403 of an expired one). */
    private Object effectDetail(String id, String base) throws Exception {
        for (Object o : list(data("effects.json", base))) {
            Map<String, Object> e = (Map<String, Object>) o;
            if (id.equals(str(e.get("id")))) return effectItem(e, num(e.get("type")), e.get("category"), base);
        }
        for (Object c : list(data("stickers.json", base))) {
            Map<String, Object> cat = (Map<String, Object>) c;
            for (Object o : list(cat.get("stickers"))) {
                Map<String, Object> e = (Map<String, Object>) o;
                if (id.equals(str(e.get("id")))) return effectItem(e, 2, cat.get("id"), base);
            }
        }
        throw new Reply(404, "no effect " + id);
    }

    /** Sticker categories (and their stickers) visible in the region, by priority. */
    private Object stickerCategories(Map<String, String> q, String base) throws Exception {
        List<Object> out = new ArrayList<>();
        for (Object c : sorted(list(data("stickers.json", base)))) {
            Map<String, Object> cat = (Map<String, Object>) c;
            if (!visible(cat, q)) continue;
            List<Object> stickers = new ArrayList<>();
            for (Object o : sorted(list(cat.get("stickers"))))
                if (visible((Map<String, Object>) o, q)) stickers.add(effectItem((Map<String, Object>) o, 2, cat.get("id"), base));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", cat.get("id"));
            m.put("name", cat.get("name"));
            m.put("thumbnail_medium_url", base + "/files/" + cat.get("thumbnail"));
            m.put("thumbnail_large_url", base + "/files/" + cat.get("thumbnail"));
            m.put("priority", cat.get("priority"));
            m.put("version", cat.get("version"));
            m.put("stickers", stickers);
            out.add(m);
        }
        return out;
    }

    /**
     * Notifications whose every topic is among the comma-separated topics asked, sent at or after
     * "time" (when given), newest first, cut into pages of per_page (page counts from 1).
     */
    private Object notifications(Map<String, String> q, String base) throws Exception {
        Set<String> topics = new HashSet<>(Arrays.asList(q.getOrDefault("topic", "").split(",")));
        String time = q.getOrDefault("time", "");
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Object o : list(data("notifications.json", base))) {
            Map<String, Object> n = (Map<String, Object>) o;
            boolean match = str(n.get("sent_at")).compareTo(time) >= 0;
            for (String k : new String[]{"region_topic", "country_topic", "os_topic", "language_topic"})
                if (!str(n.get(k)).isEmpty() && !topics.contains(str(n.get(k)))) match = false;
            if (match) hits.add(n);
        }
        hits.sort(Comparator.comparing((Map<String, Object> n) -> str(n.get("sent_at"))).reversed());
        long perPage = parseInt(q.get("per_page"), 0) <= 0 ? hits.size() : parseInt(q.get("per_page"), 0);
        long from = Math.max(parseInt(q.get("page"), 1), 1) - 1L;
        from = Math.min(from * perPage, hits.size());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("data", new ArrayList<>(hits.subList((int) from, (int) Math.min(from + perPage, hits.size()))));
        m.put("total", hits.size());
        return m;
    }

    /** GET files/...: a data file; 403 once its "expires" (epoch seconds) has passed. */
    private void file(HttpExchange ex, String rel, Map<String, String> q, String base) throws Exception {
        File root = new File(dataDir, "files").getCanonicalFile();
        File f = new File(root, URLDecoder.decode(rel, StandardCharsets.UTF_8)).getCanonicalFile();
        if (q.containsKey("expires") && parseLong(q.get("expires")) < System.currentTimeMillis() / 1000)
            throw new Reply(403, "link expired");
        if (!f.toPath().startsWith(root.toPath()) || !f.isFile()) throw new Reply(404, "no file " + rel);
        String name = f.getName();
        byte[] bytes = Files.readAllBytes(f.toPath());
        if (name.endsWith(".json") || name.endsWith(".html"))
            bytes = new String(bytes, StandardCharsets.UTF_8).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
        send(ex, 200, CONTENT_TYPES.getOrDefault(name.substring(name.lastIndexOf('.') + 1), "application/octet-stream"), bytes);
    }

    private static final Map<String, String> CONTENT_TYPES = Map.of("json", "application/json; charset=utf-8",
            "html", "text/html; charset=utf-8", "png", "image/png", "jpg", "image/jpeg", "zip", "application/zip",
            "pdf", "application/pdf");

    // ---- data helpers ----

    private Map<String, Object> effectItem(Map<String, Object> e, int type, Object category, String base) throws Exception {
        long ttl = num(((Map<String, Object>) data("config.json", base)).get("url_ttl_seconds"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", e.get("id"));
        m.put("name", e.get("name"));
        m.put("effect_type_id", type);
        m.put("created", e.get("created"));
        m.put("download_url", base + "/files/" + e.get("file") + "?expires=" + (System.currentTimeMillis() / 1000 + ttl));
        m.put("version", e.get("version"));
        m.put("thumbnail_large_url", base + "/files/" + e.get("thumbnail"));
        m.put("thumbnail_medium_url", base + "/files/" + e.get("thumbnail"));
        m.put("priority", e.get("priority"));
        m.put("category", category);
        m.put("ratioSupported", e.get("ratioSupported"));
        return m;
    }

    /** Shown in every region unless "regions" lists some; "uat_only" items only when uat=1. */
    private static boolean visible(Map<String, Object> e, Map<String, String> q) {
        List<Object> regions = list(e.get("regions"));
        return (regions.isEmpty() || regions.contains(q.get("region")))
                && (!Boolean.TRUE.equals(e.get("uat_only")) || "1".equals(q.get("uat")));
    }

    private static List<Object> sorted(List<Object> l) {
        List<Object> s = new ArrayList<>(l);
        s.sort(Comparator.comparingInt(o -> num(((Map<String, Object>) o).get("priority"))));
        return s;
    }

    private Map<String, Object> regionByCode(String code, String base) throws Exception {
        for (Object r : list(((Map<String, Object>) data("regions.json", base)).get("region")))
            if (code.equals(str(((Map<String, Object>) r).get("code")))) return (Map<String, Object>) r;
        return null;
    }

    /** The region listing the country, else "us_canada" (the app's own fallback). */
    private Map<String, Object> regionOfCountry(String country, String base) throws Exception {
        for (Object r : list(((Map<String, Object>) data("regions.json", base)).get("region")))
            for (Object c : list(((Map<String, Object>) r).get("countries")))
                if (country.equals(str(((Map<String, Object>) c).get("code")))) return (Map<String, Object>) r;
        return regionByCode("us_canada", base);
    }

    private Map<String, Object> product(String code, String base) throws Exception {
        for (Object p : list(data("firmware.json", base)))
            if (str(((Map<String, Object>) p).get("product_code")).equals(code)) return (Map<String, Object>) p;
        return null;
    }

    /** Dotted versions compared part by part as numbers, missing parts 0: "2.3.00.0" > "2.2.00.0.1". */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(i < x.length ? parseLong(x[i]) : 0, i < y.length ? parseLong(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    /** Reads a data file (read on each call, so tests may change the data while it runs). */
    private Object data(String name, String base) throws IOException {
        return Json.parse(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8).replace("{base}", base));
    }

    private static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    private static int num(Object o) {
        return o instanceof Number ? ((Number) o).intValue() : parseInt(str(o), 0);
    }

    private static int parseInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Query parameters, plus the form fields of a POST body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> m = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((raw == null ? "" : raw) + "&" + body).split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            m.put(URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
