/*
 * Writes categories received from the server into Room, and builds the whole categories table as
 * JSON to send back. Each incoming category is first checked against the subscriptions loaded once
 * at construction. A miss records a message in error, and that category is not written.
 * categoryJson handles one object and reports a miss to the listener, while categoryJsonArray
 * skips misses and inserts new rows in one batch at the end.
 */
package mic.app.gastosdecompras.database.manager

import android.content.Context
import android.util.Log
import mic.app.gastosdecompras.database.DatabaseRepeatProcess
import mic.app.gastosdecompras.database.Room
import mic.app.gastosdecompras.database.entity.EntityCategory
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.server.Constants
import org.json.JSONArray
import org.json.JSONObject

class CategoryDatabase(val context: Context) : Services() {
    private val TAG = "CATEGORY_DATABASE"
    private val room = Room.database(context)
    private val allSubscriptions = room.DaoSubscription().getAll()
    /**
     * Holds the last validation failure. Each miss overwrites it, nothing resets it, and only
     * categoryJson passes it to the listener.
     */
    private var error: String? = null
    private val databaseRepeatProcess = DatabaseRepeatProcess(context)

    /**
     * Returns true when fkSubscription matches no loaded subscription, so true means reject. The
     * message names the category key.
     */
    private fun validationFk(entity: EntityCategory): Boolean {
        val subscription = this.allSubscriptions.find { s -> s.pkSubscription == entity.fkSubscription }
        return if (subscription == null) {
            this.error = "Subscription not found " + "${entity.pkCategory}"
            true
        } else false
    }

    fun categoryJson(json: JSONObject, listener: OnFinishHasError) {
        Log.i(TAG, "categoryJson: ")
        val entityCategory = EntityCategory(json)
        entityCategory.localUpdate = 0
        if (validationFk(entityCategory)) {
            listener.finished(false, true, error)
            return
        }
        // Any row matching the key, name, sign and subscription is overwritten. Unlike the array
        // path, serverDate is not compared.
        val foundCategory = room.DaoCategory().findSync(entityCategory.pkCategory, entityCategory.categoryName, entityCategory.sign, entityCategory.fkSubscription)
        foundCategory?.run {
            room.DaoCategory().update(entityCategory)
        } ?: run {
            room.DaoCategory().insert(entityCategory)
        }
        listener.finished(true, false,null)
    }

    fun categoryJsonArray(jsonArray: JSONArray, listener: OnFinishHasError) {
        Log.i(TAG, "categoryJsonArray: ")
        // An empty array reports success with an empty message rather than null.
        if (jsonArray.length() == 0) {
            listener.finished(true, false, "")
            return
        }
        val entityCategories = mutableListOf<EntityCategory>()
        for (i in 0 until jsonArray.length()) {
            val jsonObject = getJsonObject(jsonArray, i)
            val entityCategory = EntityCategory(jsonObject!!)
            entityCategory.localUpdate = 0
            // A category with an unknown subscription is skipped without telling the listener.
            if (validationFk(entityCategory)) continue
            val foundCategory = room.DaoCategory().findSync(entityCategory.pkCategory, entityCategory.categoryName, entityCategory.sign, entityCategory.fkSubscription)
            foundCategory?.run {
                // When serverDate is equal, the stored row is current and nothing is written.
                if ((foundCategory.serverDate != entityCategory.serverDate)) {
                    // Example: local key 5 is named Food, and the server sends key 5 named
                    // Groceries with a new serverDate. The local row is inserted again with
                    // pkCategory 0, and then row 5 becomes Groceries.
                    if (foundCategory.pkCategory == entityCategory.pkCategory) {
                        // Keep the previous version as a new record when the name changed
                        if (foundCategory.categoryName != entityCategory.categoryName) {
                            foundCategory.pkCategory = 0
                            room.DaoCategory().insert(foundCategory)
                        }
                        room.DaoCategory().update(entityCategory)
                    } else {
                        // The stored row has a different key from the server's, so reconciling the
                        // two is left to DatabaseRepeatProcess.
                        databaseRepeatProcess.updateCategory(foundCategory, entityCategory)
                    }
                }
            } ?: run { entityCategories.add(entityCategory) }
        }
        // New categories are written in one batch after the loop.
        if (entityCategories.isNotEmpty())
            room.DaoCategory().insert(entityCategories)
        listener.finished(true, false, null)
    }

  /**
   * Serialises every stored category with json(true) under the table name categories.
   */
  fun json(): JSONObject {
        val jsonObject = JSONObject()
        val jsonValues = JSONArray()
        val categories = room.DaoCategory().getAll()
        for (entityCategory in categories) {
            jsonValues.put(entityCategory.json(true))
        }
        jsonObject.put(Constants.TABLE, "categories")
        jsonObject.put(Constants.VALUES, jsonValues)
        return jsonObject
    }
}
