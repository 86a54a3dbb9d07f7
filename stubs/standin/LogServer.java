/*
 * Stand-in for the log server that TraceMidlet's SndDta2Server command posts to; the real server
 * can't be had here. A JDK HTTP server on port 8080 (or the port given as the first argument) that
 * takes the POST at /LplLogger/servlet/LoggerServer and answers 200 with the byte and line counts
 * of what it received.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class LogServer implements HttpHandler {

    public static final String PATH = "/LplLogger/servlet/LoggerServer";

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, new LogServer());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("log server on http://localhost:" + port + PATH);
    }

    public void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[256];
        for (int n; (n = in.read(buffer)) > 0;) {
            body.write(buffer, 0, n);
        }
        String text = new String(body.toByteArray(), "ISO-8859-1");
        int lines = text.length() == 0 ? 0 : text.split("\n", -1).length - (text.endsWith("\n") ? 1 : 0);
        System.out.println(exchange.getRequestMethod() + " " + PATH + ":\n" + text);
        byte[] reply = ("received " + body.size() + " bytes in " + lines + " lines").getBytes("ISO-8859-1");
        exchange.sendResponseHeaders(200, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }
}
