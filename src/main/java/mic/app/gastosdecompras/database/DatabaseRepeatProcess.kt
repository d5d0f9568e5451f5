/*
 * Keeps the local Room data for categories, projects and movements in step with the active
 * subscription and user, and drives the login that sets that identity. The subscription-change
 * chains pass control from categories to projects to movements through OnFinished callbacks; each
 * step runs synchronously and always reports true. Where one name appears in several rows, the
 * duplicate helpers pick rows to delete and repoint movements, and deletion waits until the loop
 * ends. Other methods count rows, fields or pending uploads by table name, keep one project
 * selected, seed or clear a subscription's data and copy server keys and dates into local rows.
 * The room, utilities and preferences fields are shared by every method, and several methods
 * rebuild utilities before reading subscription or user keys from it.
 */
package mic.app.gastosdecompras.database

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import mic.app.gastosdecompras.R
import mic.app.gastosdecompras.database.entity.EntityCategory
import mic.app.gastosdecompras.database.entity.EntityMovement
import mic.app.gastosdecompras.database.entity.EntityProject
import mic.app.gastosdecompras.database.entity.EntitySubUser
import mic.app.gastosdecompras.database.entity.EntitySubscription
import mic.app.gastosdecompras.database.entity.EntityUser
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.models.ModelProjectSelector
import mic.app.gastosdecompras.server.apiV2.ServerDatabase
import mic.app.gastosdecompras.utils.Functions
import mic.app.gastosdecompras.utils.NetworkState
import mic.app.gastosdecompras.utils.Utilities

class DatabaseRepeatProcess(val context: Context) : Services() {

    private val TAG = "DATABASE_REPEAT_PROCESS"
    /**
     * Shared by every DAO call here; getCount replaces it with a fresh Room.database instance
     * before counting.
     */
    var room = Room.database(context)
    var utilities = Utilities(context)
    /**
     * login writes pk_user or pk_sub_user, fk_user, email and owner here before it starts the
     * sync.
     */
    var preferences: SharedPreferences = Functions(context).getSharedPreferences()
    /**
     * Moves categories found under pkSubscription or the current fkSubscription onto the current
     * subscription. A name that matches one row is moved in place and flagged with localUpdate =
     * 1. A name that matches several rows goes to processCategoryDuplicateName.
     */
    private fun changeDataCategories(pkSubscription:Int, listener: OnFinished) {
        Log.i(TAG, "changeDataCategories: ")
        val categoriesName: List<EntityCategory> =
            room.DaoCategory().getBySubscription(pkSubscription, utilities.fkSubscription)

        val categoriesToDeletePk = mutableListOf<Int>()

        if (categoriesName.isNotEmpty()) {
            // Rebuilt so the loop reads fkSubscription from a new Utilities rather than the one
            // made at construction.
            utilities = Utilities(context)
            for (name in categoriesName) {
                val filter =
                    room.DaoCategory().getCategory(name.categoryName, pkSubscription, utilities.fkSubscription)

                // Example: "Food" exists only under subscription 0, so filter has one row. It gets
                // the current fkSubscription and localUpdate = 1, which marks it as changed
                // locally.
                if (filter.size == 1) {
                    val category = filter[0]
                    category.fkSubscription = utilities.fkSubscription
                    category.localUpdate = 1
                    room.DaoCategory().update(category)
                } else if (filter.size > 1) {
                    // A name held by two rows is reached twice in this loop, so the same keys can
                    // be added twice; deleteByPk gets them all at once.
                    categoriesToDeletePk.addAll(processCategoryDuplicateName(name.categoryName, name.sign))

                }
            }
        }

        // Deleting only after the loop keeps each later name lookup working on the same rows as
        // the earlier ones.
        if (categoriesToDeletePk.isNotEmpty()) {
            room.DaoCategory().deleteByPk(categoriesToDeletePk)
        }

        listener.onFinish(true)
    }

