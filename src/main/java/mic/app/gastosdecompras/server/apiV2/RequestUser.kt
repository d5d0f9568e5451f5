/*
 * Sends account requests to the server (sign-up, login, profile update, password change, recovery
 * e-mails, disabling, database reset and password checks) and stores what comes back in the local
 * database. Each public request method checks connectivity first and, when offline, calls the
 * listener at once with the not-network message. Otherwise it builds query text or a JSON body and
 * gives RequestManager three callbacks, for response, timeout and exception, each routed to a
 * private handler that calls the caller's listener. Successful sign-up and login responses run a
 * chain of asynchronous saves in which each step receives the previous step's outcome, stops at
 * the first failure and only the last step's result reaches the listener. Companion functions
 * expose the same steps and handlers as static calls.
 */
package mic.app.gastosdecompras.server.apiV2

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import mic.app.gastosdecompras.R
import mic.app.gastosdecompras.database.entity.EntityPreference
import mic.app.gastosdecompras.database.entity.EntitySubscription
import mic.app.gastosdecompras.database.entity.EntityUser
import mic.app.gastosdecompras.database.manager.PreferenceDatabase
import mic.app.gastosdecompras.database.manager.SubUserDatabase
import mic.app.gastosdecompras.database.manager.SubscriptionDatabase
import mic.app.gastosdecompras.database.manager.UserDatabase
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.server.Constants
import mic.app.gastosdecompras.server.RequestManager
import mic.app.gastosdecompras.utils.Functions
import mic.app.gastosdecompras.utils.NetworkState
import mic.app.gastosdecompras.utils.Utilities
import org.json.JSONException
import org.json.JSONObject
import java.net.URLEncoder

/**
 * One instance holds the request manager, user store, utilities and network checker that all its
 * requests share; results always reach callers through a listener's finished(success, hasError,
 * message), plus an owner flag for the send-code listener.
 */
class RequestUser(val context: Context) : Services() {

