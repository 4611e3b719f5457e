package com.ibm.ccd.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.db.DBContext;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.web.webobjects.Form;

/** Locale helpers of the pages, and the company's locales and currency symbols (company setup, page 202). */
public class LocaleUtils {

    /** What handleCurrencyTable answers when every change is saved. */
    private static final String CURRENCY_SAVE_SUCCESS = "CURRENCY_SAVE_SUCCESS";

    /** The locales a company may choose, by name (the JDK's, with a language and no script). */
    private static final TreeMap LOCALES = new TreeMap();

    static {
        Locale[] all = Locale.getAvailableLocales();
        for (int i = 0; i < all.length; i++) {
            if (all[i].getLanguage().length() > 0 && all[i].getScript().length() == 0 && !all[i].hasExtensions()) {
                LOCALES.put(all[i].toString(), all[i]);
            }
        }
    }

    private static final List BIDI_LANGUAGES = Arrays.asList(new String[] {"ar", "he", "iw", "fa", "ur", "yi"});

    /** Whether the locale's script runs right to left. */
    public static boolean isBidiRegion(Locale locale) {
        return locale != null && BIDI_LANGUAGES.contains(locale.getLanguage());
    }

    /**
     * The locale to show the user interface in for language, country and variant, or null when the
     * language is not an ISO 639 language (messages fall back to the default catalogue).
     */
    public static Locale getClosestMatchingLocaleForUserInterfaceDisplay(String language, String country, String variant) {
        if (language == null || !Arrays.asList(Locale.getISOLanguages()).contains(language.toLowerCase())) {
            return null;
        }
        if (country == null || !Arrays.asList(Locale.getISOCountries()).contains(country.toUpperCase())) {
            return new Locale(language.toLowerCase());
        }
        return new Locale(language.toLowerCase(), country.toUpperCase(), variant == null ? "" : variant);
    }

    /** The table of the company's available locales and its default locale, as form fields. */
    public static TableBean displayLocalizationTable(HttpServletRequest request, Form form) {
        AustinContext ctx = AustinContext.getCurrentContext();
        String[][] rows = db().executeQuery("SELECT clo_locale, clo_default FROM tsec_clo_company_locale WHERE clo_company_id = ?",
                new Object[] {Integer.valueOf(ctx.getCompanyId())});
        List available = new ArrayList();
        String dflt = null;
        for (int i = 0; i < rows.length; i++) {
            available.add(rows[i][0]);
            if (Boolean.parseBoolean(rows[i][1])) {
                dflt = rows[i][0];
            }
        }
        TableBean table = new TableBean(request, 202, message("COMPANY_INFO_LOCALIZATION"), 2, null, new String[] {"nowrap valign=top", ""});
        table.addRow(new String[] {message("COMPANY_INFO_AVAILABLE_LOCALES"),
                "<select name=available_locales multiple size=10>" + localeOptions(available, ctx.getLocaleContext().getLocale()) + "</select>"});
        List selected = new ArrayList();
        selected.add(dflt);
        table.addRow(new String[] {message("COMPANY_INFO_DEFAULT_LOCALE"),
                "<select name=default_locale>" + localeOptions(selected, ctx.getLocaleContext().getLocale()) + "</select>"});
        return table;
    }

    /**
     * Saves the posted locales as the company's: the available ones (unknown names are left out)
     * and the default one, which is made available too.
     */
    public static void handleLocalizationTable(HttpServletRequest request) {
        String[] posted = request.getParameterValues("available_locales");
        String dflt = request.getParameter("default_locale");
        List available = new ArrayList(Arrays.asList(posted == null ? new String[0] : posted));
        if (dflt != null && !available.contains(dflt)) {
            available.add(dflt);
        }
        Integer companyId = Integer.valueOf(AustinContext.getCurrentContext().getCompanyId());
        db().executeUpdate("DELETE FROM tsec_clo_company_locale WHERE clo_company_id = ?", new Object[] {companyId});
        for (int i = 0; i < available.size(); i++) {
            if (LOCALES.containsKey(available.get(i))) {
                db().executeUpdate("INSERT INTO tsec_clo_company_locale VALUES (?, ?, ?)",
                        new Object[] {companyId, available.get(i), Boolean.valueOf(available.get(i).equals(dflt))});
            }
        }
    }

    /** The table of the company's currency symbols, each with a delete box, and a row to add one. */
    public static TableBean displayCurrencySymbolTable(HttpServletRequest request, Form form) {
        AustinContext ctx = AustinContext.getCurrentContext();
        TableBean table = new TableBean(request, 202, message("COMPANY_INFO_CURRENCY_SYMBOLS"), 3, new String[] {
                ctx.getMessage(7698), message("COMPANY_INFO_CURRENCY_CODE"), message("COMPANY_INFO_CURRENCY_SYMBOL")}, null);
        String[][] rows = currencies();
        for (int i = 0; i < rows.length; i++) {
            table.addRow(new String[] {"<input type=checkbox name=delete_currency value=" + rows[i][0] + ">", rows[i][0],
                    "<input class=\"form\" type=text name=currency_symbol_" + rows[i][0] + " value=\"" + StringUtils.escapeForHTMLNoPreserve(rows[i][1]) + "\" size=8>"});
        }
        table.addRow(new String[] {message("COMPANY_INFO_NEW_CURRENCY"),
                "<input class=\"form\" type=text name=new_currency_code size=3 maxlength=3>",
                "<input class=\"form\" type=text name=new_currency_symbol size=8>"});
        return table;
    }

