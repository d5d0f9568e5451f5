/*
 * Shared Room statement that writes one value into server_date on every movement row owned by one
 * user.
 */
package mic.app.gastosdecompras.database.dao;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class CleanServerDateStatement extends SharedSQLiteStatement {
    CleanServerDateStatement(RoomDatabase db) {
        super(db);
    }

    @NonNull
    @Override
    public String createQuery() {
        // Parameter 1 is the new server_date and parameter 2 is the fk_user to match.
        return "UPDATE movements SET server_date = ? WHERE fk_user = ?";
    }
}
