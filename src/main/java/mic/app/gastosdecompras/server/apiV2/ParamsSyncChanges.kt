/*
 * Builds the JSON body for one sync request, carrying the local categories, projects and movements
 * (plus the preference and user or sub-user record) that have pending changes. The three Room
 * tables are read when the object is constructed. paramsSyncChanges then sorts those lists into
 * insert, update and delete sections. A row with localUpdate == 1 and an empty serverDate is an
 * insert, the same flag with a serverDate is an update, and localDeleted == 1 is a delete.
 * Categories and projects are matched by subscription, movements by user.
 */
package mic.app.gastosdecompras.server.apiV2

import android.content.Context

import mic.app.gastosdecompras.database.Room
import mic.app.gastosdecompras.server.Constants
import mic.app.gastosdecompras.utils.Functions
import mic.app.gastosdecompras.utils.Utilities

import org.json.JSONArray
import org.json.JSONObject

class ParamsSyncChanges(val context: Context) {

    private val TAG = "PARAMS_SYNC_CHANGES"
    private var utilities = Utilities(context)

    private val room = Room.database(context)
    /**
     * These lists are filled once, in the constructor, and every builder method below filters the
     * same lists rather than querying again.
     */
    private val categories = room.DaoCategory().getAll()
    private val projects = room.DaoProject().getAll()
    private val movements = room.DaoMovement().getAll()

    fun paramsSyncChanges(): JSONObject {
        val sharedPreferences = Functions(context).sharedPreferences
        // utilities is recreated on every call, so the subscription and user filters below use a
        // new instance rather than the one built with the object.
        utilities = Utilities(context)
        val paramsSync = JSONObject()
        val insert = insert()
        val update = update()
        val delete = delete()
        paramsSync.put(Constants.INSERT, insert)
        paramsSync.put(Constants.UPDATE, update)
        paramsSync.put(Constants.DELETE, delete)
        // Falls back to "" when no server_date has been stored.
        paramsSync.put("server_date", sharedPreferences.getString("server_date", ""))
        return paramsSync
    }

    /**
     * Holds one entry per table that has deletions, in the order categories, projects, movements.
     * Each entry looks like {TABLE: "categories", VALUES: [pk, ...]}. When nothing is deleted the
     * result is an empty array, not null.
     */
    private fun delete(): JSONArray {
        val delete = JSONArray()
        val categoryDelete = categoriesDelete()
        val projectDelete = projectsDelete()
        val movementDelete = movementsDelete()
        if (categoryDelete != null) delete.put(categoryDelete)
        if (projectDelete != null) delete.put(projectDelete)
        if (movementDelete != null) delete.put(movementDelete)
        return delete
    }

    private fun categoriesDelete(): JSONObject? {
        val paramsDelete = JSONObject()
        val values = JSONArray()
        categories.filter {
            it.localDeleted == 1 && it.fkSubscription == utilities.fkSubscription
        }.forEach { values.put(it.pkCategory) }
        // A table with no matching rows returns null, which delete() skips. For example, two
        // deleted categories of the current subscription give VALUES [pkA, pkB].
        if (values.length() > 0) {
            paramsDelete.put(Constants.TABLE, "categories")
            paramsDelete.put(Constants.VALUES, values)
            return paramsDelete
        }
        return null
    }

    private fun movementsDelete(): JSONObject? {
        val paramsDelete = JSONObject()
        val values = JSONArray()
        movements.filter {
            it.localDeleted == 1 && it.fkUser == utilities.userPk()
        }.forEach { values.put(it.pkMovement) }
        if (values.length() > 0) {
            paramsDelete.put(Constants.TABLE, "movements")
            paramsDelete.put(Constants.VALUES, values)
            return paramsDelete
        }
        return null
    }

    private fun projectsDelete(): JSONObject? {
        val paramsDelete = JSONObject()
        val values = JSONArray()
        projects.filter {
            it.localDeleted == 1 && it.fkSubscription == utilities.fkSubscription
        }.forEach { values.put(it.pkProject) }
        if (values.length() > 0) {
            paramsDelete.put(Constants.TABLE, "projects")
            paramsDelete.put(Constants.VALUES, values)
            return paramsDelete
        }
        return null
    }

    /**
     * Unlike delete(), all three keys are always present, each possibly an empty array.
     */
    private fun insert(): JSONObject {
        val categoryInsert = categoriesInsert()
        val projectInsert = projectsInsert()
        val movementInsert = movementsInsert()
        val paramsInsert = JSONObject()
        paramsInsert.put("categories", categoryInsert)
        paramsInsert.put("projects", projectInsert)
        paramsInsert.put("movements", movementInsert)
        return paramsInsert
    }

    private fun categoriesInsert(): JSONArray {
        val paramsInsert = JSONArray()
        // A flagged row with serverDate null or "" is treated as new. The same flagged row with a
        // non-empty serverDate goes to categoriesUpdate instead, so no row lands in both sections.
        categories.filter {
            it.localUpdate == 1 && it.serverDate.isNullOrEmpty()
        }.filter {
            it.fkSubscription == utilities.fkSubscription
        }.forEach { paramsInsert.put(it.json(false)) }
        return paramsInsert
    }

