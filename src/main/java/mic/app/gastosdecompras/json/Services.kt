/*
 * Gives the classes that extend it one set of callback interfaces and JSON readers that turn
 * absent, null or mistyped values into 0, 0.0, "" or empty containers instead of throwing.
 * captureException and showDialogMessage keep logging and dialogs from failing when Crashlytics or
 * a window is not available.
 */
package mic.app.gastosdecompras.json

import android.app.AlertDialog
import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.json.JSONArray
import org.json.JSONObject

/**
 * Base of the entities, managers and server requests: the callback types they hand each other and
 * null-safe readers of the server's JSON. It holds no fields, so entities gain no columns from it.
 */
open class Services {

    fun interface OnResponse {
        fun onResponse(response: JSONObject?, success: Boolean, message: String?)
    }

    fun interface OnTimeOut {
        fun onTimeOut(message: String?)
    }

    fun interface OnException {
        fun onException(e: Exception)
    }

    fun interface OnFinishHasError {
        fun finished(success: Boolean, hasError: Boolean, message: String?)
    }

    fun interface OnFinishHasErrorSendEmailPassword {
        fun finished(success: Boolean, hasError: Boolean, message: String?, isOwner: Boolean)
    }

    fun interface OnFinished {
        fun onFinish(done: Boolean?)
    }

    fun interface OnFinishedFile {
        fun onFinish(success: Boolean?, message: String?)
    }

    /** The managers' OnFinishHasError as the backup restore reads it. */
    interface saveDataListener : OnFinishHasError {
        fun onFinishSave(saveValidate: Boolean, jsonInsert: Boolean, msg: String)

        /**
         * Forwards success as saveValidate and hasError as jsonInsert, turning a null message into
         * "".
         */
        override fun finished(success: Boolean, hasError: Boolean, message: String?) =
            onFinishSave(success, hasError, message ?: "")
    }

    /**
     * A member extension compiles to the same JVM signature as getJsonObject(JSONArray, Int)
     * below, so it needs its own JVM name.
     */
    @JvmName("arrayJsonObject")
    fun JSONArray.getJsonObject(index: Int): JSONObject? = optJSONObject(index)

    /**
     * isNull is true for an absent key as well as for JSON null, so both give 0; a non-numeric
     * value gives 0 through optInt's default, and the string "7" gives 7.
     */
    fun getInt(json: JSONObject?, key: String): Int =
        if (json == null || json.isNull(key)) 0 else json.optInt(key, 0)

    fun getDouble(json: JSONObject?, key: String): Double =
        if (json == null || json.isNull(key)) 0.0 else json.optDouble(key, 0.0)

    /**
     * Checking isNull first keeps a JSON null from reading as text; absent keys give "".
     */
    fun getString(json: JSONObject?, key: String): String =
        if (json == null || json.isNull(key)) "" else json.optString(key, "")

    /**
     * Never returns null: a missing or non-object value gives a new empty JSONObject, so callers
     * can chain reads.
     */
    fun getJsonObject(json: JSONObject?, key: String): JSONObject =
        json?.optJSONObject(key) ?: JSONObject()

    fun getJsonObject(array: JSONArray, index: Int): JSONObject? = array.optJSONObject(index)

    fun getArray(json: JSONObject?, key: String): JSONArray = json?.optJSONArray(key) ?: JSONArray()

    fun getDataObject(response: JSONObject?): JSONObject = getJsonObject(response, "data")

    /**
     * A response without a status reads as 0.
     */
    fun getStatus(response: JSONObject?): Int = getInt(response, "status")

    fun getMessage(response: JSONObject?): String = getString(response, "message")

    fun captureException(tag: String, e: Exception, where: String) {
        Log.e(tag, "$where: ${e.message}", e)
        try {
            // Kept in its own try so a Crashlytics that is not set up logs its own error instead
            // of throwing out of this method.
            FirebaseCrashlytics.getInstance().recordException(e)
        } catch (notStarted: IllegalStateException) {
            Log.e(tag, "Crashlytics: ${notStarted.message}")
        }
    }

    fun showDialogMessage(message: String?, context: Context) {
        try {
            AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
        } catch (e: RuntimeException) {
            // Not an Activity context: there is no window to show it in.
            Log.w("SERVICES", "showDialogMessage: $message", e)
        }
    }
}
