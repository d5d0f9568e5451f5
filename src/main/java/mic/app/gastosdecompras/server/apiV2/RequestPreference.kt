/*
 * Pushes a preference entity to the server's preferences/update endpoint and hands the returned
 * data to PreferenceDatabase, reporting outcomes through an OnFinishHasError listener. An offline
 * device is answered at once without a request. Server failures, timeouts and exceptions each call
 * the listener with a false result and a true second flag. The companion exposes the private
 * handlers to static callers.
 */
package mic.app.gastosdecompras.server.apiV2

import android.content.Context
import android.util.Log
import mic.app.gastosdecompras.R
import mic.app.gastosdecompras.database.entity.EntityPreference
import mic.app.gastosdecompras.database.manager.PreferenceDatabase
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.server.RequestManager
import mic.app.gastosdecompras.utils.NetworkState
import org.json.JSONObject

class RequestPreference(
    val context: Context
) : Services() {
    private val manager = RequestManager(context)
    private val TAG = "REQUEST_PREFERENCE"
    private val network = NetworkState(context)

    fun requestUpdate(entity: EntityPreference, listener: OnFinishHasError) {
        Log.i(TAG, "requestUpdate: ")

        if (!network.isOnline()) {
            // Returning the listener call ends the method here, so no request is sent while
            // offline.
            return listener.finished(false, true, context.getString(R.string.message_not_network))
        }

        // The entity is serialized with json(true), unlike the device create call, which uses
        // json(false).
        manager.update(
            entity.json(true), "preferences/update",
            { response, isResult, error -> updateResponse(listener, response, isResult, error) },
            { message -> updateTimeout(listener, message) },
            { e -> updateError(listener, e) }

        )
    }


    private fun updateResponse(listener: OnFinishHasError, response: JSONObject?, isResult: Boolean, error: String?) {
        Log.i(TAG, "RESPONSE: $response")
        if (isResult) {
            val database = PreferenceDatabase(context)
            val json = getDataObject(response)
            // On success the listener is passed on, so PreferenceDatabase rather than this method
            // decides when it is told.
            database.preferenceJson(json, listener)
        } else {
            // The failure text comes from the response body via getMessage, not from the error
            // argument.
            listener.finished(false, true, getMessage(response))
        }
    }

    private fun updateTimeout(listener: OnFinishHasError, message: String?) {
        // A timeout also shows a dialog through the context before the listener runs.
        showDialogMessage("requestUpdate: onTime $message", context)
        listener.finished(false, true, "requestUpdate: onTime $message")
        Log.i(TAG, "requestUpdate: onTime")
    }

    private fun updateError(listener: OnFinishHasError, e: Exception) {
        // e.message can be null, and it is passed to the listener as is.
        listener.finished(false, true, e.message)
        Log.i(TAG, "requestUpdate: exception " + e.message)
    }

    /** Entries for the listener classes of app.meldatro.callback. */
    companion object {
        @JvmStatic
        fun updateResponse(preference: RequestPreference, listener: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) = preference.updateResponse(listener, response, success, message)

        @JvmStatic
        fun updateTimeout(preference: RequestPreference, listener: OnFinishHasError, message: String?) = preference.updateTimeout(listener, message)

        @JvmStatic
        fun updateError(listener: OnFinishHasError, preference: RequestPreference, exception: Exception) = preference.updateError(listener, exception)
    }
}
