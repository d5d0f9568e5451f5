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

class RequestUser(val context: Context) : Services() {

    companion object {
        private val TAG = "REQUEST_USER"
    }

    private val requestManager: RequestManager = RequestManager(context)
    private val manager: UserDatabase = UserDatabase(context)
    private val utilities: Utilities = Utilities(context)
    private val network: NetworkState = NetworkState(context)

    /**
     * Params of the recovery e-mail, carrying either a code or a password
     */
    private fun getParamsCode(email: String, data: String, cod: Boolean): JSONObject {
        val json = JSONObject()
        json.put("email", email)

        json.put("subject", context.getString(R.string.app_name) + ": " + context.getString(R.string.password_recover))
        json.put("icon_name", "shopping_expenses")
        json.put("app_name", context.getString(R.string.app_name))
        json.put("title", context.getString(R.string.password_recover))
        if (cod) {
            json.put("message", context.getString(R.string.title_password) + ": " +data)
            json.put("password", data)
        } else {
            json.put("message", context.getString(R.string.message_email_body))
            json.put("code", data)
        }
        json.put("subject", context.getString(R.string.password_recover))
        return json
    }

    private fun paramsInsert(user: EntityUser, preference: EntityPreference, subscription: EntitySubscription): JSONObject {
        val json = JSONObject()
        json.put("user", user.json(false, true))
        json.put("preference", preference.json(false))
        json.put("subscription", subscription.json(false))
        return json
    }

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

    private fun saveDataInsert(response: JSONObject, onFinishHasError: OnFinishHasError) {
        val data: JSONObject = getDataObject(response)

        /**
         * SAVE DATABASE
         */
        val user = getJsonObject(data, Constants.USER)
        val offlineDays = getInt(data, "subscription_finish")
        val subscription = getJsonObject(data, Constants.SUBSCRIPTION)
        val preference = getJsonObject(data, Constants.PREFERENCE)
        val manager = UserDatabase(context)
        manager.userJson(user!!) { success, hasError, message ->
            if (success) {
                val subscriptionDatabase = SubscriptionDatabase(context)
                subscriptionDatabase.subscriptionJson(subscription!!, offlineDays) { saved, savedHasError, savedMessage ->
                    if (saved) {
                        val preferenceDatabase = PreferenceDatabase(context)
                        preferenceDatabase.preferenceJson(preference!!) { done, doneHasError, doneMessage ->
                            onFinishHasError.finished(done, doneHasError, doneMessage)
                        }
                    } else {
                        onFinishHasError.finished(false, savedHasError, savedMessage)
                    }
                }
            } else {
                onFinishHasError.finished(false, hasError, message)
            }
        }
    }

