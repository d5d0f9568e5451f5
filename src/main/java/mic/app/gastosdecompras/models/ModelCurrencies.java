/*
 * Holds one currency row whose values are fixed except checked, which a list can flip as the user
 * picks a currency.
 */
package mic.app.gastosdecompras.models;

/**
 * One currency of the currency list: its key, ISO code and symbol, and whether it is the account's.
 */
public class ModelCurrencies {

    private final int pk;
    private final String isoCode;
    private final String symbol;
    /**
     * The only mutable field, so a list can move the mark without rebuilding the row.
     */
    private boolean checked;

    public ModelCurrencies(int pk, String isoCode, String symbol, boolean checked) {
        this.pk = pk;
        this.isoCode = isoCode;
        this.symbol = symbol;
        this.checked = checked;
    }

    public int getPk() {
        return pk;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public String getSymbol() {
        return symbol;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
