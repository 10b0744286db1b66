/*
 * Stand-in for the camera device (a plain stand-in that lets the app's code run): its state and
 * the JSON commands it answers, as the app's code sends and reads them (repositories/cameradevice,
 * repositories/entities, repositories/media, settings, hardware, cameraaction, firmware,
 * connector/ble). Every answer is computed from its state: the card folder (the camera's
 * "/tmp/SD0/"), the settings map, the clock, the recording and the sessions.
 * The transport is not here: CameraStandIn carries it over TLS; a BLE shadow may open a Session
 * with its own sink and pass each reassembled JSON message to receive().
 */
package stubs.camera;

import stubs.backend.Json;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class Camera {
    /** The card as the camera names it; "/tmp/SD0/DCIM/" holds the NNNFV100 folders. */
    public static final String ROOT = "/tmp/SD0/";
    private static final Set<String> PHOTO_SIZES = Set.of("4160x3120 4:3", "3104x3104 1:1", "2944x2208 4:3",
            "2208x2208 1:1", "2080x1560 4:3", "1568x1568 1:1");
    private static final Set<String> VIDEO_RESOLUTIONS = Set.of("1920x1080 60P 16:9", "1920x1080 30P 16:9",
            "1560x1560 30P 1:1", "1400x1040 30P 4:3", "1280x720 30P 16:9");
    private static final Map<String, Set<String>> CHOICES = Map.of("photo_size", PHOTO_SIZES,
            "video_resolution", VIDEO_RESOLUTIONS, "cnt_time", Set.of("0", "3", "5", "10"),
            "auto_power_save", Set.of("3", "5", "10"), "ap_mode", Set.of("-1", "0", "1"));
    private static final Map<String, Integer> EXIF = Map.of("horizontal", 1, "vertical", 6,
            "anti-vertical", 8, "anti-horizontal", 3);
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern CLOCK = Pattern.compile("(\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d)\\s*(Z|[+-]\\d\\d:?\\d\\d)?");
    private static final Pattern FIRMWARE = Pattern.compile("VCN01_V(.+)\\.bin");

    // Identity and power, set before the app connects (device info 11, battery 17, handover 61441).
    public volatile String serialNumber = "AB12CD34EF56";
    public volatile String firmwareVersion = "VCN01_V2.2.00.0";
    public volatile String bleMac = "F0:9E:4A:10:20:30";
    public volatile String wifiMac = "F0:9E:4A:10:20:31";
    public volatile String rfVersion = "1.0.3";
    public volatile String modelNumber = "FV-100";
    public volatile int battery = 80;
    public volatile boolean charging = false;
    public volatile long cardTotalKb = 31_250_000L;
    /** Wait before each reply and least gap between two messages of a session (the app reads one JSON per read). */
    public volatile long replyDelayMs = 10, gapMs = 25;
    public volatile boolean log = false;

    private final Path card;
    private final byte[] photoTemplate, clipTemplate;
    private final Map<String, String> settings = new LinkedHashMap<>();
    private final Map<String, Integer> orientations = new HashMap<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(daemon("camera-stand-in-timer"));
    private final ExecutorService transfers = Executors.newSingleThreadExecutor(daemon("camera-stand-in-data"));
    private final SecureRandom random = new SecureRandom();
    private final String handoverPassword;
    private boolean cardIn = true, capturing;
    private String orientation = "horizontal", mode = "wireless", usb = "No Connection", clientAddress;
    private Duration clockSkew = Duration.ZERO;
    private ZoneOffset zone = OffsetDateTime.now().getOffset();
    private double[] gps;
    private Instant recordStart;
    private int counter;
    private DataLink data;
    private volatile Transfer current;

    /** One client of the command channel; out gets each outgoing JSON message, close drops the link. */
    public static final class Session {
        private final Consumer<String> out;
        private final Runnable close;
        private int token;
        private long lastWrite;

        Session(Consumer<String> out, Runnable close) { this.out = out; this.close = close; }

        public synchronized int token() { return token; }
    }

    /** The data channel; what the app writes on it is queued by its reader (an empty chunk: closed). */
    static final class DataLink {
        final Socket socket;
        final OutputStream out;
        final BlockingQueue<byte[]> incoming = new LinkedBlockingQueue<>();
        volatile boolean closed;

        DataLink(Socket socket, OutputStream out) { this.socket = socket; this.out = out; }
    }

    private static final class Transfer {
        final String path;
        volatile boolean cancelled;

        Transfer(String path) { this.path = path; }
    }

    /** card: the folder standing for "/tmp/SD0/"; the first JPG and MP4 under its DCIM are the capture templates. */
    public Camera(Path card) throws IOException {
        this.card = card;
        Files.createDirectories(card.resolve("DCIM/100FV100"));
        List<Path> files = mediaFiles();
        photoTemplate = read(files.stream().filter(p -> Media.isImage(name(p))).findFirst().orElse(null));
        clipTemplate = read(files.stream().filter(p -> Media.isVideo(name(p))).findFirst().orElse(null));
        settings.put("photo_size", "4160x3120 4:3");
        settings.put("video_resolution", "1920x1080 30P 16:9");
        settings.put("cnt_time", "0");
        settings.put("auto_power_save", "5");
        settings.put("ap_mode", "0");
        settings.put("app_status", "idle");
        handoverPassword = randomText(8);
    }

    // ---- sessions and messages ----

    public Session open(Consumer<String> out, Runnable close) {
        Session s = new Session(out, close);
        sessions.add(s);
        return s;
    }

    public void close(Session s) {
        sessions.remove(s);
    }

    /** One JSON message from the app on the command channel of session s. */
    public void receive(Session s, String json) {
        if (log) System.err.println("camera <- " + json);
        List<Runnable> then = new ArrayList<>();
        Map<String, Object> reply;
        int id = 0;
        try {
            @SuppressWarnings("unchecked") Map<String, Object> req = (Map<String, Object>) Json.parse(json);
            id = (int) num(req.get("msg_id"));
            if (id == 1793) { // the app's answer to a token check: the app routes any 1793 to its answerer, so no reply
                if (num(req.get("token")) != s.token() || s.token() == 0) s.close.run();
                return;
            }
            synchronized (this) {
                reply = id != 257 && (s.token() == 0 || num(req.get("token")) != s.token()) ? reply(id, -4)
                        : handle(s, id, req, then);
            }
        } catch (RuntimeException | IOException e) {
            if (log) System.err.println("camera: " + e);
            reply = reply(id, id == 0 ? -9 : -1); // not JSON, or a failure answering it
            then.clear();
        }
        sleep(replyDelayMs);
        send(s, reply);
        then.forEach(Runnable::run);
    }

    private Map<String, Object> handle(Session s, int id, Map<String, Object> req, List<Runnable> then) throws IOException {
        String type = str(req.get("type")), param = str(req.get("param"));
        Map<String, Object> r = reply(id, 0);
        switch (id) {
            case 257:
                synchronized (s) { s.token = 1 + random.nextInt(999_999); }
                r.put("param", s.token());
                return r;
            case 1:
                if ("camera_clock".equals(type)) return put(r, "type", type, "param", DATE.format(now()));
                if (!settings.containsKey(type)) return reply(id, -24);
                return put(r, "type", type, "param", settings.get(type));
            case 2:
                return set(r, type, param);
            case 4:
                if (!"C:".equals(param)) return reply(id, -25);
                if (!cardIn) return reply(id, -30);
                try (Stream<Path> all = Files.walk(card)) {
                    for (Path p : all.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                        if (!p.equals(card)) Files.delete(p);
                    }
                }
                Files.createDirectories(card.resolve("DCIM/100FV100"));
                orientations.clear();
                return r;
            case 5:
                if (!cardIn) return reply(id, -30);
                long free = freeKb();
                return put(r, "photo_num", free / photoKb(), "video_length", free / videoKbPerSecond(),
                        "total", cardTotalKb, "free", free);
            case 8:
                return burn(r, param, then);
            case 11:
                return put(r, "firmware_version", firmwareVersion, "serial_number", serialNumber, "ble_mac", bleMac,
                        "wifi_mac", wifiMac, "rf_version", rfVersion, "model_number", modelNumber);
            case 17:
                return put(r, "type", charging ? "charging" : "no", "param", battery);
            case 18:
                return put(r, "type", mode, "param", usb);
            case 19:
                return put(r, "param", cardIn ? "normal" : "noCard");
            case 20:
                return put(r, "type", orientation);
            case 259:
                settings.put("app_status", "vf");
                return r;
            case 260:
                settings.put("app_status", "idle");
                return r;
            case 261:
                if (!"TCP".equals(type) && !"RFCOMM".equals(type)) return reply(id, -24);
                clientAddress = param;
                return r;
            case 513:
                if (!cardIn) return reply(id, -30);
                if (recordStart != null || clipTemplate.length == 0) return reply(id, -14);
                if (freeKb() < videoKbPerSecond()) return reply(id, -17);
                recordStart = Instant.now();
                return r;
            case 514: {
                if (recordStart == null) return reply(id, -14);
                recordStart = null;
                String path = addMedia(false);
                then.add(() -> later(500, () -> broadcast("video_record_complete", path, null)));
                return put(r, "param", path);
            }
            case 515:
                if (recordStart == null) return reply(id, -14);
                return put(r, "param", Duration.between(recordStart, Instant.now()).getSeconds());
            case 769: {
                if (!cardIn) return reply(id, -30);
                if (capturing) return reply(id, -21);
                if (photoTemplate.length == 0) return reply(id, -14);
                if (freeKb() < photoKb()) return reply(id, -17);
                capturing = true;
                long delay = Long.parseLong(settings.get("cnt_time")) * 1000 + 500;
                then.add(() -> later(delay, () -> {
                    String path;
                    synchronized (this) {
                        capturing = false;
                        path = cardIn ? addMedia(true) : null;
                    }
                    if (path != null) broadcast("photo_taken", path, null);
                }));
                return r;
            }
            case 1025:
            case 1026:
            case 1281:
            case 1282:
            case 1285:
            case 1286:
                return files(s, id, type, param, req, r, then);
            case 1287: {
                Transfer t = current;
                if (t != null && (param == null || param.equals(t.path))) t.cancelled = true;
                return r;
            }
            case 61441:
                return put(r, "ssid", wifiSsid(), "passwd", wifiPassword());
            default:
                return reply(id, -23);
        }
    }

    private Map<String, Object> set(Map<String, Object> r, String type, String param) {
        int id = 2;
        if ("camera_clock".equals(type)) {
            Matcher m = CLOCK.matcher(param == null ? "" : param.trim());
            if (!m.matches()) return reply(id, -25);
            String off = m.group(2) == null ? null : m.group(2).replaceFirst("^([+-]\\d\\d)(\\d\\d)$", "$1:$2");
            zone = off == null ? zone : ZoneOffset.of(off);
            OffsetDateTime set = LocalDateTime.parse(m.group(1), DATE).atOffset(zone);
            clockSkew = Duration.between(Instant.now(), set.toInstant());
        } else if ("gps_info".equals(type)) {
            try {
                String[] v = param.split(",");
                if (v.length != 2) return reply(id, -25);
                double lat = Double.parseDouble(v[0].trim()), lon = Double.parseDouble(v[1].trim());
                if (Math.abs(lat) > 90 || Math.abs(lon) > 180) return reply(id, -25);
                gps = new double[]{lat, lon};
            } catch (RuntimeException e) {
                return reply(id, -25);
            }
        } else if (!CHOICES.containsKey(type)) {
            return reply(id, -24);
        } else if (param == null || !CHOICES.get(type).contains(param)) {
            return reply(id, -13);
        } else {
            settings.put(type, param);
        }
        return put(r, "type", type, "param", param);
    }

    /** Media listing (1282), info (1026), thumbnail (1025), delete (1281), get (1285) and put (1286) of a file. */
    private Map<String, Object> files(Session s, int id, String type, String param, Map<String, Object> req,
                                      Map<String, Object> r, List<Runnable> then) throws IOException {
        if (!cardIn) return reply(id, -30);
        Path f = path(param);
        if (id == 1286) {
            long size = num(req.get("size"));
            if (f == null || f.equals(card)) return reply(id, -26);
            if (size <= 0) return reply(id, -25);
            if (size / 1024 + 1 > freeKb()) return reply(id, -17);
            String md5 = str(req.get("md5"));
            DataLink link = awaitData(3000);
            if (link == null) return reply(id, -14);
            link.incoming.clear(); // what comes after this reply is the file
            then.add(() -> transfers.submit(() -> receiveFile(link, f, param, size, md5)));
            return put(r, "param", param);
        }
        if (id == 1282) {
            if (f == null || !Files.isDirectory(f)) return reply(id, -26);
            List<Map<String, String>> listing = new ArrayList<>();
            try (Stream<Path> children = Files.list(f)) {
                for (Path c : children.sorted().collect(Collectors.toList())) {
                    if (name(c).startsWith(".")) continue;
                    listing.add(Map.of(name(c) + (Files.isDirectory(c) ? "/" : ""), date(c)));
                }
            }
            return put(r, "listing", listing);
        }
        if (f == null || !Files.isRegularFile(f)) return reply(id, -26);
        if (id == 1281) {
            Files.delete(f);
            orientations.remove(param);
            return r;
        }
        byte[] b = Files.readAllBytes(f);
        boolean video = Media.isVideo(name(f));
        if (id == 1026) {
            long[] v = video ? Media.mp4Facts(b) : null;
            int[] wh = video ? new int[]{(int) v[0], (int) v[1]} : Media.jpegSize(b);
            long ms = video ? v[2] : 0;
            return put(r, "duration", "sec".equals(type) ? (ms + 500) / 1000 : ms,
                    "orientation", orientations.getOrDefault(param, 1), "thumb_file", param,
                    "size", String.valueOf(b.length), "date", date(f), "resolution", wh[0] + "x" + wh[1],
                    "media_type", video ? "mov" : "jpg");
        }
        if (id == 1025) {
            if (video ? !"IDR".equals(type) : !"Thumb".equals(type) && !"Fullview".equals(type)) return reply(id, -24);
            if (video) b = Media.idrThumbnail(b);
        } else if (num(req.get("offset")) > 0) { // 1285 from an offset
            b = java.util.Arrays.copyOfRange(b, (int) Math.min(b.length, num(req.get("offset"))), b.length);
        }
        DataLink link = awaitData(3000);
        if (link == null) return reply(id, -14);
        byte[] bytes = b;
        then.add(() -> transfers.submit(() -> sendFile(s, link, param, bytes, id == 1285)));
        return put(r, "size", bytes.length, "md5", md5(bytes));
    }

    private Map<String, Object> burn(Map<String, Object> r, String param, List<Runnable> then) throws IOException {
        Path f = path(param);
        Matcher m = FIRMWARE.matcher(f == null ? "" : name(f));
        if (!m.matches() || !Files.isRegularFile(f)) return reply(8, -26);
        // Burning only takes the new version from the file's name and deletes the file. No
        // firmware is written, unlike a real camera's update, which installs the image before it
        // restarts.
        firmwareVersion = "VCN01_V" + m.group(1);
        Files.delete(f);
        String version = firmwareVersion;
        then.add(() -> later(1000, () -> {
            broadcast("fw_upgrade_complete", version, null);
            later(300, this::restart);
        }));
        return r;
    }

    // ---- data channel ----

    synchronized void dataConnected(DataLink link) {
        if (data != null) dataClosed(data);
        data = link;
        notifyAll();
    }

    synchronized void dataClosed(DataLink link) {
        link.closed = true;
        link.incoming.add(new byte[0]);
        closeQuietly(link.socket);
        if (data == link) data = null;
    }

    private synchronized DataLink awaitData(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (data == null && System.currentTimeMillis() < end) {
            try {
                wait(Math.max(1, end - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return data;
    }

    private void sendFile(Session s, DataLink link, String path, byte[] bytes, boolean notify) {
        Transfer t = new Transfer(path);
        current = t;
        try {
            for (int off = 0; off < bytes.length && !t.cancelled; off += 8192) {
                link.out.write(bytes, off, Math.min(8192, bytes.length - off));
            }
            link.out.flush();
        } catch (IOException e) {
            dataClosed(link);
            return;
        } finally {
            current = null;
        }
        // After the bytes, so the app, which listens for it before reading, is listening.
        if (notify && !t.cancelled) later(300, () -> tell(s, "get_file_complete", md5(bytes), null));
    }

    private void receiveFile(DataLink link, Path f, String path, long size, String md5) {
        Transfer t = new Transfer(path);
        current = t;
        String result = null;
        try (OutputStream out = Files.newOutputStream(f)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            long got = 0;
            while (got < size && !t.cancelled && result == null) {
                byte[] chunk = link.incoming.poll(10, TimeUnit.SECONDS);
                if (chunk == null) result = "timed_out";
                else if (chunk.length == 0) t.cancelled = true; // the app closed the channel (cancel): nothing to report
                else {
                    int n = (int) Math.min(chunk.length, size - got);
                    out.write(chunk, 0, n);
                    digest.update(chunk, 0, n);
                    got += n;
                }
            }
            if (result == null && !t.cancelled) {
                result = md5 == null || md5.isEmpty() || md5.equalsIgnoreCase(hex(digest.digest()))
                        ? "put_file_complete" : "put_file_fail";
            }
        } catch (IOException | InterruptedException | java.security.NoSuchAlgorithmException e) {
            result = "put_file_fail";
        } finally {
            current = null;
        }
        if (!"put_file_complete".equals(result)) {
            try {
                Files.deleteIfExists(f);
            } catch (IOException ignored) {
                // left for the next format
            }
        }
        String type = result;
        if (type != null) later(500, () -> broadcast(type, path, null));
    }

    // ---- events the launcher or a test can cause ----

    public void removeCard() {
        synchronized (this) { cardIn = false; }
        broadcast("card_removed", null, null);
    }

    public void insertCard() {
        synchronized (this) { cardIn = true; }
        broadcast("card_inserted", null, null);
    }

    /** "horizontal", "vertical", "anti-vertical" or "anti-horizontal". */
    public void setOrientation(String value) {
        synchronized (this) { orientation = value; }
        broadcast("device_orientation", value, null);
    }

    /** mode: photo, video, multi or wireless; usb: UAVC, MSDC, No Connection or Connection. */
    public void setOperationMode(String newMode, String newUsb) {
        synchronized (this) { mode = newMode; usb = newUsb; }
        broadcast("operation_mode", newUsb, newMode);
    }

    /** Tells the app why it is dropped ("switch not wirless" keeps BLE), then closes the links. */
    public void forceDisconnect(String reason) {
        broadcast("force_disconnect", reason, null);
        later(500, this::restart);
    }

    /** Asks every session for its token (msg_id 1793); the app answers with it, and a wrong one drops the link. */
    public void checkToken() {
        for (Session s : sessions) if (s.token() != 0) send(s, put(new LinkedHashMap<>(), "msg_id", 1793));
    }

    public synchronized String setting(String type) { return settings.get(type); }

    public synchronized boolean isRecording() { return recordStart != null; }

    public synchronized String clientAddress() { return clientAddress; }

    public synchronized double[] gps() { return gps == null ? null : gps.clone(); }

    public Path cardDir() { return card; }

    /** The SSID the camera's access point (and BLE name) carries: "Canon" and the serial's last 4 characters. */
    public String wifiSsid() {
        String s = serialNumber;
        return "Canon" + s.substring(Math.max(0, s.length() - 4));
    }

    /** Simple AP mode: the serial's first 8 characters; handover mode: the password made at start. */
    public synchronized String wifiPassword() {
        String s = serialNumber;
        return "1".equals(settings.get("ap_mode")) ? s.substring(0, Math.min(8, s.length())) : handoverPassword;
    }

    /** Closes every link, as the camera does when it restarts. */
    public void restart() {
        for (Session s : sessions) s.close.run();
        synchronized (this) {
            if (data != null) dataClosed(data);
        }
    }

    void shutdown() {
        timer.shutdownNow();
        transfers.shutdownNow();
        restart();
    }

    // ---- helpers ----

    private void broadcast(String type, String param, String mode) {
        for (Session s : sessions) if (s.token() != 0) tell(s, type, param, mode);
    }

    private void tell(Session s, String type, String param, String mode) {
        Map<String, Object> n = put(new LinkedHashMap<>(), "msg_id", 7, "type", type, "param", param);
        if (mode != null) n.put("mode", mode);
        send(s, n);
    }

    private void send(Session s, Map<String, Object> message) {
        String json = Json.write(message);
        synchronized (s) {
            sleep(s.lastWrite + gapMs - System.currentTimeMillis());
            try {
                s.out.accept(json);
                if (log) System.err.println("camera -> " + json);
            } catch (UncheckedIOException e) {
                sessions.remove(s);
                s.close.run();
            }
            s.lastWrite = System.currentTimeMillis();
        }
    }

    private void later(long ms, Runnable r) {
        if (!timer.isShutdown()) timer.schedule(r, ms, TimeUnit.MILLISECONDS);
    }

    private String addMedia(boolean photo) {
        try {
            Path folder;
            try (Stream<Path> dirs = Files.list(card.resolve("DCIM"))) {
                folder = dirs.filter(d -> name(d).matches("\\d{3}FV100")).max(Comparator.naturalOrder())
                        .orElse(card.resolve("DCIM/100FV100"));
            }
            Files.createDirectories(folder);
            for (Path p : mediaFiles()) {
                Matcher m = Pattern.compile("(\\d{4})\\.").matcher(name(p));
                if (m.find()) counter = Math.max(counter, Integer.parseInt(m.group(1)));
            }
            counter++;
            String name = String.format(photo ? "IMG_%04d.JPG" : "MVI_%04d.MP4", counter);
            String note = "camera stand-in " + name + " " + DATE.format(now());
            Path f = folder.resolve(name);
            // A new photo or clip is only the template file read at construction, with a text note
            // added, written under the next free number. A real camera captures a fresh picture or
            // video from its sensor instead. With no template on the card, 513 and 769 answer -14.
            Files.write(f, photo ? Media.jpegWithComment(photoTemplate, note) : Media.mp4WithNote(clipTemplate, note));
            Files.setLastModifiedTime(f, FileTime.from(now().toInstant()));
            String path = ROOT + card.relativize(f).toString().replace('\\', '/');
            orientations.put(path, EXIF.getOrDefault(orientation, 1));
            return path;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private List<Path> mediaFiles() throws IOException {
        try (Stream<Path> all = Files.walk(card.resolve("DCIM"))) {
            return all.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
    }

    private long freeKb() {
        long used = 0;
        try (Stream<Path> all = Files.walk(card)) {
            for (Path p : all.filter(Files::isRegularFile).collect(Collectors.toList())) used += Files.size(p);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Free space is the fixed cardTotalKb less the bytes of the files in the folder, rounded
        // up to whole KB. It is not measured from a card, as a real camera does.
        return Math.max(0, cardTotalKb - (used + 1023) / 1024);
    }

    /** About 0.3 bytes a pixel for a picture of the set photo size. */
    private long photoKb() {
        String[] wh = settings.get("photo_size").split(" ")[0].split("x");
        return Math.max(1, Long.parseLong(wh[0]) * Long.parseLong(wh[1]) * 3 / 10 / 1024);
    }

    /** KB a second of video at the set resolution and frame rate. */
    private long videoKbPerSecond() {
        String[] v = settings.get("video_resolution").split(" ");
        String[] wh = v[0].split("x");
        long fps = Long.parseLong(v[1].replaceAll("\\D", ""));
        return Math.max(1, Long.parseLong(wh[0]) * Long.parseLong(wh[1]) * fps / 25_000);
    }

    private OffsetDateTime now() {
        return Instant.now().plus(clockSkew).atOffset(zone);
    }

    private String date(Path p) throws IOException {
        return DATE.format(Files.getLastModifiedTime(p).toInstant().atOffset(zone));
    }

    /** The card file for a camera path, or null when it is not under "/tmp/SD0/". */
    private Path path(String virtual) {
        if (virtual == null || !virtual.startsWith(ROOT)) return null;
        Path p = card.resolve(virtual.substring(ROOT.length())).normalize();
        return p.startsWith(card) ? p : null;
    }

    private static Map<String, Object> reply(int id, int rval) {
        return put(new LinkedHashMap<>(), "msg_id", id, "rval", rval);
    }

    private static Map<String, Object> put(Map<String, Object> m, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static long num(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : o instanceof String && ((String) o).matches("-?\\d+") ? Long.parseLong((String) o) : 0;
    }

    private static String str(Object o) { return o == null ? null : o.toString(); }

    private static String name(Path p) { return p.getFileName().toString(); }

    private static byte[] read(Path p) throws IOException { return p == null ? new byte[0] : Files.readAllBytes(p); }

    static String md5(byte[] b) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(b));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private String randomText(int n) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }

    private static void sleep(long ms) {
        if (ms <= 0) return;
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    static java.util.concurrent.ThreadFactory daemon(String name) {
        return r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        };
    }
}
