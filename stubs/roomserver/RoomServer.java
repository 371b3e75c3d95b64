// Stand-in for the room server's api/CheckURL.php, which this machine can't reach: a small local
// HTTPS server. A POST with the form parameter "url" is answered with the room's title when the
// address is in the rooms file (lines "address<TAB>title"), else with NO.
// By hand: java -cp target/classes roomserver.RoomServer [port] (after a build; see README.md).
package roomserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class RoomServer {
    public static final String KEYSTORE = "target/roomserver.p12";
    public static final String PASSWORD = "changeit";
    public static final String ROOMS = "stubs/roomserver/rooms.txt";

    public final Map<String, String> rooms = new HashMap<>();
    public final HttpsServer server;

    public RoomServer(int port) throws Exception {
        for (String line : Files.readAllLines(Paths.get(ROOMS), StandardCharsets.UTF_8)) {
            String[] room = line.split("\t", 2);
            if (room.length == 2 && !line.startsWith("#")) rooms.put(room[0], room[1]);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keys, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/api/CheckURL.php", this::check);
        server.start();
    }

    public void check(HttpExchange exchange) throws IOException {
        String answer = "NO";
        int status = 200;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            answer = "POST only";
        } else {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] field = pair.split("=", 2);
                if (field.length == 2 && URLDecoder.decode(field[0], StandardCharsets.UTF_8).equals("url")) {
                    answer = rooms.getOrDefault(URLDecoder.decode(field[1], StandardCharsets.UTF_8), "NO");
                }
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        new RoomServer(args.length > 0 ? Integer.parseInt(args[0]) : 443);
    }
}
