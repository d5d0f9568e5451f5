/*
 * Sends sub-user requests to a server through RequestManager and reports each outcome to an
 * OnFinishHasError listener as (success, hasError, message); the requests are create, edit,
 * disable, and password change with or without a session. Every public request first checks
 * connectivity, and when offline it fails at once without contacting the server. Each request has
 * three private handlers, for the response, an exception and a timeout. The insert, update and
 * session password-change handlers write the returned JSON into local storage before the listener
 * hears the result. The companion object exposes all these handlers as static entries that take
 * the instance as an argument.
 */
package mic.app.gastosdecompras.server.apiV2

import android.content.Context
import android.util.Log
import mic.app.gastosdecompras.R
import mic.app.gastosdecompras.database.entity.EntityPreference
import mic.app.gastosdecompras.database.entity.EntitySubUser
import mic.app.gastosdecompras.database.manager.PreferenceDatabase
import mic.app.gastosdecompras.database.manager.SubUserDatabase
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.server.Constants
import mic.app.gastosdecompras.server.RequestManager
import mic.app.gastosdecompras.utils.NetworkState
import mic.app.gastosdecompras.utils.Utilities
import org.json.JSONException
import org.json.JSONObject
import java.net.URLEncoder

class RequestSubUser(val context: Context) : Services() {

    private val TAG = "REQUEST_SUB_USER"
    /**
     * Shared helpers created once per instance; utilities supplies the logged-in session's pkUser,
     * pkSubUser, email and idLogin used in request parameters.
     */
    private val requestManager = RequestManager(context)
    private val utilities = Utilities(context)
    /**
     * Used only by changePasswordResponse; saveDataInsert and updateResponse create their own
     * SubUserDatabase instead.
     */
    private val manager = SubUserDatabase(context)
    private val network = NetworkState(context)


    /**
     * Builds a disable body from the session's pkSubUser, email and login id rather than from a
     * given sub-user; JSONException is declared because JSONObject.put can throw it.
     */
    @Throws(JSONException::class)
    private fun jsonParamsDisable(): JSONObject {
        val json = JSONObject()
        json.put("pk_sub_user", utilities.pkSubUser)
        json.put("email", utilities.email)
        json.put(Constants.USER_ID, utilities.idLogin())

        return json
    }

    /**
     * Nests both entities under the SUB_USER and PREFERENCE keys of one object so they travel in a
     * single create request; both use json(false), whereas requestUpdate sends json(true).
     */
    private fun paramsInsert(
        subUser: EntitySubUser,
        preference: EntityPreference
    ): JSONObject {
        val json = JSONObject()
        json.put(Constants.SUB_USER, subUser.json(false))
        json.put(Constants.PREFERENCE, preference.json(false))

        return json
    }

    // Stores the sub-user first, then its preferences once that succeeded
    private fun saveDataInsert(response: JSONObject, listener: OnFinishHasError) {
        // Both the sub-user and the preference are read from the same data object of the reply,
        // under the same keys paramsInsert used to send them.
        val data = getDataObject(response)
        val subUser = getJsonObject(data, Constants.SUB_USER)
        val preference = getJsonObject(data, Constants.PREFERENCE)
        val manager = SubUserDatabase(context)
        // The preference write is nested inside the sub-user callback, so it runs only after the
        // sub-user was stored; on failure the listener gets that step's own hasError and message
        // and preferences stay untouched.
        manager.subUserJson(subUser!!) { success, hasError, message ->
            if (success) {
                val preferenceDatabase = PreferenceDatabase(context)
                preferenceDatabase.preferenceJson(preference!!) { saved, error, text ->
                    forwardFinish(listener, saved, error, text)
                }
            } else {
                listener.finished(false, hasError, message)
            }
        }

    }

