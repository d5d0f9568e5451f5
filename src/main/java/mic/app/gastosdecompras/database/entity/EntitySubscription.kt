/*
 * Stores one user's subscription as a Room row and converts it between a Cursor, server JSON and
 * this object. Projects and sub users hang from it through cascading foreign keys, so deleting it
 * removes them together with their movements and preferences. json() sends every server field,
 * while local_update stays local.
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
 * The plan of one user. Subscription 0 of user 0 holds the data of the local, not signed-in user.
 */
@Entity(
    tableName = "subscriptions",
    foreignKeys = [ForeignKey(
        entity = EntityUser::class,
        parentColumns = ["pk_user"],
        childColumns = ["fk_user"],
        onDelete = ForeignKey.CASCADE,
        onUpdate = ForeignKey.CASCADE)
    ])
class EntitySubscription : Services {

    /**
     * Never generated: the key comes from the caller or the server's JSON, and 0 is the local
     * subscription.
     */
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "pk_subscription")
    var pkSubscription: Int = 0

    /**
     * Non-null, so DaoSubscription.deleteOthersSubscriptions sees every row; the user foreign key
     * cascades a user's deletion to this row.
     */
    @ColumnInfo(name = "fk_user")
    var fkUser: Int = 0

    @ColumnInfo(name = "subscription_start")
    var subscriptionStart: String? = null

    @ColumnInfo(name = "subscription_finish")
    var subscriptionFinish: String? = null

    @ColumnInfo(name = "finish")
    var finish: Int = 0

    @ColumnInfo(name = "type")
    var type: Int = 0

    @ColumnInfo(name = "order_id")
    var orderId: String? = null

    @ColumnInfo(name = "token")
    var token: String? = null

    /**
     * Starts at 1; the JSON constructor leaves it, and json() never sends it.
     */
    @ColumnInfo(name = "local_update")
    var localUpdate: Int = 1

    constructor()

    /**
     * Absent or NULL columns read as 0 or null rather than throwing.
     */
    constructor(cursor: Cursor) {
        pkSubscription = Room.getInt(cursor, "pk_subscription")
        fkUser = Room.getInt(cursor, "fk_user")
        subscriptionStart = Room.getString(cursor, "subscription_start")
        subscriptionFinish = Room.getString(cursor, "subscription_finish")
        finish = Room.getInt(cursor, "finish")
        type = Room.getInt(cursor, "type")
        orderId = Room.getString(cursor, "order_id")
        token = Room.getString(cursor, "token")
        localUpdate = Room.getInt(cursor, "local_update")
    }

    constructor(json: JSONObject) {
        pkSubscription = getInt(json, "pk_subscription")
        fkUser = getInt(json, "fk_user")
        subscriptionStart = getString(json, "subscription_start")
        subscriptionFinish = getString(json, "subscription_finish")
        finish = getInt(json, "finish")
        type = getInt(json, "type")
        orderId = getString(json, "order_id")
        token = getString(json, "token")
    }

    /**
     * put drops null values, so unset dates, order_id or token are left out; without update the
     * key is left out too.
     */
    fun json(update: Boolean): JSONObject {
        val subscription = JSONObject()
        if (update) subscription.put("pk_subscription", pkSubscription)
        subscription.put("fk_user", fkUser)
        subscription.put("subscription_start", subscriptionStart)
        subscription.put("subscription_finish", subscriptionFinish)
        subscription.put("finish", finish)
        subscription.put("type", type)
        subscription.put("order_id", orderId)
        subscription.put("token", token)
        return subscription
    }

    override fun toString(): String {
        return "EntitySubscription(pkSubscription=$pkSubscription, fkUser=$fkUser, subscriptionStart=$subscriptionStart, subscriptionFinish=$subscriptionFinish, finish=$finish, type=$type, orderId=$orderId, token=$token, localUpdate=$localUpdate)"
    }
}
