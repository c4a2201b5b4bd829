/*
 * STAND-IN: the app's content server, which cannot be had here. It is not the real service: it
 * serves the files of its data folder (stubs/server/data, or the folder named by the system
 * property stubs.data) over TLS on 127.0.0.1, so that every https://<live_domain>/... URL the app
 * builds (live_domain is localhost:8443) reaches it. The certificate comes from the PKCS12 key
 * store named by the system property stubs.keystore (password "changeit"), which the build makes
 * with keytool; the JVM that talks to it trusts the same store.
 */
package stubs;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves the data folder the way the content backend serves the live site: the catalog
 * ("timelines") JSON, each edition's stories feed, story pages and their assets, the bolt timeline
 * and storefront pages, bolt_properties.json and the config bundles. What it answers is worked
 * out from the files, so changing the data changes the answers:
 * <ul>
 * <li>every file answers conditional requests: Last-Modified is the file's modification time, and
 * an If-Modified-Since at or after it gives 304, which the app's cache relies on;</li>
 * <li>a story page gets the headers x-pugpig-edition (the catalog id of the feed that lists it) and
 * x-pugpig-page (its story id), which StoriesFeed.lookUp reads to turn a link into a story;</li>
 * <li>each folder named "bundle" is zipped when the server starts and served as bundle.zip beside
 * it, with entries under "bundle/", the layout UpgradeCheck unzips;</li>
 * <li>/search/item/&lt;edition&gt;/&lt;page&gt;.json and
 * /search/my/&lt;taxonomy&gt;/&lt;base64 filter&gt;/-ALL_POSTS_THAT_MATCH.json are stories feeds
 * searched out of the listed feeds (see {@link Search}).</li>
 * </ul>
 * Sign-in paths under /auth/ go to {@link AuthHandler}.
 */
public final class ContentServer {

    /** The one server of this JVM; start() hands it out again rather than binding twice. */
    private static HttpsServer running;

    private ContentServer() {
    }