    /**
     * The static functions add no logic: each passes its arguments unchanged to an instance method
     * or straight to the listener, so behaviour changes belong in the instance methods.
     */
    companion object {
        /** The last table of a save is stored: its result is the request's result. */
        @JvmStatic
        fun insertUserFinish(listener: OnFinishHasError, success: Boolean, hasError: Boolean, message: String?) =
            listener.finished(success, hasError, message)

        /**
         * The update's single user save is the whole request, so its outcome is passed through
         * unchanged.
         */
        @JvmStatic
        fun updateUserFinish(listener: OnFinishHasError, success: Boolean, hasError: Boolean, message: String?) =
            listener.finished(success, hasError, message)

        /**
         * Last step of the owner login chain: the preference save's outcome becomes the login
         * result.
         */
        @JvmStatic
        fun saveDataLoginPreferenceFinish(listener: OnFinishHasError, success: Boolean, hasError: Boolean, message: String?) =
            listener.finished(success, hasError, message)

        /**
         * Last step of the sub-user login chain, after user, subscription and sub-user were
         * stored.
         */
        @JvmStatic
        fun saveDataLoginSubUserPreferenceFinish(listener: OnFinishHasError, success: Boolean, hasError: Boolean, message: String?) =
            listener.finished(success, hasError, message)

        /**
         * The save-step forwarders take the instance first and then its arguments in the same
         * order as the instance method.
         */
        @JvmStatic
        fun saveDataInsertPreference(user: RequestUser, data: JSONObject, listener: OnFinishHasError, success: Boolean, hasError: Boolean, message: String?) =
            user.saveDataInsertPreference(data, listener, success, hasError, message)

        @JvmStatic
        fun saveDataLoginSubscription(user: RequestUser, data: JSONObject, offlineDays: Int, listener: OnFinishHasError, success: Boolean, hasError: Boolean, message: String?) =
            user.saveDataLoginSubscription(data, offlineDays, listener, success, hasError, message)

        @JvmStatic
        fun saveDataLoginSubUserSubscription(user: RequestUser, data: JSONObject, offlineDays: Int, listener: OnFinishHasError, success: Boolean, hasError: Boolean, message: String?) =
            user.saveDataLoginSubUserSubscription(data, offlineDays, listener, success, hasError, message)

        @JvmStatic
        fun saveDataLoginPreference(user: RequestUser, data: JSONObject, listener: OnFinishHasError, success: Boolean, hasError: Boolean, message: String?) =
            user.saveDataLoginPreference(data, listener, success, hasError, message)

        @JvmStatic
        fun saveDataLoginSubUser(user: RequestUser, data: JSONObject, listener: OnFinishHasError, success: Boolean, hasError: Boolean, message: String?) =
            user.saveDataLoginSubUser(data, listener, success, hasError, message)

        @JvmStatic
        fun saveDataLoginSubUserPreference(user: RequestUser, data: JSONObject, listener: OnFinishHasError, success: Boolean, hasError: Boolean, message: String?) =
            user.saveDataLoginSubUserPreference(data, listener, success, hasError, message)

        /**
         * The response, OnTime and Exception forwarders take the listener before the instance, the
         * reverse of the save-step forwarders; OnTime forwards to the matching Timeout handler.
         */
        @JvmStatic
        fun sendCodeResponse(user: RequestUser, listener: OnFinishHasErrorSendEmailPassword, response: JSONObject?, success: Boolean, message: String?) = user.sendCodeResponse(listener, response, success, message)

        @JvmStatic
        fun sendCodeOnTime(listener: OnFinishHasErrorSendEmailPassword, user: RequestUser, message: String?) = user.sendCodeTimeout(listener, message)

        @JvmStatic
        fun sendCodeException(listener: OnFinishHasErrorSendEmailPassword, user: RequestUser, exception: Exception) = user.sendCodeError(listener, exception)

        @JvmStatic
        fun changePasswordResponse(listener: OnFinishHasError, user: RequestUser, response: JSONObject?, success: Boolean, message: String?) = user.changePasswordResponse(listener, response, success, message)

        @JvmStatic
        fun changePasswordOnTime(listener: OnFinishHasError, user: RequestUser, message: String?) = user.changePasswordTimeout(listener, message)

        @JvmStatic
        fun changePasswordException(listener: OnFinishHasError, user: RequestUser, exception: Exception) = user.changePasswordError(listener, exception)

        @JvmStatic
        fun changePasswordLoginResponse(listener: OnFinishHasError, user: RequestUser, response: JSONObject?, success: Boolean, message: String?) = user.changePasswordLoginResponse(listener, response, success, message)

        @JvmStatic
        fun changePasswordLoginOnTime(listener: OnFinishHasError, user: RequestUser, message: String?) = user.changePasswordLoginTimeout(listener, message)

        @JvmStatic
        fun changePasswordLoginException(listener: OnFinishHasError, user: RequestUser, exception: Exception) = user.changePasswordLoginError(listener, exception)

        @JvmStatic
        fun disableResponse(listener: OnFinishHasError, user: RequestUser, response: JSONObject?, success: Boolean, message: String?) = user.disableResponse(listener, response, success, message)

        @JvmStatic
        fun disableOnTime(listener: OnFinishHasError, user: RequestUser, message: String?) = user.disableTimeout(listener, message)

        @JvmStatic
        fun disableException(listener: OnFinishHasError, user: RequestUser, exception: Exception) = user.disableError(listener, exception)

        @JvmStatic
        fun insertResponse(listener: OnFinishHasError, user: RequestUser, response: JSONObject?, success: Boolean, message: String?) = user.insertResponse(listener, response, success, message)

        @JvmStatic
        fun insertOnTime(listener: OnFinishHasError, user: RequestUser, message: String?) = user.insertTimeout(listener, message)

        @JvmStatic
        fun insertException(listener: OnFinishHasError, user: RequestUser, exception: Exception) = user.insertError(listener, exception)

        @JvmStatic
        fun loginResponse(listener: OnFinishHasError, user: RequestUser, response: JSONObject?, success: Boolean, message: String?) = user.loginResponse(listener, response, success, message)

        @JvmStatic
        fun loginOnTime(listener: OnFinishHasError, user: RequestUser, message: String?) = user.loginTimeout(listener, message)

        @JvmStatic
        fun loginException(listener: OnFinishHasError, user: RequestUser, exception: Exception) = user.loginError(listener, exception)

        @JvmStatic
        fun resetDatabaseResponse(listener: OnFinishHasError, user: RequestUser, response: JSONObject?, success: Boolean, message: String?) = user.resetDatabaseResponse(listener, response, success, message)

        @JvmStatic
        fun resetDatabaseOnTime(listener: OnFinishHasError, user: RequestUser, message: String?) = user.resetDatabaseTimeout(listener, message)

        @JvmStatic
        fun resetDatabaseException(listener: OnFinishHasError, user: RequestUser, exception: Exception) = user.resetDatabaseError(listener, exception)

        @JvmStatic
        fun sendPasswordResponse(listener: OnFinishHasError, user: RequestUser, response: JSONObject?, success: Boolean, message: String?) = user.sendPasswordResponse(listener, response, success, message)

        @JvmStatic
        fun sendPasswordOnTime(listener: OnFinishHasError, user: RequestUser, message: String?) = user.sendPasswordTimeout(listener, message)

        @JvmStatic
        fun sendPasswordException(listener: OnFinishHasError, user: RequestUser, exception: Exception) = user.sendPasswordError(listener, exception)

        @JvmStatic
        fun updateResponse(listener: OnFinishHasError, user: RequestUser, response: JSONObject?, success: Boolean, message: String?) = user.updateResponse(listener, response, success, message)

        @JvmStatic
        fun updateOnTime(listener: OnFinishHasError, user: RequestUser, message: String?) = user.updateTimeout(listener, message)

        @JvmStatic
        fun updateException(listener: OnFinishHasError, user: RequestUser, exception: Exception) = user.updateError(listener, exception)

        @JvmStatic
        fun verifyPasswordResponse(listener: OnFinishHasError, user: RequestUser, response: JSONObject?, success: Boolean, message: String?) = user.verifyPasswordResponse(listener, response, success, message)

        @JvmStatic
        fun verifyPasswordOnTime(listener: OnFinishHasError, user: RequestUser, message: String?) = user.verifyPasswordTimeout(listener, message)

        @JvmStatic
        fun verifyPasswordException(listener: OnFinishHasError, user: RequestUser, exception: Exception) = user.verifyPasswordError(listener, exception)

        /**
         * Tag used by every Log.i call in this class.
         */
        private val TAG = "REQUEST_USER"
    }

