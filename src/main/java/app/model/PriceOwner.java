/*
 * Lets an implementer expose its price as multilingual text.
 */
package app.model;

import app.menu.view2.MultilingualText;

public interface PriceOwner {
  public MultilingualText getPrice();

}
