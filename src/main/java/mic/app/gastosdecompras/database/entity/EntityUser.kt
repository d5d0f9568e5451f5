/*
 * Maps one row of the Room table users, whose fk_currency must match a pk_currency of
 * EntityCurrency, so deleting or rekeying that currency cascades to the user row. Instances are
 * built from a server JSONObject, from a Cursor or from explicit values, and json() turns one back
 * into a JSONObject for the server. The JSON constructor reads through the Services helpers getInt
 * and getString, and the Cursor constructor reads through Room's static readers.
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

@Entity(
    tableName = "users",
    foreignKeys = [
        ForeignKey(
            entity = EntityCurrency::class,
            parentColumns = arrayOf("pk_currency"),
            childColumns = arrayOf("fk_currency"),
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE
        )
    ]
)
class EntityUser : Services {
    // Room does not generate this key, so every row must carry the key it was given, such as
    // pk_user from the server JSON.
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "pk_user")
    var pkUser: Int = 0

    @ColumnInfo(name = "email")
    var email: String? = null

    @ColumnInfo(name = "apple_id")
    var appleId: String? = null

    @ColumnInfo(name = "name")
    var name: String? = null

    @ColumnInfo(name = "license")
    var license: Int = 0

    @ColumnInfo(name = "country_code")
    var countryCode: String? = null

    @ColumnInfo(name = "city")
    var city: String? = null

    @ColumnInfo(name = "date_disabled")
    var dateDisabled: String? = null

    @ColumnInfo(name = "session_finish")
    var sessionFinish: String? = null

    // Only the full-argument constructor sets this. The JSON and Cursor constructors leave it at
    // 0, and json() never sends it.
    @ColumnInfo(name = "local_update")
    var localUpdate: Int = 0

    @ColumnInfo(name = "server_date")
    var serverDate: String? = null

    // Starts at 68 and keeps that value only through the no-argument constructor, because every
    // other constructor assigns it.
    @ColumnInfo(name = "fk_currency")
    var fkCurrency: Int = 68

    @ColumnInfo(name = "password")
    var password: String? = null

    @ColumnInfo(name = "deleted")
    var deleted: Int = 0

    constructor()

    // pk_user is sent only when update is true, and password only when userServer is true. email
    // is skipped when null, and apple_id when null or empty. The other keys are always put, and
    // Android's JSONObject.put drops a key whose value is null. Example: update=false,
    // userServer=false, email "a@b" and an empty appleId give email, name, license and the rest,
    // but no pk_user, apple_id or password.
    fun json(update: Boolean, userServer: Boolean): JSONObject {
        val jsonObject = JSONObject()
        if (update) jsonObject.put("pk_user", pkUser)
        if (email != null) jsonObject.put("email", email)
        if ((appleId != null) && (appleId != ""))
            jsonObject.put("apple_id", appleId)
        if (userServer) jsonObject.put("password", password)
        jsonObject.put("name", name)
        jsonObject.put("license", license)
        jsonObject.put("deleted", deleted)
        jsonObject.put("country_code", countryCode)
        jsonObject.put("city", city)
        jsonObject.put("date_disabled", dateDisabled)
        jsonObject.put("fk_currency", fkCurrency)
        jsonObject.put("date_disabled", dateDisabled)
        jsonObject.put("session_finish", sessionFinish)
        jsonObject.put("server_date", serverDate)
        return jsonObject
    }

    constructor(json: JSONObject) {
        pkUser = getInt(json, "pk_user")
        email = getString(json, "email")
        appleId = getString(json, "apple_id")
        name = getString(json, "name")
        license = getInt(json, "license")
        password = getString(json, "password")
        deleted = getInt(json, "deleted")
        countryCode = getString(json, "country_code")
        city = getString(json, "city")
        // If date_disabled is an empty string, the field stays null instead of storing it.
        // session_finish below is handled the same way.
        val dateDisabled = getString(json, "date_disabled")
        if (dateDisabled != "") this.dateDisabled = dateDisabled
        fkCurrency = getInt(json, "fk_currency")
        val sessionFinish = getString(json, "session_finish")
        serverDate = getString(json, "server_date")
        if (sessionFinish != "") this.sessionFinish = sessionFinish
    }

    // Reads columns by name. server_date and local_update are not read, so serverDate stays null
    // and localUpdate stays 0.
    constructor(cursor: Cursor) {
        pkUser = Room.getInt(cursor, "pk_user")
        email = Room.getString(cursor, "email")
        appleId = Room.getString(cursor, "apple_id")
        name = Room.getString(cursor, "name")
        password = Room.getString(cursor, "password")
        deleted = Room.getInt(cursor, "deleted")
        countryCode = Room.getString(cursor, "country_code")
        city = Room.getString(cursor, "city")
        dateDisabled = Room.getString(cursor, "date_disabled")
        fkCurrency = Room.getInt(cursor, "fk_currency")
        sessionFinish = Room.getString(cursor, "session_finish")
        license = Room.getInt(cursor, "license")
    }

    // password, deleted and serverDate are not parameters, so they keep null, 0 and null.
    constructor(
        pkUser: Int,
        email: String?,
        appleId: String?,
        name: String?,
        license: Int,
        countryCode: String?,
        city: String?,
        dateDisabled: String?,
        fkCurrency: Int,
        sessionFinish: String?,
        localUpdate: Int
    ) {
        this.pkUser = pkUser
        this.email = email
        this.appleId = appleId
        this.name = name
        this.license = license
        this.countryCode = countryCode
        this.city = city
        this.dateDisabled = dateDisabled
        this.fkCurrency = fkCurrency
        this.sessionFinish = sessionFinish
        this.localUpdate = localUpdate
    }

    override fun toString(): String {
        return "EntityUser(pkUser=$pkUser, email=$email, appleId=$appleId, name=$name, license=$license, password=$password, deleted=$deleted, countryCode=$countryCode, city=$city, dateDisabled=$dateDisabled, fkCurrency=$fkCurrency, sessionFinish=$sessionFinish, localUpdate=$localUpdate, serverDate=$serverDate)"
    }
}
