/*
 * Room DAO over subscriptions: writes by primary key, lookups by key or owner, and a purge of
 * every subscription not owned by a given user.
 */
package mic.app.gastosdecompras.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import mic.app.gastosdecompras.database.entity.EntitySubscription

@Dao
interface DaoSubscription {

    @Insert
    fun insert(subscription: EntitySubscription)

    @Delete
    fun delete(subscription: EntitySubscription)

    @Update
    fun update(subscription: EntitySubscription)

    @Insert
    fun insert(subscriptions: List<EntitySubscription>)

    @Update
    fun update(subscriptions: List<EntitySubscription>)

    /**
     * Foreign keys cascade the purge to those subscriptions' projects and sub users, and from them
     * to movements and preferences.
     */
    @Query("DELETE FROM subscriptions WHERE fk_user != :fkUser")
    fun deleteOthersSubscriptions(fkUser: Int)

    @Query("SELECT * FROM subscriptions WHERE pk_subscription = :pkSubscription")
    fun get(pkSubscription: Int): EntitySubscription?

    @Query("SELECT * FROM subscriptions WHERE fk_user = :fkUser OR pk_subscription = :pkSubscription")
    fun get(pkSubscription: Int, fkUser: Int): EntitySubscription?

    @Query("SELECT * FROM subscriptions WHERE fk_user = :fkUser")
    fun getByUser(fkUser: Int): EntitySubscription?

    @Query("SELECT * FROM subscriptions")
    fun getAll(): MutableList<EntitySubscription>

    /**
     * No ORDER BY, so which 10 rows come back is not fixed.
     */
    @Query("SELECT * FROM subscriptions limit 10")
    fun getAllLimit(): List<EntitySubscription>
}