    /**
     * Authenticated password change: the identity goes in the query string and only the new
     * password goes in the JSON body sent by updateByUrl.
     */
    fun requestChangePassword(password: String, listener: OnFinishHasError) {
        Log.i(TAG, "requestChangePassword: ")

        // Offline short-circuit, repeated in every public request: the listener gets success
        // false, hasError true and the localized no-network text, and nothing is queued.
        if (!network.isOnline()) {
            return listener.finished(false, true, context.getString(R.string.message_not_network))
        }

        val params = "pk_user=${utilities.pkUser}&" +
                "${Constants.USER_ID}=${utilities.idLogin()}&" +
                "email=${URLEncoder.encode(utilities.email.toString(), "UTF-8")}"


        requestManager.updateByUrl(
            route = "sub-users/changePassword/?$params",
            onResponseListener = { response, success, message -> changePasswordResponse(listener, response, success, message) },
            onExceptionListener = { exception -> changePasswordError(listener, exception) },
            onTimeOutListener = { message -> changePasswordTimeout(listener, message) },
            data = JSONObject().put("password", password)
        )


    }

    /**
     * Password change without a session token, identified only by the supplied email; unlike
     * requestChangePassword, its reply is forwarded and not stored locally.
     */
    fun requestChangePasswordLogin(
        email: String,
        password: String,
        listener: OnFinishHasError
    ) {
        Log.i(TAG, "requestChangePasswordLogin: ")

        if (!network.isOnline()) {
            return listener.finished(false, true, context.getString(R.string.message_not_network))
        }

        val params = "email=${URLEncoder.encode(email, "UTF-8")}"

        requestManager.updateByUrlWithoutToken(
            route = "sub-users/changePassword/?$params",
            onResponseListener = { response, success, message -> passwordLoginResponse(listener, response, success, message) },
            onExceptionListener = { exception -> passwordLoginError(listener, exception) },
            onTimeOutListener = { message -> passwordLoginTimeout(listener, message) },
            data = JSONObject().put("password", password)
        )

    }

    /**
     * Disables the given sub-user by its pkSubUser, while the email and user id in the query come
     * from the current session.
     */
    fun requestDisable(
        subUser: EntitySubUser,
        listener: OnFinishHasError
    ) {
        Log.i(TAG, "requestDisable: ")

        if (!network.isOnline()) {
            return listener.finished(false, true, context.getString(R.string.message_not_network))
        }

        val url =
            "sub-users/disabled/?pk_sub_user=${subUser.pkSubUser}&" +
                    "email=${URLEncoder.encode(utilities.email.toString(), "UTF-8")}&" +
                    "${Constants.USER_ID}=${utilities.idLogin()}"
        // Positional arguments: deleteByUrl takes the timeout callback before the exception
        // callback, which is the reverse of the named-argument calls elsewhere.
        requestManager.deleteByUrl(
            url, { response, success, message -> disableResponse(listener, response, success, message) },
            { message -> disableTimeout(listener, message) },
            { exception -> disableError(listener, exception) }
        )
    }

    fun requestInsert(
        subUser: EntitySubUser,
        preference: EntityPreference,
        listener: OnFinishHasError
    ) {
        Log.i(TAG, "requestInsert: ")

        if (!network.isOnline()) {
            return listener.finished(false, true, context.getString(R.string.message_not_network))
        }

        val params = paramsInsert(subUser, preference)

        // The result reaches the listener only after insertResponse and, on success, both local
        // writes in saveDataInsert have finished.
        requestManager.insert(
            params, "utils-user/create/sub_user/",
            onResponseListener = { response, success, message -> insertResponse(listener, response, success, message) },
            onExceptionListener = { exception -> insertError(listener, exception) },
            onTimeOutListener = { message -> insertTimeout(listener, message) }
        )

    }

