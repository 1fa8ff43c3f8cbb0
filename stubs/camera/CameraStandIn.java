/*
 * A stand-in for the Wi-Fi car camera (a device), for running and testing the app on this machine.
 * It is not part of the app. It plays one camera of one of the two chipsets the app tells apart:
 *
 *   novatek  HTTP on port 80: GET /?custom=1&cmd=<id>[&par=<v>|&str=<v>] answered in the XML the
 *            app parses (both command tables: CommandNewNovatek, and SettingsCommand/HomeCommand/
 *            BrowseCommand; ids that the two tables give two meanings follow the model), files at
 *            /<ModelName>/<N_VIDEO|E_VIDEO|TEMP|E_TEMP|DCIM>/<file> (thumbnail: add ?custom=1&cmd=6003),
 *            firmware upload as a multipart POST to /SYSTEM/ (answer Cmd 3027); the event socket on
 *            TCP 3333 (Cmd 3020 with a Status); the live MJPEG stream on 8192.
 *   altek    discovery on UDP 55777 (text IP=, SSID=, FW=, MODEL=, UNIT=); little-endian packets on
 *            TCP 9000 (commands in), 9001 (replies out) and 9002 (events out), ids of CommandAltek.
 *            Port 80 then answers only the /standin/ paths below (404 otherwise); no RTSP on 8554.
 *
 * It keeps real state in a card folder: settings, clock, time zone, Wi-Fi name and password,
 * recording, files (recordings, snapshots and emergency clips add files; delete and format remove
 * them), the uploaded firmware. Its clips are made at start by Debian's ffmpeg when it is on PATH.
 *
 * Run:   java stubs/camera/CameraStandIn.java [--chipset novatek|altek] [--model DP5540]
 *             [--bind 127.0.0.1] [--dir <card folder, default a temp folder>] [--fw <version>]
 *             [--dualcam 1]  (novatek: the device info says a second camera is paired, WirelessDualCam)
 *             [--clock "yyyy/MM/dd HH:mm:ss"]  (the camera's clock at start, as a camera with a wrong clock)
 *        --model is the model as the app reads it: DP<PID> (DP5540, DP5550 ...) or a name without
 *        PID (DP230 ...) for novatek; DP200 or DP220 for altek (the app adds the "A").
 * Tests: CameraStandIn camera = CameraStandIn.start("--chipset", "altek"); ... camera.stop();
 *
 * Making the camera report something, as the device does on its own (both chipsets, port 80):
 *   GET /standin/event?status=<code>[&value=<v>]  novatek: Cmd 3020 with this Status (1/2 recording
 *       started/stopped, -7 card full, -8 card error, -9 card slow, 10 battery with value, -10 low
 *       battery, -26/-27 EMR begin/end, -28/-29 firmware upgrade ok/failed, -31, -32/-33 ...);
 *       altek (id= works too): the event with this id on 9002 (1 SD full, 2 SD unplugged, 3 wrong
 *       format, 11/12 and 13/14 EMR begin/end ...). EMR end adds an emergency clip; novatek 1/2
 *       start and stop the recording.
 *   GET /standin/card?status=<n>                  the SD card status that novatek 7008 reports; while it
 *       is not 0 the camera takes no snapshot.
 *   From a test: camera.event(code), camera.event(code, value), camera.cardStatus(n);
 *   camera.downloadRate(bytesPerSecond) sends downloaded files slowly, as over a weak link.
 */
package stubs.camera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs one emulated camera inside the calling JVM. start reads the flag pairs. The constructor
 * fixes the chipset, model and command table and fills the card folder. open then binds the HTTP
 * server and the TCP and UDP listeners, and each is served on daemon threads. Settings, the clock
 * offset, the recording flag and the card files are shared by all handler threads, and the command
 * handlers change them under the instance lock. Altek replies go out on the most recent 9001
 * connection, and events go to each socket still open on the event port. stop closes the listeners
 * and, for a temporary card, deletes the folder.
 */
public class CameraStandIn {

    // Return codes of enumeration/ReturnCode that the camera answers with.
    static final int OK = 0, NO_FILE = -1, DELETE_FAILED = -6, PAR_ERR = -21, CMD_NOT_FOUND = -256;
    // Upload answers of enumeration/HFSCode.
    static final int UPLOAD_RECEIVE_ERROR = -2, UPLOAD_WRITE_ERROR = -3, UPLOAD_NAME_EMPTY = -4;

    /**
     * A fixed 8 GiB (8 << 30 = 8589934592 bytes), whatever the disk under the card folder holds.
     * Free space is reported as this minus the bytes of every file under the folder, so it turns
     * negative once more than 8 GiB are stored there.
     */
    static final long CARD_BYTES = 8L << 30;
    static final int FRAGMENT = 64 * 1024;
    static final DateTimeFormatter NAME_TIME = DateTimeFormatter.ofPattern("yyyy_MMdd_HHmmss");
    static final DateTimeFormatter ALTEK_TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");

    // The ModelName (product name) that 7001 reports for the PID models, as settings.data.DP55xxConfig name them.
    static final Map<String, String> PRODUCTS = Map.ofEntries(
            Map.entry("DP5522", "DP230"), Map.entry("DP5523", "DP230"), Map.entry("DP5524", "DP230"),
            Map.entry("DP5531", "DP550"), Map.entry("DP5532", "DP550"),
            Map.entry("DP5540", "DP10"), Map.entry("DP5541", "DP10"),
            Map.entry("DP5550", "DP250"), Map.entry("DP5551", "DP250"), Map.entry("DP5552", "DP250"),
            Map.entry("DP5560", "DP20"));

