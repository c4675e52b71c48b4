/*
 * Builds a flexbox row for one Product2: its title, a category icon, either one view per quantity
 * or a single price, and a counter when the cart is on. The constructor inflates the layout, runs
 * populate and then setHighlighted(false) for the normal colors. Extra views are kept in subItems
 * so setExtrasVisible, refresh and setHighlighted can reach them. priceView stays null unless the
 * single-price path ran.
 */
package app.menu.view2;

import app.common.Setting;
import app.common.TextStyles;
import app.common.ThemeColors;
import app.model.AppPreferences;
import app.model.AppUtils;
import app.model.OrderItem;
import app.model.Product2;
import resource.LayoutIds;
import resource.ViewIds;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

import menutouch.resto.ui.view.ViewHelper;
import menutouch.resto.ui.widget.TextViewMultilingual;

@SuppressWarnings("unchecked")
public class ProductRowView extends LinearLayout {

	protected FlexboxLayout flexContainer;
	/**
	 * Raw list that holds only ItemTextsView instances, which is why the casts in the loops hold.
	 */
	protected List subItems;
	protected Product2 item;
	protected ImageView iconView;

	protected TextViewMultilingual nameView;
	protected TextViewMultilingual priceView;
	protected TextViewMultilingual descriptionView;

	public ProductRowView(Context context, Product2 item) {

		super(context);

		this.item = item;
		this.subItems = new ArrayList();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(LayoutIds.view_parent_row, this);

		this.iconView = view.findViewById(ViewIds.parent_row_icon);
		this.descriptionView = view.findViewById(ViewIds.parent_row_description);
		this.flexContainer = view.findViewById(ViewIds.parent_row_flex);

		this.populate();
		// Runs after populate because it needs nameView, which populate creates.
		this.setHighlighted(false);

	}

	protected void populate() {

		// The name is added first, so it leads the flex order before any price or counter.
		this.nameView = new TextViewMultilingual(this.getContext(), this.item.getTitle(), TextStyles.subtitleTextSize());
		this.flexContainer.addView(this.nameView);

		this.iconView.setImageDrawable(ViewHelper.getCategoryDrawable(this.item.getCategory().getName()));

		// Extras appear only with a positive getPrice() or with quantities. Without quantity
		// views, a single price is built from getPrice(), even when that is 0.
		if (this.item.getPrice() > 0 || this.item.hasQuantities()) {
			List<ItemTextsView> views = ViewHelper.createItemViews(this.getContext(), this.item.getQuantities(), 0f, true, false);

			// Each quantity view is both tracked in subItems and added to the container; only the
			// tracked ones react to visibility and highlight changes.
			if (!views.isEmpty()) {

				for (ItemTextsView view : views) {
					this.subItems.add(view);
					this.flexContainer.addView(view);
				}

			} else {
				String prixText = AppUtils.formatPriceWithCurrency(this.item.getPrice());
				MultilingualText textMultilingual = new MultilingualText(prixText);
				this.priceView = new TextViewMultilingual(this.getContext(), textMultilingual, TextStyles.subtitleTextSize());
				this.flexContainer.addView(this.priceView);
			}
		}

		// Applied after the extras exist so SHOW_PRICE, default true, can hide them right away.
		setExtrasVisible(AppPreferences.getBooleanPref("SHOW_PRICE", true));

		if (Setting.isCartActiveEnabled() && item.getCategory().isVisible()) {
			// The counter is not tracked in subItems, so setExtrasVisible and setHighlighted leave
			// it as it is.
			this.flexContainer.addView(new ProductCounterView(this.getContext(), new OrderItem(this.item)));
		}
	}

	public void setExtrasVisible(boolean visible) {
		if (visible) {
			if (priceView != null) {
				this.priceView.setVisibility(View.VISIBLE);
			}
			for (ItemTextsView subView : (List<ItemTextsView>)this.subItems) {
				subView.setVisibility(View.VISIBLE);
			}
		} else {
			if (this.priceView != null) {
				this.priceView.setVisibility(View.GONE);
			}
			for (ItemTextsView subView : (List<ItemTextsView>)this.subItems) {
				subView.setVisibility(View.GONE);
			}
		}
	}

	public void refresh() {
		this.nameView.refreshText();
		this.descriptionView.refreshText();
		for (ItemTextsView subView : (List<ItemTextsView>) this.subItems) {
			subView.refresh();
		}
	}

	public void setHighlighted(boolean highlighted) {
		if (highlighted) {
			this.nameView.setTextColor(ThemeColors.textSelectedColor);
			this.descriptionView.setTextColor(ThemeColors.textSelectedColor);
			if (this.priceView != null) {
				this.priceView.setTextColor(ThemeColors.textSelectedColor);
			}
			// Tinting applies only to a visible icon; SRC_ATOP paints the color over the
			// drawable's opaque pixels, so its shape stays.
			if (this.iconView.getVisibility() == VISIBLE) {
				this.iconView.setColorFilter(ThemeColors.textSelectedColor, PorterDuff.Mode.SRC_ATOP);
			}

		} else {
			this.nameView.setTextColor(ThemeColors.textColor);
			this.descriptionView.setTextColor(ThemeColors.textColor);
			if (this.priceView != null) {
				this.priceView.setTextColor(ThemeColors.textColor);
			}
			if (this.iconView.getVisibility() == VISIBLE) {
				this.iconView.setColorFilter(ThemeColors.textColor, PorterDuff.Mode.SRC_ATOP);
			}
		}

		// Sub views get the same state so they follow the row's colors.
		for (ItemTextsView subView : (List<ItemTextsView>)this.subItems) {
			subView.setHighlighted(highlighted);
		}
	}
}
