package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the HTTP servers the app talks to (api.example, feed.example, content.magazine.example,
 * m.update.example, img.magazine.example and the others the code names). The real servers can't be had, so
 * this one program answers the same hosts and paths from the data it ships in stubs/server/data.
 *
 * The app reaches it as its HTTP proxy: the JVM settings http.proxyHost=127.0.0.1 and http.proxyPort=PORT
 * (and https.proxyHost / https.proxyPort for the https hosts), so no URL in the app changes. Requests arrive
 * with the full URL; a CONNECT (https) is answered with TLS under the certificate in stubs/server/tls.
 *
 * Run: java standin.StandInServer [port]   (default 8089)
 */
public final class StandInServer {
    private final File data;
    private final List<Site> sites = new ArrayList<>();
    private final HttpServer http;
    private final ServerSocket front;
    private final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "stand-in server");
        thread.setDaemon(true);
        return thread;
    });

    private StandInServer(int port, File data) throws IOException {
        this.data = data;
        // sites:
        sites.add(new AdSite(data));
        sites.add(new AccountSite(data));
        sites.add(new ClothingSite(data));
        sites.add(new CoverSite(data));
        sites.add(new UploadSite());
        sites.add(new ArticleSite(data));
        sites.add(new StarSite());
        sites.add(new UpdateSite(data));
        sites.add(new FeedbackSite(data));
        sites.add(new ContentSite(data));
        sites.add(new WebSite(data));
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this::dispatch);
        http.setExecutor(pool);
        http.start();
        front = new ServerSocket(port, 50, loopback);
        pool.execute(this::acceptLoop);
    }

    /** Starts the server on the port (0 = any free port) with the data folder. */
    public static StandInServer start(int port, File data) throws IOException {
        return new StandInServer(port, data);
    }

    /** The data folder found from the working directory: the project's root or stubs/server. */
    public static File defaultData() {
        File data = new File("stubs/server/data");
        return data.isDirectory() ? data : new File("data");
    }

    public int port() {
        return front.getLocalPort();
    }

    public File data() {
        return data;
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
            // already closed
        }
        http.stop(0);
        pool.shutdownNow();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(exchange);
            for (Site site : sites) {
                if (site.serve(call)) {
                    return;
                }
            }
            call.notFound();
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                pool.execute(() -> relay(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Hands a proxy connection to the HTTP server, or for CONNECT to the HTTPS one. */
    private void relay(Socket client) {
        try (Socket socket = client) {
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1 && c != '\n') {
                head.write(c);
            }
            head.write('\n');
            String line = head.toString(StandardCharsets.ISO_8859_1);
            if (line.startsWith("CONNECT ")) {
                skipHeaders(in);
                OutputStream out = socket.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                Tls.serve(socket, http.getAddress().getPort());
                return;
            }
            pipe(socket, head.toByteArray(), http.getAddress().getPort());
        } catch (IOException e) {
            // the app closed the connection
        }
    }

    private static void skipHeaders(InputStream in) throws IOException {
        int matched = 0;
        int c;
        while (matched < 4 && (c = in.read()) != -1) {
            matched = (c == '\r' || c == '\n') ? matched + 1 : 0;
        }
    }

    /** Copies the bytes both ways between the client and the internal server, the first ones already read. */
    static void pipe(Socket client, byte[] first, int port) throws IOException {
        try (Socket server = new Socket(InetAddress.getLoopbackAddress(), port)) {
            OutputStream toServer = server.getOutputStream();
            toServer.write(first);
            toServer.flush();
            Thread upstream = new Thread(() -> copy(client, server), "stand-in relay");
            upstream.setDaemon(true);
            upstream.start();
            copy(server, client);
        }
    }

    static void copy(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException | UnsupportedOperationException e) {
            // one side closed
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StandInServer server = start(port, defaultData());
        System.out.println("stand-in server on 127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }
}
