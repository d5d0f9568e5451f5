/*
 * Shared Room statement that deletes a single movement by its primary key; Room reuses the
 * compiled statement between calls.
 */
package mic.app.gastosdecompras.database.dao;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class DeleteByPkStatement extends SharedSQLiteStatement {
    DeleteByPkStatement(RoomDatabase db) {
        super(db);
    }

    @NonNull
    @Override
    public String createQuery() {
        // One parameter, the pk_movement; a key with no row deletes nothing.
        return "DELETE FROM movements WHERE pk_movement =?";
    }
}
