/*
 * Sends project create, update and disable requests to the server and reports each outcome to an
 * OnFinishHasError listener. Each public request method checks the network first and, when
 * offline, reports the not-network string without contacting the server. Otherwise it hands
 * RequestManager a path plus entity JSON or a query string, along with three lambdas for response,
 * timeout and error. On success the response's data object goes to ProjectDatabase.projectJson
 * with the same listener, so the final callback comes from there. Every failure path calls
 * finished(false, true, text) directly.
 */
package mic.app.gastosdecompras.server.apiV2

import android.content.Context
import android.util.Log
import mic.app.gastosdecompras.R
import mic.app.gastosdecompras.database.entity.EntityProject
import mic.app.gastosdecompras.database.manager.ProjectDatabase
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.server.Constants
import mic.app.gastosdecompras.server.RequestManager
import mic.app.gastosdecompras.utils.NetworkState
import mic.app.gastosdecompras.utils.Utilities
import org.json.JSONObject
import java.net.URLEncoder

class RequestProject(val context: Context) : Services() {
    private val TAG = "REQUEST_PROJECT"
    /**
     * Both helpers are built from the context when the object is constructed, so each
     * RequestProject instance holds its own pair.
     */
    private val requestManager: RequestManager = RequestManager( context )
    private val manager: ProjectDatabase= ProjectDatabase( context )
    /**
     * These two are assigned in the init block further down rather than at declaration; the
     * request methods read them for login data and connectivity.
     */
    private var utilities: Utilities
    private var network: NetworkState

    //RESPONSE
    private fun insertResponse(finished: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) {
        Log.i(TAG, "RESPONSE: $response")
        // When success is true, the listener is not called here: projectJson receives the listener
        // and is left to finish the request.
        if (success) {
            manager.projectJson(getDataObject(response), finished)
        } else {
            Log.i(TAG, "Message : $message")
            // The error text comes from the response body through getMessage; the separate message
            // argument is only logged.
            finished.finished(false, true, getMessage(response))
        }
    }

    private fun updateResponse(finished: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) {
        Log.i(TAG, "RESPONSE: $response")
        if (success) {
            // Update succeeds the same way as insert: the server's returned data object is written
            // to the local store.
            manager.projectJson(getDataObject(response), finished)
        } else {
            Log.i(TAG, "Message : $message")
            finished.finished(false, true, getMessage(response))
        }
    }

    private fun deleteResponse(finished: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) {
        Log.i(TAG, "RESPONSE: $response")
        if (success) {
            // A successful disable also stores the returned data object instead of deleting the
            // row locally, so local state follows whatever the server sends back.
            manager.projectJson(getDataObject(response), finished)
        } else {
            Log.i(TAG, "Message : $message")
            finished.finished(false, true, getMessage(response))
        }
    }

    //INSERT
    private fun insertTimeout(finished: OnFinishHasError, message: String?) {
        // The listener receives the RequestManager text prefixed with "requestUpdate: onTime".
        finished.finished(false, true, "requestUpdate: onTime $message")
        Log.i(TAG, "requestUpdate: onTime")
    }

    private fun insertError(finished: OnFinishHasError, exception: Exception) {
        // exception.message may be null, and it is forwarded to the listener unchanged.
        finished.finished(false, true, exception.message)
        Log.i(TAG, "requestUpdate: exception " + exception.message)
    }


    //UPDATE
    private fun updateTimeout(finished: OnFinishHasError, message: String?) {
        finished.finished(false, true, "requestUpdate: onTime $message")
        Log.i(TAG, "requestUpdate: onTime")
    }

    private fun updateError(finished: OnFinishHasError, exception: Exception) {
        finished.finished(false, true, exception.message)
        Log.i(TAG, "requestUpdate: exception " + exception.message)
    }

    //DELETE
    private fun deleteTimeout(finished: OnFinishHasError, message: String?) {
        finished.finished(false, true, "requestUpdate: onTime $message")
        Log.i(TAG, "requestUpdate: onTime")
    }

    private fun deleteError(finished: OnFinishHasError, exception: Exception) {
        finished.finished(false, true, exception.message)
        Log.i(TAG, "requestUpdate: exception " + exception.message)
    }


