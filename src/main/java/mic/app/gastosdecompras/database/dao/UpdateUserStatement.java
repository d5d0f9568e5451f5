/*
 * Shared Room statement that transfers all movements of one user id to another.
 */
package mic.app.gastosdecompras.database.dao;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class UpdateUserStatement extends SharedSQLiteStatement {
    UpdateUserStatement(RoomDatabase db) {
        super(db);
    }

    @NonNull
    @Override
    public String createQuery() {
        // Parameter 1 is the new fk_user and parameter 2 the old one to match.
        return "UPDATE movements SET fk_user = ? WHERE fk_user = ?";
    }
}
