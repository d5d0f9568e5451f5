/*
 * Each accessor builds a fresh request object around the stored context on every call, so two
 * calls never return the same object.
 */
package mic.app.gastosdecompras.server.apiV2

import android.content.Context

/**
 * One entry to the server requests: each call gives a new request object for this context.
 */
class ServerDatabase(val context: Context) {
    fun sync() = RequestSync(context)
    fun user() = RequestUser(context)
    fun subUser() = RequestSubUser(context)
    fun subscription() = RequestSubscription(context)
    fun preference() = RequestPreference(context)
    fun category() = RequestCategory(context)
    fun project() = RequestProject(context)
    fun movement() = RequestMovement(context)
    fun device() = RequestDevice(context)
}
