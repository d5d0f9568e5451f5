/*
 * The constructor looks up the currency once, from the logged user or sub-user, while format reads
 * the display settings anew on every call. Changed settings therefore apply to an existing
 * instance, but a changed currency does not.
 */
package mic.app.gastosdecompras.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityCurrency;
import mic.app.gastosdecompras.database.entity.EntitySubUser;
import mic.app.gastosdecompras.database.entity.EntityUser;

/**
 * Formats amounts in the user's currency. The format is the one Utilities keeps in
 * "store_values": symbol side (0 left, 1 right), show symbol, show ISO code, decimal format
 * (0 "1,234.56", 1 "1.234,56") and number of decimals.
 */
public class Currency {

    private final SharedPreferences preferences;
    private final EntityCurrency currency;

    public Currency(Context context) {
        preferences = new Functions(context).getSharedPreferences();
        Room room = Room.Companion.database(context);
        ValidationGetPk validation = new ValidationGetPk(context);
        // The entity's default currency key, used when the user or sub-user row is not found.
        int fkCurrency = new EntityUser().getFkCurrency();
        // Owner 1 reads the key from the user row; any other value reads it from the sub-user row
        // with the same pk.
        if (validation.getOwner() == 1) {
            EntityUser user = room.DaoUser().get(validation.getPk());
            if (user != null) fkCurrency = user.getFkCurrency();
        } else {
            EntitySubUser subUser = room.DaoSubUser().get(validation.getPk());
            if (subUser != null) fkCurrency = subUser.getFkCurrency();
        }
        // Stays null when no currency row matches; format then returns the bare number.
        currency = room.DaoCurrency().get(fkCurrency);
    }

    public String format(double amount) {
        int decimals = preferences.getInt("decimal_number", 2);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        boolean commaDecimal = preferences.getInt("decimal_format", 0) == 1;
        symbols.setDecimalSeparator(commaDecimal ? ',' : '.');
        symbols.setGroupingSeparator(commaDecimal ? '.' : ',');
        // A zero or negative decimal count gives no decimal part; 1234.5 with 2 decimals and
        // decimal_format 1 gives "1.234,50".
        DecimalFormat decimalFormat = new DecimalFormat(decimals > 0 ? "#,##0." + "0".repeat(decimals) : "#,##0", symbols);
        String text = decimalFormat.format(amount);
        if (currency == null) {
            return text;
        }
        if (preferences.getInt("show_symbol", 1) == 1) {
            // With the symbol on the left and the ISO code on, the result is symbol, space,
            // number, space, ISO code.
            text = preferences.getInt("symbol_side", 0) == 0 ? currency.getSymbol() + " " + text : text + " " + currency.getSymbol();
        }
        if (preferences.getInt("show_iso_code", 0) == 1) {
            text = text + " " + currency.getIsoCode();
        }
        return text;
    }
}
