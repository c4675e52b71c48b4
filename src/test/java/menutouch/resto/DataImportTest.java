/*
 * Checks that the data the activated app downloads and imports reaches the static registries the
 * screens read, and what DataImporter.load returns for a missing data.csv or one from another web
 * service version. The first test starts at MenuSection.sections and walks down through pages,
 * groups, products, option groups, per-format prices and set-menu choices. It then checks
 * Product.products, Menu.menus and Setting values, and reloads the stored file, expecting code 0
 * and no counted errors. The second test writes data.csv itself with write and reloads with one
 * importer, so each load reads the file written just before it. The map helper turns collections
 * into lists so they can be compared in order with List.of.
 */
package menutouch.resto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import app.common.Setting;
import app.model.AppPreferences;
import app.model.Choice;
import app.model.DataImporter;
import app.model.Group;
import app.model.Menu;
import app.model.MenuSection;
import app.model.Option;
import app.model.OptionGroup;
import app.model.OptionItem;
import app.model.Page;
import app.model.Product;
import app.model.Product2;
import app.model.ProductItem;
import app.model.Variant;
import menutouch.resto.activity.Main;

/**
 * Issue 3: the back office's sample data (clients/2), downloaded by the activated app and loaded
 * with DataImporter.load(true), reaches the registries the screens read.
 */
public class DataImportTest extends AppTestBase {

    @Test
    public void sampleDataReachesRegistries() {
        // The assertions below read static registries right after this returns, so the import must
        // be done by the time startActivated gives back Main.
        Main main = startActivated();

        List<MenuSection> sections = MenuSection.sections;
        // Comparing with List.of checks both the order and the count of sections, here ids 10 to
        // 13 as they appear in the data.
        assertEquals(List.of(10L, 11L, 12L, 13L), map(sections, MenuSection::getId));
        MenuSection carte = sections.get(0);
        assertEquals("La carte", carte.getText().getText());
        // Translations are a map keyed by language code, while getText gives the base-language
        // text.
        assertEquals("Our dishes", carte.getText().getTranslations().get("EN"));

        // Categories with their groups; a product with its label, options and side dish.
        Page plats = (Page) carte.getItems().get(0), vins = (Page) carte.getItems().get(1);
        assertEquals("Plats", plats.getTitle().getText());
        assertEquals("Seasonal home cooking", plats.getSubtitle().getTranslations().get("EN"));
        List<Group> groups = plats.getGroups();
        assertEquals(List.of("Entrées", "Plats", "Desserts", "Accompagnements"), map(groups, g -> g.getText().getText()));
        // The casts depend on the kinds of items: the second group's first answer must be a
        // Product2, and its parent has id 107.
        Product2 steak = (Product2) groups.get(1).getAnswers().get(0);
        assertEquals("Entrecôte", steak.getTitle().getText());
        assertEquals("Rib steak", steak.getTitle().getTranslations().get("EN"));
        assertEquals(18.5f, steak.getPrice(), 0);
        assertEquals(107L, steak.getParent().getId());
        // Only the first key of the attributes map is read, so this expects the label to come
        // first when iterating.
        Option label = (Option) steak.getAttributes().keySet().iterator().next();
        assertEquals(List.of("Fait maison", "Home made", "label_maison.png"), List.of(label.getName().getText(), label.getName().getTranslations().get("EN"), label.getIcon()));
        OptionGroup cooking = (OptionGroup) steak.getExtras().get(0);
        // A minimum and maximum of 1 means exactly one cooking must be chosen, while the topping
        // group below, 0 to 2, is optional with at most two.
        assertEquals(List.of(1, 1), List.of(cooking.getMinCount(), cooking.getMaxCount()));
        assertEquals("Cooking", cooking.getText().getTranslations().get("EN"));
        List<OptionItem> cookings = cooking.getItems();
        assertEquals(List.of("Saignant", "A point", "Bien cuit"), map(cookings, c -> c.getText().getText()));
        assertEquals("Rare", cookings.get(0).getText().getTranslations().get("EN"));
        OptionGroup topping = (OptionGroup) ((Product2) groups.get(2).getAnswers().get(0)).getExtras().get(0);
        assertEquals(List.of(0, 2), List.of(topping.getMinCount(), topping.getMaxCount()));
        // getShortLabel joins the item's name and its price in parentheses, as the expected value
        // shows.
        assertEquals("CHANTILLY (0.50)", ((OptionItem) topping.getItems().get(0)).getShortLabel());

        // Prices per format.
        Product2 bordeaux = (Product2) ((Group) vins.getGroups().get(0)).getAnswers().get(0);
        // The order checks on keys and values below need a map that keeps the formats in the order
        // the data lists them.
        Map<Variant, Float> quantities = bordeaux.getQuantities();
        assertEquals(List.of("Verre 12cl", "Bouteille 75cl"), map(quantities.keySet(), v -> v.getText().getText()));
        assertEquals("Bottle 75cl", new ArrayList<>(quantities.keySet()).get(1).getText().getTranslations().get("EN"));
        // The values are boxed Floats, so the expected values must be float literals, such as 29f,
        // to compare equal.
        assertEquals(List.of(6.5f, 29f), new ArrayList<>(quantities.values()));

        // The set menu and its choices, each a copy of its product.
        ProductItem lunch = (ProductItem) sections.get(1).getItems().get(0);
        assertEquals("Menu du midi", lunch.getTitle().getText());
        assertEquals(21.5f, lunch.getPrice(), 0);
        Group mains = (Group) lunch.getGroups().get(0);
        assertEquals(List.of(101L, 102L), map(mains.getAnswers(), p -> ((Product2) p).getId()));
        // A set-menu choice is its own Product2 whose category is the set menu, not the page the
        // product comes from.
        assertEquals(lunch, ((Product2) mains.getAnswers().get(0)).getCategory());

        // The printer, on the stand-in's port, for pages 10 and 11.
        assertEquals(1, Product.products.size());
        // The only entry carries the host, port and display name of the kitchen printer, and its
        // port must match the one the test printer listens on.
        Product kitchen = Product.products.get(0);
        assertEquals(List.of("127.0.0.1", printer.getPort(), "Cuisine"), List.of(kitchen.getHost(), kitchen.getPort(), kitchen.getDisplayName()));
        // containsLinked takes page ids: pages 10 and 11 are linked to this printer and page 12 is
        // not.
        assertTrue(kitchen.containsLinked(10) && kitchen.containsLinked(11) && !kitchen.containsLinked(12));

        // Zones and their tables.
        List<Menu> zones = Menu.menus;
        assertEquals(List.of("Salle", "Terrasse"), map(zones, Menu::getName));
        // Each choice is cast to Choice to read its table label, so the second zone, Terrasse,
        // gives E1 and E2.
        assertEquals(List.of("E1", "E2"), map(zones.get(1).getChoices(), c -> ((Choice) c).getLabel()));

        // Settings other than their defaults.
        assertEquals("1234", Setting.getSetting(Setting.unlockCodeKey).getStringValue());
        assertEquals(15, Setting.getSetting(Setting.updateDataIntervalMinutesKey).getIntValue());
        assertEquals(0, Setting.getSetting(Setting.cartTableLockKey).getIntValue());

        // The stored data loads again with code 0 and no row dropped.
        var importer = new DataImporter(main) { int errors() { return errorCount; } };
        // Here load(true) reads the data.csv that the first import stored, and 0 means it loaded.
        assertEquals(0, importer.load(true));
        assertEquals(0, importer.errors());
    }

