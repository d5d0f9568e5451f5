/*
 * Shared Room statement that gives one movement a new key and server date and clears its
 * local_update flag.
 */
package mic.app.gastosdecompras.database.dao;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class UpdateFromServerStatement extends SharedSQLiteStatement {
    UpdateFromServerStatement(RoomDatabase db) {
        super(db);
    }

    @NonNull
    @Override
    public String createQuery() {
        // Example: binding 230, a date string, then 15 turns row 15 into row 230 with local_update
        // 0.
        return "UPDATE movements SET pk_movement = ?, server_date = ?, local_update = 0 WHERE pk_movement = ?";
    }
}
