/*
 * Stand-in for the app's content server (the theme, music and community-video catalogues and their
 * files; the real server is not part of this project). A small HTTP server on 127.0.0.1 over a data
 * folder: every JSON answer is built from the folder (lists from its entries, sizes from the files,
 * URLs from the server's own address, one category chosen by the posted form field id=<n>), with the
 * field names the app's parsers read, and the files are served honouring "Range: bytes=N-".
 *
 * Data folder (ids and names come from folder names "<id>_<name>"; stubs/content-data ships one):
 *   themes/<id>_<category>/<id>_<theme>/  a .png thumbnail, a .mp3 song, the bundle (any other file)
 *       and theme.properties: the JSON fields no file gives (GameobjectName, NoOfImages, ...), copied
 *       as they are, and trending=true for a theme listed among the trending ones
 *   music/<id>_<category>/<song>.mp3
 *   community/<id>_<name>/  a .mp4 video, a .png thumbnail and video.properties (noOfLikes)
 *
 * Use: String url = new ContentServer(dir).start(); AppConfig.setBaseUrl(url); ... stop().
 * Standalone: java -cp <build classpath> stubs.content.ContentServer [data folder] prints the URL.
 */
package stubs.content;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContentServer {
    /** The data folder that ships with the stand-in (relative to the project folder). */
    public static final File DEFAULT_DATA = new File("stubs/content-data");
    private static final String BASE_PATH = "/api/";

    /** Every request served, as "METHOD path[ Range: ...][ body]", oldest first. */
    public final List<String> requests = new ArrayList<>();
    private final File root;
    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;

    public ContentServer(File root) {
        this.root = root;
    }

    /** Starts the server on a free port of 127.0.0.1 and returns its base URL (ends with "/"). */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "content-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String range = exchange.getRequestHeaders().getFirst("Range");
        synchronized (requests) {
            requests.add(exchange.getRequestMethod() + " " + path + (range == null ? "" : " Range: " + range)
                    + (body.isEmpty() ? "" : " " + body));
        }
        try {
            String name = path.startsWith(BASE_PATH) ? path.substring(BASE_PATH.length()) : null;
            if (name != null && name.startsWith("files/")) {
                sendFile(exchange, new File(root, name.substring("files/".length())), range);
                return;
            }
            String json = name == null ? null : answer(name, formId(body));
            if (json != null) {
                send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The JSON answer of one endpoint (the names AppConfig derives from the base URL), or null. */
    private String answer(String endpoint, int id) throws Exception {
        JSONObject answer = new JSONObject();
        JSONArray data = new JSONArray();
        switch (endpoint) {
            case "": // the base URL itself (Launcher's request)
                return answer.put("status", "ok").toString();
            case "getAllCategoryOfFullScreenTheme":
                JSONArray trending = new JSONArray();
                for (File category : entries(new File(root, "themes"))) {
                    data.put(new JSONObject().put("Id", idOf(category)).put("Cat_Name", nameOf(category)));
                    for (File theme : entries(category)) {
                        if (Boolean.parseBoolean(properties(theme, "theme.properties").getProperty("trending"))) {
                            trending.put(theme(theme));
                        }
                    }
                }
                return answer.put("data", data).put("newTheme", trending).toString();
            case "GetAllFullScreenTheme":
                for (File theme : entries(category(new File(root, "themes"), id))) {
                    data.put(theme(theme));
                }
                break;
            case "GetAllSoundCategory":
                for (File category : entries(new File(root, "music"))) {
                    data.put(new JSONObject().put("Sound_Category_Id", idOf(category)).put("Category_Name", nameOf(category)));
                }
                break;
            case "GetSoundByCategory":
                for (File song : files(category(new File(root, "music"), id))) {
                    if (song.getName().endsWith(".mp3")) {
                        data.put(new JSONObject().put("Sound_full_url", url(song)).put("Sound_Name", baseName(song))
                                .put("Sound_Size", String.valueOf(song.length())));
                    }
                }
                break;
            case "GetAllCommunityVideo":
                for (File video : entries(new File(root, "community"))) {
                    File file = file(video, "mp4");
                    data.put(new JSONObject().put("video_id", idOf(video)).put("episodeName", nameOf(video))
                            .put("videoUrl", url(file)).put("videoSize", String.valueOf(file.length()))
                            .put("thumbUrl", url(file(video, "png")))
                            .put("noOfLikes", properties(video, "video.properties").getProperty("noOfLikes", "0")));
                }
                break;
            default:
                return null;
        }
        return answer.put("data", data).toString();
    }

    /** One theme as the theme parsers read it: files give URLs, names and sizes, theme.properties the rest. */
    private JSONObject theme(File dir) throws Exception {
        File song = file(dir, "mp3");
        File thumb = file(dir, "png");
        File bundle = file(dir, null);
        JSONObject theme = new JSONObject().put("Id", idOf(dir)).put("Theme_Name", nameOf(dir))
                .put("Thumnail_Big", url(thumb)).put("Thumnail_Small", url(thumb))
                .put("SoundFile", url(song)).put("SoundName", baseName(song)).put("sound_size", song.length())
                .put("Theme_Bundle", url(bundle)).put("bundle_size", bundle.length());
        Properties properties = properties(dir, "theme.properties");
        for (String key : properties.stringPropertyNames()) {
            if (!key.equals("trending")) {
                theme.put(key, properties.getProperty(key));
            }
        }
        return theme;
    }

    /** Sends a file, or its rest from byte N with 206 when the request asks for "bytes=N-". */
    private void sendFile(HttpExchange exchange, File file, String range) throws IOException {
        if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long length = file.length();
        long start = range == null ? 0 : Long.parseLong(range.substring(range.indexOf('=') + 1, range.indexOf('-')).trim());
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (start >= length && range != null) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
            exchange.sendResponseHeaders(416, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", mimeType(file));
        if (range != null) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
        }
        exchange.sendResponseHeaders(range == null ? 200 : 206, length == 0 ? -1 : length - start);
        try (InputStream in = new FileInputStream(file); OutputStream out = exchange.getResponseBody()) {
            in.skip(start);
            in.transferTo(out);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The id of a form body such as "id=3", or -1. */
    private static int formId(String body) {
        for (String field : body.split("&")) {
            if (field.startsWith("id=")) {
                return Integer.parseInt(field.substring(3).trim());
            }
        }
        return -1;
    }

    /** The sub-folders named "<id>_<name>", by id (none for a missing folder). */
    private static List<File> entries(File dir) {
        List<File> entries = new ArrayList<>();
        File[] files = dir == null ? null : dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory() && file.getName().matches("\\d+_.+")) {
                entries.add(file);
            }
        }
        entries.sort(Comparator.comparingInt(ContentServer::idOf));
        return entries;
    }

    /** The plain files of a folder, by name (none for a missing folder). */
    private static List<File> files(File dir) {
        List<File> files = new ArrayList<>();
        File[] all = dir == null ? null : dir.listFiles();
        for (File file : all == null ? new File[0] : all) {
            if (file.isFile()) {
                files.add(file);
            }
        }
        files.sort(Comparator.comparing(File::getName));
        return files;
    }

    /** The category folder with this id, or null. */
    private static File category(File dir, int id) {
        for (File category : entries(dir)) {
            if (idOf(category) == id) {
                return category;
            }
        }
        return null;
    }

    /** The first file with this extension; with null, the first that is no png, mp3, mp4 or properties. */
    private static File file(File dir, String extension) {
        for (File file : files(dir)) {
            String name = file.getName();
            String ext = name.substring(name.lastIndexOf('.') + 1);
            if (extension == null ? !Arrays.asList("png", "mp3", "mp4", "properties").contains(ext) : ext.equals(extension)) {
                return file;
            }
        }
        throw new IllegalStateException("no " + (extension == null ? "bundle" : extension) + " file in " + dir);
    }

    private static Properties properties(File dir, String name) throws IOException {
        Properties properties = new Properties();
        File file = new File(dir, name);
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            }
        }
        return properties;
    }

    private static int idOf(File file) {
        return Integer.parseInt(file.getName().substring(0, file.getName().indexOf('_')));
    }

    private static String nameOf(File file) {
        return file.getName().substring(file.getName().indexOf('_') + 1);
    }

    private static String baseName(File file) {
        String name = file.getName();
        return name.substring(0, name.lastIndexOf('.'));
    }

    /** The file's URL on this server: base URL + "files/" + its path in the data folder, encoded. */
    private String url(File file) {
        StringBuilder url = new StringBuilder(baseUrl).append("files");
        for (java.nio.file.Path part : root.toPath().relativize(file.toPath())) {
            url.append('/').append(URLEncoder.encode(part.toString(), StandardCharsets.UTF_8).replace("+", "%20"));
        }
        return url.toString();
    }

    private static String mimeType(File file) {
        String name = file.getName();
        return name.endsWith(".png") ? "image/png" : name.endsWith(".mp3") ? "audio/mpeg"
                : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    }

    public static void main(String[] args) throws IOException {
        ContentServer server = new ContentServer(args.length > 0 ? new File(args[0]) : DEFAULT_DATA);
        System.out.println(server.start());
    }
}
