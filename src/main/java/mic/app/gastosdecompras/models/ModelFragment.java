/*
 * Pairs a title resource id with a name; both are set once and read through getters.
 */
package mic.app.gastosdecompras.models;

/**
 * A screen that home opens: the string resource of its toolbar title and its name.
 */
public class ModelFragment {

    /**
     * A string resource id, not the text itself.
     */
    private final int title;
    private final String name;

    public ModelFragment(int title, String name) {
        this.title = title;
        this.name = name;
    }

    public int getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }
}
