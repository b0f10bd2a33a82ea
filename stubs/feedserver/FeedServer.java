// Stand-in for the app's feed server (the TDMF JSON feeds, the DIVA settings and data, images):
// serves the files of one folder over HTTP on this machine (localhost), with the JDK's own server.
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FeedServer implements HttpHandler {

    /** the port the app's configuration URL names */
    public static final int PORT = 8089;

    private final File folder;
    private final HttpServer server;

    public FeedServer(File folder, int port) throws IOException {
        this.folder = folder.getCanonicalFile();
        this.server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        this.server.createContext("/", this);
        this.server.start();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
        File file = new File(folder, path).getCanonicalFile();
        byte[] body;
        int status = 200;
        if (file.isFile() && file.getPath().startsWith(folder.getPath())) {
            body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        } else {
            status = 404;
            body = ("not found: " + path).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String contentType(String name) {
        if (name.endsWith(".json"))
            return "application/json; charset=utf-8";
        if (name.endsWith(".xml") || name.endsWith(".har"))
            return "application/xml; charset=utf-8";
        if (name.endsWith(".html"))
            return "text/html; charset=utf-8";
        if (name.endsWith(".png"))
            return "image/png";
        if (name.endsWith(".jpg"))
            return "image/jpeg";
        if (name.endsWith(".mp4"))
            return "video/mp4";
        return "text/plain; charset=utf-8";
    }
}
