/*
 * Stand-in for the download servers the code reaches (celestrak element lists, the NASA shuttle
 * page, the cloud image, the Minor Planet Center's element lists), which cannot be reached here.
 * It is a small HTTP proxy on 127.0.0.1: a program started with
 *   -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT
 * sends it every http request, and it answers each GET with the file in the data folder named
 * after the last part of the URL's path, or 404 when there is none.
 *
 * Run from the repository root: java stubs/DataServer.java PORT [data folder, default stubs/data]
 */

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class DataServer {

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data").toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path file = data.resolve(path.substring(path.lastIndexOf('/') + 1)).normalize();
            byte[] body = "Not found\n".getBytes();
            int status = 404;
            if (exchange.getRequestMethod().equals("GET") && !file.equals(data) && file.startsWith(data) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
                status = 200;
            }
            System.out.println(status + " " + exchange.getRequestURI());
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("DataServer on 127.0.0.1:" + port + " serving " + data);
    }
}