    // Settings (GET id -> value at start); the SET id is GET id + 1.
    static final int[] NEW_SETTINGS = {5001, 0, 5003, 4, 5005, 0, 5007, 1, 5009, 2, 5011, 1, 5013, 3,
            5015, 0, 5017, 0, 5019, 0, 5025, 0, 5027, 0, 5035, 0, 5037, 0, 5039, 0, 5041, 0, 5043, 0,
            5045, 1, 5047, 0, 5049, 0, 5051, 0, 5053, 0, 5055, 0, 5063, 0, 5065, 0, 5069, 0, 5071, 0,
            5073, 0};
    static final int[] OLD_SETTINGS = {5001, 0, 5003, 4, 5005, 0, 5007, 1, 5009, 2, 5011, 1, 5013, 3,
            5015, 0, 5017, 0, 5019, 0, 5025, 0, 5027, 0, 5043, 0, 5045, 0, 5047, 0};
    static final int[] ALTEK_SETTINGS = {101, 1, 103, 0, 108, 1, 110, 0, 112, 4, 116, 1, 134, 1,
            204, 0, 206, 2, 208, 0, 210, 3, 221, 0, 223, 0, 225, 0};

    final boolean altek;
    final String model;
    final String pid;
    final String productName;
    final boolean newCmdSet;
    final InetAddress bind;
    final File card;
    final boolean tempCard;
    final String firmware;
    final String dualCam;

    final Map<Integer, Integer> settings = new TreeMap<>();
    String ssid;
    String password = "12345678";
    String timeZone = "+00:00";
    Duration clockOffset = Duration.ZERO;
    boolean recording = true;
    LocalDateTime recordingSince = LocalDateTime.now();
    int sdStatus = 0;
    volatile int downloadRate; // bytes a second a downloaded file is sent at, 0: at once
    byte[] clip;
    final Set<String> clients = new LinkedHashSet<>();

    final List<Runnable> closers = new CopyOnWriteArrayList<>();
    final List<Socket> sockets = new CopyOnWriteArrayList<>();
    final List<Socket> eventClients = new CopyOnWriteArrayList<>();
    volatile OutputStream replies;
    volatile boolean running = true;
    int eventSequence;
    Upload upload;
    volatile Download download;

    public static void main(String[] args) throws Exception {
        CameraStandIn camera = start(args);
        Runtime.getRuntime().addShutdownHook(new Thread(camera::stop));
        new CountDownLatch(1).await();
    }

    public static CameraStandIn start(String... args) throws IOException {
        Map<String, String> options = new LinkedHashMap<>();
        for (int i = 0; i < args.length; i += 2) {
            if (!args[i].startsWith("--") || i + 1 >= args.length)
                throw new IllegalArgumentException("usage: --chipset novatek|altek --model <model> --bind <addr> --dir <folder> --fw <version> --dualcam 1");
            options.put(args[i].substring(2), args[i + 1]);
        }
        CameraStandIn camera = new CameraStandIn(options);
        try {
            camera.open();
        } catch (IOException e) {
            camera.stop();
            throw e;
        }
        return camera;
    }

    CameraStandIn(Map<String, String> options) throws IOException {
        System.setProperty("java.awt.headless", "true");
        altek = options.getOrDefault("chipset", "novatek").equalsIgnoreCase("altek");
        String name = options.getOrDefault("model", altek ? "DP200" : "DP5540");
        firmware = options.getOrDefault("fw", altek ? "01.20" : "1.0.0");
        dualCam = options.getOrDefault("dualcam", "0");
        if (altek) {
            model = name.endsWith("A") ? name.substring(0, name.length() - 1) : name;
            pid = "";
            productName = model;
            newCmdSet = false;
        } else {
            model = name;
            pid = name.matches("DP\\d{4}") ? name.substring(2) : "";
            productName = PRODUCTS.getOrDefault(name, name);
            // PID models carry the new command set; so does the DP230 on firmware 50.x and 51.x (DeviceConfig.createConfig).
            newCmdSet = !pid.isEmpty() || (name.equals("DP230") && firmware.matches("5[01]\\..*"));
        }
        bind = InetAddress.getByName(options.getOrDefault("bind", "127.0.0.1"));
        tempCard = !options.containsKey("dir");
        card = tempCard ? Files.createTempDirectory("camera-card").toFile() : new File(options.get("dir"));
        ssid = productName + "_0001";
        int[] table = altek ? ALTEK_SETTINGS : newCmdSet ? NEW_SETTINGS : OLD_SETTINGS;
        for (int i = 0; i < table.length; i += 2) settings.put(table[i], table[i + 1]);
        if (options.containsKey("clock")) setNow(LocalDateTime.parse(options.get("clock"), ALTEK_TIME));
        makeCard();
    }

