/*
 * A menu page for a single product. It holds a numeric price parsed from text and a map of option
 * completion flags that decides whether the product counts as completed.
 */
package app.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.common.AppMessages;
import menutouch.resto.ui.view.ViewHelper;

public class ProductItem extends Page implements PriceSource {

	protected float price=0;
	protected Map selectedOptions;
	
	public ProductItem( long id,  MenuSection category, String name, boolean active, 
			String titleText, String price, String subtitleText, String photo) {
		// Passes fixed page flags and the default width from ViewHelper to the parent constructor.
		super( id, category, name, active, titleText, photo, subtitleText, 
				false, true, true, ViewHelper.defaultWidthPercent, 0);
		// An empty or null price keeps 0. An unparseable value is reported and also keeps 0.
		try {
			if(!TextUtils.isEmpty(price))
				this.price = Float.parseFloat(price);
		}
		catch(Exception e) {
			AppMessages.reportError(e);
		}
		selectedOptions = new HashMap();
	}



	@Override
	public void putCompletion(Long key, Boolean value) {
		selectedOptions.put(key, value);
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(super.id);
	}

	@Override
	public boolean isCompleted() {
		// Needs the inherited enabled flag as well as Schedule.allCompleted on the flags recorded
		// by putCompletion.
		return enabled && Schedule.allCompleted(selectedOptions);
	}



	@Override
	public boolean hasContent() {
		return true;
	}


	public float getPrice() {
		return price;
	}
	
	public boolean hasComment() {
		// True when the subtitle's text is non-empty.
		return !TextUtils.isEmpty(subtitleText.getTitle());
	}
}