    /**
     * Shared by every request method; each call gets its own callback lambdas, so several requests
     * can be in flight on one instance.
     */
    private val requestManager: RequestManager = RequestManager(context)
    /**
     * Used by the change-password handlers to store the returned user; the save chains create
     * their own UserDatabase instances instead.
     */
    private val manager: UserDatabase = UserDatabase(context)
    /**
     * Source of the logged-in primary keys, login id and e-mail placed in query strings.
     */
    private val utilities: Utilities = Utilities(context)
    /**
     * Checked at the start of every public request so that no request is sent while offline.
     */
    private val network: NetworkState = NetworkState(context)

    /**
     * Params of the recovery e-mail, carrying either a code or a password
     */
    private fun getParamsCode(email: String, data: String, isPassword: Boolean): JSONObject {
        val json = JSONObject()
        json.put("email", email)

        json.put("subject", context.getString(R.string.app_name) + ": " + context.getString(R.string.password_recover))
        json.put("icon_name", "shopping_expenses")
        json.put("app_name", context.getString(R.string.app_name))
        json.put("title", context.getString(R.string.password_recover))
        // With isPassword the password itself goes both into the visible message text and under
        // "password"; otherwise a fixed body text is sent and the code goes under "code".
        if (isPassword) {
            json.put("message", context.getString(R.string.title_password) + ": " +data)
            json.put("password", data)
        } else {
            json.put("message", context.getString(R.string.message_email_body))
            json.put("code", data)
        }
        // JSONObject.put replaces the earlier subject, so the request carries only the recovery
        // title, without the app name prefix built above.
        json.put("subject", context.getString(R.string.password_recover))
        return json
    }

    /**
     * The three entity objects go under user, preference and subscription; requestInsert wraps
     * this object once more under Constants.DATA.
     */
    private fun paramsInsert(user: EntityUser, preference: EntityPreference, subscription: EntitySubscription): JSONObject {
        val json = JSONObject()
        json.put("user", user.json(false, true))
        json.put("preference", preference.json(false))
        json.put("subscription", subscription.json(false))
        return json
    }

    /**
     * Service type 1 sends only the e-mail and any other value sends e-mail and password; the type
     * itself always goes under Constants.SERVICE_REQUEST.
     */
    private fun paramsLogin(email: String?, password: String?, serviceType: Int): JSONObject {
        val json = JSONObject()
        try {
            if (serviceType == 1) {
                json.put("email", email)
            } else {
                json.put("email", email)
                json.put("password", password)
            }
            json.put(Constants.SERVICE_REQUEST, serviceType)
        } catch (e: JSONException) {
            captureException(TAG, e, "getParams()")
        }
        return json
    }

    /**
     * Runs only after insertResponse saw status 1; it reads user, subscription and
     * subscription_finish from the response's data object.
     */
    private fun saveDataInsert(response: JSONObject, onFinishHasError: OnFinishHasError) {
        val data: JSONObject = getDataObject(response)

        /**
         * SAVE DATABASE
         */
        val user = getJsonObject(data, Constants.USER)
        val offlineDays = getInt(data, "subscription_finish")
        val subscription = getJsonObject(data, Constants.SUBSCRIPTION)
        val manager = UserDatabase(context)
        // The !! on user here and on subscription below makes a missing object throw before
        // anything reaches the database.
        manager.userJson(user!!) { success, hasError, message ->
            if (success) {
                val subscriptionDatabase = SubscriptionDatabase(context)
                subscriptionDatabase.subscriptionJson(subscription!!, offlineDays) { saved, savedHasError, savedMessage ->
                    saveDataInsertPreference(data, onFinishHasError, saved, savedHasError, savedMessage)
                }
            } else {
                // A failed user save ends the chain: the listener gets false with the store's own
                // hasError and message, and no subscription or preference is written.
                onFinishHasError.finished(false, hasError, message)
            }
        }
    }

