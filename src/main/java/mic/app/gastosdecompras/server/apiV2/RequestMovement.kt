/*
 * Sends delete, insert and update requests for movements through RequestManager and turns each
 * outcome into one call of OnFinishHasError.finished(isResult, hasError, message). Each public
 * method checks NetworkState before any request. When offline, it reports false and true with the
 * no-network string and never contacts the server. Otherwise three lambdas route the server
 * answer, a timeout and an exception to private handlers. Timeout and exception handlers always
 * report false and true. Insert and update share one success path: the response's data object goes
 * to MovementDatabase.movementJson together with the listener.
 */
package mic.app.gastosdecompras.server.apiV2

import android.content.Context
import android.util.Log
import mic.app.gastosdecompras.R
import mic.app.gastosdecompras.database.entity.EntityMovement
import mic.app.gastosdecompras.database.manager.MovementDatabase
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.server.RequestManager
import mic.app.gastosdecompras.utils.NetworkState
import mic.app.gastosdecompras.utils.Utilities
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Wraps the movement endpoints. On a server answer, success goes through MovementDatabase and
 * failure goes straight to the listener.
 */
class RequestMovement(
    val context: Context
) : Services() {

    private val TAG = "REQUEST_MOVEMENT"
    private val requestManager = RequestManager(context)
    private val manager: MovementDatabase = MovementDatabase(context)
    private val utilities = Utilities(context)
    private val network = NetworkState(context)

    /**
     * Removes a movement on the server by its key. No local row is touched in this class, whatever
     * the server answers.
     */
    fun requestDelete(pkMovement: Int, listener: OnFinishHasError) {

        // Returning the Unit result of finished ends the method, so no URL is built and no request
        // is sent while offline.
        if (!network.isOnline()) {
            return listener.finished(false, true, context.getString(R.string.message_not_network))
        }

        val pkUser = utilities.userPk()
        // The email is URL-encoded as UTF-8 because it goes into the query string, while pkUser
        // and idLogin are inserted as they are.
        val email = URLEncoder.encode(utilities.getEmail().toString(), "UTF-8")
        val idLogin = utilities.idLogin()
        // Unlike device deletion, pk_user carries userPk() and the login id goes under the fixed
        // name "id".
        val url =
            "movements/delete/?pk_movement=$pkMovement&pk_user=$pkUser&email=$email&id=$idLogin"

        // Each lambda captures the same listener, so whichever of the three paths fires reports to
        // the caller that started this request.
        requestManager.delete(
            url,
            { response, isResult, message -> deleteResponse(listener, response, isResult, message) },
            { message -> deleteTimeout(listener, message) },
            { e -> deleteError(listener, e) }
        )
    }

    /**
     * Create sends entity.json(false) while update sends entity.json(true); only that flag differs
     * in how the entity is serialized.
     */
    fun requestInsert(entity: EntityMovement, listener: OnFinishHasError) {

        if (!network.isOnline()) {
            return listener.finished(false, true, context.getString(R.string.message_not_network))
        }

        Log.i(TAG, "requestInsert: ")
        requestManager.insert(
            entity.json(false),
            "movements/create",
            { response, isResult, message -> insertResponse(listener, response, isResult, message) },
            { message -> insertTimeout(listener, message) },
            { e -> insertError(listener, e) }

        )
    }

    fun requestUpdate(entity: EntityMovement, listener: OnFinishHasError) {
        Log.i(TAG, "requestUpdate: ")

        if (!network.isOnline()) {
            return listener.finished(false, true, context.getString(R.string.message_not_network))
        }

        requestManager.update(
            entity.json(true),
            "movements/update",
            { response, isResult, message -> updateResponse(listener, response, isResult, message) },
            { message -> updateTimeout(listener, message) },
            { e -> updateError(listener, e) }

        )
    }



    private fun deleteResponse(listener: OnFinishHasError, response: JSONObject?, isResult: Boolean, message: String?) {
        // Only the callback message is logged here; it is not the text handed to the listener.
        Log.i(TAG, "requestDelete: $message")
        // hasError is always the inverse of isResult. The text comes from the response
        // body, not from the callback's message.
        listener.finished(isResult, !isResult, getMessage(response))
    }

    /**
     * The timeout text wraps the message from RequestManager, while the exception handlers pass
     * e.message, which may be null.
     */
    private fun deleteTimeout(listener: OnFinishHasError, message: String?) {
        listener.finished(false, true, "requestUpdate: onTime $message")
        Log.i(TAG, "requestDelete: onTime")
    }

    private fun deleteError(listener: OnFinishHasError, e: Exception) {
        listener.finished(false, true, e.message)
        Log.i(TAG, "requestDelete: exception " + e.message)
    }

    private fun insertResponse(listener: OnFinishHasError, response: JSONObject?, isResult: Boolean, message: String?) {
        Log.i(TAG, "RESPONSE: $response")

        // On failure the listener is finished at once with the message read from the response
        // body.
        if (isResult) {
            val json = getDataObject(response)
            // The listener is not finished here. It is passed on, so
            // MovementDatabase.movementJson decides when and how to report.
            manager.movementJson(json, listener)
        } else {
            listener.finished(false, true, getMessage(response))
        }
    }

    private fun insertTimeout(listener: OnFinishHasError, message: String?) {
        listener.finished(false, true, "requestUpdate: onTime $message")
        Log.i(TAG, "requestInsert: onTime")
    }

    private fun insertError(listener: OnFinishHasError, e: Exception) {
        listener.finished(false, true, e.message)
        Log.i(TAG, "requestInsert: exception " + e.message)
    }

    /**
     * Mirrors insertResponse. On success, movementJson receives the data object and the listener
     * and reports the result itself. On failure, the body's message goes straight to the listener.
     */
    private fun updateResponse(listener: OnFinishHasError, response: JSONObject?, isResult: Boolean, message: String?) {
        Log.i(TAG, "RESPONSE: $response")

        if (isResult) {
            val json = getDataObject(response)
            manager.movementJson(json, listener)
        } else {
            listener.finished(false, true, getMessage(response))
        }
    }

    private fun updateTimeout(listener: OnFinishHasError, message: String?) {
        listener.finished(false, true, "requestUpdate: onTime $message")
        Log.i(TAG, "requestUpdate: onTime")
    }

    private fun updateError(listener: OnFinishHasError, e: Exception) {
        listener.finished(false, true, e.message)
        Log.i(TAG, "requestUpdate: exception " + e.message)
    }

    /** Entries for the listener classes of app.meldatro.callback. */
    companion object {
        /**
         * Each wrapper forwards to the private handler of the same name on the given instance. The
         * response wrappers take the instance first, while the timeout and error wrappers take the
         * listener first.
         */
        @JvmStatic
        fun updateResponse(movement: RequestMovement, listener: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) = movement.updateResponse(listener, response, success, message)

        @JvmStatic
        fun updateTimeout(listener: OnFinishHasError, movement: RequestMovement, message: String?) = movement.updateTimeout(listener, message)

        @JvmStatic
        fun updateError(listener: OnFinishHasError, movement: RequestMovement, exception: Exception) = movement.updateError(listener, exception)

        @JvmStatic
        fun deleteResponse(movement: RequestMovement, listener: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) = movement.deleteResponse(listener, response, success, message)

        @JvmStatic
        fun deleteTimeout(listener: OnFinishHasError, movement: RequestMovement, message: String?) = movement.deleteTimeout(listener, message)

        @JvmStatic
        fun deleteError(listener: OnFinishHasError, movement: RequestMovement, exception: Exception) = movement.deleteError(listener, exception)

        @JvmStatic
        fun insertResponse(movement: RequestMovement, listener: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) = movement.insertResponse(listener, response, success, message)

        @JvmStatic
        fun insertTimeout(listener: OnFinishHasError, movement: RequestMovement, message: String?) = movement.insertTimeout(listener, message)

        @JvmStatic
        fun insertError(listener: OnFinishHasError, movement: RequestMovement, exception: Exception) = movement.insertError(listener, exception)
    }
}
