/*
 * Holds a fixed text and a check mark that setChecked can change after construction.
 */
package mic.app.gastosdecompras.models;

/**
 * One row of a text with a check mark.
 */
public class ModelSimpleText {

    private final String text;
    private boolean checked;

    public ModelSimpleText(String text, boolean checked) {
        this.text = text;
        this.checked = checked;
    }

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