    fun requestUpdate(subUser: EntitySubUser, listener: OnFinishHasError) {
        Log.i(TAG, "requestUpdate: ")

        if (!network.isOnline()) {
            return listener.finished(false, true, context.getString(R.string.message_not_network))
        }

        // Sends the entity's json(true) form as the whole body, with no session parameters added.
        val params = subUser.json(true)

        requestManager.update(
            params, "sub-users/update",
            onResponseListener = { response, success, message -> updateResponse(listener, response, success, message) },
            onExceptionListener = { exception -> updateError(listener, exception) },
            onTimeOutListener = { message -> updateTimeout(listener, message) }
        )
    }



    /**
     * On success the entire response object is written to the local sub-user store, and the
     * listener is passed on directly, so its outcome is the store's; otherwise it fails with the
     * server's message.
     */
    private fun changePasswordResponse(listener: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) {
        Log.i(TAG, "message: $message")
        if (success) {
            manager.subUserJson(response!!, listener)
        } else {
            listener.finished(false, true, getMessage(response))
        }
    }

    private fun changePasswordError(listener: OnFinishHasError, exception: Exception) {
        listener.finished(false, true, "requestUpdate: exception ${exception.message}")
        Log.i(TAG, "requestUpdate: exception ${exception.message}")
    }

    private fun changePasswordTimeout(listener: OnFinishHasError, message: String?) {
        listener.finished(false, true, "onTime $message")
        Log.i(TAG, "requestUpdate: onTime")
    }

    /**
     * Only relays the result: hasError is always the opposite of success, and the message is read
     * from the response in both cases.
     */
    private fun passwordLoginResponse(listener: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) {
        Log.i(TAG, "requestChangePassword: $message")
        listener.finished(success, !success, getMessage(response))
    }

    private fun passwordLoginError(listener: OnFinishHasError, exception: Exception) {
        listener.finished(false, true, "requestUpdate: exception ${exception.message}")
        Log.i(TAG, "requestChangePassword: exception ${exception.message}")
    }

    private fun passwordLoginTimeout(listener: OnFinishHasError, message: String?) {
        listener.finished(false, true, "onTime $message")
        Log.i(TAG, "requestChangePassword: onTime")
    }

    /**
     * The dialog depends on the body's status field, while the listener's outcome comes from the
     * success flag, so these two are decided independently.
     */
    private fun disableResponse(listener: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) {
        Log.i(TAG, "message: $message")
        if (getStatus(response) != 1) {
            showDialogMessage(getMessage(response), context)
        }
        listener.finished(success, !success, getMessage(response))
    }

    /**
     * A timeout both shows a dialog and fails the listener with the timeout message.
     */
    private fun disableTimeout(listener: OnFinishHasError, message: String?) {
        showDialogMessage("requestUpdate: onTime $message", context)
        listener.finished(false, true, "onTime: $message")
        Log.i(TAG, "requestDisable: onTime")
    }

    private fun disableError(listener: OnFinishHasError, exception: Exception) {
        listener.finished(false, true, "requestDisable : exception ${exception.message}")
        Log.i(TAG, "requestDisable: exception ${exception.message}")
    }

    /**
     * Gated on the body's status being 1, not on the success flag; on 1, the listener is called
     * later from the storage callbacks in saveDataInsert rather than here.
     */
    private fun insertResponse(listener: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) {
        Log.i(TAG, "requestInsert: $response")
        if (getStatus(response) == 1) {
            saveDataInsert(response!!, listener)
        } else {
            listener.finished(false, true, getMessage(response))
        }
        Log.i(TAG, "requestInsert: $message")
    }

    private fun insertError(listener: OnFinishHasError, exception: Exception) {
        // The raw exception message is forwarded and may be null.
        listener.finished(false, true, exception.message)
        Log.i(TAG, "requestInsert: exception ${exception.message}")
    }

    private fun insertTimeout(listener: OnFinishHasError, message: String?) {
        // The timeout text passed in is not included; the listener always gets the same fixed
        // message.
        listener.finished(false, true, "requestInsert: onTime")
        Log.i(TAG, "requestInsert: onTime")
    }

