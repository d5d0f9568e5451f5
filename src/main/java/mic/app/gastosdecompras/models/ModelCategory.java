/*
 * Holds the fixed values of one category row; every field is set once in the constructor and only
 * read afterwards.
 */
package mic.app.gastosdecompras.models;

/**
 * One row of the report: a category, its sign and the total of its movements in the period.
 */
public class ModelCategory {

    private final int pkCategory;
    private final String categoryName;
    private final String sign;
    /**
     * The total as the caller gives it; this class does no summing.
     */
    private final double amount;

    public ModelCategory(int pkCategory, String categoryName, String sign, double amount) {
        this.pkCategory = pkCategory;
        this.categoryName = categoryName;
        this.sign = sign;
        this.amount = amount;
    }

    public int getPkCategory() {
        return pkCategory;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getSign() {
        return sign;
    }

    public double getAmount() {
        return amount;
    }
}
