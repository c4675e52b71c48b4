/*
 * Reads the private data file "data.csv" line by line into maps of model objects keyed by numeric
 * id, and publishes them to the model classes' static registries when load(true) completes. The
 * file is a run of sections, each started by a tag line and, for looping sections, ended by a "##"
 * line; load() turns the tag into a number and dispatches to a parser that splits rows on "||" and
 * builds or links objects. Linking sections look up objects created by earlier sections in the
 * shared maps, so a section must come after the ones that create its targets. A bad row is
 * reported and counted and parsing goes on, while a failure outside a row handler ends the load
 * with an error code. Translation sections go through three helpers that differ in which text
 * objects of the target they update, and translationKeys gathers strings met along the way.
 */
package app.model;

import android.content.Context;
import android.text.TextUtils;

import app.common.AppMessages;
import app.common.CurrencyInfo;
import app.common.Language;
import app.common.MediaSetting;
import app.common.Notice;
import app.common.Setting;
import app.sync.AppVersionCheck;
import app.sync.WebService;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Each call to load() replaces every collection field with a new, empty one, so the maps and the
 * translation keys reflect only the most recent load on this instance, while dataVersion is kept
 * across loads until a new value is read.
 */
public class DataImporter {

    /**
     * Regex for a literal double pipe. It is always used with split(..., -1), which keeps empty
     * trailing fields: "7||x||" splits into ["7", "x", ""], so optional last columns can be tested
     * with TextUtils.isEmpty instead of producing a shorter array.
     */
    public static String fieldSeparator = "\\|\\|";
    /**
     * Line that closes a section. The looping parsers stop at it or at end of file. The
     * single-value sections compare their value line with it, so a section with no value leaves
     * the earlier value in place.
     */
    public static String endMarker = "##";

    /**
     * Language objects in file order from the LANGUES section; passed to
     * Language.setAvailableLanguages when load(true) finishes.
     */
    protected List languages;
    /**
     * Section maps are keyed by the first column's id, boxed as Long. Lookups pass a long, which
     * boxes to Long as well; an int argument would box to Integer, which never equals a Long key,
     * so every get would return null.
     */
    protected Map pages;
    protected Map informations;
    protected Map questionnaires;
    /**
     * A HashMap, so the values passed to Schedule.setSchedules are in no defined order, unlike the
     * LinkedHashMaps that keep file order.
     */
    protected Map schedules;
    /**
     * Product objects from PRINTER rows; PRINTER_PAGE and PRINTER_CATEGORIE add ids to them, and
     * load(true) passes the values to Product.replaceProducts.
     */
    protected Map printers;
    protected Map zones;
    protected Map clientMessages;
    protected Map categories;
    protected Map subCategories;
    protected Map items;
    /**
     * ProductItem objects from MENU rows; MENU_SOUS_CATEGORIE and MENU_HORAIRE look them up here.
     */
    protected Map menus;
    /**
     * Survey objects from MENU_SOUS_CATEGORIE keyed by their id; MENU_PLAT uses them to attach
     * copies of items and MENU_SOUS_CATEGORIE_TRADUCTION to set their text.
     */
    protected Map menuSubCategories;
    protected Map prices;
    protected Map labels;
    protected Map optionOrders;
    protected Map optionChoices;

    /**
     * Distinct strings in first-seen order: the third LANGUES column, RESSOURCES values, page
     * backgrounds, label icons, option choice notes, category, item and menu codes, and
     * information pdf texts. Each add is guarded by contains(), so duplicates are dropped; empty
     * values are skipped everywhere except in LANGUES.
     */
    protected List translationKeys;

    // version de ce jeu de données
    protected String dataVersion;

    /**
     * Count of failed rows and failed translation reads since the start of the current load;
     * load() resets it to zero. It is not the value load() returns.
     */
    protected int errorCount = 0;
    /**
     * Used only to open data.csv through openFileInput.
     */
    protected Context context;

    public DataImporter(Context context) {
        this.context = context;
    }

    /**
     * Records one failed row or read: the exception goes to AppMessages.reportError and errorCount
     * grows by one. Callers catch per row, so after this the section loop moves on to the next
     * line.
     */
    private void logError(Exception e, String line) {
        AppMessages.reportError(e);
        ++errorCount;
    }

