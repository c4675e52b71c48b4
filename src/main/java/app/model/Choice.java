package app.model;

import java.util.Objects;

/**
 * Un choix d'un menu
 */
public class Choice {
    protected long id;
    protected String label;
    public Choice(long id, String label) {
        this.id = id;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Hash and equals use the id only.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Choice && ((Choice) obj).id == id;
    }

}
