/*
 * Raw Predicate that filters EntityMovement objects in one of two ways. The constructor used fixes
 * which FragmentReports static test runs and what number and target hold.
 */
package app.listeners;

import java.util.function.Predicate;

import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.fragments.FragmentReports;

public final class MovementFilterPredicate implements Predicate {
    public final int type;
    public final int number;
    public final Object target;

    /**
     * The text filter, fixed at type 1, with the category key in number and the search text in
     * target.
     */
    public MovementFilterPredicate(int pkCategory, String text) {
        this.type = 1;
        this.number = pkCategory;
        this.target = text;
    }

    @Override
    public final boolean test(Object obj) {
        // Each object passed in is cast to EntityMovement, so anything else throws a
        // ClassCastException.
        switch (type) {
            case 0:
                return FragmentReports.filterMovement((FragmentReports) this.target, this.number, (EntityMovement) obj);
            default:
                return FragmentReports.filterMovementByText(this.number, (String) this.target, (EntityMovement) obj);
        }
    }

    /**
     * The period filter, fixed at type 0, with the fragment in target and the period in number.
     */
    public MovementFilterPredicate(FragmentReports f, int period) {
        this.type = 0;
        this.target = f;
        this.number = period;
    }

}
