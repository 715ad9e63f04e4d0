/*
 * Stand-in for the ad network's server, which is not reachable here: a small HTTP server on a
 * loopback port. GET /ads answers an ad unit's ads from ads.json beside this file ({server} in it
 * becomes this server's address; an unknown unit gets no ads), GET /image/RRGGBB.png answers a
 * solid-colour image, POST /click answers the clicked ad's landing address and POST /event accepts
 * an event. It keeps every request it received, so that a run can show it.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class StandInAdServer implements AutoCloseable {
    public static final Path DATA = Paths.get("stubs", "adserver", "ads.json");

    private final JSONObject units;
    private final HttpServer server;
    private final List<String> received = new CopyOnWriteArrayList<>();

    public StandInAdServer() throws IOException {
        try {
            units = new JSONObject(Files.readString(DATA)).getJSONObject("units");
        } catch (JSONException e) {
            throw new IOException(DATA + " is not valid: " + e.getMessage(), e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /**
     * Each request received so far: method, path, query and body.
     */
    public List<String> received() {
        return new ArrayList<>(received);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        received.add(method + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body));

        int status = 200;
        String type = "application/json";
        byte[] answer;
        try {
            if (method.equals("GET") && path.equals("/ads")) {
                answer = ads(parameter(query, "unit")).getBytes(StandardCharsets.UTF_8);
            } else if (method.equals("POST") && path.equals("/click")) {
                answer = click(new JSONObject(body)).getBytes(StandardCharsets.UTF_8);
            } else if (method.equals("POST") && path.equals("/event")) {
                answer = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            } else if (method.equals("GET") && path.matches("/image/[0-9a-fA-F]{6}\\.png")) {
                type = "image/png";
                answer = image(Integer.parseInt(path.substring(7, 13), 16));
            } else {
                status = 404;
                answer = "{\"message\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            status = 400;
            answer = "{\"message\":\"bad request\"}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private String ads(String unit) {
        Object answer = unit == null ? null : units.opt(unit);
        if (answer == null) {
            return "{\"code\":0,\"ads\":[]}";
        }
        return answer.toString().replace("{server}", url());
    }

    private String click(JSONObject click) throws JSONException {
        JSONObject unit = units.optJSONObject(click.optString("unit"));
        JSONArray ads = unit == null ? null : unit.optJSONArray("ads");
        for (int i = 0; ads != null && i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            if (ad.optString("key").equals(click.optString("key"))) {
                return new JSONObject().put("landing", ad.optString("landing").replace("{server}", url())).toString();
            }
        }
        return "{\"landing\":\"\"}";
    }

    private static byte[] image(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                image.setRGB(x, y, new Color(rgb).getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String parameter(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0 && pair.substring(0, equals).equals(name)) {
                return URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
