/*
 * Copies every table of the cursor-based database into Room, then sets a flag in shared
 * preferences and calls the caller's listener. Building the object starts the work: start() checks
 * the source columns, then runs the migrate steps in a fixed chain. Each step calls the next
 * through the OnFinished it receives, so the steps run one after another on the constructing
 * thread. Each step reads a whole table through the shared cursor field and compares keys with
 * what Room already holds. Missing rows are inserted; categories and projects whose key already
 * exists are updated. When a source table is empty, most steps seed default rows instead.
 */
package mic.app.gastosdecompras.database

import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.database.sqlite.SQLiteConstraintException
import android.util.Log
import mic.app.gastosdecompras.database.entity.EntityCategory
import mic.app.gastosdecompras.database.entity.EntityCurrency
import mic.app.gastosdecompras.database.entity.EntityMovement
import mic.app.gastosdecompras.database.entity.EntityPreference
import mic.app.gastosdecompras.database.entity.EntityProject
import mic.app.gastosdecompras.database.entity.EntitySubUser
import mic.app.gastosdecompras.database.entity.EntitySubscription
import mic.app.gastosdecompras.database.entity.EntityUser
import mic.app.gastosdecompras.files.DatabaseV2
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.json.Services.OnFinished
import mic.app.gastosdecompras.utils.Functions
import mic.app.gastosdecompras.utils.Utilities

/**
 * The listener passed in is called once, with true, only after the last step (movements) has
 * finished. Each step's own listener parameter shadows this field, so the field is reached only in
 * the innermost callback of start().
 */