    private fun saveDataLogin(response: JSONObject, onFinishHasError: OnFinishHasError) {
        Log.i(TAG, "saveDataLogin: ")
        val data = getDataObject(response)

        /**
         * SAVE DATABASE
         */
        val token = getString(data, "token")
        val isUser = getInt(data, "owner") == 1
        Log.i(TAG, "isUser: $isUser ${getInt(data, "owner")}")
        val offlineDays = getInt(response, "subscription_finish")
        val preferences = Functions(context).sharedPreferences
        val editor: SharedPreferences.Editor = preferences.edit()
        editor.putString(Constants.KEY_TOKEN, token).apply()
        if (isUser) {
            val manager = UserDatabase(context)
            val user: JSONObject = getJsonObject(data, Constants.USER)
            manager.userJson(user) { success, hasError, message ->
                if (success) {
                    val subscriptionDatabase = SubscriptionDatabase(context)
                    val subscription: JSONObject = getJsonObject(data, Constants.SUBSCRIPTION)
                    subscriptionDatabase.subscriptionJson(subscription, offlineDays) { saved, savedHasError, savedMessage ->
                        if (saved) {
                            val preferenceDatabase = PreferenceDatabase(context)
                            val preference: JSONObject = getJsonObject(data, Constants.PREFERENCE)
                            preferenceDatabase.preferenceJson(preference) { done, doneHasError, doneMessage ->
                                onFinishHasError.finished(done, doneHasError, doneMessage)
                            }
                        } else {
                            onFinishHasError.finished(false, savedHasError, savedMessage)
                        }
                    }
                } else {
                    onFinishHasError.finished(false, hasError, message)
                }
            }
        } else {
            val manager = UserDatabase(context)
            val user: JSONObject = getJsonObject(data, Constants.USER)
            manager.userJson(user) { success, hasError, message ->
                if (success) {
                    val subscriptionDatabase = SubscriptionDatabase(context)
                    val subscription: JSONObject = getJsonObject(data, Constants.SUBSCRIPTION)
                    subscriptionDatabase.subscriptionJson(subscription, offlineDays) { saved, savedHasError, savedMessage ->
                        if (saved) {
                            val subUserDatabase = SubUserDatabase(context)
                            val subUser: JSONObject = getJsonObject(data, Constants.SUB_USER)
                            subUserDatabase.subUserJson(subUser) { subSaved, subHasError, subMessage ->
                                if (subSaved) {
                                    val preferenceDatabase = PreferenceDatabase(context)
                                    val preference: JSONObject = getJsonObject(data, Constants.PREFERENCE)
                                    preferenceDatabase.preferenceJson(preference) { done, doneHasError, doneMessage ->
                                        onFinishHasError.finished(done, doneHasError, doneMessage)
                                    }
                                } else {
                                    onFinishHasError.finished(false, subHasError, subMessage)
                                }
                            }
                        } else {
                            onFinishHasError.finished(false, savedHasError, savedMessage)
                        }
                    }
                } else {
                    onFinishHasError.finished(false, hasError, message)
                }
            }
        }
    }

    private fun saveDataUpdate(response: JSONObject, onFinishHasError: OnFinishHasError) {
        val data: JSONObject = getDataObject(response)

        /**
         * SAVE DATABASE USER
         */
        val manager = UserDatabase(context)
        manager.userJson(data) { success, hasError, message ->
            onFinishHasError.finished(success, hasError, message)
        }
    }

    fun requestChangePassword(password: String, listener: OnFinishHasError) {
        if (!network.isOnline()) {
            return listener.finished(false, true, context.getString(R.string.message_not_network))
        }
        val params = "pk_user=" + utilities.getPkUser() + "&" +
                "password=" + password + "&" +
                "${Constants.USER_ID}=${utilities.getPkUser()}&" +
                "email=" + utilities.getEmail()
        requestManager.updateByUrl("users/changePassword/?$params", onTimeOutListener = {
            listener.finished(false, true, "onTime $it")
            Log.i(TAG, "requestUpdate: onTime")
        }, onResponseListener = {response, success, message ->
            Log.i(TAG, "requestChangePassword: $message")
            if (success) {
                manager.userJson(response!!, listener)
            } else {
                listener.finished(false, true, getMessage(response))
            }
        }, onExceptionListener = {exception ->
            listener.finished(false, true, "requestUpdate: exception ${exception.message}")
            Log.i(TAG, "requestUpdate: exception ${exception.message}")
        })
    }

    fun requestChangePasswordLogin(email: String, password: String, listener: OnFinishHasError) {
        Log.i(TAG, "requestChangePasswordLogin: ")
        if (!network.isOnline()) {
            return listener.finished(false, true, context.getString(R.string.message_not_network))
        }
        val params = "password=" + password + "&" +
                "email=" + email
        requestManager.updateByUrl("users/changePasswordLogin/?$params", onResponseListener = {response, success, message ->
            Log.i(TAG, "message: $message")
            if (success) {
                manager.userJson(response!!, listener)
            } else {
                listener.finished(false, true, getMessage(response))
            }
        }, onTimeOutListener = {
            listener.finished(false, true, "onTime $it")
            Log.i(TAG, "changePasswordLogin: onTime")
        }, onExceptionListener = {exception ->
            listener.finished(false, true, "changePasswordLogin: exception ${exception.message}")
            Log.i(TAG, "changePasswordLogin: exception ${exception.message}")
        })
    }

