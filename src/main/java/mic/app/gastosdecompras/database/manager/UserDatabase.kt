/*
 * Moves user records between the local Room database and JSON. json() packs every stored user
 * under the "users" table key, while userJson and userJsonArray turn incoming JSON into EntityUser
 * rows. Each incoming user must match a currency in the list read when the instance is built; if
 * none matches, processing stops and the listener gets finished(false, true, message). Users not
 * yet stored are inserted, and stored users with a nonzero key are replaced only when serverDate
 * differs.
 */
package mic.app.gastosdecompras.database.manager

import android.content.Context
import android.util.Log
import mic.app.gastosdecompras.database.Room
import mic.app.gastosdecompras.database.entity.EntityCurrency
import mic.app.gastosdecompras.database.entity.EntityUser
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.server.Constants
import mic.app.gastosdecompras.utils.Utilities
import org.json.JSONArray
import org.json.JSONObject

class UserDatabase(val context: Context) : Services() {

    private val TAG = "USER_DATABASE"
    private val room = Room.database(context)
    /**
     * Read once at construction, so currencies stored later are not seen by the lookups below.
     */
    private val allCurrencies = room.DaoCurrency().getAll()
    private val utilities = Utilities(context)

    /**
     * Builds {table: "users", values: [...]} with one entry per stored user, each from
     * EntityUser.json(true, true); with no users, values is an empty array.
     */
    fun json(): JSONObject {
        val json = JSONObject()
        val data = room.DaoUser().getAll()
        val array = JSONArray()
        data.forEach {
            array.put(it.json(true, true))
        }
        json.put(Constants.TABLE, "users")
        json.put(Constants.VALUES, array)
        return json
    }

    fun userJson(json: JSONObject, listener: OnFinishHasError) {
        Log.i(TAG, "userJson: $json")
        // A missing or JSON-null pk_user ends the call with finished(true, false, "") and writes
        // nothing.
        if (json.isNull("pk_user")) {
            listener.finished(true, false, "")
            return
        }
        val entity = EntityUser(json)
        entity.localUpdate = 0
        var findCurrency: EntityCurrency? = null
        // Scans the whole list; if several currencies share the key, the last one is kept.
        allCurrencies.forEach {
            if (it.pkCurrency == entity.fkCurrency)
                findCurrency = it
        }
        if (findCurrency == null) {
            listener.finished(
                false,
                true,
                "Currency not found in user (${entity.pkUser} ${entity.email}) currency = ${entity.fkCurrency}"
            )
            return
        }
        val getUser = room.DaoUser().get(entity.pkUser)
        if (getUser == null)
            room.DaoUser().insert(entity)
        else {
            // An existing row with key 0 is never overwritten; any other row is replaced only when
            // serverDate differs, so an equal date leaves it untouched.
            if (entity.pkUser != 0) {
                if (!entity.serverDate.equals(getUser.serverDate))
                    room.DaoUser().update(entity)
            }
        }
        listener.finished(true, false, null)
    }

    fun userJsonArray(jsonArray: JSONArray, listener: OnFinishHasError) {
        Log.i(TAG, "userJsonArray:")
        // An empty array ends with finished(true, false, ""), the same result as a missing pk_user
        // in userJson.
        if (jsonArray.length() == 0) {
            listener.finished(true, false, "")
            return
        }
        for (index in 0 until jsonArray.length()) {
            val json = jsonArray.getJsonObject(index)!!
            val entity = EntityUser(json)
            // Only the anonymous user or the signed-in user is stored
            if (entity.pkUser != 0 && entity.pkUser != utilities.userPk()) continue
            entity.localUpdate = 0
            var findCurrency: EntityCurrency? = null
            allCurrencies.forEach {
                if (it.pkCurrency == entity.fkCurrency)
                    findCurrency = it
            }
            if (findCurrency == null) {
                listener.finished(
                    false,
                    true,
                    "Currency not found in user (${entity.pkUser} ${entity.email}) currency = ${entity.fkCurrency}"
                )
                // Users at earlier indexes stay written; later ones are not processed.
                return
            }
            val getUser = room.DaoUser().get(entity.pkUser)
            if (getUser == null)
                room.DaoUser().insert(entity)
            else {
                if (entity.pkUser != 0) {
                    if (!entity.serverDate.equals(getUser.serverDate))
                        room.DaoUser().update(entity)
                }
            }
        }
        listener.finished(true, false, null)
    }


}
