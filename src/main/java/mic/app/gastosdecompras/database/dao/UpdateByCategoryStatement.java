/*
 * Shared Room statement that moves every movement from one category to another in a single update.
 */
package mic.app.gastosdecompras.database.dao;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class UpdateByCategoryStatement extends SharedSQLiteStatement {
    UpdateByCategoryStatement(RoomDatabase db) {
        super(db);
    }

    @NonNull
    @Override
    public String createQuery() {
        // Example: binding 5 then 3 reassigns all rows in category 3 to category 5.
        return "UPDATE movements SET fk_category = ? WHERE fk_category = ?";
    }
}
