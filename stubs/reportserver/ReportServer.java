package reportserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Stand-in for the crash-report server, which can't be had here: a small HTTP server on this
 * machine's loopback address that takes the reports the app's crash reporting sends (PUT or
 * POST, with basic auth, JSON body) and stores each body as a file in a folder. The app sends to
 * it when the setting crash.report.uri (a system property) names its URL.
 */
public final class ReportServer {
    public final HttpServer server;
    public final File folder;
    public int received;

    public ReportServer(File folder) throws IOException {
        this.folder = folder;
        folder.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::receive);
        server.start();
    }

    /** The address to report to, e.g. for crash.report.uri. */
    public String uri(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void receive(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        int status;
        if (!"PUT".equals(method) && !"POST".equals(method)) {
            status = 405;
        } else if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
            status = 401;
        } else {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            synchronized (this) {
                received++;
                try (OutputStream out = new FileOutputStream(new File(folder, "report-" + received + ".json"))) {
                    body.writeTo(out);
                }
            }
            status = 201;
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    /** Runs the server until stopped: java reportserver.ReportServer FOLDER */
    public static void main(String[] args) throws IOException {
        ReportServer server = new ReportServer(new File(args.length > 0 ? args[0] : "reports"));
        System.out.println("crash reports to " + server.uri("/crash_report/acra-app") + " are stored in " + server.folder);
    }
}
