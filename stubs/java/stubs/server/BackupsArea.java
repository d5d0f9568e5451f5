/*
 * Stand-in for the app's server (https://server.example/v1.0.0/), used by tests and the start
 * command: the server backups of json.BackupsServer. An account uploads the JSON of its database
 * (backups/create), lists its backups (backups) and downloads one (backups/download).
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BackupsArea {

    static final String PREFIX = AppServerArea.PREFIX + "backups/";

    private final Store store;

    BackupsArea(Store store) {
        this.store = store;
    }

    void register(LocalServer server) {
        server.route(PREFIX, this::handle);
    }

    private void handle(Call c) throws Exception {
        int[] session = store.session(c.header("token"));
        if (session == null) throw new Call.Fail(403, "The session is not valid, log in again");
        int pkUser = session[0];
        JSONObject answer = new JSONObject();
        answer.put("status", 1);
        switch (c.method() + " " + c.path()) {
            case "POST create": {
                JSONObject data = c.json().optJSONObject("data");
                if (data == null || data.optJSONObject("backup") == null) throw new Call.Fail(400, "The request has no backup");
                data.put("fk_user", pkUser);
                JSONObject row = store.insert("backup", data);
                row.remove("backup");
                answer.put("message", "Backup saved");
                answer.put("data", row);
                break;
            }
            case "GET ": {
                JSONArray list = new JSONArray();
                for (JSONObject row : store.rows("backup", r -> r.optInt("fk_user") == pkUser)) {
                    row.remove("backup");
                    list.put(row);
                }
                answer.put("message", list.length() + " backups");
                answer.put("data", list);
                break;
            }
            case "GET download": {
                JSONObject row = store.get("backup", toInt(c.query("pk_backup")));
                if (row == null || row.optInt("fk_user") != pkUser) throw new Call.Fail(404, "The backup does not exist");
                answer.put("message", "Backup");
                answer.put("data", row);
                break;
            }
            default: throw new Call.Fail(404, "No route " + c.method() + " backups/" + c.path());
        }
        c.reply(200, answer);
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
