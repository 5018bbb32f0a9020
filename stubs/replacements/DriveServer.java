/*
 * Answers Drive requests from per-account folders on disk. handle checks the bearer token and
 * turns its account part into a folder name, with characters other than word characters, @, . and
 * - replaced by _. It then picks the operation from the path, the query and the method, where
 * X-HTTP-Method-Override wins over the request method. A resumable create or update first opens a
 * session in uploads and returns its Location; PUTs to that address add bytes until the declared
 * total is reached, and only then does store write the file. store and read are static
 * synchronized, so every account's reads and writes are serialized on the class.
 */
package replacements;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Not part of the app: a small working replacement for the Google Drive v3 REST server
 * (https://www.googleapis.com/drive/v3 and /upload/drive/v3), which tests and runs can't reach.
 * It serves the calls the app makes through google-api-services-drive: files.list with a q of
 * {@code name = '…'}, {@code mimeType = '…'}, {@code trashed = false} and {@code '<id>' in parents}
 * joined by "and"; files.create of a folder (metadata only) and of a file with content; files.update
 * with content (both as resumable uploads); files.get with alt=media (a Range is honoured).
 * Each account's files live on disk in {@code <folder>/<account>/}: {@code <id>.json} holds the File
 * resource and {@code <id>} the content. A request must carry "Authorization: Bearer
 * stand-in-token:<account>", the token the sign-in stand-in issues; one carrying only an API key
 * (?key=…) is refused with 403, one without a valid token with 401.
 */
public final class DriveServer implements HttpHandler {
    public static final String HOST = "www.googleapis.com";
    private static final JsonFactory JSON = JacksonFactory.getDefaultInstance();
    private static final Pattern TERM = Pattern.compile("\\s*(?:(name|mimeType)\\s*=\\s*'((?:[^'\\\\]|\\\\.)*)'"
            + "|trashed\\s*=\\s*(true|false)|'((?:[^'\\\\]|\\\\.)*)'\\s+in\\s+parents)\\s*(?:and\\b|$)");

    private final java.io.File folder;
    /** Resumable upload sessions by upload_id: the account, the File metadata (with the id when updating) and the bytes so far. */
    private final Map<String, Object[]> uploads = new ConcurrentHashMap<>();

    private DriveServer(java.io.File folder) {
        this.folder = folder;
    }

    /** Serves www.googleapis.com from the folder on the shared HTTPS listener. */
    public static DriveServer start(java.io.File folder) throws IOException {
        DriveServer server = new DriveServer(folder);
        HttpsHost.serve(HOST, server);
        return server;
    }

    public static void stop() {
        HttpsHost.remove(HOST);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String prefix = "Bearer " + GoogleAuthUtil.TOKEN_PREFIX;
            if (auth == null && query.containsKey("key")) {
                error(exchange, 403, "An API key gives no access to a user's files: sign in");
                return;
            }
            if (auth == null || !auth.startsWith(prefix) || auth.length() == prefix.length()) {
                error(exchange, 401, "Invalid Credentials");
                return;
            }
            java.io.File account = new java.io.File(folder, auth.substring(prefix.length()).replaceAll("[^\\w@.-]", "_"));
            account.mkdirs();
            String method = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            method = method != null ? method : exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String id = path.replaceFirst("^/(upload/)?drive/v3/files/?", "");
            if (path.equals(id) || id.contains("/")) {
                error(exchange, 404, "Not Found");
            } else if (path.startsWith("/upload/") && query.containsKey("upload_id") && method.equals("PUT")) {
                uploadContent(exchange, account, query.get("upload_id"));
            } else if (path.startsWith("/upload/") && "resumable".equals(query.get("uploadType"))
                    && (id.isEmpty() ? method.equals("POST") : method.equals("PATCH"))) {
                String body = body(exchange);
                File metadata = body.isEmpty() ? new File() : JSON.fromString(body, File.class);
                if (!id.isEmpty() && read(account, id) == null) {
                    error(exchange, 404, "File not found: " + id);
                    return;
                }
                String type = exchange.getRequestHeaders().getFirst("X-Upload-Content-Type");
                if (metadata.getMimeType() == null && id.isEmpty())
                    metadata.setMimeType(type != null ? type : "application/octet-stream");
                String upload = UUID.randomUUID().toString();
                uploads.put(upload, new Object[]{account, metadata.setId(id.isEmpty() ? null : id), new ByteArrayOutputStream()});
                exchange.getResponseHeaders().set("Location", "https://" + HOST + "/upload/drive/v3/files"
                        + (id.isEmpty() ? "" : "/" + id) + "?uploadType=resumable&upload_id=" + upload);
                exchange.sendResponseHeaders(200, -1);
            } else if (id.isEmpty() && method.equals("GET")) {
                List<File> files = new ArrayList<>();
                for (java.io.File stored : account.listFiles((dir, name) -> name.endsWith(".json"))) {
                    File file = read(account, stored.getName().replace(".json", ""));
                    if (matches(file, query.getOrDefault("q", "")))
                        files.add(file);
                }
                // Every match comes back in one FileList, oldest first and then by id, with no
                // nextPageToken; pageSize, orderBy and fields are ignored, unlike Drive, which
                // pages and trims its results.
                files.sort(Comparator.comparing((File file) -> file.getCreatedTime().getValue()).thenComparing(File::getId));
                json(exchange, 200, new FileList().setFiles(files));
            } else if (id.isEmpty() && method.equals("POST")) {
                File file = JSON.fromString(body(exchange), File.class);
                // Any id in the body is dropped and a new one is made, where Drive accepts an id
                // the client generated.
                json(exchange, 200, store(account, file.setId(null), null));
            } else if (!id.isEmpty() && method.equals("GET") && "media".equals(query.get("alt"))) {
                download(exchange, account, id);
            } else {
                error(exchange, 400, "Not served by this replacement: " + method + " " + path);
            }
        } catch (IllegalArgumentException e) {
            error(exchange, 400, e.getMessage());
        } catch (RuntimeException e) {
            error(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** True when the file meets every term of the files.list query. */
    static boolean matches(File file, String q) {
        Matcher term = TERM.matcher(q);
        int at = 0;
        while (at < q.length()) {
            if (!term.find(at) || term.start() != at)
                throw new IllegalArgumentException("Invalid Value: q " + q);
            at = term.end();
            boolean met;
            if (term.group(1) != null)
                met = unescape(term.group(2)).equals(term.group(1).equals("name") ? file.getName() : file.getMimeType());
            else if (term.group(3) != null)
                met = Boolean.parseBoolean(term.group(3)) == Boolean.TRUE.equals(file.getTrashed());
            else
                met = file.getParents() != null && file.getParents().contains(unescape(term.group(4)));
            if (!met)
                return false;
        }
        return true;
    }

    private static String unescape(String value) {
        return value.replaceAll("\\\\(.)", "$1");
    }

    /** One PUT of a resumable session: its bytes, "bytes first-last/total" or "bytes *&#47;total". */
    private void uploadContent(HttpExchange exchange, java.io.File account, String uploadId) throws IOException {
        Object[] upload = uploads.get(uploadId);
        if (upload == null || !upload[0].equals(account)) {
            error(exchange, 404, "No such upload session");
            return;
        }
        ByteArrayOutputStream content = (ByteArrayOutputStream) upload[2];
        try (InputStream in = in(exchange)) {
            in.transferTo(content);
        }
        String range = exchange.getRequestHeaders().getFirst("Content-Range");
        String total = range == null ? "*" : range.substring(range.indexOf('/') + 1);
        if (!total.equals("*") && content.size() < Long.parseLong(total)) {
            exchange.getResponseHeaders().set("Range", "bytes=0-" + (content.size() - 1));
            exchange.sendResponseHeaders(308, -1);
            return;
        }
        uploads.remove(uploadId);
        File metadata = (File) upload[1];
        File file = metadata.getId() == null ? metadata : read(account, metadata.getId());
        if (metadata.getId() != null) {
            if (metadata.getName() != null)
                file.setName(metadata.getName());
            if (metadata.getDescription() != null)
                file.setDescription(metadata.getDescription());
        }
        json(exchange, 200, store(account, file, content.toByteArray()));
    }

    private void download(HttpExchange exchange, java.io.File account, String id) throws IOException {
        File file = read(account, id);
        if (file == null || file.getSize() == null) {
            error(exchange, 404, "File not found: " + id);
            return;
        }
        byte[] content = Files.readAllBytes(new java.io.File(account, id).toPath());
        int first = 0, last = content.length - 1, status = 200;
        Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
        if (range.matches() && content.length > 0) {
            // A start past the end is clamped to the last byte and still answered with 206, where
            // an HTTP server answers an unsatisfiable range with 416.
            first = (int) Math.min(Long.parseLong(range.group(1)), last);
            last = range.group(2).isEmpty() ? last : (int) Math.min(Long.parseLong(range.group(2)), last);
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + content.length);
        }
        exchange.getResponseHeaders().set("Content-Type", file.getMimeType());
        exchange.sendResponseHeaders(status, content.length == 0 ? -1 : last - first + 1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content, first, content.length == 0 ? 0 : last - first + 1);
        }
    }

    /** Writes the file (a new id when it has none; the content when given) and returns its resource. */
    private static synchronized File store(java.io.File account, File file, byte[] content) throws IOException {
        DateTime now = new DateTime(System.currentTimeMillis());
        if (file.getId() == null) {
            file.setId(UUID.randomUUID().toString().replace("-", "")).setCreatedTime(now).setTrashed(false);
            if (file.getParents() == null || file.getParents().isEmpty())
                file.setParents(Collections.singletonList("root"));
        }
        if (content != null) {
            Files.write(new java.io.File(account, file.getId()).toPath(), content);
            file.setSize((long) content.length);
        }
        file.setModifiedTime(now).setKind("drive#file");
        Files.write(new java.io.File(account, file.getId() + ".json").toPath(), JSON.toByteArray(file));
        return file;
    }

    private static synchronized File read(java.io.File account, String id) throws IOException {
        java.io.File stored = new java.io.File(account, id + ".json");
        if (id.isEmpty() || !stored.isFile())
            return null;
        return JSON.fromString(new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8), File.class);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                query.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8),
                        equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        return query;
    }

    /** The request body, gunzipped when the client compressed it. */
    private static InputStream in(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        return "gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding")) ? new GZIPInputStream(in) : in;
    }

    private static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = in(exchange)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void json(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = JSON.toByteArray(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void error(HttpExchange exchange, int status, String message) throws IOException {
        Map<String, Object> error = new HashMap<>();
        error.put("code", status);
        error.put("message", message);
        json(exchange, status, Collections.singletonMap("error", error));
    }
}
