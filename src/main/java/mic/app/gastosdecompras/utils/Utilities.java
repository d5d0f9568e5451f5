package mic.app.gastosdecompras.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;


import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.dao.DaoUser;
import mic.app.gastosdecompras.database.entity.EntityPreference;
import mic.app.gastosdecompras.database.entity.EntitySubUser;
import mic.app.gastosdecompras.database.entity.EntitySubscription;
import mic.app.gastosdecompras.database.entity.EntityUser;

/**
 * Holds the logged-in identity and the display formats for the session. The constructor loads them
 * from the "store_values" preferences and the Room database, and the getters return the cached
 * fields without reading either store again.
 */
@SuppressWarnings({"WeakerAccess"})
public class Utilities {

    private final Room room;
    private final SharedPreferences preferences;
    private int decimal_number;
    private int decimal_format;
    private int show_iso_code;
    private int show_symbol;
    private int fk_subscription;
    private int fk_user;
    private String email;
    private int owner;
    private int finish;
    private int pk_user;
    private int pk_sub_user;
    private int symbol_side;
    private int show_decimal;
    private int date_format;
    private int time_format;

    /**
     * Initialize the variable access
     *
     * @param context context used to open the preferences and the database
     */
    public Utilities(Context context) {
        preferences = context.getSharedPreferences("store_values", Context.MODE_PRIVATE);
        room = Room.Companion.database(context);

        // Both ids default to 0 when never stored. A value of 0 in both means nobody is logged in,
        // which isLogged depends on.
        pk_user = preferences.getInt("pk_user", 0);
        setPkUser(pk_user);
        pk_sub_user = preferences.getInt("pk_sub_user", 0);
        setPkSubUser(pk_sub_user);

        // A non-zero sub user id selects that sub user's preference row. Otherwise the main user's
        // row is used, even when its id is 0.
        EntityPreference preference;
        if (pk_sub_user == 0) {
            preference = room.DaoPreference().getUser(pk_user);
        } else {
            preference = room.DaoPreference().getBySubUser(pk_sub_user);
        }

        // With no preference row, the format fields keep their default 0, and those zeros still go
        // through the setters below.
        if (preference != null) {
            symbol_side = preference.getSymbolSide();
            show_symbol = preference.getShowSymbol();
            show_iso_code = preference.getShowIsoCode();
            decimal_format = preference.getDecimalFormat();
            decimal_number = preference.getDecimalNumber();
            date_format = preference.getDateFormat();
            time_format = preference.getTimeFormat();

            // Only codes 2 and 3 change the date pattern, and only code 2 changes the time
            // pattern; any other code, including 0, keeps the defaults. Example: date_format 3
            // with time_format 1 stores "yyyy/mm/dd" and "12:00 pm".
            String date = "dd/mm/yyyy";
            String time = "12:00 pm";

            if (date_format == 2) {
                date = "mm/dd/yyyy";
            } else if (date_format == 3) {
                date = "yyyy/mm/dd";
            }
            if (time_format == 2) {
                time = "24:00 hrs";
            }

            // The numeric codes and the text patterns are stored under separate keys
            // ("date_format_num" and "date_format"), so both are written together to keep them in
            // step. Each apply() commits its own edit asynchronously.
            preferences.edit().putInt("symbol_side", symbol_side).apply();
            preferences.edit().putInt("show_symbol", show_symbol).apply();
            preferences.edit().putInt("show_iso_code", show_iso_code).apply();
            preferences.edit().putInt("decimal_format", decimal_format).apply();
            preferences.edit().putInt("decimal_number", decimal_number).apply();
            preferences.edit().putInt("date_format_num", date_format).apply();
            preferences.edit().putInt("time_format_num", time_format).apply();
            preferences.edit().putString("date_format", date).apply();
            preferences.edit().putString("time_format", time).apply();
        }

        setSymbolSide(symbol_side);
        setShowSymbol(show_symbol);
        setShowIsoCode(show_iso_code);
        setDecimal(decimal_format);
        show_decimal = preferences.getInt("show_decimal", 0);
        setShowDecimal(show_decimal);
        setDecimalNumber(decimal_number);
        setDateFormat(date_format);
        setTimeFormat(time_format);

        // isLogged reads pk_user and pk_sub_user, so it has to run after they are loaded above.
        if (!isLogged()) {
            // When logged out, owner and finish come from preferences rather than from a
            // subscription row.
            email = preferences.getString("email","");
            owner = preferences.getInt("owner",0);
            finish = preferences.getInt("finish", 0);
            setFinish(finish);
            setOwner(owner);

            // The main user row is tried first. A sub user only reaches its owner's subscription
            // through the stored fk_user.
            if (room.DaoUser().get(pk_user) != null) {
                setPkUser(pk_user);
                EntitySubscription subscription = room.DaoSubscription().getByUser(pk_user);
                if (subscription != null) {
                    setSubscription(subscription.getPkSubscription());
                }
            } else if (room.DaoSubUser().get(pk_sub_user) != null) {
                fk_user = preferences.getInt("fk_user",0);
                EntitySubscription subscription = room.DaoSubscription().getByUser(fk_user);
                if (subscription != null) {
                    setSubscription(subscription.getPkSubscription());
                }
                setFkUser(fk_user);
                setPkSubUser(pk_sub_user);
            }
        } else {
            email = preferences.getString("email","");
            owner = preferences.getInt("owner",0);

            setEmail(email);
            setOwner(owner);

            // A sub user has no subscription of its own, so finish and the subscription id come
            // from the account in fk_user.
            if (pk_sub_user > 0) {
                fk_user = preferences.getInt("fk_user",0);
                setFkUser(fk_user);

                EntitySubscription subscription = room.DaoSubscription().getByUser(fk_user);
                if (subscription != null) {
                    finish = subscription.getFinish();
                    setFinish(finish);
                    setSubscription(subscription.getPkSubscription());
                }
            } else {
                EntitySubscription subscription = room.DaoSubscription().getByUser(pk_user);
                if (subscription != null) {
                    finish = subscription.getFinish();
                    setFinish(finish);
                    setSubscription(subscription.getPkSubscription());
                }
            }
        }
    }

