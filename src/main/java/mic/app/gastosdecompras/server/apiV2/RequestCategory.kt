/*
 * Sends single-category delete, insert and update requests through RequestManager and routes each
 * outcome (response, timeout or exception) to a private handler that reports to an
 * OnFinishHasError listener. A successful insert or update hands the response's data object to
 * CategoryDatabase.categoryJson, which finishes the listener. A delete reports straight to the
 * listener. The listener travels only through the callback lambdas, so the instance keeps no
 * per-request state. The companion exposes the nine handlers as static functions that take the
 * instance explicitly.
 */
package mic.app.gastosdecompras.server.apiV2

import android.content.Context
import android.util.Log

import mic.app.gastosdecompras.R
import mic.app.gastosdecompras.database.entity.EntityCategory
import mic.app.gastosdecompras.database.manager.CategoryDatabase
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.server.RequestManager
import mic.app.gastosdecompras.utils.NetworkState
import mic.app.gastosdecompras.utils.Utilities
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Every request checks connectivity first. When offline it reports failure through the listener
 * without contacting the server. In every call here, the second argument to finished is the
 * opposite of the first.
 */
class RequestCategory(val context: Context) : Services() {

    private val TAG = "REQUEST_CATEGORY"
    /**
     * These helpers are built once, when the object is created, and shared by every request.
     * ParamsSyncChanges, by contrast, rebuilds its Utilities on each call.
     */
    private val requestManager = RequestManager(context)
    private val manager = CategoryDatabase(context)
    private val utilities = Utilities(context)
    private val network = NetworkState(context)

    fun requestDelete(entity: EntityCategory, listener: OnFinishHasError) {
        if (!network.isOnline()) {
            listener.finished(false, true, context.getString(R.string.message_not_network))
            return
        }
        // The category key and the caller's identity are passed as query parameters. The local row
        // is not changed here.
        val pk = entity.pkCategory
        // Only the email is URL-encoded, so characters such as '@' or '+' cannot break the query
        // string. The other identity values go into the URL as they are.
        val email = URLEncoder.encode(utilities.email.toString(), "UTF-8")
        val id = utilities.idLogin()
        val pkSubscription = utilities.fkSubscription
        val pkUser = utilities.userPk()
        // For example, with pk 5, subscription 2 and user 9 the path starts
        // "categories/disable/?pk_category=5&email=" and ends "&pk_subscription=2&pk_user=9".
        val url = "categories/disable/?pk_category=$pk&email=$email&id=$id&pk_subscription=$pkSubscription&pk_user=$pkUser"
        // The three lambdas handle a server response, a timeout and an exception. Each one passes
        // the same listener on, so exactly one of them reports the result of a given request.
        requestManager.delete(url,
                { response, success, message -> deleteResponse(listener, response, success, message) },
                { message -> deleteTimeout(listener, message) },
                { exception -> deleteError(listener, exception) }
        )
    }

    fun requestInsert(entity: EntityCategory, listener: OnFinishHasError) {
        Log.i(TAG, "requestInsert: ")
        if (!network.isOnline()) {
            listener.finished(false, true, context.getString(R.string.message_not_network))
            return
        }
        // Serialized with json(false), the same as inserts in the sync payload.
        requestManager.insert(entity.json(false), "categories/create",
                { response, success, message -> insertResponse(listener, response, success, message) },
                { message -> insertTimeout(listener, message) },
                { exception -> insertError(listener, exception) }
        )
    }

    fun requestUpdate(entity: EntityCategory, listener: OnFinishHasError) {
        if (!network.isOnline()) {
            listener.finished(false, true, context.getString(R.string.message_not_network))
            return
        }
        // Serialized with json(true), the same as updates in the sync payload, whereas inserts use
        // json(false).
        requestManager.update(entity.json(true), "categories/update",
                { response, success, message -> updateResponse(listener, response, success, message) },
                { message -> updateTimeout(listener, message) },
                { exception -> updateError(listener, exception) })
    }


    private fun deleteResponse(listener: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) {
        // This is logged at error level whatever the outcome. Only the message from the response
        // reaches the listener.
        Log.e(TAG, "requestDelete: " + message)
        // The listener gets the server's message from the response, on success or
        // failure.
        listener.finished(success, !success, getMessage(response))
    }

