/*
 * Wrapping flexbox of icon-and-text labels for a product. Labels come either from Product2's fixed
 * boolean and allergy flags, each mapped to a string resource and an icon, or from the product's
 * attribute map. Every label added through addLabel is tracked in labels, so that updateLabels,
 * setLabelsVisible and setTextVisibilty can later act on all of them. init, called by the
 * constructor, sets the wrapping, alignment and divider drawables, reading resources through the
 * static Main.instance, which must already exist.
 */
package menutouch.resto.ui.widget;

import resource.DrawableIds;
import resource.StringIds;

import app.menu.view2.IconTextView;
import app.menu.view2.MultilingualText;

import app.model.Product2;
import app.model.Option;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.flexbox.AlignContent;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import menutouch.resto.activity.Main;

public class ListLabelViews extends FlexboxLayout {
	
	/**
	 * Holds only views added through addLabel. The view from addEmptyLabel is not tracked, so the
	 * bulk updates skip it.
	 */
	protected List labels;
	
	public void init(AttributeSet attrs, int defStyle) {
		labels = new ArrayList();
		
		// Full width, with a height that grows with the number of wrapped rows.
		this.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ));
		setFlexDirection(FlexDirection.ROW);
		// With WRAP, labels that do not fit move to a new row. FLEX_START packs both the items and
		// the rows toward the start.
		setFlexWrap(FlexWrap.WRAP);
		setAlignItems(AlignItems.FLEX_START);
		setAlignContent(AlignContent.FLEX_START);
		// Dividers are drawn only between items, never at the outer edges.
		setShowDivider(SHOW_DIVIDER_MIDDLE );
		// The vertical divider separates labels within a row, and the horizontal divider separates
		// rows.
		setDividerDrawableVertical(ResourcesCompat.getDrawable(Main.instance.getResources(), DrawableIds.divider_linear_horizontal_white, null));
		setDividerDrawableHorizontal(ResourcesCompat.getDrawable(Main.instance.getResources(), DrawableIds.divider_linear_vertical_dark, null));
	}
	
	public void updateLabels() {
		for (Iterator iterator = labels.iterator(); iterator.hasNext();) {
			((IconTextView) iterator.next()).refreshText();
		}
	}
	
	/**
	 * Checks the flags in a fixed order and adds one label for each true flag. Nothing is removed
	 * first, so calling this again adds the same labels a second time.
	 */
	public void addLabelsForProduct(Product2 item) {
		Context context = this.getContext();
		
		if(item.isNew()){
			// Each label text is read from a string resource and parsed into a MultilingualText by
			// parseFields. The icon is a drawable id.
			addLabel(new IconTextView(context, new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.label_new))), DrawableIds.icon_new));
		}
		
		if(item.isHot()){
			addLabel(new IconTextView(context, new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.label_hot))), DrawableIds.icon_hot));
		}
		
		if(item.isIngredient()){
			addLabel(new IconTextView(context, new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.label_ingredient))), DrawableIds.icon_ingredient));
		}
		
		if(item.isNewProduct()){
			addLabel(new IconTextView(context, new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.label_new_product))), DrawableIds.icon_new_product));
		}
		
		if(item.isExtra()){
			addLabel(new IconTextView(context, new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.label_extra))), DrawableIds.icon_extra));
		}
		
		if(item.isSide()){
			addLabel(new IconTextView(context, new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.label_side))), DrawableIds.icon_side));
		}
		
		if(item.isMeat()){
			addLabel(new IconTextView(context, new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.label_meat))), DrawableIds.icon_meat));
		}
		
		if(item.isSauce()){
			addLabel(new IconTextView(context, new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.label_sauce))), DrawableIds.icon_sauce));
		}
		
		if(item.isFish()){
			addLabel(new IconTextView(context, new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.label_fish))), DrawableIds.icon_fish));
		}
		
		if(item.isExtraAdult()){
			addLabel(new IconTextView(context, new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.label_extra_adult))), DrawableIds.icon_extra_adult));
		}
		
		if(item.isExtraChild()){
			addLabel(new IconTextView(context, new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.label_extra_child))), DrawableIds.icon_extra_child));
		}
		
		if(item.isOption()){
			addLabel(new IconTextView(context, new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.label_option))), DrawableIds.icon_option));
		}
		
		if(item.isMixed()){
			addLabel(new IconTextView(context, new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.label_mixed))), DrawableIds.icon_mixed));
		}
		
		if(item.isExtraAdded()){
			addLabel(new IconTextView(context, new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.label_extra_added))), DrawableIds.icon_extra_added));
		}
		
		// All allergy labels share the same allergy icon; only their text differs.
		if(item.hasAllergyCelery()){
			addLabel(new IconTextView(context, new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.allergy_celery))), DrawableIds.icon_allergy));
		}
		
		if(item.hasAllergyCrustacean()){
			addLabel(new IconTextView(context, new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.allergy_crustacean))), DrawableIds.icon_allergy));
		}
		
		if(item.hasAllergyBarley()){
			addLabel(new IconTextView(context, new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.allergy_barley))), DrawableIds.icon_allergy));
		}
		
		if(item.hasAllergyLupin()){
			addLabel(new IconTextView(context, new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.allergy_lupin))), DrawableIds.icon_allergy));
		}
		
		if(item.hasAllergyFish()){
			addLabel(new IconTextView(context, new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.allergy_fish))), DrawableIds.icon_allergy));
		}
		
		if(item.hasAllergyEggs()){
			addLabel(new IconTextView(context, new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.allergy_eggs))), DrawableIds.icon_allergy));
		}
		
		if(item.hasAllergyAlmond()){
			addLabel(new IconTextView(context, new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.allergy_almond))), DrawableIds.icon_allergy));
		}
		
		if(item.hasAllergyPrunes()){
			addLabel(new IconTextView(context, new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.allergy_prunes))), DrawableIds.icon_allergy));
		}
		
		if(item.hasAllergyPeanut()){
			addLabel(new IconTextView(context, new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.allergy_peanut))), DrawableIds.icon_allergy));
		}
		
		if(item.hasAllergyWalnuts()){
			addLabel(new IconTextView(context, new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.allergy_walnuts))), DrawableIds.icon_allergy));
		}
		
		if(item.hasAllergyMustard()){
			addLabel(new IconTextView(context, new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.allergy_mustard))), DrawableIds.icon_allergy));
		}
	}
	
	public ListLabelViews(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}
	
	private void addLabel(IconTextView iconTextView) {
		// Tracking the label and adding it as a child together keeps labels in step with the
		// visible children it drives.
		labels.add(iconTextView);
		addView(iconTextView);
		
	}

	public void addEmptyLabel() {
		// Added as a child but not tracked in labels, so refreshes and visibility changes never
		// reach it.
		addView( new IconTextView(this.getContext(), new MultilingualText()) );
	}
	
	public void setLabelsVisible(boolean visible) {
		for (Iterator iterator = labels.iterator(); iterator.hasNext();) {
			// Highlight and text visibility are always switched together here.
			IconTextView ctv = (IconTextView) iterator.next();
			ctv.setHighlighted(visible);
			ctv.setTextVisibilty(visible);
		}
	}
	
	public void addLabelsFromMap(Product2 product) {

		// Labels appear in the iteration order of the attribute map's key set.
		for (Iterator iterator = product.getAttributes().keySet().iterator(); iterator.hasNext();) {
			Option label = (Option) iterator.next();

			// only attributes flagged with "1" are shown
			if("1".equals(product.getAttributes().get(label))){
				
				// Uses the Option's own name and icon instead of a string resource.
				addLabel(new IconTextView(this.getContext(), label.getName(), label.getIcon()));
				
			}
			

		}
	}

	public void setTextVisibilty(boolean textVisibilty) {
		// Unlike setLabelsVisible, this leaves the highlight state alone.
		for (Iterator iterator = labels.iterator(); iterator.hasNext();) {
			IconTextView ctv = (IconTextView) iterator.next();
			ctv.setTextVisibilty(textVisibilty);
		}
		
		// setDividerDrawable replaces both directions at once, so the between-row divider set in
		// init is overwritten as well.
		if(textVisibilty){
			setDividerDrawable(ResourcesCompat.getDrawable(Main.instance.getResources(), DrawableIds.divider_linear_stroke, null));
		} else
			setDividerDrawable(ResourcesCompat.getDrawable(Main.instance.getResources(), DrawableIds.divider_linear_horizontal_white, null));
	}
	
}
