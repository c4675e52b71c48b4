/*
 * Models an ordered product together with one chosen option per option group. The constructor
 * turns each group's selected answers into OrderItem options and preselects a group only when it
 * has exactly one option. buildView lets the user pick among several options, writes the choice
 * into selections and asks the counter view to refresh its confirm button. equals, getTotal, the
 * detail lists and isComplete all read selections, so a line is priced and described by what has
 * been picked, and equal lines merge in OrderLineGroup.
 */
package app.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.common.ThemeColors;
import app.menu.view2.CategoryView;
import app.menu.view2.MultilingualText;
import app.menu.view2.ProductCounterView;
import menutouch.resto.ui.widget.RadioButtonMultilingual;
import menutouch.resto.ui.widget.SeparatorHorizontal;

public class ProductLine extends OrderLine {
	
	protected ProductItem item;
	protected Map selections;
	/**
	 * For each group, the list of OrderItem options built in the constructor. selections holds,
	 * for the same groups, the chosen option or null.
	 */
	protected Map optionsByGroup;
		
	public ProductLine( ProductItem product) {
		this.productId=String.valueOf(product.getId());
		this.title=product.getTitle();
		// Both amount and the base of getTotal come from the product's price.
		this.amount=product.getPrice();
		this.item=product;
		optionsByGroup = new LinkedHashMap();
		this.selections = new LinkedHashMap();
		List currentValues;
		Product2 currentProduct;
		
		// Groups with no selected answers get no entry in either map. LinkedHashMap keeps the
		// product's group order for views and details.
		for(Iterator g=product.getGroups().iterator(); g.hasNext();) {
			Group currentGroup=(Group)g.next();
			currentValues=currentGroup.getSelectedAnswers();
		    if(!currentValues.isEmpty()) {
        for(Iterator it=currentValues.iterator(); it.hasNext();) {
          currentProduct=(Product2)it.next();
          if(optionsByGroup.get(currentGroup)==null) {
            optionsByGroup.put(currentGroup, new ArrayList());
          }
          currentProduct.resetQuantities();
          ((List)optionsByGroup.get(currentGroup)).add(new OrderItem(currentProduct));
        }
        // A single option is chosen outright. With two or more options the entry stays null until
        // the user picks one, and isComplete stays false until then.
        this.selections.put(currentGroup, currentValues.size()==1?((List)optionsByGroup.get(currentGroup)).get(0):null );
		    }
		}
	}
	
	@Override
	public ProductLine copy() {
		// The new line rebuilds its option lists from the item. Its selections are then replaced
		// by copies of this line's choices, with nulls kept, rather than by entries of its own
		// option lists.
		ProductLine copy = new ProductLine(this.item);
		copy.setQuantity(this.quantity);
		Map selectionsCopy= new LinkedHashMap();
		Iterator it=this.selections.keySet().iterator();
		OrderItem current;
		Object key;
		while(it.hasNext()) {
			key=it.next();
			current=(OrderItem)this.selections.get(key);
			selectionsCopy.put(key,current==null?null:current.copy());
		}
		copy.setSelections( selectionsCopy );
		return copy;
	}
	
	@Override
	public ProductLine cloneEmpty() {
		// Fresh option lists and default selections from the item's current answers, with quantity
		// 0.
		ProductLine copy = new ProductLine(this.item);
		copy.setQuantity(0);
		return copy;
	}

	public Map getSelections() {
		return selections;
	}

	public void setSelections(Map selections) {
		this.selections = selections;
	}