    /**
     * Reassigns movements from utilities.pkUser to pkUser. The sub-user form of updateUser is used
     * only when a non-zero pkSubUser is stored.
     */
    private fun changeDataMovements(pkUser: Int, listener: OnFinished) {
        utilities = Utilities(context)
        if (utilities.pkUser > 0) {
            if (utilities.pkSubUser != 0) {
                room.DaoMovement().updateUser(utilities.pkUser, pkUser, utilities.pkSubUser)
            }
            else {
                room.DaoMovement().updateUser(utilities.pkUser, pkUser)
            }
        }
        else {
            room.DaoMovement().updateUser(utilities.pkUser, pkUser)
        }
        listener.onFinish(true)
    }

    /**
     * Like changeDataCategories, but one getAll snapshot is filtered in memory for each name. The
     * same snapshot is passed to processProjectDuplicateName, so both see the rows as they were
     * before this method changed them.
     */
    private fun changeDataProjects(pkSubscription: Int, listener: OnFinished) {
        val projectsName: List<EntityProject> = room.DaoProject().getList(pkSubscription, utilities.fkSubscription)
        val projects = room.DaoProject().getAll()
        val projectsToDeletePk = mutableListOf<Int>()

        for (project in projectsName) {
            val projectsFilter = projects.filter { (it.fkSubscription == pkSubscription || it.fkSubscription == utilities.fkSubscription) && it.projectName == project.projectName }
            if (projectsFilter.size == 1) {
                Log.i(TAG, "projectsFilter.size == 1: ${utilities.fkSubscription}")
                val entityProject = projectsFilter[0]
                entityProject.fkSubscription = utilities.fkSubscription
                entityProject.localUpdate = 1
                room.DaoProject().update(entityProject)
            } else if (projectsFilter.size > 1) {
                Log.i(TAG, "projectsFilter.size > 1: ")
                projectsToDeletePk.addAll(processProjectDuplicateName(project.projectName, projects))
            }
        }

        if (projectsToDeletePk.isNotEmpty()) {
            room.DaoProject().delete(projectsToDeletePk)
        }
        Log.i(TAG, "END : listener")
        listener.onFinish(true)
    }

    /**
     * Chooses which rows of a duplicated category name to delete. If a default row exists
     * (subscription 0), it is deleted, and updateByCategory gets the current subscription's row
     * key together with the default's key. Otherwise, among two or more rows under the current
     * subscription, the first whose serverDate is a single space is deleted. That row's movements
     * go to updateByCategory together with the first row whose serverDate is something else. Each
     * call returns at most one key.
     */
    private fun processCategoryDuplicateName(categoryName: String, sign: String): List<Int> {
        val toDelete = mutableListOf<Int>()

        val default = room.DaoCategory().getByName(0, categoryName, sign)
        if (default != null) {
            toDelete.add(default.pkCategory)
            val categorySaved = room.DaoCategory().getByName(utilities.fkSubscription, categoryName, sign)
            if(categorySaved != null) {
                room.DaoMovement().updateByCategory(categorySaved.pkCategory, default.pkCategory)
            }
        } else {
            val archivesName = room.DaoCategory().getByNameList(utilities.fkSubscription, categoryName, sign)
            if(archivesName.isNotEmpty() && archivesName.size > 1) {
                // Example: rows pk 20 (serverDate " ") and pk 21 (a real date) give toDelete =
                // [20], and the movements of pk 20 are passed with pk 21 as the reference.
                val categoriesServerDate = archivesName.filter { it.serverDate == " " }
                if(categoriesServerDate.isNotEmpty()) {
                    toDelete.add(categoriesServerDate[0].pkCategory)
                    val refCategory = archivesName.filter { it.serverDate != " " }
                    if(refCategory.isNotEmpty()) {
                        room.DaoMovement().updateByCategory(refCategory[0].pkCategory, categoriesServerDate[0].pkCategory)
                    }
                }
            }
        }
        return toDelete
    }

