package app.model;

import app.menu.view2.MultilingualText;

/**
 * Supplies a name or text as multilingual text.
 */
public interface PriceSupplier {
	public MultilingualText getText();
}
