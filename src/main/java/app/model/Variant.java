/*
 * A priced choice identified by its numeric id, with display text and an extra price. Equality and
 * hashing use only the id and the exact class, which lets OrderItem use variants as map keys.
 */
package app.model;

import app.menu.view2.MultilingualText;

import java.util.Objects;

public class Variant implements PriceSupplier {
    protected long id;
    protected String name;
    protected MultilingualText info;
    protected long extraPrice;

    public Variant(long id, String name, String info, long extraPrice) {
		this.id = id;
		this.name = name;
		this.info = new MultilingualText(info);
		this.extraPrice = extraPrice;
	}

	@Override
	public MultilingualText getText() {
		return info;
	}

	public long getId() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Variant variant = (Variant) o;

		return id == variant.getId();
	}

	@Override
	public int hashCode() {
		return Objects.hash(id);
	}
}