    /**
     * Receives the subscription save's outcome; for example, if the subscription save reports
     * false with message "m", the listener gets (false, savedHasError, "m") and the preference is
     * never written.
     */
    private fun saveDataInsertPreference(data: JSONObject, onFinishHasError: OnFinishHasError, saved: Boolean, savedHasError: Boolean, savedMessage: String?) {
        if (saved) {
            val preferenceDatabase = PreferenceDatabase(context)
            preferenceDatabase.preferenceJson(getJsonObject(data, Constants.PREFERENCE)) { done, doneHasError, doneMessage ->
                insertUserFinish(onFinishHasError, done, doneHasError, doneMessage)
            }
        } else {
            onFinishHasError.finished(false, savedHasError, savedMessage)
        }
    }

    /**
     * Runs only for an accepted login; the owner field picks which save chain stores the returned
     * account.
     */
    private fun saveDataLogin(response: JSONObject, onFinishHasError: OnFinishHasError) {
        Log.i(TAG, "saveDataLogin: ")
        val data = getDataObject(response)

        /**
         * SAVE DATABASE
         */
        val token = getString(data, "token")
        // owner 1 stores user, subscription and preference; any other value stores user,
        // subscription, sub-user and preference.
        val isUser = getInt(data, "owner") == 1
        Log.i(TAG, "isUser: $isUser ${getInt(data, "owner")}")
        // Unlike saveDataInsert, the offline days are read from the top-level response rather than
        // from its data object.
        val offlineDays = getInt(response, "subscription_finish")
        val preferences = Functions(context).sharedPreferences
        val editor: SharedPreferences.Editor = preferences.edit()
        // The token is written before any table save, so it stays stored even when a later save
        // fails; apply() writes it in the background.
        editor.putString(Constants.KEY_TOKEN, token).apply()
        // Both branches store the same user object first; they differ only in which subscription
        // step continues the chain.
        if (isUser) {
            val manager = UserDatabase(context)
            val user: JSONObject = getJsonObject(data, Constants.USER)
            manager.userJson(user) { success, hasError, message ->
                saveDataLoginSubscription(data, offlineDays, onFinishHasError, success, hasError, message)
            }
        } else {
            val manager = UserDatabase(context)
            val user: JSONObject = getJsonObject(data, Constants.USER)
            manager.userJson(user) { success, hasError, message ->
                saveDataLoginSubUserSubscription(data, offlineDays, onFinishHasError, success, hasError, message)
            }
        }
    }

    /** The owner's user is stored: its subscription, then its preference. */
    private fun saveDataLoginSubscription(data: JSONObject, offlineDays: Int, onFinishHasError: OnFinishHasError, success: Boolean, hasError: Boolean, message: String?) {
        if (success) {
            val subscriptionDatabase = SubscriptionDatabase(context)
            val subscription: JSONObject = getJsonObject(data, Constants.SUBSCRIPTION)
            // The offline day count from the login response is stored with the subscription.
            subscriptionDatabase.subscriptionJson(subscription, offlineDays) { saved, savedHasError, savedMessage ->
                saveDataLoginPreference(data, onFinishHasError, saved, savedHasError, savedMessage)
            }
        } else {
            onFinishHasError.finished(false, hasError, message)
        }
    }

    /**
     * Receives the subscription save's outcome; a failure is reported as is and skips the
     * preference.
     */
    private fun saveDataLoginPreference(data: JSONObject, onFinishHasError: OnFinishHasError, saved: Boolean, savedHasError: Boolean, savedMessage: String?) {
        if (saved) {
            val preferenceDatabase = PreferenceDatabase(context)
            val preference: JSONObject = getJsonObject(data, Constants.PREFERENCE)
            preferenceDatabase.preferenceJson(preference) { done, doneHasError, doneMessage ->
                saveDataLoginPreferenceFinish(onFinishHasError, done, doneHasError, doneMessage)
            }
        } else {
            onFinishHasError.finished(false, savedHasError, savedMessage)
        }
    }

    /** The sub-user's owner is stored: the subscription, the sub-user, then the sub-user's preference. */
    private fun saveDataLoginSubUserSubscription(data: JSONObject, offlineDays: Int, onFinishHasError: OnFinishHasError, success: Boolean, hasError: Boolean, message: String?) {
        // Same subscription step as the owner chain, but it continues to the sub-user save instead
        // of the preference.
        if (success) {
            val subscriptionDatabase = SubscriptionDatabase(context)
            val subscription: JSONObject = getJsonObject(data, Constants.SUBSCRIPTION)
            subscriptionDatabase.subscriptionJson(subscription, offlineDays) { saved, savedHasError, savedMessage ->
                saveDataLoginSubUser(data, onFinishHasError, saved, savedHasError, savedMessage)
            }
        } else {
            onFinishHasError.finished(false, hasError, message)
        }
    }

