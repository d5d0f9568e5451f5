/*
 * Keeps the preference table in step with server JSON and exports it back as JSON. When the class
 * is built, it loads the preferences, users and sub users once, and all later lookups use those
 * lists. Each incoming preference is first checked by validationFk against its owner, then saved()
 * inserts it or updates it. preferenceJson reports a failed owner check to the listener with the
 * error text. preferenceJsonArray skips entries that fail the check and still reports success.
 */
package mic.app.gastosdecompras.database.manager

import android.content.Context
import android.util.Log
import mic.app.gastosdecompras.database.Room
import mic.app.gastosdecompras.database.entity.EntityPreference
import mic.app.gastosdecompras.database.entity.EntitySubUser
import mic.app.gastosdecompras.database.entity.EntityUser
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.server.Constants
import org.json.JSONArray
import org.json.JSONObject

class PreferenceDatabase(val context: Context) : Services() {
    private val TAG: String = "PREFERENCE_DATABASE"
    private val room: Room = Room.database(context)
    /**
     * Loaded once at construction, so saved() does not see rows this instance inserts later.
     */
    private val allPreferences: List<EntityPreference> = room.DaoPreference().getAll()
    private val allUsers: MutableList<EntityUser> = room.DaoUser().getAll()
    private val allSubUsers: MutableList<EntitySubUser> = room.DaoSubUser().getAll()
    /**
     * Holds the message from the most recent failed validationFk. preferenceJson reads it right
     * after the check.
     */
    private var error: String? = null

    /**
     * Returns true when the owner is missing, so true means the entity must be rejected. If fkUser
     * is null, the owner is looked up among sub users by fkSubUser; otherwise among users by
     * fkUser. Example: fkUser=null and fkSubUser=7 with no sub user 7 sets the sub-user error and
     * returns true.
     */
    private fun validationFk(entity: EntityPreference): Boolean {
        Log.i(TAG, "validationFk: ")
        val user = if (entity.fkUser == null) {
            allSubUsers.firstOrNull { it.pkSubUser == entity.fkSubUser }
        } else {
            allUsers.firstOrNull { it.pkUser == entity.fkUser }
        }

        if (user == null) {
            if (entity.fkUser == null) {
                error = "Sub user not found in preference ${entity.fkSubUser}"
                Log.i(TAG, "entity.fkUser == null: ")
                return true
            }
            Log.i(TAG, "Else: ")
            error = "User not found in preference ${entity.fkUser}"
            return true
        }

        return false
    }

    /**
     * Reads the table from the DAO rather than the snapshot, so rows saved since construction are
     * included. Produces {TABLE: "preferences", VALUES: [...]}.
     */
    fun json(): JSONObject {
        val json = JSONObject()
        val items = JSONArray()
        room.DaoPreference().getAll().forEach {
            items.put(it.json(true))
        }

        json.put(Constants.TABLE, "preferences")
        json.put(Constants.VALUES, items)
        return json
    }

    fun preferenceJson(json: JSONObject, listener : OnFinishHasError) {
        Log.i(TAG, "preferenceJson: " + json)
        // A missing or JSON-null pk_preference ends the call as success with an empty message,
        // before any entity is built.
        if(json.isNull("pk_preference")) {
            listener.finished(true, false, "")
            return
        }
        val entityPreference = EntityPreference(json)

        if (validationFk(entityPreference)) {
            listener.finished(false, true, error)
            return
        }
        
        saved(entityPreference)
        listener.finished(true, false, null)
    }


    fun preferenceJsonArray(jsonArray: JSONArray, listener : OnFinishHasError) {
        Log.i(TAG, "preferenceJsonArray: " + jsonArray)
        if (jsonArray.length() == 0) {
            listener.finished(true, false, "")
            return
        }
        for (index in 0 until jsonArray.length()) {
            val entityPreference = EntityPreference(getJsonObject(jsonArray, index)!!)

            // A failing entry is skipped without reaching the listener, so the final call reports
            // success even if every entry was rejected.
            if(!validationFk(entityPreference)) {
               saved(entityPreference)
            }
        }
        listener.finished(true, false, "")
    }

    fun saved(entity: EntityPreference) {
        // Every saved row gets localUpdate 0, whatever value came in the JSON.
        entity.localUpdate = 0
        val preference = allPreferences.firstOrNull { it.pkPreference == entity.pkPreference }
        if (preference != null) {
            // An existing row is rewritten only when serverDate differs. Equal dates leave the
            // local row untouched.
            if (preference.serverDate != entity.serverDate) {
                room.DaoPreference().update(entity)
            }
        } else {
            room.DaoPreference().insert(entity)
        }
    }
}