    /**
     * Parses data.csv and, when apply is true, publishes the result. Returns 2 if the file cannot
     * be opened, 3 if its VERSION_WS differs from WebService.getApiVersion(), 1 if an exception
     * escapes the row handlers, otherwise AppMessages.lastErrorCode. Settings, currency, media
     * values, licence and preferences are written while parsing, whatever apply is, and they stay
     * written when a later step returns early.
     */
    public synchronized int load(boolean apply) {
        // The new collections are made before the file is opened, so a failed open leaves every
        // collection empty rather than holding the previous load. LinkedHashMap keeps file order;
        // schedules, menus and menuSubCategories use HashMap.
        this.languages = new ArrayList();
        this.pages = new LinkedHashMap();
        this.informations = new LinkedHashMap();
        this.questionnaires = new LinkedHashMap();

        this.schedules = new HashMap();
        this.labels = new LinkedHashMap();
        this.prices = new LinkedHashMap();
        this.optionOrders = new LinkedHashMap();
        this.optionChoices = new LinkedHashMap();
        this.printers = new LinkedHashMap();
        this.zones = new LinkedHashMap();
        this.clientMessages = new LinkedHashMap();
        this.categories = new LinkedHashMap();
        this.subCategories = new LinkedHashMap();
        this.items = new LinkedHashMap();
        this.menus = new HashMap();
        this.menuSubCategories = new HashMap();
        this.translationKeys = new ArrayList();
        // Clears the error count and the update-required flag left by any earlier load before this
        // file is read.
        this.errorCount = 0;
        AppVersionCheck.setUpdateRequired(false);

        // Locks on an interned string literal, so any code that synchronizes on the same
        // "data.csv" literal, in this class or another, cannot run at the same time as this read.
        // The method is also synchronized on this instance, which gives a second, separate lock.
        synchronized ("data.csv") {
            InputStream in;

            // A missing or unreadable file returns 2 at once; the collections stay empty and
            // nothing is published.
            try {
                in = context.openFileInput("data.csv");
            } catch (Exception e) {
                // data file could not be opened
                return 2;
            }

            // Exceptions that no section handler catches, such as I/O errors or a malformed
            // single-value section, reach the catch at the end, which reports them and returns 1.
            // Publishing is the last step in this try, so a failure while reading publishes
            // nothing.
            try {
                // Decodes the file as UTF-8 whatever the platform's default charset is.
                BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                int l;

                // On each pass buffer holds the line read as a tag. The section parser consumes
                // its own rows, normally up to and including the "##" that ends them, and the
                // readLine at the bottom of the loop then fetches the next tag. The loop ends when
                // that read returns null.
                for (String buffer = r.readLine(); buffer != null; ) {

                    // Maps a tag line to a section number. Anything else, such as a stray "##" or
                    // an unknown tag, gives -1 and only that one line is skipped, so the rows of
                    // an unknown section are each examined as a possible tag in turn.
                    switch (buffer) {
                        case "VERSION_DONNEES": l = 0; break;
                        case "VERSION_WS": l = 1; break;
                        case "LICENCE": l = 2; break;
                        case "LAST_VERSION_APPLICATION": l = 3; break;
                        case "MONNAIE": l = 4; break;
                        case "LANGUES": l = 5; break;
                        case "CONFIGURATION": l = 6; break;
                        case "CLIENT_MESSAGE": l = 7; break;
                        case "CLIENT_MESSAGE_TRADUCTION": l = 8; break;
                        case "RESSOURCES": l = 9; break;
                        case "PAGE": l = 10; break;
                        case "PAGE_TRADUCTION": l = 11; break;
                        case "PRIX": l = 12; break;
                        case "PRIX_TRADUCTION": l = 13; break;
                        case "LABEL": l = 14; break;
                        case "LABEL_TRADUCTION": l = 15; break;
                        case "OPTION_COMMANDE": l = 16; break;
                        case "OPTION_COMMANDE_TRADUCTION": l = 17; break;
                        case "OPTION_COMMANDE_CHOIX": l = 18; break;
                        case "OPTION_COMMANDE_CHOIX_TRADUCTION": l = 19; break;
                        case "PRINTER": l = 20; break;
                        case "PRINTER_PAGE": l = 21; break;
                        case "PRINTER_CATEGORIE": l = 22; break;
                        case "ZONE": l = 23; break;
                        case "TABLES": l = 24; break;
                        case "HORAIRES": l = 25; break;
                        case "PAGE_HORAIRE": l = 26; break;
                        case "CATEGORIE": l = 27; break;
                        case "CATEGORIE_TRADUCTION": l = 28; break;
                        case "CATEGORIE_HORAIRE": l = 29; break;
                        case "SOUS_CATEGORIE": l = 30; break;
                        case "SOUS_CATEGORIE_TRADUCTION": l = 31; break;
                        case "ITEM": l = 32; break;
                        case "ITEM_TRADUCTION": l = 33; break;
                        case "ITEM_PRIX": l = 34; break;
                        case "ITEM_LABEL": l = 35; break;
                        case "ITEM_OPTION_COMMANDE": l = 36; break;
                        case "MENU": l = 37; break;
                        case "MENU_TRADUCTION": l = 38; break;
                        case "MENU_SOUS_CATEGORIE": l = 39; break;
                        case "MENU_SOUS_CATEGORIE_TRADUCTION": l = 40; break;
                        case "MENU_PLAT": l = 41; break;
                        case "MENU_HORAIRE": l = 42; break;
                        case "INFORMATION": l = 43; break;
                        case "INFORMATION_TRADUCTION": l = 44; break;
                        case "INFORMATION_HORAIRE": l = 45; break;
                        case "QUESTIONNAIRE": l = 46; break;
                        case "QUESTIONNAIRE_TRADUCTION": l = 47; break;
                        default: l = -1;
                    }

                    switch (l) {
                        // Sections 0 to 3 hold a single value line and have no loop: the line
                        // after the value, normally "##", is read by the loop's own readLine as a
                        // tag and falls to -1. Example: VERSION_DONNEES, 42, ## sets dataVersion
                        // to "42" and then skips the ##. These cases have no row handler, so an
                        // exception here ends the load with 1.
                        case 0: // "VERSION_DONNEES"
                            buffer = r.readLine();

                            // A value line equal to "##" means an empty section: dataVersion keeps
                            // its earlier value, and since the "##" is already consumed, the next
                            // read returns the next tag.
                            if (buffer != null && !buffer.equals(endMarker)) {
                                this.dataVersion = buffer;
                            }

                            break;
                        case 1: // "VERSION_WS"
                        {
                            buffer = r.readLine();

                            if (buffer != null && !buffer.equals(endMarker)) {
                                // The value is stored in preferences first and then compared, so
                                // the saved VERSION_WS changes even when the file is rejected
                                // below.
                                AppPreferences.putStringPref("VERSION_WS_OF_FILE_DATA", buffer);

                                String apiVersion = WebService.getApiVersion();
                                // A mismatch closes the reader and returns 3: later sections are
                                // not read and nothing is published, though sections earlier in
                                // the file may already have written settings.
                                if (!apiVersion.equals(AppPreferences.getStringPref("VERSION_WS_OF_FILE_DATA", ""))) {
                                    // data file was produced for another web service version
                                    r.close();
                                    return 3;
                                }
                            }

                            break;
                        }
                        case 2: // "LICENCE"
                            buffer = r.readLine();

                            if (buffer != null && !buffer.equals(endMarker)) {
                                // The licence type is set and persisted immediately, whatever
                                // apply is.
                                License.licenseType = buffer;
                                AppPreferences.putStringPref("CLIENT_LICENCE", buffer);
                            }

                            break;
                        case 3: // "LAST_VERSION_APPLICATION"
                            buffer = r.readLine();

                            if (buffer != null && !buffer.equals(endMarker)) {
                                // Uses column 1 as an integer and tests column 3 against 1 for the
                                // boolean argument. A row with fewer than four fields, or a
                                // non-numeric value, throws without a row handler and ends the
                                // load with 1.
                                String[] f = buffer.split(fieldSeparator, -1);

                                // An empty column 1 or 3 skips the check: "x||||y||" splits into
                                // ["x", "", "y", ""], so f[1] is empty and checkVersion is not
                                // called.
                                if (!TextUtils.isEmpty(f[1]) && !TextUtils.isEmpty(f[3])) {
                                    AppVersionCheck.checkVersion(Integer.parseInt(f[1]), Integer.parseInt(f[3]) == 1);
                                }
                            }

                            break;
                        case 4: // "MONNAIE"
                            while ((buffer = r.readLine()) != null && !buffer.equals(endMarker)) {
                                try {
                                    String[] f = buffer.split(fieldSeparator, -1);

                                    // Decimal digits default to 2 when the third column is absent
                                    // or empty: "A||B" and "A||B||" both give 2, while "A||B||0"
                                    // gives 0. A non-numeric value throws and the row is logged.
                                    int decimal = f.length < 3 || TextUtils.isEmpty(f[2]) ? 2 : Integer.parseInt(f[2]);
                                    CurrencyInfo.setCurrency(f[0], f[1], decimal);

                                } catch (Exception e) {
                                    logError(e, buffer);
                                }
                            }

                            break;
                        case 5: // "LANGUES"
                            while ((buffer = r.readLine()) != null && !buffer.equals(endMarker)) {
                                try {
                                    String[] f = buffer.split(fieldSeparator, -1);
                                    // A row needs three fields; with fewer, f[2] throws before the
                                    // language is built and the row is logged, so nothing is
                                    // added.
                                    languages.add(new Language(f[0], f[1], f[2]));

                                    if (!translationKeys.contains(f[2])) translationKeys.add(f[2]);
                                } catch (Exception e) {
                                    logError(e, buffer);
                                }
                            }

                            break;
                        case 6: // "CONFIGURATION"

                            while ((buffer = r.readLine()) != null && !buffer.equals(endMarker)) {
                                try {
                                    // Rows here are key==value, not ||-separated. f.length > 1
                                    // requires a "==" to be present and an empty key is ignored;
                                    // an empty value, as in "k==", still reaches Setting as "".
                                    // Only the first two pieces are used.
                                    String[] f = buffer.split("==", -1);

                                    if (f.length > 1 && !TextUtils.isEmpty(f[0])) {
                                        String nillable = f[1];

                                        if (nillable != null) {
                                            Setting.setSettingValue(f[0], nillable);
                                        }
                                    }

                                } catch (Exception e) {
                                    logError(e, buffer);
                                }
                            }

                            break;
                        case 7: // "CLIENT_MESSAGE"
                            while ((buffer = r.readLine()) != null && !buffer.equals(endMarker)) {
                                try {
                                    String[] f = buffer.split(fieldSeparator, -1);

                                    long timestamp = Long.parseLong(f[0]);
                                    Notice notice = new Notice(timestamp, f[1], f[2]);
                                    // Keyed by the first column; a repeated id replaces the
                                    // earlier notice, and as in every LinkedHashMap here the entry
                                    // keeps its first position.
                                    clientMessages.put(timestamp, notice);

                                } catch (Exception e) {
                                    logError(e, buffer);
                                }
                            }

                            break;
                        case 8: // "CLIENT_MESSAGE_TRADUCTION"
                            // Must follow CLIENT_MESSAGE: rows whose id is not in clientMessages
                            // yet are skipped without an error.
                            readClientMessageTranslations(r, clientMessages);
                            break;
                        case 9: // "RESSOURCES"
                            while ((buffer = r.readLine()) != null && !buffer.equals(endMarker)) {
                                try {
                                    String[] f = buffer.split("==", -1);

                                    // Both sides must be non-empty. The value goes to MediaSetting
                                    // straight away and is also kept as a translation key.
                                    if (f.length > 1 && !TextUtils.isEmpty(f[0]) && !TextUtils.isEmpty(f[1])) {
                                        MediaSetting.updateValue(f[0], f[1]);

                                        if (!translationKeys.contains(f[1])) {
                                            translationKeys.add(f[1]);
                                        }
                                    }

                                } catch (Exception e) {
                                    logError(e, buffer);
                                }
                            }

                            break;
                        case 10: // "PAGE"
                            while ((buffer = r.readLine()) != null && !buffer.equals(endMarker)) {
                                try {
                                    String[] f = buffer.split(fieldSeparator, -1);

                                    long timestamp = Long.parseLong(f[0]);
                                    boolean active = Integer.parseInt(f[1]) == 1;
                                    String type = f[2];

                                    MenuSection page;
                                    // The type column picks the page subclass. INFORMATION and
                                    // QUESTIONNAIRE rows later cast their page to
                                    // GroupedMenuSection or ComboMenuSection, so they attach only
                                    // to pages created here with the matching type; any other page
                                    // gives a ClassCastException that is logged.
                                    if ("INFORMATION".equals(type)) {
                                        page = new GroupedMenuSection(timestamp, active, type, f[3], f[4]);

                                    } else if ("QUESTIONNAIRE".equals(type)) {
                                        page = new ComboMenuSection(timestamp, active, type, f[3], f[4]);

                                    } else {
                                        page = new MenuSection(timestamp, active, type, f[3], f[4]);
                                    }

                                    // Columns 3 and 4 are passed to the page unparsed; column 1 is
                                    // a flag where 1 means active and any other integer inactive.
                                    pages.put(timestamp, page);

                                    // A non-empty background is recorded once as a translation
                                    // key.
                                    if (!page.getBackground().isEmpty() && !translationKeys.contains(page.getBackground()))
                                        translationKeys.add(page.getBackground());

                                } catch (Exception e) {
                                    logError(e, buffer);
                                }
                            }

                            break;
                        case 11: // "PAGE_TRADUCTION"
                            // Sets getText() translations on pages already loaded; ids not in
                            // pages are skipped.
                            readLabelTranslations(r, pages);
                            break;
                        case 12: // "PRIX"
                            while ((buffer = r.readLine()) != null && !buffer.equals(endMarker)) {
                                try {
                                    String[] f = buffer.split(fieldSeparator, -1);

                                    long timestamp = Long.parseLong(f[0]);
                                    // Column 3 must parse as a long, so a price row needs at least
                                    // four fields; the price is stored under its column 0 id for
                                    // ITEM_PRIX to find.
                                    Variant price = new Variant(timestamp, f[1], f[2], Long.parseLong(f[3]));

                                    prices.put(timestamp, price);

                                } catch (Exception e) {
                                    logError(e, buffer);
                                }
                            }

                            break;
                        case 13: // "PRIX_TRADUCTION"
                            readLabelTranslations(r, prices);
                            break;
                        case 14: // "LABEL"
                            while ((buffer = r.readLine()) != null && !buffer.equals(endMarker)) {
                                try {
                                    String[] f = buffer.split(fieldSeparator, -1);

                                    long timestamp = Long.parseLong(f[0]);
                                    Option label = new Option(timestamp, f[1], f[2]);

                                    labels.put(timestamp, label);

                                    // A non-empty icon is recorded once as a translation key.
                                    if (!label.getIcon().isEmpty() && !translationKeys.contains(label.getIcon()))
                                        translationKeys.add(label.getIcon());

                                } catch (Exception e) {
                                    logError(e, buffer);
                                }
                            }

                            break;
                        case 15: // "LABEL_TRADUCTION"
                            readLabelTranslations(r, labels);
                            break;
                        case 16: // "OPTION_COMMANDE"
                            while ((buffer = r.readLine()) != null && !buffer.equals(endMarker)) {
                                try {
                                    String[] f = buffer.split(fieldSeparator, -1);

                                    long timestamp = Long.parseLong(f[0]);
                                    // The group's id string is "O" plus the numeric id, so 12
                                    // becomes "O12", while the map stays keyed by the number 12
                                    // for OPTION_COMMANDE_CHOIX and ITEM_OPTION_COMMANDE. Columns
                                    // 2 and 3 must be integers.
                                    OptionGroup option = new OptionGroup("O" + timestamp, f[1], Integer.parseInt(f[2]), Integer.parseInt(f[3]));

                                    optionOrders.put(timestamp, option);

                                } catch (Exception e) {
                                    logError(e, buffer);
                                }
                            }

                            break;
                        case 17: // "OPTION_COMMANDE_TRADUCTION"
                            readLabelTranslations(r, optionOrders);
                            break;
                        case 18: // "OPTION_COMMANDE_CHOIX"
                            while ((buffer = r.readLine()) != null && !buffer.equals(endMarker)) {
                                try {
                                    String[] f = buffer.split(fieldSeparator, -1);

                                    long timestamp = Long.parseLong(f[0]);
                                    long optionTimestamp = Long.parseLong(f[1]);
                                    // Column 6 is parsed before anything else is built, so a
                                    // choice row needs seven fields. Example:
                                    // "5||12||x||||a||b||1" gives choice "C5" in group 12 with
                                    // price 0, because column 3 is empty, and order 1.
                                    int order = Integer.parseInt(f[6]);
                                    float finalPrice;

                                    if (!TextUtils.isEmpty(f[3])) {
                                        finalPrice = Float.parseFloat(f[3]);
                                    } else {
                                        finalPrice = 0f;
                                    }

                                    OptionItem choice = new OptionItem("C" + timestamp, f[2], finalPrice, f[4], f[5], order);
                                    optionChoices.put(timestamp, choice);

                                    // A non-empty note is recorded once as a translation key.
                                    if (!choice.getNote().isEmpty() && !translationKeys.contains(choice.getNote()))
                                        translationKeys.add(choice.getNote());

                                    // A choice is attached only if OPTION_COMMANDE came first and
                                    // holds the group id; otherwise it is still stored in
                                    // optionChoices but belongs to no group, and no error is
                                    // counted.
                                    if (optionOrders.get(optionTimestamp) != null) {
                                        ((OptionGroup) optionOrders.get(optionTimestamp)).addItem(choice);
                                    }

                                } catch (Exception e) {
                                    logError(e, buffer);
                                }
                            }

                            break;
                        case 19: // "OPTION_COMMANDE_CHOIX_TRADUCTION"
                            // Sets text translations on the choices loaded above, keyed by their
                            // numeric id, not by the "C" string.
                            readLabelTranslations(r, optionChoices);
                            break;
                        case 20: // "PRINTER"
                            while ((buffer = r.readLine()) != null && !buffer.equals(endMarker)) {
                                try {
                                    String[] f = buffer.split(fieldSeparator, -1);

                                    long timestamp = Long.parseLong(f[0]);
                                    int port = Integer.parseInt(f[2]);
                                    int charsPerLine = Integer.parseInt(f[3]);
                                    // Port and characters per line must be integers and paper
                                    // width a float such as "80.5"; any failure drops the whole
                                    // printer row.
                                    float paperWidth = Float.valueOf(f[5]);
                                    // An empty f[9] gives charset id 0. The line still needs at least
                                    // 11 fields, because f[10] is parsed.
                                    int charsetId = !TextUtils.isEmpty(f[9]) ? Integer.parseInt(f[9]) : 0;
                                    // If parsing fails here, the put below is never reached and
                                    // the printer is absent from printers, so PRINTER_PAGE and
                                    // PRINTER_CATEGORIE rows for it are skipped.
                                    int tallFont = Integer.parseInt(f[10]);

                                    Product printer = new Product(timestamp, f[1], port, charsPerLine, f[4], paperWidth, f[6], f[7], f[8], charsetId, tallFont);
                                    printers.put(timestamp, printer);

                                } catch (Exception e) {
                                    logError(e, buffer);
                                }
                            }

                            break;
                        case 21: // "PRINTER_PAGE"
                            while ((buffer = r.readLine()) != null && !buffer.equals(endMarker)) {
                                try {
                                    String[] f = buffer.split(fieldSeparator, -1);

                                    long timestamp = Long.parseLong(f[0]);
                                    long pageTimestamp = Long.parseLong(f[1]);

                                    // Unknown printer ids are skipped silently; the page id is
                                    // stored as given, without checking that such a page exists.
                                    if (printers.get(timestamp) != null) {
                                        ((Product) printers.get(timestamp)).addLinkedId(pageTimestamp);
                                    }

                                } catch (Exception e) {
                                    logError(e, buffer);
                                }
                            }

                            break;
                        case 22: // "PRINTER_CATEGORIE"
                            while ((buffer = r.readLine()) != null && !buffer.equals(endMarker)) {
                                try {
                                    String[] f = buffer.split(fieldSeparator, -1);

                                    long timestamp = Long.parseLong(f[0]);
                                    long categoryTimestamp = Long.parseLong(f[1]);

                                    // Same rule as PRINTER_PAGE: the printer must exist, the
                                    // category id is stored unchecked.
                                    if (printers.get(timestamp) != null) {
                                        ((Product) printers.get(timestamp)).addReservedId(categoryTimestamp);
                                    }

                                } catch (Exception e) {
                                    logError(e, buffer);
                                }
                            }

                            break;
                        case 23: // "ZONE"
                            while ((buffer = r.readLine()) != null && !buffer.equals(endMarker)) {
                                try {
                                    String[] f = buffer.split(fieldSeparator, -1);
                                    long timestamp = Long.parseLong(f[0]);
                                    Menu zone = new Menu(timestamp, f[1]);

                                    zones.put(timestamp, zone);

                                } catch (Exception e) {
                                    logError(e, buffer);
                                }
                            }

                            break;
                        case 24: // "TABLES"
                            while ((buffer = r.readLine()) != null && !buffer.equals(endMarker)) {
                                try {
                                    String[] f = buffer.split(fieldSeparator, -1);

                                    long timestamp = Long.parseLong(f[0]);
                                    long zoneTimestamp = Long.parseLong(f[1]);
                                    // The zone must already exist from ZONE: an unknown zone id
                                    // gives null, addChoice then throws, and the table row is
                                    // logged and dropped.
                                    Choice entry = new Choice(timestamp, f[2]);
                                    ((Menu) zones.get(zoneTimestamp)).addChoice(entry);

                                } catch (Exception e) {
                                    logError(e, buffer);
                                }
                            }

                            break;
                        case 25: // "HORAIRES"
                        {
                            Date applyFrom;
                            Date applyTo;

                            // One formatter for the whole section, parsing calendar dates in the
                            // year-month-day pattern shown.
                            DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE);

                            while ((buffer = r.readLine()) != null && !buffer.equals(endMarker)) {
                                try {
                                    String[] f = buffer.split(fieldSeparator, -1);

                                    // Columns 13 and 14 are optional dates, where empty gives
                                    // null, so a row needs 15 fields; a non-empty value that does
                                    // not parse drops the row.
                                    applyFrom = TextUtils.isEmpty(f[13]) ? null : df.parse(f[13]);
                                    applyTo = TextUtils.isEmpty(f[14]) ? null : df.parse(f[14]);

                                    // Columns 2 to 12 must all be integers; one bad column drops
                                    // the whole schedule.
                                    Schedule s = new Schedule(
                                            Long.parseLong(f[0]),
                                            f[1],
                                            Integer.parseInt(f[2]),
                                            Integer.parseInt(f[3]),
                                            Integer.parseInt(f[4]),
                                            Integer.parseInt(f[5]),
                                            Integer.parseInt(f[6]),
                                            Integer.parseInt(f[7]),
                                            Integer.parseInt(f[8]),
                                            Integer.parseInt(f[9]),
                                            Integer.parseInt(f[10]),
                                            Integer.parseInt(f[11]),
                                            Integer.parseInt(f[12]),
                                            applyFrom,
                                            applyTo
                                            );

                                    // The schedule id is parsed again from column 0. The *_HORAIRE
                                    // sections below store schedule ids without looking them up
                                    // here.
                                    schedules.put(Long.parseLong(f[0]), s);

                                } catch (Exception e) {
                                    logError(e, buffer);
                                }
                            }

                            break;
                        }
                        case 26: // "PAGE_HORAIRE"
                            while ((buffer = r.readLine()) != null && !buffer.equals(endMarker)) {
                                try {
                                    String[] f = buffer.split(fieldSeparator, -1);

                                    long pageTimestamp = Long.parseLong(f[0]);
                                    long horaireTimestamp = Long.parseLong(f[1]);
                                    // Column 2 equal to 1 means true, any other integer false. The
                                    // page must exist: an unknown page id reaches putFlag on null
                                    // and the row is logged.
                                    boolean active = Integer.parseInt(f[2]) == 1;

                                    ((MenuSection) pages.get(pageTimestamp)).putFlag(horaireTimestamp, active);

                                } catch (Exception e) {
                                    logError(e, buffer);
                                }
                            }

                            break;
                        case 27: // "CATEGORIE"
                            while ((buffer = r.readLine()) != null && !buffer.equals(endMarker)) {
                                try {
                                    String[] f = buffer.split(fieldSeparator, -1);

                                    long categoryTimestamp = Long.parseLong(f[0]);
                                    long pageTimestamp = Long.parseLong(f[1]);
                                    int widthPercent = 0;

                                    // Width falls back to 0 when column 10 is empty, non-numeric
                                    // or missing, because this catch also takes the index error.
                                    // Column 11 below has no such guard, so a category row still
                                    // needs twelve fields.
                                    try {
                                        widthPercent = Integer.parseInt(f[10]);
                                    } catch (Exception ee) {
                                        widthPercent = 0;
                                    }

                                    long parentId = 0;
                                    // An empty column 11 gives 0, meaning no parent; a positive
                                    // value is resolved against items, not categories, at the end
                                    // of the next ITEM section.
                                    parentId = !TextUtils.isEmpty(f[11]) ? Long.parseLong(f[11]) : 0;

                                    // Columns 3, 7, 8 and 9 are flags where 1 means true; columns
                                    // 4 to 6 are passed as text.
                                    Page c = new Page(
                                        categoryTimestamp,
                                        (MenuSection) pages.get(pageTimestamp),
                                        f[2],
                                        Integer.parseInt(f[3]) == 1,
                                        f[4],
                                        f[5],
                                        f[6],
                                        (Integer.parseInt(f[7]) == 1),
                                        (Integer.parseInt(f[8]) == 1),
                                        (Integer.parseInt(f[9]) == 1),
                                        widthPercent,
                                        parentId
                                    );

                                    // The page must be loaded: for an unknown page id the addItem
                                    // call throws and the row is logged.
                                    categories.put(categoryTimestamp, c);
                                    ((MenuSection) pages.get(pageTimestamp)).addItem(c);

                                    // A non-empty code is recorded once as a translation key.
                                    if (!c.getCode().isEmpty() && !translationKeys.contains(c.getCode()))
                                        translationKeys.add(c.getCode());

                                } catch (Exception e) {
                                    logError(e, buffer);
                                }
                            }

                            break;
                        case 28: // "CATEGORIE_TRADUCTION"
                            // Sets title and subtitle translations on categories, so it must
                            // follow CATEGORIE.
                            readOptionTranslations(r, categories);
                            break;
                        case 29: // "CATEGORIE_HORAIRE"
                            while ((buffer = r.readLine()) != null && !buffer.equals(endMarker)) {
                                try {
                                    String[] f = buffer.split(fieldSeparator, -1);

                                    long pageTimestamp = Long.parseLong(f[0]);
                                    long horaireTimestamp = Long.parseLong(f[1]);
                                    // The first column is looked up in categories, despite the
                                    // local name; an unknown id throws on null and the row is
                                    // logged.
                                    boolean active = Integer.parseInt(f[2]) == 1;

                                    ((Page) categories.get(pageTimestamp)).putCompletion(horaireTimestamp, active);

                                } catch (Exception e) {
                                    logError(e, buffer);
                                }
                            }

                            break;
                        case 30: // "SOUS_CATEGORIE"
                            while ((buffer = r.readLine()) != null && !buffer.equals(endMarker)) {
                                try {
                                    String[] f = buffer.split(fieldSeparator, -1);

                                    long subCategoryTimestamp = Long.parseLong(f[0]);
                                    long categoryTimestamp = Long.parseLong(f[1]);

                                    // The category must exist from CATEGORIE, because addGroup is
                                    // called on the lookup result.
                                    Group sc = new Group(subCategoryTimestamp, (Page) categories.get(categoryTimestamp), f[2]);
                                    subCategories.put(subCategoryTimestamp, sc);

                                    ((Page) categories.get(categoryTimestamp)).addGroup(sc);

                                } catch (Exception e) {
                                    logError(e, buffer);
                                }
                            }

                            break;
                        case 31: // "SOUS_CATEGORIE_TRADUCTION"
                            readLabelTranslations(r, subCategories);
                            break;
                        case 32: // "ITEM"

                            while ((buffer = r.readLine()) != null && !buffer.equals(endMarker)) {
                                try {
                                    String[] f = buffer.split(fieldSeparator, -1);

                                    // Item rows need 35 columns, 0 to 34. Columns 3, 9 to 22 and
                                    // 24 to 34 are flags where 1 means true; columns 5 to 7 and 23
                                    // are passed as text.
                                    long timestamp = Long.parseLong(f[0]);
                                    long categoryTimestamp = Long.parseLong(f[1]);
                                    long subCategoryTimestamp = Long.parseLong(f[2]);

                                    float price;
                                    // An empty price column gives 0; a non-empty one must parse as
                                    // a float, such as "3.5".
                                    if (!TextUtils.isEmpty(f[4])) {
                                        price = Float.parseFloat(f[4]);
                                    } else {
                                        price = 0f;
                                    }

                                    // Column 8 names a parent item; empty gives 0, which the
                                    // resolution loop below treats as no parent.
                                    long parentId = !TextUtils.isEmpty(f[8]) ? Long.parseLong(f[8]) : 0;

                                    // A category id that is not loaded simply passes null; the
                                    // sub-category, however, must be loaded, otherwise addAnswer
                                    // below throws and the row is logged.
                                    Product2 item = new Product2(
                                        timestamp,
                                        (Page) categories.get(categoryTimestamp),
                                        (Group) subCategories.get(subCategoryTimestamp),
                                        Integer.parseInt(f[3]) == 1,
                                        price,
                                        f[5],
                                        f[6],
                                        f[7],
                                        parentId,
                                        Integer.parseInt(f[9]) == 1,
                                        Integer.parseInt(f[10]) == 1,
                                        Integer.parseInt(f[11]) == 1,
                                        Integer.parseInt(f[12]) == 1,
                                        Integer.parseInt(f[13]) == 1,
                                        Integer.parseInt(f[14]) == 1,
                                        Integer.parseInt(f[15]) == 1,
                                        Integer.parseInt(f[16]) == 1,
                                        Integer.parseInt(f[17]) == 1,
                                        Integer.parseInt(f[18]) == 1,
                                        Integer.parseInt(f[19]) == 1,
                                        Integer.parseInt(f[20]) == 1,
                                        Integer.parseInt(f[21]) == 1,
                                        Integer.parseInt(f[22]) == 1,
                                        f[23],
                                        Integer.parseInt(f[24]) == 1,
                                        Integer.parseInt(f[25]) == 1,
                                        Integer.parseInt(f[26]) == 1,
                                        Integer.parseInt(f[27]) == 1,
                                        Integer.parseInt(f[28]) == 1,
                                        Integer.parseInt(f[29]) == 1,
                                        Integer.parseInt(f[30]) == 1,
                                        Integer.parseInt(f[31]) == 1,
                                        Integer.parseInt(f[32]) == 1,
                                        Integer.parseInt(f[33]) == 1,
                                        Integer.parseInt(f[34]) == 1
                                    );

                                    items.put(timestamp, item);
                                    ((Group) subCategories.get(subCategoryTimestamp)).addAnswer(item);

                                    // A non-empty code is recorded once as a translation key.
                                    if (!item.getCode().isEmpty() && !translationKeys.contains(item.getCode())) {
                                        translationKeys.add(item.getCode());
                                    }

                                } catch (Exception e) {
                                    logError(e, buffer);
                                }
                            }

                            // Parents are resolved only after the whole section is read, so an
                            // item may name a parent that appears later in the file. A positive id
                            // with no matching item sets the parent to null.
                            for (Object itemObject : items.values()) {
                                Product2 i = (Product2) itemObject;
                                if (i.getParentId() > 0) {
                                    i.setParent((Product2) items.get(i.getParentId()));
                                }
                            }

                            // Categories with a positive parent id are linked to an item here, so
                            // CATEGORIE must come before ITEM for the link to be made.
                            for (Object categoryObject : categories.values()) {
                                Page c = (Page) categoryObject;
                                if (c.getParentId() > 0) {
                                    c.setParent((Product2) items.get(c.getParentId()));
                                }
                            }

                            break;
                        case 33: // "ITEM_TRADUCTION"
                            // Sets title and subtitle translations on items, so it must follow
                            // ITEM.
                            readOptionTranslations(r, items);
                            break;
                        case 34: // "ITEM_PRIX"
                            while ((buffer = r.readLine()) != null && !buffer.equals(endMarker)) {
                                try {
                                    String[] f = buffer.split(fieldSeparator, -1);

                                    long itemUuid = Long.parseLong(f[0]);
                                    long priceUuid = Long.parseLong(f[1]);

                                    // The item and the price must both exist, otherwise the row is
                                    // skipped without an error. Column 2 is parsed as a float and
                                    // passed to putQuantity with the price.
                                    if (items.get(itemUuid) != null && prices.get(priceUuid) != null) {
                                        ((Product2) items.get(itemUuid)).putQuantity((Variant) prices.get(priceUuid), Float.valueOf(f[2]));
                                    }

                                } catch (Exception e) {
                                    logError(e, buffer);
                                }
                            }

                            break;
                        case 35: // "ITEM_LABEL"
                            while ((buffer = r.readLine()) != null && !buffer.equals(endMarker)) {
                                try {
                                    String[] f = buffer.split(fieldSeparator, -1);

                                    long itemUuid = Long.parseLong(f[0]);
                                    long labelUuid = Long.parseLong(f[1]);

                                    // Same rule: unknown item or label ids skip the row silently.
                                    // Column 2 is passed as text with the label.
                                    if (items.get(itemUuid) != null && labels.get(labelUuid) != null) {
                                        ((Product2) items.get(itemUuid)).putAttribute((Option) labels.get(labelUuid), f[2]);
                                    }

                                } catch (Exception e) {
                                    logError(e, buffer);
                                }
                            }

                            break;
                        case 36: // "ITEM_OPTION_COMMANDE"
                            while ((buffer = r.readLine()) != null && !buffer.equals(endMarker)) {
                                try {
                                    String[] f = buffer.split(fieldSeparator, -1);

                                    long itemUuid = Long.parseLong(f[0]);
                                    long optionUuid = Long.parseLong(f[1]);

                                    // The same OptionGroup instance is added to every item that
                                    // names it, so a change to the group is seen through each of
                                    // those items.
                                    if (items.get(itemUuid) != null && optionOrders.get(optionUuid) != null) {
                                        ((Product2) items.get(itemUuid)).addExtra((OptionGroup) optionOrders.get(optionUuid));
                                    }

                                } catch (Exception e) {
                                    logError(e, buffer);
                                }
                            }

                            break;
                        case 37: // "MENU"
                            while ((buffer = r.readLine()) != null && !buffer.equals(endMarker)) {
                                try {
                                    String[] f = buffer.split(fieldSeparator, -1);

                                    long timestamp = Long.parseLong(f[0]);
                                    long pageTimestamp = Long.parseLong(f[1]);

                                    // Columns 4 to 7 are text and column 3 a flag equal to 1. The
                                    // page must be loaded, since addItem is called on it below.
                                    ProductItem m = new ProductItem(timestamp, (MenuSection) pages.get(pageTimestamp), f[2], Integer.parseInt(f[3]) == 1, f[4], f[5], f[6], f[7]);
                                    menus.put(timestamp, m);
                                    ((MenuSection) pages.get(pageTimestamp)).addItem(m);

                                    // A non-empty code is recorded once as a translation key.
                                    if (!m.getCode().isEmpty() && !translationKeys.contains(m.getCode()))
                                        translationKeys.add(m.getCode());

                                } catch (Exception e) {
                                    logError(e, buffer);
                                }
                            }

                            break;
                        case 38: // "MENU_TRADUCTION"
                            readOptionTranslations(r, menus);
                            break;
                        case 39: // "MENU_SOUS_CATEGORIE"
                            while ((buffer = r.readLine()) != null && !buffer.equals(endMarker)) {
                                try {
                                    String[] f = buffer.split(fieldSeparator, -1);

                                    long subCategoryTimestamp = Long.parseLong(f[0]);
                                    long menuTimestamp = Long.parseLong(f[1]);

                                    // Column 4 must be an integer. The put into menuSubCategories
                                    // comes after addGroup, so a row whose menu id is unknown
                                    // throws first and is not stored at all.
                                    Survey msc = new Survey(
                                            subCategoryTimestamp,
                                            (ProductItem) menus.get(menuTimestamp),
                                            f[3],
                                            Integer.parseInt(f[4])
                                    );

                                    ((ProductItem) menus.get(menuTimestamp)).addGroup(msc);
                                    menuSubCategories.put(subCategoryTimestamp, msc);

                                } catch (Exception e) {
                                    logError(e, buffer);
                                }
                            }

                            break;
                        case 40: // "MENU_SOUS_CATEGORIE_TRADUCTION"
                            readLabelTranslations(r, menuSubCategories);
                            break;
                        case 41: // "MENU_PLAT"
                            while ((buffer = r.readLine()) != null && !buffer.equals(endMarker)) {
                                try {
                                    String[] f = buffer.split(fieldSeparator, -1);
                                    long subCategoryTimestamp = Long.parseLong(f[0]);

                                    // Column 1 lists item ids separated by commas: "5||10,11"
                                    // attaches copies of items 10 and 11 to sub-category 5. The
                                    // local array shadows the items field, hence
                                    // DataImporter.this.items below.
                                    String[] items = f[1].split(",");

                                    // Unknown sub-category ids skip the row without an error.
                                    if (menuSubCategories.get(subCategoryTimestamp) != null) {
                                        for (int counter = 0; counter < items.length; ++counter) {

                                            // Each dish is a copy of the registry item, and the
                                            // copy, not the original, gets the menu as its
                                            // category and the sub-category as its group. An
                                            // unknown item id throws on null: ids earlier in the
                                            // same list stay attached, the rest are dropped.
                                            Product2 item = ((Product2) DataImporter.this.items.get(Long.parseLong(items[counter]))).copy();

                                            item.setCategory(((Survey) menuSubCategories.get(subCategoryTimestamp)).getMenu());
                                            item.setGroup((Survey) menuSubCategories.get(subCategoryTimestamp));
                                            ((Survey) menuSubCategories.get(subCategoryTimestamp)).addAnswer(item);
                                        }
                                    }

                                } catch (Exception e) {
                                    logError(e, buffer);
                                }
                            }

                            break;
                        case 42: // "MENU_HORAIRE"
                            while ((buffer = r.readLine()) != null && !buffer.equals(endMarker)) {
                                try {
                                    String[] f = buffer.split(fieldSeparator, -1);

                                    long menuTimestamp = Long.parseLong(f[0]);
                                    long horaireTimestamp = Long.parseLong(f[1]);
                                    boolean active = Integer.parseInt(f[2]) == 1;

                                    // Unknown menu ids are skipped without an error, unlike the
                                    // page, category and information schedule sections.
                                    if (menus.get(menuTimestamp) != null) {
                                        ((ProductItem) menus.get(menuTimestamp)).putCompletion(horaireTimestamp, active);
                                    }

                                } catch (Exception e) {
                                    logError(e, buffer);
                                }
                            }

                            break;
                        case 43: // "INFORMATION"
                            while ((buffer = r.readLine()) != null && !buffer.equals(endMarker)) {
                                try {
                                    String[] f = buffer.split(fieldSeparator, -1);

                                    long timestamp = Long.parseLong(f[0]);
                                    long pageTimestamp = Long.parseLong(f[1]);

                                    // Columns 4 to 8 are passed as text and column 3 is a flag
                                    // equal to 1.
                                    InfoItem info = new InfoItem(
                                    timestamp,
                                    (MenuSection) pages.get(pageTimestamp),
                                    f[2],
                                    Integer.parseInt(f[3]) == 1,
                                    f[4],
                                    f[5],
                                    f[6],
                                    f[7],
                                    f[8]
                                    );

                                    // The page must be an INFORMATION page, because it is cast to
                                    // GroupedMenuSection below; a non-empty pdf text becomes a
                                    // translation key.
                                    informations.put(timestamp, info);
                                    ((GroupedMenuSection) pages.get(pageTimestamp)).addExtra(info);

                                    if (!info.getPdfText().isEmpty() && !translationKeys.contains(info.getPdfText()))
                                        translationKeys.add(info.getPdfText());

                                } catch (Exception e) {
                                    logError(e, buffer);
                                }
                            }

                            break;
                        case 44: // "INFORMATION_TRADUCTION"
                            readOptionTranslations(r, informations);
                            break;
                        case 45: // "INFORMATION_HORAIRE"
                            while ((buffer = r.readLine()) != null && !buffer.equals(endMarker)) {
                                try {
                                    String[] f = buffer.split(fieldSeparator, -1);

                                    long pageTimestamp = Long.parseLong(f[0]);
                                    long horaireTimestamp = Long.parseLong(f[1]);
                                    // The first column is looked up in informations; an unknown id
                                    // throws on null and the row is logged.
                                    boolean active = Integer.parseInt(f[2]) == 1;

                                    ((InfoItem) informations.get(pageTimestamp)).putCompletion(horaireTimestamp, active);

                                } catch (Exception e) {
                                    logError(e, buffer);
                                }
                            }

                            break;
                        case 46: // "QUESTIONNAIRE"
                            while ((buffer = r.readLine()) != null && !buffer.equals(endMarker)) {
                                try {
                                    String[] f = buffer.split(fieldSeparator, -1);

                                    long timestamp = Long.parseLong(f[0]);
                                    long pageTimestamp = Long.parseLong(f[1]);

                                    // A question row needs five columns; column 3 is a flag equal
                                    // to 1 and column 4 is text.
                                    Question q = new Question(
                                    timestamp,
                                    (MenuSection) pages.get(pageTimestamp),
                                    f[2],
                                    Integer.parseInt(f[3]) == 1,
                                    f[4]
                                    );

                                    // The page must be a QUESTIONNAIRE page, since addOption is
                                    // called after a cast to ComboMenuSection.
                                    questionnaires.put(timestamp, q);

                                    ((ComboMenuSection) pages.get(pageTimestamp)).addOption(q);

                                } catch (Exception e) {
                                    logError(e, buffer);
                                }
                            }

                            break;
                        case 47: // "QUESTIONNAIRE_TRADUCTION"
                            readLabelTranslations(r, questionnaires);
                            break;
                        default:
                            break;
                    }

                    // Reads the next tag. After a looping section this is the line after its "##";
                    // after a single-value section it is usually that section's "##", which maps
                    // to -1.
                    buffer = r.readLine();
                }

                // Closing the BufferedReader also closes the stream it wraps.
                r.close();
                in.close();

                // Only publishing depends on apply; with apply false the parsed objects stay in
                // this instance and the settings written while parsing remain. Categories, menus,
                // informations and questionnaires are not passed here; they are linked from the
                // published pages.
                if (apply) {
                    Language.setAvailableLanguages(languages);

                    MenuSection.replaceAll(pages.values());
                    // Passes the map itself, keyed by Long item id, rather than its values.
                    Product2.setRegistry(items);
                    Schedule.setSchedules(schedules.values());
                    Product.replaceProducts(printers.values());
                    Menu.setMenus(zones.values());
                    Notice.setNotices(clientMessages.values());
                }

            } catch (Exception e) {
                AppMessages.reportError(e);
                return 1;
            }
        }

