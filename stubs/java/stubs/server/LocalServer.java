/*
 * Stand-in for the app's own server (https://server.example/v1.0.0/) and its two mailer scripts
 * (mailer.example, api.example), used by tests and the start command. It runs in-process on a free
 * loopback port; each area of routes registers itself here under its path prefix.
 */
package stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class LocalServer {

    /** One area's handler: answers every request under the prefix it was registered with. */
    public interface Route {
        void handle(Call call) throws Exception;
    }

    private final HttpServer http;
    private final Store store = new Store();
    private final File outbox;

    private LocalServer(File outbox) throws IOException {
        this.outbox = outbox;
        outbox.mkdirs();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        new AppServerArea(store).register(this);
        new MailerArea(store, outbox).register(this);
        new DriveArea(store).register(this);
        new DropboxArea(store).register(this);
        new BackupsArea(store).register(this);
        http.start();
    }

    /** Starts a server whose outbox is the folder named by -Dstubs.outbox, or a new temp folder. */
    public static LocalServer start() throws IOException {
        String folder = System.getProperty("stubs.outbox");
        return start(folder != null ? new File(folder) : Files.createTempDirectory("outbox-").toFile());
    }

    public static LocalServer start(File outbox) throws IOException {
        return new LocalServer(outbox);
    }

    public void route(String prefix, Route route) {
        http.createContext(prefix, exchange -> Call.serve(exchange, prefix, route));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:port/ */
    public String rootUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Replaces https://server.example/v1.0.0/ */
    public String baseUrl() {
        return rootUrl() + "v1.0.0/";
    }

    /** Replaces both https://mailer.example/... and https://api.example/... request_email.php */
    public String mailerUrl() {
        return rootUrl() + MailerArea.PREFIX.substring(1) + MailerArea.SCRIPT;
    }

    public File outbox() {
        return outbox;
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }
}
