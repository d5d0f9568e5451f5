/*
 * Entity adapter that deletes movement rows matched by primary key, binding one EntityMovement at
 * a time into a single shared statement.
 */
package mic.app.gastosdecompras.database.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import mic.app.gastosdecompras.database.entity.EntityMovement;

class MovementDeletionAdapter extends EntityDeletionOrUpdateAdapter<EntityMovement> {

    MovementDeletionAdapter(RoomDatabase db) {
        super(db);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `movements` WHERE `pk_movement` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, EntityMovement value) {
        // Only the key is read from the entity, so any other field values have no effect on which
        // row is deleted.
        stmt.bindLong(1, value.getPkMovement());
    }
}