    void open() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(bind, 80), 0);
        http.createContext("/", this::http);
        http.setExecutor(Executors.newCachedThreadPool(CameraStandIn::daemon));
        http.start();
        closers.add(() -> http.stop(0));
        if (altek) {
            DatagramSocket udp = new DatagramSocket(new InetSocketAddress(bind, 55777));
            closers.add(udp::close);
            daemon(() -> discovery(udp)).start();
            listen(9000, this::altekCommands);
            listen(9001, socket -> {
                replies = socket.getOutputStream();
                watch(socket);
            });
            listen(9002, this::addEventClient);
        } else {
            listen(3333, this::addEventClient);
            listen(8192, this::liveView);
        }
        log("camera stand-in: " + (altek ? "altek " : "novatek ") + model + " (" + productName + ", "
                + (altek ? "" : newCmdSet ? "new command set, " : "old command set, ") + "fw " + firmware
                + ") on " + bind.getHostAddress() + ", card " + card);
    }

    public void stop() {
        running = false;
        for (Runnable closer : closers) closer.run();
        for (Socket socket : sockets) close(socket);
        if (tempCard) delete(card);
    }

    /** Sends an event as the camera would: a Cmd 3020 status (novatek) or an event id (altek). */
    public void event(int code) {
        event(code, null);
    }

    public synchronized void event(int code, String value) {
        if (!altek && code == 1) startRecording();
        else if (!altek && code == 2) stopRecording();
        else {
            if ((!altek && code == -27) || (altek && (code == 12 || code == 14))) addFile(altek ? "P-VIDEO" : "E_VIDEO", clip, now());
            send(code, value);
        }
    }

    public synchronized void cardStatus(int status) {
        sdStatus = status;
    }

    /** The camera's clock (the host's clock plus what the app's time sync set). */
    public synchronized LocalDateTime clock() {
        return now();
    }

    public File card() {
        return card;
    }

    /** Sends downloaded files at this many bytes a second (0: at once), as over a slow Wi-Fi link. */
    public void downloadRate(int bytesPerSecond) {
        downloadRate = bytesPerSecond;
    }

    // ---------------------------------------------------------------- novatek: HTTP

    void http(HttpExchange exchange) throws IOException {
        try {
            String client = exchange.getRemoteAddress().getAddress().getHostAddress();
            synchronized (this) { clients.add(client); }
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/standin/")) {
                control(path, query);
                respond(exchange, 200, "text/plain", "ok\n".getBytes());
            } else if (altek) {
                respond(exchange, 404, "text/plain", new byte[0]);
            } else if (exchange.getRequestMethod().equals("POST") && path.startsWith("/SYSTEM")) {
                respond(exchange, 200, "text/xml", upload(exchange).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/") && query.containsKey("cmd")) {
                log("http cmd=" + query.get("cmd") + (query.containsKey("par") ? " par=" + query.get("par") : "")
                        + (query.containsKey("str") ? " str=" + query.get("str") : ""));
                String xml = command(Integer.parseInt(query.get("cmd")), query.get("par"), query.get("str"));
                respond(exchange, 200, "text/xml", xml.getBytes(StandardCharsets.UTF_8));
            } else {
                File file = file(path);
                if (file == null) respond(exchange, 404, "text/plain", new byte[0]);
                else if ("6003".equals(query.get("cmd"))) respond(exchange, 200, "image/jpeg", thumbnail(file));
                else sendFile(exchange, file);
            }
        } catch (RuntimeException e) {
            respond(exchange, 400, "text/plain", String.valueOf(e).getBytes());
        } finally {
            exchange.close();
        }
    }

    void control(String path, Map<String, String> query) {
        if (path.equals("/standin/event")) {
            String code = query.containsKey("status") ? query.get("status") : query.get("id");
            event(Integer.parseInt(code), query.get("value"));
        } else if (path.equals("/standin/card")) {
            cardStatus(Integer.parseInt(query.get("status")));
        } else {
            throw new IllegalArgumentException("unknown " + path);
        }
    }

    synchronized String command(int cmd, String par, String str) {
        if (cmd > 5000 && cmd < 5100) {
            // 5035 to 5042 are system commands in the old table (SettingsCommand), settings in the new one.
            if (!newCmdSet && cmd >= 5035 && cmd <= 5042) {
                switch (cmd) {
                    case 5035: return format(cmd);
                    case 5036: return reply(cmd, OK);
                    case 5037: return upgrade(cmd);
                    case 5038: return reply(cmd, OK, "String", firmware);
                    case 5039: return reply(cmd, OK, "Value", CARD_BYTES);
                    case 5040: return reply(cmd, OK, "Value", CARD_BYTES - used());
                    case 5041: return allSettings(cmd);
                    default: return reply(cmd, CMD_NOT_FOUND);
                }
            }
            switch (cmd) {
                case 5021: return reply(cmd, OK, "String", now().format(DateTimeFormatter.ISO_LOCAL_DATE));
                case 5022: return setClock(cmd, () -> now().with(LocalDate.parse(str)));
                case 5023: return reply(cmd, OK, "String", now().toLocalTime().withNano(0).format(DateTimeFormatter.ISO_LOCAL_TIME));
                case 5024: return setClock(cmd, () -> now().with(LocalTime.parse(str)));
                case 5029: return reply(cmd, OK, "String", timeZone);
                case 5030: return setText(cmd, str, text -> timeZone = text);
                case 5031: return reply(cmd, OK, "String", ssid);
                case 5032: return setText(cmd, str, text -> ssid = text);
                case 5033: return reply(cmd, OK, "String", password);
                case 5034: return setText(cmd, str, text -> password = text);
                default: return setting(cmd, par);
            }
        }
        switch (cmd) {
            // BottomNavigation/browsetag/task/GetInformationTask asks 6001 with a path and reads the file info shape.
            case 6001: return str != null ? fileInfo(cmd, str) : fileList(par);
            case 6002: return fileInfo(cmd, str);
            case 6004: return deleteFile(cmd, file(str));
            case 6005: return format(cmd);
            case 6007: return connectedIps(cmd);
            case 7001: return deviceInfo(cmd);
            // 7002 is MOVIE_REC in the old table (HomeCommand), GET_FIRMWARE_VERSION in the new one.
            case 7002: return newCmdSet ? reply(cmd, OK, "String", firmware) : movieRec(cmd, par);
            case 7003: return reply(cmd, OK, "Value", CARD_BYTES);
            case 7004: return reply(cmd, OK, "Value", CARD_BYTES - used());
            case 7006: return allSettings(cmd);
            case 7007: return reply(cmd, OK, "Value", recording ? 1 : 0);
            // The app reads the card status as the fifth leaf (CmdUtils) or the last tag named *Status (HomeViewModel).
            case 7008: return reply(cmd, OK, "Capacity", CARD_BYTES, "Free", CARD_BYTES - used(), "SDStatus", sdStatus);
            case 7009: return reset(cmd);
            case 8001: return reply(cmd, OK);
            case 8002: return upgrade(cmd);
            case 8003: return movieRec(cmd, par);
            // With the card not ready (SD status not 0) no photo is taken.
            case 8004: if (sdStatus != 0) return reply(cmd, NO_FILE); addPhoto(); return reply(cmd, OK);
            default: return reply(cmd, CMD_NOT_FOUND);
        }
    }

    String setText(int cmd, String str, java.util.function.Consumer<String> set) {
        if (str == null || str.isEmpty()) return reply(cmd, PAR_ERR);
        set.accept(str);
        return reply(cmd, OK);
    }

    String setting(int cmd, String par) {
        int get = cmd % 2 == 1 ? cmd : cmd - 1;
        if (!settings.containsKey(get)) return reply(cmd, CMD_NOT_FOUND);
        if (cmd == get) return reply(cmd, OK, "Value", settings.get(get));
        if (par == null || !par.matches("-?\\d+")) return reply(cmd, PAR_ERR);
        settings.put(get, Integer.parseInt(par));
        return reply(cmd, OK);
    }

    String allSettings(int cmd) {
        List<Object> leaves = new ArrayList<>();
        settings.forEach((id, value) -> leaves.addAll(List.of("CmdString", id + "_" + value)));
        leaves.addAll(List.of("CmdString", (newCmdSet ? 7002 : 5038) + "_" + firmware));
        leaves.addAll(List.of("CmdString", (newCmdSet ? 7003 : 5039) + "_" + CARD_BYTES));
        return reply(cmd, OK, leaves.toArray());
    }

    String reset(int cmd) {
        int[] table = newCmdSet ? NEW_SETTINGS : OLD_SETTINGS;
        for (int i = 0; i < table.length; i += 2) settings.put(table[i], table[i + 1]);
        return reply(cmd, OK);
    }

    String deviceInfo(int cmd) {
        List<Object> leaves = new ArrayList<>();
        if (!pid.isEmpty()) leaves.addAll(List.of("PID", pid));
        leaves.addAll(List.of("ModelName", productName, "Version", firmware, "SSID", ssid, "Liveview", "http", "WirelessDualCam", dualCam));
        return reply(cmd, OK, leaves.toArray());
    }

    String connectedIps(int cmd) {
        List<Object> leaves = new ArrayList<>();
        for (String ip : clients) leaves.addAll(List.of("IP", ip, "MAC", mac(ip)));
        return reply(cmd, OK, leaves.toArray());
    }

    String setClock(int cmd, java.util.function.Supplier<LocalDateTime> time) {
        try {
            setNow(time.get());
            return reply(cmd, OK);
        } catch (RuntimeException e) {
            return reply(cmd, PAR_ERR);
        }
    }

    String movieRec(int cmd, String par) {
        if ("1".equals(par)) startRecording();
        else if ("0".equals(par)) stopRecording();
        else return reply(cmd, PAR_ERR);
        return reply(cmd, OK);
    }

    String fileList(String par) {
        String folder = "0".equals(par) ? "N_VIDEO" : "1".equals(par) ? "E_VIDEO" : "2".equals(par) ? "DCIM" : null;
        if (folder == null) return reply(6001, PAR_ERR);
        List<File> files = files(folder);
        List<String> lines = new ArrayList<>(List.of("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>", "<LIST>",
                "<FileCount>" + files.size() + "</FileCount>"));
        for (File file : files) {
            lines.addAll(List.of("<File>", "<NAME>" + file.getName() + "</NAME>", "<SIZE>" + file.length() + "</SIZE>", "</File>"));
        }
        lines.add("</LIST>");
        return String.join("\n", lines) + "\n";
    }

    String fileInfo(int cmd, String path) {
        File file = file(path);
        if (file == null || !file.isFile()) return reply(cmd, NO_FILE);
        int[] info = mediaInfo(file);
        return reply(cmd, OK, "Width", info[0], "Height", info[1], "Length", info[2]);
    }

    String deleteFile(int cmd, File file) {
        if (file == null || !file.isFile()) return reply(cmd, NO_FILE);
        return reply(cmd, file.delete() ? OK : DELETE_FAILED);
    }

    String format(int cmd) {
        delete(card);
        makeFolders();
        return reply(cmd, OK);
    }

    String upgrade(int cmd) {
        if (!installFirmware()) return reply(cmd, NO_FILE);
        // The camera reboots with the new firmware and reports the result on the event socket.
        daemon(() -> {
            sleep(2000);
            send(-28, null);
        }).start();
        return reply(cmd, OK);
    }

    String upload(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String boundary = type.contains("boundary=") ? type.substring(type.indexOf("boundary=") + 9) : null;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n");
        int end = boundary == null ? -1 : text.lastIndexOf("\r\n--" + boundary);
        Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(start < 0 ? "" : text.substring(0, start));
        String fileName = name.find() ? new File(name.group(1)).getName() : "";
        int status;
        if (start < 0 || end < start) status = UPLOAD_RECEIVE_ERROR;
        else if (fileName.isEmpty()) status = UPLOAD_NAME_EMPTY;
        else {
            try {
                File target = new File(new File(card, "SYSTEM"), fileName);
                target.getParentFile().mkdirs();
                Files.write(target.toPath(), Arrays.copyOfRange(body, start + 4, end));
                status = OK;
            } catch (IOException e) {
                status = UPLOAD_WRITE_ERROR;
            }
        }
        log("http upload " + fileName + " -> " + status);
        return reply(3027, status);
    }

    static String reply(int cmd, int status, Object... leaves) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n");
        xml.append("<Cmd>").append(cmd).append("</Cmd>\n<Status>").append(status).append("</Status>\n");
        for (int i = 0; i < leaves.length; i += 2) {
            xml.append('<').append(leaves[i]).append('>').append(leaves[i + 1]).append("</").append(leaves[i]).append(">\n");
        }
        return xml.append("</Function>\n").toString();
    }

    /** The card file of a path such as /DP10/N_VIDEO/x.MP4; TEMP and E_TEMP hold the same clips. */
    File file(String path) {
        if (path == null) return null;
        String[] parts = path.replace('\\', '/').split("/");
        if (parts.length < 2) return null;
        String folder = parts[parts.length - 2].replace("E_TEMP", "E_VIDEO").replace("TEMP", "N_VIDEO");
        String name = parts[parts.length - 1];
        if (!List.of("N_VIDEO", "E_VIDEO", "DCIM").contains(folder) || name.startsWith(".")) return null;
        if (parts.length > 2 && !parts[parts.length - 3].equals(productName)) return null;
        File file = new File(new File(new File(card, productName), folder), name);
        return file.isFile() ? file : null;
    }

    void sendFile(HttpExchange exchange, File file) throws IOException {
        byte[] data = Files.readAllBytes(file.toPath());
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        String type = file.getName().toUpperCase().endsWith(".JPG") ? "image/jpeg" : "video/mp4";
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (m != null && m.matches() && Long.parseLong(m.group(1)) < data.length) {
            int from = Integer.parseInt(m.group(1));
            int to = m.group(2).isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(m.group(2)), data.length - 1);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            respond(exchange, 206, type, Arrays.copyOfRange(data, from, to + 1));
        } else if (downloadRate > 0) {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, data.length);
            for (int at = 0; at < data.length; at += 4096) {
                exchange.getResponseBody().write(data, at, Math.min(4096, data.length - at));
                exchange.getResponseBody().flush();
                // Only whole-file requests are slowed. A request with a Range header takes the
                // branch above and is sent at once, whatever downloadRate says.
                sleep(4096_000L / downloadRate);
            }
        } else {
            respond(exchange, 200, type, data);
        }
    }

    static void respond(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) exchange.getResponseBody().write(body);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            // Percent-decoding only: a '+' in "+08:00" stays a plus.
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), StandardCharsets.UTF_8);
            query.put(key, value);
        }
        return query;
    }

    // ---------------------------------------------------------------- novatek: live view

    void liveView(Socket socket) {
        daemon(() -> {
            try (socket) {
                InputStream in = socket.getInputStream();
                // Skip the request up to its blank line.
                for (int state = 0; state < 4; ) {
                    int c = in.read();
                    if (c < 0) return;
                    state = (c == '\r' && state % 2 == 0) || (c == '\n' && state % 2 == 1) ? state + 1 : 0;
                }
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: multipart/x-mixed-replace; boundary=frame\r\n"
                        + "Cache-Control: no-cache\r\nConnection: close\r\n\r\n").getBytes());
                for (int frame = 0; running; frame++) {
                    String rec;
                    synchronized (this) { rec = recording ? "REC" : "stopped"; }
                    // Each frame is a drawn 640x360 picture, not an image from a lens. Its hue
                    // steps once per frame and repeats every 100 frames, about 10 s at the 100 ms
                    // pause.
                    byte[] jpeg = jpeg(640, 360, Color.getHSBColor((frame % 100) / 100f, 0.5f, 0.6f), productName + " live",
                            "frame " + frame, now().toLocalTime().withNano(0) + "  " + rec);
                    out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n").getBytes());
                    out.write(jpeg);
                    out.write("\r\n".getBytes());
                    out.flush();
                    sleep(100);
                }
            } catch (IOException e) {
                // the viewer went away
            }
        }).start();
    }

    // ---------------------------------------------------------------- altek: discovery and packets

    void discovery(DatagramSocket udp) {
        byte[] buffer = new byte[4096];
        while (running) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                udp.receive(request);
                String text;
                synchronized (this) {
                    // HomeViewModel takes the SSID as the text between "SSID=" and the line before "FW".
                    text = "IP=" + ipFor(request.getSocketAddress()) + "\nSSID=" + ssid + "\nFW=" + firmware
                            + "\nMODEL=" + model + "\nUNIT=KM\n";
                }
                byte[] reply = text.getBytes(StandardCharsets.US_ASCII);
                udp.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
                log("udp discovery from " + request.getSocketAddress());
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    String ipFor(SocketAddress client) throws IOException {
        if (!bind.isAnyLocalAddress()) return bind.getHostAddress();
        try (DatagramSocket probe = new DatagramSocket()) {
            probe.connect(client);
            return probe.getLocalAddress().getHostAddress();
        }
    }

    void altekCommands(Socket socket) {
        daemon(() -> {
            try (socket) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (running) {
                    byte[] head = new byte[16];
                    in.readFully(head);
                    ByteBuffer header = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                    int cmd = header.getInt(0), length = header.getInt(4), seq = header.getInt(8);
                    byte[] body = new byte[Math.max(0, length - 16)];
                    in.readFully(body);
                    String text = text(body);
                    log("altek <- " + cmd + (cmd == 218 ? "" : text.matches("\\p{Print}+") ? " " + text : body.length > 0 ? " " + Arrays.toString(body) : ""));
                    try {
                        altek(cmd, seq, head[15], body);
                    } catch (IOException e) {
                        log("altek reply failed: " + e.getMessage());
                    }
                }
            } catch (IOException e) {
                // the app closed its command socket
            }
        }).start();
    }

    synchronized void altek(int cmd, int seq, int flag, byte[] body) throws IOException {
        String text = text(body);
        switch (cmd) {
            case 1: answer(cmd, seq, string(ssid)); return;
            case 2: ssid = text; answer(cmd, seq); return;
            case 3: answer(cmd, seq, string(password)); return;
            case 4: password = text; answer(cmd, seq); return;
            case 12: answer(cmd, seq, reversed(bind.getAddress())); return;
            case 13: answer(cmd, seq, reversed(macBytes(bind.getHostAddress()))); return;
            case 105: answer(cmd, seq, new byte[]{(byte) (recording ? 1 : 0)}); return;
            // The answer byte of 106 is the recording state: 0 normal.
            case 106: startRecording(); answer(cmd, seq); return;
            case 107: stopRecording(); answer(cmd, seq); return;
            case 118: {
                File file = altekFile(text);
                if (file != null && file.delete()) answer(cmd, seq); else fail(cmd, seq);
                return;
            }
            case 121: startDownload(seq, altekFile(text)); return;
            case 122: {
                File file = altekFile(text);
                if (file == null) fail(cmd, seq); else answer(cmd, seq, thumbnail(file));
                return;
            }
            case 127: case 128: {
                List<String> names = new ArrayList<>();
                for (File file : files(cmd == 127 ? "N-VIDEO" : "P-VIDEO")) names.add(file.getName());
                answer(cmd, seq, string(String.join(",", names)));
                return;
            }
            case 129: {
                File file = altekFile(text);
                if (file == null) { fail(cmd, seq); return; }
                int[] info = mediaInfo(file);
                LocalDateTime time = LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(file.lastModified()), ZoneId.systemDefault());
                answer(cmd, seq, string(time.format(ALTEK_TIME) + "," + file.length() + "," + info[2] + "," + info[0] + "," + info[1]));
                return;
            }
            // Live stream and playback go out on RTSP, which this stand-in does not serve.
            case 130: case 131: case 132: case 133: answer(cmd, seq); return;
            case 202: answer(cmd, seq, string(now().format(ALTEK_TIME))); return;
            case 203:
                try {
                    setNow(LocalDateTime.parse(text, ALTEK_TIME));
                    answer(cmd, seq);
                } catch (RuntimeException e) {
                    fail(cmd, seq);
                }
                return;
            case 213: answer(cmd, seq, int32((int) ((CARD_BYTES - used()) / 1024))); return;
            case 214: answer(cmd, seq, int32((int) (CARD_BYTES / 1024))); return;
            case 215: answer(cmd, seq, string(firmware)); return;
            case 216: format(cmd); answer(cmd, seq); return;
            case 218: receiveUpload(seq, flag, body); return;
            // The app then waits 90 s for the camera to restart.
            case 219: if (installFirmware()) answer(cmd, seq); else fail(cmd, seq); return;
            case 220: {
                int handle = body.length >= 4 ? ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN).getInt() : -1;
                Download current = download;
                if (current != null && current.seq == handle) current.cancelled = true;
                answer(cmd, seq);
                return;
            }
            // Time zone text goes without the trailing 0: DpClient.readResponse keeps every byte for it.
            case 227: answer(cmd, seq, timeZone.getBytes(StandardCharsets.US_ASCII)); return;
            case 228: timeZone = text; answer(cmd, seq); return;
            default:
                if (settings.containsKey(cmd)) answer(cmd, seq, new byte[]{settings.get(cmd).byteValue()});
                else if (settings.containsKey(cmd - 1) && body.length > 0) {
                    settings.put(cmd - 1, number(body));
                    answer(cmd, seq);
                } else fail(cmd, seq);
        }
    }

    /** A value as the app sends it: one raw byte (the older tasks, DpClient for one digit) or digits and a 0. */
    static int number(byte[] body) {
        int end = body.length;
        while (end > 1 && body[end - 1] == 0) end--;
        String text = new String(body, 0, end, StandardCharsets.US_ASCII);
        return text.matches("\\d+") ? Integer.parseInt(text) : body[0] & 0xFF;
    }

    File altekFile(String path) {
        int slash = path.lastIndexOf('\\');
        String name = path.substring(slash + 1);
        String folder = slash >= 0 ? path.substring(0, slash) : name.startsWith("TS_N") ? "N-VIDEO" : "P-VIDEO";
        if (!List.of("N-VIDEO", "P-VIDEO").contains(folder) || name.isEmpty() || name.startsWith(".")) return null;
        File file = new File(new File(card, folder), name);
        return file.isFile() ? file : null;
    }

    void receiveUpload(int seq, int flag, byte[] body) throws IOException {
        ByteBuffer fragment = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
        int offset = fragment.getInt(0), length = fragment.getInt(4);
        byte[] data = Arrays.copyOfRange(body, 8, Math.min(body.length, 8 + length));
        // The first fragment carries the target path and its 0 (SYSTEM\DP200.bin), the others the file.
        if (offset == 0) upload = new Upload(seq, text(data));
        else if (upload != null) upload.data.write(data);
        if (flag == 1 && upload != null) {
            File target = new File(new File(card, "SYSTEM"), new File(upload.path.replace('\\', '/')).getName());
            target.getParentFile().mkdirs();
            Files.write(target.toPath(), upload.data.toByteArray());
            log("altek upload " + target.getName() + " " + target.length() + " bytes");
            answer(218, upload.seq);
            upload = null;
        }
    }

    void startDownload(int seq, File file) {
        Download current = new Download(seq);
        download = current;
        daemon(() -> {
            try {
                byte[] data = file == null ? null : Files.readAllBytes(file.toPath());
                if (data == null) {
                    write(fragment(seq, true, true, -1, new byte[0], 0, 0));
                    return;
                }
                for (int offset = 0; offset < data.length && !current.cancelled && running; offset += FRAGMENT) {
                    int length = Math.min(FRAGMENT, data.length - offset);
                    write(fragment(seq, offset == 0, offset + length == data.length, 0, data, offset, length));
                    current.sent += length;
                    if (downloadRate > 0) sleep(length * 1000L / downloadRate);
                }
                // CMD_CANCELED carries the handle and the bytes sent.
                if (current.cancelled) sendAltek(16, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(seq).putInt(current.sent).array());
            } catch (IOException e) {
                // the app closed its reply socket
            }
        }).start();
    }

    /** One piece of a download: the first head has 25 bytes (the last one an error code), later heads 24; byte 15 is 1 on the last piece, 2 before. */
    static byte[] fragment(int seq, boolean first, boolean last, int error, byte[] data, int offset, int length) {
        int head = first ? 25 : 24;
        ByteBuffer packet = ByteBuffer.allocate(head + length).order(ByteOrder.LITTLE_ENDIAN);
        packet.putInt(121).putInt(head + length).putInt(seq).putInt((last ? 1 : 2) << 24);
        packet.putInt(offset).putInt(first ? length + 1 : length);
        if (first) packet.put((byte) error);
        packet.put(data, offset, length);
        return packet.array();
    }

    void answer(int cmd, int seq, byte[] payload) throws IOException {
        ByteBuffer packet = ByteBuffer.allocate(17 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        packet.putInt(cmd).putInt(17 + payload.length).putInt(seq).putInt(0).put((byte) 0).put(payload);
        write(packet.array());
    }

    void answer(int cmd, int seq) throws IOException {
        answer(cmd, seq, new byte[0]);
    }

    void fail(int cmd, int seq) throws IOException {
        ByteBuffer packet = ByteBuffer.allocate(17).order(ByteOrder.LITTLE_ENDIAN);
        write(packet.putInt(cmd).putInt(17).putInt(seq).putInt(0).put((byte) -1).array());
    }

    void write(byte[] packet) throws IOException {
        OutputStream out = replies;
        // The app's reply connection may be up before this side has taken it in.
        for (int wait = 0; out == null && wait < 20; wait++) {
            sleep(100);
            out = replies;
        }
        if (out == null) throw new IOException("no reply socket on 9001");
        synchronized (out) {
            out.write(packet);
            out.flush();
        }
    }

    static byte[] string(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        return Arrays.copyOf(bytes, bytes.length + 1);
    }

    static byte[] int32(int value) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }

    static byte[] reversed(byte[] bytes) {
        byte[] copy = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) copy[i] = bytes[bytes.length - 1 - i];
        return copy;
    }

    static String text(byte[] body) {
        int end = 0;
        while (end < body.length && body[end] != 0) end++;
        return new String(body, 0, end, StandardCharsets.UTF_8);
    }

    static class Upload {
        final int seq;
        final String path;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();

        Upload(int seq, String path) {
            this.seq = seq;
            this.path = path;
        }
    }

    static class Download {
        final int seq;
        volatile boolean cancelled;
        int sent;

        Download(int seq) {
            this.seq = seq;
        }
    }

    // ---------------------------------------------------------------- events

    /** A status event (novatek, Cmd 3020 as text on 3333) or an event id (altek, a packet on 9002). */
    void send(int code, String value) {
        if (altek) {
            sendAltek(code, new byte[0]);
            return;
        }
        String leaves = "<Cmd>3020</Cmd>\n<Status>" + code + "</Status>\n" + (value == null ? "" : "<Value>" + value + "</Value>\n");
        log("event " + code + (value == null ? "" : " " + value));
        broadcast(("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n" + leaves + "</Function>\n").getBytes(StandardCharsets.UTF_8));
    }

    /** Id, length, sequence and 8 bytes, so that each event has the 17 bytes MainViewModel waits for. */
    void sendAltek(int id, byte[] payload) {
        int sequence;
        synchronized (this) { sequence = eventSequence++; }
        ByteBuffer packet = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
        packet.putInt(id).putInt(20).putInt(sequence).put(Arrays.copyOf(payload, 8));
        log("event " + id);
        broadcast(packet.array());
    }

    void broadcast(byte[] message) {
        for (Socket socket : eventClients) {
            try {
                OutputStream out = socket.getOutputStream();
                synchronized (out) {
                    out.write(message);
                    out.flush();
                }
            } catch (IOException e) {
                eventClients.remove(socket);
                close(socket);
            }
        }
    }

    // ---------------------------------------------------------------- recording and card

    synchronized void startRecording() {
        if (recording) return;
        recording = true;
        recordingSince = now();
        if (!altek) send(1, null);
    }

    synchronized void stopRecording() {
        if (!recording) return;
        recording = false;
        addFile(altek ? "N-VIDEO" : "N_VIDEO", clip, recordingSince);
        if (!altek) send(2, null);
    }

    /** Takes the uploaded firmware image off the card, as the upgrade does; false when none was uploaded. */
    boolean installFirmware() {
        File[] images = new File(card, "SYSTEM").listFiles((dir, name) -> name.toLowerCase().endsWith(".bin"));
        if (images == null || images.length == 0) return false;
        for (File image : images) image.delete();
        return true;
    }

    LocalDateTime now() {
        return LocalDateTime.now().plus(clockOffset);
    }

    void setNow(LocalDateTime time) {
        // Only an offset from the host clock is kept, and the host clock itself never changes.
        // now() adds the offset on each call, so a clock set to 10:00:00 while the host reads
        // 09:00:00 reads 10:00:05 five seconds later. File times and snapshot names follow that
        // shifted clock.
        clockOffset = Duration.between(LocalDateTime.now(), time);
    }

    /** A new card gets a few clips and photos; a --dir that the stand-in used before keeps what it holds. */
    void makeCard() {
        boolean fresh = !new File(card, altek ? "N-VIDEO" : productName).exists();
        makeFolders();
        clip = video(3);
        if (!fresh) return;
        byte[] longClip = video(12);
        LocalDateTime now = now();
        if (altek) {
            addFile("N-VIDEO", longClip, now.minusMinutes(30));
            addFile("N-VIDEO", clip, now.minusMinutes(20));
            addFile("P-VIDEO", clip, now.minusMinutes(10));
        } else {
            addFile("N_VIDEO", longClip, now.minusMinutes(30));
            addFile("N_VIDEO", clip, now.minusMinutes(20));
            addFile("E_VIDEO", clip, now.minusMinutes(10));
            addFile("DCIM", photo(now.minusMinutes(25)), now.minusMinutes(25));
            addFile("DCIM", photo(now.minusMinutes(5)), now.minusMinutes(5));
        }
    }

    void makeFolders() {
        for (String folder : altek ? List.of("N-VIDEO", "P-VIDEO") : List.of(productName + "/N_VIDEO", productName + "/E_VIDEO", productName + "/DCIM")) {
            new File(card, folder).mkdirs();
        }
        new File(card, "SYSTEM").mkdirs();
    }

    File folder(String name) {
        return altek ? new File(card, name) : new File(new File(card, productName), name);
    }

    List<File> files(String folder) {
        File[] files = folder(folder).listFiles(File::isFile);
        List<File> list = new ArrayList<>(files == null ? List.of() : Arrays.asList(files));
        list.sort(Comparator.comparing(File::getName));
        return list;
    }

    void addPhoto() {
        LocalDateTime now = now();
        addFile("DCIM", photo(now), now);
    }

    /** Names as the app expects them: yyyy_MMdd_HHmmss_NNN.MP4 (E_ for emergency, .JPG in DCIM) or TS_N0001.MOV / TS_P0001.MOV. */
    synchronized void addFile(String folder, byte[] data, LocalDateTime time) {
        File file;
        int number = files(folder).size() + 1;
        do {
            String name = altek ? String.format("TS_%s%04d.MOV", folder.charAt(0), number)
                    : String.format("%s%s_%03d.%s", folder.equals("E_VIDEO") ? "E_" : "", time.format(NAME_TIME), number,
                    folder.equals("DCIM") ? "JPG" : "MP4");
            file = new File(folder(folder), name);
            number++;
        } while (file.exists());
        try {
            Files.write(file.toPath(), data);
            file.setLastModified(time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
            log("card + " + folder + "/" + file.getName());
        } catch (IOException e) {
            log("card write failed: " + e);
        }
    }

    long used() {
        try (var paths = Files.walk(card.toPath())) {
            return paths.filter(Files::isRegularFile).mapToLong(p -> p.toFile().length()).sum();
        } catch (IOException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- media

    /** A test-pattern clip made by Debian's ffmpeg, or a tiny placeholder without it. */
    byte[] video(int seconds) {
        try {
            File out = File.createTempFile("clip", altek ? ".MOV" : ".MP4");
            try {
                // A key frame each second, as a dash camera writes, so that a cut with -codec copy starts where asked.
                Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y",
                        "-f", "lavfi", "-i", "testsrc=size=320x180:rate=15:duration=" + seconds,
                        "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                        "-c:v", "libx264", "-g", "15", "-pix_fmt", "yuv420p", "-c:a", "aac", "-b:a", "32k",
                        "-movflags", "+faststart", out.getPath()).redirectErrorStream(true).start();
                ffmpeg.getInputStream().readAllBytes();
                if (ffmpeg.waitFor(60, TimeUnit.SECONDS) && ffmpeg.exitValue() == 0 && out.length() > 0) {
                    return Files.readAllBytes(out.toPath());
                }
            } finally {
                out.delete();
            }
        } catch (IOException | InterruptedException e) {
            // no ffmpeg on PATH
        }
        // This placeholder is plain ASCII text, not a video. A player or ffprobe finds no stream
        // in it, so mediaInfo gives zeros for such files.
        return ("camera stand-in placeholder clip, " + seconds + " s\n").getBytes(StandardCharsets.US_ASCII);
    }

    byte[] photo(LocalDateTime time) {
        return jpeg(640, 360, new Color(40, 90, 140), productName + " snapshot", time.format(ALTEK_TIME));
    }

    byte[] thumbnail(File file) throws IOException {
        if (file.getName().toUpperCase().endsWith(".JPG")) {
            BufferedImage photo = ImageIO.read(file);
            if (photo != null) {
                BufferedImage small = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = small.createGraphics();
                g.drawImage(photo, 0, 0, 160, 90, null);
                g.dispose();
                return jpeg(small);
            }
        }
        // A clip's thumbnail is a grey card showing its name and size, not a frame taken from the
        // clip.
        return jpeg(640, 360, new Color(60, 60, 60), file.getName(), file.length() + " bytes");
    }

    /** Width, height and seconds: from ImageIO for photos, from ffprobe for clips (zeros without it). */
    static int[] mediaInfo(File file) {
        try {
            if (file.getName().toUpperCase().endsWith(".JPG")) {
                BufferedImage photo = ImageIO.read(file);
                return photo == null ? new int[3] : new int[]{photo.getWidth(), photo.getHeight(), 0};
            }
            Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0",
                    "-show_entries", "stream=width,height:format=duration", "-of", "default=nw=1", file.getPath()).start();
            String out = new String(ffprobe.getInputStream().readAllBytes(), StandardCharsets.US_ASCII);
            ffprobe.waitFor(10, TimeUnit.SECONDS);
            int[] info = new int[3];
            for (String line : out.split("\n")) {
                String[] kv = line.trim().split("=");
                if (kv.length != 2 || kv[1].equals("N/A")) continue;
                if (kv[0].equals("width")) info[0] = Integer.parseInt(kv[1]);
                if (kv[0].equals("height")) info[1] = Integer.parseInt(kv[1]);
                if (kv[0].equals("duration")) info[2] = (int) Math.round(Double.parseDouble(kv[1]));
            }
            return info;
        } catch (IOException | InterruptedException | RuntimeException e) {
            return new int[3];
        }
    }

    static byte[] jpeg(int width, int height, Color background, String... lines) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(background);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, height / 10));
        for (int i = 0; i < lines.length; i++) g.drawString(lines[i], width / 16, height / 4 + i * height / 6);
        g.dispose();
        return jpeg(image);
    }

    static byte[] jpeg(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- plumbing

    interface Accept {
        void accept(Socket socket) throws IOException;
    }

    void listen(int port, Accept accept) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(bind, port));
        closers.add(() -> close(server));
        daemon(() -> {
            while (running) {
                try {
                    Socket socket = server.accept();
                    synchronized (this) { clients.add(socket.getInetAddress().getHostAddress()); }
                    log("tcp " + port + " connected from " + socket.getRemoteSocketAddress());
                    sockets.removeIf(Socket::isClosed);
                    sockets.add(socket);
                    accept.accept(socket);
                } catch (IOException e) {
                    if (!running) return;
                }
            }
        }).start();
    }

    void addEventClient(Socket socket) {
        eventClients.add(socket);
        watch(socket);
    }

    /** Reads what the app writes on a socket the camera only sends on, to see when it closes. */
    void watch(Socket socket) {
        daemon(() -> {
            try (socket) {
                while (socket.getInputStream().read() >= 0) {
                    // nothing is expected from the app here
                }
            } catch (IOException e) {
                // closed
            }
            eventClients.remove(socket);
        }).start();
    }

    static String mac(String ip) {
        byte[] b = macBytes(ip);
        return String.format("%02x:%02x:%02x:%02x:%02x:%02x", b[0], b[1], b[2], b[3], b[4], b[5]);
    }

    /** A locally administered address made from the IPv4 address, as no real one exists here. */
    static byte[] macBytes(String ip) {
        byte[] mac = {2, 0, 0, 0, 0, 0};
        String[] parts = ip.split("\\.");
        for (int i = 0; i < 4 && i < parts.length; i++) mac[2 + i] = (byte) Integer.parseInt(parts[i]);
        return mac;
    }

    static Thread daemon(Runnable run) {
        Thread thread = new Thread(run, "camera-stand-in");
        thread.setDaemon(true);
        return thread;
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static void close(AutoCloseable closeable) {
        try {
            closeable.close();
        } catch (Exception e) {
            // already closed
        }
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    static void log(String line) {
        System.out.println(line);
    }
}
