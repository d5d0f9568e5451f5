/*
 * Downloads the user's data from the server's sync endpoints and writes it into the local
 * databases, either as a full download or as an exchange of changes. Both request methods check
 * connectivity, build a query string from stored identity values and give RequestManager three
 * callbacks. On a status of 1, the response handler unpacks the data object into one JSON section
 * per table. Each table store is started from the callback of the one before, so writes happen in
 * a fixed order and the first failure goes straight to the caller's OnFinishHasError. The changes
 * flow ends with two extra steps, applying server-side deletions and removing local movements. The
 * companion object exposes every step as a static entry that takes the RequestSync instance.
 */
package mic.app.gastosdecompras.server.apiV2

import android.content.Context
import android.util.Log

import mic.app.gastosdecompras.R
import mic.app.gastosdecompras.database.manager.CategoryDatabase
import mic.app.gastosdecompras.database.manager.MovementDatabase
import mic.app.gastosdecompras.database.manager.PreferenceDatabase
import mic.app.gastosdecompras.database.manager.ProjectDatabase
import mic.app.gastosdecompras.database.manager.SubUserDatabase
import mic.app.gastosdecompras.database.manager.SubscriptionDatabase
import mic.app.gastosdecompras.database.manager.UserDatabase
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.server.Constants
import mic.app.gastosdecompras.server.RequestManager
import mic.app.gastosdecompras.utils.Functions
import mic.app.gastosdecompras.utils.NetworkState
import mic.app.gastosdecompras.utils.Utilities

import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Runs the two sync flows: a full download (requestSyncAll) and an incremental exchange
 * (requestSyncChanges). Both write the returned sections into the local tables in a fixed order
 * and report the outcome through OnFinishHasError as (success, error, message).
 */
class RequestSync(val context: Context) : Services() {

    /**
     * Tag shared by every log line of both flows, so all sync output can be filtered together.
     */
    private val TAG = "REQUEST_SYNC"
    /**
     * Performs both HTTP calls. The three lambdas handed to it are the only way into the response,
     * timeout and error handlers below.
     */
    private val requestManager = RequestManager(context)
    /**
     * Supplies the stored identity values for both query strings: user key, login id, email, sub
     * user key and subscription key. The full sync also writes the server date through it.
     */
    private val utilities = Utilities(context)
    /**
     * Checked at the very start of both request methods, before any value is read or any request
     * is built.
     */
    private val network = NetworkState(context)

    /**
     * METODOS DE SINCRONIZAR
     * */
    fun requestSyncAll(listener: OnFinishHasError) {
        // When offline, the listener gets success = false, error = true and the localized
        // no-network text, and the method returns at once. Nothing is sent and no table is
        // touched.
        if (!network.isOnline) return listener.finished(false, true, context.getString(R.string.message_not_network))

        // Only the email is URL-encoded. The other values go into the query as their plain string
        // forms.
        val pk_user = utilities.userPk()
        val idKey = Constants.USER_ID
        val idLogin = utilities.idLogin()
        val email = URLEncoder.encode(utilities.getEmail().toString(), "UTF-8")
        // The sub user key is sent only by the full sync. The changes request sends
        // fk_subscription in its place.
        val pk_sub_user = utilities.getPkSubUser()
        // Constants.USER_ID is used as the parameter name for the login id, so the key sent
        // follows that constant.
        val url = "sync/syncAll/?pk_user=${pk_user}&${idKey}=${idLogin}&email=${email}&pk_sub_user=${pk_sub_user}"
        // The response lambda passes the parsed body, the transport success flag and the message
        // to onSyncAllResponse. The other two lambdas turn timeouts and exceptions into failures.
        requestManager.get(url,
            { response, success, message ->
                onSyncAllResponse(response, success, message, listener)
            },
            { message ->
                onSyncAllTimeout(message, listener)
            },
            { e ->
                onSyncAllError(e, listener)
            })
    }

