package app.model;

import app.menu.view2.MultilingualText;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Product record whose identity is its id alone. Two instances with the same id are equal and hash
 * alike, whatever their other fields hold.
 */
public class Product2 implements PriceSource {

    protected long id;
    protected Page category;
    protected Group group;
    protected boolean visible;
    protected float price;
    protected MultilingualText title;
    protected MultilingualText subtitle;
    protected String code;
    protected long parentId;
    /**
     * The flags from active through seasonal are what hasAnyFlag checks. The flags from taxable
     * through hidden are what hasAnyOption checks.
     */
    protected boolean active, available, printable, newItem, vegetarian, nonAlcoholic, spicy, deliverable;
    protected boolean soldOut, vegan, glutenFree, takeaway, promo, seasonal, taxable, extra, selectable, required;
    protected boolean multiple, mandatory, favorite, readOnly, defaultOption, pinned, hidden;
    protected String label;
    protected Map quantities, attributes;
    protected List extras;
    protected Product2 parent;

    /**
     * Parameter order differs from field order: glutenFree comes before vegan, and label
     * sits between seasonal and taxable. Callers must follow the parameter list. quantities,
     * attributes and extras always start empty.
     */
    public Product2(long id, Page category, Group group, boolean visible, float price, MultilingualText title, MultilingualText subtitle, String code, long parentId, boolean active, boolean available, boolean printable, boolean newItem, boolean vegetarian, boolean nonAlcoholic, boolean spicy, boolean deliverable, boolean soldOut, boolean glutenFree, boolean vegan, boolean takeaway, boolean promo, boolean seasonal, String label, boolean taxable, boolean extra, boolean selectable, boolean required, boolean multiple, boolean mandatory, boolean favorite, boolean readOnly, boolean defaultOption, boolean pinned, boolean hidden){
        this.id = id;
        this.category = category;
        this.group = group;
        this.visible = visible;
        this.price = price;
        this.title = title;
        this.subtitle = subtitle;
        this.code = code;
        this.parentId = parentId;

        this.active = active;
        this.available = available;
        this.printable = printable;
        this.newItem = newItem;
        this.vegetarian = vegetarian;
        this.nonAlcoholic = nonAlcoholic;
        this.spicy = spicy;
        this.deliverable = deliverable;
        this.soldOut = soldOut;
        this.vegan = vegan;
        this.glutenFree = glutenFree;
        this.takeaway = takeaway;
        this.promo = promo;
        this.seasonal = seasonal;

        this.label = label;

        this.taxable = taxable;
        this.extra = extra;
        this.selectable = selectable;
        this.required = required;
        this.multiple = multiple;
        this.mandatory = mandatory;
        this.favorite = favorite;
        this.readOnly = readOnly;
        this.defaultOption = defaultOption;
        this.pinned = pinned;
        this.hidden = hidden;

        // Linked maps keep insertion order, so iteration follows the order of the put calls.
        this.quantities = new LinkedHashMap();
        this.attributes = new LinkedHashMap();
        this.extras = new ArrayList();
    }

    /**
     * Wraps the two plain strings in MultilingualText, then delegates to the main constructor.
     */
    public Product2(long id, Page category, Group group, boolean visible, float price, String titleText, String subtitleText, String code, long parentId, boolean active, boolean available, boolean printable, boolean newItem, boolean vegetarian, boolean nonAlcoholic, boolean spicy, boolean deliverable, boolean soldOut, boolean glutenFree, boolean vegan, boolean takeaway, boolean promo, boolean seasonal, String label, boolean taxable, boolean extra, boolean selectable, boolean required, boolean multiple, boolean mandatory, boolean favorite, boolean readOnly, boolean defaultOption, boolean pinned, boolean hidden){
        this(id, category, group, visible, price, new MultilingualText(titleText), new MultilingualText(subtitleText), code, parentId, active, available, printable, newItem, vegetarian, nonAlcoholic, spicy, deliverable, soldOut, glutenFree, vegan, takeaway, promo, seasonal, label, taxable, extra, selectable, required, multiple, mandatory, favorite, readOnly, defaultOption, pinned, hidden);
    }

