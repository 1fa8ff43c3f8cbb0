/*
 * A stand-in for the feedback server (the web service that the app's feedback screen posts to, which
 * can't be had here), for running and testing the app on this machine. It is not part of the app.
 * It answers the two POSTs the screen makes, under /Service/SMSService.svc/webssl/:
 *
 *   GetSrvCategoryList  the service categories, as one line of XML; the app reads the CType and the
 *                       WebCatNo that follow the CName "Car Video Recorders".
 *   ServiceMailCaseAdd  a feedback case: JSON {"DataModel":{"CustName", "CustEmail", "SerialNo",
 *                       "SrvType", "SrvCategory", "LocalProb" (the message, Base64), "FileLog" (the
 *                       app's details and command log, Base64 JSON) ...}}. It is kept and answered
 *                       with its case number.
 *
 * Anything else gets 404. The app reads the server's address from the system property
 * feedback.server (README); the tests set it to http://127.0.0.1:8090, where start() listens.
 *
 * Run:   java stubs/feedback/FeedbackStandIn.java [--bind 127.0.0.1] [--port 8090]
 * Tests: FeedbackStandIn server = FeedbackStandIn.start(); ... server.cases(); server.stop();
 */
package stubs.feedback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class FeedbackStandIn {

    static final String PATH = "/Service/SMSService.svc/webssl/";

    // The categories as the service lists them; the app looks for its own product line.
    static final String CATEGORIES = "<ArrayOfSrvCategory>"
            + "<SrvCategory><CName>Memory Cards</CName><CType>11</CType><WebCatNo>101</WebCatNo></SrvCategory>"
            + "<SrvCategory><CName>Car Video Recorders</CName><CType>14</CType><WebCatNo>228</WebCatNo></SrvCategory>"
            + "<SrvCategory><CName>Body Cameras</CName><CType>15</CType><WebCatNo>384</WebCatNo></SrvCategory>"
            + "</ArrayOfSrvCategory>";

    final HttpServer http;
    final List<String> cases = new ArrayList<>();

    FeedbackStandIn(InetAddress bind, int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(bind, port), 0);
        http.createContext("/", this::http);
        http.start();
    }

    public static FeedbackStandIn start(String... args) throws IOException {
        String bind = "127.0.0.1";
        int port = 8090;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--bind")) bind = args[i + 1];
            else if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            else throw new IllegalArgumentException("usage: --bind <addr> --port <port>");
        }
        return new FeedbackStandIn(InetAddress.getByName(bind), port);
    }

    public static void main(String[] args) throws IOException {
        FeedbackStandIn server = start(args);
        System.out.println("feedback stand-in on " + server.http.getAddress());
    }

    public void stop() {
        http.stop(0);
    }

    /** The bodies of the feedback cases received, oldest first. */
    public synchronized List<String> cases() {
        return new ArrayList<>(cases);
    }

    void http(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("feedback stand-in: " + exchange.getRequestMethod() + " " + path);
        if (!exchange.getRequestMethod().equals("POST")) respond(exchange, 405, "");
        else if (path.equals(PATH + "GetSrvCategoryList")) respond(exchange, 200, CATEGORIES);
        else if (path.equals(PATH + "ServiceMailCaseAdd")) {
            int number;
            synchronized (this) {
                cases.add(body);
                number = cases.size();
            }
            respond(exchange, 200, "<CaseAddResult><Result>0</Result><CaseNo>" + number + "</CaseNo></CaseAddResult>");
        } else respond(exchange, 404, "");
    }

    static void respond(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
