/*
 * Stand-in for Google Drive's REST v3 server, used by tests and the start command: the routes the
 * Drive client calls (files list with q, create with JSON metadata, multipart and resumable upload,
 * get alt=media, delete) on the files each bearer token's account stored. Reached through
 * Drive.Builder.setRootUrl from the "drive_url" setting.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class DriveArea {

    private static final String TABLE = "drive_files";
    private final Store store;
    private final Map<String, JSONObject> pendingUploads = new ConcurrentHashMap<>();

    DriveArea(Store store) {
        this.store = store;
    }

    void register(LocalServer server) {
        server.route("/drive/v3/files", c -> handle(c, false));
        server.route("/upload/drive/v3/files", c -> handle(c, true));
    }

    private void handle(Call c, boolean upload) throws Exception {
        String owner = owner(c);
        String id = c.path().startsWith("/") ? c.path().substring(1) : c.path();
        if (upload && c.method().equals("PUT") || upload && c.hasQuery("upload_id")) {
            JSONObject metadata = pendingUploads.remove(c.query("upload_id"));
            if (metadata == null) throw new Call.Fail(404, "No such upload");
            c.reply(200, create(owner, metadata, body(c)));
        } else if (upload && "resumable".equals(c.query("uploadType"))) {
            String uploadId = Long.toString(System.nanoTime());
            pendingUploads.put(uploadId, json(c));
            c.answerHeader("Location", "http://" + c.header("Host") + "/upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
            c.reply(200, new JSONObject());
        } else if (upload) {
            byte[][] parts = related(c);
            c.reply(200, create(owner, new JSONObject(new String(parts[0], StandardCharsets.UTF_8)), parts[1]));
        } else if (c.method().equals("POST") && id.isEmpty()) {
            c.reply(200, create(owner, json(c), null));
        } else if (c.method().equals("GET") && id.isEmpty()) {
            JSONArray files = new JSONArray();
            for (JSONObject row : store.rows(TABLE, r -> owner.equals(r.optString("owner")) && matches(r, c.query("q")))) {
                files.put(visible(row));
            }
            c.reply(200, new JSONObject().put("kind", "drive#fileList").put("files", files));
        } else {
            JSONObject row = store.first(TABLE, r -> owner.equals(r.optString("owner")) && id.equals(r.optString("id")));
            if (row == null) throw new Call.Fail(404, "File not found: " + id);
            if (c.method().equals("DELETE")) {
                store.remove(TABLE, row.getInt(Store.pkName(TABLE)));
                c.reply(204, "application/json", new byte[0]);
            } else if ("media".equals(c.query("alt"))) {
                c.reply(200, row.optString("mimeType"), Base64.getDecoder().decode(row.optString("content")));
            } else {
                c.reply(200, visible(row));
            }
        }
    }

    /** The request body, unzipped when the client sent it gzip-encoded (as the Google client does). */
    private static byte[] body(Call c) throws java.io.IOException {
        if (!"gzip".equalsIgnoreCase(c.header("Content-Encoding"))) return c.body();
        try (java.util.zip.GZIPInputStream in = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(c.body()))) {
            return in.readAllBytes();
        }
    }

    private static JSONObject json(Call c) throws Exception {
        String text = new String(body(c), StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    /** The account of the bearer token the sign-in stand-in gives ("local-" and the e-mail). */
    private static String owner(Call c) {
        String auth = c.header("Authorization");
        if (auth == null || !auth.startsWith("Bearer local-")) throw new Call.Fail(401, "Invalid Credentials");
        return auth.substring("Bearer local-".length());
    }

    private JSONObject create(String owner, JSONObject metadata, byte[] content) throws JSONException {
        JSONObject row = new JSONObject()
                .put("owner", owner)
                .put("name", metadata.optString("name"))
                .put("mimeType", metadata.optString("mimeType", "application/octet-stream"))
                .put("parents", metadata.optJSONArray("parents") != null ? metadata.getJSONArray("parents") : new JSONArray().put("root"))
                .put("content", Base64.getEncoder().encodeToString(content == null ? new byte[0] : content));
        row = store.insert(TABLE, row);
        int pk = row.getInt(Store.pkName(TABLE));
        row = store.update(TABLE, pk, new JSONObject().put("id", "file" + pk));
        return visible(row);
    }

    private static JSONObject visible(JSONObject row) throws JSONException {
        return new JSONObject().put("kind", "drive#file").put("id", row.optString("id"))
                .put("name", row.optString("name")).put("mimeType", row.optString("mimeType"))
                .put("parents", row.optJSONArray("parents"));
    }

    /** The clauses the app writes: mimeType='x' and 'id' in parents, joined by "and". */
    private static boolean matches(JSONObject row, String q) {
        if (q == null || q.trim().isEmpty()) return true;
        for (String clause : q.split(" and ")) {
            clause = clause.trim();
            if (clause.startsWith("mimeType")) {
                if (!row.optString("mimeType").equals(quoted(clause))) return false;
            } else if (clause.endsWith("in parents")) {
                JSONArray parents = row.optJSONArray("parents");
                if (parents == null || !parents.toString().contains("\"" + quoted(clause) + "\"")) return false;
            } else {
                throw new Call.Fail(400, "Unsupported query: " + clause);
            }
        }
        return true;
    }

    private static String quoted(String clause) {
        int start = clause.indexOf('\'');
        return clause.substring(start + 1, clause.indexOf('\'', start + 1));
    }

    /** The two parts of a multipart/related upload: the JSON metadata and the content. */
    private static byte[][] related(Call c) throws java.io.IOException {
        String type = c.contentType();
        int at = type.indexOf("boundary=");
        if (at < 0) throw new Call.Fail(400, "No boundary");
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0];
        byte[] body = body(c);
        List<Integer> marks = new java.util.ArrayList<>();
        byte[] mark = boundary.getBytes(StandardCharsets.ISO_8859_1);
        for (int i = 0; i + mark.length <= body.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(body, i, i + mark.length), mark)) marks.add(i);
        }
        if (marks.size() < 3) throw new Call.Fail(400, "Expected two parts");
        return new byte[][]{part(body, marks.get(0) + mark.length, marks.get(1)), part(body, marks.get(1) + mark.length, marks.get(2))};
    }

    /** A part's bytes after its headers, without the CRLF before the next boundary. */
    private static byte[] part(byte[] body, int from, int to) {
        String text = new String(body, from, to - from, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n") + 4;
        int end = text.endsWith("\r\n") ? text.length() - 2 : text.length();
        return text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }
}