    /**
     * Set the user who owns the database
     *
     * @param user User owner (1 means owner)
     */
    private void setOwner(int user) {
        this.owner = user;
    }

    /**
     * Set if show the decimal separator in the value
     *
     * @param show_decimal Show the decimal separator
     */
    private void setShowDecimal(int show_decimal) {
        this.show_decimal = show_decimal;
        preferences.edit().putInt("show_decimal", show_decimal).apply();
    }

    /**
     * Decimals in the value
     *
     * @return decimals numbers
     */
    public int getDecimal_number() {
        return this.decimal_number;
    }

    /**
     * Decimals in the value
     *
     * @return decimals numbers
     */
    public int getDecimals() {
        return getDecimal_number();
    }

    /**
     * Get the email
     *
     * @return email
     */
    public String getEmail() {
        return email;
    }

    /**
     * Get the day of finish subscription
     *
     * @return finish day in database
     */
    public int getFinish() {
        return finish;
    }

    public int getFkSubscription() {
        return fk_subscription;
    }

    /**
     * Get the internal user ID
     *
     * @return fk_user
     */
    public int getFkUser() {
        return fk_user;
    }

    /**
     * Get the decimal format of the value
     *
     * @return decimal_format in database
     */
    public int getFormat() {
        return decimal_format;
    }

    /**
     * Get the user who owns the database
     *
     * @return User owner (1 means owner)
     */
    public int getOwner() {
        return owner;
    }

    public int getPkSubUser() {
        return pk_sub_user;
    }

    public int getPkUser() {
        return pk_user;
    }

    // Returns null until setServerDate has stored a value.
    public String getServerDate() {
        return preferences.getString("server_date", null);
    }

    /**
     * Get if the ISO code is shown in the value
     *
     * @return the show iso code setting
     */
    public int getShowIsoCode() {
        return show_iso_code;
    }

    /**
     * Get if the symbol is shown in the value
     *
     * @return the show symbol setting
     */
    public int getShowSymbol() {
        return show_symbol;
    }

    /**
     * Get the sub user
     *
     * @return sub user details
     */
    public EntitySubUser getSubUser() {
        // Returns null when logged out or for the owner; only a logged-in sub user gets a row.
        if (isLogged() && !isOwner()) {
            return room.DaoSubUser().get(pk_sub_user);
        }

        return null;
    }

    /**
     * Get the side where the symbols show or hide in the textfield
     *
     * @return symbol_side in database
     */
    public int getSymbolSide() {
        return symbol_side;
    }

