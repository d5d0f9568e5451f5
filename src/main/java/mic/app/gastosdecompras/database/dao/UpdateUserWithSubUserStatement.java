/*
 * Shared Room statement that reassigns one user's movements to a user and sub-user pair.
 */
package mic.app.gastosdecompras.database.dao;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class UpdateUserWithSubUserStatement extends SharedSQLiteStatement {
    UpdateUserWithSubUserStatement(RoomDatabase db) {
        super(db);
    }

    @NonNull
    @Override
    public String createQuery() {
        // Parameters bind new fk_user, fk_sub_user, then old fk_user; every matched row gets
        // local_update set to 1.
        return "UPDATE movements SET fk_user = ?, fk_sub_user = ?, local_update = 1 WHERE fk_user = ?";
    }
}
