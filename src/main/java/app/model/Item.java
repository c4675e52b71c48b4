/*
 * Base for category elements. It stores identity, category, multilingual title and subtitle,
 * display flags and a completion map keyed by schedule id. Completion is judged by
 * Schedule.allCompleted against the active schedules. parentId comes from the constructor, while
 * the parent product and position are set afterwards through setters.
 */
package app.model;

import app.menu.view2.MultilingualText;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Un element d'une categorie
 */
public abstract class Item {
    protected long id; // identifiant
    protected MenuSection category;
    protected String title;
    protected MultilingualText titleText; // titre
    protected MultilingualText subtitleText; // sous-titre
    protected boolean enabled;

    // produit parent, index dans le parent
    protected Product2 parent;
    protected int position;
    protected boolean locked; // verrouille
    protected String code;
    protected int widthPercent;

    protected boolean mandatory;
    protected boolean visible;
    /**
     * Keys are schedule ids as Long and values are Boolean; an empty map counts as completed.
     */
    protected Map completions; // etat par id d'horaire
    protected long parentId;

    public Item(long id, MenuSection category, String title, boolean enabled,
                MultilingualText titleText, MultilingualText subtitleText , String code,boolean mandatory, boolean visible, boolean locked, int widthPercent , long parentId ) {
        this.id = id;
        this.category = category;
        this.title = title;
        this.enabled = enabled;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.code = code;
        this.mandatory = mandatory;
        this.visible = visible;
        this.locked = locked;
        this.widthPercent = widthPercent;
        this.parentId = parentId;
        this.completions = new HashMap();
    }

    public MultilingualText getTitle() {
        return titleText;
    }
    public MultilingualText getSubtitle() {
        return subtitleText;
    }

    public void putCompletion(Long scheduleId, Boolean completed) {
        completions.put(scheduleId, completed);
    }


    public long getId() {
        return id;
    }
    public long getParentId() {
        return parentId;
    }
    public MenuSection getCategory() {
        return category;
    }

    public String getCode() { return code; }

    public int getWidthPercent() {
        return widthPercent;
    }
    public Product2 getParent() {
        return parent;
    }
    public int getPosition() {
        return position;
    }
    public String getName() {
        return title;
    }


    public abstract boolean hasContent();


    /**
     * Category key "MAIN" with id 42 gives "MAINC42"; needs a non-null category.
     */
    public String getUniqueKey() {
        return category.getKeyName() + "C" + id;
    }
    public boolean isCompleted() {
        return enabled && Schedule.allCompleted(completions);
    }

    public boolean isVisible() {
        return visible;
    }
    public boolean isLocked() {
        return locked;
    }
    /**
     * Expansion follows the mandatory flag; no separate expanded state is stored.
     */
    public boolean isExpanded() {
        return mandatory;
    }

    public void setParent(Product2 parent) {
        this.parent = parent;
    }
    public void setPosition(int position) {
        this.position = position;
    }


    /**
     * Item does not override equals, so plain items compare by identity while hashing by id.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

}