    fun requestSyncChanges(listener: OnFinishHasError) {
        Log.i(TAG, "requestSyncChanges: ")
        // Same offline guard as requestSyncAll. The log line before it means an offline attempt
        // still shows up in the log.
        if (!network.isOnline) return listener.finished(false, true, context.getString(R.string.message_not_network))

        // The local changes go in the request body built by ParamsSyncChanges. The query string
        // carries only the identity and subscription values.
        val params = ParamsSyncChanges(context).paramsSyncChanges()
        val idKey = Constants.USER_ID
        val idLogin = utilities.idLogin()
        val email = URLEncoder.encode(utilities.getEmail().toString(), "UTF-8")
        val pk_user = utilities.userPk()
        val fk_subscription = utilities.getFkSubscription()
        // The parameters come in a different order from the full sync, and pk_sub_user is absent.
        // fk_subscription is the only value that ties this exchange to a subscription.
        val url = "sync/syncChanges/?${idKey}=${idLogin}&email=${email}&pk_user=${pk_user}&fk_subscription=${fk_subscription}"
        // Unlike get, syncChanges also sends params with the url. Its three callbacks mirror those
        // of requestSyncAll but lead to the changes handlers.
        requestManager.syncChanges(params, url,
            { response, success, message ->
                onSyncChangesResponse(response, success, message, listener)
            },
            { message ->
                onSyncChangesTimeout(message, listener)
            },
            { e ->
                onSyncChangesError(e, listener)
            })
    }

    /**
     * RESPONDER AOO METODO DE SINCRONIZAR
     * */

    private fun onSyncAllResponse(
        response: JSONObject?,
        success: Boolean,
        message: String?,
        listener: OnFinishHasError
    ) {
        // The whole body is logged before the status check, so failed responses can be seen in the
        // log too.
        Log.i(TAG, "requestSyncAll: $response")
        // Only a status of 1 in the body starts the table writes. The success argument is not read
        // here, so the decision rests on the body alone.
        if (getStatus(response) == 1) { // exito
            syncAll(response!!, listener)
        } else {
            showDialogMessage(getMessage(response), context)
            // A non-success status first shows the server's message in a dialog. It then reports
            // a failure with error = true and the transport message.
            listener.finished(false, true, message)
        }
    }

    /**
     * Example: a message of timeout reaches the listener as requestUpdate: onTime timeout, and a
     * null message gives requestUpdate: onTime null.
     */
    private fun onSyncAllTimeout(
        message: String?,
        listener: OnFinishHasError
    ) {
        // Timeouts are always reported as a failure with error = true, and the transport message
        // is appended to the text.
        listener.finished(false, true, "requestUpdate: onTime $message")
        // The log line is written after the listener call returns, so it appears after any work
        // the listener does at once.
        Log.i(TAG, "requestUpdate: onTime")
    }

    private fun onSyncAllError(
        e: Exception,
        listener: OnFinishHasError
    ) {
        // Exceptions are reported with their own message, which may be null.
        listener.finished(false, true, e.message)
        // The log uses the requestUpdate prefix as well, so these entries do not carry the words
        // syncAll.
        Log.i(TAG, "requestUpdate: exception ${e.message}")
    }

    /**
     * Unlike the full sync, a failed status here shows no dialog. The caller only gets error =
     * true and the transport message.
     */
    private fun onSyncChangesResponse(
        response: JSONObject?,
        success: Boolean,
        message: String?,
        listener: OnFinishHasError
    ) {
        // As in onSyncAllResponse, only a success status in the body counts as a completed sync.
        if (getStatus(response) == 1)
            syncChanges(response!!, listener)
        else listener.finished(false, true, message)
    }

    /**
     * Uses the same text format as onSyncAllTimeout, so the final message alone does not show
     * which flow timed out.
     */
    private fun onSyncChangesTimeout(
        message: String?,
        listener: OnFinishHasError
    ) {
        listener.finished(false, true, "requestUpdate: onTime $message")
        Log.i(TAG, "requestUpdate: onTime")
    }

    /**
     * Same mapping as onSyncAllError: failure, error = true and the exception's own message.
     */
    private fun onSyncChangesError(
        e: Exception,
        listener: OnFinishHasError
    ) {
        listener.finished(false, true, e.message)
        Log.i(TAG, "requestUpdate: exception ${e.message}")
    }

