/*
 * Shows a product's description, formatted price and, when the cart is active, a quantity counter.
 * It inflates its layout into a MessageLayout built without a text view of its own. Price
 * visibility starts from the SHOW_PRICE preference, which defaults to true, and setPriceVisible
 * can change it later.
 */
package app.menu.view2;

import app.common.Setting;
import app.model.AppUtils;
import app.model.AppPreferences;
import app.model.ProductItem;
import app.model.ProductLine;
import resource.LayoutIds;
import resource.ViewIds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import menutouch.resto.ui.widget.TextViewMultilingual;
import menutouch.resto.ui.widget.TextViewMultilingualHTML;

public class ProductInfoLayout extends MessageLayout {
    protected TextViewMultilingualHTML descriptionText;
    protected TextViewMultilingual priceText;
    protected ProductItem product;
    protected LinearLayout extrasContainer;

    public ProductInfoLayout(Context context, ProductItem productItem) {
        super(context);
        this.product = productItem;
        View inflate = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.item_product_info, this);
        this.descriptionText = inflate.findViewById(ViewIds.info_description);
        this.priceText = inflate.findViewById(ViewIds.info_price);
        this.extrasContainer = inflate.findViewById(ViewIds.info_extras);
        bindData();
    }

    @Override
    public void refresh() {
        this.descriptionText.refreshText();
        updateDescriptionVisibility();
    }

    protected void updateDescriptionVisibility() {
        this.descriptionText.setVisibility(this.product.hasComment() ? View.VISIBLE : View.GONE);
    }

    protected void bindData() {
        this.descriptionText.setTextMultilingual(this.product.getSubtitle());
        updateDescriptionVisibility();
        this.priceText.setText(AppUtils.formatPriceWithCurrency(this.product.getPrice()));
        setPriceVisible(AppPreferences.getBooleanPref("SHOW_PRICE", true));
        if (Setting.isCartActiveEnabled() && this.product.isVisible()) {
            // The inflated layout may lack the extras view, so the counter is added only when that
            // view exists.
            if (this.extrasContainer != null) {
                // Each bindData call wraps the product in a new ProductLine for the counter.
                this.extrasContainer.addView(new ProductCounterView(getContext(), new ProductLine(this.product)));
            }
        }
    }

    public void setPriceVisible(boolean visible) {
        this.priceText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
