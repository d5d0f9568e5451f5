/*
 * Room entity for the categories table, where each row belongs to a subscription through
 * fk_subscription, and deleting or rekeying that subscription cascades to its categories. A
 * category is built in one of three ways: from a name and sign for local entry, from a raw Cursor
 * through the Room helpers, or from a server JSON object through the Services getters.
 * json(update) turns it back into the server payload. The local_update and local_delete flags stay
 * on the device and never go into that payload.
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
    tableName = "categories",
    foreignKeys = [ForeignKey(
        entity = EntitySubscription::class,
        parentColumns = ["pk_subscription"],
        childColumns = ["fk_subscription"],
        onDelete = ForeignKey.CASCADE,
        onUpdate = ForeignKey.CASCADE)
    ])

class EntityCategory: Services {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "pk_category")
    var pkCategory: Int = 0

    @ColumnInfo(name = "category_name")
    var categoryName: String = ""

    /**
     * Defaults to "-" so that a category made with the no-arg constructor has a sign.
     */
    @ColumnInfo(name = "sign")
    var sign: String = "-"

    @ColumnInfo(name = "server_date")
    var serverDate: String? = null

    @ColumnInfo(name = "deleted")
    var deleted: Int = 0

    @ColumnInfo(name = "fk_subscription")
    var fkSubscription: Int = 0

    /**
     * Starts at 1, so new and JSON-built categories count as having local changes, while the
     * Cursor constructor copies the stored value.
     */
    @ColumnInfo(name = "local_update")
    var localUpdate: Int = 1

    /**
     * Neither constructor reads this and json() does not write it, so it keeps 0 unless set
     * directly.
     */
    @ColumnInfo(name = "local_delete")
    var localDeleted: Int = 0

    constructor()

    constructor(categoryName: String,sign:String){
        this.localUpdate = 1
        this.categoryName = categoryName
        this.sign = sign
    }

    constructor(cursor: Cursor) {
        pkCategory = Room.getInt(cursor, "pk_category")
        localUpdate = Room.getInt(cursor, "local_update")
        // The !! throws NullPointerException if the stored category_name or sign is NULL.
        categoryName = Room.getString(cursor, "category_name")!!
        sign = Room.getString(cursor, "sign")!!
        serverDate = Room.getString(cursor, "server_date")
        deleted = Room.getInt(cursor, "deleted")
        fkSubscription = Room.getInt(cursor, "fk_subscription")
    }

    /**
     * localUpdate is not set here, so a category received from JSON keeps the default of 1.
     */
    constructor(json: JSONObject) {
        pkCategory = getInt(json, "pk_category")
        categoryName = getString(json, "category_name")
        sign = getString(json, "sign")
        serverDate = getString(json, "server_date")
        deleted = getInt(json, "deleted")
        fkSubscription = getInt(json, "fk_subscription")
    }

    /**
     * When update is false, pk_category is left out so the payload describes a new record.
     * server_date and the local flags are never included.
     */
    fun json(update: Boolean): JSONObject {
        val category = JSONObject()
        if (update)
            category.put("pk_category", pkCategory)
        category.put("category_name", categoryName)
        category.put("sign", sign)
        category.put("deleted", deleted)
        category.put("fk_subscription", fkSubscription)
        return category
    }

    override fun toString(): String {
        return "EntityCategory(pkCategory=$pkCategory, categoryName='$categoryName', sign='$sign', serverDate=$serverDate, deleted=$deleted, fkSubscription=$fkSubscription, localUpdate=$localUpdate, localDeleted=$localDeleted)"
    }


}
