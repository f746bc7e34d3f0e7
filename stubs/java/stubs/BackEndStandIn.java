// Stand-in for the device back end (a server that commands devices); see the class comment.
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the device back end (a server that commands devices), on localhost at the port of
 * R.string.box_services_url. Under /box/ it hands out access tokens at handshake and refuses other
 * calls without one (401); update/ota offers the newest .zip of its folder, described by its
 * download URL, MD5 and build time (post-timestamp of META-INF/com/android/metadata, else the
 * file's time); /files/ serves those files with their length. Other box calls are recorded and
 * answered with an empty envelope; /services/ calls, those of the Volley client, with status 1.
 */
public class BackEndStandIn {
    private final HttpServer server;
    private final File folder;
    private final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());
    private final Gson gson = new Gson();
    public final Map<String, String> received = Collections.synchronizedMap(new HashMap<String, String>());

    public BackEndStandIn(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/box/", this::box);
        server.createContext("/files/", this::file);
        server.createContext("/services/", this::services);
    }

    public BackEndStandIn start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void box(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/box/".length());
        received.put(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Map<String, Object> envelope = new HashMap<>();
        if (path.equals("handshake")) {
            if (exchange.getRequestHeaders().getFirst("device-serial-number") == null
                    || exchange.getRequestHeaders().getFirst("device-mac-address") == null) {
                envelope.put("error", error("400", "Device identity missing"));
                send(exchange, 400, envelope);
                return;
            }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            Map<String, Object> data = new HashMap<>();
            data.put("accessToken", token);
            data.put("refreshToken", UUID.randomUUID().toString());
            envelope.put("data", data);
        } else if (!tokens.contains(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).replace("Bearer ", ""))) {
            envelope.put("error", error("401", "Unauthorized"));
            send(exchange, 401, envelope);
            return;
        } else if (path.equals("update/ota")) {
            Map<String, Object> data = new HashMap<>();
            File rom = newestRom();
            if (rom != null) {
                data.put("rom", describe(rom, exchange));
            }
            envelope.put("data", data);
        }
        send(exchange, 200, envelope);
    }

    private void services(HttpExchange exchange) throws IOException {
        received.put(exchange.getRequestURI().getPath(), new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        send(exchange, 200, Collections.singletonMap("status", 1));
    }

    private void file(HttpExchange exchange) throws IOException {
        File file = new File(folder, exchange.getRequestURI().getPath().substring("/files/".length()));
        if (!file.isFile()) {
            send(exchange, 404, Collections.singletonMap("error", error("404", "Not found")));
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        try (InputStream in = new FileInputStream(file); OutputStream out = exchange.getResponseBody()) {
            in.transferTo(out);
        }
    }

    private File newestRom() throws IOException {
        File newest = null;
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".zip"));
        for (File file : files == null ? new File[0] : files) {
            if (newest == null || buildTime(file) > buildTime(newest)) {
                newest = file;
            }
        }
        return newest;
    }

    private Map<String, Object> describe(File rom, HttpExchange exchange) throws IOException {
        Map<String, Object> descriptor = new HashMap<>();
        descriptor.put("path", "http://localhost:" + exchange.getLocalAddress().getPort() + "/files/" + rom.getName());
        try (InputStream in = new FileInputStream(rom)) {
            descriptor.put("md5", DigestUtils.md5Hex(in));
        }
        descriptor.put("version", buildTime(rom));
        return descriptor;
    }

    private static long buildTime(File rom) throws IOException {
        try (ZipFile zip = new ZipFile(rom)) {
            ZipEntry metadata = zip.getEntry("META-INF/com/android/metadata");
            if (metadata != null) {
                Properties properties = new Properties();
                properties.load(zip.getInputStream(metadata));
                String timestamp = properties.getProperty("post-timestamp");
                if (timestamp != null) {
                    return Long.parseLong(timestamp.trim());
                }
            }
        }
        return rom.lastModified() / 1000;
    }

    private static Map<String, String> error(String status, String title) {
        Map<String, String> error = new HashMap<>();
        error.put("status", status);
        error.put("title", title);
        return error;
    }

    private void send(HttpExchange exchange, int code, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
