/*
 * Lets one raw Predicate test movements against a fixed category, using either the chart's match
 * method or the reports' match method.
 */
package mic.app.gastosdecompras.graphics;

import java.util.function.Predicate;

import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.fragments.FragmentReports;

// Movement predicate bound to a category; kind selects the filter method.
public final class CategoryMovementFilter implements Predicate
{
    public final int kind;
    public final EntityCategory category;

    public CategoryMovementFilter( EntityCategory category, int kind )
    {
        this.kind = kind;
        this.category = category;
    }

    @Override
    public final boolean test( Object o )
    {
        // Only kind 0 uses the chart method; 1 and every other value go to the reports method. An
        // element that is not an EntityMovement makes the cast throw.
        switch (kind) {
        case 0: return ChartView.movementMatchesCategory(category, (EntityMovement) o);
        default: return FragmentReports.movementMatchesCategory(category, (EntityMovement) o);
        }
    }
}
