/*
 * Stand-in for the app's own server (https://server.example/v1.0.0/), used by tests and the start
 * command: every route the client in mic.app.gastosdecompras.server calls, answered
 * {"status", "message", "data"} from what the Store holds. Errors answer a 4xx code with status 0.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class AppServerArea {

    static final String PREFIX = "/v1.0.0/";

    /** Who a token belongs to: the owner's pk_user, the sub-user (0 for the owner), its subscription. */
    private static final class Session {
        final int user;
        final int subUser;
        final int subscription;

        Session(int user, int subUser, int subscription) {
            this.user = user;
            this.subUser = subUser;
            this.subscription = subscription;
        }

        boolean owner() {
            return subUser == 0;
        }
    }

    private final Store store;

    AppServerArea(Store store) {
        this.store = store;
    }

    void register(LocalServer server) {
        server.route(PREFIX, this::handle);
    }

    private void handle(Call c) throws Exception {
        JSONObject answer;
        switch (c.method() + " " + c.path()) {
            case "POST utils-user/login": answer = login(c); break;
            case "POST utils-user/create": answer = createUser(c); break;
            case "POST utils-user/create/sub_user": answer = createSubUser(c); break;
            case "PUT users/update": answer = updateUser(c); break;
            case "PUT users/changePassword": answer = userPassword(c, false); break;
            case "PUT users/changePasswordLogin": answer = userPassword(c, true); break;
            case "DELETE users/disable": answer = disableUser(c); break;
            case "DELETE utils-user/resetDb": answer = resetDb(c); break;
            case "GET utils-user/verifyPassword": answer = verifyPassword(c); break;
            case "PUT sub-users/update": answer = updateSubUser(c); break;
            case "PUT sub-users/changePassword": answer = subUserPassword(c); break;
            case "DELETE sub-users/disabled": answer = disableSubUser(c); break;
            case "POST categories/create": answer = ok("Category saved", category(session(c), payload(c))); break;
            case "PUT categories/update": answer = ok("Category updated", found(updateRow(session(c), "categories", payload(c)))); break;
            case "DELETE categories/disable": answer = ok("Category deleted", disable(session(c), "categories", c.query("pk_category"))); break;
            case "POST projects/create": answer = ok("Project saved", project(session(c), payload(c))); break;
            case "PUT projects/update": answer = ok("Project updated", found(updateRow(session(c), "projects", payload(c)))); break;
            case "DELETE projects/disabled": answer = ok("Project deleted", disable(session(c), "projects", c.query("pk_project"))); break;
            case "POST movements/create": answer = createMovement(c); break;
            case "PUT movements/update": answer = updateMovement(c); break;
            case "DELETE movements/delete": answer = deleteMovement(c); break;
            case "PUT preferences/update": answer = ok("Preference updated", found(updatePreference(session(c), payload(c)))); break;
            case "GET subscriptions": answer = getSubscription(c); break;
            case "POST subscriptions/create": answer = createSubscription(c); break;
            case "PUT subscriptions/update": answer = updateSubscription(c); break;
            case "POST device/create": answer = createDevice(c); break;
            case "DELETE device/delete": answer = deleteDevice(c); break;
            case "GET sync/syncAll": answer = ok("Synchronized", snapshot(session(c), "", "users")); break;
            case "POST sync/syncChanges": answer = syncChanges(c); break;
            default: throw new Call.Fail(404, "No route " + c.method() + " " + c.path());
        }
        c.reply(200, answer);
    }

    // ---------------------------------------------------------------- helpers

    static String str(JSONObject o, String key) {
        return o == null || o.isNull(key) ? "" : o.optString(key);
    }

    static int num(JSONObject o, String key) {
        return o == null ? 0 : o.optInt(key);
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean same(String a, String b) {
        return !a.trim().isEmpty() && a.trim().equalsIgnoreCase(b.trim());
    }

    private static JSONObject orEmpty(JSONObject o) {
        return o == null ? new JSONObject() : o;
    }

    private static JSONArray array(List<JSONObject> rows) {
        JSONArray array = new JSONArray();
        for (JSONObject row : rows) array.put(row);
        return array;
    }

    private static List<JSONObject> items(JSONObject parent, String key) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = parent == null ? null : parent.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optJSONObject(i) != null) list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static JSONObject found(JSONObject row) {
        if (row == null) throw new Call.Fail(404, "The record does not exist on the server");
        return row;
    }

    private static JSONObject ok(String message, JSONObject data) throws JSONException {
        JSONObject answer = new JSONObject();
        answer.put("status", 1);
        answer.put("message", message);
        answer.put("data", data);
        return answer;
    }

    /** ok(...) that also repeats the row's fields at the top level, where changePassword callers read them. */
    private static JSONObject okRow(String message, JSONObject row) throws JSONException {
        JSONObject answer = Store.copy(row);
        answer.put("status", 1);
        answer.put("message", message);
        answer.put("data", row);
        return answer;
    }

    private static JSONObject payload(Call c) {
        JSONObject data = c.json().optJSONObject("data");
        if (data == null) throw new Call.Fail(400, "The request has no data");
        return data;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** 0 while the subscription's paid period (subscription_finish, yyyy-MM-dd...) lasts, else 1. */
    private static int finish(JSONObject subscription) {
        String until = str(subscription, "subscription_finish");
        return until.length() >= 10 && until.substring(0, 10).compareTo(today()) >= 0 ? 0 : 1;
    }

    /** Paid-period fields are the server's: the client's copies are not taken. */
    private static JSONObject withoutPeriod(JSONObject subscription) {
        subscription.remove("subscription_start");
        subscription.remove("subscription_finish");
        subscription.remove("finish");
        return subscription;
    }

    /**
     * Paid-period fields are the server's. The app sends a purchase's order_id and token only, and
     * the server asks Google Play about them: here Play's records are the table "play_purchases"
     * ({order_id, token, product_id, purchase_time} in ms), which no route writes; a test fills it
     * as its own setup. A monthly_plan purchase Play knows runs a month from its purchase time.
     */
    private JSONObject withPurchasePeriod(JSONObject subscription) throws JSONException {
        withoutPeriod(subscription);
        String token = str(subscription, "token");
        JSONObject purchase = store.first("play_purchases", r -> !token.isEmpty() && token.equals(str(r, "token"))
                && str(r, "order_id").equals(str(subscription, "order_id")) && str(r, "product_id").equals("monthly_plan"));
        if (purchase != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(purchase.getLong("purchase_time"));
            subscription.put("subscription_start", format.format(time.getTime()));
            time.add(Calendar.MONTH, 1);
            subscription.put("subscription_finish", format.format(time.getTime()));
        }
        return subscription;
    }

    private int subscriptionOf(int pkUser) throws JSONException {
        return num(store.first("subscriptions", r -> num(r, "fk_user") == pkUser), "pk_subscription");
    }

    private Session session(Call c) throws JSONException {
        int[] ids = store.session(c.header("token"));
        if (ids == null) throw new Call.Fail(403, "The session is not valid, log in again");
        return new Session(ids[0], ids[1], subscriptionOf(ids[0]));
    }

    private Session ownerSession(Call c) throws JSONException {
        Session s = session(c);
        if (!s.owner()) throw new Call.Fail(400, "Only the account owner can do this");
        return s;
    }

    private boolean emailTaken(String email) throws JSONException {
        return store.first("users", r -> same(str(r, "email"), email)) != null
                || store.first("sub_users", r -> same(str(r, "email"), email)) != null;
    }

    /** The owner's row; a sub-user's session gets it without the owner's password. */
    private JSONObject userFor(Session s) throws JSONException {
        JSONObject user = store.get("users", s.user);
        if (user != null && !s.owner()) user.remove("password");
        return user;
    }

    private JSONObject preferenceOf(Session s) throws JSONException {
        return s.owner()
                ? store.first("preferences", r -> num(r, "fk_user") == s.user && num(r, "fk_sub_user") == 0)
                : store.first("preferences", r -> num(r, "fk_sub_user") == s.subUser);
    }

    private JSONObject subUserOf(Session s, int pkSubUser) throws JSONException {
        JSONObject row = store.get("sub_users", pkSubUser);
        return row != null && num(row, "fk_subscription") == s.subscription ? row : null;
    }

    // ---------------------------------------------------------------- accounts

    private JSONObject login(Call c) throws JSONException {
        JSONObject body = c.json();
        String email = str(body, "email");
        JSONObject user = store.first("users", r -> same(str(r, "email"), email) || same(str(r, "apple_id"), email));
        JSONObject account = user != null ? user : store.first("sub_users", r -> same(str(r, "email"), email));
        if (account == null) throw new Call.Fail(404, "The e-mail " + email + " is not registered");
        if (num(body, "service") != 1 && !str(body, "password").equals(str(account, "password"))) {
            throw new Call.Fail(400, "Incorrect password");
        }
        if (num(account, "deleted") == 1) throw new Call.Fail(400, "This account has been disabled");
        int pkUser = user != null ? num(user, "pk_user")
                : num(store.get("subscriptions", num(account, "fk_subscription")), "fk_user");
        int pkSubUser = user != null ? 0 : num(account, "pk_sub_user");
        Session s = new Session(pkUser, pkSubUser, subscriptionOf(pkUser));
        JSONObject subscription = store.get("subscriptions", s.subscription);
        JSONObject data = new JSONObject();
        data.put("token", store.newToken(pkUser, pkSubUser));
        data.put("owner", s.owner() ? 1 : 0);
        data.put("user", orEmpty(userFor(s)));
        data.put("subscription", orEmpty(subscription));
        data.put("preference", orEmpty(preferenceOf(s)));
        data.put("sub_user", s.owner() ? new JSONObject() : account);
        data.put("subscription_finish", finish(subscription));
        JSONObject answer = ok("Welcome", data);
        answer.put("subscription_finish", finish(subscription));
        return answer;
    }

    private JSONObject createUser(Call c) throws JSONException {
        JSONObject data = payload(c);
        JSONObject user = data.optJSONObject("user");
        String email = str(user, "email");
        if (email.isEmpty()) throw new Call.Fail(400, "An e-mail address is required");
        if (emailTaken(email)) throw new Call.Fail(409, "The e-mail " + email + " is already registered");
        user = store.insert("users", user);
        int pkUser = num(user, "pk_user");
        JSONObject subscription = withPurchasePeriod(Store.copy(orEmpty(data.optJSONObject("subscription"))));
        subscription.put("fk_user", pkUser);
        subscription = store.insert("subscriptions", subscription);
        JSONObject preference = Store.copy(orEmpty(data.optJSONObject("preference")));
        preference.put("fk_user", pkUser);
        preference.remove("fk_sub_user");
        JSONObject answer = new JSONObject();
        answer.put("user", user);
        answer.put("subscription", subscription);
        answer.put("preference", store.insert("preferences", preference));
        answer.put("subscription_finish", finish(subscription));
        return ok("Account created", answer);
    }

    private JSONObject createSubUser(Call c) throws JSONException {
        Session s = ownerSession(c);
        JSONObject data = payload(c);
        JSONObject subUser = Store.copy(orEmpty(data.optJSONObject("sub_user")));
        String email = str(subUser, "email");
        if (email.isEmpty()) throw new Call.Fail(400, "An e-mail address is required");
        if (emailTaken(email)) throw new Call.Fail(409, "The e-mail " + email + " is already registered");
        subUser.put("fk_subscription", s.subscription);
        subUser = store.insert("sub_users", subUser);
        JSONObject preference = Store.copy(orEmpty(data.optJSONObject("preference")));
        preference.put("fk_sub_user", num(subUser, "pk_sub_user"));
        preference.remove("fk_user");
        JSONObject answer = new JSONObject();
        answer.put("sub_user", subUser);
        answer.put("preference", store.insert("preferences", preference));
        return ok("User created", answer);
    }

    private JSONObject updateUser(Call c) throws JSONException {
        Session s = ownerSession(c);
        JSONObject user = Store.copy(payload(c));
        if (num(user, "pk_user") != s.user) throw new Call.Fail(400, "This is not the session's user");
        user.remove("password");
        return ok("User updated", store.update("users", s.user, user));
    }

    /** users/changePassword (the session's owner) or users/changePasswordLogin (by e-mail); the new password is in the body. */
    private JSONObject userPassword(Call c, boolean byEmail) throws JSONException {
        String email = c.query("email");
        int pk = byEmail ? num(store.first("users", r -> same(str(r, "email"), email)), "pk_user") : ownerSession(c).user;
        JSONObject password = new JSONObject();
        password.put("password", str(c.json(), "password"));
        return okRow("Password changed", found(store.update("users", pk, password)));
    }

    private JSONObject disableUser(Call c) throws JSONException {
        Session s = ownerSession(c);
        JSONObject values = new JSONObject();
        values.put("deleted", 1);
        values.put("date_disabled", today());
        return ok("Account disabled", store.update("users", s.user, values));
    }

    /** Removes the subscription's categories and projects and the owner's movements. */
    private JSONObject resetDb(Call c) throws JSONException {
        Session s = ownerSession(c);
        for (JSONObject row : store.rows("movements", r -> num(r, "fk_user") == s.user)) {
            store.remove("movements", num(row, "pk_movement"));
            store.deleted(num(row, "pk_movement"), 1, s.user);
        }
        for (String table : new String[]{"categories", "projects"}) {
            for (JSONObject row : store.rows(table, r -> num(r, "fk_subscription") == s.subscription)) {
                store.remove(table, num(row, Store.pkName(table)));
            }
        }
        return ok("Database reset", null);
    }

    private JSONObject verifyPassword(Call c) throws JSONException {
        Session s = session(c);
        int pkSubUser = toInt(c.query("pk_sub_user"));
        JSONObject account = pkSubUser > 0 ? subUserOf(s, pkSubUser) : store.get("users", s.user);
        if (account == null || !str(account, "password").equals(c.query("password"))) {
            throw new Call.Fail(400, "Incorrect password");
        }
        return ok("Correct password", null);
    }

    private JSONObject updateSubUser(Call c) throws JSONException {
        Session s = session(c);
        JSONObject subUser = Store.copy(payload(c));
        int pk = num(subUser, "pk_sub_user");
        if (subUserOf(s, pk) == null || !(s.owner() || s.subUser == pk)) throw new Call.Fail(404, "The user does not exist");
        subUser.remove("fk_subscription");
        return ok("User updated", store.update("sub_users", pk, subUser));
    }

    /** With a token: the sub-user with the query's e-mail in the session's subscription; without: any. The new password is in the body. */
    private JSONObject subUserPassword(Call c) throws JSONException {
        String token = c.header("token");
        Session s = token == null || token.isEmpty() ? null : session(c);
        String email = c.query("email");
        JSONObject subUser = store.first("sub_users", r -> same(str(r, "email"), email)
                && (s == null || num(r, "fk_subscription") == s.subscription));
        JSONObject password = new JSONObject();
        password.put("password", str(c.json(), "password"));
        return okRow("Password changed", found(store.update("sub_users", num(subUser, "pk_sub_user"), password)));
    }

    private JSONObject disableSubUser(Call c) throws JSONException {
        Session s = ownerSession(c);
        JSONObject subUser = found(subUserOf(s, toInt(c.query("pk_sub_user"))));
        JSONObject values = new JSONObject();
        values.put("deleted", 1);
        return ok("User disabled", store.update("sub_users", num(subUser, "pk_sub_user"), values));
    }

    // ---------------------------------------------------------------- categories, projects, preferences

    /** The subscription's category with this name and sign, stored first when there is none. */
    private JSONObject category(Session s, JSONObject json) throws JSONException {
        String name = str(json, "category_name");
        String sign = str(json, "sign");
        JSONObject row = store.first("categories", r -> num(r, "fk_subscription") == s.subscription
                && num(r, "deleted") == 0 && str(r, "category_name").equals(name) && str(r, "sign").equals(sign));
        if (row != null) return row;
        JSONObject values = Store.copy(json);
        values.remove("pk_category");
        values.put("fk_subscription", s.subscription);
        return store.insert("categories", values);
    }

    /** The subscription's project with this name, stored first when there is none. */
    private JSONObject project(Session s, JSONObject json) throws JSONException {
        String name = str(json, "project_name");
        JSONObject row = store.first("projects", r -> num(r, "fk_subscription") == s.subscription
                && num(r, "deleted") == 0 && str(r, "project_name").equals(name));
        if (row != null) return row;
        JSONObject values = Store.copy(json);
        values.remove("pk_project");
        values.put("fk_subscription", s.subscription);
        return store.insert("projects", values);
    }

    /** Updates a category or project of the session's subscription by its key; null when there is none. */
    private JSONObject updateRow(Session s, String table, JSONObject json) throws JSONException {
        int pk = num(json, Store.pkName(table));
        JSONObject row = store.get(table, pk);
        if (row == null || num(row, "fk_subscription") != s.subscription) return null;
        JSONObject values = Store.copy(json);
        values.remove("fk_subscription");
        return store.update(table, pk, values);
    }

    private JSONObject disable(Session s, String table, String pk) throws JSONException {
        JSONObject values = new JSONObject();
        values.put(Store.pkName(table), toInt(pk));
        values.put("deleted", 1);
        return found(updateRow(s, table, values));
    }

    private JSONObject updatePreference(Session s, JSONObject json) throws JSONException {
        int pk = num(json, "pk_preference");
        JSONObject row = store.get("preferences", pk);
        boolean mine = row != null && (s.owner()
                ? num(row, "fk_user") == s.user || subUserOf(s, num(row, "fk_sub_user")) != null
                : num(row, "fk_sub_user") == s.subUser);
        if (!mine) return null;
        JSONObject values = Store.copy(json);
        values.remove("fk_user");
        values.remove("fk_sub_user");
        return store.update("preferences", pk, values);
    }

    // ---------------------------------------------------------------- movements

    /**
     * The movement's values with server keys: category and project are found (or stored) by the
     * objects sent beside it, else the keys it names must be the subscription's.
     */
    private JSONObject movementValues(Session s, JSONObject movement, JSONObject item, boolean insert) throws JSONException {
        JSONObject values = Store.copy(movement);
        values.remove("pk_movement");
        JSONObject category = item != null && item.optJSONObject("category") != null
                ? category(s, item.getJSONObject("category")) : store.get("categories", num(movement, "fk_category"));
        JSONObject project = item != null && item.optJSONObject("project") != null
                ? project(s, item.getJSONObject("project")) : store.get("projects", num(movement, "fk_project"));
        if (num(category, "fk_subscription") != s.subscription || num(project, "fk_subscription") != s.subscription) {
            throw new Call.Fail(400, "The movement's category or project does not exist on the server");
        }
        values.put("fk_category", num(category, "pk_category"));
        values.put("fk_project", num(project, "pk_project"));
        values.remove("fk_user");
        values.remove("fk_sub_user");
        if (insert) {
            values.put("fk_user", s.user);
            if (!s.owner()) values.put("fk_sub_user", s.subUser);
        }
        return values;
    }

    private JSONObject movementOf(Session s, int pk) throws JSONException {
        JSONObject row = store.get("movements", pk);
        return row != null && num(row, "fk_user") == s.user ? row : null;
    }

    private JSONObject createMovement(Call c) throws JSONException {
        Session s = session(c);
        return ok("Movement saved", store.insert("movements", movementValues(s, payload(c), null, true)));
    }

    private JSONObject updateMovement(Call c) throws JSONException {
        Session s = session(c);
        JSONObject movement = payload(c);
        int pk = num(found(movementOf(s, num(movement, "pk_movement"))), "pk_movement");
        return ok("Movement updated", store.update("movements", pk, movementValues(s, movement, null, false)));
    }

    private void removeMovement(Session s, int pk) throws JSONException {
        if (movementOf(s, pk) != null && store.remove("movements", pk)) store.deleted(pk, 0, s.user);
    }

    private JSONObject deleteMovement(Call c) throws JSONException {
        Session s = session(c);
        int pk = toInt(c.query("pk_movement"));
        found(movementOf(s, pk));
        removeMovement(s, pk);
        return ok("Movement deleted", null);
    }

    // ---------------------------------------------------------------- subscriptions, devices

    private JSONObject getSubscription(Call c) throws JSONException {
        Session s = session(c);
        if (s.subscription == 0 || s.subscription != toInt(c.query("pk_subscription"))) {
            throw new Call.Fail(404, "The subscription does not exist");
        }
        JSONObject subscription = store.get("subscriptions", s.subscription);
        JSONObject answer = ok("Subscription", subscription);
        answer.put("subscription_finish", finish(subscription));
        return answer;
    }

    /** An owner has one subscription: create stores it, or writes over the one there is. */
    private JSONObject createSubscription(Call c) throws JSONException {
        Session s = session(c);
        JSONObject values = withPurchasePeriod(Store.copy(payload(c)));
        values.put("fk_user", s.user);
        JSONObject row = s.subscription == 0 ? store.insert("subscriptions", values)
                : store.update("subscriptions", s.subscription, values);
        return ok("Subscription saved", row);
    }

    private JSONObject updateSubscription(Call c) throws JSONException {
        Session s = session(c);
        JSONObject values = withPurchasePeriod(Store.copy(payload(c)));
        if (s.subscription == 0 || num(values, "pk_subscription") != s.subscription) {
            throw new Call.Fail(404, "The subscription does not exist");
        }
        values.put("fk_user", s.user);
        return ok("Subscription updated", store.update("subscriptions", s.subscription, values));
    }

    private JSONObject createDevice(Call c) throws JSONException {
        Session s = session(c);
        JSONObject values = Store.copy(payload(c));
        values.remove("pk_device");
        values.put("fk_user", s.user);
        values.remove("fk_sub_user");
        if (!s.owner()) values.put("fk_sub_user", s.subUser);
        return ok("Device saved", store.insert("device", values));
    }

    private JSONObject deleteDevice(Call c) throws JSONException {
        Session s = session(c);
        JSONObject device = store.first("device", r -> num(r, "pk_device") == toInt(c.query("pk_device"))
                && num(r, "fk_user") == s.user);
        store.remove("device", num(found(device), "pk_device"));
        return ok("Device deleted", null);
    }

    // ---------------------------------------------------------------- sync

    /** What the server holds for the session, rows changed after `since` ("" for all). */
    private JSONObject snapshot(Session s, String since, String userKey) throws JSONException {
        JSONObject data = new JSONObject();
        JSONObject subscription = store.get("subscriptions", s.subscription);
        data.put(userKey, orEmpty(userFor(s)));
        data.put("subscriptions", orEmpty(subscription));
        data.put("subscription_finish", finish(subscription));
        data.put("preferences", orEmpty(preferenceOf(s)));
        data.put("sub_users", array(store.rows("sub_users", r -> num(r, "fk_subscription") == s.subscription
                && (s.owner() || num(r, "pk_sub_user") == s.subUser) && newer(r, since))));
        data.put("categories", array(store.rows("categories", r -> num(r, "fk_subscription") == s.subscription && newer(r, since))));
        data.put("projects", array(store.rows("projects", r -> num(r, "fk_subscription") == s.subscription && newer(r, since))));
        data.put("movements", array(store.rows("movements", r -> num(r, "fk_user") == s.user && newer(r, since))));
        data.put("server_date", store.stamp());
        return data;
    }

    private static boolean newer(JSONObject row, String since) {
        return str(row, "server_date").compareTo(since) > 0;
    }

    /** Stores the uploaded inserts, updates and deletions, then answers the changes since the client's server_date. */
    private JSONObject syncChanges(Call c) throws JSONException {
        Session s = session(c);
        JSONObject changes = payload(c);
        JSONObject insert = changes.optJSONObject("insert");
        JSONObject update = changes.optJSONObject("update");
        for (JSONObject category : items(insert, "categories")) category(s, category);
        for (JSONObject project : items(insert, "projects")) project(s, project);
        for (JSONObject item : items(insert, "movements")) {
            JSONObject movement = item.optJSONObject("movement");
            if (movement != null) store.insert("movements", movementValues(s, movement, item, true));
        }
        for (JSONObject category : items(update, "categories")) updateRow(s, "categories", category);
        for (JSONObject project : items(update, "projects")) updateRow(s, "projects", project);
        for (JSONObject item : items(update, "movements")) {
            JSONObject movement = item.optJSONObject("movement");
            JSONObject row = movement == null ? null : movementOf(s, num(movement, "pk_movement"));
            if (row != null) store.update("movements", num(row, "pk_movement"), movementValues(s, movement, item, false));
        }
        JSONObject preference = update == null ? null : update.optJSONObject("preference");
        if (preference != null) updatePreference(s, preference);
        JSONObject user = update == null ? null : update.optJSONObject("user");
        if (user != null && s.owner() && num(user, "pk_user") == s.user) {
            user.remove("password");
            store.update("users", s.user, user);
        }
        JSONObject subUser = update == null ? null : update.optJSONObject("sub_users");
        if (subUser != null && !s.owner() && num(subUser, "pk_sub_user") == s.subUser) {
            subUser.remove("password");
            subUser.remove("fk_subscription");
            store.update("sub_users", s.subUser, subUser);
        }
        for (JSONObject delete : items(changes, "delete")) {
            String table = str(delete, "table");
            JSONArray values = delete.optJSONArray("values");
            for (int i = 0; values != null && i < values.length(); i++) {
                if (table.equals("movements")) removeMovement(s, values.optInt(i));
                else if (table.equals("categories") || table.equals("projects")) {
                    JSONObject row = new JSONObject();
                    row.put(Store.pkName(table), values.optInt(i));
                    row.put("deleted", 1);
                    updateRow(s, table, row);
                }
            }
        }
        String since = str(changes, "server_date");
        JSONObject data = snapshot(s, since, "user");
        data.put("history_delete", store.history(s.user, since));
        return ok("Synchronized", data);
    }
}
