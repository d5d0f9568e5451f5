/*
 * Stores one project of a subscription as a Room row and converts it between a Cursor, server JSON
 * and this object; getProjects builds the first one through the four-value constructor. deleted
 * travels to and from the server, while local_update and local_delete are never read from JSON or
 * written to it.
 */
package mic.app.gastosdecompras.database.entity

import android.database.Cursor
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import mic.app.gastosdecompras.database.Room
import mic.app.gastosdecompras.json.Services
import org.json.JSONObject

/**
 * Belongs to one subscription; selected = 1 marks the project the screens show.
 */
@Entity(
    tableName = "projects",
    foreignKeys = [ForeignKey(
        entity = EntitySubscription::class,
        parentColumns = ["pk_subscription"],
        childColumns = ["fk_subscription"],
        onDelete = ForeignKey.CASCADE,
        onUpdate = ForeignKey.CASCADE)
    ])
class EntityProject : Services {

    /**
     * Left at 0, this lets SQLite assign the key on insert, which the four-value constructor
     * relies on.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "pk_project")
    var pkProject: Int = 0

    @ColumnInfo(name = "project_name")
    var projectName: String = ""

    @ColumnInfo(name = "initial_balance")
    var initialBalance: Double = 0.0

    @ColumnInfo(name = "deleted")
    var deleted: Int = 0

    @ColumnInfo(name = "selected")
    var selected: Int = 0

    @ColumnInfo(name = "server_date")
    var serverDate: String? = null

    @ColumnInfo(name = "fk_subscription")
    var fkSubscription: Int = 0

    /**
     * Starts at 1, and the JSON constructor leaves it at 1.
     */
    @ColumnInfo(name = "local_update")
    var localUpdate: Int = 1

    @ColumnInfo(name = "local_delete")
    var localDeleted: Int = 0

    constructor()

    constructor(projectName: String, initialBalance: Double, selected: Int, fkSubscription: Int) {
        this.projectName = projectName
        this.initialBalance = initialBalance
        this.selected = selected
        this.fkSubscription = fkSubscription
    }

    constructor(cursor: Cursor) {
        pkProject = Room.getInt(cursor, "pk_project")
        // A NULL or absent project_name throws NullPointerException at the !!, and an absent
        // initial_balance column throws IllegalArgumentException.
        projectName = Room.getString(cursor, "project_name")!!
        initialBalance = cursor.getDouble(cursor.getColumnIndexOrThrow("initial_balance"))
        deleted = Room.getInt(cursor, "deleted")
        selected = Room.getInt(cursor, "selected")
        serverDate = Room.getString(cursor, "server_date")
        fkSubscription = Room.getInt(cursor, "fk_subscription")
        localUpdate = Room.getInt(cursor, "local_update")
    }

    constructor(json: JSONObject) {
        // Takes the server's key as it comes, so Room stores that key instead of generating one.
        pkProject = getInt(json, "pk_project")
        projectName = getString(json, "project_name")
        initialBalance = getDouble(json, "initial_balance")
        deleted = getInt(json, "deleted")
        selected = getInt(json, "selected")
        serverDate = getString(json, "server_date")
        fkSubscription = getInt(json, "fk_subscription")
    }

    fun json(update: Boolean): JSONObject {
        val project = JSONObject()
        // Without update no key is sent, so a new project's local key stays on the device;
        // serverDate is never sent.
        if (update) project.put("pk_project", pkProject)
        project.put("project_name", projectName)
        project.put("initial_balance", initialBalance)
        project.put("deleted", deleted)
        project.put("selected", selected)
        project.put("fk_subscription", fkSubscription)
        return project
    }

    override fun toString(): String {
        return "EntityProject(pkProject=$pkProject, projectName='$projectName', initialBalance=$initialBalance, deleted=$deleted, selected=$selected, serverDate=$serverDate, fkSubscription=$fkSubscription, localUpdate=$localUpdate, localDeleted=$localDeleted)"
    }
}
