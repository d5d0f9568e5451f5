/*
 * Room DAO over the preferences table: inserts, updates by primary key, delete and lookups. A
 * user's row is told from a sub user's by which key is NULL, written IS NULL since = null never
 * matches. The default row has fk_user 0, which only the no-argument EntityPreference constructor
 * stores.
 */
package mic.app.gastosdecompras.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import mic.app.gastosdecompras.database.entity.EntityPreference

@Dao
interface DaoPreference {

    @Delete
    fun delete(preference: EntityPreference)

    @Query("SELECT * FROM preferences")
    fun getAll(): List<EntityPreference>

    /**
     * No ORDER BY, so which 10 rows come back is not fixed.
     */
    @Query("SELECT * FROM preferences limit 10")
    fun getAllLimit(): List<EntityPreference>

    @Query("SELECT * FROM preferences WHERE fk_sub_user = :subUser")
    fun getBySubUser(subUser: Int): EntityPreference?

    @Query("SELECT * FROM preferences WHERE pk_preference = :idx")
    fun getPk(idx: Int): EntityPreference?

    @Query("SELECT * FROM preferences WHERE pk_preference=1 AND fk_user=0")
    fun getPreferenceDefault(): EntityPreference?

    @Query("SELECT * FROM preferences WHERE fk_sub_user = :idx")
    fun getSubUser(idx: Int): EntityPreference?

    @Query("SELECT * FROM preferences WHERE fk_user = :idx AND fk_sub_user is null")
    fun getUser(idx: Int): EntityPreference?

    /** A row with neither a user nor a sub user. */
    @Query("SELECT * FROM preferences WHERE fk_user IS NULL AND fk_sub_user is null")
    fun getUser(): EntityPreference?

    @Insert
    fun insert(preferences: EntityPreference)

    /**
     * Room's default conflict strategy aborts, so a duplicate pk_preference throws
     * SQLiteConstraintException.
     */
    @Insert
    fun insert(preferences: List<EntityPreference>)

    @Update
    fun update(preferences: EntityPreference)

    @Update
    fun update(preferences: List<EntityPreference>)
}
