/*
 * Builds JSON requests, sends them through a shared Volley queue and routes each outcome to one of
 * three callbacks. The public helpers each choose an HTTP method, a route, a header set and
 * whether the body is wrapped, and all of them go through request(). recoverPassword instead goes
 * through requestEmail() to a separate mailer URL. Both paths get the same retry policy in
 * sendRequest() before queuing. The companion handlers turn a server body into onResponse with
 * false, a timeout message into onTimeOut and an error with no message into onException.
 */
package mic.app.gastosdecompras.server

import android.content.Context
import android.util.Log
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request.Method
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import mic.app.gastosdecompras.AppController
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.utils.Functions
import mic.app.gastosdecompras.utils.Utilities
import org.json.JSONException
import org.json.JSONObject

class RequestManager(val context: Context): Services() {
    /**
     * The companion handlers also read this through their manager argument, which works because
     * they are in the same class.
     */
    private val TAG: String = "REQUEST_MANAGER"
    /**
     * This is the timeout for each attempt, in seconds. retryPolicy() multiplies it by 1000,
     * giving 7000 ms.
     */
    private val maxSecondsConnection = 7

    private val utilities: Utilities = Utilities(context)

    private fun jsonAuth(): JSONObject {
        // Owners are identified by pkUser and other users by fkUser. isOwner must be set before
        // any wrapped request, because the !! throws on null.
        val pk_user = if(utilities.isOwner!!) utilities.pkUser else utilities.fkUser
        val jsonObject = JSONObject()
        try{
            jsonObject.put("email", utilities.email)
            jsonObject.put(Constants.USER_ID, pk_user)
        }catch(e : JSONException) {
            captureException(TAG, e, "jsonAuth()")
        }
        return jsonObject
    }

    private fun jsonDataUser(): JSONObject {
        // This makes the same owner or fkUser choice as jsonAuth(), paired here with the
        // subscription key.
        val pk_user = if(utilities.isOwner!!) utilities.pkUser else utilities.fkUser
        val jsonObject = JSONObject()
        try{
            jsonObject.put("pk_user", pk_user)
            jsonObject.put("pk_subscription", utilities.fkSubscription)
        }catch (e: JSONException) {
            captureException(TAG, e, "jsonDataUser")
        }
        return jsonObject
    }

    /** Con auth los datos se envuelven junto con los datos de autenticación y del usuario */
    fun request(auth: Boolean, method: Int, route: String, data: JSONObject?, headers: MutableMap<String, String>, onResponseListener: OnResponse, onTimeOutListener: OnTimeOut, onExceptionListener: OnException) {
        // The type is nullable because the unwrapped branch can assign a null data, which get()
        // and delete-style calls pass.
        var paramRequest: JSONObject? = JSONObject()

        if(auth) {
            try {
                // This wraps the body as three sibling keys. With null data, org.json's put
                // removes the DATA key, so only the auth and user objects are sent.
                paramRequest!!.put(Constants.DATA, data)
                paramRequest.put(Constants.AUTH_PARAMS, jsonAuth())
                paramRequest.put(Constants.DATA_USER, jsonDataUser())
            }catch (e: JSONException) {
                captureException(TAG, e, "request()")
            }

        }else{
            // The caller's object is sent as it is, and null means no request body.
            paramRequest = data
        }

        // The route is appended with no separator, so the stored base URL must end with a slash,
        // as the default does.
        val url = Functions(context).getSharedPreferences().getString("server_url", "https://server.example/v1.0.0/") + route

        Log.i(TAG, "params: $paramRequest")
        Log.i(TAG, "URL: $url")

        // Inside the super-constructor arguments, this is the enclosing RequestManager. The static
        // error handler needs it for TAG and captureException.
        val jsonObjReq = object: JsonObjectRequest(method, url, paramRequest,
            Response.Listener<JSONObject> { response -> onRequestResponse(onResponseListener, response) },
            Response.ErrorListener { error ->
                onRequestError(onResponseListener, onTimeOutListener, this, onExceptionListener, error)
            }) {
            override fun getHeaders(): MutableMap<String, String> {
                // This returns the caller's map itself, so the headers built by headers() become
                // Volley's request headers.
                return headers
            }
        }
        sendRequest(jsonObjReq)
    }

