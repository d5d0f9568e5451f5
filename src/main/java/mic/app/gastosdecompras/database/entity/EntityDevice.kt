/*
 * Room entity for the device table, holding one device's name, model, OS and app versions and
 * session end. It points at its owner through fk_user, fk_sub_user or both, and each key cascades
 * on delete and update. The Cursor, JSON and value constructors all keep an absent owner as null
 * rather than 0. This matters because SQLite skips the foreign-key check for a NULL column but
 * would reject 0 when no row has that key. json(update) builds the server payload.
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
    foreignKeys = [
        ForeignKey(
            entity = EntityUser::class,
            parentColumns = ["pk_user"],
            childColumns = ["fk_user"],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = EntitySubUser::class,
            parentColumns = ["pk_sub_user"],
            childColumns = ["fk_sub_user"],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE
        )
    ],
    tableName = "device"
)
class EntityDevice: Services {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "pk_device")
    var pkDevice: Int = 0

    @ColumnInfo(name = "name")
    var name: String? = null

    @ColumnInfo(name = "model")
    var model: String? = null

    @ColumnInfo(name = "phone_version")
    var phoneVersion: String? = null

    @ColumnInfo(name = "app_version")
    var appVersion: String? = null

    /**
     * Nullable, so a device owned only by a sub-user can leave this unset.
     */
    @ColumnInfo(name = "fk_user")
    var fkUser: Int?= null

    @ColumnInfo(name = "fk_sub_user")
    var fkSubUser: Int?= null

    @ColumnInfo(name = "session_finish")
    var sessionFinish: String? = null

    constructor()

    /**
     * pkDevice stays 0, so Room assigns the key on insert, and sessionFinish stays null.
     */
    constructor(name: String,model: String, phoneVersion: String, fkUser: Int?, fkSubUser: Int?, appVersion: String?){
        this.name = name
        this.model = model
        this.phoneVersion = phoneVersion
        this.fkUser = fkUser
        this.fkSubUser = fkSubUser
        this.appVersion = appVersion
    }

    constructor(cursor: Cursor){
        pkDevice = Room.getInt(cursor,"pk_device")
        name = Room.getString(cursor, "name")
        model = Room.getString(cursor,"model")
        phoneVersion = Room.getString(cursor,"phone_version")
        // A NULL reference stays null, so writing the row back or sending it keeps it unset.
        fkUser = Room.getString(cursor,"fk_user")?.toInt()
        // toInt throws NumberFormatException if the column holds non-numeric text.
        fkSubUser = Room.getString(cursor,"fk_sub_user")?.toInt()
        appVersion = Room.getString(cursor,"app_version")
        sessionFinish = Room.getString(cursor,"session_finish")
    }

    /**
     * Only the two owner keys get special handling here, and the other fields are copied as
     * returned.
     */
    constructor(json: JSONObject){
        pkDevice = getInt(json,"pk_device")
        name = getString(json,"name")
        model = getString(json,"model")
        phoneVersion = getString(json,"phone_version")
        // A 0 counts as no owner, so {"fk_user":0,"fk_sub_user":7} gives fkUser = null and
        // fkSubUser = 7.
        val user = getInt(json,"fk_user")
        if (user != 0) {
            fkUser = user
        }
        val subUser = getInt(json,"fk_sub_user")
        if (subUser != 0) {
            fkSubUser = subUser
        }
        appVersion = getString(json,"app_version")
        sessionFinish = getString(json,"session_finish")
    }

    /**
     * With update false, pk_device is omitted so the payload reads as a new device.
     */
    fun json(update: Boolean): JSONObject {
        val dbObject = JSONObject()
        if(update) dbObject.put("pk_device", pkDevice)
        dbObject.put("name", name)
        dbObject.put("model", model)
        dbObject.put("phone_version", phoneVersion)
        // Android's JSONObject.put removes the key for a null value, so an unset owner or field is
        // left out of the payload instead of being sent as null.
        dbObject.put("fk_user", fkUser)
        dbObject.put("fk_sub_user", fkSubUser)
        dbObject.put("app_version",appVersion)
        dbObject.put("session_finish",sessionFinish)
        return dbObject
    }

    override fun toString(): String {
        return "EntityDevice(pkDevice=$pkDevice, name=$name, model=$model, phoneVersion=$phoneVersion, fkUser=$fkUser, fkSubUser=$fkSubUser, appVersion=$appVersion, sessionFinish=$sessionFinish)"
    }


}
