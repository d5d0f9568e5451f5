/*
 * Holds one set of display formats as a Room row and moves it between a Cursor, server JSON and
 * this object. The keys follow one rule across the conversions: a 0 user or sub user key becomes
 * null when read. The exception is the no-argument constructor, which sets fk_user 0 for the
 * install's own row. json() sends the format fields plus whichever keys are non-null, while
 * server_date and local_update stay local.
 */
package mic.app.gastosdecompras.database.entity

import android.database.Cursor
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import mic.app.gastosdecompras.database.Room
import mic.app.gastosdecompras.json.Services
import org.json.JSONObject

/**
 * Display formats of a user (fk_user) or a sub user (fk_sub_user). The local, not signed-in user's
 * row is a new preference: fk_user 0, the install's user 0.
 */
@Entity(
    tableName = "preferences",
    foreignKeys = [
        ForeignKey(entity = EntityUser::class, parentColumns = ["pk_user"], childColumns = ["fk_user"],
            onDelete = ForeignKey.CASCADE, onUpdate = ForeignKey.CASCADE),
        ForeignKey(entity = EntitySubUser::class, parentColumns = ["pk_sub_user"], childColumns = ["fk_sub_user"],
            onDelete = ForeignKey.CASCADE, onUpdate = ForeignKey.CASCADE)
    ]
)
class EntityPreference : Services {

    /**
     * Keys are never generated: the caller sets pkPreference, and an object left at 0 is stored
     * with key 0.
     */
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "pk_preference")
    var pkPreference: Int = 0

    /**
     * Null and 0 differ here: DaoPreference.getUser(idx) and getUser() test NULL, while
     * getPreferenceDefault tests 0.
     */
    @ColumnInfo(name = "fk_user")
    var fkUser: Int? = null

    @ColumnInfo(name = "fk_sub_user")
    var fkSubUser: Int? = null

    @ColumnInfo(name = "symbol_side")
    var symbolSide: Int = 0

    @ColumnInfo(name = "show_symbol")
    var showSymbol: Int = 1

    @ColumnInfo(name = "show_isocode")
    var showIsoCode: Int = 0

    @ColumnInfo(name = "decimal_format")
    var decimalFormat: Int = 0

    @ColumnInfo(name = "decimal_number")
    var decimalNumber: Int = 2

    @ColumnInfo(name = "date_format")
    var dateFormat: Int = 1

    @ColumnInfo(name = "time_format")
    var timeFormat: Int = 1

    @ColumnInfo(name = "server_date")
    var serverDate: String? = null

    /**
     * Neither the JSON constructor nor json() sets it, so it keeps 1 there.
     */
    @ColumnInfo(name = "local_update")
    var localUpdate: Int = 1

    constructor() {
        fkUser = 0
    }

    /**
     * An absent column reads as 0 and overrides the field defaults, so a cursor without
     * decimal_number gives 0, not 2.
     */
    constructor(cursor: Cursor) {
        pkPreference = Room.getInt(cursor, "pk_preference")
        // A row saved with fk_user 0 reloads with null, and saving it again writes NULL, after
        // which getPreferenceDefault no longer finds it.
        val user = Room.getInt(cursor, "fk_user")
        if (user != 0) fkUser = user
        val subUser = Room.getInt(cursor, "fk_sub_user")
        if (subUser != 0) fkSubUser = subUser
        symbolSide = Room.getInt(cursor, "symbol_side")
        showSymbol = Room.getInt(cursor, "show_symbol")
        showIsoCode = Room.getInt(cursor, "show_isocode")
        decimalFormat = Room.getInt(cursor, "decimal_format")
        decimalNumber = Room.getInt(cursor, "decimal_number")
        dateFormat = Room.getInt(cursor, "date_format")
        timeFormat = Room.getInt(cursor, "time_format")
        serverDate = Room.getString(cursor, "server_date")
        localUpdate = Room.getInt(cursor, "local_update")
    }

    /**
     * A 0 or missing fk_user / fk_sub_user leaves that key null.
     */
    constructor(json: JSONObject) {
        // The key is taken from JSON as it comes, and the local flags keep their defaults.
        pkPreference = getInt(json, "pk_preference")
        val user = getInt(json, "fk_user")
        if (user != 0) fkUser = user
        val subUser = getInt(json, "fk_sub_user")
        if (subUser != 0) fkSubUser = subUser
        symbolSide = getInt(json, "symbol_side")
        showSymbol = getInt(json, "show_symbol")
        showIsoCode = getInt(json, "show_isocode")
        decimalFormat = getInt(json, "decimal_format")
        decimalNumber = getInt(json, "decimal_number")
        dateFormat = getInt(json, "date_format")
        timeFormat = getInt(json, "time_format")
        serverDate = getString(json, "server_date")
    }

    /**
     * put drops null values, so a cursor-loaded user preference sends no fk_sub_user, while a
     * no-argument one sends fk_user 0.
     */
    fun json(update: Boolean): JSONObject {
        val preference = JSONObject()
        if (update) preference.put("pk_preference", pkPreference)
        preference.put("fk_user", fkUser)
        preference.put("fk_sub_user", fkSubUser)
        preference.put("symbol_side", symbolSide)
        preference.put("show_symbol", showSymbol)
        preference.put("show_isocode", showIsoCode)
        preference.put("decimal_format", decimalFormat)
        preference.put("decimal_number", decimalNumber)
        preference.put("date_format", dateFormat)
        preference.put("time_format", timeFormat)
        return preference
    }

    override fun toString(): String {
        return "EntityPreference(pkPreference=$pkPreference, fkUser=$fkUser, fkSubUser=$fkSubUser, symbolSide=$symbolSide, showSymbol=$showSymbol, showIsoCode=$showIsoCode, decimalFormat=$decimalFormat, decimalNumber=$decimalNumber, dateFormat=$dateFormat, timeFormat=$timeFormat, serverDate=$serverDate, localUpdate=$localUpdate)"
    }
}