    /**
     * Unpacks the data object of the body and starts the full table chain with the user section.
     */
    private fun syncAll(jsonResponse: JSONObject, listener: OnFinishHasError) {
        val response = getDataObject(jsonResponse)

        // All sections are read up front, before any store runs. Each later step therefore gets
        // what it needs as arguments instead of reading the response again.
        val serverDate = getString(response, "server_date")
        // subscription_finish is not stored on its own. It is handed to the subscription store
        // together with the subscription object.
        val subscriptionFinish = getInt(response, "subscription_finish")

        // The users and subscriptions sections are single objects, and the rest are arrays. Both
        // objects are dereferenced with !! when their store starts, so neither may be null.
        val jsonUser = getJsonObject(response, "users")
        val jsonPreferences = getJsonObject(response, "preferences")
        val jsonSubscription = getJsonObject(response, "subscriptions")
        val arrayCategories = getArray(response, "categories")
        val arrayProjects = getArray(response, "projects")
        val arrayMovements = getArray(response, "movements")

        // sub_users is read last, but it is stored third, right after the subscription.
        val arraySubUser = getArray(response, "sub_users")
        Log.i(TAG, "syncAll: $arraySubUser")

        // The server date is saved before any table is written, so it stays updated even when a
        // later table step fails.
        utilities.setServerDate(serverDate)

        // Each table is stored only after the previous one succeeded; any failure ends the chain
        val user = UserDatabase(context)
        // Every later step is started by the previous step's callback, so the order user,
        // subscription, sub users, preferences, categories, projects, movements is fixed. The
        // first failure reports the error and message of the step that failed. No later table is
        // written after that.
        user.userJson(jsonUser!!) { successUser, error, message ->
            if (successUser) {
                val subscription = SubscriptionDatabase(context)
                // The subscription callback hands its own success, error and message to
                // syncAllSubUsers. That step decides whether to go on, so a subscription failure
                // is reported from there.
                subscription.subscriptionJson(jsonSubscription!!, subscriptionFinish) { successSubscription, error, message ->
                    syncAllSubUsers(arrayMovements, listener, jsonPreferences, arrayProjects, arraySubUser, arrayCategories, successSubscription, error, message)
                }
            } else {
                listener.finished(false, error, message)
            }
        }
    }

    /**
     * Third step of the full chain. Each syncAll step has the same shape: if the previous step
     * succeeded, it stores its own section and passes the remaining ones forward; otherwise it
     * reports that step's error and message unchanged.
     */
    private fun syncAllSubUsers(movements: JSONArray, listener: OnFinishHasError, preferences: JSONObject, projects: JSONArray,
                                subUsers: JSONArray, categories: JSONArray, success: Boolean, error: Boolean, message: String?) {
        if (success) {
            val database = SubUserDatabase(context)
            // The lambda's error and message shadow the parameters of the same name, so the next
            // step always sees the values produced by this store.
            database.subUserJsonArray(subUsers) { successSubUser, error, message ->
                syncAllPreferences(preferences, listener, categories, projects, movements, successSubUser, error, message)
            }
        } else {
            listener.finished(false, error, message)
        }
    }

    /**
     * Fourth step: preferences are stored after sub users and before categories.
     */
    private fun syncAllPreferences(preferences: JSONObject, listener: OnFinishHasError, categories: JSONArray, projects: JSONArray,
                                   movements: JSONArray, success: Boolean, error: Boolean, message: String?) {
        if (success) {
            val database = PreferenceDatabase(context)
            database.preferenceJson(preferences) { successPreference, error, message ->
                syncAllCategories(categories, listener, projects, movements, successPreference, error, message)
            }
        } else {
            listener.finished(false, error, message)
        }
    }

    /**
     * Fifth step. The argument list loses one section at each step, as sections are used up.
     */
    private fun syncAllCategories(categories: JSONArray, listener: OnFinishHasError, projects: JSONArray, movements: JSONArray,
                                  success: Boolean, error: Boolean, message: String?) {
        if (success) {
            val database = CategoryDatabase(context)
            database.categoryJsonArray(categories) { successCategory, error, message ->
                syncAllProjects(projects, listener, movements, successCategory, error, message)
            }
        } else {
            listener.finished(false, error, message)
        }
    }

    /**
     * Sixth step. After it only the movements section remains.
     */
    private fun syncAllProjects(projects: JSONArray, listener: OnFinishHasError, movements: JSONArray, success: Boolean, error: Boolean, message: String?) {
        if (success) {
            val database = ProjectDatabase(context)
            database.projectJsonArray(projects) { successProjects, error, message ->
                syncAllMovements(movements, listener, successProjects, error, message)
            }
        } else {
            listener.finished(false, error, message)
        }
    }

