// Stand-in for the university backend (Zubron connector, optionally the MIB one): answers from JSON files in a data folder.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Small HTTP server on 127.0.0.1 that answers the app's POST requests from a data folder.
 * <ul>
 * <li>Zubron: {@code POST /<appKey>/<version>/<endpoint...>} and {@code POST /<appKey>/push/register}.
 *     {@code <endpoint>.json} is the data, sent as {@code {"response":{"data": ...}}} (push/register:
 *     {@code {"response": ...}}, default {@code {"status":"ok"}}), with an {@code x-zubron-sessionid} header.
 *     {@code app/status} answers {@code {"state":"NORMAL"}} when it has no file.</li>
 * <li>MIB ({@code mib} flavour): {@code POST /<endpoint...>}, data sent as {@code {"data": ...}}.</li>
 * <li>{@code <endpoint>.error.json} (an error object) makes the endpoint answer 500 with the error envelope;
 *     {@code <endpoint>.status} holds status codes, one per line, each used by one request (then removed).</li>
 * <li>A missing file answers 500 with the error envelope. Every request is appended to
 *     {@code requests.log} in the folder: {@code <endpoint><TAB><body>}.</li>
 * </ul>
 * Run alone: {@code java server.ZubronStandIn <port> <dataDir> [zubron|mib]}.
 */
public class ZubronStandIn {

    public static final String LOG_FILE = "requests.log";
    public static final String SESSION_HEADER = "x-zubron-sessionid";

    private final int port;
    private final Path dataDir;
    private final boolean mib;
    private final String sessionId = UUID.randomUUID().toString();
    private HttpServer server;

    /** Zubron stand-in on [port] (0 = any free port) serving [dataDir]. */
    public ZubronStandIn(int port, Path dataDir) {
        this(port, dataDir, false);
    }

    /** Stand-in on [port] (0 = any free port) serving [dataDir]; [mib] selects the MIB routes and envelope. */
    public ZubronStandIn(int port, Path dataDir, boolean mib) {
        this.port = port;
        this.dataDir = dataDir;
        this.mib = mib;
    }

    /** Starts listening on 127.0.0.1; returns this. */
    public synchronized ZubronStandIn start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    /** Stops the server. */
    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The port it listens on (the chosen one when started with 0). */
    public int getPort() {
        return server != null ? server.getAddress().getPort() : port;
    }

    /** Base URL the app's settings point at: http://127.0.0.1:<port>/ */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The file the request bodies are appended to. */
    public Path getLogFile() {
        return dataDir.resolve(LOG_FILE);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "{}");
                return;
            }
            String body = read(exchange.getRequestBody());
            String endpoint = endpoint(exchange.getRequestURI().getPath());
            log(endpoint, body);
            answer(exchange, endpoint);
        } catch (Exception e) {
            send(exchange, 500, "");
        } finally {
            exchange.close();
        }
    }

    /** Endpoint of a request path: without appKey and version (Zubron), or the whole path (MIB). */
    private String endpoint(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) if (!part.isEmpty()) parts.add(part);
        if (mib) return String.join("/", parts);
        if (parts.size() >= 3 && parts.get(1).equals("push") && parts.get(2).equals("register")) return "push/register";
        return parts.size() > 2 ? String.join("/", parts.subList(2, parts.size())) : "";
    }

    private void answer(HttpExchange exchange, String endpoint) throws IOException {
        Path data = dataDir.resolve(endpoint + ".json").normalize();
        Path error = dataDir.resolve(endpoint + ".error.json").normalize();
        if (!data.startsWith(dataDir.normalize())) {
            send(exchange, 500, errorEnvelope("{\"code\":\"404\",\"message\":\"Unknown endpoint\"}"));
            return;
        }
        Integer status = nextStatus(dataDir.resolve(endpoint + ".status"));
        if (status != null && (status < 200 || status > 299)) {
            send(exchange, status, Files.exists(error) ? errorEnvelope(text(error)) : "");
        } else if (Files.exists(error)) {
            send(exchange, 500, errorEnvelope(text(error)));
        } else if (Files.exists(data)) {
            send(exchange, 200, dataEnvelope(endpoint, text(data)));
        } else if (!mib && endpoint.equals("app/status")) {
            send(exchange, 200, dataEnvelope(endpoint, "{\"state\":\"NORMAL\"}"));
        } else if (!mib && endpoint.equals("push/register")) {
            send(exchange, 200, dataEnvelope(endpoint, "{\"status\":\"ok\"}"));
        } else {
            String message = "No data for '" + endpoint.replace("\"", "") + "'";
            send(exchange, 500, mib
                ? "{\"timestamp\":\"" + java.time.Instant.now() + "\",\"message\":\"" + message + "\",\"details\":\"" + LOG_FILE + "\"}"
                : errorEnvelope("{\"code\":\"404\",\"message\":\"" + message + "\"}"));
        }
    }

    private String dataEnvelope(String endpoint, String data) {
        if (mib) return "{\"data\":" + data + "}";
        if (endpoint.equals("push/register")) return "{\"response\":" + data + "}";
        return "{\"response\":{\"data\":" + data + "}}";
    }

    private String errorEnvelope(String error) {
        return mib ? error : "{\"response\":{\"error\":" + error + "}}";
    }

    /** Takes the first code of a status file and writes back the rest (the file goes when empty). */
    private synchronized Integer nextStatus(Path file) throws IOException {
        if (!Files.exists(file)) return null;
        List<String> lines = new ArrayList<>(Arrays.asList(text(file).trim().split("\\s+")));
        String first = lines.remove(0);
        if (lines.isEmpty()) Files.delete(file);
        else Files.write(file, String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
        return first.isEmpty() ? null : Integer.valueOf(first);
    }

    private synchronized void log(String endpoint, String body) throws IOException {
        Files.createDirectories(dataDir);
        String line = endpoint + "\t" + body.replace("\n", " ") + "\n";
        Files.write(getLogFile(), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (!mib) exchange.getResponseHeaders().set(SESSION_HEADER, sessionId);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String text(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    /** {@code <port> <dataDir> [zubron|mib]}: serves until the process ends. */
    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: ZubronStandIn <port> <dataDir> [zubron|mib]");
            System.exit(2);
        }
        boolean mib = args.length > 2 && args[2].equalsIgnoreCase("mib");
        ZubronStandIn standIn = new ZubronStandIn(Integer.parseInt(args[0]), Paths.get(args[1]).toAbsolutePath(), mib).start();
        System.out.println("Stand-in " + (mib ? "MIB" : "Zubron") + " server on " + standIn.getBaseUrl() + " serving " + args[1]);
        Runtime.getRuntime().addShutdownHook(new Thread(standIn::stop));
    }
}
