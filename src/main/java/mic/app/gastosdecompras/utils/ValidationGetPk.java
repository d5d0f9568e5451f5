/*
 * Reads Utilities once, at construction, and keeps the three values. Later changes in Utilities
 * are not reflected in an existing instance.
 */
package mic.app.gastosdecompras.utils;

import android.content.Context;

/**
 * Who is using the app: the key of the owner (pk_user) or of the logged-in sub user
 * (pk_sub_user), whether it is the owner (1) or not (0), and the current subscription's key.
 */
public class ValidationGetPk {

    private final int pk;
    private final int owner;
    private final int pkSubscription;

    public ValidationGetPk(Context context) {
        Utilities utilities = new Utilities(context);
        owner = utilities.isOwner() ? 1 : 0;
        // The owner flag decides which key is kept, so getPk must always be read together with
        // getOwner.
        pk = owner == 1 ? utilities.getPkUser() : utilities.getPkSubUser();
        pkSubscription = utilities.getFkSubscription();
    }

    public int getPk() {
        return pk;
    }

    public int getOwner() {
        return owner;
    }

    public int getPk_subscription() {
        return pkSubscription;
    }
}