    /** A missing data.csv gives 2; one for another web service version gives 3 and keeps the published data. */
    @Test
    public void missingFileGives2AndOtherVersionGives3() throws Exception {
        Main main = startMain(null);
        DataImporter importer = new DataImporter(main);
        // With data.csv deleted, load returns 2.
        main.deleteFile("data.csv");
        assertEquals(2, importer.load(true));

        // Records are closed by lines of ##, and the fields of a PAGE line are split by ||, so
        // this file holds a version record followed by page 10.
        write(main, "VERSION_WS\nv1.41\n##\nPAGE\n10||1||PRODUCT||La carte||\n##\n");
        // Version v1.41 is accepted, so page 10 is published as the only section.
        assertEquals(0, importer.load(true));
        write(main, "VERSION_WS\nv1.33\n##\nPAGE\n11||1||MENU||Menus||\n##\n");
        // v1.33 gives 3, and the sections still list only 10, so page 11 from the rejected file
        // never replaced the published data, while VERSION_WS_OF_FILE_DATA still records v1.33.
        assertEquals(3, importer.load(true));
        assertEquals(List.of(10L), map(MenuSection.sections, MenuSection::getId));
        assertEquals("v1.33", AppPreferences.getStringPref("VERSION_WS_OF_FILE_DATA", ""));
    }

    private static void write(Main main, String data) throws Exception {
        // Mode 0 is MODE_PRIVATE, which replaces the file rather than appending to it, so each
        // call leaves only the given text in data.csv.
        try (OutputStream out = main.openFileOutput("data.csv", 0)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Applies f to each element in iteration order, so for a map's keySet the result follows the
     * map's own order, and an empty collection gives an empty list.
     */
    private static <T, R> List<R> map(Collection<T> list, Function<T, R> f) {
        List<R> result = new ArrayList<>();
        for (T t : list) result.add(f.apply(t));
        return result;
    }
}
