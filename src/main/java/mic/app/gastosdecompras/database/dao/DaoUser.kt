/*
 * Room data-access interface for the users table. Users are found by email and password, by a
 * value matched against email or apple_id, by key, or as a list. Rows are written through
 * entity-level insert, update and delete, plus a single-column currency update and a clear-all.
 */
package mic.app.gastosdecompras.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import mic.app.gastosdecompras.database.entity.EntityUser

@Dao
interface DaoUser {
    @Query("SELECT * FROM users WHERE email = :email AND password = :password")
    fun getLogin(email: String, password: String): EntityUser?

    @Query("SELECT * FROM users WHERE email = :email OR apple_id = :email")
    fun getLogin(email: String): EntityUser?

    @Query("SELECT * FROM users WHERE pk_user = :pkUser")
    fun get(pkUser: Int): EntityUser?

    @Query("SELECT * FROM users ORDER BY email COLLATE NOCASE ASC")
    fun getAll(): MutableList<EntityUser>

    /**
     * Returns every user except the given key, in no set order.
     */
    @Query("SELECT * FROM users WHERE pk_user != :pkUser")
    fun getUsersNotLogin(pkUser: Int): List<EntityUser>

    @Query("SELECT * FROM users WHERE email = :email")
    fun getByEmail(email: String): EntityUser?

    @Query("SELECT MAX(pk_user) FROM users")
    fun getMax(): Int

    @Insert
    fun insert(user: EntityUser)

    @Insert
    fun insert(user: List<EntityUser>)

    @Update
    fun update(user: EntityUser)

    @Query("UPDATE users SET fk_currency = :fkCurrency WHERE pk_user = :pkUser")
    fun updateCurrency(fkCurrency:Int, pkUser:Int)

    @Delete
    fun delete(user: EntityUser)

    /**
     * Empties the table, and any device row whose fk_user points at a removed user goes with it
     * through the CASCADE key in EntityDevice.
     */
    @Query("DELETE FROM users")
    fun deleteAll()
}
