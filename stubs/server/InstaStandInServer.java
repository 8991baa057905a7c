// Stand-in for Instagram's web endpoints (Instagram can't be had here). Started with a folder, it
// answers WebService's request for a link (GET /p/CODE/?__a=1, /stories/USER/CODE/?__a=1, ...)
// with the files it finds in FOLDER/OWNER/CODE/ (owner, then each file's URL and whether it is a
// video), and serves those files under /files/OWNER/CODE/NAME. A CODE found in no owner's folder
// gets 404. Run: java stubs/server/InstaStandInServer.java FOLDER [PORT]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public final class InstaStandInServer {

    public static HttpServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                File file = new File(folder, path.substring(7));
                reply(exchange, file.isFile() ? Files.readAllBytes(file.toPath()) : null, "application/octet-stream");
                return;
            }
            String[] segments = path.split("/");
            String code = segments.length > 0 ? segments[segments.length - 1] : "";
            File[] owners = folder.listFiles(owner -> !code.isEmpty() && new File(owner, code).isDirectory());
            if (owners == null || owners.length == 0) {
                reply(exchange, null, "application/json");
                return;
            }
            String owner = owners[0].getName();
            File[] files = new File(owners[0], code).listFiles(File::isFile);
            Arrays.sort(files);
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/" + owner + "/" + code + "/";
            StringBuilder json = new StringBuilder("{\"owner\":\"" + owner + "\",\"media\":[");
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName();
                boolean video = name.toLowerCase().matches(".*\\.(mp4|mov|webm|3gp)");
                json.append(i > 0 ? "," : "").append("{\"url\":\"").append(host).append(name)
                    .append("\",\"is_video\":").append(video).append('}');
            }
            reply(exchange, json.append("]}").toString().getBytes(StandardCharsets.UTF_8), "application/json");
        });
        server.start();
        return server;
    }

    private static void reply(HttpExchange exchange, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8089);
        System.out.println("Instagram stand-in serving " + args[0] + " at http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