    fun requestDisable(listener: OnFinishHasError) {
        if (!network.isOnline()) {
            return listener.finished(false, true, context.getString(R.string.message_not_network))
        }
        val params: String = "pk_user=" + utilities.getPkUser() + "&" + //pk_user
                "email=" + utilities.getEmail() + "&" +
                Constants.USER_ID + "=" + utilities.idLogin()
        requestManager.deleteByUrl("users/disable/?$params", onResponseListener = { response, success, message ->
            Log.i(TAG, "requestDisable: $message")
            listener.finished(success, !success, getMessage(response))
        }, onTimeOutListener = {
            listener.finished(false, true, "onTime: $it")
            Log.i(TAG, "requestDisable: onTime")
        }, onExceptionListener = {exception ->
            listener.finished(false, true, "requestDisable : exception ${exception.message}")
            Log.i(TAG, "requestDisable: exception ${exception.message}")
        })
    }

    fun requestInsert(user: EntityUser, preference: EntityPreference, subscription: EntitySubscription, listener: OnFinishHasError) {
        Log.i(TAG, "requestInsert: ")
        if (!network.isOnline()) {
            return listener.finished(false, true, context.getString(R.string.message_not_network))
        }

        val params = JSONObject()
        val data = paramsInsert(user, preference, subscription)
        params.put(Constants.DATA, data)
        requestManager.insert(params, "utils-user/create", onResponseListener = {response, success, message ->
            Log.i(TAG, "RESPONSE: " + message + " " + success)
            if (getStatus(response) == 1) {
                saveDataInsert(response!!, listener)
            } else {
                listener.finished(false, true, getMessage(response))
            }
        }, onTimeOutListener = {
            listener.finished(false, true, "requestUpdate: onTime $it onTime() ")
            Log.i(TAG, "requestLogin: onTime")
        }, onExceptionListener = {exception ->
            listener.finished(false, true, "requestUpdate: onTime $exception ${exception.message} ")
            Log.i(TAG, "requestLogin: exception ${exception.message}")
        })
    }

    fun requestLogin(email: String, password: String, service: Int, listener: OnFinishHasError) {
        Log.i(TAG, "requestLogin: ")
        if (!network.isOnline()) {
            return listener.finished(false, true, context.getString(R.string.message_not_network))
        }
        val params = paramsLogin(email, password, service)
        requestManager.login(params, onResponseListener = {response, success, message ->
            if (getStatus(response) == 1) {
                val data = getDataObject(response)
                val user = getJsonObject(data, Constants.USER)
                val subUser = getJsonObject(data, Constants.SUB_USER)
                if ((!user.isNull("pk_user") && getInt(user, "deleted") == 1) ||
                    (!subUser.isNull("pk_sub_user") && getInt(subUser, "deleted") == 1)) {
                    listener.finished(false, true, getMessage(response))
                } else if (user.isNull("pk_user") && subUser.isNull("pk_sub_user")) {
                    listener.finished(false, true, getMessage(response))
                } else {
                    saveDataLogin(response!!, listener)
                }
            } else {
                listener.finished(success, true, getMessage(response))
            }
            Log.i(TAG, "requestLogin -> MESSAGE: " + getMessage(response))
        }, onTimeOutListener = {
            listener.finished(false, true, "requestUpdate: onTime ${it}onTime")
            Log.i(TAG, "requestLogin: onTime")
        }, onExceptionListener = {exception ->
            listener.finished(false, true, exception.message )
            Log.i(TAG, "requestLogin: exception ${exception.message}")
        })
    }

    fun requestResetDatabase(listener: OnFinishHasError) {
        if (!network.isOnline()) {
            return listener.finished(false, true, context.getString(R.string.message_not_network))
        }

        val params = "pk_user=" + utilities.getPkUser() + "&" +  //pk_user
                "pk_subscription=" + utilities.getFkSubscription() + "&" +
                "email=" + utilities.getEmail() + "&" +
                Constants.USER_ID + "=" + utilities.idLogin()
        requestManager.deleteByUrl("utils-user/resetDb/?$params", onResponseListener = {response, success, message ->
            Log.i(TAG, "requestResetDatabase: ${response} $message")
            if (success) {
                listener.finished(true, false, "")
            } else {
                listener.finished(false, true, getMessage(response))
            }
        }, onTimeOutListener = {
            listener.finished(false, true, "onTime: $it")
            Log.i(TAG, "requestResetDatabase: onTime")
        }, onExceptionListener = {exception ->
            listener.finished(false, true, "requestDisable : exception ${exception.message}")
            Log.i(TAG, "requestResetDatabase: exception ${exception.message}")
        })
    }

