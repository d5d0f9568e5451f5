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

    fun requestDelete(pkMovement: Int, listener: OnFinishHasError) {

        if (!network.isOnline()) {
            return listener.finished(false, true, context.getString(R.string.message_not_network))
        }

        val key = utilities.userPk()
        val email = utilities.getEmail()
        val value = utilities.idLogin()
        // Unlike device deletion, pk_user carries userPk() and the login id goes under the fixed
        // name "id".
        val url =
            "movements/delete/?pk_movement=$pkMovement&pk_user=$key&email=$email&id=$value"

        requestManager.delete(
            url,
            fun(response: JSONObject?, isResult: Boolean, message: String?) {
                Log.i(TAG, "requestDelete: $message")
                // hasError is always the inverse of isResult. The text comes from the response
                // body, not from the callback's message.
                listener.finished(isResult, !isResult, getMessage(response))
            },
            fun(message: String?) {
                listener.finished(false, true, "requestUpdate: onTime $message")
                Log.i(TAG, "requestDelete: onTime")
            },
            fun(e: Exception) {
                listener.finished(false, true, e.message)
                Log.i(TAG, "requestDelete: exception " + e.message)
            }
        )
    }

    fun requestInsert(entity: EntityMovement, listener: OnFinishHasError) {

        if (!network.isOnline()) {
            return listener.finished(false, true, context.getString(R.string.message_not_network))
        }

        Log.i(TAG, "requestInsert: ")
        requestManager.insert(
            entity.json(false),
            "movements/create",
            fun(response: JSONObject?, isResult: Boolean, message: String?) {
                Log.i(TAG, "RESPONSE: $response")

                if (isResult) {
                    val json = getDataObject(response)
                    // The listener is not finished here. It is passed on, so
                    // MovementDatabase.movementJson decides when and how to report.
                    manager.movementJson(json, listener)
                } else {
                    listener.finished(false, true, getMessage(response))
                }
            },
            fun(message: String?) {
                listener.finished(false, true, "requestUpdate: onTime $message")
                Log.i(TAG, "requestInsert: onTime")
            },
            fun(e: Exception) {
                listener.finished(false, true, e.message)
                Log.i(TAG, "requestInsert: exception " + e.message)
            }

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
            fun(response: JSONObject?, isResult: Boolean, message: String?) {
                Log.i(TAG, "RESPONSE: $response")

                if (isResult) {
                    val json = getDataObject(response)
                    manager.movementJson(json, listener)
                } else {
                    listener.finished(false, true, getMessage(response))
                }
            },
            fun(message: String?) {
                listener.finished(false, true, "requestUpdate: onTime $message")
                Log.i(TAG, "requestUpdate: onTime")
            },
            fun(e: Exception) {
                listener.finished(false, true, e.message)
                Log.i(TAG, "requestUpdate: exception " + e.message)
            }

        )
    }


}
