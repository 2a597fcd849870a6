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
 * properties, so every class loader (Robolectric makes several) sees the same server.
 */
public final class BackendServer {
    public static final String API_KEY = "local-dev-key";
    /** The server's default JWT secret, for tests that forge an expired access token. */
    public static final String JWT_SECRET = "local-dev-jwt-secret";

    private BackendServer() {
    }

    /** Starts the server if this JVM has none yet; returns its base URL. */
    public static synchronized String start() {
        String url = System.getProperty("backend.url");
        if (url != null) return url;
        try {
            int port;
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            Path log = Files.createTempFile("backend", ".log");
            log.toFile().deleteOnExit();
            Process p = new ProcessBuilder("python3", "stubs/server/server.py", "--port", String.valueOf(port),
                    "--api-key", API_KEY, "--jwt-secret", JWT_SECRET)
                    .redirectErrorStream(true).redirectOutput(log.toFile()).start();
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            for (int i = 0; ; i++) {
                try (Socket ignored = new Socket("127.0.0.1", port)) {
                    break;
                } catch (IOException e) {
                    if (!p.isAlive() || i > 300) throw new IllegalStateException("backend did not start: " + Files.readString(log));
                    Thread.sleep(50);
                }
            }
            url = "http://127.0.0.1:" + port;
            System.setProperty("backend.log", log.toString());
            System.setProperty("app.server.url", url);
            System.setProperty("app.api.key", API_KEY);
            System.setProperty("backend.url", url);
            return url;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int port() {
        return Integer.parseInt(start().replaceAll(".*:", ""));
    }

    /** Everything the server has logged so far (requests, and lines like "MAIL to=x otp=123456"). */
    public static List<String> logLines() {
        start();
        try {
            return Files.readAllLines(Path.of(System.getProperty("backend.log")));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The latest OTP mailed to this address, waiting up to 5 s for it; null if none came. */
    public static String lastOtp(String email) throws InterruptedException {
        Pattern mail = Pattern.compile("MAIL to=" + Pattern.quote(email.trim().toLowerCase()) + " otp=(\\d{6})");
        for (int i = 0; i < 100; i++) {
            String otp = null;
            for (String line : logLines()) {
                Matcher m = mail.matcher(line);
                if (m.find()) otp = m.group(1);
            }
            if (otp != null) return otp;
            Thread.sleep(50);
        }
        return null;
    }
}
