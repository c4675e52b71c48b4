/*
 * Builds a product row for a menu list: name, labels, an optional thumbnail, per-quantity price
 * rows and, when the cart is active, a quantity counter. The constructor runs createViews,
 * bindProduct and applySelection in that order, and subclasses override each step. Selection
 * switches the row between a gradient background and a flat color and highlights each price row,
 * while setIndex picks the flat color so rows alternate. Equality follows the product.
 */
package app.menu.view2;

import app.common.MediaSetting;
import app.common.Setting;
import app.common.ThemeColors;
import app.model.AppUtils;
import app.model.OrderItem;
import app.model.AppPreferences;
import app.model.Product2;
import resource.LayoutIds;
import resource.ViewIds;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import menutouch.resto.ui.view.ViewHelper;
import menutouch.resto.ui.widget.ListButton;
import menutouch.resto.ui.widget.ListItem;
import menutouch.resto.ui.widget.ListLabelViews;
import menutouch.resto.ui.widget.TextViewMultilingual;

public class ProductListItem extends ListItem {
    protected LinearLayout rowLayout;
    protected ImageView productImage;
    protected TextViewMultilingual nameText;
    protected ListLabelViews labelViews;
    protected LinearLayout detailsLayout;
    protected LinearLayout choicesContainer;
    protected LinearLayout priceContainer;
    protected Product2 product;
    /**
     * ItemTextsView rows added by addProductChoices, which refresh and applySelection walk.
     */
    protected List rows;
    /**
     * Flat color used while the row is unselected; setIndex replaces it.
     */
    protected int backgroundColor = ThemeColors.gradientColors[0];
    protected GradientDrawable backgroundDrawable = ThemeColors.createAltGradient();
    protected static int imageWidth = AppUtils.dpToPixels(65);
    protected static int imageHeight = AppUtils.dpToPixels(40);
    /**
     * Collapsed description line count, used by ProductDetailItem.
     */
    protected static int collapsedLineCount = 4;

    public ProductListItem(Context context, Product2 product, ListButton listButton) {
        super(context, listButton);
        this.product = product;
        this.rows = new ArrayList();
        createViews();
        bindProduct();
        // Last, so it sees the views and rows set up by the first two steps. It reads the selected
        // state inherited from ListItem.
        applySelection();
    }

    @Override
    public void refresh() {
        this.nameText.refreshText();
        for (Object obj : this.rows) {
            ((ItemTextsView) obj).refresh();
        }
    }

    @Override
    protected void applySelection() {
        if (this.selected) {
            this.rowLayout.setBackground(this.backgroundDrawable);
            this.nameText.setTextColor(ThemeColors.textSelectedColor);
        } else {
            this.rowLayout.setBackgroundColor(this.backgroundColor);
            this.nameText.setTextColor(ThemeColors.textColor);
        }
        for (Object obj : this.rows) {
            ((ItemTextsView) obj).setHighlighted(this.selected);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProductListItem)) {
            return false;
        }
        return this.product.equals(((ProductListItem) obj).getProduct());
    }

    protected void createViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Products with quantities use a separate layout, so both layouts must hold every id
        // looked up below.
        int layoutId = this.product.hasQuantities()
                ? LayoutIds.item_product_quantities
                : LayoutIds.item_product;

        View inflate = inflater.inflate(layoutId, this);
        this.rowLayout = inflate.findViewById(ViewIds.product_row);
        this.productImage = inflate.findViewById(ViewIds.product_image);
        this.nameText = inflate.findViewById(ViewIds.product_name);
        this.labelViews = inflate.findViewById(ViewIds.product_labels);
        this.detailsLayout = inflate.findViewById(ViewIds.product_details);
        this.choicesContainer = inflate.findViewById(ViewIds.product_choices);
        this.priceContainer = inflate.findViewById(ViewIds.product_price_container);
        // The product image is loaded only when ThemeColors.isNotNormalScreen() holds. Otherwise it
        // keeps the visibility set in the layout.
        if (ThemeColors.isNotNormalScreen()) {
            if ("WINE".equals(this.product.getCategory().getCode()) || TextUtils.isEmpty(this.product.getCategory().getCode())) {
                // The early return leaves the image hidden for WINE categories and for categories
                // without images.
                this.detailsLayout.setOrientation(LinearLayout.HORIZONTAL);
                // Leaves the image unloaded and lays the details out side by side.
                return;
            }
            // The image is requested at 65 by 40 dp, converted to pixels once in the static
            // fields.
            ViewHelper.loadImageResized(this.productImage, this.product.getCode(),
                    MediaSetting.findByKey(ViewHelper.categoryKey(this.product.getCategory().getCode())).getValue(),
                    imageWidth, imageHeight);
            this.productImage.setVisibility(View.VISIBLE);
        }
    }

    protected void addProductChoices() {
        // Each of the product's quantities becomes one ItemTextsView, which is added both to rows
        // and to choicesContainer in the order returned.
        for (Object obj : ViewHelper.createItemViews(
                getContext(),
                this.product.getQuantities(),
                this.product.getPrice(),
                true,
                true)) {
            ItemTextsView itemTextsView = (ItemTextsView) obj;
            this.rows.add(itemTextsView);
            this.choicesContainer.addView(itemTextsView);
        }
    }

    public Product2 getProduct() {
        return this.product;
    }

    protected void bindProduct() {
        this.nameText.setTextMultilingual(this.product.getTitle());
        // The price container ends up hidden for non-choice products.
        int visibility = View.VISIBLE;
        if (this.product.hasAttributes()) {
            this.labelViews.addLabelsFromMap(this.product);
            this.labelViews.setVisibility(View.VISIBLE);
            this.labelViews.setTextVisibilty(false);
        }
        if (isChoiceProduct()) {
            addProductChoices();
            // Choices follow the SHOW_PRICE preference, which defaults to true.
            setChoicesVisible(AppPreferences.getBooleanPref("SHOW_PRICE", true));
            // Without the cart the price container keeps its layout visibility
            if (!Setting.isCartActiveEnabled() || !this.product.getCategory().isVisible()) {
                return;
            }
            // Reached only when the cart is active and the category is visible. The container is
            // then made visible below.
            this.priceContainer.addView(new ProductCounterView(getContext(), new OrderItem(this.product)));
        } else {
            visibility = View.GONE;
            this.choicesContainer.setVisibility(View.GONE);
        }
        this.priceContainer.setVisibility(visibility);
    }

    protected boolean isChoiceProduct() {
        // XOR with true negates the result, so every page type except "MENU" counts as a choice
        // product, including a null type.
        return !"MENU".equals(this.product.getSection().getType());
    }

    public void setChoicesVisible(boolean visible) {
        // Choices show only for choice products, and only when visible is set, for example from
        // the SHOW_PRICE preference.
        this.choicesContainer.setVisibility(isChoiceProduct() && visible ? View.VISIBLE : View.GONE);
    }

    public void setIndex(int i) {
        // Alternates by parity: indices 0 and 2 get color 0, and indices 1 and 3 get color 1.
        this.backgroundColor = ThemeColors.gradientColors[i % 2];
        this.rowLayout.setBackgroundColor(this.backgroundColor);
    }
}
