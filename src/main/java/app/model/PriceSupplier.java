package app.model;

import app.menu.view2.MultilingualText;

/**
 * Supplies a price value as multilingual text.
 */
public interface PriceSupplier {
	public MultilingualText getPriceValue();
}
