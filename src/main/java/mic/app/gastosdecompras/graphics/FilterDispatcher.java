/*
 * Maps an integer kind to one of nine single-argument static filter methods, so one raw Predicate
 * class covers them all. The kind is fixed at construction, and test casts each element to the
 * type that method takes.
 */
package mic.app.gastosdecompras.graphics;

import java.util.function.Predicate;

import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.database.entity.EntityProject;
import mic.app.gastosdecompras.fragments.FragmentListRecords;
import mic.app.gastosdecompras.fragments.FragmentProjects;
import mic.app.gastosdecompras.fragments.FragmentReports;
import mic.app.gastosdecompras.models.ModelCategory;

// Shared predicate whose kind selects which filter method is applied.
public final class FilterDispatcher implements Predicate
{
    public final int kind;

    public FilterDispatcher( int kind )
    {
        this.kind = kind;
    }

    @Override
    public final boolean test( Object o )
    {
        // Kinds 0 and 6 expect EntityCategory, 5 expects EntityProject, 1 to 4 expect
        // EntityMovement, and 7 and 8 expect ModelCategory; a mismatched element throws
        // ClassCastException.
        switch (kind) {
        case 0: return ChartView.categoryFilter((EntityCategory) o);
        case 1: return FragmentListRecords.isIncome((EntityMovement) o);
        case 2: return FragmentListRecords.isExpense((EntityMovement) o);
        case 3: return FragmentListRecords.isNotDeleted((EntityMovement) o);
        case 4: return FragmentListRecords.isPendingUpload((EntityMovement) o);
        case 5: return FragmentProjects.projectFilter((EntityProject) o);
        case 6: return FragmentReports.categoryFilter((EntityCategory) o);
        case 7: return FragmentReports.hasAmount((ModelCategory) o);
        // Kind 8 and any value outside 0 to 7, such as -1 or 12, all run isIncomeCategory.
        default: return FragmentReports.isIncomeCategory((ModelCategory) o);
        }
    }
}
