/*
 * Room DAO for the device table: inserts one or many rows, deletes by primary key, and finds the
 * row bound to either a user or a sub user, never both.
 */
package mic.app.gastosdecompras.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import mic.app.gastosdecompras.database.entity.EntityDevice

@Dao
interface DaoDevice {

    @Insert
    fun insert(entityDevice: EntityDevice)

    @Insert
    fun insert(listDevices: List<EntityDevice>)

    @Delete
    fun delete(entityDevice: EntityDevice)

    /**
     * With several matches Room returns the first row.
     */
    @Query("SELECT * FROM device WHERE fk_user = :idUser AND (fk_sub_user is null OR fk_sub_user = 0)")
    fun getByFkUser(idUser: Int): EntityDevice?

    @Query("SELECT * FROM device WHERE fk_sub_user = :idSubUser AND (fk_user is null OR fk_user = 0)")
    fun getByFkSubUser(idSubUser: Int): EntityDevice?
}
