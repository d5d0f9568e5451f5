/*
 * Shared Room statement that removes one user's movements whose local_delete flag is 1, leaving
 * all other rows untouched.
 */
package mic.app.gastosdecompras.database.dao;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class DeleteLocalStatement extends SharedSQLiteStatement {
    DeleteLocalStatement(RoomDatabase db) {
        super(db);
    }

    @NonNull
    @Override
    public String createQuery() {
        // Only the fk_user is bound; rows with local_delete 0 survive.
        return "DELETE FROM movements WHERE local_delete = 1 AND fk_user = ?";
    }
}
