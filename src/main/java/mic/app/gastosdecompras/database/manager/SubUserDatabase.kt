/*
 * Imports sub users from server JSON into Room and exports the sub_users table. At construction it
 * loads sub users, subscriptions and currencies once, and the checks and existence lookups use
 * those lists. validationFk requires both a known subscription and a known currency. subUserJson
 * writes one entity right away and reports a failed check. subUserJsonArray sorts valid entries
 * into insert and update batches and writes each batch in one DAO call.
 */
package mic.app.gastosdecompras.database.manager

import android.content.Context
import android.util.Log
import mic.app.gastosdecompras.database.Room
import mic.app.gastosdecompras.database.entity.EntityCurrency
import mic.app.gastosdecompras.database.entity.EntitySubUser
import mic.app.gastosdecompras.database.entity.EntitySubscription
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.server.Constants
import org.json.JSONArray
import org.json.JSONObject

class SubUserDatabase(val context: Context) : Services() {

    private val TAG: String = "SUB_USER_DATABASE"
    private val room: Room = Room.database(context)
    private val allSubUsers: MutableList<EntitySubUser> = room.DaoSubUser().getAll()
    private val allSubscriptions: MutableList<EntitySubscription> =
        room.DaoSubscription().getAll()
    private val allCurrencies: MutableList<EntityCurrency> = room.DaoCurrency().getAll()
    private var error: String? = null

    /**
     * Checks run in order: subscription first, then currency. The first missing reference sets
     * error and returns true. Example: an unknown subscription returns true before the currency is
     * looked at.
     */
    private fun validationFk(entity: EntitySubUser): Boolean {
        val subscription = allSubscriptions.find { it.pkSubscription == entity.fkSubscription }
        if (subscription == null) {
            error = "Subscription not found in subUser ${entity.email} subscription = ${entity.fkSubscription}"
            return true
        }

        val currency = allCurrencies.find { it.pkCurrency == entity.fkCurrency }
        if (currency == null) {
            error = "Currency not found in subUser ${entity.email} currency = ${entity.fkCurrency}"
            return true
        }
        return false
    }


    /**
     * Reads current rows from the DAO, not the snapshot loaded at construction.
     */
    fun json(): JSONObject {
        val json = JSONObject()
        val items = JSONArray()
        room.DaoSubUser().getAll().forEach {
            items.put(it.json(true))
        }

        json.put(Constants.TABLE, "sub_users")
        json.put(Constants.VALUES, items)
        return json
    }

    fun subUserJson(json: JSONObject, listener : OnFinishHasError) {
        Log.i(TAG, "subUserJson: " + json)
        val entity = EntitySubUser(json)

        if (validationFk(entity)) {
            listener.finished(false, true, error)
            return
        }

        // Existence is judged against the snapshot. A found row is updated without comparing
        // serverDate, unlike in the array path.
        val subUser = allSubUsers.find { it.pkSubUser == entity.pkSubUser }
        entity.localUpdate = 0

        if (subUser == null) room.DaoSubUser().insert(entity)
        else room.DaoSubUser().update(entity)

        listener.finished(true, false, null)
    }

    fun subUserJsonArray(jsonArray: JSONArray, listener : OnFinishHasError) {
        Log.i(TAG, "subUserJsonArray: " + jsonArray)
        if (jsonArray.length() == 0) {
            listener.finished(true, false, "")
            return
        }

        // Valid entries are split here and written with at most two batch calls after the loop.
        val inserts = mutableListOf<EntitySubUser>()
        val updateList = mutableListOf<EntitySubUser>()
        for (index in 0 until jsonArray.length()) {
            val entity = EntitySubUser(getJsonObject(jsonArray, index)!!)
            entity.localUpdate = 0

            // Looked up before validation, but the result is used only if the check passes.
            val subUser = allSubUsers.find { it.pkSubUser == entity.pkSubUser }

            if (!validationFk(entity)) {
                if (subUser != null) {
                    // An existing sub user is rewritten only when serverDate changed. Unchanged
                    // entries are dropped.
                    if(subUser.serverDate != entity.serverDate){
                        updateList.add(entity)
                    }
                } else {
                    inserts.add(entity)
                }
            }
        }
        if (inserts.isNotEmpty()) room.DaoSubUser().insert(inserts)
        if (updateList.isNotEmpty()) room.DaoSubUser().update(updateList)
        // Reports success even when some entries failed validation.
        listener.finished(true, false, null)
    }
}
