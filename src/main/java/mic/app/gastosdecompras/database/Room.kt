/*
 * Defines the Room schema of nine tables at version 13 and hands out one shared database object
 * through database(); every DAO comes from that object. The companion also holds cursor helpers
 * that the entities' Cursor constructors use to read columns that may be absent or NULL. It also
 * builds seed rows: sixteen categories and one selected project for a subscription, and the
 * currency table with USD fixed at key 68. The seed builders only create objects and write nothing
 * to the database.
 */
package mic.app.gastosdecompras.database

import android.content.Context
import android.database.Cursor
import androidx.room.Database
import androidx.room.RoomDatabase
import mic.app.gastosdecompras.R
import mic.app.gastosdecompras.database.dao.DaoCategory
import mic.app.gastosdecompras.database.dao.DaoCurrency
import mic.app.gastosdecompras.database.dao.DaoDevice
import mic.app.gastosdecompras.database.dao.DaoMovement
import mic.app.gastosdecompras.database.dao.DaoPreference
import mic.app.gastosdecompras.database.dao.DaoProject
import mic.app.gastosdecompras.database.dao.DaoSubUser
import mic.app.gastosdecompras.database.dao.DaoSubscription
import mic.app.gastosdecompras.database.dao.DaoUser
import mic.app.gastosdecompras.database.entity.EntityCategory
import mic.app.gastosdecompras.database.entity.EntityCurrency
import mic.app.gastosdecompras.database.entity.EntityDevice
import mic.app.gastosdecompras.database.entity.EntityMovement
import mic.app.gastosdecompras.database.entity.EntityPreference
import mic.app.gastosdecompras.database.entity.EntityProject
import mic.app.gastosdecompras.database.entity.EntitySubUser
import mic.app.gastosdecompras.database.entity.EntitySubscription
import mic.app.gastosdecompras.database.entity.EntityUser

/**
 * The app's Room database; Room_Impl is its generated implementation. The companion opens the one
 * instance and holds the default rows a new subscription or install starts with.
 */
@Database(
    entities = [EntityCategory::class, EntityCurrency::class, EntityDevice::class, EntityMovement::class,
        EntityPreference::class, EntityProject::class, EntitySubscription::class, EntitySubUser::class,
        EntityUser::class],
    version = 13,
    exportSchema = false
)
abstract class Room : RoomDatabase() {

    abstract fun DaoCurrency(): DaoCurrency
    abstract fun DaoUser(): DaoUser
    abstract fun DaoSubUser(): DaoSubUser
    abstract fun DaoSubscription(): DaoSubscription
    abstract fun DaoPreference(): DaoPreference
    abstract fun DaoDevice(): DaoDevice
    abstract fun DaoCategory(): DaoCategory
    abstract fun DaoProject(): DaoProject
    abstract fun DaoMovement(): DaoMovement