    /**
     * Only the sub-user chain stores the object under Constants.SUB_USER; a failed subscription
     * save skips it and everything after it.
     */
    private fun saveDataLoginSubUser(data: JSONObject, onFinishHasError: OnFinishHasError, saved: Boolean, savedHasError: Boolean, savedMessage: String?) {
        if (saved) {
            val subUserDatabase = SubUserDatabase(context)
            val subUser: JSONObject = getJsonObject(data, Constants.SUB_USER)
            subUserDatabase.subUserJson(subUser) { subSaved, subHasError, subMessage ->
                saveDataLoginSubUserPreference(data, onFinishHasError, subSaved, subHasError, subMessage)
            }
        } else {
            onFinishHasError.finished(false, savedHasError, savedMessage)
        }
    }

    /**
     * Uses the same PREFERENCE entry of the data object as the owner chain, after the sub-user was
     * stored.
     */
    private fun saveDataLoginSubUserPreference(data: JSONObject, onFinishHasError: OnFinishHasError, subSaved: Boolean, subHasError: Boolean, subMessage: String?) {
        if (subSaved) {
            val preferenceDatabase = PreferenceDatabase(context)
            val preference: JSONObject = getJsonObject(data, Constants.PREFERENCE)
            preferenceDatabase.preferenceJson(preference) { done, doneHasError, doneMessage ->
                saveDataLoginSubUserPreferenceFinish(onFinishHasError, done, doneHasError, doneMessage)
            }
        } else {
            onFinishHasError.finished(false, subHasError, subMessage)
        }
    }

    /**
     * Unlike the other chains, the whole data object is handed to userJson as the user, in a
     * single step.
     */
    private fun saveDataUpdate(response: JSONObject, onFinishHasError: OnFinishHasError) {
        val data: JSONObject = getDataObject(response)

        /**
         * SAVE DATABASE USER
         */
        val manager = UserDatabase(context)
        manager.userJson(data) { success, hasError, message ->
            updateUserFinish(onFinishHasError, success, hasError, message)
        }
    }

    fun requestChangePassword(password: String, listener: OnFinishHasError) {
        if (!network.isOnline()) {
            return listener.finished(false, true, context.getString(R.string.message_not_network))
        }
        // The logged-in primary key is sent twice, as pk_user and under the Constants.USER_ID
        // name; the e-mail is URL-encoded with UTF-8 so characters such as + or @ survive the
        // query string.
        val params = "pk_user=" + utilities.getPkUser() + "&" +
                "${Constants.USER_ID}=${utilities.getPkUser()}&" +
                "email=" + URLEncoder.encode(utilities.getEmail().toString(), "UTF-8")
        // The new password travels in the JSON body, not in the query string.
        requestManager.updateByUrl("users/changePassword/?$params",
            onTimeOutListener = { changePasswordTimeout(listener, it) },
            onResponseListener = { response, success, message -> changePasswordResponse(listener, response, success, message) },
            onExceptionListener = { exception -> changePasswordError(listener, exception) },
            data = JSONObject().put("password", password))
    }

    /**
     * Identifies the account by the given e-mail alone, not by stored login data; a success stores
     * the returned user locally.
     */
    fun requestChangePasswordLogin(email: String, password: String, listener: OnFinishHasError) {
        Log.i(TAG, "requestChangePasswordLogin: ")
        if (!network.isOnline()) {
            return listener.finished(false, true, context.getString(R.string.message_not_network))
        }
        val params = "email=" + URLEncoder.encode(email, "UTF-8")
        requestManager.updateByUrl("users/changePasswordLogin/?$params",
            onResponseListener = { response, success, message -> changePasswordLoginResponse(listener, response, success, message) },
            onTimeOutListener = { changePasswordLoginTimeout(listener, it) },
            onExceptionListener = { exception -> changePasswordLoginError(listener, exception) },
            data = JSONObject().put("password", password))
    }

    fun requestDisable(listener: OnFinishHasError) {
        if (!network.isOnline()) {
            return listener.finished(false, true, context.getString(R.string.message_not_network))
        }
        // Unlike requestChangePassword, the Constants.USER_ID value here is idLogin(), not the
        // primary key.
        val params: String = "pk_user=" + utilities.getPkUser() + "&" + //pk_user
                "email=" + URLEncoder.encode(utilities.getEmail().toString(), "UTF-8") + "&" +
                Constants.USER_ID + "=" + utilities.idLogin()
        // Sent as a delete request; the response handler changes nothing locally and only reports
        // the server's answer.
        requestManager.deleteByUrl("users/disable/?$params",
            onResponseListener = { response, success, message -> disableResponse(listener, response, success, message) },
            onTimeOutListener = { disableTimeout(listener, it) },
            onExceptionListener = { exception -> disableError(listener, exception) })
    }

