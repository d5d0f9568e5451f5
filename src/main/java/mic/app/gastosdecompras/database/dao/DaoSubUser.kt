/*
 * Room data-access interface for the sub_users table, with Room generating the implementation. The
 * queries find sub-users by subscription, by email, by an email or apple_id login value, by
 * primary key, or as a full list sorted case-insensitively by email. The write methods insert,
 * update or delete whole rows or lists, and updateCurrency changes a single column.
 */
package mic.app.gastosdecompras.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import mic.app.gastosdecompras.database.entity.EntitySubUser

@Dao
interface DaoSubUser {

    /**
     * Sub-users flagged deleted = 1 are left out, so this lists only the subscription's active
     * members.
     */
    @Query("SELECT * FROM sub_users WHERE fk_subscription = :fkSubscription AND deleted = 0 ORDER BY email COLLATE NOCASE ASC")
    fun getBySubscription(fkSubscription: Int): List<EntitySubUser>

    /**
     * There is no deleted filter here, and Room returns just the first matching row, so the
     * sub-user with the alphabetically first email wins even if that row is flagged deleted.
     */
    @Query("SELECT * FROM sub_users WHERE fk_subscription = :fkSubscription ORDER BY email COLLATE NOCASE ASC")
    fun getSubscription(fkSubscription: Int): EntitySubUser?

    @Query("SELECT * FROM sub_users WHERE email = :email")
    fun getByEmail(email:String): EntitySubUser?

    @Query("SELECT * FROM sub_users WHERE email = :email AND password = :password")
    fun getLogin(email: String, password: String): EntitySubUser?

    @Query("SELECT * FROM sub_users WHERE email = :email OR apple_id = :email")
    fun getLogin(email: String): EntitySubUser?

    @Query("SELECT * FROM sub_users WHERE pk_sub_user != :pkSubUser AND email = :email")
    fun getAnotherUser(pkSubUser: Int, email: String): EntitySubUser?

    @Query("SELECT * FROM sub_users limit 10")
    fun getAllLimit(): List<EntitySubUser>

    @Query("SELECT * FROM sub_users ORDER BY email COLLATE NOCASE ASC")
    fun getAll(): MutableList<EntitySubUser>

    /**
     * Returns null when no row has that key.
     */
    @Query("SELECT * FROM sub_users WHERE pk_sub_user = :pkSubUser")
    fun get(pkSubUser: Int): EntitySubUser?

    @Query("SELECT * FROM sub_users WHERE pk_sub_user = :pkSubUser AND email = :email AND deleted = 1")
    fun get(pkSubUser:Int, email:String): EntitySubUser?

    @Query("SELECT max(pk_sub_user) FROM sub_users")
    fun max(): Int

    @Insert
    fun insert(subUser: EntitySubUser)

    @Insert
    fun insert(subUser: List<EntitySubUser>)

    @Update
    fun update(subUser: EntitySubUser)

    @Update
    fun update(subUser: List<EntitySubUser>)

    /**
     * Changes only fk_currency for the given row and leaves every other column and the deleted
     * flag as they are.
     */
    @Query("UPDATE sub_users SET fk_currency = :fkCurrency WHERE pk_sub_user = :pkSubUser")
    fun updateCurrency(fkCurrency:Int, pkSubUser:Int)

    @Delete
    fun delete(subUser: EntitySubUser)

    /**
     * Same Room batch insert as insert(List).
     */
    @Insert
    fun inserts(subUsers: List<EntitySubUser>)

    @Update
    fun updates(subUsers: List<EntitySubUser>)

    @Delete
    fun deletes(subUsers: List<EntitySubUser>)
}