    private fun requestEmail(params: JSONObject, onResponseListener: OnResponse, onTimeOutListener: OnTimeOut, onExceptionListener: OnException) {
        var url = "request_email.php"
        // The file name is only appended to the default. A stored mailer_url replaces the whole
        // address, so it must be the full endpoint.
        url = Functions(context).getSharedPreferences().getString("mailer_url", "https://mailer.example/gastos-diarios-backend/$url")!!

        Log.i(TAG, "params: $params")
        Log.i(TAG, "URL: $url")

        // Nothing is overridden here, so Volley's default headers are used and the params are
        // never wrapped.
        val jsonObjReq = object: JsonObjectRequest(Method.POST, url, params,
            Response.Listener<JSONObject> { response -> requestEmailOnResponse(onResponseListener, response) },
            Response.ErrorListener { error ->
                onRequestEmailError(onResponseListener, onTimeOutListener, this, onExceptionListener, error)
            }) { }

        sendRequest(jsonObjReq)
    }

    private fun sendRequest(jsonObjectRequest: JsonObjectRequest) {
        // The policy must be set before the request is queued, because the queue starts using it
        // when the request is dispatched.
        jsonObjectRequest.retryPolicy = retryPolicy()
        AppController.getInstance().addToRequestQueue(jsonObjectRequest)
    }

    fun headers(sendToken: Boolean): MutableMap<String, String> {
        // If no token is stored, this is an empty string, and with sendToken true an empty token
        // header is still sent.
        val token = Functions(context).getSharedPreferences().getString(Constants.KEY_TOKEN, "")!!
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"
        if (sendToken) headers["token"] = token
        // Only the key names are logged, not the token value.
        Log.i(TAG, "headers: ${headers.keys}")
        return headers
    }

    fun insert(json: JSONObject, route: String, onResponseListener: OnResponse, onTimeOutListener: OnTimeOut, onExceptionListener: OnException) {
        // The two account-creation routes skip the wrapped auth body, but still get headers(true)
        // and so the token header. For example, "utils-user/create" is sent unwrapped, while
        // "items/create" would be wrapped.
        val useToken = !(route == "utils-user/create" || route == "utils-user/create/sub_user")
        request(useToken, Method.POST, route, json, headers(true), onResponseListener, onTimeOutListener, onExceptionListener)
    }

    fun login(json: JSONObject, onResponseListener: OnResponse, onTimeOutListener: OnTimeOut, onExceptionListener: OnException) {
        // Login is the only helper that neither wraps the body nor sends the token header.
        request(false, Method.POST, "utils-user/login", json, headers(false), onResponseListener, onTimeOutListener, onExceptionListener)
    }

    fun syncChanges(json: JSONObject, route: String, onResponseListener: OnResponse, onTimeOutListener: OnTimeOut, onExceptionListener: OnException) {
        request(true, Method.POST, route, json, headers(true), onResponseListener, onTimeOutListener, onExceptionListener)
    }

    fun get(route: String, onResponseListener: OnResponse, onTimeOutListener: OnTimeOut, onExceptionListener: OnException) {
        Log.i(TAG, "get: ")
        // A GET carries no body and no wrapping; the token header alone is sent.
        request(false, Method.GET, route, null, headers(true), onResponseListener, onTimeOutListener, onExceptionListener)
    }

    fun update(json: JSONObject, route: String, onResponseListener: OnResponse, onTimeOutListener: OnTimeOut, onExceptionListener: OnException) {
        request(true, Method.PUT, route, json, headers(true), onResponseListener, onTimeOutListener, onExceptionListener)
    }

    fun delete(route: String, onResponseListener: OnResponse, onTimeOutListener: OnTimeOut, onExceptionListener: OnException) {
        // Because data is null, the wrapped DELETE body holds only the auth and user objects.
        request(true, Method.DELETE, route, null, headers(true), onResponseListener, onTimeOutListener, onExceptionListener)
    }

    /** Request DELETE sobre la url base, sin parámetros ni datos de autenticación en el cuerpo */
    fun deleteByUrl(route: String, onResponseListener: OnResponse, onTimeOutListener: OnTimeOut, onExceptionListener: OnException) {
        // The token header is still sent, so the server sees who is deleting.
        request(false, Method.DELETE, route, null, headers(true), onResponseListener, onTimeOutListener, onExceptionListener)
    }

