// Stand-in for the key server, the lyrics site and the track search API, at localhost:18089 (their hosts' HTTP proxy).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Answers only the paths its handler knows, from files under stubs/server. Search results carry
 * just five fields, far fewer than the real SoundCloud API returns, and every artwork URL returns
 * the same image.
 */
public class StandInServer {
    public static final String KEY = UUID.randomUUID().toString();
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("localhost", 18089), 0);
            server.createContext("/", StandInServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath(), query = exchange.getRequestURI().getRawQuery() + "&";
        Path lyrics = Path.of("stubs/server" + path.replace(".html", ".txt"));
        String body = null;
        if (path.equals("/key")) {
            body = "[{\"api_key\":\"" + KEY + "\"}]";
        } else if (path.startsWith("/lyrics/") && Files.isRegularFile(lyrics)) {
            // A song's file: the artist's name, then the lyrics.
            List<String> lines = Files.readAllLines(lyrics);
            body = "<html><body><div class=\"col-xs-12 col-lg-8 text-center\">"
                    + "<div class=\"lyricsh\"><h2><b>" + lines.get(0) + " Lyrics</b></h2></div>"
                    + "<div class=\"ringtone\">Ringtone</div>"
                    + "<div>" + String.join("<br>\n", lines.subList(1, lines.size())) + "</div>"
                    + "<div class=\"noprint\">Corrections</div></div></body></html>";
        } else if (path.equals("/tracks") && query.contains("client_id=" + KEY + "&")) {
            // Catalogue lines: title, artist, duration in ms and size in bytes.
            String words = URLDecoder.decode(query.replaceAll("^(.*&)?q=([^&]*)&.*$", "$2"), "UTF-8").toLowerCase();
            List<String> catalogue = Files.readAllLines(Path.of("stubs/server/tracks.tsv"));
            body = "";
            for (int i = 0; i < catalogue.size(); i++) {
                String[] track = catalogue.get(i).split("\t");
                if ((track[0] + "\t" + track[1]).toLowerCase().contains(words)) {
                    body += String.format(",{\"title\":\"%s\",\"duration\":%s,\"original_content_size\":%s,\"artwork_url\":"
                            + "\"http://api.soundcloud.com/artwork/%d.png\",\"stream_url\":\"http://api.soundcloud.com/tracks/%d/stream\"}",
                            track[0], track[2], track[3], i, i);
                }
            }
            body = "[" + body.replaceFirst("^,", "") + "]";
        }
        byte[] bytes = path.startsWith("/artwork/") ? Files.readAllBytes(Path.of("stubs/server/artwork.png"))
                : body != null ? body.getBytes("UTF-8") : new byte[0];
        exchange.sendResponseHeaders(bytes.length > 0 ? 200 : path.equals("/tracks") ? 401 : 404, bytes.length > 0 ? bytes.length : -1);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
