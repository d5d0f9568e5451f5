/*
 * Sends button clicks on the category editing screen to the activity, choosing the handler by the
 * mode fixed at construction: 0 goes back, 1 creates a category and 2 opens the income tab.
 */
package mic.app.gastosdecompras.activities;

import android.view.View;

/**
 * ActivityEditCategories button click router.
 */
public final class CategoriesClickListener implements View.OnClickListener {
    public final int mode;
    public final ActivityEditCategories activity;

    public CategoriesClickListener(ActivityEditCategories activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                activity.onBackPressed(view);
                break;
            case 1:
                ActivityEditCategories.onNewCategoryClick(activity, view);
                break;
            case 2:
                ActivityEditCategories.onIncomeTabClick(activity, view);
                break;
            // Mode 3 and every value outside 0 to 2, negatives included, fall through to the
            // expense tab.
            default:
                ActivityEditCategories.onExpenseTabClick(activity, view);
                break;
        }
    }
}
