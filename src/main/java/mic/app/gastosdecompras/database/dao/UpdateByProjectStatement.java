/*
 * Shared Room statement that moves every movement from one project to another in a single update.
 */
package mic.app.gastosdecompras.database.dao;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class UpdateByProjectStatement extends SharedSQLiteStatement {
    UpdateByProjectStatement(RoomDatabase db) {
        super(db);
    }

    @NonNull
    @Override
    public String createQuery() {
        // Example: binding 9 then 2 reassigns all rows in project 2 to project 9.
        return "UPDATE movements SET fk_project = ? WHERE fk_project = ?";
    }
}
