package testsupport;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the backend replacement (stubs/server/server.py) once per test JVM and points the app at
 * it. Call start() in a static initializer, before any app class loads. The state lives in system
 * properties, so every class loader (Robolectric makes several) sees the same server. launch()
 * starts one more, of a test's own.
 */
public final class BackendServer {
    public static final String API_KEY = "local-dev-key";
    /** The server's default JWT secret, for tests that forge an expired access token. */
    public static final String JWT_SECRET = "local-dev-jwt-secret";

    private BackendServer() {
    }

    /** Starts the server if this JVM has none yet; returns its base URL. */
    public static synchronized String start() {
        // Read from system properties, not a static field, because each Robolectric class loader
        // has its own copy of this class and of its lock.
        String url = System.getProperty("backend.url");
        if (url != null) return url;
        Own server = launch();
        System.setProperty("backend.log", server.log.toString());
        System.setProperty("app.server.url", server.url);
        System.setProperty("app.api.key", API_KEY);
        // Set last, because start() treats this property as the sign that all the others are in
        // place.
        System.setProperty("backend.url", server.url);
        return server.url;
    }

    /**
     * A server of the caller's own, fresh from the seed, for a test that changes what other tests
     * rely on (a seeded user's password): use() points the app at it, close() ends it and points
     * the app back at the shared one.
     */
    public static Own launch() {
        try {
            int port;
            // Port 0 lets the OS pick a free port. The socket is closed so that the server can
            // bind the port.
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            Path log = Files.createTempFile("backend", ".log");
            log.toFile().deleteOnExit();
            Process p = new ProcessBuilder("python3", "stubs/server/server.py", "--port", String.valueOf(port),
                    "--api-key", API_KEY, "--jwt-secret", JWT_SECRET)
                    .redirectErrorStream(true).redirectOutput(log.toFile()).start();
            // Ends the server with the JVM even if close() is never called.
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            for (int i = 0; ; i++) {
                try (Socket ignored = new Socket("127.0.0.1", port)) {
                    break;
                } catch (IOException e) {
                    // Gives up once the process has exited, or after about 300 tries 50 ms apart
                    // (15 s), and shows the server's log.
                    if (!p.isAlive() || i > 300) throw new IllegalStateException("backend did not start: " + Files.readString(log));
                    Thread.sleep(50);
                }
            }
            return new Own("http://127.0.0.1:" + port, log, p);
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A running server: its base URL and the file it logs to. */
    public static final class Own implements AutoCloseable {
        private final String url;
        private final Path log;
        private final Process process;

        private Own(String url, Path log, Process process) {
            this.url = url;
            this.log = log;
            this.process = process;
        }

        /** Points the app at this server; returns it. */
        public Own use() {
            System.setProperty("app.server.url", url);
            return this;
        }

        /** The latest OTP this server mailed to the address, waiting up to 5 s; null if none came. */
        public String lastOtp(String email) throws InterruptedException {
            // The address is trimmed and lower-cased before matching. quote() keeps characters
            // such as '.' and '+' literal.
            Pattern mail = Pattern.compile("MAIL to=" + Pattern.quote(email.trim().toLowerCase()) + " otp=(\\d{6})");
            for (int i = 0; i < 100; i++) {
                String otp = null;
                // Rereads the whole log on each try and keeps the last match, so a resent OTP wins
                // over an earlier one.
                for (String line : lines(log)) {
                    Matcher m = mail.matcher(line);
                    if (m.find()) otp = m.group(1);
                }
                if (otp != null) return otp;
                Thread.sleep(50);
            }
            return null;
        }

        @Override
        public void close() {
            process.destroy();
            // start() returns the shared server's URL, launching that server first if this JVM has
            // none.
            System.setProperty("app.server.url", start());
        }
    }

    /** Everything the server has logged so far (requests, and lines like "MAIL to=x otp=123456"). */
    public static List<String> logLines() {
        // Makes sure backend.log is set before it is read.
        start();
        return lines(Path.of(System.getProperty("backend.log")));
    }

    private static List<String> lines(Path log) {
        try {
            return Files.readAllLines(log);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
