// Stand-in for the app's server (not available here): an HTTPS server on 127.0.0.1:443 that answers
// the app's APIs from seed.json. Parts register their endpoints in one XxxRoutes class each.
package stubs.backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class Backend {
    /** Every host the app names; all resolve to this machine through the hosts file. */
    static final String[] HOSTS = {"localhost", "service.example", "api-us.faceplusplus.com",
            "api.cloud.nodeflux.io", "api.identifai.id", "auth.example", "support-desk.example"};
    static final int PORT = 443;
    static final long TOKEN_SECONDS = 3600;

    private static Backend instance;
    private static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** PEM of the server certificate (for curl --cacert). */
    public final File certificatePem;

    private static final class Session {
        final String userId;
        volatile long expiresAt;
        Session(String userId, long expiresAt) { this.userId = userId; this.expiresAt = expiresAt; }
    }

    private Backend(File certificatePem) {
        this.certificatePem = certificatePem;
    }

    /** Starts the server once per JVM and makes the JVM trust its certificate. */
    public static synchronized Backend start() {
        if (instance != null) return instance;
        try {
            Seed.load();
            HeldCertificate.Builder cert = new HeldCertificate.Builder().commonName("localhost")
                    .addSubjectAlternativeName("127.0.0.1");
            for (String h : HOSTS) cert.addSubjectAlternativeName(h);
            HeldCertificate held = cert.build();
            File pem = trust(held);
            Router router = new Router();
            StartRoutes.register(router);
            LeaveRoutes.register(router);
            ClaimRoutes.register(router);
            AttendanceRoutes.register(router);
            HomeRoutes.register(router);
            LivenessRoutes.register(router);
            PayrollRoutes.register(router);
            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 50);
            server.setHttpsConfigurator(new HttpsConfigurator(
                    new HandshakeCertificates.Builder().heldCertificate(held).build().sslContext()));
            server.createContext("/", router::dispatch);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            // Started from a daemon thread so that its dispatcher thread is a daemon too and the JVM can end.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            instance = new Backend(pem);
            return instance;
        } catch (Exception e) {
            throw new IllegalStateException("backend did not start", e);
        }
    }

    /** Writes a PKCS12 trust store holding the certificate and points the JVM's default trust at it. */
    private static File trust(HeldCertificate held) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("backend", held.certificate());
        File file = File.createTempFile("backend-trust", ".p12");
        file.deleteOnExit();
        char[] password = "changeit".toCharArray();
        try (OutputStream out = new FileOutputStream(file)) { store.store(out, password); }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(password));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        File pem = new File(file.getPath().replace(".p12", ".pem"));
        pem.deleteOnExit();
        Files.write(pem.toPath(), held.certificatePem().getBytes(StandardCharsets.US_ASCII));
        return pem;
    }

    /** Reloads the seed data and forgets every token, so each test starts clean. */
    public static synchronized void reset() {
        Seed.load();
        SESSIONS.clear();
    }

    /** Makes every token issued so far expired (the session-expiry answer follows). */
    public static void expireTokens() {
        for (Session s : SESSIONS.values()) s.expiresAt = 0;
    }

    /** A fresh random access token for the user. */
    static String issueToken(JsonObject user) {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        SESSIONS.put(token.toString(), new Session(Seed.str(user, "id"),
                System.currentTimeMillis() + TOKEN_SECONDS * 1000));
        return token.toString();
    }

    /** The user of a live token, or null for an unknown or expired one. */
    static JsonObject userOf(String token) {
        Session s = token == null ? null : SESSIONS.get(token);
        if (s == null || s.expiresAt < System.currentTimeMillis()) return null;
        return Seed.find("users", "id", s.userId);
    }

    static void dropToken(String token) {
        SESSIONS.remove(token);
    }

    public static void main(String[] args) throws InterruptedException {
        Backend b = start();
        System.out.println("backend on https://127.0.0.1:" + PORT + ", certificate " + b.certificatePem);
        Thread.currentThread().join();
    }
}