    /**
     * Last table step of the full sync. Its result goes to onSyncAllComplete, which turns it into
     * the final report.
     */
    private fun syncAllMovements(movements: JSONArray, listener: OnFinishHasError, success: Boolean, error: Boolean, message: String?) {
        if (success) {
            val database = MovementDatabase(context)
            database.movementJsonArray(movements) { successMovements, error, message ->
                onSyncAllComplete(listener, successMovements, error, message)
            }
        } else {
            listener.finished(false, error, message)
        }
    }

    /**
     * Unpacks the body the same way as syncAll, and also reads history_delete for the deletion
     * step at the end.
     */
    private fun syncChanges(jsonResponse: JSONObject, listener: OnFinishHasError) {

        Log.i(TAG, "syncChanges: ")
        val response = getDataObject(jsonResponse)

        val serverDate = getString(response, "server_date")
        // As in the full sync, this value goes to the subscription store together with the
        // subscription object.
        val subscriptionFinish = getInt(response, "subscription_finish")

        val jsonSubscription = getJsonObject(response, "subscriptions")
        val arrayCategories = getArray(response, "categories")
        val arrayProjects = getArray(response, "projects")
        val arrayMovements = getArray(response, "movements")
        val arraySubUser = getArray(response, "sub_users")
        val jsonPreferences = getJsonObject(response, "preferences")
        // The user section here is read under the Constants.USER key, while syncAll reads it under
        // "users".
        val jsonUser = getJsonObject(response, Constants.USER)
        Log.i(TAG, "syncChanges: $response")
        // history_delete is not stored as a table. It is carried through every step until
        // movementsSynced.
        val historyDelete = getArray(response, "history_delete")

        // This flow writes the server date straight into shared preferences under "server_date".
        // It does this before the table chain, so the date is kept even if a step fails.
        Functions(context).getSharedPreferences().edit().putString("server_date", serverDate).apply()

        // After all tables are stored, server-side deletions are applied and local movements are removed
        val user = UserDatabase(context)
        // The steps are chained the same way as in syncAll. Each store is started only by the
        // previous store's success, and the first failure ends the chain with that step's own
        // error and message.
        user.userJson(jsonUser!!) { successUser, error, message ->
            Log.i(TAG, "successUser: $successUser")
            if (successUser) {
                val subscription = SubscriptionDatabase(context)
                // Unlike syncAll, the sub user store is started inside this callback rather than
                // through a separate step method.
                subscription.subscriptionJson(jsonSubscription!!, subscriptionFinish) { successSubscription, error, message ->
                    if (successSubscription) {
                        val subUsers = SubUserDatabase(context)
                        // From subUsersSynced onward the chain follows the same order as the full
                        // sync: preferences, categories, projects, movements.
                        subUsers.subUserJsonArray(arraySubUser!!) { successSubUser, error, message ->
                            Log.i(TAG, "successSubUser: $successSubUser")
                            subUsersSynced(arrayMovements, listener, jsonPreferences, arrayProjects, arrayCategories, historyDelete, successSubUser, error, message)
                        }
                    } else {
                        listener.finished(false, error, message)
                    }
                }
            } else {
                listener.finished(false, error, message)
            }

        }
    }

    /**
     * First separate step of the changes chain. It matches syncAllPreferences but also carries
     * historyDelete along.
     */
    private fun subUsersSynced(movements: JSONArray, listener: OnFinishHasError, preferences: JSONObject, projects: JSONArray,
                               categories: JSONArray, historyDelete: JSONArray, success: Boolean, error: Boolean, message: String?) {
        if (success) {
            val database = PreferenceDatabase(context)
            database.preferenceJson(preferences) { successPreference, error, message ->
                Log.i(TAG, "successPreference: $successPreference")
                // Each changes step logs its store's success flag, so the log shows how far a
                // failed exchange got.
                preferencesSynced(categories, listener, projects, movements, historyDelete, successPreference, error, message)
            }
        } else {
            listener.finished(false, error, message)
        }
    }