    private fun movementsInsert(): JSONArray {
        val paramsInsert = JSONArray()
        movements.filter {
            it.localUpdate == 1 && it.serverDate.isNullOrEmpty()
        }.filter {
            it.fkUser == utilities.userPk()
        }.forEach {
            // Each movement is sent together with its category and project. If either foreign key
            // has no match in the loaded lists, !! throws a NullPointerException and the whole
            // request build fails.
            val itemInsert = JSONObject()
            val category = categories.find { category ->
                category.pkCategory == it.fkCategory
            }!!
            val project = projects.find { project ->
                project.pkProject == it.fkProject
            }!!
            itemInsert.put("movement", it.json(false))
            itemInsert.put("category", category.json(false))
            itemInsert.put("project", project.json(false))
            paramsInsert.put(itemInsert)
        }
        return paramsInsert
    }

    private fun projectsInsert(): JSONArray {
        val paramsInsert = JSONArray()
        projects.filter {
            it.localUpdate == 1 && it.serverDate.isNullOrEmpty()
        }.filter {
            it.fkSubscription == utilities.fkSubscription
        }.forEach { paramsInsert.put(it.json(false)) }
        return paramsInsert
    }

    /**
     * categories, movements and projects are always present. The preference is added only when it
     * is flagged. Exactly one of USER (owner) or "sub_users" (non-owner) is added.
     */
    private fun update(): JSONObject {
        val categoryUpdate = categoriesUpdate()
        val movementUpdate = movementsUpdate()
        val preferenceUpdate = preferencesUpdate()
        val projectUpdate = projectsUpdate()
        val paramsUpdate = JSONObject()
        paramsUpdate.put("categories", categoryUpdate)
        paramsUpdate.put("movements", movementUpdate)
        if (preferenceUpdate != null) paramsUpdate.put(Constants.PREFERENCE, preferenceUpdate)
        paramsUpdate.put("projects", projectUpdate)
        if (utilities.isOwner()) {
            val userUpdate = usersUpdate()
            paramsUpdate.put(Constants.USER, userUpdate)
        } else {
            val subUserUpdate = subUsersUpdate()
            paramsUpdate.put("sub_users", subUserUpdate)
        }
        return paramsUpdate
    }

    private fun categoriesUpdate(): JSONArray {
        val paramsUpdate = JSONArray()
        categories.filter {
            it.localUpdate == 1 && !it.serverDate.isNullOrEmpty()
        }.filter {
            it.fkSubscription == utilities.fkSubscription
        }.forEach { paramsUpdate.put(it.json(true)) }
        return paramsUpdate
    }

    private fun movementsUpdate(): JSONArray {
        val paramsUpdate = JSONArray()
        movements.filter {
            it.localUpdate == 1 && !it.serverDate.isNullOrEmpty()
        }.filter {
            it.fkUser == utilities.userPk()
        }.forEach {
            val itemUpdate = JSONObject()
            val category = categories.find { category ->
                category.pkCategory == it.fkCategory
            }!!
            val project = projects.find { project ->
                project.pkProject == it.fkProject
            }!!
            itemUpdate.put("category", category.json(false))
            itemUpdate.put("project", project.json(false))
            itemUpdate.put("movement", it.json(true))
            paramsUpdate.put(itemUpdate)
        }
        return paramsUpdate
    }

    private fun preferencesUpdate(): JSONObject? {
        // Owners look up the preference by pkUser, sub-users by pkSubUser. A missing or unflagged
        // preference returns null, so update() leaves the PREFERENCE key out.
        val preference = if (utilities.isOwner()) {
            room.DaoPreference().getUser(utilities.pkUser)
        } else {
            room.DaoPreference().getBySubUser(utilities.pkSubUser)
        }
        if (preference != null && preference.localUpdate == 1) {
            return preference.json(true)
        }
        return null
    }

    private fun projectsUpdate(): JSONArray {
        val paramsUpdate = JSONArray()
        projects.filter {
            it.localUpdate == 1 && !it.serverDate.isNullOrEmpty()
        }.filter {
            it.fkSubscription == utilities.fkSubscription
        }.forEach { paramsUpdate.put(it.json(true)) }
        return paramsUpdate
    }

    private fun subUsersUpdate(): JSONObject {
        // The sub-user is sent whenever it exists, without checking localUpdate. If it is missing,
        // an empty object is sent.
        val subUser = room.DaoSubUser().get(utilities.pkSubUser)
        if (subUser != null) {
            return subUser.json(true)
        }
        return JSONObject()
    }

    private fun usersUpdate(): JSONObject {
        val user = room.DaoUser().get(utilities.pkUser)
        // The owner's record is sent only when flagged with localUpdate == 1, otherwise an empty
        // object is sent. The record is serialized with json(true, false).
        if (user != null && user.localUpdate == 1) {
            return user.json(true, false)
        }
        return JSONObject()
    }

}
