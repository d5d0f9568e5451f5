/*
 * Sends get, create and update requests for subscriptions to the server through RequestManager and
 * turns each outcome into a listener callback. Each public request method first checks
 * connectivity; when offline it reports the no-network message at once and sends nothing. Each
 * call passes three lambdas (response, time and error) that forward to static companion handlers
 * together with this instance. Through that instance the handlers reach its context, its TAG and
 * the inherited getMessage and getDataObject. A successful update also hands the returned data
 * object to SubscriptionDatabase, while get and insert report straight to the listener.
 */
package mic.app.gastosdecompras.server.apiV2

import android.content.Context
import android.util.Log
import mic.app.gastosdecompras.R
import mic.app.gastosdecompras.database.Room
import mic.app.gastosdecompras.database.entity.EntitySubscription
import mic.app.gastosdecompras.database.manager.SubscriptionDatabase
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.server.RequestManager
import mic.app.gastosdecompras.utils.NetworkState
import org.json.JSONObject

class RequestSubscription(val context: Context) :  Services(){

    val room: Room = Room.database(context)

    private val requestManager = RequestManager(context)

    private val network = NetworkState(context)

    /**
     * Private, yet the companion handlers can read it for logging because they belong to the same
     * class.
     */
    private val TAG = "REQUEST_USER"

    fun requestGet(pkSubscription: Int, listener: Services.OnResponse) {

        if (!network.isOnline())
            // The offline case gives a null response with false as the flag, while the time and
            // error callbacks for get pass true.
            return listener.onResponse(null, false, context.getString(R.string.message_not_network))


        val subscriptions = "subscriptions/?pk_subscription="
        // The key is appended to the query, so a key of 7 requests
        // "subscriptions/?pk_subscription=7".
        requestManager.get("$subscriptions$pkSubscription",
            { response, status, time -> onRequestGetResponse(listener, this, response, status, time) },
            { time -> onRequestGetTime(listener, this, time) },
            { error -> onRequestGetError(listener, this, error) })
    }

    fun requestInsert(entity: EntitySubscription, listener: Services.OnFinishHasError) {

        if (!network.isOnline())
            return listener.finished(false, true, context.getString(R.string.message_not_network))


        // Create sends entity.json(false), while update sends entity.json(true).
        requestManager.insert(entity.json(false),
            "subscriptions/create",
            { response, status, time -> onRequestInsertResponse(listener, this, response, status, time) },
            { time -> onRequestInsertTime(listener, this, time) },
            { error -> onRequestInsertError(listener, this, error) })
    }


    fun requestUpdate(entity: EntitySubscription, listener: Services.OnFinishHasError) {
        // Verificar si está conectado a la red
        if (!network.isOnline())
            return listener.finished(false, true, context.getString(R.string.message_not_network))

        // Actualizar la suscripción en el servidor
        // Manejar la respuesta del servidor después de la actualización
        requestManager.update(entity.json(true), "subscriptions/update",
            { response, status, time -> onRequestUpdateResponse(listener, this, response, status, time) },
            { time -> onRequestUpdateTime(listener, this, time) },
            { error -> onRequestUpdateError(listener, this, error) })
    }

    companion object {

        @JvmStatic
        fun onRequestGetResponse(
            listener: Services.OnResponse,
            request: RequestSubscription,
            response: JSONObject?,
            status: Boolean,
            time: String?
        ) {

            // The status is inverted before it is passed on, so a successful reply reaches the
            // listener with false as its second argument. The message is taken from the response
            // in either case.
            listener.onResponse(response, !status, request.getMessage(response))
        }

        @JvmStatic
        fun onRequestInsertResponse(
            listener: Services.OnFinishHasError,
            request: RequestSubscription,
            response: JSONObject?,
            status: Boolean,
            time: String?
        ) {

            // Success finishes with an empty message and no error flag. Failure takes its message
            // from the server response.
            if (status)
                listener.finished(true, false, "")
            else
                listener.finished(false, true, request.getMessage(response))
        }

        @JvmStatic
        fun onRequestUpdateResponse(
            is_success: Services.OnFinishHasError,
            request: RequestSubscription,
            response: JSONObject?,
            status: Boolean,
            time: String?
        ) {
            Log.i(request.TAG, "requestUpdate: $time")

            // On success the listener is not called here; it is handed to subscriptionJson, so
            // completion of the update depends on that call.
            if (status)

                SubscriptionDatabase(request.context).subscriptionJson(
                    request.getDataObject(response),
                    0,
                    is_success
                )

            else
                is_success.finished(false, true, request.getMessage(response))

        }
        @JvmStatic
        fun onRequestGetError(
            listener: Services.OnResponse,
            request: RequestSubscription,
            error: Exception
        ) {
            // The response is null and the message is the exception's own, which may itself be
            // null.
            listener.onResponse(null, true, error.message)
            Log.i(request.TAG, "requestGet: exception ${error.message}")
        }

        @JvmStatic
        fun onRequestInsertError(
            listener: Services.OnFinishHasError,
            request: RequestSubscription,
            error: Exception
        ) {
            // The text combines the exception's string form with its message, and the failure flag
            // is always set.
            listener.finished(false, true, "requestUpdate: onTime $error ${error.message} ")
            Log.i(request.TAG, "requestInsert: exception ${error.message}")
        }

        @JvmStatic
        fun onRequestUpdateError(
            listener: Services.OnFinishHasError,
            request: RequestSubscription,
            error: Exception
        ) {
            listener.finished(false, true, "requestUpdate: onTime $error ${error.message} ")
            Log.i(request.TAG, "requestInsert: exception ${error.message}")
        }

        @JvmStatic
        fun onRequestGetTime(
            listener: Services.OnResponse,
            request: RequestSubscription,
            time: String?
        ) {
            // A time callback always counts as a failure, and the received time is embedded in the
            // message.
            listener.onResponse(null, true, "requestGet: onTime $time")
            Log.i(request.TAG, "requestGet: onTime")
        }

        @JvmStatic
        fun onRequestInsertTime(
            listener: Services.OnFinishHasError,
            request: RequestSubscription,
            time: String?
        ) {
            // Like the error path, this finishes with success false and the error flag true.
            listener.finished(false, true, "requestUpdate: onTime $time onTime() ")
            Log.i(request.TAG, "requestInsert: onTime")
        }

        @JvmStatic
        fun onRequestUpdateTime(
            listener: Services.OnFinishHasError,
            request: RequestSubscription,
            time: String?
        ) {
            listener.finished(false, true, "requestUpdate: onTime $time onTime() ")
            Log.i(request.TAG, "requestInsert: onTime")
        }

    }
}
