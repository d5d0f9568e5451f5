/*
 * Room DAO for the categories table, covering name-sorted listings, lookups by subscription, name
 * and sign for duplicate checks, counts of rows flagged for upload, and writes that rekey rows
 * after a server sync or detach or delete them per subscription.
 */
package mic.app.gastosdecompras.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import mic.app.gastosdecompras.database.entity.EntityCategory

@Dao
interface DaoCategory {

    /**
     * NOCASE puts "apple", "Banana", "cherry" in that order, whereas plain binary ordering would
     * put "Banana" first.
     */
    @Query("SELECT * FROM categories ORDER BY category_name COLLATE NOCASE ASC")
    fun getAll(): List<EntityCategory>

    @Query("SELECT * FROM categories WHERE fk_subscription = :fkSubscription ORDER BY category_name COLLATE NOCASE ASC")
    fun getBySubscription(fkSubscription: Int): List<EntityCategory>

    /**
     * GROUP BY collapses rows with the same name from the two subscriptions into one row, and
     * SQLite does not pin down which row's columns are returned. Grouping is case-sensitive while
     * the ordering is not, so "Food" and "food" stay as two rows.
     */
    @Query("SELECT * FROM categories WHERE fk_subscription = :fkSubscription OR fk_subscription = :utilitiesFkSubscription GROUP BY category_name ORDER BY category_name COLLATE NOCASE ASC")
    fun getBySubscription(
        fkSubscription: Int,
        utilitiesFkSubscription: Int
    ): List<EntityCategory>

    @Query("SELECT * FROM categories WHERE sign = :sign ORDER BY category_name COLLATE NOCASE ASC")
    fun getBySign(sign: String): List<EntityCategory>

    /**
     * The comparison is exact and case-sensitive, and it includes rows flagged deleted. If several
     * rows match, Room returns the first.
     */
    @Query("SELECT * FROM categories WHERE fk_subscription = :fkSubscription AND category_name = :name AND sign = :sign")
    fun getByName(fkSubscription: Int, name: String, sign: String): EntityCategory?

    @Query("SELECT * FROM categories WHERE fk_subscription = :fkSubscription AND category_name = :name AND sign = :sign ORDER BY category_name COLLATE NOCASE ASC")
    fun getByNameList(fkSubscription: Int, name: String, sign: String): List<EntityCategory>

    /**
     * NOCASE applies only to the name, so "food" finds "Food". Rows with deleted = 1 are ignored,
     * so a deleted name can be reused.
     */
    @Query("SELECT * FROM categories WHERE fk_subscription = :fkSubscription AND category_name = :name COLLATE NOCASE AND sign = :sign AND deleted = 0")
    fun getByNameCoincidences(
        fkSubscription: Int,
        name: String,
        sign: String
    ): EntityCategory?

    @Query("SELECT * FROM categories WHERE fk_subscription = :fkSubscription AND category_name = :name AND sign = :sign AND pk_category != :pkCategory")
    fun getByNameCoincidences(
        fkSubscription: Int,
        name: String,
        sign: String,
        pkCategory: Int
    ): EntityCategory?

    @Query("SELECT * FROM categories WHERe pk_category = :pkCategory OR (category_name = :categoryName AND sign = :sign AND fk_subscription = :fkSubscription)")
    fun findSync(
        pkCategory: Int,
        categoryName: String,
        sign: String,
        fkSubscription: Int
    ): EntityCategory?

    @Query("SELECT * FROM categories WHERE pk_category = :pkCategory")
    fun get(pkCategory: Int): EntityCategory?

    @Query("SELECT count(pk_category) FROM categories")
    fun getCount(): Int

    /**
     * Counts rows still waiting for upload, i.e. those with local_update = 1; updateFromServer
     * resets the flag to 0.
     */
    @Query("SELECT count(pk_category) FROM categories WHERE fk_subscription = :fkSubscription AND local_update = 1")
    fun getCountUpload(fkSubscription: Int): Int


    /**
     * With no onConflict given, Room aborts with an exception if the key already exists.
     */
    @Insert
    fun insert(category: EntityCategory)

    @Insert
    fun insert(category: List<EntityCategory>)

    /**
     * Matches the row by its primary key and overwrites every column.
     */
    @Update
    fun update(category: EntityCategory)

    /**
     * Replaces the local key with the server's key, stamps server_date and clears local_update.
     * Movements still pointing at pkLocal are not touched here; DaoMovement.updateByCategory can
     * repoint them.
     */
    @Query("UPDATE categories SET pk_category = :pkServer, server_date = :serverDate, local_update = 0 WHERE pk_category = :pkLocal")
    fun updateFromServer(pkServer: Int, pkLocal: Int, serverDate: String)

    /**
     * Moves the subscription's categories to fk_subscription 0 instead of deleting them, unlike
     * deleteBySubscription.
     */
    @Query("UPDATE categories SET fk_subscription = 0 WHERE fk_subscription = :fkSubscription")
    fun updateInformationToLocal(fkSubscription: Int)

    @Query("DELETE FROM categories WHERE fk_subscription = :fkSubscription")
    fun deleteBySubscription(fkSubscription: Int)

    /**
     * An empty list matches nothing and deletes no rows.
     */
    @Query("DELETE FROM categories WHERE pk_category IN (:categories) ")
    fun deleteByPk(categories: List<Int>)

    /**
     * Unlike the grouped getBySubscription, this query can return one row per subscription for the
     * same case-sensitive name.
     */
    @Query("SELECT * FROM categories WHERE category_name = :categoryName AND (fk_subscription = :fkSubscription OR fk_subscription = :utilitiesFkSubscription)")
    fun getCategory(
        categoryName: String,
        fkSubscription: Int,
        utilitiesFkSubscription: Int
    ): List<EntityCategory>

    /**
     * Writes the given value into server_date for every category of the subscription.
     */
    @Query("UPDATE categories SET server_date = :serverDate WHERE fk_subscription = :fkSubscription")
    fun cleanServerDate(serverDate: String, fkSubscription: Int)
}
