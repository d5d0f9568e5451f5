/*
 * Wraps ActivityEditCategories checks as a raw Predicate so category lists can be filtered. Mode 0
 * tests visibility, and any other mode tests whether the category's sign matches.
 */
package mic.app.gastosdecompras.activities;

import java.util.function.Predicate;

import mic.app.gastosdecompras.database.entity.EntityCategory;

/**
 * ActivityEditCategories category predicate routed by mode.
 */
public final class CategoryFilter implements Predicate {
    public final int mode;
    public final ActivityEditCategories activity;

    public CategoryFilter(ActivityEditCategories activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Each element is cast to EntityCategory before the check, so a list holding other types
     * throws ClassCastException instead of returning false.
     */
    @Override
    public boolean test(Object target) {
        switch (mode) {
            case 0:
                return ActivityEditCategories.isCategoryVisible(activity, (EntityCategory) target);
            default:
                return ActivityEditCategories.isCategorySignMatch(activity, (EntityCategory) target);
        }
    }
}