    // A logged-in non-owner gets the owner's row through fk_user. Everyone else, including a
    // logged-out session, is looked up by pk_user.
    public EntityUser getUser() {
        DaoUser daoUser = this.room.DaoUser();
        if (isLogged() && !isOwner()) {
            return daoUser.get(fk_user);
        }

        return daoUser.get(pk_user);
    }

    // Returns pk_user unless it is 0, in which case pk_sub_user is returned. Example: pk_user 0
    // and pk_sub_user 7 give 7.
    public int idLogin() {
        return pk_user == 0 ? pk_sub_user : pk_user;
    }

    /**
     * Check if is logged in
     *
     * @return boolean value (true or false)
     */
    public boolean isLogged() {
        // Logs on every call, and the constructor and isOwner call this too.
        Log.i("UTILITIES", "isLogged: " + (getPkUser() > 0 || getPkSubUser() > 0));
        return getPkUser() > 0 || getPkSubUser() > 0;
    }

    /**
     * Check if the user is owner of database
     *
     * @return boolean value (true or false)
     */
    public boolean isOwner() {
        // A logged-out session always counts as owner, whatever the stored owner value is.
        return getOwner() == 1 || !isLogged();
    }

    /**
     * Set the selected format by the user
     *
     * @param date_format selected value
     */
    public void setDateFormat(int date_format) {
        preferences.edit().putInt("date_format_num", date_format).apply();
        this.date_format = date_format;
    }

    /**
     * Set the selected format by the user
     *
     * @param decimalFormat selected value
     */
    public void setDecimal(int decimalFormat) {
        decimal_format = decimalFormat;
        preferences.edit().putInt("decimal_format", decimalFormat).apply();
    }

    /**
     * Set the selected format by the user
     *
     * @param decimalNumber decimal number selected value
     */
    public void setDecimalNumber(int decimalNumber) {
        decimal_number = decimalNumber;
        preferences.edit().putInt("decimal_number", decimalNumber).apply();
    }

    /**
     * Set the email
     *
     * @param email email
     */
    public void setEmail(String email) {
        // Only the field changes here. Email, finish, fk_user and the primary keys are not written
        // back to preferences by these setters.
        this.email = email;
    }

    /**
     * Set the day limit for subscriptions
     *
     * @param finish finish subscription
     */
    public void setFinish(int finish) {
        this.finish = finish;
    }

    /**
     * Set the internal user ID
     *
     * @param id_user new internal user ID
     */
    public void setFkUser(int id_user) {
        fk_user = id_user;
    }

    public void setPkSubUser(int pk_sub_user) {
        this.pk_sub_user = pk_sub_user;
    }

    public void setPkUser(int pk_user) {
        this.pk_user = pk_user;
    }

    public void setServerDate(String date) {
        // The value is written straight to preferences and not cached; getServerDate reads it back
        // on each call.
        preferences.edit().putString("server_date", date).apply();
    }

    /**
     * Set the selected format by the user
     *
     * @param showCode ISO code selected value
     */
    public void setShowIsoCode(int showCode) {
        show_iso_code = showCode;
        preferences.edit().putInt("show_iso_code", showCode).apply();
    }

    /**
     * Set the selected format by the user
     *
     * @param show_symbol selected value
     */
    public void setShowSymbol(int show_symbol) {
        this.show_symbol = show_symbol;
        preferences.edit().putInt("show_symbol", show_symbol).apply();
    }

    /**
     * Selected subscription
     *
     * @param pkSubscription subscription
     */
    public void setSubscription(int pkSubscription) {
        // Stores the subscription's primary key, which getFkSubscription returns. It stays 0 until
        // a subscription row is found.
        fk_subscription = pkSubscription;
    }

    /**
     * Set the selected format by the user
     *
     * @param symbolSide position of symbol
     */
    public void setSymbolSide(int symbolSide) {
        symbol_side = symbolSide;
        preferences.edit().putInt("symbol_side", symbolSide).apply();
    }

    /**
     * Set the selected format by the user
     *
     * @param time_format selected value
     */
    public void setTimeFormat(int time_format) {
        preferences.edit().putInt("time_format_num", time_format).apply();
        this.time_format = time_format;
    }

    // Returns pk_user unless it is 0, in which case the owner id in fk_user is returned. Example:
    // pk_user 0 and fk_user 3 give 3, even for sub user 7.
    public int userPk() {
        return pk_user == 0 ? fk_user : pk_user;
    }

}
