/*
 * Local stand-in for the app's servers (not app code). One HTTP server on 127.0.0.1 that answers
 * every endpoint the app (and its plugin framework) calls, routed by path: the setting
 * launcher.server (hello.mylauncher.config.LauncherConfig) swaps the host of the app's URLs for
 * baseUrl(). Each answer is computed from catalogue.json and the request's parameters (GET query
 * or POST form); APKs, patches, theme zips, plugin jars and images are built by Artifacts and served
 * with Range support. Start: LocalServer.start(0) in-process, or `java localserver.LocalServer [port]`.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LocalServer {
    private static final int PAGE = 8; // allapp.php page size

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Object> cat;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Long> served = new ConcurrentHashMap<>(); // APK downloads this run
    private final Map<String, List<Map<String, String>>> requests = new ConcurrentHashMap<>();
    private final String base;

    private LocalServer(int port) throws IOException {
        cat = loadCatalogue();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "localserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static LocalServer start(int port) {
        try {
            LocalServer s = new LocalServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Parameters of each request received so far for an endpoint file name, e.g. "collect.php". */
    public List<Map<String, String>> requests(String name) {
        return new ArrayList<>(requests.getOrDefault(name, Collections.emptyList()));
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> loadCatalogue() throws IOException {
        String p = System.getProperty("localserver.catalogue");
        try (InputStream in = p == null ? LocalServer.class.getResourceAsStream("catalogue.json") : null) {
            byte[] b = in != null ? in.readAllBytes()
                    : Files.readAllBytes(new File(p != null ? p : "stubs/localserver/catalogue.json").toPath());
            return (Map<String, Object>) Json.parse(new String(b, StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath();
            Map<String, String> p = new LinkedHashMap<>();
            form(uri.getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), p);
            String name = path.substring(path.lastIndexOf('/') + 1);
            requests.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>()).add(p);
            Object answer = api(name, p);
            if (answer != null) {
                byte[] b = answer instanceof byte[] ? (byte[]) answer
                        : (answer instanceof String ? (String) answer : Json.write(answer)).getBytes(StandardCharsets.UTF_8);
                send(ex, 200, name.endsWith(".html") ? "text/html" : answer instanceof String && !name.endsWith(".php")
                        ? "text/plain" : "application/json", b);
                return;
            }
            byte[] file = file(path);
            if (file == null) {
                send(ex, name.equals("upload.go") ? 400 : 404, "text/plain", new byte[0]);
            } else {
                long[] r = range(ex, file.length);
                if (path.startsWith("/apk/") && r != null && r[0] == 0) served.merge(pkgOf(name), 1L, Long::sum);
                sendRange(ex, file, type(path));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) p.put(dec(kv.substring(0, e)), dec(kv.substring(e + 1)));
        }
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head || b.length == 0 ? -1 : b.length);
        if (!head) ex.getResponseBody().write(b);
    }

    /** {start, end} of the Range header (inclusive), {0, len-1} without one, null if unsatisfiable. */
    private static long[] range(HttpExchange ex, long len) {
        String r = ex.getRequestHeaders().getFirst("Range");
        if (r == null || !r.trim().startsWith("bytes=") || r.contains(",")) return new long[] {0, len - 1};
        String[] se = r.trim().substring(6).split("-", -1);
        long a, b;
        if (se[0].trim().isEmpty()) {
            a = Math.max(0, len - Long.parseLong(se[1].trim()));
            b = len - 1;
        } else {
            a = Long.parseLong(se[0].trim());
            b = se[1].trim().isEmpty() ? len - 1 : Math.min(len - 1, Long.parseLong(se[1].trim()));
        }
        return a > b || a >= len ? null : new long[] {a, b};
    }

    private static void sendRange(HttpExchange ex, byte[] file, String type) throws IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", type);
        long[] r = range(ex, file.length);
        if (r == null) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
            ex.sendResponseHeaders(416, -1);
            return;
        }
        boolean partial = ex.getRequestHeaders().getFirst("Range") != null;
        if (partial) ex.getResponseHeaders().set("Content-Range", "bytes " + r[0] + "-" + r[1] + "/" + file.length);
        int n = (int) (r[1] - r[0] + 1);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        // HttpServer sends no Content-Length for HEAD, so give it here
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(n));
        ex.sendResponseHeaders(partial ? 206 : 200, head ? -1 : n);
        if (!head) {
            OutputStream out = ex.getResponseBody();
            out.write(file, (int) r[0], n);
        }
    }

    private static String type(String path) {
        return path.endsWith(".apk") ? "application/vnd.android.package-archive"
                : path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
                : path.endsWith(".html") ? "text/html; charset=utf-8" : path.endsWith(".zip") ? "application/zip"
                : "application/octet-stream";
    }

    // ---------------------------------------------------------------- endpoints

    /** The answer of an endpoint (JSON object/array or text), or null when the path is a file. */
    private Object api(String name, Map<String, String> p) {
        switch (name) {
            case "index.php": return launcherUpdate(p.get("jsonmap"));
            case "softupdate.php": return updates(Json.tryParse(p.get("appList")));
            case "nodownload.php":
            case "collect.php": return report(name, p);
            case "similarapp.php": return similar(p.get("packageName"));
            case "allapp.php": return recommend(p);
            case "classlist.php": return classify(Json.tryParse(p.get("packageName")));
            case "classnopackage.php": return cat.get("desktop");
            case "softinfo.php": return byId(p.get("id")) == null ? "" : app(byId(p.get("id")));
            case "searchbyname.php": return byName(p.get("appName")) == null ? "" : app(byName(p.get("appName")));
            case "hotwords.php": return hotWords(p.containsKey("changeUrl"));
            case "searchimgurl.php": return siteIcons();
            case "searchtop.php": return topSearch();
            case "su": return suggest(p.get("wd"), false);
            case "s": return suggest(p.get("q"), true);
            case "theme.php": return themes();
            case "discuss.php": return discuss(p.get("packageName"));
            case "discuss.html": return discussPage(find(p.get("packageName"), true));
            case "share.php": return share(p.get("packageName"));
            case "searchlogo.php": return iconSearch(p.get("keyword"));
            case "wdjcj.php": return tempLink(p.get("packageName"));
            case "sms.php": return cat.get("smsRules");
            case "iplist_for_hijacking.txt": return map("iplist", List.of(base.substring(7)));
            case "md5.php": return md5(p);
            case "sdkupgrade.go": return pluginUpgrades(p);
            case "upload.go": return crash(p.get("crash"));
            default: return null;
        }
    }

    private Map<String, Object> launcherUpdate(String jsonmap) {
        Object phone = Json.tryParse(jsonmap);
        if (!(phone instanceof Map)) return status(0, "jsonmap is not a JSON object");
        Map<String, Object> l = obj(cat.get("launcher"));
        if (num(l, "vc") <= num((Map<?, ?>) phone, "appVersionCode", "versionCode")) return status(0, "");
        Map<String, Object> soft = app(l);
        soft.put("recommend", l.get("message"));
        Map<String, Object> d = map("title", l.get("title"), "smalltitle", l.get("smalltitle"), "bigtitle",
                l.get("bigtitle"), "message", l.get("message"), "appid", l.get("id"), "softinfo", soft);
        return map("status", 1, "data", d);
    }

    /** softupdate.php: catalogue apps newer than the posted ones, with a patch when one can be made. */
    private Map<String, Object> updates(Object appList) {
        if (!(appList instanceof List)) return status(0, "appList is not a JSON array");
        List<Object> out = new ArrayList<>();
        for (Object part : (List<?>) appList) {
            Object apps = part instanceof Map ? ((Map<?, ?>) part).get("appData") : null;
            if (apps instanceof String) apps = Json.tryParse((String) apps);
            if (!(apps instanceof List)) continue;
            for (Object o : (List<?>) apps) {
                if (o instanceof String) o = Json.tryParse((String) o);
                if (!(o instanceof Map)) continue;
                Map<?, ?> sent = (Map<?, ?>) o;
                Map<String, Object> a = find(str(sent, "packageName", "package", "pkg"), false);
                long have = num(sent, "versionCode", "appVersionCode");
                if (a == null || num(a, "vc") <= have) continue;
                Map<String, Object> j = app(a);
                j.put("versionLog", a.get("log"));
                if (have > 0) {
                    Map<String, Object> inc = increment(a, have);
                    if (inc != null) j.put("increment", inc);
                }
                out.add(j);
            }
        }
        return map("status", 1, "data", out);
    }

    private Map<String, Object> increment(Map<String, Object> a, long from) {
        String pkg = str(a, "pkg");
        long to = num(a, "vc");
        String patchPath = "/patch/" + pkg + "_" + from + "_" + to + ".mpk";
        byte[] patch = file(patchPath);
        if (patch == null) return null;
        return map("increment_download", base + patchPath, "increment_original_download", base + apkPath(pkg, from),
                "increment_softsize", patch.length, "increment_filemd5", Artifacts.md5(patch),
                "increment_new_apkmd5", Artifacts.md5(file(apkPath(pkg, to))),
                "increment_history_apkmd5", Artifacts.md5(file(apkPath(pkg, from))));
    }

    private Map<String, Object> report(String name, Map<String, String> p) {
        if (name.equals("nodownload.php"))
            return Json.tryParse(p.get("jsonapplist")) instanceof Map ? status(1, "") : status(0, "jsonapplist is not JSON");
        for (String k : new String[] {"age", "gender", "star"})
            if (p.get(k) == null || !p.get(k).matches("-?\\d+")) return status(0, k + " is not a number");
        return p.getOrDefault("hobby", "").matches("[\\d,]*") ? status(1, "") : status(0, "hobby is not a list of numbers");
    }

    private Map<String, Object> similar(String pkg) {
        if (pkg == null || pkg.isEmpty()) return status(0, "no packageName");
        long cls = classOf(pkg);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : byPopularity())
            if (num(a, "classId") == cls && !pkg.equals(a.get("pkg"))) out.add(app(a));
        return map("status", 1, "data", out);
    }

    /** allapp.php: apps of the folder's class that are not installed, one page of PAGE. */
    private Map<String, Object> recommend(Map<String, String> p) {
        long cls = parse(p.get("classid")), page = Math.max(1, parse(p.get("page")));
        List<String> installed = new ArrayList<>();
        strings(Json.tryParse(p.get("installapplist")), installed);
        List<Object> all = new ArrayList<>();
        for (Map<String, Object> a : byPopularity())
            if (num(a, "classId") == cls && !installed(str(a, "pkg"), installed)) all.add(app(a));
        int from = (int) Math.min(all.size(), (page - 1) * PAGE);
        return map("status", 1, "totalPage", (all.size() + PAGE - 1) / PAGE, "data",
                all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    /** Whether any string of the posted app list names the package (as is, or as a component). */
    private static boolean installed(String pkg, List<String> sent) {
        for (String s : sent)
            if (s.equals(pkg) || s.startsWith(pkg + "/") || s.contains("component=" + pkg + "/") || s.contains("{" + pkg + "/"))
                return true;
        return false;
    }

    private static void strings(Object o, List<String> out) {
        if (o instanceof String) {
            Object inner = ((String) o).startsWith("{") || ((String) o).startsWith("[") ? Json.tryParse((String) o) : null;
            if (inner != null) strings(inner, out);
            else out.add((String) o);
        } else if (o instanceof Map) {
            for (Object v : ((Map<?, ?>) o).values()) strings(v, out);
        } else if (o instanceof List) {
            for (Object v : (List<?>) o) strings(v, out);
        }
    }

    /** classlist.php: the sent packages grouped by class; packages of no known class are left out. */
    private Map<String, Object> classify(Object pkgs) {
        if (!(pkgs instanceof List)) return status(0, "packageName is not a JSON array");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : list("classes")) {
            List<Object> members = new ArrayList<>();
            for (Object o : (List<?>) pkgs)
                if (o instanceof String && classOf((String) o) == num(c, "id") && !members.contains(o)) members.add(o);
            if (!members.isEmpty()) out.add(map("classId", c.get("id"), "className", c.get("name"), "packageList", members));
        }
        return map("status", 1, "data", out);
    }

    /** Catalogue class of a package, else the first rule whose word is in the name, else -1. */
    private long classOf(String pkg) {
        Map<String, Object> a = find(pkg, false);
        if (a != null) return num(a, "classId");
        for (Map<String, Object> r : list("rules"))
            if (pkg.toLowerCase(Locale.ROOT).contains(str(r, "match"))) return num(r, "classId");
        return -1;
    }

    private Map<String, Object> byId(String id) {
        for (Map<String, Object> a : list("apps")) if (String.valueOf(a.get("id")).equals(id)) return a;
        return null;
    }

    /** The most downloaded app whose name or package equals, else contains, the text. */
    private Map<String, Object> byName(String q) {
        if (q == null || q.trim().isEmpty()) return null;
        String k = q.trim().toLowerCase(Locale.ROOT);
        for (boolean exact : new boolean[] {true, false})
            for (Map<String, Object> a : byPopularity())
                for (String f : new String[] {"title", "en", "pkg"}) {
                    String v = str(a, f).toLowerCase(Locale.ROOT);
                    if (exact ? v.equals(k) : v.contains(k)) return a;
                }
        return null;
    }

    /** hotwords.php: app names and search words ordered by downloads, Chinese unless changeUrl. */
    private List<Object> hotWords(boolean english) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> a : list("apps")) all.add(map("w", a.get(english ? "en" : "title"), "n", popularity(a)));
        for (Map<String, Object> w : list("words")) all.add(map("w", w.get(english ? "en" : "zh"), "n", w.get("n")));
        all.sort(Comparator.comparingLong((Map<String, Object> m) -> num(m, "n")).reversed());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : all) out.add(m.get("w"));
        return out;
    }

    /** Search suggestions (su: Baidu-style GBK JSONP, s: Google-style array): hot words containing the key. */
    private Object suggest(String key, boolean english) {
        List<Object> words = new ArrayList<>(), rows = new ArrayList<>();
        for (Object w : hotWords(english)) {
            if (words.size() < 10 && key != null && String.valueOf(w).toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT))) {
                words.add(w);
                rows.add(List.of(w, 0));
            }
        }
        if (english) return List.of(key, rows);
        return ("window.baidu.sug({\"q\":" + Json.write(key) + ",\"p\":false,\"s\":" + Json.write(words) + "});")
                .getBytes(java.nio.charset.Charset.forName("GBK"));
    }

    private List<Object> siteIcons() {
        List<Object> out = new ArrayList<>();
        for (Object s : (List<?>) cat.get("sites")) out.add(base + "/img/site_" + s + ".png");
        return out;
    }

    /** searchtop.php: banner of the most downloaded app; tapping it searches the app's name. */
    private Map<String, Object> topSearch() {
        Map<String, Object> a = byPopularity().get(0);
        return map("img", base + "/img/banner_" + a.get("pkg") + ".png", "imgUrl", a.get("title"),
                "color", String.format("#%06x", color(str(a, "pkg"))));
    }

    private List<Object> themes() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : list("themes")) {
            String img = base + "/img/theme_" + t.get("id");
            byte[] zip = file("/theme/" + t.get("id") + ".zip");
            out.add(map("id", t.get("id"), "title", t.get("title"), "author", t.get("author"),
                    "download", base + "/theme/" + t.get("id") + ".zip", "softsize", zip.length, "md5", Artifacts.md5(zip),
                    "thumb", img + "_1.png#" + img + "_2.png#" + img + "_3.png", "headthumb", img + "_head.png"));
        }
        return out;
    }

    private Map<String, Object> discuss(String pkg) {
        if (find(pkg, true) == null) return status(0, "no discussion for " + pkg);
        return status(1, base + "/page/discuss.html?packageName=" + URLEncoder.encode(pkg, StandardCharsets.UTF_8));
    }

    /** The discussion page discuss.php points at: the app's card, built from the catalogue. */
    private String discussPage(Map<String, Object> a) {
        return a == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + a.get("title") + "</title></head><body><h1>"
                + a.get("title") + " " + a.get("vn") + "</h1><p>" + className(num(a, "classId")) + "</p><p>" + a.get("intro")
                + "</p><p>" + popularity(a) + "</p></body></html>";
    }

    private Map<String, Object> share(String pkg) {
        Map<String, Object> a = find(pkg, true);
        return a == null ? status(0, "") : map("status", 1, "data", map("id", a.get("id")));
    }

    /** searchlogo.php: for each app matching the keyword, its icon and its icon in each theme. */
    private List<Object> iconSearch(String keyword) {
        List<Object> out = new ArrayList<>();
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        if (k.isEmpty()) return out;
        for (Map<String, Object> a : byPopularity()) {
            if (!(str(a, "title") + "\n" + str(a, "en") + "\n" + str(a, "pkg")).toLowerCase(Locale.ROOT).contains(k)) continue;
            out.add(base + "/img/logo_" + a.get("pkg") + ".png");
            for (Map<String, Object> t : list("themes")) out.add(base + "/img/theme_" + t.get("id") + "_icon_" + a.get("pkg") + ".png");
        }
        return out;
    }

    private Map<String, Object> tempLink(String pkg) {
        Map<String, Object> a = find(pkg, true);
        if (a == null) return status(0, "no link for " + pkg);
        return status(1, base + apkPath(pkg, num(a, "vc")) + "?from=temp&n=" + popularity(a));
    }

    /** md5.php: MD5 of what this server serves at url, else of app id's APK of version appid. */
    private Map<String, Object> md5(Map<String, String> p) {
        byte[] f = null;
        try {
            String u = p.get("url");
            if (u != null && u.startsWith(base)) f = file(URI.create(u).getPath());
        } catch (IllegalArgumentException ignored) {
        }
        Map<String, Object> a = p.get("id") == null ? null
                : String.valueOf(obj(cat.get("launcher")).get("id")).equals(p.get("id")) ? obj(cat.get("launcher")) : byId(p.get("id"));
        if (f == null && a != null) f = file(apkPath(str(a, "pkg"), parse(p.get("appid")) > 0 ? parse(p.get("appid")) : num(a, "vc")));
        return f == null ? status(0, "unknown file") : map("status", 1, "data", map("md5", Artifacts.md5(f)));
    }

    /** sdkupgrade.go: newer catalogue versions of the sent plugins; a rollback when the sent one is newer. */
    private List<Object> pluginUpgrades(Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        Object sent = Json.tryParse(p.get("plugins"));
        long sdk = parse(p.get("sdkVer"));
        if (sent instanceof List) for (Object o : (List<?>) sent) {
            if (!(o instanceof Map)) continue;
            Map<String, Object> pl = plugin(str((Map<?, ?>) o, "pluginName"));
            long have = num((Map<?, ?>) o, "pluginVer");
            if (pl == null) continue;
            if (have > num(pl, "verCode")) out.add(map("pluginName", pl.get("name"), "rollback", 1));
            else if (have < num(pl, "verCode") && num(pl, "minSdkVer") <= sdk) out.add(pluginJson(pl));
        }
        return out;
    }

    private Map<String, Object> pluginJson(Map<String, Object> pl) {
        String path = "/plugin/" + pl.get("name") + "_" + pl.get("verCode") + ".jar";
        byte[] jar = file(path);
        List<Object> deps = new ArrayList<>();
        for (Object d : (List<?>) pl.get("depends")) deps.add(pluginJson(plugin((String) d)));
        Map<String, Object> j = map("pluginName", pl.get("name"), "rollback", 0, "verCode", pl.get("verCode"),
                "netType", pl.get("netType"), "verName", pl.get("verName"), "minSdkVer", pl.get("minSdkVer"),
                "url", base + path, "md5", Artifacts.md5(jar).toUpperCase(Locale.ROOT), "fileSize", jar.length);
        if (!deps.isEmpty()) j.put("depends", deps);
        return j;
    }

    /** upload.go: a crash report is accepted (200, empty body) when it is JSON with crashInfo.stack. */
    private Object crash(String crash) {
        Object c = Json.tryParse(crash);
        Object info = c instanceof Map ? ((Map<?, ?>) c).get("crashInfo") : null;
        return info instanceof Map && ((Map<?, ?>) info).get("stack") != null ? "" : null;
    }

    // ---------------------------------------------------------------- files

    /** Bytes served at a path, built once; null when there is no such file. */
    private byte[] file(String path) {
        byte[] b = files.get(path);
        if (b == null) {
            b = build(path);
            if (b != null) files.put(path, b);
        }
        return b;
    }

    private byte[] build(String path) {
        String[] seg = path.split("/");
        if (seg.length != 3) return null;
        String n = seg[2], stem = n.substring(0, Math.max(0, n.lastIndexOf('.')));
        switch (seg[1]) {
            case "apk": { // <pkg>_<versionCode>.apk, any version up to the catalogue's; <id>.apk, the catalogue's version
                Map<String, Object> a = n.contains("_") ? find(pkgOf(n), true) : byId(stem);
                long vc = n.contains("_") || a == null ? parse(stem.substring(stem.lastIndexOf('_') + 1)) : num(a, "vc");
                if (a == null || !n.endsWith(".apk") || vc < 1 || vc > num(a, "vc")) return null;
                return Artifacts.apk(str(a, "pkg"), str(a, "cls"), str(a, "title"), vc,
                        vc == num(a, "vc") ? str(a, "vn") : "0." + vc, (int) num(a, "sdk"), (int) num(a, "kb"));
            }
            case "patch": { // <pkg>_<from>_<to>.mpk
                String[] v = stem.split("_");
                if (v.length < 3) return null;
                String pkg = stem.substring(0, stem.length() - v[v.length - 1].length() - v[v.length - 2].length() - 2);
                byte[] from = file(apkPath(pkg, parse(v[v.length - 2]))), to = file(apkPath(pkg, parse(v[v.length - 1])));
                return from == null || to == null ? null : Artifacts.patch(from, to);
            }
            case "theme": {
                Map<String, Object> t = theme(stem);
                if (t == null) return null;
                List<String> icons = new ArrayList<>();
                for (Map<String, Object> a : list("apps")) icons.add(a.get("pkg") + "_" + a.get("cls") + ".png");
                return Artifacts.theme(Integer.parseInt(str(t, "color").substring(1), 16), icons);
            }
            case "plugin": {
                Map<String, Object> pl = plugin(stem.substring(0, Math.max(0, stem.lastIndexOf('_'))));
                if (pl == null || !n.equals(pl.get("name") + "_" + pl.get("verCode") + ".jar")) return null;
                return Artifacts.plugin(str(pl, "name"), num(pl, "verCode"), str(pl, "verName"), (List<?>) pl.get("depends"), 1, str(pl, "src"));
            }
            case "img": { // logo_/banner_/site_/theme_<id>_... .png, theme colours for theme_ images
                if (!n.endsWith(".png")) return null;
                String[] parts = stem.split("_", 3);
                Map<String, Object> t = parts[0].equals("theme") && parts.length > 1 ? theme(parts[1]) : null;
                int rgb = t != null ? Integer.parseInt(str(t, "color").substring(1), 16) ^ (color(stem) & 0x1f1f1f) : color(stem);
                boolean wide = parts[0].equals("banner"), tall = t != null && !stem.contains("_icon_") || parts[0].equals("shot");
                return Artifacts.image(rgb, wide ? 480 : tall ? 240 : 96, wide ? 160 : tall ? 400 : 96, "png");
            }
            default: return null;
        }
    }

    // ---------------------------------------------------------------- catalogue

    private static String apkPath(String pkg, long vc) {
        return "/apk/" + pkg + "_" + vc + ".apk";
    }

    private static String pkgOf(String apkName) {
        return apkName.substring(0, Math.max(0, apkName.lastIndexOf('_')));
    }

    /** The app JSON object every parser reads (AppListParser, AppInfoListParser, AppInfoParser). */
    private Map<String, Object> app(Map<String, Object> a) {
        String pkg = str(a, "pkg"), path = apkPath(pkg, num(a, "vc"));
        byte[] apk = file(path);
        String md5 = Artifacts.md5(apk);
        return map("id", a.get("id"), "logo", base + "/img/logo_" + pkg + ".png", "title", a.get("title"),
                "size", apk.length, "link", base + path, "versionCode", a.get("vc"), "versionName", a.get("vn"),
                "packageName", pkg, "sdkVersion", a.get("sdk"), "standbyMd5", md5, "standbyLink", path,
                "recommend", a.get("intro"), "screenImg", base + "/img/shot_" + pkg + ".png",
                "language", a.get("language"), "typeName", className(num(a, "classId")), "introduction", a.get("intro"));
    }

    private Map<String, Object> find(String pkg, boolean withLauncher) {
        if (pkg == null) return null;
        for (Map<String, Object> a : list("apps")) if (pkg.equals(a.get("pkg"))) return a;
        Map<String, Object> l = obj(cat.get("launcher"));
        return withLauncher && pkg.equals(l.get("pkg")) ? l : null;
    }

    private Map<String, Object> theme(String id) {
        for (Map<String, Object> t : list("themes")) if (String.valueOf(t.get("id")).equals(id)) return t;
        return null;
    }

    private Map<String, Object> plugin(String name) {
        for (Map<String, Object> pl : list("plugins")) if (pl.get("name").equals(name)) return pl;
        return null;
    }

    private String className(long id) {
        for (Map<String, Object> c : list("classes")) if (num(c, "id") == id) return str(c, "name");
        return "";
    }

    private long popularity(Map<String, Object> a) {
        return num(a, "downloads") + served.getOrDefault(str(a, "pkg"), 0L);
    }

    private List<Map<String, Object>> byPopularity() {
        List<Map<String, Object>> l = new ArrayList<>(list("apps"));
        l.sort(Comparator.comparingLong(this::popularity).reversed());
        return l;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) cat.get(key);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> obj(Object o) {
        return (Map<String, Object>) o;
    }

    private static int color(String s) {
        return (s.hashCode() * 0x9E3779B1 >>> 8) & 0x7f7f7f | 0x202020;
    }

    private static Map<String, Object> status(int status, String data) {
        return map("status", status, "data", data);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    private static String str(Map<?, ?> m, String... keys) {
        for (String k : keys) if (m.get(k) != null) return String.valueOf(m.get(k));
        return "";
    }

    private static long num(Map<?, ?> m, String... keys) {
        return parse(str(m, keys));
    }

    private static long parse(String s) {
        try {
            return s == null ? 0 : (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