    /**
     * Saves the posted currency symbols: deletes the ticked ones, sets the others' symbols and adds
     * the new one. Answers CURRENCY_SAVE_SUCCESS, or the new code when it is not an ISO 4217 code
     * (nothing is added then).
     */
    public static String handleCurrencyTable(HttpServletRequest request) {
        Integer companyId = Integer.valueOf(AustinContext.getCurrentContext().getCompanyId());
        String[] ticked = request.getParameterValues("delete_currency");
        List deleted = Arrays.asList(ticked == null ? new String[0] : ticked);
        String[][] rows = currencies();
        for (int i = 0; i < rows.length; i++) {
            String symbol = request.getParameter("currency_symbol_" + rows[i][0]);
            if (deleted.contains(rows[i][0])) {
                db().executeUpdate("DELETE FROM tsec_ccs_currency_symbol WHERE ccs_company_id = ? AND ccs_currency_code = ?",
                        new Object[] {companyId, rows[i][0]});
            } else if (symbol != null && symbol.trim().length() > 0) {
                db().executeUpdate("UPDATE tsec_ccs_currency_symbol SET ccs_symbol = ? WHERE ccs_company_id = ? AND ccs_currency_code = ?",
                        new Object[] {symbol.trim(), companyId, rows[i][0]});
            }
        }
        String code = StringUtils.checkString(request.getParameter("new_currency_code")).trim().toUpperCase();
        if (code.length() > 0) {
            Currency currency;
            try {
                currency = Currency.getInstance(code);
            } catch (IllegalArgumentException e) {
                return code;
            }
            String symbol = StringUtils.checkString(request.getParameter("new_currency_symbol")).trim();
            db().executeUpdate("MERGE INTO tsec_ccs_currency_symbol KEY (ccs_company_id, ccs_currency_code) VALUES (?, ?, ?)",
                    new Object[] {companyId, code, symbol.length() > 0 ? symbol : currency.getSymbol(Locale.US)});
        }
        return CURRENCY_SAVE_SUCCESS;
    }

    /** The company's currencies: [code, symbol], by code. */
    private static String[][] currencies() {
        return db().executeQuery("SELECT ccs_currency_code, ccs_symbol FROM tsec_ccs_currency_symbol WHERE ccs_company_id = ?"
                + " ORDER BY ccs_currency_code", new Object[] {Integer.valueOf(AustinContext.getCurrentContext().getCompanyId())});
    }

    /** The options of every locale a company may choose, the named ones selected. */
    private static String localeOptions(List selected, Locale uiLocale) {
        StringBuffer sb = new StringBuffer();
        for (Iterator it = LOCALES.values().iterator(); it.hasNext(); ) {
            Locale locale = (Locale) it.next();
            sb.append("<option value=").append(locale).append(selected.contains(locale.toString()) ? " selected>" : ">")
                    .append(locale.getDisplayName(uiLocale)).append(" (").append(locale).append(")</option>");
        }
        return sb.toString();
    }

    private static String message(String key) {
        return AustinContext.getCurrentContext().getMessage(ResourceList.getId(key));
    }

    private static DBContext db() {
        return ThreadResource.getResourceForCurrentThread().getDBContext();
    }

    /** The locales (of a Set) as a comma-separated list of their names. */
    public static String getCSVLocaleStringForLocales(Set locales) {
        return DelimitedStringTools.buildCSV(new ArrayList(locales));
    }

    /**
     * Sets the locales (comma-separated) the role's users may see: by default (attrName null, the
     * attribute ROLE_LOCALES) or for the catalog or hierarchy the attribute names
     * (ROLE_LOCALES_CATALOG_id, ROLE_LOCALES_CATEGORY_TREE_id).
     */
    public static void setRoleLocales(int roleId, String csvLocales, String attrName) {
        db().executeUpdate("MERGE INTO tsec_rat_role_attributes KEY (rat_role_id, rat_name) VALUES (?, ?, ?)",
                new Object[] {Integer.valueOf(roleId), attrName == null ? "ROLE_LOCALES" : attrName, csvLocales});
    }

    /** Deletes the role's locales attribute of this name. */
    public static void deleteRoleLocales(int roleId, String attrName) {
        db().executeUpdate("DELETE FROM tsec_rat_role_attributes WHERE rat_role_id = ? AND rat_name = ?",
                new Object[] {Integer.valueOf(roleId), attrName});
    }
}