    //KOTLIN CONSTRUCTOR
    init {
        utilities = Utilities(context)
        network = NetworkState(context)
    }


    //DELETE ACTION
    fun requestDelete(entity: EntityProject, listener: OnFinishHasError){
        Log.i(TAG, "requestDelete: " )
        // Returning the listener call ends the method, so an offline device never reaches the URL
        // building or RequestManager.
        if (!network.isOnline)
            return listener.finished(false, true,context.getString(R.string.message_not_network) )


        // Deletion goes to the disable path. The project key, subscription, login id, email (URL-encoded)
        // and user key are joined into the query string.
        val url = "projects/disabled/?pk_project=" + entity.pkProject + "&pk_subscription=" + utilities.fkSubscription + "&" + Constants.USER_ID + "=" +
                utilities.idLogin() + "&email=" + URLEncoder.encode(utilities.email.toString(), "UTF-8") + "&pk_user=" + utilities.userPk()

        // The three lambdas capture the caller's listener, which lets the private handlers report
        // back to that same caller.
        requestManager.delete(url,
            { response, success, message -> deleteResponse(listener, response, success, message) },
            { message -> deleteTimeout(listener, message) },
            { exception -> deleteError(listener, exception) }
        )
    }

    //INSERT ACTION
    fun requestInsert(entity: EntityProject, listener: OnFinishHasError) {
        Log.i(TAG, "requestInsert: " )
        if (!network.isOnline)
            // The offline check is repeated in each action so that every entry point fails fast in
            // the same way.
            return listener.finished(false, true, context.getString(R.string.message_not_network) )


        // Insert serialises the entity with json(false) and posts it to the create path.
        requestManager.insert(entity.json(false), "projects/create",
            { response, success, message -> insertResponse(listener, response, success, message) },
            { message -> insertTimeout(listener, message) },
            { exception -> insertError(listener, exception) }
        )
    }

    //UPDATE ACTION
    fun requestUpdate(entity: EntityProject, listener: OnFinishHasError){
        Log.i(TAG, "requestUpdate: " )
        if (!network.isOnline)
            return listener.finished(false, true, context.getString(R.string.message_not_network) )


        // Update differs from insert only in passing true to json and targeting the update path;
        // its response handling is identical.
        requestManager.update(entity.json(true), "projects/update",
            { response, success, message -> updateResponse(listener, response, success, message) },
            { message -> updateTimeout(listener, message) },
            { exception -> updateError(listener, exception) }
        )
    }

    /** Entries for the listener classes of app.meldatro.callback. */
    companion object {
        /**
         * The wrappers forward to the private handlers with the instance passed explicitly. The
         * response wrappers take the project first, while the timeout and error wrappers take the
         * listener first.
         */
        @JvmStatic
        fun onDeleteResponse(project: RequestProject, listener: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) = project.deleteResponse(listener, response, success, message)

        @JvmStatic
        fun onDeleteTimeout(listener: OnFinishHasError, project: RequestProject, message: String?) = project.deleteTimeout(listener, message)

        @JvmStatic
        fun onDeleteError(listener: OnFinishHasError, project: RequestProject, exception: Exception) = project.deleteError(listener, exception)

        @JvmStatic
        fun onInsertResponse(project: RequestProject, listener: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) = project.insertResponse(listener, response, success, message)

        @JvmStatic
        fun onInsertTimeout(listener: OnFinishHasError, project: RequestProject, message: String?) = project.insertTimeout(listener, message)

        @JvmStatic
        fun onInsertError(listener: OnFinishHasError, project: RequestProject, exception: Exception) = project.insertError(listener, exception)

        @JvmStatic
        fun onUpdateResponse(project: RequestProject, listener: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) = project.updateResponse(listener, response, success, message)

        @JvmStatic
        fun onUpdateTimeout(listener: OnFinishHasError, project: RequestProject, message: String?) = project.updateTimeout(listener, message)

        @JvmStatic
        fun onUpdateError(listener: OnFinishHasError, project: RequestProject, exception: Exception) = project.updateError(listener, exception)
    }
}
