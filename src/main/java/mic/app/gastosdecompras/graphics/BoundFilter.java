/*
 * Wraps several static match methods, each taking a bound target and the tested element, behind
 * one raw Predicate. The constructor fixes target and kind, and test casts both to the types that
 * kind expects and forwards them.
 */
package mic.app.gastosdecompras.graphics;

import java.util.function.Predicate;

import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityProject;
import mic.app.gastosdecompras.fragments.FragmentProjects;
import mic.app.gastosdecompras.fragments.FragmentReports;
import mic.app.gastosdecompras.models.ModelCategory;
import mic.app.gastosdecompras.utils.CustomDialog;

// Shared predicate bound to a captured target; kind selects the filter method.
public final class BoundFilter implements Predicate
{
    public final int kind;
    public final Object target;

    public BoundFilter( Object target, int kind )
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean test( Object o )
    {
        // Kinds 0 to 3 select a case; any other value, such as 4 or -1, falls to the dialog check.
        // A target or element of the wrong type for its kind throws ClassCastException.
        switch (kind) {
        case 0: return ChartView.categoryMatchesText((String) target, (EntityCategory) o);
        case 1: return FragmentProjects.projectMatchesFragment((FragmentProjects) target, (EntityProject) o);
        case 2: return FragmentReports.categoryMatchesFragment((FragmentReports) target, (EntityCategory) o);
        case 3: return FragmentReports.categoryMatchesModel((ModelCategory) target, (EntityCategory) o);
        default: return CustomDialog.categoryMatchesDialog((CustomDialog) target, (EntityCategory) o);
        }
    }
}
