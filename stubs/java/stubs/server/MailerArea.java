/*
 * Stand-in for the app's two mailer scripts (https://mailer.example/... and https://api.example/...
 * gastos-diarios-backend/request_email.php), used by tests and the start command. Each mail is
 * written as a MIME file (.eml) to the outbox folder, a multipart upload's files as attachments.
 */
package stubs.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MailerArea {

    static final String PREFIX = "/gastos-diarios-backend/";
    static final String SCRIPT = "request_email.php";

    /** A file part of a multipart upload. */
    private static final class Attachment {
        final String name;
        final String type;
        final byte[] bytes;

        Attachment(String name, String type, byte[] bytes) {
            this.name = name;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private final Store store;
    private final File outbox;
    private final AtomicInteger count = new AtomicInteger();

    MailerArea(Store store, File outbox) {
        this.store = store;
        this.outbox = outbox;
    }

    void register(LocalServer server) {
        server.route(PREFIX, this::handle);
    }

    private void handle(Call c) throws Exception {
        if (!c.method().equals("POST") || !c.path().equals(SCRIPT)) {
            throw new Call.Fail(404, "No route " + c.method() + " " + c.path());
        }
        Map<String, String> fields = new LinkedHashMap<>();
        List<Attachment> files = new ArrayList<>();
        if (c.contentType().startsWith("multipart/form-data")) {
            readMultipart(c, fields, files);
        } else {
            JSONObject json = c.json();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fields.put(key, AppServerArea.str(json, key));
            }
        }
        String email = fields.getOrDefault("email", "").trim();
        if (email.isEmpty()) throw new Call.Fail(400, "The e-mail address is missing");
        File mail = write(email, fields, files);
        JSONObject data = new JSONObject();
        data.put("isOwner", store.first("users", r -> AppServerArea.str(r, "email").equalsIgnoreCase(email)) != null ? 1 : 0);
        data.put("file", mail.getName());
        JSONObject answer = new JSONObject();
        answer.put("status", 1);
        answer.put("message", "E-mail sent to " + email);
        answer.put("data", data);
        c.reply(200, answer);
    }

    /** Splits a multipart/form-data body into its text fields and its file parts. */
    private static void readMultipart(Call c, Map<String, String> fields, List<Attachment> files) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(c.contentType());
        if (!boundary.find()) throw new Call.Fail(400, "The multipart body has no boundary");
        byte[] body = c.body();
        byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (split < 0 || split > next) break;
            String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, split + 4, Math.max(split + 4, next - 2));
            String name = group(headers, ";\\s*name=\"([^\"]*)\"");
            String fileName = group(headers, ";\\s*filename=\"([^\"]*)\"");
            if (fileName != null) {
                String type = group(headers, "(?i)content-type:\\s*([^\\r\\n]+)");
                files.add(new Attachment(fileName, type != null ? type.trim() : "application/octet-stream", content));
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String group(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** Writes the mail: the message, then every other field as "name: value", then the attachments. */
    private File write(String email, Map<String, String> fields, List<Attachment> files) throws IOException {
        StringBuilder text = new StringBuilder(fields.getOrDefault("message", "")).append("\r\n\r\n");
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (!field.getKey().equals("message")) text.append(field.getKey()).append(": ").append(field.getValue()).append("\r\n");
        }
        String mark = "outbox-" + count.incrementAndGet();
        StringBuilder mail = new StringBuilder()
                .append("From: ").append(fields.getOrDefault("app_name", "mailer")).append(" <no-reply@localhost>\r\n")
                .append("To: ").append(email).append("\r\n")
                .append("Subject: ").append(fields.getOrDefault("subject", "")).append("\r\n")
                .append("Date: ").append(new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US).format(new Date())).append("\r\n")
                .append("MIME-Version: 1.0\r\n")
                .append("Content-Type: multipart/mixed; boundary=\"").append(mark).append("\"\r\n\r\n")
                .append("--").append(mark).append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n")
                .append(text).append("\r\n");
        for (Attachment file : files) {
            mail.append("--").append(mark).append("\r\n")
                    .append("Content-Type: ").append(file.type).append("; name=\"").append(file.name).append("\"\r\n")
                    .append("Content-Disposition: attachment; filename=\"").append(file.name).append("\"\r\n")
                    .append("Content-Transfer-Encoding: base64\r\n\r\n")
                    .append(Base64.getMimeEncoder().encodeToString(file.bytes)).append("\r\n");
        }
        mail.append("--").append(mark).append("--\r\n");
        String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date());
        File out = new File(outbox, "mail-" + stamp + "-" + count.get() + ".eml");
        Files.write(out.toPath(), mail.toString().getBytes(StandardCharsets.UTF_8));
        return out;
    }
}