    fun requestInsert(user: EntityUser, preference: EntityPreference, subscription: EntitySubscription, listener: OnFinishHasError) {
        Log.i(TAG, "requestInsert: ")
        if (!network.isOnline()) {
            return listener.finished(false, true, context.getString(R.string.message_not_network))
        }

        // The body ends up as {DATA: {user, preference, subscription}}.
        val params = JSONObject()
        val data = paramsInsert(user, preference, subscription)
        params.put(Constants.DATA, data)
        // A response with status 1 starts the save chain through saveDataInsert; any other status
        // reports the server message.
        requestManager.insert(params, "utils-user/create",
            onResponseListener = { response, success, message -> insertResponse(listener, response, success, message) },
            onTimeOutListener = { insertTimeout(listener, it) },
            onExceptionListener = { exception -> insertError(listener, exception) })
    }

    fun requestLogin(email: String, password: String, service: Int, listener: OnFinishHasError) {
        Log.i(TAG, "requestLogin: ")
        if (!network.isOnline()) {
            return listener.finished(false, true, context.getString(R.string.message_not_network))
        }
        // The service type decides whether the password is included in the login body.
        val params = paramsLogin(email, password, service)
        requestManager.login(params,
            onResponseListener = { response, success, message -> loginResponse(listener, response, success, message) },
            onTimeOutListener = { loginTimeout(listener, it) },
            onExceptionListener = { exception -> loginError(listener, exception) })
    }

    fun requestResetDatabase(listener: OnFinishHasError) {
        if (!network.isOnline()) {
            return listener.finished(false, true, context.getString(R.string.message_not_network))
        }

        // Adds the subscription key from getFkSubscription() to the keys sent by requestDisable.
        val params = "pk_user=" + utilities.getPkUser() + "&" +  //pk_user
                "pk_subscription=" + utilities.getFkSubscription() + "&" +
                "email=" + URLEncoder.encode(utilities.getEmail().toString(), "UTF-8") + "&" +
                Constants.USER_ID + "=" + utilities.idLogin()
        // A successful reset is reported with an empty message; nothing local is changed here.
        requestManager.deleteByUrl("utils-user/resetDb/?$params",
            onResponseListener = { response, success, message -> resetDatabaseResponse(listener, response, success, message) },
            onTimeOutListener = { resetDatabaseTimeout(listener, it) },
            onExceptionListener = { exception -> resetDatabaseError(listener, exception) })
    }

    fun requestSendCode(email: String, code: String, isPassword: Boolean, listener: OnFinishHasErrorSendEmailPassword) {
        if (!network.isOnline()) {
            // The send-code listener takes a fourth argument, the owner flag, which is false on
            // every failure path.
            return listener.finished(false, true, context.getString(R.string.message_not_network), false)
        }
        val params = getParamsCode(email, code, isPassword)
        requestManager.recoverPassword(params,
            onResponseListener = { response, success, message -> sendCodeResponse(listener, response, success, message) },
            onTimeOutListener = { sendCodeTimeout(listener, it) },
            onExceptionListener = { exception -> sendCodeError(listener, exception) })
    }

    fun requestSendPassword(email: String, password: String, listener: OnFinishHasError) {
        Log.i(TAG, "requestSendPassword: ")
        if (!network.isOnline()) {
            return listener.finished(false, true, context.getString(R.string.message_not_network))
        }
        // Always built as a password e-mail, so the password appears in both the message text and
        // the password field.
        val data = getParamsCode(email, password, true)
        requestManager.recoverPassword(data,
            onResponseListener = { response, success, message -> sendPasswordResponse(listener, response, success, message) },
            onTimeOutListener = { sendPasswordTimeout(listener, it) },
            onExceptionListener = { exception -> sendPasswordError(listener, exception) })
    }

    fun requestUpdate(user: EntityUser, listener: OnFinishHasError) {
        Log.i(TAG, "requestUpdate: ")
        if (!network.isOnline()) {
            return listener.finished(false, true, context.getString(R.string.message_not_network))
        }
        // The user's own json() output is the whole body; a response with status 1 is saved
        // through saveDataUpdate.
        val params = user.json(true, false)
        requestManager.update(params, "users/update",
            onResponseListener = { response, success, message -> updateResponse(listener, response, success, message) },
            onTimeOutListener = { updateTimeout(listener, it) },
            onExceptionListener = { exception -> updateError(listener, exception) })
    }

    fun verifyPassword(password: String, listener: OnFinishHasError) {
        if (!network.isOnline()) {
            return listener.finished(false, true, context.getString(R.string.message_not_network))
        }
        // Owners are identified by pk_user and sub-users by pk_sub_user; for example an owner with
        // key 5 starts the query with "pk_user=5".
        var params = if (utilities.isOwner()) {
            "pk_user=" + utilities.getPkUser()
        } else {
            "pk_sub_user=" + utilities.getPkSubUser()
        }
        // Unlike the change-password requests, the password here is URL-encoded into the query
        // string of a get request.
        params += "&${Constants.USER_ID}=${utilities.idLogin()}&" +
                "email=" + URLEncoder.encode(utilities.getEmail().toString(), "UTF-8") + "&" +
                "password=" + URLEncoder.encode(password, "UTF-8")
        requestManager.get("utils-user/verifyPassword/?$params",
            onResponseListener = { response, success, message -> verifyPasswordResponse(listener, response, success, message) },
            onTimeOutListener = { verifyPasswordTimeout(listener, it) },
            onExceptionListener = { exception -> verifyPasswordError(listener, exception) })
    }

