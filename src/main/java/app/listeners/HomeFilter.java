/*
 * Adapts FragmentHome's static project and category checks to a raw Predicate for filtering. Modes
 * 0 to 2 cast the element to EntityProject, and any other mode casts it to EntityCategory, so the
 * elements being tested must match the mode or the cast throws ClassCastException.
 */
package app.listeners;

import java.util.function.Predicate;

import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityProject;
import mic.app.gastosdecompras.fragments.FragmentHome;

public final class HomeFilter implements Predicate {

    public final int mode;
    public final FragmentHome fragment;

    public HomeFilter( FragmentHome fragmentHome, int requestMode ){
        mode = requestMode;
        fragment = fragmentHome;
    }

    @Override
    public boolean test( Object object ) {
        switch ( mode ) {
            case 0: return FragmentHome.matchesUpdatedProjectSubscription( fragment, (EntityProject) object );
            case 1: return FragmentHome.isSelectableProject( fragment, (EntityProject) object );
            case 2: return FragmentHome.matchesDefaultProjectSubscription( fragment, (EntityProject) object );
            default: return FragmentHome.matchesCategorySubscription( fragment, (EntityCategory) object );
        }
    }
}
