/*
 * Pairs a row's text with an image resource id, both fixed at construction.
 */
package mic.app.gastosdecompras.models;

/**
 * One row of an icon and a text (menus and option lists).
 */
public class ModelImageText {

    private final String text;
    private final int image;

    public ModelImageText(String text, int image) {
        this.text = text;
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public int getImage() {
        return image;
    }
}
