/*
 * Exposes layout and drawable resource ids as static int fields, so other code can reach them
 * through LayoutIds instead of the generated R class. Every field except layoutId is copied from R
 * in the static initializer, which the JVM runs once when the class is first used. The class is
 * abstract and has no instance members.
 */
package resource;

import menutouch.resto.R;

public abstract class LayoutIds {
    /**
     * Set to a fixed numeric literal rather than read from R, so unlike the other fields it does
     * not follow changes to the generated ids.
     */
    public static int layoutId;
    /**
     * Like every field here, public and not final, so any code can reassign it and later readers
     * see the new value.
     */
    public static int view_item_detail;
    public static int view_quiz_form;
    public static int buttonCart;
    public static int categoryGalleryView;
    public static int categoryImageView;
    public static int category_button;
    public static int view_group_header;
    public static int item_order_history_group;
    public static int item_order_history_line;
    public static int item_product;
    public static int item_product_detail;
    public static int item_product_info;
    public static int item_product_quantities;
    public static int item_section_header;
    public static int item_texts;
    public static int label_button;
    /**
     * Taken from R.drawable, unlike the rest, which come from R.layout.
     */
    public static int language_selected_background;
    public static int mediaItem;
    public static int view_order_line;
    public static int pageView;
    public static int page_button;
    public static int productView;
    public static int product_counter;
    public static int view_icon_text;
    public static int view_parent_row;
    public static int titleLayout;
    public static int viewSettings;
    public static int viewUnlockCode;
    public static int view_cart;
    public static int view_cart_lines;
    public static int view_choice_checkbox;
    public static int view_choice_group;
    public static int view_choice_radio;
    public static int view_login;
    public static int view_main;
    public static int view_order_history;
    public static int view_select_nb_person;
    public static int view_select_table;
    public static int webPageView;
    static {
        layoutId = 2131558440;
        view_item_detail = R.layout.view_item_detail;
        view_quiz_form = R.layout.view_quiz_form;
        // Field names do not always match resource names: camel-case fields such as buttonCart,
        // mediaItem and pageView read snake-case resources such as button_cart, media_item and
        // page_view.
        buttonCart = R.layout.button_cart;
        categoryGalleryView = R.layout.category_gallery_view;
        categoryImageView = R.layout.category_image_view;
        category_button = R.layout.category_button;
        view_group_header = R.layout.view_group_header;
        item_order_history_group = R.layout.item_order_history_group;
        item_order_history_line = R.layout.item_order_history_line;
        item_product = R.layout.item_product;
        item_product_detail = R.layout.item_product_detail;
        item_product_info = R.layout.item_product_info;
        item_product_quantities = R.layout.item_product_quantities;
        item_section_header = R.layout.item_section_header;
        item_texts = R.layout.item_texts;
        label_button = R.layout.label_button;
        language_selected_background = R.drawable.language_selected_background;
        mediaItem = R.layout.media_item;
        view_order_line = R.layout.view_order_line;
        pageView = R.layout.page_view;
        page_button = R.layout.page_button;
        productView = R.layout.product_view;
        product_counter = R.layout.product_counter;
        view_icon_text = R.layout.view_icon_text;
        view_parent_row = R.layout.view_parent_row;
        titleLayout = R.layout.title_layout;
        viewSettings = R.layout.view_settings;
        viewUnlockCode = R.layout.view_unlock_code;
        view_cart = R.layout.view_cart;
        view_cart_lines = R.layout.view_cart_lines;
        view_choice_checkbox = R.layout.view_choice_checkbox;
        view_choice_group = R.layout.view_choice_group;
        view_choice_radio = R.layout.view_choice_radio;
        view_login = R.layout.view_login;
        view_main = R.layout.view_main;
        view_order_history = R.layout.view_order_history;
        view_select_nb_person = R.layout.view_select_nb_person;
        view_select_table = R.layout.view_select_table;
        webPageView = R.layout.web_page_view;
    }

}