    /**
     * Project version of processCategoryDuplicateName. The default row comes from the DAO, but the
     * rows under the current subscription come from the allProjects snapshot. The same
     * single-space serverDate rule picks the one local row to delete.
     */
    private fun processProjectDuplicateName(projectName:String, allProjects: List<EntityProject>):List<Int> {
        val toDelete = mutableListOf<Int>()
        val default = room.DaoProject().get(projectName, 0)
        if (default != null) {
            toDelete.add(default.pkProject)
            val refFilter = allProjects.filter {
                it.fkSubscription == utilities.fkSubscription && projectName == it.projectName
            }
            if(refFilter.isNotEmpty()) {
                room.DaoMovement().updateByProject(refFilter[0].pkProject, default.pkProject)
            }
        } else {
            val refFilter = allProjects.filter {
                it.fkSubscription == utilities.fkSubscription && projectName == it.projectName
            }
            if(refFilter.isNotEmpty() && refFilter.size > 1) {

                val localFilter = allProjects.filter {
                    it.serverDate == " " && it.fkSubscription == utilities.fkSubscription && it.projectName == projectName
                }

                if(localFilter.isNotEmpty()) {
                    toDelete.add(localFilter[0].pkProject)
                    val refFilter = allProjects.filter {
                        it.fkSubscription == utilities.fkSubscription && it.projectName == projectName && it.serverDate != " "
                    }
                    if(refFilter.isNotEmpty()) {
                        room.DaoMovement().updateByProject(refFilter[0].pkProject, localFilter[0].pkProject)
                    }
                }
            }
        }
        return toDelete
    }

    /**
     * Runs the chain with 0 for both the subscription and user keys: categories, then projects,
     * then movements. The done flags from each step are ignored, and listener always receives true
     * at the end.
     */
    fun changeDataSubscription(listener: OnFinished) {
        changeDataCategories(0) { changeDataSubscriptionProjects(listener, it) }
    }

    private fun changeDataSubscriptionMovements(listener: OnFinished, done: Boolean?) {
        Log.i(TAG, "changeDataProjects: ")
        changeDataMovements(0) { finishChangeDataSubscription(listener, it) }
    }

    private fun changeDataSubscriptionProjects(listener: OnFinished, done: Boolean?) {
        changeDataProjects(0) { changeDataSubscriptionMovements(listener, it) }
    }

    private fun finishChangeDataSubscription(listener: OnFinished, done: Boolean?) {
        listener.onFinish(true)
    }
    /**
     * Same order as changeDataSubscription, but with the given keys. Utilities is rebuilt first so
     * all three steps read the current fkSubscription.
     */
    fun changeSubscriptionData(pkSubscription: Int,pkUser: Int, listener: OnFinished) {
        Log.i(TAG, "changeSubscriptionData: ")
        utilities = Utilities(context)
        changeDataCategories(pkSubscription, ){ _ ->
            changeDataProjects(pkSubscription, { _ ->
                changeSubscriptionMovements(pkUser, listener, true)
            })
        }
    }

    private fun changeSubscriptionMovements(pkUser: Int, listener: OnFinished, done: Boolean) {
        changeDataMovements(pkUser) { finishChangeSubscriptionData(listener, it) }
    }

    private fun finishChangeSubscriptionData(listener: OnFinished, done: Boolean?) {
        listener.onFinish(true)
    }

    /**
     * Blanks serverDate on categories and projects by subscription and on movements by user.
     */
    fun cleanServerDate(fkSubscription: Int, fkUser: Int) {
        room.DaoCategory().cleanServerDate(fkSubscription = fkSubscription, serverDate = "")
        room.DaoProject().cleanServerDate(fkSubscription = fkSubscription, serverDate = "")
        room.DaoMovement().cleanServerDate(fkUser = fkUser, serverDate = "")
    }

    /**
     * Linear scan that returns the first entry with a matching key, or null.
     */
    fun findCategory(pkCategory: Int, list: List<EntityCategory>): EntityCategory? {
        val filter = list.filter { it.pkCategory == pkCategory }
        return if (filter.isNotEmpty()) filter[0] else null
    }

    /**
     * Accepts only "projects", "movements" or "categories"; any other name returns 0. Movements
     * are counted only for utilities.userPk().
     */
    fun getCount(table: String):Int {
        utilities = Utilities(context)

        Log.i(TAG, "getCount: ${utilities.userPk()}")
        room = Room.database(context)
        return when (table) {
            "projects" -> {
                room.DaoProject().getCount()
            }

            "movements" -> {
                room.DaoMovement().getCount(utilities.userPk())
            }

            "categories" -> {
                room.DaoCategory().getCount()
            }

            else -> 0
        }
    }

