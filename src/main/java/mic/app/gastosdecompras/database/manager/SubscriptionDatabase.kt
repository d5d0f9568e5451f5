/*
 * Imports subscriptions from server JSON into Room and exports the table. Every incoming
 * subscription must reference a user from the list loaded at construction. Valid rows are looked
 * up by primary key and fkUser, then inserted if absent or updated otherwise.
 */
package mic.app.gastosdecompras.database.manager

import android.content.Context
import mic.app.gastosdecompras.database.Room
import mic.app.gastosdecompras.database.entity.EntitySubscription
import mic.app.gastosdecompras.database.entity.EntityUser
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.server.Constants
import org.json.JSONArray
import org.json.JSONObject

class SubscriptionDatabase(val context: Context) : Services() {
    private val room: Room = Room.database(context)
    /**
     * Loaded once. Users added after construction fail validationFk.
     */
    private val allUsers: MutableList<EntityUser> = room.DaoUser().getAll()
    private var error: String? = null

    /**
     * True means fkUser matches no loaded user, so the subscription is rejected.
     */
    private fun validationFk(entity: EntitySubscription): Boolean {

        val user = allUsers.find { it.pkUser == entity.fkUser }

        if (user == null) {
            error = "Subscription Not found ${entity.fkUser}"
            return true
        }

        return false
    }

    fun json(): JSONObject {
        val json = JSONObject()
        val items = JSONArray()
        room.DaoSubscription().getAll().forEach {
            items.put(it.json(true))
        }
        json.put(Constants.TABLE, "subscriptions")
        json.put(Constants.VALUES, items)
        return json
    }

    /**
     * The finish value from the caller replaces whatever was parsed from the JSON. It is applied
     * before the write and after the owner check.
     */
    fun subscriptionJson(json: JSONObject, subscriptionFinished : Int, listener : OnFinishHasError) {
        val entity = EntitySubscription(json)
        entity.localUpdate = 0
        if (validationFk(entity)) {
            listener.finished(false, true, error)
            return
        }

        // An existing row is updated every time, with no serverDate comparison.
        val subscription = room.DaoSubscription().get(entity.pkSubscription, entity.fkUser)
        entity.finish = subscriptionFinished
        if (subscription == null) room.DaoSubscription().insert(entity)
        else room.DaoSubscription().update(entity)

        listener.finished(true, false, null)
    }

    fun subscriptionJsonArray(jsonArray: JSONArray, listener : OnFinishHasError) {
        if (jsonArray.length() == 0) {
            listener.finished(true, false, "")
            return
        }

        // The array path keeps the finish value parsed from each JSON item.
        for (index in 0 until jsonArray.length()) {
            val entity = EntitySubscription(getJsonObject(jsonArray, index)!!)
            entity.localUpdate = 0

            // Entries that fail the user check are skipped silently. The listener still gets
            // success with an empty message.
            if(!validationFk(entity)) {
                val subscription =
                    room.DaoSubscription().get(entity.pkSubscription, entity.fkUser)

                if (subscription == null) room.DaoSubscription().insert(entity)
                else room.DaoSubscription().update(entity)
            }
        }
        listener.finished(true, false, "")
    }
}
