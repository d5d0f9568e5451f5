/*
 * Wraps a sub-user so a list can show it through toString and hand the entity back through
 * getSubUser.
 */
package mic.app.gastosdecompras.models;

import mic.app.gastosdecompras.database.entity.EntitySubUser;

/**
 * A row of the sub-users list: the sub-user and the text the row shows.
 */
public class ModelSubuser {

    private final EntitySubUser subUser;

    public ModelSubuser(EntitySubUser subUser) {
        this.subUser = subUser;
    }

    public EntitySubUser getSubUser() {
        return subUser;
    }

    @Override
    public String toString() {
        // A null or empty name leaves only the email; name N with email E gives "N - E".
        String name = subUser.getName();
        return (name == null || name.isEmpty() ? "" : name + " - ") + subUser.getEmail();
    }
}