    /**
     * Clones title and subtitle. Parent, category and group are shared with the original. Attribute
     * and extra entries are copied into new containers, but the entries themselves are the same
     * objects. Quantities are not carried over, so the copy starts with an empty quantity map.
     */
    public Product2 copy(){
        Product2 p2 = new Product2(id, category, group, visible, price, title.clone(), subtitle.clone(), code, parentId, active, available, printable, newItem, vegetarian, nonAlcoholic, spicy, deliverable, soldOut, glutenFree, vegan, takeaway, promo, seasonal, label, taxable, extra, selectable, required, multiple, mandatory, favorite, readOnly, defaultOption, pinned, hidden);
        p2.setParent(parent);
        p2.attributes.putAll(attributes);
        p2.extras.addAll(extras);
        return p2;
    }

    public void putAttribute(Option option, String s){
        attributes.put(option, s);
    }

    public void setParent(Product2 parent) {
        this.parent = parent;
    }

    public void setCategory(Page category) {
        this.category = category;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    /**
     * Any Product2 or subclass instance with the same id is equal, so a copy equals its source.
     */
    @Override
    public boolean equals(Object obj) {

        if(obj == null)
            return false;

        if(this == obj)
            return true;

        if(!(obj instanceof Product2))
            return false;

        return ((Product2) obj).getId() == this.id;
    }

    /**
     * Hashes only the id, which keeps it consistent with equals.
     */
    @Override public int hashCode() {
        return Objects.hash(id);
    }

    /**
     * The old map is emptied before being replaced, so any code still holding it sees it empty.
     */
    public static void setRegistry(Map mapProducts){
        registry.clear();
        registry = mapProducts;
    }

    public static Map registry = new HashMap();

    public void putQuantity(Variant v, Float q){
        quantities.put(v, q);
    }

    public Page getCategory() {
        return category;
    }

    public void addExtra(OptionGroup optionGroup){
        extras.add(optionGroup);
    }

    public long getId() {
        return id;
    }

    public String getCode(){
        return code;
    }

    public Product2 getParent() {
        return parent;
    }

    /**
     * Replaces the map instead of clearing it. A map obtained earlier from getQuantities keeps its
     * entries and no longer affects this product.
     */
    public void resetQuantities(){
        quantities = new LinkedHashMap();
    }

    /**
     * Returns the live map, so changes made through it change this product.
     */
    public Map getQuantities() {
        return quantities;
    }


    @Override
    public MultilingualText getTitle() {
        return title;
    }

    @Override
    public MultilingualText getSubtitle() {
        return subtitle;
    }

    public boolean hasAnyFlag(){
       return active || available || printable || newItem || vegetarian || nonAlcoholic || spicy || deliverable || soldOut || vegan || glutenFree || takeaway || promo || seasonal;
    }

    public boolean hasAnyOption(){
        return taxable || extra || selectable || required || multiple || mandatory || favorite || readOnly || defaultOption || pinned || hidden;
    }

    /**
     * False when the subtitle's title is null or zero length.
     */
    public boolean hasSubtitle(){
        return !TextUtils.isEmpty(subtitle.getTitle());
    }

    public boolean hasAttributes(){
        return !attributes.isEmpty();
    }

    /**
     * Counts attributes and the first flag group only. Option flags and quantities do not make
     * this true.
     */
    public boolean hasAnyDetail(){
        return hasAttributes() || hasAnyFlag();
    }

    public Map getAttributes() {
        return attributes;
    }

    public boolean hasQuantities(){
        return !quantities.isEmpty();
    }

    public List getExtras(){
        return extras;
    }

    public long getParentId() {
        return parentId;
    }

    /**
     * category must be set here; a null category throws NullPointerException.
     */
    public MenuSection getCategoryCode() {
        return category.getCategory();
    }

    public boolean isSpicy() {
        return spicy;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isDefault() {
        return defaultOption;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public float getPrice() {
        return price;
    }

    public boolean isNew() {
        return newItem;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isPrintable() {
        return printable;
    }

    public boolean isVegetarian() {
        return vegetarian;
    }

    public boolean isDeliverable() {
        return deliverable;
    }

    public boolean isNonAlcoholic() {
        return nonAlcoholic;
    }

    public boolean isSoldOut() {
        return soldOut;
    }

    public boolean isVegan() {
        return vegan;
    }

    public boolean isGlutenFree() {
        return glutenFree;
    }

    public boolean isTakeaway() {
        return takeaway;
    }

    public boolean isPromo() {
        return promo;
    }

    public boolean isSeasonal() {
        return seasonal;
    }

    public String getLabel() {
        return label;
    }

    public boolean isTaxable() {
        return taxable;
    }

    public boolean isExtra() {
        return extra;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isVisible() {
        return visible;
    }

}
