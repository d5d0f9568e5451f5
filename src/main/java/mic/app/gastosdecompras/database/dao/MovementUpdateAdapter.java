/*
 * Entity adapter that rewrites every column of an existing movement row from an EntityMovement.
 * Each entity's values fill placeholders one to nineteen in the SET order, and placeholder twenty
 * selects the row. Nullable text and numeric fields become SQL NULL when absent, and the remaining
 * fields are bound directly.
 */
package mic.app.gastosdecompras.database.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import mic.app.gastosdecompras.database.entity.EntityMovement;

class MovementUpdateAdapter extends EntityDeletionOrUpdateAdapter<EntityMovement> {

    MovementUpdateAdapter(RoomDatabase db) {
        super(db);
    }

    @Override
    public String createQuery() {
        // Placeholder 20 in the WHERE clause identifies the row; OR ABORT makes a constraint
        // conflict fail this statement with an error.
        return "UPDATE OR ABORT `movements` SET `pk_movement` = ?,`amount` = ?,`sign` = ?,`detail` = ?,`date_idx` = ?,`date` = ?,`hour` = ?,`day` = ?,`week` = ?,`fortnight` = ?,`month` = ?,`year` = ?,`fk_project` = ?,`fk_category` = ?,`fk_user` = ?,`fk_sub_user` = ?,`server_date` = ?,`local_update` = ?,`local_delete` = ? WHERE `pk_movement` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, EntityMovement value) {
        // The same pk fills both the SET and the WHERE slots, so the row's key stays as it is.
        stmt.bindLong(1, value.getPkMovement());
        stmt.bindDouble(2, value.getAmount());
        // A null field clears the stored column to NULL rather than keeping its old value.
        if (value.getSign() == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.getSign());
        }
        if (value.getDetail() == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, value.getDetail());
        }
        if (value.getDateIdx() == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, value.getDateIdx());
        }
        if (value.getDate() == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindString(6, value.getDate());
        }
        if (value.getHour() == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, value.getHour());
        }
        if (value.getDay() == null) {
            stmt.bindNull(8);
        } else {
            stmt.bindLong(8, value.getDay());
        }
        if (value.getWeek() == null) {
            stmt.bindNull(9);
        } else {
            stmt.bindLong(9, value.getWeek());
        }
        if (value.getFortnight() == null) {
            stmt.bindNull(10);
        } else {
            stmt.bindLong(10, value.getFortnight());
        }
        if (value.getMonth() == null) {
            stmt.bindNull(11);
        } else {
            stmt.bindLong(11, value.getMonth());
        }
        if (value.getYear() == null) {
            stmt.bindNull(12);
        } else {
            stmt.bindLong(12, value.getYear());
        }
        stmt.bindLong(13, value.getFkProject());
        stmt.bindLong(14, value.getFkCategory());
        stmt.bindLong(15, value.getFkUser());
        if (value.getFkSubUser() == null) {
            stmt.bindNull(16);
        } else {
            stmt.bindLong(16, value.getFkSubUser());
        }
        if (value.getServerDate() == null) {
            stmt.bindNull(17);
        } else {
            stmt.bindString(17, value.getServerDate());
        }
        stmt.bindLong(18, value.getLocalUpdate());
        stmt.bindLong(19, value.getLocalDeleted());
        // Example: an entity with pk 7 produces SET pk_movement = 7 ... WHERE pk_movement = 7, so
        // only row 7 changes, and a pk with no row updates nothing.
        stmt.bindLong(20, value.getPkMovement());
    }
}
