/*
 * Stand-in for the photo upload server (https://upload.example/share/fileup.php), which can't be
 * had here. Start it with `java stubs/java/stubs/UploadServer.java PORT FOLDER`: on 127.0.0.1 it
 * takes a multipart/form-data POST on /share/fileup.php, saves each file part under its file name
 * in FOLDER, and answers 200 with what it got, as name=value pairs joined by '&': each field's
 * value, and for each file part its field name and the saved file's name.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads each request body whole into memory, then walks it from one boundary delimiter to the
 * next. A part's headers run up to its first blank line, and its content runs up to the CRLF
 * before the next delimiter. The closing delimiter ends the loop because no delimiter follows it.
 * A saved file keeps only the last component of its given name and overwrites any file of that
 * name. Requests that are not POST or lack a boundary get 400.
 */
public class UploadServer {

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern BOUNDARY = Pattern.compile("boundary=(.+)$");

    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/share/fileup.php", exchange -> {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Matcher boundary = BOUNDARY.matcher(type == null ? "" : type);
            byte[] answer;
            int status = 200;
            if (!"POST".equals(exchange.getRequestMethod()) || !boundary.find()) {
                status = 400;
                answer = "multipart/form-data POST expected".getBytes(StandardCharsets.UTF_8);
            } else {
                answer = String.join("&", save(readAll(exchange.getRequestBody()), boundary.group(1), folder))
                        .getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return server;
    }

    /**
     * Splits the body on the boundary; a part with a file name is saved, any other is a field.
     */
    static List<String> save(byte[] body, String boundary, File folder) throws IOException {
        List<String> got = new ArrayList<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            int contentEnd = next - 2;
            Matcher name = NAME.matcher(headers);
            Matcher filename = FILENAME.matcher(headers);
            String field = name.find() ? name.group(1) : "";
            if (filename.find()) {
                String saved = new File(filename.group(1)).getName();
                byte[] content = new byte[contentEnd - contentStart];
                System.arraycopy(body, contentStart, content, 0, content.length);
                Files.write(new File(folder, saved).toPath(), content);
                got.add(field + "=" + saved);
            } else {
                got.add(field + "=" + new String(body, contentStart, contentEnd - contentStart, StandardCharsets.UTF_8));
            }
            start = next;
        }
        return got;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args[1]);
        folder.mkdirs();
        start(Integer.parseInt(args[0]), folder);
        System.out.println("Upload server on http://127.0.0.1:" + args[0] + "/share/fileup.php, saving into " + folder);
    }
}