    private fun deleteTimeout(listener: OnFinishHasError, message: String?) {
        // All three timeout handlers send the timeout message after the same fixed prefix, so
        // callers cannot tell from the text which operation timed out.
        listener.finished(false, true, "requestUpdate: onTime " + message)
        Log.e(TAG, "requestDelete: onTime " + message)
    }

    private fun deleteError(listener: OnFinishHasError, exception: Exception) {
        // The exception's message is passed on directly, so the listener can receive a null
        // message.
        listener.finished(false, true, exception.message)
        Log.e(TAG, "requestDelete: exception " + exception.message)
    }

    private fun insertResponse(listener: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) {
        Log.i(TAG, "RESPONSE: $response $message")
        if (success) {
            // The data object is taken from the response with the Services base-class helper
            // before it is handed to the manager.
            val data = getDataObject(response)
            // On success, the listener is completed by the manager after it processes
            // the returned data, not here.
            manager.categoryJson(data, listener)
        } else {
            listener.finished(false, true, getMessage(response))
        }
    }

    private fun insertTimeout(listener: OnFinishHasError, message: String?) {
        // Same failure shape as deleteTimeout: success false, error true, and the prefixed timeout
        // message.
        listener.finished(false, true, "requestUpdate: onTime " + message)
        Log.e(TAG, "requestUpdate: onTime " + message)
    }

    private fun insertError(listener: OnFinishHasError, exception: Exception) {
        listener.finished(false, true, exception.message)
        Log.e(TAG, "requestUpdate: exception " + exception.message)
    }

    private fun updateResponse(listener: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) {
        if (success) {
            val data = getDataObject(response)
            // As with inserts, on success the manager, not this method, finishes the listener
            // after it has processed the returned data.
            manager.categoryJson(data, listener)
        } else {
            // Unlike insert and delete, failure reports the callback message rather
            // than the one read from the response.
            listener.finished(false, true, message)
        }
    }

    private fun updateTimeout(listener: OnFinishHasError, message: String?) {
        listener.finished(false, true, "requestUpdate: onTime " + message)
        Log.e(TAG, "requestUpdate: onTime " + message)
    }

    private fun updateError(listener: OnFinishHasError, exception: Exception) {
        // This failure report matches insertError and deleteError, so all three operations report
        // exceptions in the same form.
        listener.finished(false, true, exception.message)
        Log.e(TAG, "requestUpdate: exception " + exception.message)
    }

    /** Entries for the listener classes of app.meldatro.callback. */
    companion object {
        /**
         * Argument order differs between the entries. The response entries take the
         * RequestCategory first, while the timeout and error entries take the listener first, so
         * callers must match each signature.
         */
        @JvmStatic
        fun onDeleteResponse(category: RequestCategory, listener: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) = category.deleteResponse(listener, response, success, message)

        @JvmStatic
        fun onDeleteTimeout(listener: OnFinishHasError, category: RequestCategory, message: String?) = category.deleteTimeout(listener, message)

        @JvmStatic
        fun onDeleteError(listener: OnFinishHasError, category: RequestCategory, exception: Exception) = category.deleteError(listener, exception)

        @JvmStatic
        fun onInsertResponse(category: RequestCategory, listener: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) = category.insertResponse(listener, response, success, message)

        @JvmStatic
        fun onInsertTimeout(listener: OnFinishHasError, category: RequestCategory, message: String?) = category.insertTimeout(listener, message)

        @JvmStatic
        fun onInsertError(listener: OnFinishHasError, category: RequestCategory, exception: Exception) = category.insertError(listener, exception)

        @JvmStatic
        fun onUpdateResponse(category: RequestCategory, listener: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) = category.updateResponse(listener, response, success, message)

        @JvmStatic
        fun onUpdateTimeout(listener: OnFinishHasError, category: RequestCategory, message: String?) = category.updateTimeout(listener, message)

        @JvmStatic
        fun onUpdateError(listener: OnFinishHasError, category: RequestCategory, exception: Exception) = category.updateError(listener, exception)
    }
}