    /**
     * Every timeout handler reports success false and hasError true with the timeout text behind a
     * fixed prefix, then logs.
     */
    private fun changePasswordTimeout(listener: OnFinishHasError, message: String?) {
        listener.finished(false, true, "onTime $message")
        Log.i(TAG, "requestUpdate: onTime")
    }

    /**
     * On success the whole response, not its data object, is stored through the shared user store
     * with the caller's listener, so the listener hears the local save's result; response!! throws
     * if success comes with no response.
     */
    private fun changePasswordResponse(listener: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) {
        Log.i(TAG, "requestChangePassword: $message")
        if (success) {
            manager.userJson(response!!, listener)
        } else {
            listener.finished(false, true, getMessage(response))
        }
    }

    /**
     * Exception handlers also report false/true and use the exception's message inside a fixed
     * text.
     */
    private fun changePasswordError(listener: OnFinishHasError, exception: Exception) {
        listener.finished(false, true, "requestUpdate: exception ${exception.message}")
        Log.i(TAG, "requestUpdate: exception ${exception.message}")
    }

    /**
     * Same handling as changePasswordResponse: a success is finished by the local user save, a
     * failure passes on the server's message.
     */
    private fun changePasswordLoginResponse(listener: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) {
        Log.i(TAG, "message: $message")
        if (success) {
            manager.userJson(response!!, listener)
        } else {
            listener.finished(false, true, getMessage(response))
        }
    }

    private fun changePasswordLoginTimeout(listener: OnFinishHasError, message: String?) {
        listener.finished(false, true, "onTime $message")
        Log.i(TAG, "changePasswordLogin: onTime")
    }

    private fun changePasswordLoginError(listener: OnFinishHasError, exception: Exception) {
        listener.finished(false, true, "changePasswordLogin: exception ${exception.message}")
        Log.i(TAG, "changePasswordLogin: exception ${exception.message}")
    }

    /**
     * hasError is always the opposite of success, and the server's message is passed on in both
     * cases.
     */
    private fun disableResponse(listener: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) {
        Log.i(TAG, "requestDisable: $message")
        listener.finished(success, !success, getMessage(response))
    }

    private fun disableTimeout(listener: OnFinishHasError, message: String?) {
        listener.finished(false, true, "onTime: $message")
        Log.i(TAG, "requestDisable: onTime")
    }

    private fun disableError(listener: OnFinishHasError, exception: Exception) {
        listener.finished(false, true, "requestDisable : exception ${exception.message}")
        Log.i(TAG, "requestDisable: exception ${exception.message}")
    }

    /**
     * The decision rests on the response's status field, not on the success flag, which is only
     * logged.
     */
    private fun insertResponse(listener: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) {
        Log.i(TAG, "RESPONSE: " + message + " " + success)
        if (getStatus(response) == 1) {
            saveDataInsert(response!!, listener)
        } else {
            listener.finished(false, true, getMessage(response))
        }
    }

    private fun insertTimeout(listener: OnFinishHasError, message: String?) {
        listener.finished(false, true, "requestUpdate: onTime $message onTime() ")
        Log.i(TAG, "requestLogin: onTime")
    }

    private fun insertError(listener: OnFinishHasError, exception: Exception) {
        listener.finished(false, true, "requestUpdate: onTime $exception ${exception.message} ")
        Log.i(TAG, "requestLogin: exception ${exception.message}")
    }

    /**
     * Accepts status 1 only when at least one of user and sub-user has a primary key and neither
     * present one is marked deleted.
     */
    private fun loginResponse(listener: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) {
        if (getStatus(response) == 1) {
            val data = getDataObject(response)
            val user = getJsonObject(data, Constants.USER)
            val subUser = getJsonObject(data, Constants.SUB_USER)
            // For example pk_user 3 with deleted 0 and a null pk_sub_user is saved, while a null
            // pk_user with pk_sub_user 7 and deleted 1 is rejected with the server's message.
            if ((!user.isNull("pk_user") && getInt(user, "deleted") == 1) ||
                (!subUser.isNull("pk_sub_user") && getInt(subUser, "deleted") == 1)) {
                listener.finished(false, true, getMessage(response))
            } else if (user.isNull("pk_user") && subUser.isNull("pk_sub_user")) {
                listener.finished(false, true, getMessage(response))
            } else {
                // The owner field, not which key is present, later decides between the owner and
                // sub-user save chains.
                saveDataLogin(response!!, listener)
            }
        } else {
            listener.finished(false, true, getMessage(response))
        }
        // Logged after the listener was called, for every branch.
        Log.i(TAG, "requestLogin -> MESSAGE: " + getMessage(response))
    }