    /**
     * Unlike changePasswordResponse, only the data object of the reply is stored, and the decision
     * rests on status 1 rather than success.
     */
    private fun updateResponse(listener: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) {
        Log.i(TAG, "RESPONSE: $response")
        if (getStatus(response) == 1) {
            val subUserDatabase = SubUserDatabase(context)
            subUserDatabase.subUserJson(getDataObject(response), listener)
        } else listener.finished(false, true, getMessage(response))
        Log.i(TAG, "requestUpdateSubUser: $message")
    }

    private fun updateError(listener: OnFinishHasError, exception: Exception) {
        listener.finished(false, true, exception.message)
        Log.i(TAG, "requestUpdateSubUser: exception ${exception.message}")
    }

    private fun updateTimeout(listener: OnFinishHasError, message: String?) {
        listener.finished(false, true, "requestUpdateSubUser: onTime")
        Log.i(TAG, "requestUpdateSubUser: onTime")
    }

    /** Entries for the listener classes of app.meldatro.callback. */
    companion object {
        /** The sub-user's preference is stored: its result is the insert's result. */
        @JvmStatic
        fun forwardFinish(listener: OnFinishHasError, success: Boolean, hasError: Boolean, message: String?) =
            listener.finished(success, hasError, message)

        /**
         * Each entry calls the matching private handler on the given instance. Response entries
         * take the instance first, while timeout and error entries take the listener first.
         */
        @JvmStatic
        fun handleDisableResponse(user: RequestSubUser, listener: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) = user.disableResponse(listener, response, success, message)

        @JvmStatic
        fun notifyDisableTimeout(listener: OnFinishHasError, user: RequestSubUser, message: String?) = user.disableTimeout(listener, message)

        @JvmStatic
        fun handleDisableError(listener: OnFinishHasError, user: RequestSubUser, exception: Exception) = user.disableError(listener, exception)

        @JvmStatic
        fun handleUpdateResponse(user: RequestSubUser, listener: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) = user.updateResponse(listener, response, success, message)

        @JvmStatic
        fun notifyUpdateTimeout(listener: OnFinishHasError, user: RequestSubUser, message: String?) = user.updateTimeout(listener, message)

        @JvmStatic
        fun handleUpdateError(listener: OnFinishHasError, user: RequestSubUser, exception: Exception) = user.updateError(listener, exception)

        @JvmStatic
        fun handleInsertResponse(user: RequestSubUser, listener: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) = user.insertResponse(listener, response, success, message)

        @JvmStatic
        fun notifyInsertTimeout(listener: OnFinishHasError, user: RequestSubUser, message: String?) = user.insertTimeout(listener, message)

        @JvmStatic
        fun handleInsertError(listener: OnFinishHasError, user: RequestSubUser, exception: Exception) = user.insertError(listener, exception)

        @JvmStatic
        fun handlePasswordLoginResponse(user: RequestSubUser, listener: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) = user.passwordLoginResponse(listener, response, success, message)

        @JvmStatic
        fun notifyPasswordLoginTimeout(listener: OnFinishHasError, user: RequestSubUser, message: String?) = user.passwordLoginTimeout(listener, message)

        @JvmStatic
        fun handlePasswordLoginError(listener: OnFinishHasError, user: RequestSubUser, exception: Exception) = user.passwordLoginError(listener, exception)

        @JvmStatic
        fun handleChangePasswordResponse(user: RequestSubUser, listener: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) = user.changePasswordResponse(listener, response, success, message)

        @JvmStatic
        fun notifyChangePasswordTimeout(listener: OnFinishHasError, user: RequestSubUser, message: String?) = user.changePasswordTimeout(listener, message)

        @JvmStatic
        fun handleChangePasswordError(listener: OnFinishHasError, user: RequestSubUser, exception: Exception) = user.changePasswordError(listener, exception)
    }
}
