/*
 * Stand-in for the camera device (a plain stand-in that lets the app's code run): its Wi-Fi side.
 * It listens, as the camera's access point does, with the command channel (TLS, port 7878) and the
 * data channel (TLS, port 8787) that WIFICameraDeviceConnector opens (TLSv1.2, trusting any
 * certificate: SecureSocketTrustManager). The key is self-signed, made at start with keytool.
 * Command channel: bare UTF-8 JSON objects, one per write, no delimiter, in both directions.
 * Data channel: the app first writes one 0x00 byte; then raw file bytes, sized by the command reply.
 * Its card is a copy of the media folder in a temporary folder, so captures and deletes leave the
 * folder as it is.
 *
 * From the command line (project root):
 *   javac -d /tmp/camera-stand-in stubs/camera/stubs/camera/*.java
 *   java -cp /tmp/camera-stand-in stubs.camera.CameraStandIn [--host 127.0.0.1] [--command-port 7878]
 *        [--data-port 8787] [--media stubs/camera/media]
 * It logs each message; lines on standard input cause camera events: remove-card, insert-card,
 * orientation VALUE, mode MODE USB, force-disconnect REASON, token-check, restart.
 * In the same JVM: CameraStandIn camera = CameraStandIn.start(host, 7878, 8787, mediaDir); ...
 * camera.camera() for its state and events; camera.stop().
 */
package stubs.camera;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

public final class CameraStandIn implements AutoCloseable {
    public static final String DEFAULT_HOST = "127.0.0.1";
    public static final int COMMAND_PORT = 7878, DATA_PORT = 8787;
    private static final String STORE_PASSWORD = "camera-stand-in";

    private final Path work;
    private final Camera camera;
    private final SSLServerSocket commandServer, dataServer;
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
    private volatile boolean stopped;

    private CameraStandIn(Path work, Camera camera, SSLServerSocket commandServer, SSLServerSocket dataServer) {
        this.work = work;
        this.camera = camera;
        this.commandServer = commandServer;
        this.dataServer = dataServer;
    }

    /** Starts listening on host (port 0: any free port); the card starts as a copy of mediaDir. */
    public static CameraStandIn start(String host, int commandPort, int dataPort, Path mediaDir) throws IOException {
        Path work = Files.createTempDirectory("camera-stand-in");
        try {
            copy(mediaDir, work.resolve("SD0/DCIM"));
            SSLContext tls = tls(work.resolve("key.p12"));
            Camera camera = new Camera(work.resolve("SD0"));
            CameraStandIn standIn = new CameraStandIn(work, camera, listen(tls, host, commandPort), listen(tls, host, dataPort));
            standIn.accept(standIn.commandServer, standIn::serveCommand, "command");
            standIn.accept(standIn.dataServer, standIn::serveData, "data");
            Runtime.getRuntime().addShutdownHook(new Thread(standIn::stop)); // its temporary folder goes too
            return standIn;
        } catch (IOException | RuntimeException e) {
            delete(work);
            throw e;
        }
    }

    public Camera camera() { return camera; }

    public int commandPort() { return commandServer.getLocalPort(); }

    public int dataPort() { return dataServer.getLocalPort(); }

    public void stop() {
        if (stopped) return;
        stopped = true;
        for (java.net.ServerSocket server : new java.net.ServerSocket[]{commandServer, dataServer}) {
            try {
                server.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
        camera.shutdown();
        sockets.forEach(Camera::closeQuietly);
        delete(work);
    }

    @Override
    public void close() { stop(); }

    private interface Serve { void serve(SSLSocket s) throws IOException; }

    private void accept(SSLServerSocket server, Serve serve, String name) {
        Thread t = new Thread(() -> {
            while (!stopped) {
                try {
                    SSLSocket s = (SSLSocket) server.accept();
                    sockets.add(s);
                    Camera.daemon("camera-stand-in-" + name).newThread(() -> {
                        try {
                            s.startHandshake();
                            serve.serve(s);
                        } catch (IOException | RuntimeException e) {
                            if (camera.log && !stopped) System.err.println("camera " + name + " channel: " + e);
                            Camera.closeQuietly(s);
                        } finally {
                            sockets.remove(s);
                        }
                    }).start();
                } catch (IOException e) {
                    if (!stopped && camera.log) System.err.println("camera accept: " + e);
                }
            }
        }, "camera-stand-in-accept-" + name);
        t.setDaemon(true);
        t.start();
    }

    private void serveCommand(SSLSocket s) throws IOException {
        OutputStream out = s.getOutputStream();
        Camera.Session session = camera.open(json -> {
            try {
                out.write(json.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }, () -> Camera.closeQuietly(s));
        try {
            InputStream in = s.getInputStream();
            byte[] buf = new byte[16384];
            int len = 0, n;
            while ((n = in.read(buf, len, buf.length - len)) > 0) {
                len += n;
                int end;
                while ((end = objectEnd(buf, len)) > 0) {
                    String message = new String(buf, 0, end, StandardCharsets.UTF_8).trim();
                    System.arraycopy(buf, end, buf, 0, len - end);
                    len -= end;
                    camera.receive(session, message);
                }
                if (len == buf.length) buf = Arrays.copyOf(buf, len * 2);
            }
        } finally {
            camera.close(session);
            Camera.closeQuietly(s);
        }
    }

    /** Reads the app's first byte (0x00), then queues what the app writes (a firmware file) until it closes. */
    private void serveData(SSLSocket s) throws IOException {
        InputStream in = s.getInputStream();
        if (in.read() < 0) throw new IOException("data channel closed before its first byte");
        Camera.DataLink link = new Camera.DataLink(s, s.getOutputStream());
        camera.dataConnected(link);
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) link.incoming.add(Arrays.copyOf(buf, n));
        } catch (IOException e) {
            if (!link.closed) throw e; // else closed here (restart, a newer data channel)
        } finally {
            camera.dataClosed(link);
        }
    }

    private static SSLServerSocket listen(SSLContext tls, String host, int port) throws IOException {
        SSLServerSocket server = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(host), port));
        return server;
    }

