/*
 * Shows one product's detail page: its image, its title, an optional row for a visible parent
 * product, and a list of attribute, flag and option labels inside a scroll area. The layout is
 * inflated and every child view is looked up inside loadImage, so the other methods rely on it
 * having run first. bindData and updateVisibility then decide which parts show, and refreshTexts
 * repeats that work when the language changes.
 */
package menutouch.resto.ui.view;

import resource.LayoutIds;
import resource.ViewIds;

import app.common.MediaSetting;
import app.common.ThemeColors;

import app.model.Product2;

import app.menu.view.ProductView;

import app.menu.view2.ProductRowView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import menutouch.resto.ui.widget.ListLabelViews;
import menutouch.resto.ui.widget.TextViewMultilingualHTML;
import menutouch.resto.ui.widget.lib.ScrollViewMaxHeight;

public class ItemDetailView extends ProductView {
	
	protected TextViewMultilingualHTML nameView;
	protected ListLabelViews labelList;
	protected ProductRowView parentRowView;
	protected LinearLayout parentRowLayout;
	protected ScrollViewMaxHeight scrollView;

	public ItemDetailView(Context context, Product2 item) {
		super(context, item);
	}

	@Override
	protected void loadImage() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View content = inflater.inflate(LayoutIds.view_item_detail, this);

		image = content.findViewById(ViewIds.item_detail_image);
		scrollView = content.findViewById(ViewIds.item_detail_scroll);
		nameView = content.findViewById(ViewIds.item_detail_name);
		labelList = content.findViewById(ViewIds.item_detail_labels);
		parentRowLayout = content.findViewById(ViewIds.item_detail_parent_row);

		// The parent row is built only for a parent that exists and is visible, and parentRowView
		// stays null otherwise; setInteractive, refreshTexts and updateVisibility each test for
		// that null.
		if(product.getParent() != null && product.getParent().isVisible()){
			parentRowView = new ProductRowView(getContext(), product.getParent());
			parentRowLayout.addView(parentRowView);
			parentRowLayout.setVisibility(View.VISIBLE);
		}
		
		if (product.hasAttributes()) {
			labelList.addLabelsFromMap(product);
			labelList.setVisibility(View.VISIBLE);
			
			// Attribute labels come first, and when flag or option labels will follow below them,
			// an empty label is placed between the two groups as a divider.
			if (product.hasAnyFlag() || product.hasAnyOption()) {
				labelList.addEmptyLabel();
			}
		}
		
		if (product.hasAnyFlag() || product.hasAnyOption()) {
			labelList.addLabelsForProduct(product);
			labelList.setVisibility(View.VISIBLE);
		}
		
		bindData();
		applyBackground();
	}


	@Override
	public void onDeselected() {
		super.onDeselected();
	}

	@Override
	public void onSelected() {
		super.onSelected();
		// Coming back to this page starts at the top of the scroll area rather than wherever it
		// was left.
		scrollView.fullScroll(View.FOCUS_UP);
	}

	@Override
	public void setInteractive(boolean interactive) {
		if(parentRowView != null){
			parentRowView.setExtrasVisible(interactive);
		}
	}

	@Override
	public void refreshTexts() {
		super.refreshTexts();
		
		nameView.updateText();
		updateVisibility();
		labelList.updateLabels();
		if(parentRowView != null){
			parentRowView.refresh();
		}
	}

	protected void applyBackground() {
		scrollView.setBackground(ThemeColors.createDefaultGradient());
		image.setBackground(ThemeColors.createDefaultGradient());
	}

	protected void updateVisibility() {
		// The name text is shown only when the item has a subtitle.
		if (product.hasSubtitle()) {
			nameView.setVisibility(View.VISIBLE);
		} else {
			nameView.setVisibility(View.GONE);
		}
		// The scroll area is hidden only when there is no subtitle, no parent row and no detail.
		if(!product.hasSubtitle() && parentRowView == null && !product.hasAnyDetail()){
			scrollView.setVisibility(View.GONE);
		}else{
			scrollView.setVisibility(View.VISIBLE);
		}
	}


	protected void bindData(){
		// The fallback image value comes from the media setting keyed by the product's category
		// name, so the product must have a category.
		ViewHelper.loadImageWithFallback(image, product.getCode(), MediaSetting.findByKey(ViewHelper.categoryKey(product.getCategory().getName())).getValue());
		nameView.setTextMultilingual(product.getTitle());
		updateVisibility();
	}
}
