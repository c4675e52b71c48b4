/*
 * Shows a product's image, inflated from the product layout as the view is constructed. The image
 * is loaded by product code, with a fallback value from the MediaSetting found under the key for
 * the product's category name. The selection, interactivity and text hooks do nothing here and are
 * called by CategoryView. Two views are equal when they hold equal products, which CategoryView
 * relies on to map a view back to its button.
 */
package app.menu.view;

import app.common.MediaSetting;
import app.model.Product2;
import resource.LayoutIds;
import resource.ViewIds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import menutouch.resto.ui.view.ViewHelper;

public class ProductView extends LinearLayout {
    protected Product2 product;
    protected ImageView image;
    public ProductView(Context context, Product2 item) {
        super(context);
        this.product = item;
        this.loadImage();
    }

    protected void loadImage() {
        LayoutInflater vwInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView = vwInflater.inflate(LayoutIds.productView, this);
        image = inflatedView.findViewById(ViewIds.productImage);
        MediaSetting setting = MediaSetting.findByKey(ViewHelper.categoryKey(this.product.getCategory().getName()));
        ViewHelper.loadImageWithFallback(this.image, this.product.getCode(), setting.getValue());
    }

    public void onDeselected() {
    }

    public void onSelected() {
    }

    public void setInteractive(boolean interactable) {

    }

    public void refreshTexts() {

    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) { return true; }
        if (!(obj instanceof ProductView)) { return false; }
        // Distinct view objects holding the same product compare equal.
        return ((ProductView)obj).getProduct().equals(this.product);
    }

    public Product2 getProduct() {
        return this.product;
    }
}
