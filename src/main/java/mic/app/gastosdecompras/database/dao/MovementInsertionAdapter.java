/*
 * Entity adapter that inserts EntityMovement objects into the movements table. Room compiles the
 * query once and calls bind for each entity, filling the nineteen placeholders in the column order
 * listed in the query. Text and nullable numeric fields fall back to SQL NULL when absent, while
 * the remaining fields are bound directly.
 */
package mic.app.gastosdecompras.database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import mic.app.gastosdecompras.database.entity.EntityMovement;

class MovementInsertionAdapter extends EntityInsertionAdapter<EntityMovement> {

    MovementInsertionAdapter(RoomDatabase db) {
        super(db);
    }

    @Override
    public String createQuery() {
        // nullif turns a pk of 0 into NULL, which for an integer primary key lets SQLite assign
        // the next rowid; OR ABORT makes a constraint conflict fail the statement and raise an
        // error.
        return "INSERT OR ABORT INTO `movements` (`pk_movement`,`amount`,`sign`,`detail`,`date_idx`,`date`,`hour`,`day`,`week`,`fortnight`,`month`,`year`,`fk_project`,`fk_category`,`fk_user`,`fk_sub_user`,`server_date`,`local_update`,`local_delete`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, EntityMovement value) {
        // Placeholder indexes must follow the column list above; reordering either side alone
        // writes values into the wrong columns.
        stmt.bindLong(1, value.getPkMovement());
        stmt.bindDouble(2, value.getAmount());
        // Nullable fields are checked first because the bind calls need a value, and an absent
        // value is stored as SQL NULL.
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
        // These fields, like amount, pk and the two local flags, are bound with no null check.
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
    }
}