    /**
     * Stores categories after preferences have succeeded. It also forwards historyDelete, which no
     * table step reads.
     */
    private fun preferencesSynced(categories: JSONArray, listener: OnFinishHasError, projects: JSONArray, movements: JSONArray,
                                  historyDelete: JSONArray, success: Boolean, error: Boolean, message: String?) {
        if (success) {
            val database = CategoryDatabase(context)
            database.categoryJsonArray(categories) { successCategory, error, message ->
                Log.i(TAG, "successCategory: $successCategory")
                categoriesSynced(projects, listener, movements, historyDelete, successCategory, error, message)
            }
        } else {
            listener.finished(false, error, message)
        }
    }

    /**
     * Stores projects. Only movements and historyDelete are left after this.
     */
    private fun categoriesSynced(projects: JSONArray, listener: OnFinishHasError, movements: JSONArray, historyDelete: JSONArray,
                                 success: Boolean, error: Boolean, message: String?) {
        if (success) {
            val database = ProjectDatabase(context)
            database.projectJsonArray(projects) { successProjects, error, message ->
                Log.i(TAG, "successProjects: $successProjects")
                projectsSynced(movements, listener, historyDelete, successProjects, error, message)
            }
        } else {
            listener.finished(false, error, message)
        }
    }

    /**
     * Movements from the server are written before any deletion from history_delete is applied.
     */
    private fun projectsSynced(movements: JSONArray, listener: OnFinishHasError, historyDelete: JSONArray, success: Boolean, error: Boolean, message: String?) {
        if (success) {
            val database = MovementDatabase(context)
            database.movementJsonArray(movements) { successMovements, error, message ->
                Log.i(TAG, "successMovements: $successMovements")
                movementsSynced(historyDelete, listener, successMovements, error, message)
            }
        } else {
            listener.finished(false, error, message)
        }
    }

    /**
     * Deletions listed under history_delete are processed only after every table, movements
     * included, has been stored successfully.
     */
    private fun movementsSynced(historyDelete: JSONArray, listener: OnFinishHasError, success: Boolean, error: Boolean, message: String?) {
        // A new MovementDatabase is created for the deletion pass, and historyDelete is handed
        // over as received.
        if (success) {
            val database = MovementDatabase(context)
            database.historyDelete(historyDelete) { successHistory, error, message ->
                localMovementsDeleted(listener, successHistory, error, message)
            }
        } else {
            listener.finished(false, error, message)
        }
    }

    /**
     * The listener is passed on, so the final result of a successful sync comes from
     * deleteLocalMovements.
     */
    private fun localMovementsDeleted(listener: OnFinishHasError, success: Boolean, error: Boolean, message: String?) {
        if (success) {
            // On success this call gets the caller's listener directly. The outcome of the whole
            // changes sync is therefore whatever deleteLocalMovements reports.
            MovementDatabase(context).deleteLocalMovements(listener)
        } else {
            listener.finished(false, error, message)
        }
    }

