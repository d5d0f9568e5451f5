/*
 * Imports projects from server JSON into Room and exports the project table. Each incoming project
 * must reference a subscription in the list loaded at construction. validationFk returns true and
 * fills error when that subscription is missing. Both import paths look up the stored row with
 * DaoProject.findSync, using the primary key, name and subscription. projectJson handles one
 * object and reports check failures to the listener. projectJsonArray skips failures, collects new
 * projects for one batch insert at the end, and hands rows matched under a different key to
 * DatabaseRepeatProcess.updateProject.
 */
package mic.app.gastosdecompras.database.manager

import android.content.Context
import android.util.Log
import mic.app.gastosdecompras.database.DatabaseRepeatProcess
import mic.app.gastosdecompras.database.Room
import mic.app.gastosdecompras.database.entity.EntityProject
import mic.app.gastosdecompras.database.entity.EntitySubscription
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.server.Constants
import org.json.JSONArray
import org.json.JSONObject

class ProjectDatabase(val context: Context) : Services() {

    private val room: Room = Room.database(context)
    private val databaseRepeatProcess: DatabaseRepeatProcess = DatabaseRepeatProcess(context)
    /**
     * Snapshot taken once. Subscriptions added later are not seen by validationFk in this
     * instance.
     */
    private val allSubscriptions: MutableList<EntitySubscription> =
        room.DaoSubscription().getAll()
    private var error: String? = null
    private val TAG: String = "PROJECT_DATABASE"

    /**
     * True means the subscription was not found and the project must be rejected.
     */
    private fun validationFk(
        entityProject: EntityProject
    ): Boolean {
        val subscription =
            allSubscriptions.find { it.pkSubscription == entityProject.fkSubscription }
        if (subscription == null) {
            error = "Subscription not found in project (${entityProject.pkProject} ${entityProject.projectName}) subscription = ${entityProject.fkSubscription}"
            return true
        }
        return false
    }

    /**
     * Construye el json
     */
    fun json(): JSONObject {
        val json = JSONObject()
        val items = JSONArray()
        room.DaoProject().getAll().forEach {
            items.put(it.json(true))
        }
        json.put(Constants.TABLE, "projects")
        json.put(Constants.VALUES, items)
        return json
    }

    fun projectJson(
        json: JSONObject,
        listener: OnFinishHasError
    ) {
        val entityProject = EntityProject(json)
        if (validationFk(entityProject)) {
            listener.finished(false, true, error)
            return
        }

        val projectAssociated =
            room.DaoProject().findSync(
                entityProject.pkProject,
                entityProject.projectName,
                entityProject.fkSubscription
            )
        // Set before writing, so both inserted and updated rows carry localUpdate 0.
        entityProject.localUpdate = 0

        if (projectAssociated == null) {
            room.DaoProject().insert(entityProject)
        } else {
            // Only a changed serverDate triggers a write. The stored selected flag is copied over
            // so the local selection survives the update.
            if (entityProject.serverDate != projectAssociated.serverDate) {
                entityProject.selected = projectAssociated.selected
                room.DaoProject().update(entityProject)
            }
        }
        listener.finished(true, false, null)
    }

    /**
     * Project:
     * Validación de clave foranea y recorrido de la lista para saber que se la información
     * se encuentre directamente actualizada dentro del bucle que relaciona el json con la tabla
     */
    fun projectJsonArray(jsonArray: JSONArray, listener: OnFinishHasError) {

        Log.i(TAG, "projectJsonArray: ")

        if (jsonArray.length() == 0) {
            listener.finished(true, false, "")
            return
        }

        // New projects are buffered here and written in a single insert after the loop.
        val inserts = mutableListOf<EntityProject>()
        for (i in 0 until jsonArray.length()) {
            val entityProject = EntityProject(getJsonObject(jsonArray, i)!!)
            entityProject.localUpdate = 0

            if (!validationFk(entityProject)) {
                val projectAssociated =
                    room.DaoProject().findSync(
                        entityProject.pkProject,
                        entityProject.projectName,
                        entityProject.fkSubscription
                    )

                if (projectAssociated != null) {
                    // Matched rows with the same serverDate are left as they are.
                    if (projectAssociated.serverDate != entityProject.serverDate) {

                        // The match has the same key as the incoming project, so the local
                        // selected flag is kept on the incoming data.
                        if (entityProject.pkProject == projectAssociated.pkProject) {
                            entityProject.selected = projectAssociated.selected
                            // When the name changed, the stored row is inserted again with
                            // pkProject set to 0. This happens before the update overwrites the
                            // original key with the incoming project.
                            if (projectAssociated.projectName != entityProject.projectName) {
                                projectAssociated.pkProject = 0
                                room.DaoProject().insert(projectAssociated)
                            }
                            room.DaoProject().update(entityProject)

                        } else {
                            // The match has a different key, so reconciling the two rows is left
                            // to DatabaseRepeatProcess.
                            databaseRepeatProcess.updateProject(
                                projectAssociated,
                                entityProject
                            )
                        }
                    }
                }
                else inserts.add(entityProject)
            }
        }
        // The batch insert is skipped when nothing new was found.
        if (inserts.isNotEmpty()) room.DaoProject().insert(inserts)
        // Reports success even if some entries failed the subscription check.
        listener.finished(true, false, null)
    }
}