    /** Request PUT con token en los headers; data, si lo hay, va sin envolver en el cuerpo */
    fun updateByUrl(route: String, onResponseListener: OnResponse, onTimeOutListener: OnTimeOut, onExceptionListener: OnException, data: JSONObject? = null) {
        // Unlike update(), nothing is wrapped. The route identifies the target.
        request(false, Method.PUT, route, data, headers(true), onResponseListener, onTimeOutListener, onExceptionListener)
    }

    /** Request PUT sin token en los headers; data, si lo hay, va sin envolver en el cuerpo */
    fun updateByUrlWithoutToken(route: String, onResponseListener: OnResponse, onTimeOutListener: OnTimeOut, onExceptionListener: OnException, data: JSONObject? = null) {
        // headers(false) leaves only Content-Type, so no token header is sent.
        request(false, Method.PUT, route, data, headers(false), onResponseListener, onTimeOutListener, onExceptionListener)
    }

    fun recoverPassword(json: JSONObject, onResponseListener: OnResponse, onTimeOutListener: OnTimeOut, onExceptionListener: OnException) {
        // The JSON is posted unchanged to the mailer endpoint, with no token and no wrapping.
        requestEmail(json, onResponseListener, onTimeOutListener, onExceptionListener)
    }

    fun retryPolicy(): DefaultRetryPolicy {
        // DefaultRetryPolicy(7000 ms, 1 retry, backoff 1.0) adds timeout times multiplier on each
        // retry. The first attempt waits 7000 ms, and the one retry waits 7000 + 7000 × 1 = 14000
        // ms.
        return DefaultRetryPolicy((maxSecondsConnection * 1000), 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
    }

    /** The Volley listeners of request() and requestEmail(); JsonResponseListener and ErrorResponseListener call them too. */
    companion object {
        @JvmStatic
        fun onRequestResponse(onResponseListener: OnResponse, response: JSONObject) {
            // Success is always reported as true with an empty message.
            onResponseListener.onResponse(response, true, "")
        }

        @JvmStatic
        fun requestEmailOnResponse(onResponseListener: OnResponse, response: JSONObject) {
            onResponseListener.onResponse(response, true, "")
        }

        @JvmStatic
        fun onRequestError(onResponseListener: OnResponse, onTimeOutListener: OnTimeOut, manager: RequestManager,
                           onExceptionListener: OnException, error: VolleyError) {
            val networkResponse = error.networkResponse
            // An error that carries a response body counts as a server reply. The body is parsed
            // as JSON and passed to onResponse with false and Volley's message. For example, a 400
            // with a JSON body reaches onResponse, not onException.
            if(networkResponse != null) {
                if(networkResponse.data != null) {
                    val jsonStr = String(networkResponse.data!!)
                    val response = JSONObject(jsonStr)
                    onResponseListener.onResponse(response, false, error.message)
                    return
                }
            }
            // With no body, the message decides: one that contains the TimeoutError class name
            // goes to onTimeOut.
            val message = error.message
            if(message != null) {
                when {
                    message.contains("com.android.volley.TimeoutError") -> {
                        onTimeOutListener.onTimeOut("com.android.volley.TimeoutError")
                    }
                }
            } else {
                // An error with no message is logged and passed to captureException, then to
                // onException.
                Log.i(manager.TAG, "captureException: $error")
                // sin mensaje, puede venir de una excepción
                manager.captureException(manager.TAG, error, "request()")
                onExceptionListener.onException(error)
            }
        }

        @JvmStatic
        fun onRequestEmailError(onResponseListener: OnResponse, onTimeOutListener: OnTimeOut, manager: RequestManager,
                                onExceptionListener: OnException, error: VolleyError) {
            // This dispatch is the same as onRequestError, used for the mailer request.
            val networkResponse = error.networkResponse
            if(networkResponse != null) {
                if(networkResponse.data != null) {
                    val jsonStr = String(networkResponse.data!!)
                    val response = JSONObject(jsonStr)
                    onResponseListener.onResponse(response, false, error.message)
                    return
                }
            }
            val message = error.message
            if(message != null) {
                when {
                    message.contains("com.android.volley.TimeoutError") -> {
                        onTimeOutListener.onTimeOut("com.android.volley.TimeoutError")
                    }
                }
            } else {
                // sin mensaje, puede venir de una excepción
                Log.i(manager.TAG, "captureException: $error")
                // The context label stays "request()" here, so captured mailer errors carry the
                // same label as server errors.
                manager.captureException(manager.TAG, error, "request()")
                onExceptionListener.onException(error)
            }
        }
    }
}
