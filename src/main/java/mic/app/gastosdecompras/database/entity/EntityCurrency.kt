/*
 * Room row and plain object for one currency, buildable from a Cursor or from explicit values, as
 * the seed list does.
 */
package mic.app.gastosdecompras.database.entity

import android.database.Cursor
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import mic.app.gastosdecompras.database.Room
import mic.app.gastosdecompras.json.Services

/**
 * A currency users and sub users point to by fk_currency. The seed list gives explicit keys.
 */
@Entity(tableName = "currencies")
class EntityCurrency : Services {

    /**
     * Room treats 0 as unset and lets SQLite assign a key; the seed passes nonzero keys, so USD
     * keeps 68.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "pk_currency")
    var pkCurrency: Int = 0

    @ColumnInfo(name = "iso_code")
    var isoCode: String = ""

    @ColumnInfo(name = "symbol")
    var symbol: String = ""

    constructor()

    constructor(pkCurrency: Int, isoCode: String, symbol: String) {
        this.pkCurrency = pkCurrency
        this.isoCode = isoCode
        this.symbol = symbol
    }

    /**
     * An absent or NULL column yields key 0 and empty strings, not an exception.
     */
    constructor(cursor: Cursor) {
        pkCurrency = Room.getInt(cursor, "pk_currency")
        isoCode = Room.getString(cursor, "iso_code") ?: ""
        symbol = Room.getString(cursor, "symbol") ?: ""
    }

    override fun toString(): String {
        return "EntityCurrency(pkCurrency=$pkCurrency, isoCode='$isoCode', symbol='$symbol')"
    }
}
