package menutouch.resto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.Language;
import app.menu.view.CategoryView;
import app.menu.view.HtmlPageView;
import app.menu.view.InfoImageView;
import app.menu.view.InfoTextView;
import app.menu.view.InfoVideoView;
import app.menu.view.PageView;
import app.menu.view.ProductView;
import app.menu.view2.CategoryButton;
import app.menu.view2.LanguageButton;
import app.menu.view2.MultilingualText;
import app.menu.view2.ProductCounterView;
import app.menu.view2.ProductInfoLayout;
import app.menu.view2.ProductListItem;
import menutouch.resto.activity.Main;
import menutouch.resto.ui.view.MediaItemView;
import menutouch.resto.ui.widget.GalleryView;
import menutouch.resto.ui.widget.ListButton;
import resource.ViewIds;

/** J8 to J11: browsing the sample menu, its information page, the language flags and the home screen. */
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class BrowseTest extends AppTestBase {

    /** J8: a page button shows its first category; a category shows groups, products, prices, labels and the gallery. */
    @Test
    public void pageAndCategoryButtonsShowProducts() {
        startActivated();
        tap(text("La carte"));
        CategoryView plats = shownContent(CategoryView.class);
        List<String> texts = visibleTexts(plats);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Entrées", "Plats", "Salade César",
                "Poulet parmesan et oeuf", "9.50 €", "Soupe du jour", "7.00 €", "Entrecôte", "18.50 €")));
        // the first product is selected: its allergen shows with its text
        assertTrue(texts.contains("Œufs"));

        first(plats, ListView.class).scrollListBy(300);
        settle();
        tap(text("Entrecôte"));
        texts = visibleTexts(plats);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Fait maison", "Nouveau")));
        GalleryView gallery = first(plats, GalleryView.class);
        assertEquals(101, ((ProductView) gallery.getSelectedView()).getProduct().getId());
        // the gallery moved by hand: the list follows
        gallery.setSelection(gallery.getSelectedItemPosition() + 1);
        settle();
        ListButton list = (ListButton) plats.findViewById(ViewIds.galleryButtonList);
        assertEquals(((ProductView) gallery.getSelectedView()).getProduct(),
                ((ProductListItem) list.getSelectedButton()).getProduct());
        // a neighbour in the list: the gallery slides to it
        tap(text("Entrecôte"));
        assertEquals(101, ((ProductView) gallery.getSelectedView()).getProduct().getId());

        tap(text("Vins"));
        texts = visibleTexts(shownContent(CategoryView.class));
        // one price text per format
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Bordeaux 2018", "Verre 12cl", "6.50 €", "Bouteille 75cl", "29.00 €")));

        tap(text("Menus"));
        CategoryView menu = shownContent(CategoryView.class);
        ProductInfoLayout formula = first(menu, ProductInfoLayout.class);
        assertTrue(visibleTexts(formula).containsAll(Arrays.asList("Plat et dessert", "21.50 €")));
        assertNotNull(first(formula, ProductCounterView.class));
        assertTrue(visibleTexts(menu).containsAll(Arrays.asList("Plat au choix", "Entrecôte", "Salade César", "Dessert", "Tarte aux pommes")));
    }

    /** J8 rules: only what is active and scheduled now is shown; the schedules are applied after the load. */
    @Test
    public void onlyActiveAndScheduledIsShown() throws Exception {
        String data = new String(Files.readAllBytes(Paths.get("stubs/backoffice/data/clients/2/data.csv")), StandardCharsets.UTF_8);
        data = data.replace("103||20||201||1||", "103||20||201||0||")
                .replace("13||1||QUESTIONNAIRE", "13||0||QUESTIONNAIRE")
                .replace("END_OF_FILE", "HORAIRES\n"
                        + "1||Toujours||0||0||0||0||1||1||1||1||1||1||1||||\n"
                        + "2||Jamais||0||0||0||0||0||0||0||0||0||0||0||||\n##\n"
                        + "PAGE_HORAIRE\n11||2||1\n##\n"
                        + "CATEGORIE_HORAIRE\n21||1||1\n##\n"
                        + "INFORMATION_HORAIRE\n31||2||1\n##\nEND_OF_FILE");
        backOffice.setClientData("2", data);
        startActivated();
        List<String> texts = visibleTexts(Main.mainView);
        assertTrue(texts.contains("La carte") && texts.contains("Infos"));
        assertFalse(texts.contains("Menus") || texts.contains("Votre avis"));

        tap(text("La carte"));
        texts = visibleTexts(Main.mainView);
        assertTrue(texts.contains("Vins") && texts.contains("Salade César"));
        assertFalse(texts.contains("Soupe du jour"));

        tap(text("Infos"));
        texts = visibleTexts(Main.mainView);
        assertTrue(texts.contains("Horaires"));
        assertFalse(texts.contains("En cuisine"));
    }

    /** J9: the information page shows its photo, its video and its web item, the web page loaded when shown. */
    @Test
    public void informationPageShowsPhotoVideoAndWeb() {
        startActivated();
        tap(text("Infos"));
        InfoImageView photo = shownContent(InfoImageView.class);
        assertTrue(visibleTexts(photo).containsAll(Arrays.asList("Notre restaurant", "Sur le port depuis 1990")));
        assertNotNull(first(photo, ImageView.class).getDrawable());

        InfoTextView web = (InfoTextView) ((CategoryButton) ancestor(text("Horaires"), CategoryButton.class)).getViewCategory();
        assertNull(first(web, WebView.class));

        tap(text("En cuisine"));
        VideoView video = first(shownContent(InfoVideoView.class), VideoView.class);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("cuisine.mp4"));
        assertTrue(video.isPlaying());

        tap(text("Horaires"));
        assertFalse(video.isPlaying());
        assertEquals(web, shownContent(InfoTextView.class));
        assertTrue(shadowOf(first(web, WebView.class)).getLastLoadDataWithBaseURL().data.contains("Tous les jours de 12h"));
    }

    /** J9: an HTML item reaches the web view whole, as UTF-8 text, with its #, % and accents. */
    @Test
    public void htmlPageIsLoadedAsUtf8Text() {
        String html = "<p style=\"color:#a00\">100% fait maison, servi à 12h</p>";
        HtmlPageView page = new HtmlPageView(startMain(null), html);
        page.load();
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(first(page, WebView.class)).getLastLoadDataWithBaseURL();
        assertEquals(html, loaded.data);
        assertEquals("UTF-8", loaded.encoding);
    }

    /** J10: a flag sets the language and every label on screen is read again in it. */
    @Test
    public void flagSwitchesEveryLabel() {
        startActivated();
        tap(text("La carte"));
        ListView products = first(shownContent(CategoryView.class), ListView.class);
        products.scrollListBy(300);
        settle();
        tap(text("Entrecôte"));
        tap(languageButton("EN"));
        assertEquals("EN", Language.selectedLanguage.getCode());
        List<String> texts = visibleTexts(Main.mainView);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Our dishes", "Set menus", "About us", "Your opinion",
                "Dishes", "Wines", "Seasonal home cooking", "Starters", "Caesar salad", "Chicken parmesan and egg",
                "Main courses", "Rib steak", "Home made", "New", "Guests")));
        tap(Main.mainView.findViewById(ViewIds.button_cart));
        texts = visibleTexts(Main.mainView);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("My order", "Tap a product to add it")));
        List<String> french = new ArrayList<>(texts);
        french.retainAll(Arrays.asList("La carte", "Menus", "Plats", "Entrées", "Salade César", "Fait maison",
                "Nouveau", "Couverts", "Ma commande", "Touchez un produit pour l’ajouter"));
        assertTrue(french.toString(), french.isEmpty());

        // the flag is outside the cart, which closes as the language changes back
        tap(languageButton("FR"));
        assertTrue(visibleTexts(Main.mainView).containsAll(Arrays.asList("La carte", "Salade César", "Fait maison")));
    }

    /** J10: texts built from translations without an English entry compare by their translations. */
    @Test
    public void textsWithoutEnglishCompare() {
        MultilingualText oui = new MultilingualText(MultilingualText.parseFields("Oui"));
        assertEquals(oui, new MultilingualText(MultilingualText.parseFields("Oui")));
        assertFalse(oui.equals(new MultilingualText(MultilingualText.parseFields("Non"))));
    }

    /** J11: the logo, coming back to the app and ten minutes without a touch bring back the home screen. */
    @Test
    public void logoResumeAndIdleShowHome() {
        Main main = startActivated();
        assertHome();

        tap(text("La carte"));
        tap(main.findViewById(ViewIds.logo_image));
        assertHome();

        tap(text("La carte"));
        controller.pause().resume();
        assertHome();

        tap(text("La carte"));
        idle(Duration.ofMinutes(9));
        tap(text("Vins"));
        idle(Duration.ofMinutes(9));
        assertNotNull(shownContent(CategoryView.class));
        idle(Duration.ofMinutes(1));
        assertHome();
    }

    /** J8: the gallery gives the product it shows from any copy of its list. */
    @Test
    public void gallerySelectedItemIsTheShownProduct() {
        startActivated();
        tap(text("La carte"));
        GalleryView gallery = first(shownContent(CategoryView.class), GalleryView.class);
        assertEquals(gallery.getSelectedView(), gallery.getSelectedItem());
    }

    private static void assertHome() {
        LinearLayout container = Main.mainView.findViewById(ViewIds.page_container);
        assertEquals(1, container.getChildCount());
        MediaItemView home = (MediaItemView) container.getChildAt(0);
        assertNotNull(first(home, ImageView.class).getDrawable());
        assertEquals(Arrays.asList("Bienvenue au Bistrot du Port !"), visibleTexts(home));
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Touches the middle of the view through the activity, as a finger would. */
    static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        Main.instance.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        Main.instance.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /**
     * Runs the main looper until nothing is due, letting the clock move on between tasks: the
     * gallery's slide posts itself again until its time is up, which a plain idle never reaches.
     */
    static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!looper.isIdle()) {
            looper.runOneTask();
            SystemClock.sleep(1);
        }
    }

    /** The content a page shows now. */
    static <T extends View> T shownContent(Class<T> type) {
        LinearLayout container = Main.mainView.findViewById(ViewIds.page_container);
        View content = ((PageView) container.getChildAt(0)).findViewById(ViewIds.pageContent);
        return type.cast(((ViewGroup) content).getChildAt(0));
    }

    static View text(String text) {
        View found = find(Main.instance.getWindow().getDecorView(), v -> v instanceof TextView && v.isShown()
                && text.equalsIgnoreCase(((TextView) v).getText().toString()));
        assertNotNull(text, found);
        return found;
    }

    static View languageButton(String code) {
        return find(Main.mainView, v -> v instanceof LanguageButton && ((LanguageButton) v).getLanguage().getCode().equals(code));
    }

    static <T> T first(View root, Class<T> type) {
        return type.cast(find(root, type::isInstance));
    }

    static View ancestor(View view, Class<?> type) {
        while (!type.isInstance(view)) view = (View) view.getParent();
        return view;
    }

    static View find(View view, java.util.function.Predicate<View> test) {
        if (test.test(view)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) return found;
            }
        return null;
    }
}
