/*
 * Lets an implementer such as ProductItem expose a multilingual title and subtitle.
 */
package app.model;

import app.menu.view2.MultilingualText;

public interface PriceSource {
  public MultilingualText getTitle();
  public MultilingualText getSubtitle();
}