	@Override
	public LinearLayout buildView(final Context context,final ProductCounterView parent, boolean isFirstLevel) {
		LinearLayout view=new LinearLayout(context);
		view.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		view.setOrientation(LinearLayout.VERTICAL);
		for(Iterator it=optionsByGroup.keySet().iterator(); it.hasNext(); ) {
			Group currentGroup=(Group)it.next();
			final List options=(List)optionsByGroup.get(currentGroup);
			// A group is shown only when it has several options, or one option with choices of its
			// own.
			if( options.size()<=1 && ( options.size()!=1 || !((OrderItem)options.get(0)).hasChoices()) ) continue;
			CategoryView categoryTextView =new CategoryView(context, currentGroup);
			int color=ThemeColors.accentColor;
			categoryTextView.setTextColor(color);
			categoryTextView.setLayoutParams(new LinearLayout.LayoutParams
					(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			view.addView(categoryTextView);
			// A single option with choices is shown already checked, with its nested view visible.
			if(options.size()==1 && ((OrderItem)options.get(0)).hasChoices()) {
				OrderItem currentOption=(OrderItem)options.get(0);
				RadioButtonMultilingual currentCheckBox=new RadioButtonMultilingual(context, currentOption.getTitle());
				currentCheckBox.setTextColor(color);
				currentCheckBox.setChecked(true);
				view.addView(currentCheckBox);
				view.addView(currentOption.buildView(context, parent, true));
			}
			else if(options.size()>1) {
				RadioButtonMultilingual currentCheckBox;
				final Map viewsByButton=new HashMap();
				LinearLayout currentOptionView;
				OrderItem currentOption;
				// The buttons are not in a RadioGroup, so the listener enforces a single choice by
				// hand. Each button's id is its index in options, which maps the button back to
				// its option. Every option view starts hidden and no option starts checked.
				for(int i=0;i<options.size();i++) {
					currentOption=(OrderItem)options.get(i);
					currentCheckBox=new RadioButtonMultilingual(context, currentOption.getTitle());
					currentCheckBox.setTextColor(ThemeColors.accentColor);
					currentCheckBox.setId(i);
					view.addView(currentCheckBox);
					final Group fGroup=currentGroup;
					currentCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							// Unchecks every button of the group, rechecks the tapped one, and
							// hides every option view except the tapped one's. It then stores the
							// option for this group and lets the parent refresh its confirm
							// button.
							if(isChecked) {
								for(Iterator it=viewsByButton.keySet().iterator(); it.hasNext(); ) {
									((RadioButtonMultilingual)it.next()).setChecked(false);
								}
								buttonView.setChecked(true);
								for(Iterator it=viewsByButton.values().iterator(); it.hasNext(); ) {
									((LinearLayout)it.next()).setVisibility(View.GONE);
								}
								if(viewsByButton.get(buttonView)!=null)
									((LinearLayout)viewsByButton.get(buttonView)).setVisibility(View.VISIBLE);
								selections.put(fGroup, (OrderItem)options.get(buttonView.getId()));
								parent.updateConfirmButton();
							}
						}
					});
					currentOptionView=currentOption.buildView(context, parent, true);
					currentOptionView.setVisibility(View.GONE);
					view.addView(currentOptionView);
					viewsByButton.put(currentCheckBox, currentOptionView);
				}
			}
			SeparatorHorizontal separator = new SeparatorHorizontal(context);
			view.addView(separator);
		}
		return view;
	}

	@Override
	public boolean equals(Object compObj) {
		if (compObj == null) {
			return false;
		}
		if (this == compObj) {
			return true;
		}
		if (!(compObj instanceof ProductLine)) {
			return false;
		}
		final ProductLine comp = (ProductLine) compObj;
		OrderItem currentItem, compItem;
		Group currentGroup, compGroup;
		// Lines match when they share a product id and the same groups, and each group is either
		// unchosen in both or has equal choices. A line with option A and a line with option B in
		// the same group differ.
		if(!getProductId().equals(comp.getProductId()))
			return false;
		if(selections.keySet().size()!=comp.getSelections().keySet().size())
			return false;
		for(Iterator cpIt=selections.keySet().iterator(); cpIt.hasNext(); ) {
			currentGroup=(Group)cpIt.next();
			compGroup=null;
			// Group lookup is a linear search by equals rather than a map lookup.
			for(Iterator cpIt2=comp.getSelections().keySet().iterator(); cpIt2.hasNext(); ) {
				Group candidateGroup=(Group)cpIt2.next();
				if(currentGroup.equals(candidateGroup)) {
					compGroup=candidateGroup;
					break;
				}
			}
			if(compGroup==null) {
				return false;
			}
			if(selections.get(currentGroup)==null && comp.getSelections().get(compGroup)==null)
				continue;
			else if(selections.get(currentGroup)!=null && comp.getSelections().get(compGroup)!=null) {
				currentItem=(OrderItem)selections.get(currentGroup);
				compItem=(OrderItem)comp.getSelections().get(compGroup);
				if(!currentItem.equals(compItem)){
					return false;
				}
			}
			else {
				return false;
			}
		}
		return true;
	}

	@Override
	public Item getPage() {
		// The product item itself serves as the page, and Order counts the line as priced
		// unless that item is locked.
		return item;
	}

	@Override
	public String getName() {
		// Names come from the category, so Order puts the product lines of one category into one
		// group.
		return getCategory().getKeyName();
	}


	@Override
	public MultilingualText getGroupTitle() {
		return getCategory().getText();
	}
	@Override
	public int getSortOrder() {
		// Every group made from a product line gets sort order 0, so compareTo ranks all of them
		// as equal.
		return 0;
	}
	@Override
	public List getSubLines() {
		return null;
	}

	@Override
	public MenuSection getCategory() {
		return item.getCategory();
	}

	@Override
	public float getTotal() {
		// The total starts from the product's price and adds each selection's totalPrice;
		// the line quantity is not applied. For example, 4.5 with selections of 1.0 and 0.5 gives
		// 6.0. Every selection must be non-null, as isComplete requires.
		float total=0;
		total=item.getPrice();
		for(Iterator it=selections.values().iterator(); it.hasNext(); ) {
			total+=((OrderItem)it.next()).totalPrice();
		}
		return total;
	}

	@Override
	public List getDetails() {
		List details=new ArrayList();
		// One entry per group in the form group: choice, e.g. Size: Large, followed by the chosen
		// item's own details. Each selection must be non-null.
		for(Iterator it=selections.keySet().iterator(); it.hasNext(); ) {
			Group group = (Group)it.next();
			details.add(group.getText().getTitle()+": "+((OrderItem)selections.get(group)).getTitle().getTitle());
			details.addAll(((OrderItem)selections.get(group)).getDetails());
		}
		return details;
	}
	
	@Override
	public List getLocalizedDetails() {
		List details=new ArrayList();
		for(Iterator it=selections.keySet().iterator(); it.hasNext(); ) {
			Group group = (Group)it.next();
			String detail = ((OrderItem)selections.get(group)).getTitle().getDefaultText();
			// A non-empty label on the chosen item replaces its default title text.
			if (!TextUtils.isEmpty(((OrderItem)selections.get(group)).getLabel()))
				detail=((OrderItem)selections.get(group)).getLabel();
			details.add(group.getText().getDefaultText()+": "+detail);
			details.addAll(((OrderItem)selections.get(group)).getLocalizedDetails());
		}
		return details;
	}
	
	@Override
	public boolean hasChoices() {
		List currentOptions;
		// True as soon as one group has more than one option or one option offers choices of its
		// own. A product without option groups has no choices.
		for(Iterator it=optionsByGroup.values().iterator(); it.hasNext(); ) {
			currentOptions=(List)it.next();
			if( currentOptions.size()>1 )
				return true;
			for(Iterator it2=currentOptions.iterator(); it2.hasNext();) {
				if(((OrderItem)it2.next()).hasChoices())
					return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean isConfigurable() {
		return true;
	}

	@Override
	public boolean isStandalone() {
		return false;
	}

	@Override
	public boolean isComplete() {
		OrderItem currentLine;
		// A line with no option groups is complete. Otherwise each group needs a non-null,
		// complete choice.
		for(Iterator it=selections.keySet().iterator(); it.hasNext(); ) {
			currentLine=(OrderItem)selections.get(it.next());
			if ((currentLine==null) || !currentLine.isComplete())
				return false;
		}
		return true;
	}
	
}
