/*
 * Holds one project row's key, name and selected flag, all fixed at construction, so a new
 * selection needs new rows.
 */
package mic.app.gastosdecompras.models;

/**
 * One row of the project selector popup: the project's key, its name and whether it is the
 * selected project.
 */
public class ModelProjectSelector {

    private final int pkProject;
    private final String projectName;
    private final boolean selected;

    public ModelProjectSelector(int pkProject, String projectName, boolean selected) {
        this.pkProject = pkProject;
        this.projectName = projectName;
        this.selected = selected;
    }

    public int getPkProject() {
        return pkProject;
    }

    public String getProjectName() {
        return projectName;
    }

    public boolean isSelected() {
        return selected;
    }
}