    /**
     * Counts the fields declared on each entity's Java class through reflection, not anything read
     * from the database. Unknown table names give 0.
     */
    fun getCountColumns(table: String):Int {
        utilities = Utilities(context)
        return when (table) {
            "projects" -> {
                EntityProject::class.java.declaredFields.size
            }

            "movements" -> {
                EntityMovement::class.java.declaredFields.size
            }

            "categories" -> {
                EntityCategory::class.java.declaredFields.size
            }

            else -> 0
        }
    }

    /**
     * Table names work as in getCount. Projects and categories are counted by subscription,
     * movements by fkUser. utilities is not rebuilt here, so it keeps the values from the last
     * rebuild.
     */
    fun getCountUpload(table: String): Int {
        return when (table) {
            "projects" -> {
                room.DaoProject().getCountUpload(fkSubscription = utilities.fkSubscription)
            }

            "movements" -> {
                room.DaoMovement().getCountUpload(fkUser = utilities.fkUser)
            }

            "categories" -> {
                room.DaoCategory().getCountUpload(fkSubscription = utilities.fkSubscription)
            }

            else -> 0
        }
    }

    /**
     * Keeps only projects of the current subscription and maps selected == 1 to the model's
     * boolean flag.
     */
    fun getListProjectsToModels(list: List<EntityProject>): List<ModelProjectSelector> {
        val models = mutableListOf<ModelProjectSelector>()
        for (project in list.filter { it.fkSubscription == utilities.fkSubscription }) {
            models.add(ModelProjectSelector(project.pkProject, project.projectName, project.selected == 1))
        }
        return models
    }

    /**
     * Returns the selected project of the current subscription. If none is selected, it clears
     * every selection, selects the row getMin returns and returns its key. With no projects at all
     * it returns 0 after clearing the selections.
     */
    fun getSelectedProjectPk():Int {
        utilities = Utilities(context)
        val fkSubscription = utilities.fkSubscription
        val selected = room.DaoProject().getBySubscriptionSelected(fkSubscription)
        if(selected != null) {
            return selected.pkProject
        } else {
            Log.i(TAG, "getSelectedProjectPk: $fkSubscription")
            val min = room.DaoProject().getMin(fkSubscription)
            room.DaoProject().deselected()
            if(min != null) {
                room.DaoProject().selected(min.pkProject)
                return min.pkProject
            }
        }
        return 0
    }

    /**
     * Reports through listener.finished(success, serverError, message). Offline gives (false,
     * true). A server refusal gives (false, true) with the server message appended. Success goes
     * to the local owner table first and then to sub-users. A missing or deleted sub-user gives
     * (false, false).
     */
    fun login(email: String, password: String, service: Int, listener: OnFinishHasError) {
        Log.i(TAG, "login: ")
        if (NetworkState(context).isOnline) {
            Log.i(TAG, "NetworkState(context).isOnline: ")
            val net = ServerDatabase(context)
            net.user().requestLogin(email, password, service) { success, serverError, message ->
                Log.i(TAG, "RESPONSE: $success $message")
                if (success) {
                    val entityUser: EntityUser? = room.DaoUser().getLogin(email)
                    if (entityUser == null) {
                        Log.i(TAG, "entityUser == null $email")
                        // service 1 logs in without checking the password locally
                        val entitySubUser: EntitySubUser? = if (service == 1) {
                            room.DaoSubUser().getLogin(email)
                        } else {
                            room.DaoSubUser().getLogin(email, password)
                        }
                        if (entitySubUser == null || entitySubUser.deleted != 0) {
                            Log.i(TAG, "entitySubUser == null")
                            listener.finished(false, false, context.getString(R.string.user_not_found))
                        } else if (entitySubUser.deleted == 0) {
                            // A sub-user login stores owner = 0 and takes fk_user from the
                            // subscription that the sub-user belongs to.
                            preferences.edit().putInt("pk_sub_user", entitySubUser.pkSubUser).apply()
                            val subscription: EntitySubscription? =
                                room.DaoSubscription().get(entitySubUser.fkSubscription)
                            preferences.edit().putInt("fk_user", subscription?.fkUser!!).apply()
                            preferences.edit().putString("email", email).apply()
                            preferences.edit().putInt("owner", 0).apply()
                            // Sync runs after the preferences are written. The listener then gets
                            // the login result, not the sync result.
                            ServerDatabase(context).sync().requestSyncAll { syncSuccess, syncServerError, syncMessage ->
                                loginWithSelectionFinish(listener, success, serverError, message, syncSuccess, syncServerError, syncMessage)
                            }
                        }
                    } else {
                        Log.i(TAG, "ELSE LOGIN")
                        // An owner login stores its own pk_user and owner = 1.
                        preferences.edit().putInt("pk_user", entityUser.pkUser).apply()
                        preferences.edit().putString("email", email).apply()
                        preferences.edit().putInt("owner", 1).apply()
                        ServerDatabase(context).sync().requestSyncAll { syncSuccess, syncServerError, syncMessage ->
                            loginFinish(listener, success, serverError, message, syncSuccess, syncServerError, syncMessage)
                        }
                    }
                } else {
                    listener.finished(false, true, context.getString(R.string.user_not_found) + " sever error = " + message)
                }
            }
        } else {
            listener.finished(false,true,context.getString(R.string.not_internet))
        }
    }

