package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;

/**
 * Stand-in server for every server these parts talk to (online config, analytics, error feedback,
 * ads, videos, template diffs), on the JDK's own HTTP server. GET serves the file at that path
 * under its folder (404 where there is none); POST appends the path and the body as one line to
 * requests.log in that folder. It prints each request.
 * Start: java -cp target/classes standin.StandInServer PORT FOLDER
 */
public class StandInServer {
    public static final String LOG_NAME = "requests.log";

    private final HttpServer server;
    private final File folder;

    public StandInServer(int port, File folder) throws IOException {
        this.folder = folder.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: StandInServer PORT FOLDER");
            System.exit(2);
        }
        StandInServer server = new StandInServer(Integer.parseInt(args[0]), new File(args[1]));
        server.start();
        System.out.println("stand-in server on http://127.0.0.1:" + server.getPort() + "/ serving " + args[1]);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        System.out.println("[StandInServer] " + method + " " + exchange.getRequestURI());
        if ("POST".equals(method)) {
            String body = new String(StandInHttp.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            synchronized (this) {
                try (Writer log = new OutputStreamWriter(new FileOutputStream(new File(folder, LOG_NAME), true), StandardCharsets.UTF_8)) {
                    log.write(path + " " + body.replace('\n', ' ') + "\n");
                }
            }
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        File file = new File(folder, path).getCanonicalFile();
        if (!"GET".equals(method) || !file.getPath().startsWith(folder.getPath() + File.separator) || !file.isFile()) {
            exchange.sendResponseHeaders("GET".equals(method) ? 404 : 405, -1);
            return;
        }
        byte[] content = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }
}
