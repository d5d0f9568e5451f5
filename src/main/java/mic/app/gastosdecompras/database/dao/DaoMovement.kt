/*
 * Room DAO for the movements table, in which each row carries an amount, a sign, a textual
 * date_idx and links to a project, a category and a user. Listing reads hide rows with
 * local_delete = 1, and deleteLocal later removes those rows for good. local_update marks rows
 * pending upload, and updateFromServer clears it after rekeying. The bulk updates repoint foreign
 * keys when a category, project or user changes.
 */
package mic.app.gastosdecompras.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import mic.app.gastosdecompras.database.entity.EntityMovement

@Dao
interface DaoMovement {

    /**
     * date_idx is compared as text, so rows come out in date order only if its format sorts
     * lexically. This query sorts ascending, while the getList queries sort descending.
     */
    @Query("SELECT * FROM movements ORDER BY date_idx COLLATE NOCASE")
    fun getAll(): List<EntityMovement>

    /**
     * With no ORDER BY, which ten rows come back is not fixed.
     */
    @Query("SELECT * FROM movements limit 10")
    fun getAllLimit(): List<EntityMovement>

    /**
     * Also counts rows with local_delete = 1 that have not been purged yet.
     */
    @Query("SELECT count(pk_movement) FROM movements WHERE fk_user = :fkUser")
    fun getCount(fkUser: Int): Int

    @Query("SELECT count(pk_movement) FROM movements WHERE fk_user = :fkUser AND local_update = 1")
    fun getCountUpload(fkUser: Int): Int

    /**
     * Gives one project's rows of one sign, newest first, leaving out rows with local_delete = 1.
     */
    @Query("SELECT * FROM movements WHERE fk_project = :fkProject AND sign = :sign AND local_delete = 0 ORDER BY date_idx COLLATE NOCASE DESC")
    fun getList(fkProject: Int, sign: String): List<EntityMovement>

    @Query("SELECT * FROM movements WHERE fk_project = :fkProject AND local_delete = 0 ORDER BY date_idx COLLATE NOCASE DESC")
    fun getList(fkProject: Int): List<EntityMovement>

    @Query("SELECT * FROM movements WHERE fk_project = :fkProject")
    fun getByProject(fkProject:Int):List<EntityMovement>

    @Insert
    fun insert(movement: EntityMovement)

    @Insert
    fun insert(movement: List<EntityMovement>)

    @Update
    fun update(movement: EntityMovement)

    @Update
    fun update(movement: List<EntityMovement>)

    @Delete
    fun delete(movement: EntityMovement)

    @Query("DELETE FROM movements WHERE pk_movement =:pkMovement")
    fun delete(pkMovement:Int)

    @Delete
    fun delete(movement: List<EntityMovement>)

    /**
     * Permanently removes the user's rows that were only flagged deleted.
     */
    @Query("DELETE FROM movements WHERE local_delete = 1 AND fk_user = :fkUser")
    fun deleteLocal(fkUser: Int)

    @Query("SELECT * FROM movements WHERE pk_movement = :pkMovement")
    fun get(pkMovement: Int): EntityMovement?

    @Query("SELECT * FROM movements WHERE pk_movement = :pkMovement OR (date_idx = :dateIdx AND amount = :amount AND sign = :sign)")
    fun findSync(pkMovement: Int, dateIdx: String?, amount: Double, sign: String): EntityMovement?

    @Query("SELECT SUM(amount) FROM movements WHERE fk_project = :fkProject AND sign = :sign AND local_delete = 0")
    fun getSum(fkProject:Int, sign: String): Double

    /**
     * Same rekeying as for categories: pkLocal becomes pkServer and local_update returns to 0.
     */
    @Query("UPDATE movements SET pk_movement = :pkServer, server_date = :serverDate, local_update = 0 WHERE pk_movement = :pkLocal")
    fun updateFromServer(pkServer: Int, pkLocal: Int, serverDate: String)

    /**
     * Moves every movement of oldCategory to newCategory, for example after a category is rekeyed
     * by DaoCategory.updateFromServer.
     */
    @Query("UPDATE movements SET fk_category = :newCategory WHERE fk_category = :oldCategory")
    fun updateByCategory(newCategory: Int, oldCategory: Int)

    @Query("UPDATE movements SET fk_project = :newProject WHERE fk_project = :oldProject")
    fun updateByProject(newProject: Int, oldProject: Int)

    /**
     * Unlike the two-argument overload, this one also sets fk_sub_user and flags every moved row
     * with local_update = 1, so getCountUpload counts them for the new user.
     */
    @Query("UPDATE movements SET fk_user = :fkSessionUser, fk_sub_user = :fkSubUser, local_update = 1 WHERE fk_user = :fkUser")
    fun updateUser(fkSessionUser:Int, fkUser: Int, fkSubUser:Int)

    @Query("UPDATE movements SET fk_user = :fkSessionUser WHERE fk_user = :fkUser")
    fun updateUser(fkSessionUser:Int, fkUser: Int)

    /**
     * Writes the given value into server_date for all of the user's movements.
     */
    @Query("UPDATE movements SET server_date = :serverDate WHERE fk_user = :fkUser")
    fun cleanServerDate(serverDate: String, fkUser: Int)
}