    /**
     * Makes sure a project is selected before the caller is told that login finished. The sync
     * flags and message are not used.
     */
    private fun loginWithSelectionFinish(listener: OnFinishHasError, finish: Boolean, serverError: Boolean, message: String?, syncSuccess: Boolean, syncServerError: Boolean, syncMessage: String?) {
        getSelectedProjectPk()
        listener.finished(finish, serverError, message)
    }

    /**
     * Removes only the current subscription's projects and categories; movements are left in
     * place.
     */
    fun resetDatabase(listener: OnFinished) {
        room.DaoProject().deleteBySubscription(fkSubscription = utilities.fkSubscription)
        room.DaoCategory().deleteBySubscription(fkSubscription = utilities.fkSubscription)
        listener.onFinish(true)
    }

    /**
     * Inserts the category and project lists that Room builds for the current subscription, then
     * always reports true.
     */
    fun saveInformationSubscription(listener: OnFinished) {
        Log.i(TAG, "saveInformationSubscription: ")
        val categories = Room.getCategories(context, fkSubscription = utilities.fkSubscription)
        val projects = Room.getProjects(context, fkSubscription = utilities.fkSubscription)
        Log.i(TAG, "Projects: ${projects.size}")
        room.DaoCategory().insert(categories)
        room.DaoProject().insert(projects)
        listener.onFinish(true)
    }

    /**
     * Clears every selection before setting the new one, so this pkProject is left selected.
     */
    fun selectedProject(pkProject: Int) {
        room.DaoProject().deselected()
        room.DaoProject().selected(pkProject)
    }

    /**
     * Writes the server key and serverDate into the local row. server.serverDate must be non-null,
     * or !! throws.
     */
    fun updateCategory(local: EntityCategory, server: EntityCategory) {
        room.DaoCategory().updateFromServer(pkServer = server.pkCategory, pkLocal = local.pkCategory, serverDate = server.serverDate!!)
    }

    fun updateInformationSubscriptionToLocal(fkOldSubscription: Int) {
        room.DaoProject().updateInformationToLocal(fkOldSubscription)
        room.DaoCategory().updateInformationToLocal(fkOldSubscription)
    }

    /**
     * Finishing step for the owner login, with the same order as loginWithSelectionFinish: select
     * a project, then report the login outcome.
     */
    private fun loginFinish(listener: OnFinishHasError, finish: Boolean, serverError: Boolean, message: String?, syncSuccess: Boolean, syncServerError: Boolean, syncMessage: String?) {
        getSelectedProjectPk()
        listener.finished(finish, serverError, message)
    }
    /**
     * Same contract as updateCategory: server.serverDate must be non-null.
     */
    fun updateMovement(local: EntityMovement, server: EntityMovement) {
        room.DaoMovement().updateFromServer(pkServer = server.pkMovement, pkLocal = local.pkMovement, serverDate = server.serverDate!!)
    }

    fun updateProject(local: EntityProject, server: EntityProject) {
        room.DaoProject().updateFromServer(pkServer = server.pkProject, pkLocal = local.pkProject, serverDate = server.serverDate!!)
    }
}