class MigrateCursorToRoom(
    val context: Context,
    var listener: OnFinished) : Services() {

    private val TAG: String = "MIGRATE_CURSOR_TO_ROOM"
    /**
     * Source of the old data. It gives raw cursors for SELECTs, and start() calls verifyColumns()
     * on it before any table is read.
     */
    private val database: DatabaseV2 = DatabaseV2(context)
    private val utilities: Utilities = Utilities(context)
    private val room: Room = Room.database(context)
    /**
     * Receives the "migrationCursorToRoom" flag once the whole chain has completed.
     */
    private val sharedPreferences: SharedPreferences =
        Functions(context).getSharedPreferences()
    /**
     * Shared by every step. Each step assigns it, then closes it before calling its listener. The
     * next step overwrites the field, so closing it after the listener call would close the wrong
     * cursor and leave the earlier one open.
     */
    private lateinit var cursor: Cursor

    /**
     * Property initializers and init blocks run in declaration order. The fields above must stay
     * declared before this block, or start() would see them uninitialized.
     */
    init {
        start()
    }

    /**
     * Like every insert and update helper here, it logs a SQLiteConstraintException and carries
     * on. A conflicting row is then skipped without stopping the migration. Other exceptions
     * propagate.
     */
    private fun insertCategories(categories: List<EntityCategory>) {
        try {
            room.DaoCategory().insert(categories)
        } catch (e: SQLiteConstraintException) {
            Log.d(TAG, "insertCategories(): ${e.message}")
        }
    }

    private fun insertCategory(category: EntityCategory) {
        try {
            room.DaoCategory().insert(category)
        } catch (e: SQLiteConstraintException) {
            Log.d(TAG, "insertCategory(): ${e.message}")
        }
    }

    private fun insertCurrencies(currencies: List<EntityCurrency>) {
        try {
            room.DaoCurrency().insert(currencies)
        } catch (e: SQLiteConstraintException) {
            Log.d(TAG, "insertCurrency(): ${e.message}")
        }
    }

    private fun insertMovement(movement: EntityMovement) {
        try {
            room.DaoMovement().insert(movement)
        } catch (e: SQLiteConstraintException) {
            Log.d(TAG, "insertMovement(): ${e.message}")
        }
    }

    private fun insertPreference(preference: EntityPreference) {
        try {
            room.DaoPreference().insert(preference)
        } catch (e: SQLiteConstraintException) {
            Log.d(TAG, "insertPreference(): ${e.message}")
        }
    }

    private fun insertProject(project: EntityProject) {
        try {
            room.DaoProject().insert(project)
        } catch (e: SQLiteConstraintException) {
            Log.d(TAG, "insertProject(): ${e.message}")
        }
    }

    private fun insertProjects(projects: List<EntityProject>) {
        try {
            room.DaoProject().insert(projects)
        } catch (e: SQLiteConstraintException) {
            Log.d(TAG, "insertProjects(): ${e.message}")
        }
    }

    private fun insertSubUser(subUser: EntitySubUser) {
        try {
            room.DaoSubUser().insert(subUser)
        } catch (e: SQLiteConstraintException) {
            Log.d(TAG, "insertSubUser(): ${e.message}")
        }
    }

    private fun insertSubscription(subscription: EntitySubscription) {
        try {
            room.DaoSubscription().insert(subscription)
        } catch (e: SQLiteConstraintException) {
            Log.d(TAG, "insertSubscription(): ${e.message}")
        }
    }

    private fun insertUser(user: EntityUser) {
        try {
            room.DaoUser().insert(user)
        } catch (e: SQLiteConstraintException) {
            Log.d(TAG, "insertUser(): ${e.message}")
        }
    }

    /**
     * Checks Room once per row by pkCategory, updating a row that exists and inserting one that
     * doesn't, so rerunning it does not duplicate rows. With no source rows, it inserts
     * Room.getCategories() for the current fk subscription instead.
     */
    private fun migrateCategory(listener: OnFinished) {
        Log.i(TAG, "migrateCategory()")

        cursor = database.getCursor("SELECT * FROM categories")
        if (cursor.count > 0) {
            while (cursor.moveToNext()) {
                val category = EntityCategory(cursor)
                if (room.DaoCategory().get(category.pkCategory) != null)
                    updateCategory(category)
                else
                    insertCategory(category)
            }
        } else {
            insertCategories(
                Room.getCategories(
                    context, utilities.getFkSubscription()
                )
            )
        }
        cursor.close()
        listener.onFinish(true)
    }

    /**
     * Loads Room's currencies once. For each source row it scans that list by pkCurrency and
     * collects only the unknown currencies into a single batch insert, which may be empty.
     * Currencies that already exist are left unchanged. An empty source table inserts the
     * Room.getCurrencies() defaults.
     */
    private fun migrateCurrency(listener: OnFinished) {
        cursor = database.getCursor("SELECT * FROM currencies")
        val currencies = room.DaoCurrency().getAll()
        if (cursor.count > 0) {
            val entityCurrencies = mutableListOf<EntityCurrency>()
            while (cursor.moveToNext()) {
                val currency = EntityCurrency(cursor)
                val filter = currencies.filter { it.pkCurrency == currency.pkCurrency }
                if (filter.isEmpty())
                    entityCurrencies.add(currency)
            }
            insertCurrencies(entityCurrencies)
        } else {
            insertCurrencies(Room.getCurrencies())
        }
        cursor.close()
        listener.onFinish(true)
    }

    /**
     * 1. Consulta os registros no Cursor, em paralelo, consulta os registros do Room
     * 2. Verifica se algum registro do Cursor também existe no Room
     *  --> Se existe preparar para Atualizar o registro de todos os campos
     *  --> Se não existe preparar para Criar o registro em Room
     */
    private fun migrateMovement(listener: OnFinished) {
        // Only copies when Room has no movements at all, so a partial earlier copy is not merged.
        // Each movement has its fkProject and fkCategory repointed to placeholder rows when Room
        // lacks the referenced ones.
        Log.i(TAG, "migrateMovement()")

        cursor = database.getCursor("SELECT * FROM movements")
        val movements = room.DaoMovement().getAll()
        // The subscription starts from utilities.getFkSubscription(). If Room doesn't have it,
        // each row tries its own fkUser until one subscription is found, and that one is then used
        // for all later rows.
        var subscription = room.DaoSubscription().get(utilities.getFkSubscription())
        var subscriptionPk: Int? = null

        if (subscription != null)
            subscriptionPk = subscription.pkSubscription

        //if tem movimentação local para migrar
        if (cursor.count > 0 && movements.isEmpty()) {
            //varre todas as movimentações locais
            while (cursor.moveToNext()) {
                // EntityMovement(cursor) reads the cursor's current row. It must be built only
                // after moveToNext() has returned true.
                val movement = EntityMovement(cursor)

                //criar variavel para setar nas entidades
                if (subscription == null) {
                    //pegar a informação em user
                    subscription = room.DaoSubscription().getByUser(movement.fkUser)
                    if (subscription != null)
                        subscriptionPk = subscription.pkSubscription
                }

                //Existe a movimentação no banco Room
                val selectMovementByIdInRoom: EntityMovement? =
                    room.DaoMovement().get(movement.pkMovement)

                //Existe a cateogria que está na movimentação local no banco Room. Se não existe ainda, criar
                val selectCategoryByIdInRoom =
                    room.DaoCategory().get(movement.fkCategory)

                //SE O PROJETO DA MOVIMENTAÇÃO LOCAL NÃO FOI ENCONTRADO NO ROOM. PREPARAR PARA CRIAR UM NOVO
                val selectProjectByIdInRoom: EntityProject? =
                    room.DaoProject().get(movement.fkProject)
                // A missing project is replaced by a project named "project0" under
                // subscriptionPk. That project is created with 0.00 and 0 if it doesn't exist yet.
                // This branch needs subscriptionPk to be resolved, because the !! throws a
                // NullPointerException when it is null.
                if (selectProjectByIdInRoom == null) {
                    val project: EntityProject? =
                        room.DaoProject().get("project0", subscriptionPk!!)
                    if (project == null) {
                        val entityProject = EntityProject(
                            "project0",
                            0.00,
                            0,
                            subscriptionPk
                        )
                        room.DaoProject().insert(entityProject)

                        // Room assigns the key on insert, so the project is read back, under the
                        // subscription it was inserted with, to get pkProject for the movement.
                        val entityProjectCreated =
                            room.DaoProject().getProject("project0", subscriptionPk)
                        // If the read-back finds nothing, the movement keeps its original
                        // fkProject.
                        if (entityProjectCreated != null)
                            movement.fkProject = entityProjectCreated.pkProject
                    } else {
                        movement.fkProject = project.pkProject
                    }
                }

                // The placeholder category is looked up by subscription, the name "category0" and
                // the movement's sign. Each sign value therefore gets its own placeholder, and
                // rows with the same sign share one.
                if (selectCategoryByIdInRoom == null) {
                    // SE A categoria da Movimentação local não existe no banco Room, criar
                    val category = room.DaoCategory().getByName(
                        subscriptionPk!!,
                        "category0",
                        movement.sign
                    )
                    if (category == null) {
                        val entityCategory = EntityCategory(
                            "category0",
                            movement.sign
                        )
                        // The two-argument constructor sets only name and sign, so the
                        // subscription is assigned separately before the insert.
                        entityCategory.fkSubscription = subscriptionPk
                        room.DaoCategory().insert(entityCategory)

                        // As with the project, the generated pkCategory is only known after
                        // reading the row back by the same three keys.
                        val entityCategoryCreated =
                            room.DaoCategory().getByName(
                                subscriptionPk,
                                "category0",
                                movement.sign
                            )
                        if (entityCategoryCreated != null)
                            movement.fkCategory = entityCategoryCreated.pkCategory
                    } else {
                        movement.fkCategory = category.pkCategory
                    }
                }

                //chama atualizar ou inserir nova movimentação no Room;
                if (selectMovementByIdInRoom != null) {
                    updateMovement(movement)
                } else {
                    // Applies only when the key is exactly 0. A null subscriptionPk does not equal
                    // 0, so in that case localUpdate keeps the value read from the cursor.
                    if (subscriptionPk == 0)
                        movement.localUpdate = 0
                    insertMovement(movement)
                }
            }
        }
        cursor.close()
        listener.onFinish(true)

    }

    /**
     * Inserts only source preferences whose pkPreference is not yet in Room. Existing preferences
     * are not updated.
     */
    private fun migratePreference(listener: OnFinished) {
        Log.i(TAG, "migratePreference()")

        cursor = database.getCursor("SELECT * FROM preferences")
        val preferences = room.DaoPreference().getAll()
        if (cursor.count > 0) {
            while (cursor.moveToNext()) {
                val preference: EntityPreference = EntityPreference(cursor)
                val filter = preferences.filter { it.pkPreference == preference.pkPreference }
                if (filter.isEmpty())
                    insertPreference(preference)
            }
        } else {
            // Somente quando não existe já um registro de Preferências (pkPreference-> 0)
            val preference = room.DaoPreference().getPk(0)
            // A default EntityPreference is inserted only when no row with key 0 exists. An
            // existing row is just logged, so running this again does not add a second default.
            if (preference == null)
                insertPreference(EntityPreference())
            else
                Log.i(TAG, preference.toString())
        }
        cursor.close()
        listener.onFinish(true)
    }

    /**
     * For each source project, an existing key is updated in place. Otherwise the project is
     * inserted, after adding a default EntitySubscription when Room has no subscription with the
     * project's fkSubscription. An empty source table inserts Room.getProjects() for the current
     * fk subscription.
     */
    private fun migrateProject(listener: OnFinished) {
        Log.i(TAG, "migrateProject()")

        cursor = database.getCursor("SELECT * FROM projects")
        if (cursor.count > 0) {
            while (cursor.moveToNext()) {
                val project = EntityProject(cursor)
                if (room.DaoProject().get(project.pkProject) != null) {
                    room.DaoProject().update(project)
                } else {
                    // Não existe um projeto com o id retornado da consulta local no banco Room
                    // Verifica se a subscription existe
                    val subscription = room.DaoSubscription().get(project.fkSubscription)
                    // Se não existe, cria uma subscription para inserir o Projeto
                    if (subscription == null) {
                        insertSubscription(EntitySubscription())
                    }
                    insertProject(project)
                }
            }
        } else {
            insertProjects(
                Room.getProjects(
                    context, utilities.getFkSubscription()
                )
            )
        }
        cursor.close()
        listener.onFinish(true)
    }

    /**
     * Inserts only the sub-users whose key Room lacks. Unlike the other steps, it seeds nothing
     * when the source table is empty.
     */
    private fun migrateSubUser(listener: OnFinished) {
        Log.i(TAG, "migrateSubUser()")

        cursor = database.getCursor("SELECT * FROM sub_users")
        val subUsers = room.DaoSubUser().getAll()
        if (cursor.count > 0) {
            while (cursor.moveToNext()) {
                val subuser = EntitySubUser(cursor)
                val filter = subUsers.filter { it.pkSubUser == subuser.pkSubUser }
                if (filter.isEmpty())
                    insertSubUser(subuser)
            }
        }
        cursor.close()
        listener.onFinish(true)
    }

    /**
     * Adds the subscriptions whose pkSubscription is missing from Room. When the source is empty,
     * one default subscription is inserted only if Room has none yet, so running it twice adds it
     * once.
     */
    private fun migrateSubscription(listener: OnFinished) {
        Log.i(TAG, "migrateSubscription()")

        cursor = database.getCursor("SELECT * FROM subscriptions")
        val subscriptions = room.DaoSubscription().getAll()
        if (cursor.count > 0) {
            while (cursor.moveToNext()) {
                val subscription = EntitySubscription(cursor)
                val filter = subscriptions.filter { it.pkSubscription == subscription.pkSubscription }
                if (filter.isEmpty())
                    insertSubscription(subscription)
            }
        } else {
            // Somente quando não existe já um registro de Subscription
            if (subscriptions.isEmpty()) {
                insertSubscription(EntitySubscription())
            }
        }
        cursor.close()
        listener.onFinish(true)
    }

    /**
     * Follows the same pattern as migrateSubscription: missing users are inserted by key, and a
     * default EntityUser is added only when both the source table and Room's user table are empty.
     */
    private fun migrateUser(listener: OnFinished) {
        Log.i(TAG, "migrateUser()")

        cursor = database.getCursor("SELECT * FROM users")
        val users = room.DaoUser().getAll()
        if (cursor.count > 0) {
            while (cursor.moveToNext()) {
                val user = EntityUser(cursor)
                val filter = users.filter { it.pkUser == user.pkUser }
                if (filter.isEmpty())
                    insertUser(user)
            }
        } else {
            // Somente quando não existe já um registro de Usuário
            if (users.isEmpty()) {
                insertUser(EntityUser())
            }
        }
        cursor.close()
        listener.onFinish(true)
    }

    /**
     * Currencies, users, subscriptions, preferences, sub-users, projects and categories run before
     * movements. migrateMovement looks up subscriptions, projects and categories in Room, so it
     * needs them copied first. An exception in any step ends the chain, and neither the flag nor
     * the listener is reached.
     */
    private fun start() {
        database.verifyColumns()

        // Each step runs the next one once it has finished
        migrateCurrency {
            migrateUser {
                migrateSubscription {
                    migratePreference {
                        migrateSubUser {
                            migrateProject {
                                migrateCategory {
                                    migrateMovement {
                                        // apply() saves the flag in the background. The listener
                                        // is called right after, without waiting for the write to
                                        // finish.
                                        sharedPreferences.edit().putBoolean("migrationCursorToRoom", true).apply()
                                        listener.onFinish(true)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Updates match the row by its primary key. A constraint failure is logged and the old Room
     * row is kept.
     */
    private fun updateCategory(category: EntityCategory) {
        try {
            room.DaoCategory().update(category)
        } catch (e: SQLiteConstraintException) {
            Log.d(TAG, "updateCategory(): ${e.message}")
        }
    }

    private fun updateMovement(movement: EntityMovement) {
        try {
            room.DaoMovement().update(movement)
        } catch (e: SQLiteConstraintException) {
            Log.d(TAG, "updateMovement(): ${e.message}")
        }
    }
}