    /** A self-signed RSA key made with the JDK's keytool. */
    private static SSLContext tls(Path store) throws IOException {
        Path keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool");
        Process p = new ProcessBuilder(Files.isExecutable(keytool) ? keytool.toString() : "keytool", "-genkeypair",
                "-keystore", store.toString(), "-storetype", "PKCS12", "-storepass", STORE_PASSWORD,
                "-keypass", STORE_PASSWORD, "-alias", "camera", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=camera-stand-in", "-noprompt")
                .redirectErrorStream(true).start();
        try {
            String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + output);
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(store)) {
                ks.load(in, STORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, STORE_PASSWORD.toCharArray());
            // The first provider that has TLS: the JDK's, or Conscrypt where Robolectric has put it first.
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            return tls;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static void copy(Path from, Path to) throws IOException {
        Files.createDirectories(to);
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> all = Files.walk(from)) {
            for (Path p : (Iterable<Path>) all::iterator) {
                Path dst = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(dst);
                else Files.copy(p, dst, StandardCopyOption.COPY_ATTRIBUTES, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static void delete(Path dir) {
        try {
            Files.walkFileTree(dir, new SimpleFileVisitor<>() {
                @Override
                public FileVisitResult visitFile(Path f, BasicFileAttributes a) throws IOException {
                    Files.delete(f);
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult postVisitDirectory(Path d, IOException e) throws IOException {
                    Files.delete(d);
                    return FileVisitResult.CONTINUE;
                }
            });
        } catch (IOException ignored) {
            // a temporary folder left behind
        }
    }

    public static void main(String[] args) throws Exception {
        String host = DEFAULT_HOST;
        int commandPort = COMMAND_PORT, dataPort = DATA_PORT;
        Path media = Paths.get("stubs/camera/media");
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--host": host = args[i + 1]; break;
                case "--command-port": commandPort = Integer.parseInt(args[i + 1]); break;
                case "--data-port": dataPort = Integer.parseInt(args[i + 1]); break;
                case "--media": media = Paths.get(args[i + 1]); break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        CameraStandIn standIn = start(host, commandPort, dataPort, media);
        Camera camera = standIn.camera();
        camera.log = true;
        System.out.println("camera stand-in: command " + host + ":" + standIn.commandPort() + ", data " + host + ":"
                + standIn.dataPort() + ", SSID " + camera.wifiSsid() + ", serial " + camera.serialNumber
                + ", card " + camera.cardDir());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+", 3);
            switch (w[0]) {
                case "remove-card": camera.removeCard(); break;
                case "insert-card": camera.insertCard(); break;
                case "orientation": camera.setOrientation(w[1]); break;
                case "mode": camera.setOperationMode(w[1], w.length > 2 ? w[2] : "No Connection"); break;
                case "force-disconnect": camera.forceDisconnect(line.trim().substring(w[0].length()).trim()); break;
                case "token-check": camera.checkToken(); break;
                case "restart": camera.restart(); break;
                default: if (!w[0].isEmpty()) System.out.println("unknown: " + w[0]);
            }
        }
        Thread.currentThread().join(); // standard input closed: keep serving until stopped
    }

    /** Length of the first complete top-level JSON object in buf[0, len), or -1 while incomplete. */
    private static int objectEnd(byte[] buf, int len) {
        int depth = 0;
        boolean str = false, esc = false;
        for (int i = 0; i < len; i++) {
            byte c = buf[i];
            if (str) {
                if (esc) esc = false;
                else if (c == '\\') esc = true;
                else if (c == '"') str = false;
            } else if (c == '"') str = true;
            else if (c == '{' || c == '[') depth++;
            else if ((c == '}' || c == ']') && --depth == 0) return i + 1;
        }
        return -1;
    }
}
