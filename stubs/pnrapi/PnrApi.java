/*
 * Stand-in for the PNR web API, which can't be reached here. It answers
 * GET /pnr_status/pnr/<PNR>/apikey/<key>/ (also in proxy form, with an absolute URL) from a file of
 * bookings, read anew on each request, in the JSON shape that PNR_DataParserNew reads. A PNR that
 * the file doesn't hold gets the same shape with empty values.
 *
 * Start: java stubs/pnrapi/PnrApi.java [port] [bookings file], by default 8080 and
 * stubs/pnrapi/bookings.txt; then run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 */
package pnrapi;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class PnrApi {
    static final String EMPTY = "{\"pnr\":\"\",\"train_name\":\"\",\"train_num\":\"\",\"doj\":\"\",\"class\":\"\","
            + "\"chart_prepared\":\"\",\"total_passengers\":\"\",\"passengers\":[],"
            + "\"boarding_point\":{\"code\":\"\",\"name\":\"\"},\"to_station\":{\"code\":\"\",\"name\":\"\"},"
            + "\"from_station\":{\"code\":\"\",\"name\":\"\"},\"reservation_upto\":{\"code\":\"\",\"name\":\"\"}}";

    /** Serves the bookings on 127.0.0.1; port 0 takes a free one (see getAddress()). */
    public static HttpServer start(int port, Path bookings) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/pnr_status/pnr/", exchange -> {
            // path: /pnr_status/pnr/<PNR>/apikey/<key>/
            String[] parts = exchange.getRequestURI().getPath().split("/");
            String answer = parts.length > 3 ? find(bookings, parts[3]) : null;
            byte[] body = (answer == null ? EMPTY : answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /** Each booking is one line: the PNR, a space, and its answer; lines starting with # are notes. */
    public static String find(Path bookings, String pnr) throws IOException {
        for (String line : Files.readAllLines(bookings, StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && line.startsWith(pnr + " ")) {
                return line.substring(pnr.length() + 1).trim();
            }
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path bookings = Paths.get(args.length > 1 ? args[1] : "stubs/pnrapi/bookings.txt");
        HttpServer server = start(port, bookings);
        System.out.println("PNR web API stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }
}