    fun requestSendCode(email: String, code: String, isPassword: Boolean, listener: OnFinishHasErrorSendEmailPassword) {
        if (!network.isOnline()) {
            return listener.finished(false, true, context.getString(R.string.message_not_network), false)
        }
        val params = getParamsCode(email, code, isPassword)
        requestManager.recoverPassword(params, onResponseListener = {response, success, message ->
            var owner = false
            if (success) {
                val mData = getDataObject(response)
                owner = getInt(mData, "isOwner") == 1
            }
            listener.finished(success, !success, getMessage(response), owner)
            Log.i(TAG, "requestSendCode: $message")
        }, onTimeOutListener = {
            listener.finished(false, true, "onTime: $it", false)
            Log.i(TAG, "requestSendCode: onTime")
        }, onExceptionListener = {exception ->
            listener.finished(false, true, "requestDisable : exception ${exception.message}" , false)
            Log.i(TAG, "requestSendCode: exception ${exception.message}")
        })
    }

    fun requestSendPassword(email: String, password: String, listener: OnFinishHasError) {
        Log.i(TAG, "requestSendPassword: ")
        if (!network.isOnline()) {
            return listener.finished(false, true, context.getString(R.string.message_not_network))
        }
        val data = getParamsCode(email, password, true)
        requestManager.recoverPassword(data, onResponseListener = {response, success, message ->
            listener.finished(success, !success, getMessage(response))
            Log.i(TAG, "requestSendCode: $message")
        }, onTimeOutListener = {
            listener.finished(false, true, "onTime: $it")
            Log.i(TAG, "requestSendCode: onTime")
        }, onExceptionListener = {exception ->
            listener.finished(false, true, "requestDisable : exception ${exception.message}")
            Log.i(TAG, "requestSendCode: exception ${exception.message}")
        })
    }

    fun requestUpdate(user: EntityUser, listener: OnFinishHasError) {
        Log.i(TAG, "requestUpdate: ")
        if (!network.isOnline()) {
            return listener.finished(false, true, context.getString(R.string.message_not_network))
        }
        val params = user.json(true, false)
        requestManager.update(params, "users/update", onResponseListener = {response, success, message ->
            Log.i(TAG, "RESPONSE: $response")
            if (getStatus(response) == 1) {
                saveDataUpdate(response!!, listener)
            } else {
                listener.finished(success, true, getMessage(response))
            }
            Log.i(TAG, "requestUpdate: $message")
        }, onTimeOutListener = {
            listener.finished(false, true, "requestUpdate: onTime $it onTime()")
            Log.i(TAG, "requestUpdate: onTime")
        }, onExceptionListener = {exception ->
            listener.finished(false, true, "requestUpdate: onTime $exception ${exception.message}")
            Log.i(TAG, "requestUpdate: exception ${exception.message}")
        })
    }

    fun verifyPassword(password: String, listener: OnFinishHasError) {
        if (!network.isOnline()) {
            return listener.finished(false, true, context.getString(R.string.message_not_network))
        }
        var params = if (utilities.isOwner()) {
            "pk_user=" + utilities.getPkUser()
        } else {
            "pk_sub_user=" + utilities.getPkSubUser()
        }
        params += "&${Constants.USER_ID}=${utilities.idLogin()}&" +
                "email=" + utilities.getEmail() + "&" +
                "password=$password"
        requestManager.get("utils-user/verifyPassword/?$params", onResponseListener = {response, success, message ->
            Log.i(TAG, "verifyPassword: $message")
            if (success) {
                listener.finished(true, false, "")
            } else {
                listener.finished(false, true, getMessage(response))
            }
        }, onTimeOutListener = {
            listener.finished(false, true, "onTime: $it")
            Log.i(TAG, "verifyPassword: onTime")
        }, onExceptionListener = {exception ->
            listener.finished(false, true, "requestDisable : exception ${exception.message}")
            Log.i(TAG, "verifyPassword: exception $exception")
        })
    }
}
