/*
 * Sends device delete and create requests to the server through RequestManager and mirrors the
 * result in the local Room device table. A delete removes the local row once a response arrives,
 * while timeouts and exceptions only log. A create stores the returned device only when its user
 * is already stored, then reports to an OnFinishHasError listener. The companion forwards to the
 * private handlers so static callers can reach them.
 */
package mic.app.gastosdecompras.server.apiV2

import android.content.Context
import android.util.Log
import mic.app.gastosdecompras.database.Room
import mic.app.gastosdecompras.database.entity.EntityDevice
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.server.Constants
import mic.app.gastosdecompras.server.RequestManager
import mic.app.gastosdecompras.utils.Utilities
import org.json.JSONObject

class RequestDevice(val context: Context) : Services() {
    private val TAG = "REQUEST_USER"
    private val requestManager = RequestManager(context)
    private val room = Room.database(context)
    private val utilities = Utilities(context)

    fun requestDelete(entity: EntityDevice) {
        val pk = entity.pkDevice
        val email = utilities.getEmail()
        val key = Constants.USER_ID
        val value = utilities.idLogin()
        // The query carries the device key, the account email and the login id under the
        // Constants.USER_ID name, e.g. pk 5 gives
        // device/delete/?pk_device=5&email=<email>&<USER_ID>=<id>.
        val url = "device/delete/?pk_device=" + pk + "&email=" + email + "&" + key + "=" + value
        requestManager.deleteByUrl(
            url,
            fun(response: JSONObject?, isResult: Boolean, message: String?) {
                Log.i(TAG, "requestDelete: $response")

                // The local row is deleted on any response, whether or not isResult is true; after
                // a timeout or exception it stays.
                room.DaoDevice().delete(entity)
            },
            { message -> deleteTimeout(message) },
            { e -> deleteError(e) }
        )
    }

    /**
     * Each of the three handlers below ends up calling the listener, so the caller hears back on
     * success, failure, timeout and exception alike.
     */
    fun requestInsert(entity: EntityDevice, listener: OnFinishHasError) {
        requestManager.insert(
            entity.json(false),
            "device/create",
            { response, isResult, message -> insertResponse(listener, response, isResult, message) },
            { message -> insertTimeout(listener, message) },
            { e -> insertError(listener, e) }

        )
    }

    private fun insertResponse(listener: OnFinishHasError, response: JSONObject?, isResult: Boolean, message: String?) {
        if (isResult) {
            val json = getDataObject(response)
            val device = EntityDevice(json)
            Log.i(TAG, "Search: " + device.fkUser)
            // fkUser is asserted non-null, so a response without a user key throws here before the
            // listener is told.
            val user = room.DaoUser().get(device.fkUser!!)
            if (user != null) {
                Log.i(TAG, "USER: $user")
                // Kept locally with the server's key, so that logging out can delete it there.
                room.DaoDevice().insert(device)
            } else {
                Log.i(TAG, "Not exist user")
            }
            Log.i(TAG, "requestInsert: $device")
        }
        // Runs for both success and failure answers; the second flag stays false here and is true
        // only from the timeout and exception handlers.
        listener.finished(isResult, false, message)
    }

    private fun insertTimeout(listener: OnFinishHasError, message: String?) {
        listener.finished(false, true, "requestUpdate: onTime $message onTime() ")
        Log.i(TAG, "requestLogin: onTime")
    }

    private fun insertError(listener: OnFinishHasError, e: Exception) {
        listener.finished(false, true, "requestUpdate: onTime " + e + " " + e.message + " ")
        Log.i(TAG, "requestLogin: exception " + e.message)
    }

    private fun deleteTimeout(message: String?) {
        Log.i(TAG, "requestDelete: onTime $message")
    }

    private fun deleteError(e: Exception) {
        Log.i(TAG, "requestDelete: exception " + e.message)
    }

    /** Entries for the listener classes of app.meldatro.callback. */
    companion object {
        @JvmStatic
        fun deleteTimeout(device: RequestDevice, message: String?) = device.deleteTimeout(message)

        @JvmStatic
        fun deleteError(device: RequestDevice, exception: Exception) = device.deleteError(exception)

        @JvmStatic
        fun insertResponse(device: RequestDevice, listener: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) = device.insertResponse(listener, response, success, message)

        /**
         * Unlike the other entries, this one and insertError take the listener before the device.
         */
        @JvmStatic
        fun insertTimeout(listener: OnFinishHasError, device: RequestDevice, message: String?) = device.insertTimeout(listener, message)

        @JvmStatic
        fun insertError(listener: OnFinishHasError, device: RequestDevice, exception: Exception) = device.insertError(listener, exception)
    }
}