    private fun loginTimeout(listener: OnFinishHasError, message: String?) {
        listener.finished(false, true, "requestUpdate: onTime ${message}onTime")
        Log.i(TAG, "requestLogin: onTime")
    }

    private fun loginError(listener: OnFinishHasError, exception: Exception) {
        // The exception's own message is passed with no prefix and may be null.
        listener.finished(false, true, exception.message )
        Log.i(TAG, "requestLogin: exception ${exception.message}")
    }

    private fun resetDatabaseResponse(listener: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) {
        Log.i(TAG, "requestResetDatabase: ${response} $message")
        // Decided by the success flag alone; a success carries an empty message.
        if (success) {
            listener.finished(true, false, "")
        } else {
            listener.finished(false, true, getMessage(response))
        }
    }

    private fun resetDatabaseTimeout(listener: OnFinishHasError, message: String?) {
        listener.finished(false, true, "onTime: $message")
        Log.i(TAG, "requestResetDatabase: onTime")
    }

    private fun resetDatabaseError(listener: OnFinishHasError, exception: Exception) {
        listener.finished(false, true, "requestDisable : exception ${exception.message}")
        Log.i(TAG, "requestResetDatabase: exception ${exception.message}")
    }

    private fun sendCodeResponse(listener: OnFinishHasErrorSendEmailPassword, response: JSONObject?, success: Boolean, message: String?) {
        var owner = false
        // The owner flag is read from the data object only on success; isOwner 1 means true and
        // any other value, or a failure, leaves it false.
        if (success) {
            val mData = getDataObject(response)
            owner = getInt(mData, "isOwner") == 1
        }
        listener.finished(success, !success, getMessage(response), owner)
        Log.i(TAG, "requestSendCode: $message")
    }

    private fun sendCodeTimeout(listener: OnFinishHasErrorSendEmailPassword, message: String?) {
        listener.finished(false, true, "onTime: $message", false)
        Log.i(TAG, "requestSendCode: onTime")
    }

    private fun sendCodeError(listener: OnFinishHasErrorSendEmailPassword, exception: Exception) {
        listener.finished(false, true, "requestDisable : exception ${exception.message}" , false)
        Log.i(TAG, "requestSendCode: exception ${exception.message}")
    }

    /**
     * Like disableResponse: hasError is the opposite of success and the server's message is always
     * forwarded.
     */
    private fun sendPasswordResponse(listener: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) {
        listener.finished(success, !success, getMessage(response))
        Log.i(TAG, "requestSendCode: $message")
    }

    private fun sendPasswordTimeout(listener: OnFinishHasError, message: String?) {
        listener.finished(false, true, "onTime: $message")
        Log.i(TAG, "requestSendCode: onTime")
    }

    private fun sendPasswordError(listener: OnFinishHasError, exception: Exception) {
        listener.finished(false, true, "requestDisable : exception ${exception.message}")
        Log.i(TAG, "requestSendCode: exception ${exception.message}")
    }

    private fun updateResponse(listener: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) {
        Log.i(TAG, "RESPONSE: $response")
        // Decided by the status field; status 1 saves the returned data as the user before the
        // listener is called.
        if (getStatus(response) == 1) {
            saveDataUpdate(response!!, listener)
        } else {
            listener.finished(false, true, getMessage(response))
        }
        Log.i(TAG, "requestUpdate: $message")
    }

    private fun updateTimeout(listener: OnFinishHasError, message: String?) {
        listener.finished(false, true, "requestUpdate: onTime $message onTime()")
        Log.i(TAG, "requestUpdate: onTime")
    }

    private fun updateError(listener: OnFinishHasError, exception: Exception) {
        listener.finished(false, true, "requestUpdate: onTime $exception ${exception.message}")
        Log.i(TAG, "requestUpdate: exception ${exception.message}")
    }

    private fun verifyPasswordResponse(listener: OnFinishHasError, response: JSONObject?, success: Boolean, message: String?) {
        Log.i(TAG, "verifyPassword: $message")
        // A successful check carries an empty message; a failed one carries the server's message.
        if (success) {
            listener.finished(true, false, "")
        } else {
            listener.finished(false, true, getMessage(response))
        }
    }

    private fun verifyPasswordTimeout(listener: OnFinishHasError, message: String?) {
        listener.finished(false, true, "onTime: $message")
        Log.i(TAG, "verifyPassword: onTime")
    }

    private fun verifyPasswordError(listener: OnFinishHasError, exception: Exception) {
        listener.finished(false, true, "requestDisable : exception ${exception.message}")
        Log.i(TAG, "verifyPassword: exception $exception")
    }
}