    companion object {
        val version: Int = 13

        @Volatile
        private var instance: Room? = null

        /** The screens query on the UI thread, so main-thread queries are allowed. */
        fun database(context: Context): Room =
            instance ?: synchronized(this) {
                // Second check under the lock, so two threads that both saw null build only one
                // database. applicationContext keeps the singleton from holding an Activity. With
                // no migrations or destructive fallback added, opening a file written at an older
                // schema version throws IllegalStateException.
                instance ?: androidx.room.Room.databaseBuilder(context.applicationContext, Room::class.java, "database-room")
                    .allowMainThreadQueries()
                    .build().also { instance = it }
            }

        /** 0 when the column is absent or NULL. */
        fun getInt(cursor: Cursor, column: String): Int {
            // getColumnIndex gives -1 for an absent column, so the entity Cursor constructors can
            // read partial projections without the exception getColumnIndexOrThrow would raise.
            val index = cursor.getColumnIndex(column)
            return if (index < 0 || cursor.isNull(index)) 0 else cursor.getInt(index)
        }

        /** null when the column is absent or NULL. */
        fun getString(cursor: Cursor, column: String): String? {
            val index = cursor.getColumnIndex(column)
            return if (index < 0 || cursor.isNull(index)) null else cursor.getString(index)
        }

        /** Income categories first; a new install numbers them 1 to 16 in this order. */
        private val defaultCategories = listOf(
            R.string.category_01 to "+", R.string.category_02 to "+", R.string.category_03 to "+",
            R.string.category_04 to "-", R.string.category_05 to "-", R.string.category_06 to "-",
            R.string.category_07 to "-", R.string.category_08 to "-", R.string.category_09 to "-",
            R.string.category_10 to "-", R.string.category_11 to "-", R.string.category_12 to "-",
            R.string.category_13 to "-", R.string.category_14 to "-", R.string.category_15 to "-",
            R.string.category_16 to "-"
        )

        /**
         * Each name is resolved through string resources, so names follow the locale active at the
         * call; each call returns a fresh list of 16 unsaved objects tagged with fkSubscription.
         */
        fun getCategories(context: Context, fkSubscription: Int): ArrayList<EntityCategory> {
            val categories = ArrayList<EntityCategory>()
            for ((name, sign) in defaultCategories) {
                val category = EntityCategory(context.getString(name), sign)
                category.fkSubscription = fkSubscription
                categories.add(category)
            }
            return categories
        }

        /** One project, selected. */
        fun getProjects(context: Context, fkSubscription: Int): ArrayList<EntityProject> =
            arrayListOf(EntityProject(context.getString(R.string.project_default), 0.0, 1, fkSubscription))

        /** ISO code and symbol, numbered from 1 in this order; USD is 68, the default user's currency. */
        private const val CURRENCIES = "AED د.إ|AFN ؋|ALL L|AMD ֏|ANG ƒ|AOA Kz|ARS \$|AUD \$|AWG ƒ|AZN ₼|BAM KM|BBD \$|" +
            "BDT ৳|BGN лв|BHD .د.ب|BIF FBu|BMD \$|BND \$|BOB Bs|BRL R\$|BSD \$|BTN Nu.|BWP P|BYN Br|" +
            "BZD \$|CAD \$|CDF FC|CHF CHF|CLP \$|CNY ¥|COP \$|CRC ₡|CUP \$|CVE \$|CZK Kč|DJF Fdj|" +
            "DKK kr|DOP \$|DZD دج|EGP £|ERN Nfk|ETB Br|EUR €|FJD \$|FKP £|GBP £|GEL ₾|GHS ₵|" +
            "GIP £|GMD D|GNF FG|GTQ Q|GYD \$|HKD \$|HNL L|HTG G|HUF Ft|IDR Rp|ILS ₪|INR ₹|" +
            "IQD ع.د|IRR ﷼|ISK kr|JMD \$|JOD د.ا|JPY ¥|KES KSh|KGS с|KHR ៛|KMF CF|KPW ₩|KRW ₩|" +
            "KWD د.ك|KYD \$|KZT ₸|LAK ₭|LBP ل.ل|LKR Rs|LRD \$|LSL L|LYD ل.د|MAD د.م.|MDL L|MGA Ar|" +
            "MKD ден|MMK K|MNT ₮|MOP P|MRU UM|MUR ₨|MVR Rf|MWK MK|MXN \$|MYR RM|MZN MT|NAD \$|" +
            "NGN ₦|NIO C\$|NOK kr|NPR ₨|NZD \$|OMR ر.ع.|PAB B/.|PEN S/|PGK K|PHP ₱|PKR ₨|PLN zł|" +
            "PYG ₲|QAR ر.ق|RON lei|RSD дин|RUB ₽|RWF FRw|SAR ﷼|SBD \$|SCR ₨|SDG ج.س|SEK kr|SGD \$|" +
            "SHP £|SLE Le|SOS Sh|SRD \$|SSP £|STN Db|SVC \$|SYP £|SZL L|THB ฿|TJS SM|TMT m|" +
            "TND د.ت|TOP T\$|TRY ₺|TTD \$|TWD \$|TZS TSh|UAH ₴|UGX USh|UYU \$|UZS soʻm|VES Bs.|VND ₫|" +
            "VUV VT|WST T|XAF FCFA|XCD \$|XOF CFA|XPF ₣|YER ﷼|ZAR R|ZMW ZK|ZWL \$"

        /**
         * USD goes first with its fixed key, then the loop numbers the string entries from 1 and
         * jumps once past 68, already taken: entry 67 gets key 67 and entry 68 gets key 69. The
         * list is in build order, not key order.
         */
        fun getCurrencies(): List<EntityCurrency> {
            val currencies = mutableListOf(EntityCurrency(68, "USD", "\$"))
            var pk = 1
            // Each entry must hold an ISO code, one space and a symbol; limit 2 keeps any later
            // spaces inside the symbol, and an entry without a space throws
            // IndexOutOfBoundsException at the destructuring.
            for (item in CURRENCIES.split("|")) {
                if (pk == 68) pk++
                val (iso, symbol) = item.split(" ", limit = 2)
                currencies.add(EntityCurrency(pk++, iso, symbol))
            }
            return currencies
        }
    }
}
