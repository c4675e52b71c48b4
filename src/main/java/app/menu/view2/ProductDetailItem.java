/*
 * Expanded form of a product list row. It adds a subtitle description, a second label row, an
 * optional suggestion row for the product's parent, and centered alignment on MENU pages. It keeps
 * ProductListItem's constructor order of createViews, bindProduct and applySelection. createViews
 * inflates its own layout without calling super, so it must set every view that the base
 * bindProduct and applySelection use.
 */
package app.menu.view2;

import app.model.Product2;
import resource.LayoutIds;
import resource.ViewIds;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.common.ThemeColors;
import menutouch.resto.ui.widget.ListButton;
import menutouch.resto.ui.widget.ListLabelViews;
import menutouch.resto.ui.widget.TextViewMultilingualHTML;

public class ProductDetailItem extends ProductListItem {
    protected LinearLayout headerLayout;
    protected LinearLayout contentLayout;
    protected TextViewMultilingualHTML descriptionText;
    protected ListLabelViews extraLabels;
    protected LinearLayout suggestionContainer;
    /**
     * Null unless the product has a visible parent, hence the null checks in refresh,
     * applySelection and setChoicesVisible.
     */
    protected ProductRowView suggestionView;

    public ProductDetailItem(Context context, Product2 product, ListButton listButton) {
        super(context, product, listButton);
    }

    @Override
    public void refresh() {
        super.refresh();
        // The description is refreshed before its visibility is updated, so the new text and the
        // hasSubtitle check stay in step.
        this.descriptionText.refreshText();
        updateDescriptionVisibility();
        this.labelViews.updateLabels();
        this.extraLabels.updateLabels();
        if (this.suggestionView != null) {
            this.suggestionView.refresh();
        }
    }

    @Override
    protected void applySelection() {
        super.applySelection();
        updateDescriptionVisibility();
        // For example, a selected product with a subtitle shows its full description. Once
        // deselected, the description is cut to collapsedLineCount lines, 4, with an ellipsis.
        if (this.selected) {
            this.descriptionText.setTextColor(ThemeColors.textSelectedColor);
            // The line limit changes only for products with a subtitle. Without one the
            // description is hidden anyway.
            if (this.product.hasSubtitle()) {
                this.descriptionText.setEllipsize(null);
                this.descriptionText.setMaxLines(Integer.MAX_VALUE);
            }
        } else {
            this.descriptionText.setTextColor(ThemeColors.textColor);
            if (this.product.hasSubtitle()) {
                this.descriptionText.setEllipsize(TextUtils.TruncateAt.END);
                this.descriptionText.setMaxLines(collapsedLineCount);
            }
        }
        this.labelViews.setLabelsVisible(this.selected);
        this.extraLabels.setLabelsVisible(this.selected);
        for (Object obj : this.rows) {
            ((ItemTextsView) obj).setHighlighted(this.selected);
        }
        if (this.suggestionView != null) {
            this.suggestionView.setHighlighted(this.selected);
        }
    }

    @Override
    protected void createViews() {
        View inflate = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.item_product_detail, this);
        // productImage and detailsLayout are not looked up here, so they stay null for detail
        // items.
        this.rowLayout = inflate.findViewById(ViewIds.detail_row);
        this.nameText = inflate.findViewById(ViewIds.detail_name);
        this.headerLayout = inflate.findViewById(ViewIds.detail_header);
        this.contentLayout = inflate.findViewById(ViewIds.detail_content);
        this.descriptionText = inflate.findViewById(ViewIds.detail_description);
        this.labelViews = inflate.findViewById(ViewIds.detail_labels);
        this.extraLabels = inflate.findViewById(ViewIds.detail_extra_labels);
        this.suggestionContainer = inflate.findViewById(ViewIds.detail_suggestion);
        this.choicesContainer = inflate.findViewById(ViewIds.detail_choices);
        this.priceContainer = inflate.findViewById(ViewIds.detail_price_container);
    }

    @Override
    protected void bindProduct() {
        super.bindProduct();
        this.descriptionText.setTextMultilingual(this.product.getSubtitle());
        // Extra labels are shown only for products with a flag or an option. Otherwise the
        // layout's default visibility holds.
        if (this.product.hasAnyFlag() || this.product.hasAnyOption()) {
            this.extraLabels.addLabelsForProduct(this.product);
            this.extraLabels.setVisibility(View.VISIBLE);
            this.extraLabels.setTextVisibilty(false);
        }
        this.labelViews.setTextVisibilty(true);
        this.extraLabels.setTextVisibilty(true);
        // The parent becomes a suggestion row only when it exists and is visible.
        if (this.product.getParent() != null && this.product.getParent().isVisible()) {
            this.suggestionView = new ProductRowView(getContext(), this.product.getParent());
            this.suggestionContainer.addView(this.suggestionView);
            this.suggestionContainer.setVisibility(View.VISIBLE);
        }
        if ("MENU".equals(this.product.getSection().getType())) {
            // Products on a MENU page are centered.
            this.headerLayout.setGravity(Gravity.CENTER);
            this.contentLayout.setGravity(Gravity.CENTER);
            this.contentLayout.setGravity(Gravity.CENTER);
            this.contentLayout.setPadding(0, 0, 0, 0);
            this.nameText.setGravity(Gravity.CENTER);
            this.descriptionText.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void setChoicesVisible(boolean visible) {
        // Also shows or hides the suggestion row's extras, so they match the product's choices.
        super.setChoicesVisible(visible);
        if (this.suggestionView != null) {
            this.suggestionView.setExtrasVisible(visible);
        }
    }

    protected void updateDescriptionVisibility() {
        // Uses hasSubtitle, the same check applySelection uses for the line limits.
        this.descriptionText.setVisibility(this.product.hasSubtitle() ? View.VISIBLE : View.GONE);
    }
}
