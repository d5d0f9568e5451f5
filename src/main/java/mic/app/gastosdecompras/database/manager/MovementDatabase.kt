/*
 * Applies movements received from the server to Room, removes movements listed in a deletion
 * history, deletes local movements for the current user, and builds the movements table as JSON.
 * Projects, categories, users and sub-users are loaded once at construction, and each incoming
 * movement is checked against them before any write. movementJson writes one movement by key and
 * reports a miss. movementJsonArray skips misses, matches stored rows by key or by content, and
 * inserts new rows in one batch at the end.
 */
package mic.app.gastosdecompras.database.manager

import android.content.Context
import android.util.Log
import mic.app.gastosdecompras.database.DatabaseRepeatProcess
import mic.app.gastosdecompras.database.Room
import mic.app.gastosdecompras.database.entity.EntityMovement
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.server.Constants
import mic.app.gastosdecompras.utils.Utilities
import org.json.JSONArray
import org.json.JSONObject

class MovementDatabase(val context: Context) : Services() {
    private val TAG = "MOVEMENT_DATABASE"
    private val room = Room.database(context)

    /**
     * These lists are loaded once, so rows added later are not seen by validationFk on this
     * instance.
     */
    private val allProjects = room.DaoProject().getAll()
    private val allCategories = room.DaoCategory().getAll()
    private val allUsers = room.DaoUser().getAll()
    private val allSubUsers = room.DaoSubUser().getAll()

    private var error: String? = null
    private val databaseRepeatProcess = DatabaseRepeatProcess(context)


    /**
     * Returns true on the first miss, checking in the order sub-user, user, project, category, and
     * error names only that miss. Example: with fkSubUser null and both fkUser and fkProject
     * unknown, the User not found message is set.
     */
    private fun validationFk(entity: EntityMovement): Boolean {
        val project = this.allProjects.find { p -> p.pkProject == entity.fkProject }
        val category = this.allCategories.find { c -> c.pkCategory == entity.fkCategory }
        val user = this.allUsers.find { u -> u.pkUser == entity.fkUser }
        // Runs only when fkSubUser is set. Inside run, this is the sub-user key, so the list is
        // reached through this@MovementDatabase.
        entity.fkSubUser?.run {
            val subUser = this@MovementDatabase.allSubUsers.find { subUser -> subUser.pkSubUser == this }
            if (subUser == null) {
                error = "Sub user not found in movement (${entity.pkMovement}) subUser = $this"
                return true
            }
        }

        when {
            user == null -> {
                error = "User not found in movement (${entity.pkMovement}) user = ${entity.fkUser}"
                return true
            }
            project == null -> {
                error =
                    "Project not found in movement (${entity.pkMovement}) project = ${entity.fkProject}"
                return true
            }
            category == null -> {
                error =
                    "Category not found in movement (${entity.pkMovement}) category = ${entity.fkCategory}"
                return true
            }
            else -> return false
        }
    }

    fun deleteLocalMovements(listener: OnFinishHasError) {
        // deleteLocal decides which rows go, using the key from Utilities.userPk(). The listener
        // then gets success with an empty message.
        room.DaoMovement().deleteLocal(Utilities(context).userPk())
        listener.finished(true, false, "")
    }

    fun historyDelete(jsonArray: JSONArray, listener: OnFinishHasError) {
        Log.i(TAG, "historyDelete: $jsonArray")
        if (jsonArray.length() == 0) {
            listener.finished(true, false, "")
            return
        }
        for (i in 0 until jsonArray.length()) {
            val jsonObject = getJsonObject(jsonArray, i)
            // Only entries with is_reset 0 delete the movement whose key is in record. Example:
            // record 12 with is_reset 0 and record 13 with is_reset 1 delete only 12.
            val isReset = getInt(jsonObject, "is_reset")
            if (isReset == 0) {
                val record = getInt(jsonObject, "record")
                room.DaoMovement().delete(record)
            }
        }
        listener.finished(true, false, "")
    }

    /**
     * Serialises every stored movement with json(true) under the table name movements.
     */
    fun json(): JSONObject {
        val jsonObject = JSONObject()
        val jsonValues = JSONArray()
        val movements = room.DaoMovement().getAll()
        for (entityMovement in movements) {
            jsonValues.put(entityMovement.json(true))
        }
        jsonObject.put(Constants.TABLE, "movements")
        jsonObject.put(Constants.VALUES, jsonValues)
        return jsonObject
    }

    /**
     * The row under the server's key is overwritten, otherwise the movement is inserted.
     */
    fun movementJson(json: JSONObject, listener: OnFinishHasError) {
        val entityMovement = EntityMovement(json)
        entityMovement.localUpdate = 0
        // A movement with a missing reference is reported through the listener with error and is
        // not written.
        if (validationFk(entityMovement) ) {
            listener.finished(false, true, error)
            return
        }
        val foundMovement = room.DaoMovement().get(entityMovement.pkMovement)
        foundMovement ?.run {
            room.DaoMovement().update(entityMovement)
        } ?: run {
           room.DaoMovement().insert(entityMovement)
        }
        listener.finished(true, false, null)
    }

  fun movementJsonArray(jsonArray: JSONArray, listener: OnFinishHasError) {
        Log.i(TAG, "movementJsonArray: ")
        if (jsonArray.length() == 0) {
            listener.finished(true, false, "")
            return
        }

        val entityMovements = mutableListOf<EntityMovement>()
        for (i in 0 until jsonArray.length()) {
            val jsonObject = getJsonObject(jsonArray, i)
            val entityMovement = EntityMovement(jsonObject!!)
            entityMovement.localUpdate = 0
            // Rows with a missing reference are skipped without telling the listener.
            if (validationFk(entityMovement)) continue
            // A row that holds the server's key is that movement; the match on dateIdx, amount and
            // sign is for a row the server has not keyed yet.
            val foundMovement = room.DaoMovement().get(entityMovement.pkMovement)
                ?: room.DaoMovement().findSync(entityMovement.pkMovement, entityMovement.dateIdx, entityMovement.amount, entityMovement.sign)

            foundMovement?.run {
                // Nothing is written when serverDate is equal. The else below belongs to the key
                // comparison, not to this check.
                if (foundMovement.serverDate != entityMovement.serverDate)
                    if (foundMovement.pkMovement == entityMovement.pkMovement) {
                        // The old row is kept as a new record only when both amount and dateIdx
                        // differ. Example: local key 9 has amount 10 and dateIdx 100. If the
                        // server sends amount 15 and dateIdx 100, the row is only updated. If
                        // dateIdx is also 101, the old copy is inserted first.
                        if (foundMovement.amount!= entityMovement.amount && foundMovement.dateIdx != entityMovement.dateIdx){
                            foundMovement.pkMovement = 0
                            room.DaoMovement().insert(foundMovement)
                        }
                        room.DaoMovement().update(entityMovement)
                    }else{
                        // The row was matched by content under a different key, so
                        // DatabaseRepeatProcess reconciles the stored and incoming movements.
                        databaseRepeatProcess.updateMovement(foundMovement, entityMovement)
                    }
            } ?: run {
                entityMovements.add(entityMovement)
            }
        }

        // New movements are inserted together in one batch after every entry has been checked.
        if (entityMovements.isNotEmpty())
            room.DaoMovement().insert(entityMovements)
        listener.finished(true, false, null)
    }

}