    /** Starts the server and keeps it running. args: [port], 8443 unless given. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        HttpsServer server = start(port);
        System.out.println("Content server stand-in on https://localhost:" + server.getAddress().getPort()
                + "/ serving " + dataDir());
    }

    /**
     * Starts the server on 127.0.0.1:port, or returns the one already started in this JVM (on
     * whatever port that one has), so that every test can call it. Its worker threads are daemon
     * threads; HttpsServer.stop stops it.
     *
     * @throws IOException when the port is taken, or the key store is missing or unreadable
     */
    public static synchronized HttpsServer start(int port) throws IOException {
        if (running != null) {
            return running;
        }
        Path dataDir = dataDir();
        if (!Files.isDirectory(dataDir)) {
            throw new IOException("No data folder at " + dataDir + " (set stubs.data)");
        }

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "content-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", new ContentHandler(dataDir));
        server.createContext("/auth/", new AuthHandler(dataDir));
        server.start();
        running = server;
        return server;
    }

    private static Path dataDir() {
        return Paths.get(System.getProperty("stubs.data", "stubs/server/data")).toAbsolutePath().normalize();
    }

    /** The TLS context whose only key is the build-made localhost certificate. */
    private static SSLContext sslContext() throws IOException {
        String path = System.getProperty("stubs.keystore");
        if (path == null || path.isEmpty()) {
            throw new IOException("System property stubs.keystore (the PKCS12 key store with the localhost certificate) is not set");
        }
        char[] password = "changeit".toCharArray();
        try (InputStream in = Files.newInputStream(Paths.get(path))) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException("Unusable key store " + path + ": " + e.getMessage(), e);
        }
    }

    /**
     * Answers GET and HEAD from the data folder. The bundle zips are built once, when the handler
     * is made; everything else is read from disk on each request.
     */
    static final class ContentHandler implements HttpHandler {
        private static final Pattern SEARCH_ITEM = Pattern.compile("^/search/item/([^/]+)/([^/]+)\\.json$");
        private static final Pattern SEARCH_MY = Pattern.compile("^/search/my/([^/]+)/(.*)/-ALL_POSTS_THAT_MATCH\\.json$");

        private final Path root;
        private final Map<String, Resource> bundleZips;

        ContentHandler(Path root) throws IOException {
            this.root = root;
            this.bundleZips = zipBundles(root);
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try (exchange) {
                answer(exchange);
            }
        }

        private void answer(HttpExchange exchange) throws IOException {
            try {
                String method = exchange.getRequestMethod();
                if (!method.equals("GET") && !method.equals("HEAD")) {
                    send(exchange, 405, "text/plain; charset=utf-8", "Method not allowed".getBytes(StandardCharsets.UTF_8), null);
                    return;
                }
                String rawPath = exchange.getRequestURI().getRawPath();
                String path = exchange.getRequestURI().getPath();
                String origin = "https://" + exchange.getRequestHeaders().getFirst("Host");

                Resource resource;
                Matcher item = SEARCH_ITEM.matcher(rawPath);
                Matcher my = SEARCH_MY.matcher(rawPath);
                if (item.matches()) {
                    resource = new Search(root, origin).item(decode(item.group(1)), decode(item.group(2)));
                } else if (my.matches()) {
                    resource = new Search(root, origin).following(decode(my.group(1)), decode(my.group(2)));
                } else if (bundleZips.containsKey(path)) {
                    resource = bundleZips.get(path);
                } else {
                    resource = file(path);
                }

                if (resource == null) {
                    send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8), null);
                    return;
                }
                if (resource.type.startsWith("text/html")) {
                    // A page listed by a feed says which edition and story it is.
                    String[] listing = new Search(root, origin).listingOf(path);
                    if (listing != null) {
                        exchange.getResponseHeaders().set("x-pugpig-edition", listing[0]);
                        exchange.getResponseHeaders().set("x-pugpig-page", listing[1]);
                    }
                }
                if (notModifiedSince(exchange.getRequestHeaders(), resource.lastModified)) {
                    send(exchange, 304, null, null, resource.lastModified);
                } else {
                    send(exchange, 200, resource.type, resource.body, resource.lastModified);
                }
            } catch (RuntimeException e) {
                // A broken data file is the data's fault; say so rather than drop the connection.
                send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
            }
        }

        /** A regular file under the data folder, or null (also for paths that climb out of it). */
        private Resource file(String path) throws IOException {
            Path file = root.resolve(path.replaceFirst("^/+", "")).normalize();
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                return null;
            }
            return new Resource(Files.readAllBytes(file), contentType(file.getFileName().toString()),
                    Files.getLastModifiedTime(file).toInstant());
        }

        private static String decode(String raw) {
            return URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8);
        }
    }

    /** A body to send with its type and the time it last changed. */
    static final class Resource {
        final byte[] body;
        final String type;
        final Instant lastModified;

        Resource(byte[] body, String type, Instant lastModified) {
            this.body = body;
            this.type = type;
            this.lastModified = lastModified;
        }
    }

    private static final DateTimeFormatter HTTP_DATE = DateTimeFormatter.RFC_1123_DATE_TIME.withZone(ZoneOffset.UTC);

    /**
     * HTTP dates have whole seconds, so the comparison drops the fraction of the file time;
     * otherwise the date the client echoes back would always look older.
     */
    private static boolean notModifiedSince(Headers request, Instant lastModified) {
        String since = request.getFirst("If-Modified-Since");
        if (since == null || lastModified == null) {
            return false;
        }
        try {
            Instant sinceInstant = ZonedDateTime.parse(since.trim(), DateTimeFormatter.RFC_1123_DATE_TIME).toInstant();
            return lastModified.getEpochSecond() <= sinceInstant.getEpochSecond();
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    /**
     * Sends the status with Last-Modified and "Cache-Control: no-cache", so that a cache keeps the
     * body but asks again each time (and gets a 304 while nothing changed).
     */
    private static void send(HttpExchange exchange, int status, String type, byte[] body, Instant lastModified) throws IOException {
        Headers headers = exchange.getResponseHeaders();
        if (type != null) {
            headers.set("Content-Type", type);
        }
        if (lastModified != null) {
            headers.set("Last-Modified", HTTP_DATE.format(lastModified));
            headers.set("Cache-Control", "no-cache");
        }
        boolean hasBody = body != null && body.length > 0 && status != 304 && !exchange.getRequestMethod().equals("HEAD");
        if (exchange.getRequestMethod().equals("HEAD") && body != null) {
            headers.set("Content-Length", Integer.toString(body.length));
        }
        exchange.sendResponseHeaders(status, hasBody ? body.length : -1);
        if (hasBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static String contentType(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (extension) {
            case "json": return "application/json; charset=utf-8";
            case "html": return "text/html; charset=utf-8";
            case "css": return "text/css; charset=utf-8";
            case "js": return "application/javascript; charset=utf-8";
            case "xml": return "application/xml; charset=utf-8";
            case "txt": return "text/plain; charset=utf-8";
            case "png": return "image/png";
            case "jpg":
            case "jpeg": return "image/jpeg";
            case "pdf": return "application/pdf";
            case "wav": return "audio/wav";
            case "mp3": return "audio/mpeg";
            case "ttf": return "font/ttf";
            case "zip": return "application/zip";
            default: return "application/octet-stream";
        }
    }

    /**
     * Zips every folder named "bundle" under root, each into "&lt;its parent&gt;/bundle.zip" with
     * the folder's tree under "bundle/". Entries carry the files' times, so the same folder gives
     * the same zip; the zip's Last-Modified is its newest file.
     */
    static Map<String, Resource> zipBundles(Path root) throws IOException {
        Map<String, Resource> zips = new TreeMap<>();
        List<Path> bundles;
        try (Stream<Path> walk = Files.walk(root)) {
            bundles = walk.filter(p -> Files.isDirectory(p) && p.getFileName().toString().equals("bundle"))
                    .sorted().collect(Collectors.toList());
        }
        for (Path bundle : bundles) {
            List<Path> tree;
            try (Stream<Path> walk = Files.walk(bundle)) {
                tree = walk.sorted().collect(Collectors.toList());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            Instant newest = Instant.EPOCH;
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (Path p : tree) {
                    String name = "bundle/" + bundle.relativize(p).toString().replace('\\', '/');
                    boolean directory = Files.isDirectory(p);
                    if (directory && !name.endsWith("/")) {
                        name += "/";
                    }
                    ZipEntry entry = new ZipEntry(name);
                    Instant time = Files.getLastModifiedTime(p).toInstant();
                    entry.setTime(time.toEpochMilli());
                    zip.putNextEntry(entry);
                    if (!directory) {
                        zip.write(Files.readAllBytes(p));
                        newest = time.isAfter(newest) ? time : newest;
                    }
                    zip.closeEntry();
                }
            }
            String parent = root.relativize(bundle.getParent()).toString().replace('\\', '/');
            String url = "/" + (parent.isEmpty() ? "" : parent + "/") + "bundle.zip";
            zips.put(url, new Resource(bytes.toByteArray(), "application/zip", newest));
        }
        return zips;
    }

    /**
     * The catalogs and stories feeds of the data folder, read fresh for each question. A catalog
     * is a JSON file with a "timelines" array; each entry's "feed" (relative to the catalog's URL)
     * names a stories feed, and each story's "url" (relative to the feed's URL) names its page.
     * Catalog order decides when two feeds list the same page.
     */
    static final class Search {
        private final Path root;
        private final String origin;
        /** Each listed story as [feed id, story JSON, feed URL], in catalog then feed order. */
        private final List<Object[]> listed = new ArrayList<>();
        private Instant newest = Instant.EPOCH;

        Search(Path root, String origin) throws IOException {
            this.root = root;
            this.origin = origin;
            List<Path> catalogs = new ArrayList<>();
            try (Stream<Path> walk = Files.walk(root)) {
                for (Path p : (Iterable<Path>) walk.filter(p -> p.toString().endsWith(".json")).sorted()::iterator) {
                    Object json = readJson(p);
                    if (json instanceof Map && ((Map<?, ?>) json).get("timelines") instanceof List) {
                        catalogs.add(p);
                    }
                }
            }
            for (Path catalog : catalogs) {
                URI catalogUrl = urlOf(catalog);
                touch(catalog);
                for (Object entry : (List<?>) ((Map<?, ?>) readJson(catalog)).get("timelines")) {
                    if (!(entry instanceof Map) || !(((Map<?, ?>) entry).get("feed") instanceof String)) {
                        continue;
                    }
                    Map<?, ?> feedEntry = (Map<?, ?>) entry;
                    URI feedUrl = catalogUrl.resolve((String) feedEntry.get("feed"));
                    Path feedFile = fileOf(feedUrl);
                    if (feedFile == null) {
                        continue;
                    }
                    touch(feedFile);
                    Object feed = readJson(feedFile);
                    Object stories = feed instanceof Map ? ((Map<?, ?>) feed).get("stories") : null;
                    if (stories instanceof List) {
                        for (Object story : (List<?>) stories) {
                            if (story instanceof Map) {
                                listed.add(new Object[]{String.valueOf(feedEntry.get("id")), story, feedUrl});
                            }
                        }
                    }
                }
            }
        }

        /** [edition id, story id] of the page at this path, or null when no feed lists it. */
        String[] listingOf(String path) {
            for (Object[] listing : listed) {
                Map<?, ?> story = (Map<?, ?>) listing[1];
                if (story.get("url") instanceof String) {
                    URI page = ((URI) listing[2]).resolve((String) story.get("url"));
                    if (isOurs(page) && path.equals(page.getPath())) {
                        return new String[]{(String) listing[0], String.valueOf(story.get("id"))};
                    }
                }
            }
            return null;
        }

        /**
         * The search StoriesFeed.lookUp falls back to: the story with this id, from the named
         * edition when it lists it, else from the first feed that does. No match gives an empty
         * "stories" array, which the app reads as "not found".
         */
        Resource item(String edition, String page) {
            List<Object> found = new ArrayList<>();
            for (Object[] listing : listed) {
                if (page.equals(String.valueOf(((Map<?, ?>) listing[1]).get("id")))
                        && (found.isEmpty() || edition.equals(listing[0]))) {
                    found.clear();
                    found.add(absolute(listing));
                    if (edition.equals(listing[0])) {
                        break;
                    }
                }
            }
            return feed(found);
        }

        /**
         * A "following" feed: every listed story (once) that carries the taxonomy. The filter is the
         * base64 JSON the web content keeps under "/my/&lt;taxonomy&gt;": an object whose
         * "&lt;taxonomy&gt;" array names the followed terms, or such an array itself. With no terms
         * (the app's default filter is {}) every story carrying the taxonomy matches; with terms,
         * those sharing one.
         */
        Resource following(String taxonomy, String base64Filter) {
            Set<String> followed = new LinkedHashSet<>();
            Object filter;
            try {
                filter = Json.parse(new String(Base64.getMimeDecoder().decode(base64Filter), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                filter = null;
            }
            Object terms = filter instanceof Map ? ((Map<?, ?>) filter).get(taxonomy) : filter;
            if (terms instanceof List) {
                for (Object term : (List<?>) terms) {
                    followed.add(String.valueOf(term));
                }
            }
            List<Object> found = new ArrayList<>();
            Set<String> ids = new LinkedHashSet<>();
            for (Object[] listing : listed) {
                Map<?, ?> story = (Map<?, ?>) listing[1];
                Object taxonomies = story.get("taxonomy");
                Object values = taxonomies instanceof Map ? ((Map<?, ?>) taxonomies).get(taxonomy) : null;
                if (!(values instanceof List) || ((List<?>) values).isEmpty()) {
                    continue;
                }
                boolean matches = followed.isEmpty()
                        || ((List<?>) values).stream().anyMatch(v -> followed.contains(String.valueOf(v)));
                if (matches && ids.add(String.valueOf(story.get("id")))) {
                    found.add(absolute(listing));
                }
            }
            return feed(found);
        }

        /**
         * A search result is not read beside its feed, so the story's links are made absolute
         * against the feed's URL on the asking origin.
         */
        private Map<String, Object> absolute(Object[] listing) {
            Map<String, Object> story = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) listing[1]).entrySet()) {
                story.put(String.valueOf(e.getKey()), e.getValue());
            }
            URI base = URI.create(origin).resolve(((URI) listing[2]).getRawPath());
            for (String key : new String[]{"url", "thumbnailurl", "alt_url", "alt_thumbnail_url", "pdf_url"}) {
                if (story.get(key) instanceof String) {
                    story.put(key, base.resolve((String) story.get(key)).toString());
                }
            }
            if (story.get("prefetch") instanceof List) {
                story.put("prefetch", ((List<?>) story.get("prefetch")).stream()
                        .map(u -> base.resolve(String.valueOf(u)).toString()).collect(Collectors.toList()));
            }
            return story;
        }

        private Resource feed(List<Object> stories) {
            Map<String, Object> feed = new LinkedHashMap<>();
            feed.put("stories", stories);
            feed.put("metadata", new LinkedHashMap<>());
            return new Resource(Json.write(feed).getBytes(StandardCharsets.UTF_8), contentType("x.json"), newest);
        }

        /** The data file's URL on this server, with a host that marks it as ours. */
        private URI urlOf(Path file) {
            return URI.create("https://" + OWN_HOST + "/").resolve(
                    root.relativize(file).toString().replace('\\', '/').replace(" ", "%20"));
        }

        /** The data file a URL of ours names, or null for other hosts and missing files. */
        private Path fileOf(URI url) {
            if (!isOurs(url)) {
                return null;
            }
            Path file = root.resolve(url.getPath().replaceFirst("^/+", "")).normalize();
            return file.startsWith(root) && Files.isRegularFile(file) ? file : null;
        }

        /** Relative links resolve to OWN_HOST; absolute ones may name localhost directly. */
        private static boolean isOurs(URI url) {
            String host = url.getHost();
            return host != null && (host.equals(OWN_HOST) || host.equals("localhost") || host.equals("127.0.0.1"));
        }

        private void touch(Path file) throws IOException {
            Instant time = Files.getLastModifiedTime(file).toInstant();
            newest = time.isAfter(newest) ? time : newest;
        }

        private static final String OWN_HOST = "content.invalid";

        /** A JSON file's value, or null when it does not parse. */
        private static Object readJson(Path file) throws IOException {
            try {
                return Json.parse(Files.readString(file, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }

    /**
     * Just enough JSON for the data files: objects become LinkedHashMaps (keeping the order),
     * arrays Lists, numbers Longs or Doubles. Malformed text throws IllegalArgumentException.
     */
    static final class Json {
        private final String text;
        private int at;

        private Json(String text) {
            this.text = text;
        }

        static Object parse(String text) {
            Json json = new Json(text);
            Object value = json.value();
            json.space();
            if (json.at != text.length()) {
                throw json.error("trailing text");
            }
            return value;
        }

        static String write(Object value) {
            StringBuilder out = new StringBuilder();
            write(value, out);
            return out.toString();
        }

        private static void write(Object value, StringBuilder out) {
            if (value instanceof Map) {
                out.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    out.append(first ? "" : ",");
                    first = false;
                    write(String.valueOf(e.getKey()), out);
                    out.append(':');
                    write(e.getValue(), out);
                }
                out.append('}');
            } else if (value instanceof List) {
                out.append('[');
                boolean first = true;
                for (Object item : (List<?>) value) {
                    out.append(first ? "" : ",");
                    first = false;
                    write(item, out);
                }
                out.append(']');
            } else if (value instanceof String) {
                out.append('"');
                for (char c : ((String) value).toCharArray()) {
                    switch (c) {
                        case '"': out.append("\\\""); break;
                        case '\\': out.append("\\\\"); break;
                        case '\n': out.append("\\n"); break;
                        case '\r': out.append("\\r"); break;
                        case '\t': out.append("\\t"); break;
                        default:
                            if (c < 0x20) {
                                out.append(String.format("\\u%04x", (int) c));
                            } else {
                                out.append(c);
                            }
                    }
                }
                out.append('"');
            } else {
                out.append(value); // numbers, booleans and null
            }
        }

        private Object value() {
            space();
            if (at >= text.length()) {
                throw error("unexpected end");
            }
            char c = text.charAt(at);
            switch (c) {
                case '{': return object();
                case '[': return array();
                case '"': return string();
                case 't': return literal("true", Boolean.TRUE);
                case 'f': return literal("false", Boolean.FALSE);
                case 'n': return literal("null", null);
                default: return number();
            }
        }

        private Map<String, Object> object() {
            Map<String, Object> map = new LinkedHashMap<>();
            at++;
            space();
            if (peek('}')) {
                return map;
            }
            do {
                space();
                if (!peekOnly('"')) {
                    throw error("expected a key");
                }
                String key = string();
                space();
                expect(':');
                map.put(key, value());
                space();
            } while (peek(','));
            expect('}');
            return map;
        }

        private List<Object> array() {
            List<Object> list = new ArrayList<>();
            at++;
            space();
            if (peek(']')) {
                return list;
            }
            do {
                list.add(value());
                space();
            } while (peek(','));
            expect(']');
            return list;
        }

        private String string() {
            StringBuilder out = new StringBuilder();
            at++;
            while (at < text.length()) {
                char c = text.charAt(at++);
                if (c == '"') {
                    return out.toString();
                }
                if (c != '\\') {
                    out.append(c);
                    continue;
                }
                if (at >= text.length()) {
                    break;
                }
                char e = text.charAt(at++);
                switch (e) {
                    case 'b': out.append('\b'); break;
                    case 'f': out.append('\f'); break;
                    case 'n': out.append('\n'); break;
                    case 'r': out.append('\r'); break;
                    case 't': out.append('\t'); break;
                    case 'u':
                        if (at + 4 > text.length()) {
                            throw error("bad escape");
                        }
                        out.append((char) Integer.parseInt(text.substring(at, at + 4), 16));
                        at += 4;
                        break;
                    default: out.append(e);
                }
            }
            throw error("unterminated string");
        }

        private Object number() {
            int start = at;
            while (at < text.length() && "+-0123456789.eE".indexOf(text.charAt(at)) >= 0) {
                at++;
            }
            String number = text.substring(start, at);
            try {
                if (number.matches("-?\\d+")) {
                    return Long.parseLong(number);
                }
                return Double.parseDouble(number);
            } catch (NumberFormatException e) {
                throw error("bad value");
            }
        }

        private Object literal(String word, Object value) {
            if (!text.startsWith(word, at)) {
                throw error("bad value");
            }
            at += word.length();
            return value;
        }

        private void space() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
                at++;
            }
        }

        private boolean peekOnly(char c) {
            return at < text.length() && text.charAt(at) == c;
        }

        private boolean peek(char c) {
            if (peekOnly(c)) {
                at++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!peek(c)) {
                throw error("expected '" + c + "'");
            }
        }

        private IllegalArgumentException error(String what) {
            return new IllegalArgumentException("JSON " + what + " at " + at);
        }
    }
}
