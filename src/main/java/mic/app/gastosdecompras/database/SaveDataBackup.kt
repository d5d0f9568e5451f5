/*
 * Restores a backup JSON object by chaining one importer per section, each started from the
 * callback of the one before, so the sections run strictly one after another. Each importer
 * reports a saveValidate flag. The next step checks that flag before touching its own section, so
 * a failure ends the chain with a single onFinish(false). getArray, called here without a
 * receiver, pulls each named array out of the same backup object that is passed along the whole
 * chain.
 */
package mic.app.gastosdecompras.database

import android.content.Context
import android.util.Log
import mic.app.gastosdecompras.database.manager.CategoryDatabase
import mic.app.gastosdecompras.database.manager.MovementDatabase
import mic.app.gastosdecompras.database.manager.PreferenceDatabase
import mic.app.gastosdecompras.database.manager.ProjectDatabase
import mic.app.gastosdecompras.database.manager.SubUserDatabase
import mic.app.gastosdecompras.database.manager.SubscriptionDatabase
import mic.app.gastosdecompras.database.manager.UserDatabase
import mic.app.gastosdecompras.json.Services
import org.json.JSONObject

/**
 * One instance holds only the Context, which is used to build a fresh database helper for each
 * step, so a single instance can serve several restores.
 */
class SaveDataBackup(private val context: Context) : Services() {

    private val TAG = "SAVE_DATA_BACKUP"

    // Restores a backup step by step: users, subscriptions, sub users, preferences, projects, categories, movements
    fun saveData(json: JSONObject, listener: OnFinished) {
        Log.i(TAG, "saveData: ")
        // The users step runs with no guard. Its result is first checked inside saveSubscriptions,
        // which is where a failed user import stops the chain.
        UserDatabase(context).userJsonArray(getArray(json, "users"), object:saveDataListener{
            override fun onFinishSave(saveValidate: Boolean, jsonInsert: Boolean, msg: String) {
                // Only saveValidate is passed on; jsonInsert and msg from each importer are
                // dropped at every step.
                saveSubscriptions(json, listener, saveValidate)
            }
        })
    }

    private fun saveSubUsers(jsonObject: JSONObject, onFinished: OnFinished, saveValidate:Boolean){
        // A false from the previous step skips this section and every later one, and the caller
        // still gets exactly one onFinish call.
        if(saveValidate){
            SubUserDatabase(context).subUserJsonArray(getArray(jsonObject, "sub_users"), object:saveDataListener{
                override fun onFinishSave(saveValidate: Boolean, jsonInsert: Boolean, msg: String) {
                    savePreferences(jsonObject, onFinished, saveValidate)
                }
            })
        }else{
            onFinished.onFinish(false)
        }
    }

    private fun savePreferences(jsonObject: JSONObject, onFinished: OnFinished, saveValidate:Boolean){
        if(saveValidate){
            PreferenceDatabase(context).preferenceJsonArray(
                getArray(jsonObject, "preferences"),
                object:saveDataListener {
                    override fun onFinishSave(saveValidate: Boolean, jsonInsert: Boolean, msg: String) {
                        saveProjects(jsonObject, onFinished, saveValidate)
                    }
                })
        }else{
            onFinished.onFinish(false)
        }
    }

    /**
     * Although it is declared after savePreferences, this step runs second, right after users, and
     * it hands off to saveSubUsers.
     */
    private fun saveSubscriptions(jsonObject: JSONObject, onFinished: OnFinished, saveValidate:Boolean){
        if(saveValidate){
            SubscriptionDatabase(context).subscriptionJsonArray(
                getArray(jsonObject, "subscriptions"),
                object:saveDataListener {
                    override fun onFinishSave(saveValidate: Boolean, jsonInsert: Boolean, msg: String) {
                        saveSubUsers(jsonObject, onFinished, saveValidate)
                    }
                })
        }else{
            onFinished.onFinish(false)
        }
    }

    private fun saveProjects(jsonObject: JSONObject, onFinished: OnFinished, saveValidate:Boolean){
        if(saveValidate){
            ProjectDatabase(context).projectJsonArray(
                getArray(jsonObject, "projects"),
                object:saveDataListener {
                    override fun onFinishSave(saveValidate: Boolean, jsonInsert: Boolean, msg: String) {
                        saveCategories(jsonObject, onFinished, saveValidate)
                    }
                })
        }else{
            onFinished.onFinish(false)
        }
    }

    private fun saveCategories(jsonObject: JSONObject, onFinished: OnFinished, saveValidate:Boolean){
        if(saveValidate){
            CategoryDatabase(context).categoryJsonArray(
                getArray(jsonObject, "categories"),
                object:saveDataListener {
                    override fun onFinishSave(saveValidate: Boolean, jsonInsert: Boolean, msg: String) {
                        saveMovements(jsonObject, onFinished, saveValidate)
                    }
                })
        }else{
            onFinished.onFinish(false)
        }
    }

    private fun saveMovements(jsonObject: JSONObject, onFinished: OnFinished, saveValidate:Boolean){
        if(saveValidate){
            MovementDatabase(context).movementJsonArray(
                getArray(jsonObject, "movements"),
                object:saveDataListener {
                    override fun onFinishSave(saveValidate: Boolean, jsonInsert: Boolean, msg: String) {
                        // Since every earlier step gates on its predecessor, onFinish(true) is
                        // reached only when all seven importers reported true; otherwise the last
                        // flag decides.
                        onFinished.onFinish(saveValidate)
                    }
                })
        }else{
            onFinished.onFinish(false)
        }
    }
}
