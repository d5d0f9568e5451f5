/*
 * Stand-in for Dropbox's API v2 server, used by tests and the start command: the routes the SDK
 * calls (/2/users/get_current_account, /2/files/list_folder, get_metadata, delete_v2, upload,
 * download) on the files of the account whose token is in "dropbox_accounts" ({token, email}, an
 * account that exists at Dropbox; a test adds it as its setup). Reached through the app's
 * "dropbox_url" setting (DbxHost and a plain-http HttpRequestor).
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

final class DropboxArea {

    private static final String FILES = "dropbox_files";
    private final Store store;

    DropboxArea(Store store) {
        this.store = store;
    }

    void register(LocalServer server) {
        server.route("/2/", this::handle);
    }

    private void handle(Call c) throws Exception {
        JSONObject account = account(c);
        String owner = account.getString("token");
        switch (c.path()) {
            case "users/get_current_account": c.reply(200, fullAccount(account)); break;
            case "files/list_folder": {
                String folder = normal(c.json().optString("path"));
                JSONArray entries = new JSONArray();
                // Only direct children of the folder are listed, and the recursive argument is
                // never read. A folder that does not exist gives an empty list here, while Dropbox
                // answers 409 path/not_found.
                for (JSONObject row : store.rows(FILES, r -> owner.equals(r.optString("owner")) && folder.equals(parent(r.optString("path_lower"))))) {
                    entries.put(metadata(row, true));
                }
                // Every entry comes in one page with has_more false, and the cursor is only a
                // count, so list_folder/continue falls to the 404 default. Dropbox pages large
                // folders.
                c.reply(200, new JSONObject().put("entries", entries).put("cursor", "c" + entries.length()).put("has_more", false));
                break;
            }
            case "files/get_metadata": c.reply(200, metadata(find(c, owner, c.json().optString("path")), true)); break;
            case "files/delete_v2": {
                JSONObject row = find(c, owner, c.json().optString("path"));
                // Only this one row is removed, so a deleted folder's files and subfolders stay
                // stored. Dropbox deletes a folder together with everything in it.
                store.remove(FILES, row.getInt(Store.pkName(FILES)));
                c.reply(200, new JSONObject().put("metadata", metadata(row, true)));
                break;
            }
            case "files/upload": {
                // Only path is read from Dropbox-API-Arg, so mode and client_modified are ignored
                // and a file at the same path is always overwritten. Dropbox's default mode, add,
                // never overwrites.
                String path = new JSONObject(c.header("Dropbox-API-Arg")).getString("path");
                c.reply(200, metadata(save(owner, path, c.body()), false));
                break;
            }
            case "files/download": {
                JSONObject row = find(c, owner, new JSONObject(c.header("Dropbox-API-Arg")).getString("path"));
                c.answerHeader("Dropbox-API-Result", metadata(row, false).toString());
                c.reply(200, "application/octet-stream", Base64.getDecoder().decode(row.getString("content")));
                break;
            }
            default: throw new Call.Fail(404, "No route " + c.path());
        }
    }

    /** The account the bearer token belongs to; an unknown token is refused as Dropbox does. */
    private JSONObject account(Call c) throws Exception {
        String auth = c.header("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        JSONObject account = store.first("dropbox_accounts", r -> !token.isEmpty() && token.equals(r.optString("token")));
        if (account == null) {
            c.reply(401, new JSONObject().put("error_summary", "invalid_access_token/")
                    .put("error", new JSONObject().put(".tag", "invalid_access_token")));
            throw new Call.Fail(401, "invalid_access_token");
        }
        return account;
    }

    /** "/App/" and "/app" name the same folder; the root is "". */
    private static String normal(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        return lower.endsWith("/") ? lower.substring(0, lower.length() - 1) : lower;
    }

    private static String parent(String pathLower) {
        return pathLower.substring(0, pathLower.lastIndexOf('/'));
    }

    private JSONObject find(Call c, String owner, String path) throws Exception {
        String lower = normal(path);
        JSONObject row = store.first(FILES, r -> owner.equals(r.optString("owner")) && lower.equals(r.optString("path_lower")));
        if (row == null) {
            c.reply(409, new JSONObject().put("error_summary", "path/not_found/")
                    .put("error", new JSONObject().put(".tag", "path").put("path", new JSONObject().put(".tag", "not_found"))));
            throw new Call.Fail(409, "path/not_found");
        }
        return row;
    }

    /** Stores the file (overwriting one of the same path) and the folders above it. */
    private JSONObject save(String owner, String path, byte[] content) throws JSONException {
        String[] names = path.substring(1).split("/");
        StringBuilder folder = new StringBuilder();
        for (int i = 0; i < names.length - 1; i++) {
            folder.append('/').append(names[i]);
            String display = folder.toString();
            if (store.first(FILES, r -> owner.equals(r.optString("owner")) && display.toLowerCase(Locale.ROOT).equals(r.optString("path_lower"))) == null) {
                store.insert(FILES, new JSONObject().put("owner", owner).put("folder", true)
                        .put("path_display", display).put("path_lower", display.toLowerCase(Locale.ROOT)).put("name", names[i]));
            }
        }
        JSONObject values = new JSONObject().put("owner", owner).put("folder", false).put("path_display", path)
                .put("path_lower", path.toLowerCase(Locale.ROOT)).put("name", names[names.length - 1])
                .put("content", Base64.getEncoder().encodeToString(content)).put("size", content.length)
                .put("modified", now());
        JSONObject old = store.first(FILES, r -> owner.equals(r.optString("owner")) && path.toLowerCase(Locale.ROOT).equals(r.optString("path_lower")));
        return old == null ? store.insert(FILES, values) : store.update(FILES, old.getInt(Store.pkName(FILES)), values);
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static JSONObject metadata(JSONObject row, boolean tagged) throws JSONException {
        int pk = row.getInt(Store.pkName(FILES));
        JSONObject m = new JSONObject().put("name", row.getString("name")).put("id", "id:" + pk)
                .put("path_lower", row.getString("path_lower")).put("path_display", row.getString("path_display"));
        if (row.optBoolean("folder")) return m.put(".tag", "folder");
        m.put("client_modified", row.getString("modified")).put("server_modified", row.getString("modified"))
                .put("rev", row.optString("server_date").replaceAll("[^0-9]", ""))
                .put("size", row.getLong("size"));
        return tagged ? m.put(".tag", "file") : m;
    }

    private static JSONObject fullAccount(JSONObject account) throws JSONException {
        String email = account.getString("email");
        String id = String.format(Locale.US, "dbid:%35s", Integer.toHexString(email.hashCode())).replace(' ', 'A');
        // Every name field is the e-mail address, and the namespace ids are fixed, where Dropbox
        // gives the account's own names and ids.
        JSONObject name = new JSONObject().put("given_name", email).put("surname", "").put("familiar_name", email)
                .put("display_name", email).put("abbreviated_name", email.substring(0, 1));
        return new JSONObject().put("account_id", id).put("name", name).put("email", email)
                .put("email_verified", true).put("disabled", false).put("locale", "en")
                .put("referral_link", "https://www.dropbox.com/referrals/" + account.getInt(Store.pkName("dropbox_accounts")))
                .put("is_paired", false).put("account_type", new JSONObject().put(".tag", "basic"))
                .put("root_info", new JSONObject().put(".tag", "user").put("root_namespace_id", "1").put("home_namespace_id", "1"));
    }
}
