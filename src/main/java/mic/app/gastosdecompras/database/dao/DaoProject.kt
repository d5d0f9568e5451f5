/*
 * Room DAO for the projects table. A selected flag marks the current project; deselected clears it
 * on every row and selected then sets it on one row. Name checks ignore case and skip deleted
 * rows. The sync writes mirror the ones for categories: rekeying from the server, detaching rows
 * to subscription 0 and deleting by subscription.
 */
package mic.app.gastosdecompras.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import mic.app.gastosdecompras.database.entity.EntityProject

@Dao
interface DaoProject {

    /**
     * With no onConflict given, Room aborts with an exception when the key already exists.
     */
    @Insert
    fun insert(project: EntityProject)

    @Insert
    fun insert(project: List<EntityProject>)

    @Update
    fun update(project: EntityProject)

    @Update
    fun update(project:List<EntityProject>)

    @Delete
    fun delete(project: EntityProject)

    /**
     * Sorts names case-insensitively, e.g. "alpha" comes before "Beta".
     */
    @Query("SELECT * FROM projects ORDER BY project_name COLLATE NOCASE ASC")
    fun getAll(): List<EntityProject>

    /**
     * With no ORDER BY, which ten rows come back is not fixed.
     */
    @Query("SELECT * FROM projects limit 10")
    fun getAllLimit(): List<EntityProject>

    @Query("SELECT * FROM projects WHERE pk_project = :pkProject")
    fun get(pkProject: Int): EntityProject?

    @Query("SELECT * FROM projects WHERE fk_subscription = :fkSubscription LIMIT 1")
    fun getMin(fkSubscription: Int): EntityProject?

    @Query("SELECT count(pk_project) FROM projects")
    fun getCount(): Int

    /**
     * Counts the subscription's projects that have local_update = 1 and so are still waiting to be
     * uploaded.
     */
    @Query("SELECT count(pk_project) FROM projects WHERE fk_subscription = :fkSubscription AND local_update = 1")
    fun getCountUpload(fkSubscription: Int): Int


    /**
     * Returns the projects of either subscription; passing the same id twice gives that one
     * subscription's projects.
     */
    @Query("SELECT * FROM projects WHERE fk_subscription = :fkSubscription OR fk_subscription = :sessionSubscription")
    fun getList(fkSubscription: Int, sessionSubscription: Int): List<EntityProject>

    /**
     * If more than one row of the subscription is flagged selected, Room returns the first one.
     */
    @Query("SELECT * FROM projects WHERE fk_subscription = :fkSubscription AND selected = 1")
    fun getBySubscriptionSelected(fkSubscription: Int): EntityProject?

    @Query("SELECT * FROM projects WHERE project_name=:projectName COLLATE NOCASE AND fk_subscription = :fkSubscription AND deleted=0")
    fun getValidate(projectName: String, fkSubscription: Int): EntityProject?

    @Query("SELECT * FROM projects WHERE project_name=:projectName COLLATE NOCASE AND fk_subscription = :fkSubscription AND deleted=0 AND pk_project = :pkProject")
    fun get(projectName: String, fkSubscription: Int, pkProject:Int): EntityProject?

    @Query("SELECT * FROM projects WHERE project_name=:projectName COLLATE NOCASE AND fk_subscription = :fkSubscription")
    fun getProject(projectName: String, fkSubscription: Int): EntityProject?

    @Query("SELECT * FROM projects WHERE pk_project = :pkProject OR (project_name = :projectName AND fk_subscription = :fkSubscription)")
    fun findSync(pkProject: Int, projectName: String, fkSubscription: Int): EntityProject?

    @Query("UPDATE projects SET selected = 0")
    fun deselected()

    /**
     * Sets the flag without clearing any other row, so deselected must run first for only one
     * project to stay selected; deselected clears the flag across all subscriptions.
     */
    @Query("UPDATE projects SET selected = 1 WHERE pk_project = :pkProject")
    fun selected(pkProject:Int)

    /**
     * Uses the same filter as getValidate: a case-insensitive name, one subscription and no
     * deleted rows.
     */
    @Query("SELECT * FROM projects WHERE project_name=:projectName COLLATE NOCASE AND fk_subscription = :fkSubscription AND deleted=0")
    fun get(projectName: String, fkSubscription: Int): EntityProject?

    @Query("UPDATE  projects SET pk_project = :pkServer, server_date = :serverDate, local_update = 0 WHERE pk_project = :pkLocal")
    fun updateFromServer(pkServer: Int, pkLocal: Int, serverDate: String)

    /**
     * Moves the subscription's projects to fk_subscription 0 instead of deleting them, unlike
     * deleteBySubscription.
     */
    @Query("UPDATE projects SET fk_subscription = 0 WHERE fk_subscription = :fkSubscription")
    fun updateInformationToLocal(fkSubscription: Int)

    /**
     * Removes every project of the subscription, whatever its deleted or selected state.
     */
    @Query("DELETE FROM projects WHERE fk_subscription = :fkSubscription")
    fun deleteBySubscription(fkSubscription: Int)

    /**
     * An empty list matches nothing and deletes no rows.
     */
    @Query("DELETE FROM projects WHERE pk_project IN (:projects)")
    fun delete(projects:List<Int>)

    /**
     * Writes the given value into server_date for every project of the subscription.
     */
    @Query("UPDATE projects SET server_date = :serverDate WHERE fk_subscription = :fkSubscription")
    fun cleanServerDate(serverDate: String, fkSubscription: Int)



}
