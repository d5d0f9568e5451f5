/*
 * Stores one money movement as a Room row and converts it to and from a Cursor and the server's
 * JSON. setDateTime turns a date and hour into the sort key and the period numbers, so setting the
 * time through it keeps those fields consistent. The JSON constructor reads server fields and
 * leaves the local flags at their defaults. json() writes the reverse set, without server_date or
 * the flags. Nullable period and sub user fields stay null when their source is missing.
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
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * An income ("+") or expense ("-") of a project and category. Deleting or renumbering any parent
 * cascades to its movements.
 */
@Entity(
    tableName = "movements",
    foreignKeys = [
        ForeignKey(entity = EntityProject::class, parentColumns = ["pk_project"], childColumns = ["fk_project"],
            onDelete = ForeignKey.CASCADE, onUpdate = ForeignKey.CASCADE),
        ForeignKey(entity = EntityCategory::class, parentColumns = ["pk_category"], childColumns = ["fk_category"],
            onDelete = ForeignKey.CASCADE, onUpdate = ForeignKey.CASCADE),
        ForeignKey(entity = EntityUser::class, parentColumns = ["pk_user"], childColumns = ["fk_user"],
            onDelete = ForeignKey.CASCADE, onUpdate = ForeignKey.CASCADE),
        ForeignKey(entity = EntitySubUser::class, parentColumns = ["pk_sub_user"], childColumns = ["fk_sub_user"],
            onDelete = ForeignKey.CASCADE, onUpdate = ForeignKey.CASCADE)
    ]
)
class EntityMovement : Services {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "pk_movement")
    var pkMovement: Int = 0

    @ColumnInfo(name = "amount")
    var amount: Double = 0.0

    /**
     * Defaults to expense when no sign is set.
     */
    @ColumnInfo(name = "sign")
    var sign: String = "-"

    @ColumnInfo(name = "detail")
    var detail: String? = null

    /**
     * Fields are zero-padded with the largest unit first, so sorting this text sorts by time.
     */
    @ColumnInfo(name = "date_idx")
    var dateIdx: String? = null

    @ColumnInfo(name = "date")
    var date: String? = null

    @ColumnInfo(name = "hour")
    var hour: String? = null

    @ColumnInfo(name = "day")
    var day: Int? = null

    @ColumnInfo(name = "week")
    var week: Int? = null

    @ColumnInfo(name = "fortnight")
    var fortnight: Int? = null

    @ColumnInfo(name = "month")
    var month: Int? = null

    @ColumnInfo(name = "year")
    var year: Int? = null

    @ColumnInfo(name = "fk_project")
    var fkProject: Int = 0

    @ColumnInfo(name = "fk_category")
    var fkCategory: Int = 0

    @ColumnInfo(name = "fk_user")
    var fkUser: Int = 0

    /**
     * Null means no sub user, and a null foreign key passes the sub user constraint.
     */
    @ColumnInfo(name = "fk_sub_user")
    var fkSubUser: Int? = null

    @ColumnInfo(name = "server_date")
    var serverDate: String? = null

    /**
     * Starts at 1, and neither the JSON constructor nor json() touches it, so a movement built
     * from server JSON also starts at 1.
     */
    @ColumnInfo(name = "local_update")
    var localUpdate: Int = 1

    @ColumnInfo(name = "local_delete")
    var localDeleted: Int = 0

    constructor()

    constructor(cursor: Cursor) {
        pkMovement = Room.getInt(cursor, "pk_movement")
        // Unlike the other columns, an absent amount column throws IllegalArgumentException, and
        // an absent or NULL sign throws NullPointerException at the !!.
        amount = cursor.getDouble(cursor.getColumnIndexOrThrow("amount"))
        sign = Room.getString(cursor, "sign")!!
        detail = Room.getString(cursor, "detail")
        dateIdx = Room.getString(cursor, "date_idx")
        date = Room.getString(cursor, "date")
        hour = Room.getString(cursor, "hour")
        // Room.getInt would turn NULL into 0; this lambda keeps NULL, so an unset period stays
        // apart from a real value.
        val nullableInt = { column: String ->
            val index = cursor.getColumnIndex(column)
            if (index < 0 || cursor.isNull(index)) null else cursor.getInt(index)
        }
        day = nullableInt("day")
        week = nullableInt("week")
        fortnight = nullableInt("fortnight")
        month = nullableInt("month")
        year = nullableInt("year")
        fkProject = Room.getInt(cursor, "fk_project")
        fkCategory = Room.getInt(cursor, "fk_category")
        fkUser = Room.getInt(cursor, "fk_user")
        // Room.getInt maps NULL to 0 and 0 then maps back to null, so both a stored NULL and a
        // stored 0 load as null.
        val subUser = Room.getInt(cursor, "fk_sub_user")
        if (subUser != 0) fkSubUser = subUser
        serverDate = Room.getString(cursor, "server_date")
        localUpdate = Room.getInt(cursor, "local_update")
        localDeleted = Room.getInt(cursor, "local_delete")
    }

    /**
     * A 0 or missing fk_sub_user leaves the field null, since 0 matches no sub user.
     */
    constructor(json: JSONObject) {
        pkMovement = getInt(json, "pk_movement")
        amount = getDouble(json, "amount")
        sign = getString(json, "sign")
        detail = getString(json, "detail")
        dateIdx = getString(json, "date_idx")
        date = getString(json, "date")
        hour = getString(json, "hour")
        // isNull is true for a missing key and for JSON null alike, so either leaves the period
        // field null.
        if (!json.isNull("day")) day = getInt(json, "day")
        if (!json.isNull("week")) week = getInt(json, "week")
        if (!json.isNull("fortnight")) fortnight = getInt(json, "fortnight")
        if (!json.isNull("month")) month = getInt(json, "month")
        if (!json.isNull("year")) year = getInt(json, "year")
        fkProject = getInt(json, "fk_project")
        fkCategory = getInt(json, "fk_category")
        fkUser = getInt(json, "fk_user")
        val subUser = getInt(json, "fk_sub_user")
        if (subUser != 0) fkSubUser = subUser
        serverDate = getString(json, "server_date")
    }

    /**
     * pk_movement is sent only when update is true; server_date and the local flags never.
     */
    fun json(update: Boolean): JSONObject {
        // JSONObject.put with a null value removes the key, so a null detail, period or sub user
        // field is left out rather than sent as JSON null.
        val movement = JSONObject()
        if (update) movement.put("pk_movement", pkMovement)
        // Throws JSONException when amount is NaN or infinite.
        movement.put("amount", amount)
        movement.put("sign", sign)
        movement.put("detail", detail)
        movement.put("date_idx", dateIdx)
        movement.put("date", date)
        movement.put("hour", hour)
        movement.put("day", day)
        movement.put("week", week)
        movement.put("fortnight", fortnight)
        movement.put("month", month)
        movement.put("year", year)
        movement.put("fk_project", fkProject)
        movement.put("fk_category", fkCategory)
        movement.put("fk_user", fkUser)
        movement.put("fk_sub_user", fkSubUser)
        return movement
    }

    /**
     * Sets date ("yyyy/MM/dd") and hour ("HH:mm") with what lists and reports sort and group by:
     * date_idx (date + " " + hour), day of month, week of year, fortnight (1 for days 1-15, else 2),
     * month (1-12) and year.
     */
    fun setDateTime(date: String, hour: String) {
        this.date = date
        this.hour = hour
        dateIdx = "$date $hour"
        // Calendar uses the default time zone and locale; the locale's first day of week decides
        // week, so the same date can give a different week on another device.
        val calendar = Calendar.getInstance()
        // SimpleDateFormat is lenient, so a day 32 rolls into the next month and the derived
        // fields follow the rolled date while date keeps the text. Text not matching the pattern
        // throws ParseException, and hour is stored without any check.
        calendar.time = SimpleDateFormat("yyyy/MM/dd", Locale.US).parse(date)!!
        val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
        day = dayOfMonth
        week = calendar.get(Calendar.WEEK_OF_YEAR)
        // Day 15 gives 1 and day 16 gives 2.
        fortnight = if (dayOfMonth <= 15) 1 else 2
        // Calendar.MONTH counts from 0, so January's 0 becomes 1.
        month = calendar.get(Calendar.MONTH) + 1
        year = calendar.get(Calendar.YEAR)
    }

    override fun toString(): String {
        return "EntityMovement(pkMovement=$pkMovement, amount=$amount, sign='$sign', detail=$detail, dateIdx=$dateIdx, date=$date, hour=$hour, fkProject=$fkProject, fkCategory=$fkCategory, fkUser=$fkUser, fkSubUser=$fkSubUser, serverDate=$serverDate, localUpdate=$localUpdate, localDeleted=$localDeleted)"
    }
}