    /** Entries for the listener classes of app.meldatro.callback. */
    companion object {
        /** Reached only after all seven tables have been stored. */
        @JvmStatic
        fun onSyncAllComplete(listener: OnFinishHasError, success: Boolean, error: Boolean, message: String?) {
            // Success maps to (true, false, null): no error flag and no message. A failure keeps
            // the error flag and message of the movement store.
            if (success) {
                listener.finished(true, false, null)
            } else {
                listener.finished(false, error, message)
            }
        }

        /**
         * Each entry below only forwards to the private method of the given instance, reordering
         * the arguments. None adds logic, so a step behaves the same however it is reached.
         */
        @JvmStatic
        fun onSyncAllResponse(sync: RequestSync, listener: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) =
            sync.onSyncAllResponse(response, success, message, listener)

        /**
         * Timeout and error entries take the listener before the instance, while the response
         * entries take the instance first.
         */
        @JvmStatic
        fun onSyncAllTimeout(listener: OnFinishHasError, sync: RequestSync, message: String?) = sync.onSyncAllTimeout(message, listener)

        @JvmStatic
        fun onSyncAllError(listener: OnFinishHasError, sync: RequestSync, exception: Exception) = sync.onSyncAllError(exception, listener)

        @JvmStatic
        fun onSyncChangesResponse(sync: RequestSync, listener: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) =
            sync.onSyncChangesResponse(response, success, message, listener)

        @JvmStatic
        fun onSyncChangesTimeout(listener: OnFinishHasError, sync: RequestSync, message: String?) = sync.onSyncChangesTimeout(message, listener)

        @JvmStatic
        fun onSyncChangesError(listener: OnFinishHasError, sync: RequestSync, exception: Exception) = sync.onSyncChangesError(exception, listener)

        /**
         * These entries let code outside this class continue the full chain at any step, given the
         * sections still pending and the result of the step before.
         */
        @JvmStatic
        fun onSyncAllSubUsers(sync: RequestSync, movements: JSONArray, listener: OnFinishHasError, preferences: JSONObject, projects: JSONArray,
                              subUsers: JSONArray, categories: JSONArray, success: Boolean, error: Boolean, message: String?) =
            sync.syncAllSubUsers(movements, listener, preferences, projects, subUsers, categories, success, error, message)

        @JvmStatic
        fun onSyncAllPreferences(sync: RequestSync, preferences: JSONObject, listener: OnFinishHasError, categories: JSONArray, projects: JSONArray,
                                 movements: JSONArray, success: Boolean, error: Boolean, message: String?) =
            sync.syncAllPreferences(preferences, listener, categories, projects, movements, success, error, message)

        @JvmStatic
        fun onSyncAllCategories(sync: RequestSync, categories: JSONArray, listener: OnFinishHasError, projects: JSONArray, movements: JSONArray,
                                success: Boolean, error: Boolean, message: String?) =
            sync.syncAllCategories(categories, listener, projects, movements, success, error, message)

        @JvmStatic
        fun onSyncAllProjects(sync: RequestSync, projects: JSONArray, listener: OnFinishHasError, movements: JSONArray,
                              success: Boolean, error: Boolean, message: String?) =
            sync.syncAllProjects(projects, listener, movements, success, error, message)

        /**
         * Continues at the movement store. The final report then comes through onSyncAllComplete.
         */
        @JvmStatic
        fun onSyncAllMovements(sync: RequestSync, movements: JSONArray, listener: OnFinishHasError, success: Boolean, error: Boolean, message: String?) =
            sync.syncAllMovements(movements, listener, success, error, message)

        /**
         * Same for the changes chain. historyDelete must be passed along at every step so the
         * deletion pass can run at the end.
         */
        @JvmStatic
        fun onSubUsersSynced(sync: RequestSync, movements: JSONArray, listener: OnFinishHasError, preferences: JSONObject, projects: JSONArray,
                             categories: JSONArray, historyDelete: JSONArray, success: Boolean, error: Boolean, message: String?) =
            sync.subUsersSynced(movements, listener, preferences, projects, categories, historyDelete, success, error, message)

        @JvmStatic
        fun onPreferencesSynced(sync: RequestSync, categories: JSONArray, listener: OnFinishHasError, projects: JSONArray, movements: JSONArray,
                                historyDelete: JSONArray, success: Boolean, error: Boolean, message: String?) =
            sync.preferencesSynced(categories, listener, projects, movements, historyDelete, success, error, message)

        @JvmStatic
        fun onCategoriesSynced(sync: RequestSync, projects: JSONArray, listener: OnFinishHasError, movements: JSONArray, historyDelete: JSONArray,
                               success: Boolean, error: Boolean, message: String?) =
            sync.categoriesSynced(projects, listener, movements, historyDelete, success, error, message)

        @JvmStatic
        fun onProjectsSynced(sync: RequestSync, movements: JSONArray, listener: OnFinishHasError, historyDelete: JSONArray,
                             success: Boolean, error: Boolean, message: String?) =
            sync.projectsSynced(movements, listener, historyDelete, success, error, message)

        /**
         * On success this runs the deletion pass, and then the removal of local movements.
         */
        @JvmStatic
        fun onMovementsSynced(sync: RequestSync, historyDelete: JSONArray, listener: OnFinishHasError, success: Boolean, error: Boolean, message: String?) =
            sync.movementsSynced(historyDelete, listener, success, error, message)

        /**
         * Last entry. On success it ends in deleteLocalMovements with the given listener, and
         * otherwise it reports the given failure.
         */
        @JvmStatic
        fun onLocalMovementsDeleted(sync: RequestSync, listener: OnFinishHasError, success: Boolean, error: Boolean, message: String?) =
            sync.localMovementsDeleted(listener, success, error, message)
    }
}
