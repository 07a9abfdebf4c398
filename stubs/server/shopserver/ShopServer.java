/*
 * Stand-in for the shop server that the app talks to: the API on www.backend.example (every call of
 * com.app.zhongguying.utils.RequestUtils), the pictures on www.shop.example and www.store.example
 * (by relative path), and www.mall.example (UrlManager.MAINURL: APK download, agreement page).
 * Written from the app's callers, not from the real server. The app keeps its absolute URLs and
 * reaches this server through the JVM's proxy settings: plain HTTP (the pictures) through
 * http.proxyHost=127.0.0.1 / http.proxyPort=PORT, so requests arrive in proxy form ("GET
 * http://www.shop.example/... HTTP/1.1"); HTTPS (the API, downloads, the agreement) through
 * https.proxyHost=127.0.0.1 / https.proxyPort=TUNNEL, which answers CONNECT and hands the bytes to
 * this server's TLS side, whose certificate (made by keytool at start, for the four hosts) the
 * client must trust (trust(), or the trust store file that main prints). This class reads the host
 * and path of each request. State and answers: Shop. Catalogue: shop-data.json.
 * Start: java -cp <fastjson jar>:<classes> shopserver.ShopServer [port]   (default 8080, 0 = free;
 * the tunnel listens on port + 363, or on a free port)
 */
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ShopServer {
    static final String DIR = "stubs/server/shopserver/";
    static final String HOSTS = "dns:www.backend.example,dns:www.mall.example,dns:www.shop.example,dns:www.store.example";
    static final char[] PASS = "changeit".toCharArray();
    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket tunnel;
    private final SSLContext trust;
    private final Path trustStore;
    private final ExecutorService pool;
    private final Shop shop;
    private final Map<String, byte[]> placeholders = new ConcurrentHashMap<>();
    private volatile Function<String, String> other;

    private ShopServer(HttpServer http, HttpsServer https, ServerSocket tunnel, SSLContext trust, Path trustStore, ExecutorService pool, Shop shop) {
        this.http = http;
        this.https = https;
        this.tunnel = tunnel;
        this.trust = trust;
        this.trustStore = trustStore;
        this.pool = pool;
        this.shop = shop;
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port) with fresh state. */
    public static ShopServer start(int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        byte[] data = resource("shop-data.json");
        if (data == null) throw new IOException("shop-data.json not found beside shopserver.ShopServer");
        // A key pair and self-signed certificate for the four hosts; the trust store holds the certificate alone.
        Path dir = Files.createTempDirectory("shop-tls");
        Path keys = dir.resolve("server.p12"), trusted = dir.resolve("trust.p12");
        for (Path p : new Path[]{dir, keys, trusted}) p.toFile().deleteOnExit();
        try {
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                    "-alias", "shop", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=www.backend.example",
                    "-ext", "SAN=" + HOSTS, "-storetype", "PKCS12", "-keystore", keys.toString(), "-storepass", new String(PASS))
                    .redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
            KeyStore ks = KeyStore.getInstance("PKCS12"), ts = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keys)) {
                ks.load(in, PASS);
            }
            ts.load(null, null);
            ts.setCertificateEntry("shop", ks.getCertificate("shop"));
            try (OutputStream out = Files.newOutputStream(trusted)) {
                ts.store(out, PASS);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASS);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ts);
            SSLContext server = SSLContext.getInstance("TLS"), client = SSLContext.getInstance("TLS");
            server.init(kmf.getKeyManagers(), null, null);
            client.init(null, tmf.getTrustManagers(), null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(server));
            ServerSocket tunnel = new ServerSocket(port == 0 ? 0 : port + 363, 50, loopback);
            ShopServer s = new ShopServer(http, https, tunnel, client, trusted, pool, new Shop(JSON.parseObject(new String(data, StandardCharsets.UTF_8), Feature.OrderedField)));
            for (HttpServer h : new HttpServer[]{http, https}) {
                h.createContext("/", s::serve);
                h.setExecutor(pool);
                h.start();
            }
            pool.execute(s::tunnel);
            return s;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The port for https.proxyPort. */
    public int tunnelPort() {
        return tunnel.getLocalPort();
    }

    /** A TLS context that trusts this server's certificate (and nothing else). */
    public SSLContext trust() {
        return trust;
    }

    /** Answers each CONNECT and joins the connection to the TLS side, whatever host it names. */
    private void tunnel() {
        while (!tunnel.isClosed()) {
            try {
                Socket c = tunnel.accept();
                pool.execute(() -> {
                    try (Socket a = c; Socket b = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
                        InputStream in = a.getInputStream();
                        // the CONNECT request's head ends with an empty line
                        for (int last = 0; last != 0x0D0A0D0A; ) {
                            int ch = in.read();
                            if (ch < 0) return;
                            last = last << 8 | ch;
                        }
                        a.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                        pool.execute(() -> pipe(b, a));
                        pipe(a, b);
                    } catch (IOException e) {
                        // the client or the TLS side closed
                    }
                });
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side closed
        }
    }

    /** The state by table (user, record, shop, ...): tests play the platform's part on it. */
    public Map<Integer, JSONObject> table(String name) {
        synchronized (shop) {
            return shop.t(name);
        }
    }

    /** For tests, replies that the shop never gives: while set, every request is answered with other(path); null gives the shop back. */
    public void replyWith(Function<String, String> other) {
        this.other = other;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            // already closed
        }
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("shop server stand-in listening on 127.0.0.1:" + s.port());
        System.out.println("point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port()
                + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + s.tunnelPort()
                + " -Djavax.net.ssl.trustStore=" + s.trustStore + " -Djavax.net.ssl.trustStorePassword=" + new String(PASS));
    }

    /** A file beside this class: from the class path (copied as a test resource), else from the source folder; null if neither. */
    static byte[] resource(String name) throws IOException {
        try (InputStream in = ShopServer.class.getResourceAsStream(name)) {
            if (in != null) return in.readAllBytes();
        }
        Path p = Paths.get(DIR + name);
        return Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            String path = uri.getPath() == null ? "/" : uri.getPath();
            Function<String, String> o = other;
            if (o != null) {
                send(ex, 200, "application/json;charset=UTF-8", o.apply(path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/win/mt/")) {
                String json = shop.api(path.substring(8), Req.read(ex));
                if (json == null) send(ex, 404, "text/plain", "not found".getBytes());
                else send(ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (host.equals("www.mall.example") && path.equals("/win/main/agreement")) {
                send(ex, 200, "text/html;charset=UTF-8", shop.agreement().getBytes(StandardCharsets.UTF_8));
            } else if (host.equals("www.mall.example") && path.startsWith("/download/") && !path.contains("..")) {
                byte[] apk = resource("apk/" + path.substring(10));
                if (apk == null) send(ex, 404, "text/plain", "not found".getBytes());
                else send(ex, 200, "application/vnd.android.package-archive", apk);
            } else if (host.equals("www.shop.example") || host.equals("www.store.example")) {
                picture(ex, path);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Uploads are served back as stored; any other picture path gets a small generated PNG (the catalogue's pictures are placeholders). */
    private void picture(HttpExchange ex, String path) throws IOException {
        byte[] up = shop.uploaded(path);
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        if (up != null) {
            send(ex, 200, "image/" + (ext.equals("jpg") ? "jpeg" : ext), up);
        } else if (path.matches(".*\\.(png|jpg|jpeg|gif|webp|bmp)$") && !path.startsWith("/upload/")) {
            send(ex, 200, "image/png", placeholders.computeIfAbsent(path, ShopServer::png));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes());
        }
    }

    private static byte[] png(String path) {
        BufferedImage im = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        float hue = (path.hashCode() & 0xffff) / 65535f;
        g.setColor(Color.getHSBColor(hue, 0.25f, 0.95f));
        g.fillRect(0, 0, 240, 240);
        g.setColor(Color.getHSBColor(hue, 0.45f, 0.75f));
        g.fillOval(60, 60, 120, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(im, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}

/** One request: its parameters (query string, form-urlencoded or multipart body) and the files of a multipart body. */
final class Req {
    final Map<String, String> params = new LinkedHashMap<>();
    final List<Up> files = new ArrayList<>();

    static final class Up {
        final String name, fileName;
        final byte[] bytes;

        Up(String name, String fileName, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    JSONObject json() {
        return new JSONObject(new HashMap<String, Object>(params));
    }

    List<Up> files(String name) {
        List<Up> l = new ArrayList<>();
        for (Up u : files) if (u.name.equals(name)) l.add(u);
        return l;
    }

    static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.form(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && b.find()) r.multipart(body, b.group(1));
        else if (body.length > 0) r.form(new String(body, StandardCharsets.UTF_8));
        return r;
    }

    private void form(String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i <= 0) continue;
            params.putIfAbsent(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void multipart(byte[] body, String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, sep, head + 4);
            if (head < 0 || next < 0) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
            Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (n.find()) {
                if (f.find()) {
                    if (content.length > 0) files.add(new Up(n.group(1), f.group(1), content));
                } else {
                    params.putIfAbsent(n.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
