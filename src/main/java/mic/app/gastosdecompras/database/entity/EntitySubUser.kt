/*
 * Stores one sub user of a subscription as a Room row, with login fields, rights and a currency,
 * and converts it between a Cursor, server JSON and this object. The Cursor and JSON constructors
 * read the same columns, except local_update, which only the Cursor reads. json() sends every
 * server field except server_date.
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
 * A person the owner lets into the subscription; column_add, column_update and column_delete are
 * the rights granted (1 = allowed).
 */
@Entity(
    tableName = "sub_users",
    foreignKeys = [
        ForeignKey(entity = EntitySubscription::class, parentColumns = ["pk_subscription"],
            childColumns = ["fk_subscription"], onDelete = ForeignKey.CASCADE, onUpdate = ForeignKey.CASCADE),
        ForeignKey(entity = EntityCurrency::class, parentColumns = ["pk_currency"],
            childColumns = ["fk_currency"], onDelete = ForeignKey.CASCADE, onUpdate = ForeignKey.CASCADE)
    ]
)
class EntitySubUser : Services {

    /**
     * Never generated: the caller sets the key, which preferences and movements point to by
     * fk_sub_user.
     */
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "pk_sub_user")
    var pkSubUser: Int = 0

    @ColumnInfo(name = "email")
    var email: String? = null

    @ColumnInfo(name = "apple_id")
    var appleId: String? = null

    @ColumnInfo(name = "password")
    var password: String? = null

    @ColumnInfo(name = "name")
    var name: String? = null

    /**
     * deleted goes to and from the server; local_delete is neither read by a constructor nor sent.
     */
    @ColumnInfo(name = "deleted")
    var deleted: Int = 0

    @ColumnInfo(name = "column_add")
    var columnAdd: Int = 0

    @ColumnInfo(name = "column_update")
    var columnUpdate: Int = 0

    @ColumnInfo(name = "column_delete")
    var columnDelete: Int = 0

    /**
     * Deleting or renumbering the subscription cascades to this row.
     */
    @ColumnInfo(name = "fk_subscription")
    var fkSubscription: Int = 0

    @ColumnInfo(name = "server_date")
    var serverDate: String? = null

    /**
     * 68 is the key getCurrencies gives USD, and the currency foreign key needs that row in the
     * currencies table before a sub user is inserted.
     */
    @ColumnInfo(name = "fk_currency")
    var fkCurrency: Int = 68

    @ColumnInfo(name = "local_update")
    var localUpdate: Int = 1

    @ColumnInfo(name = "local_delete")
    var localDeleted: Int = 0

    constructor()

    /**
     * Absent or NULL columns read as 0 or null. An absent fk_currency gives 0, which no seeded
     * currency has, since seed keys start at 1.
     */
    constructor(cursor: Cursor) {
        pkSubUser = Room.getInt(cursor, "pk_sub_user")
        email = Room.getString(cursor, "email")
        appleId = Room.getString(cursor, "apple_id")
        password = Room.getString(cursor, "password")
        name = Room.getString(cursor, "name")
        deleted = Room.getInt(cursor, "deleted")
        columnAdd = Room.getInt(cursor, "column_add")
        columnUpdate = Room.getInt(cursor, "column_update")
        columnDelete = Room.getInt(cursor, "column_delete")
        fkSubscription = Room.getInt(cursor, "fk_subscription")
        serverDate = Room.getString(cursor, "server_date")
        fkCurrency = Room.getInt(cursor, "fk_currency")
        localUpdate = Room.getInt(cursor, "local_update")
    }

    /**
     * The local flags keep their defaults, with local_update at 1.
     */
    constructor(json: JSONObject) {
        pkSubUser = getInt(json, "pk_sub_user")
        email = getString(json, "email")
        appleId = getString(json, "apple_id")
        password = getString(json, "password")
        name = getString(json, "name")
        deleted = getInt(json, "deleted")
        columnAdd = getInt(json, "column_add")
        columnUpdate = getInt(json, "column_update")
        columnDelete = getInt(json, "column_delete")
        fkSubscription = getInt(json, "fk_subscription")
        serverDate = getString(json, "server_date")
        fkCurrency = getInt(json, "fk_currency")
    }

    /**
     * put drops null values, so a missing email, apple_id, password or name is left out of the
     * object.
     */
    fun json(update: Boolean): JSONObject {
        val subUser = JSONObject()
        if (update) subUser.put("pk_sub_user", pkSubUser)
        subUser.put("email", email)
        subUser.put("apple_id", appleId)
        subUser.put("password", password)
        subUser.put("name", name)
        subUser.put("deleted", deleted)
        subUser.put("column_add", columnAdd)
        subUser.put("column_update", columnUpdate)
        subUser.put("column_delete", columnDelete)
        subUser.put("fk_subscription", fkSubscription)
        subUser.put("fk_currency", fkCurrency)
        return subUser
    }

    /**
     * Leaves out apple_id, password and the three rights.
     */
    override fun toString(): String {
        return "EntitySubUser(pkSubUser=$pkSubUser, email=$email, name=$name, deleted=$deleted, fkSubscription=$fkSubscription, serverDate=$serverDate, fkCurrency=$fkCurrency, localUpdate=$localUpdate, localDeleted=$localDeleted)"
    }
}
