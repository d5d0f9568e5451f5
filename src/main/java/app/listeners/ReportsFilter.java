/*
 * A raw Predicate that checks an element against a stored category code, using static checks on
 * FragmentListRecords or FragmentReports. Mode 0 expects EntityMovement elements, and all other
 * modes expect ModelCategory: mode 1 uses isIncludedCategory, and any other value uses
 * isSelectedCategory.
 */
package app.listeners;

import java.util.function.Predicate;

import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.fragments.FragmentListRecords;
import mic.app.gastosdecompras.fragments.FragmentReports;
import mic.app.gastosdecompras.models.ModelCategory;

public final class ReportsFilter implements Predicate {

    public final int mode;
    public final int code;

    public ReportsFilter( int category, int requestMode ){
        mode = requestMode;
        code = category;
    }

    @Override
    public boolean test( Object object ) {
        switch ( mode ) {
            case 0: return FragmentListRecords.matchesCategory( code, (EntityMovement) object );
            case 1: return FragmentReports.isIncludedCategory( code, (ModelCategory) object );
            default: return FragmentReports.isSelectedCategory( code, (ModelCategory) object );
        }
    }
}
