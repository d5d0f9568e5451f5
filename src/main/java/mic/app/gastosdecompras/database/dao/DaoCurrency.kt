/*
 * Room DAO for the currencies table that lists rows sorted case-insensitively by ISO code, returns
 * an unordered ten-row sample or one row by key, and inserts or updates rows.
 */
package mic.app.gastosdecompras.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import mic.app.gastosdecompras.database.entity.EntityCurrency

@Dao
interface DaoCurrency {

    /**
     * COLLATE NOCASE makes "usd" and "USD" sort as equal.
     */
    @Query("SELECT * FROM currencies ORDER BY iso_code COLLATE NOCASE ASC")
    fun getAll(): MutableList<EntityCurrency>

    /**
     * With no ORDER BY, which ten rows come back is not defined.
     */
    @Query("SELECT * FROM currencies limit 10")
    fun getAllLimit(): List<EntityCurrency>

    @Insert
    fun insert(currency: EntityCurrency)

    /**
     * With Room's default abort strategy, one duplicate key fails the whole list insert.
     */
    @Insert
    fun insert(currencies: List<EntityCurrency>)

    @Update
    fun update(currency: EntityCurrency)

    @Query("SELECT * FROM currencies WHERE pk_currency = :pkCurrency")
    fun get(pkCurrency: Int): EntityCurrency
}
