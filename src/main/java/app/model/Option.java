/*
 * Wraps a plain name string in a MultilingualText, which both getName and getText return,
 * alongside a numeric id and an icon string; equality and hash code use the id alone.
 */
package app.model;

import app.menu.view2.MultilingualText;

import java.util.Objects;

/**
 * Named item identified by id. The icon is kept as given and plays no part in equality.
 */
public class Option implements PriceSupplier {

    protected long id;
    protected MultilingualText name;
    protected String icon;

    public Option(long id, String name, String icon){
        this.id = id;
        this.name = new MultilingualText(name);
        this.icon = icon;
    }

    public MultilingualText getName() {
        return name;
    }

    @Override
    public MultilingualText getText() {
        return name;
    }

    public String getIcon(){
        return icon;
    }

    public long getId() {
        return id;
    }

    /**
     * Because of the getClass check, a subclass instance never equals a plain Option; two plain
     * Options with id 5 and different names are equal.
     */
    @Override
    public boolean equals(Object obj) {

        if(this == obj)
            return true;

        if(obj == null || getClass() != obj.getClass())
            return false;

        Option option = (Option) obj;

        return this.id == option.getId();
    }

    @Override public int hashCode() {
        return Objects.hash(id);
    }
}
