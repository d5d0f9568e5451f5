/*
 * Stand-in for the app's server, used by tests and the start command: its storage, kept in
 * memory. Tables of JSON rows keyed by the primary keys it assigns, the server_date stamp of each
 * change, login tokens and the history of deleted movements.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;

public final class Store {

    /**
     * A server in use holds other accounts' rows under the same key sequences, so each table's keys
     * start above this, well above the keys an install seeds locally (its categories are 1 to 16).
     */
    private static final int OTHER_ACCOUNTS_ROWS = 1000;

    private final Map<String, TreeMap<Integer, JSONObject>> tables = new HashMap<>();
    private final Map<String, Integer> lastPk = new HashMap<>();
    private final Map<String, int[]> sessions = new HashMap<>();
    private final List<JSONObject> history = new ArrayList<>();
    private long lastStamp;

    /** users -> pk_user, sub_users -> pk_sub_user, device -> pk_device ... */
    public static String pkName(String table) {
        switch (table) {
            case "users": return "pk_user";
            case "sub_users": return "pk_sub_user";
            case "subscriptions": return "pk_subscription";
            case "preferences": return "pk_preference";
            case "categories": return "pk_category";
            case "projects": return "pk_project";
            case "movements": return "pk_movement";
            default: return "pk_" + table;
        }
    }

    /** A new server_date, later than every one given before ("yyyy-MM-dd HH:mm:ss.SSS"). */
    public synchronized String stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(lastStamp));
    }

    private TreeMap<Integer, JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new TreeMap<>());
    }

    static JSONObject copy(JSONObject row) throws JSONException {
        return row == null ? null : new JSONObject(row.toString());
    }

    /** Stores a copy of values under a new primary key and server_date; returns the stored row. */
    public synchronized JSONObject insert(String table, JSONObject values) throws JSONException {
        JSONObject row = copy(values);
        int pk = lastPk.merge(table, OTHER_ACCOUNTS_ROWS + 1, (last, first) -> last + 1);
        row.put(pkName(table), pk);
        row.put("server_date", stamp());
        table(table).put(pk, row);
        return copy(row);
    }

    /**
     * Writes values into the row (its key and server_date stay the server's); the server_date is
     * renewed only when a value changed. Returns the row, or null when there is none.
     */
    public synchronized JSONObject update(String table, int pk, JSONObject values) throws JSONException {
        JSONObject row = table(table).get(pk);
        if (row == null) return null;
        boolean changed = false;
        for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (key.equals(pkName(table)) || key.equals("server_date")) continue;
            Object value = values.get(key);
            if (!String.valueOf(value).equals(String.valueOf(row.opt(key)))) {
                row.put(key, value);
                changed = true;
            }
        }
        if (changed) row.put("server_date", stamp());
        return copy(row);
    }

    public synchronized JSONObject get(String table, int pk) throws JSONException {
        return copy(table(table).get(pk));
    }

    public synchronized List<JSONObject> rows(String table, Predicate<JSONObject> filter) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : table(table).values()) {
            if (filter.test(row)) found.add(copy(row));
        }
        return found;
    }

    /** The first row (lowest key) that matches, or null. */
    public synchronized JSONObject first(String table, Predicate<JSONObject> filter) throws JSONException {
        List<JSONObject> found = rows(table, filter);
        return found.isEmpty() ? null : found.get(0);
    }

    public synchronized boolean remove(String table, int pk) {
        return table(table).remove(pk) != null;
    }

    /** Opens a session for an account (sub-user 0 for the owner) and returns its token. */
    public synchronized String newToken(int pkUser, int pkSubUser) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, new int[]{pkUser, pkSubUser});
        return token;
    }

    /** {pk_user, pk_sub_user} of the token's session, or null. */
    public synchronized int[] session(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** Records that a movement of the user left the server (isReset 1 when by a database reset). */
    public synchronized void deleted(int pkMovement, int isReset, int fkUser) throws JSONException {
        JSONObject entry = new JSONObject();
        entry.put("is_reset", isReset);
        entry.put("record", pkMovement);
        entry.put("fk_user", fkUser);
        entry.put("server_date", stamp());
        history.add(entry);
    }

    /** The user's deletions after the date ("" for all), as [{is_reset, record}]. */
    public synchronized JSONArray history(int fkUser, String since) throws JSONException {
        JSONArray found = new JSONArray();
        for (JSONObject entry : history) {
            if (entry.getInt("fk_user") == fkUser && entry.getString("server_date").compareTo(since) > 0) {
                JSONObject item = new JSONObject();
                item.put("is_reset", entry.getInt("is_reset"));
                item.put("record", entry.getInt("record"));
                found.put(item);
            }
        }
        return found;
    }
}