        // Reached after a full read; the result is AppMessages.lastErrorCode, not errorCount.
        return AppMessages.lastErrorCode;
    }

    /**
     * Returns the live list built by the last load, not a copy; null before any load.
     */
    public List getTranslationKeys() {
        return translationKeys;
    }

    /**
     * Null until a VERSION_DONNEES value is read. load() does not clear it, so it keeps the value
     * from the last file that supplied one.
     */
    public String getDataVersion() {
        return dataVersion;
    }

    /**
     * Reads rows "id||a||b" until "##" and passes f[1] and f[2] to the title translation of the
     * entry with that id. Unknown ids are skipped without counting an error. A malformed row, or
     * one whose entry is not PriceOwner, counts as an error. An IOException ends the
     * section.
     */
    protected void readClientMessageTranslations(BufferedReader r, Map container) {
        // Starts as "" so the outer catch has a value even when the first readLine fails.
        String buffer = "";
        try {
            // Stops at "##" or end of file, so load() resumes with its own readLine at the next
            // tag.
            while ( (buffer = r.readLine()) != null && ! buffer.equals(endMarker)) {
                try {
                    String[] f = buffer.split(fieldSeparator, -1);

                    long parent = Long.parseLong(f[0]);
                    // Column 0 is the target id, boxed as Long for the lookup; columns 1 and 2 go
                    // to setTranslation. Used only for client messages.
                    if (container.get(parent) != null) {
                        ((PriceOwner) container.get(parent)).getPrice().setTranslation(f[1], f[2]);
                    }
                } catch (Exception e) {
                    logError(e, buffer);
                }
            }
        } catch (Exception e) {
            // An I/O error ends this section early; load() then goes on with its own readLine,
            // which may fail again and end the load with 1.
            logError(e, buffer);
        }
    }

    /**
     * Uses the same row format and rules, applied to getText() of a PriceSupplier entry.
     */
    protected void readLabelTranslations(BufferedReader r, Map container) {
        String buffer = "";
        try {
            while ( (buffer = r.readLine()) != null && ! buffer.equals(endMarker)) {
                try {
                    String[] f = buffer.split(fieldSeparator, -1);

                    long parent = Long.parseLong(f[0]);
                    // Serves pages, prices, labels, option groups and choices, sub-categories,
                    // menu sub-categories and questionnaires, so each of their types is cast to
                    // PriceSupplier here.
                    if (container.get(parent) != null) {
                        ((PriceSupplier) container.get(parent)).getText().setTranslation(f[1], f[2]);
                    }
                } catch (Exception e) {
                    logError(e, buffer);
                }
            }
        } catch (Exception e) {
            // As in the other readers, an I/O error ends only this section.
            logError(e, buffer);
        }
    }

    /**
     * Reads translation rows with four columns into PriceSource entries: column 1 goes with column
     * 2 to the title and with column 3 to the subtitle. Used for categories, items, menus and
     * informations. A three-column row such as "4||x||T" sets the title, then throws on column 3
     * and is logged, leaving the subtitle unchanged.
     */
    protected void readOptionTranslations(BufferedReader r, Map container) {
        String buffer = "";
        try {
            while ( (buffer = r.readLine()) != null && ! buffer.equals(endMarker)) {
                try {
                    String[] f = buffer.split(fieldSeparator, -1);

                    long parent = Long.parseLong(f[0]);

                    // Unknown ids are skipped without an error, so this section must follow the
                    // one that loads its targets.
                    if (container.get(parent) != null) {
                        ((PriceSource) container.get(parent)).getTitle().setTranslation(f[1], f[2]);
                        ((PriceSource) container.get(parent)).getSubtitle().setTranslation(f[1], f[3]);
                    }

                } catch (Exception e) {
                    logError(e, buffer);
                }
            }
        } catch (Exception e) {
            // An I/O error ends this section early and is counted once.
            logError(e, buffer);
        }
    }
}
