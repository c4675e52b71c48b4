/*
 * Models one menu product: id, category page, group, visibility, price, multilingual title and
 * subtitle, code, a parent link, fourteen boolean flags, eleven allergy flags and a label. It also
 * holds mutable per-Variant quantities, per-Option attribute texts and a list of OptionGroup
 * extras. The constructors fill the fixed fields and start the three containers empty;
 * putQuantity, putAttribute and addExtra then fill them, and the getters hand out the live
 * containers. Equality and hash code rest on id alone. A static registry map is shared by all
 * instances and replaced as a whole through setRegistry.
 */
package app.model;

import app.menu.view2.MultilingualText;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Product2 implements PriceSource {

    /**
     * Sole input to equals and hashCode, so a copy, or a product with other field values, still
     * compares equal when the ids match.
     */
    protected long id;
    protected Page category;
    protected Group group;
    protected boolean visible;
    protected float price;
    protected MultilingualText title;
    protected MultilingualText subtitle;
    protected String code;
    /**
     * Stored as given to the constructor; the parent object itself is set separately through
     * setParent, and nothing here checks that the two agree.
     */
    protected long parentId;
    /**
     * The flags from isNew through extraAdded are what hasAnyFlag checks. The flags from allergyCelery
     * through allergyMustard are what hasAnyOption checks.
     */
    protected boolean isNew, hot, ingredient, newProduct, extra, side, meat, sauce;
    protected boolean fish, extraChild, extraAdult, option, mixed, extraAdded, allergyCelery, allergyCrustacean, allergyBarley, allergyLupin;
    protected boolean allergyFish, allergyEggs, allergyAlmond, allergyPrunes, allergyPeanut, allergyWalnuts, allergyMustard;
    protected String label;
    /**
     * Raw maps: putQuantity stores Variant to Float and putAttribute stores Option to String. Both
     * are LinkedHashMaps, so iteration follows insertion order.
     */
    protected Map quantities, attributes;
    protected List extras;
    /**
     * Set only through setParent, so it is null after construction until a caller sets it; copy
     * carries it over by reference.
     */
    protected Product2 parent;

    /**
     * Parameter order differs from field order: extraAdult comes before extraChild, and label
     * sits between extraAdded and allergyCelery. Callers must follow the parameter list. quantities,
     * attributes and extras always start empty.
     */
    public Product2(long id, Page category, Group group, boolean visible, float price, MultilingualText title, MultilingualText subtitle, String code, long parentId, boolean isNew, boolean hot, boolean ingredient, boolean newProduct, boolean extra, boolean side, boolean meat, boolean sauce, boolean fish, boolean extraAdult, boolean extraChild, boolean option, boolean mixed, boolean extraAdded, String label, boolean allergyCelery, boolean allergyCrustacean, boolean allergyBarley, boolean allergyLupin, boolean allergyFish, boolean allergyEggs, boolean allergyAlmond, boolean allergyPrunes, boolean allergyPeanut, boolean allergyWalnuts, boolean allergyMustard){
        this.id = id;
        this.category = category;
        this.group = group;
        this.visible = visible;
        this.price = price;
        this.title = title;
        this.subtitle = subtitle;
        this.code = code;
        this.parentId = parentId;

        this.isNew = isNew;
        this.hot = hot;
        this.ingredient = ingredient;
        this.newProduct = newProduct;
        this.extra = extra;
        this.side = side;
        this.meat = meat;
        this.sauce = sauce;
        this.fish = fish;
        this.extraChild = extraChild;
        this.extraAdult = extraAdult;
        this.option = option;
        this.mixed = mixed;
        this.extraAdded = extraAdded;

        this.label = label;

        this.allergyCelery = allergyCelery;
        this.allergyCrustacean = allergyCrustacean;
        this.allergyBarley = allergyBarley;
        this.allergyLupin = allergyLupin;
        this.allergyFish = allergyFish;
        this.allergyEggs = allergyEggs;
        this.allergyAlmond = allergyAlmond;
        this.allergyPrunes = allergyPrunes;
        this.allergyPeanut = allergyPeanut;
        this.allergyWalnuts = allergyWalnuts;
        this.allergyMustard = allergyMustard;

        this.quantities = new LinkedHashMap();
        this.attributes = new LinkedHashMap();
        this.extras = new ArrayList();
    }

    /**
     * Same as the main constructor, except that the title and subtitle strings are each wrapped in
     * a new MultilingualText.
     */
    public Product2(long id, Page category, Group group, boolean visible, float price, String titleText, String subtitleText, String code, long parentId, boolean isNew, boolean hot, boolean ingredient, boolean newProduct, boolean extra, boolean side, boolean meat, boolean sauce, boolean fish, boolean extraAdult, boolean extraChild, boolean option, boolean mixed, boolean extraAdded, String label, boolean allergyCelery, boolean allergyCrustacean, boolean allergyBarley, boolean allergyLupin, boolean allergyFish, boolean allergyEggs, boolean allergyAlmond, boolean allergyPrunes, boolean allergyPeanut, boolean allergyWalnuts, boolean allergyMustard){
        this(id, category, group, visible, price, new MultilingualText(titleText), new MultilingualText(subtitleText), code, parentId, isNew, hot, ingredient, newProduct, extra, side, meat, sauce, fish, extraAdult, extraChild, option, mixed, extraAdded, label, allergyCelery, allergyCrustacean, allergyBarley, allergyLupin, allergyFish, allergyEggs, allergyAlmond, allergyPrunes, allergyPeanut, allergyWalnuts, allergyMustard);
    }

    /**
     * Clones title and subtitle. Parent, category and group are shared with the original. Attribute
     * and extra entries are copied into new containers, but the entries themselves are the same
     * objects. Quantities are not carried over, so the copy starts with an empty quantity map.
     */
    public Product2 copy(){
        Product2 p2 = new Product2(id, category, group, visible, price, title.clone(), subtitle.clone(), code, parentId, isNew, hot, ingredient, newProduct, extra, side, meat, sauce, fish, extraAdult, extraChild, option, mixed, extraAdded, label, allergyCelery, allergyCrustacean, allergyBarley, allergyLupin, allergyFish, allergyEggs, allergyAlmond, allergyPrunes, allergyPeanut, allergyWalnuts, allergyMustard);
        p2.setParent(parent);
        p2.attributes.putAll(attributes);
        p2.extras.addAll(extras);
        return p2;
    }

    /**
     * Keys compare by Option id, so putting a second Option with id 5 replaces the text stored for
     * the first one while keeping its original position in the iteration order.
     */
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
     * Uses instanceof, unlike Option's getClass check, so a subclass instance with the same id is
     * equal; for example, two products with id 7 but prices 3.5 and 4.0 are equal.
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

    @Override public int hashCode() {
        return Objects.hash(id);
    }

    /**
     * Empties the map currently held in registry, then points registry at the given map itself.
     * Later changes made through either reference are seen through the other, and any holder of
     * the previous map finds it empty.
     */
    public static void setRegistry(Map mapProducts){
        registry.clear();
        registry = mapProducts;
    }

    /**
     * Static and shared by every Product2; it starts as an empty HashMap and is raw-typed, so
     * nothing here limits what keys or values it holds.
     */
    public static Map registry = new HashMap();

    /**
     * Stores the quantity under the variant key; a later call with an equal key overwrites the
     * earlier value.
     */
    public void putQuantity(Variant v, Float q){
        quantities.put(v, q);
    }

    public Page getCategory() {
        return category;
    }

    /**
     * Appends in call order; adding the same group twice keeps two entries, since a List allows
     * duplicates.
     */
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
     * Swaps in a new map instead of clearing the old one, so a map fetched earlier through
     * getQuantities keeps its old entries and no longer reflects this product.
     */
    public void resetQuantities(){
        quantities = new LinkedHashMap();
    }

    /**
     * Returns the live map, so changes made by the caller alter this product's quantities and the
     * result of hasQuantities.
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

    /**
     * Checks the fourteen non-allergy flags; label and the allergy flags do not count.
     */
    public boolean hasAnyFlag(){
       return isNew || hot || ingredient || newProduct || extra || side || meat || sauce || fish || extraChild || extraAdult || option || mixed || extraAdded;
    }

    /**
     * True when at least one of the eleven allergy flags is set.
     */
    public boolean hasAnyOption(){
        return allergyCelery || allergyCrustacean || allergyBarley || allergyLupin || allergyFish || allergyEggs || allergyAlmond || allergyPrunes || allergyPeanut || allergyWalnuts || allergyMustard;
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
     * Allergy flags, quantities, extras and subtitle do not make a product count as having detail;
     * only attributes and the hasAnyFlag flags do.
     */
    public boolean hasAnyDetail(){
        return hasAttributes() || hasAnyFlag();
    }

    /**
     * Live map, as with getQuantities.
     */
    public Map getAttributes() {
        return attributes;
    }

    public boolean hasQuantities(){
        return !quantities.isEmpty();
    }

    /**
     * Live list; a caller adding to it changes this product's extras.
     */
    public List getExtras(){
        return extras;
    }

    public long getParentId() {
        return parentId;
    }

    /**
     * Reads through the category page, so the category must be non-null; with a null category the
     * call throws NullPointerException.
     */
    public MenuSection getSection() {
        return category.getCategory();
    }

    public boolean isMeat() {
        return meat;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean hasAllergyBarley() {
        return allergyBarley;
    }

    public boolean hasAllergyLupin() {
        return allergyLupin;
    }

    public boolean hasAllergyPeanut() {
        return allergyPeanut;
    }

    public boolean hasAllergyPrunes() {
        return allergyPrunes;
    }

    public float getPrice() {
        return price;
    }

    public boolean isNewProduct() {
        return newProduct;
    }

    public boolean isHot() {
        return hot;
    }

    public boolean isIngredient() {
        return ingredient;
    }

    public boolean isExtra() {
        return extra;
    }

    public boolean isSauce() {
        return sauce;
    }

    public boolean isSide() {
        return side;
    }

    public boolean isFish() {
        return fish;
    }

    public boolean isExtraChild() {
        return extraChild;
    }

    public boolean isExtraAdult() {
        return extraAdult;
    }

    public boolean isOption() {
        return option;
    }

    public boolean isMixed() {
        return mixed;
    }

    public boolean isExtraAdded() {
        return extraAdded;
    }

    public String getLabel() {
        return label;
    }

    public boolean hasAllergyCelery() {
        return allergyCelery;
    }

    public boolean hasAllergyCrustacean() {
        return allergyCrustacean;
    }

    public boolean hasAllergyFish() {
        return allergyFish;
    }

    public boolean hasAllergyEggs() {
        return allergyEggs;
    }

    public boolean hasAllergyAlmond() {
        return allergyAlmond;
    }

    public boolean hasAllergyWalnuts() {
        return allergyWalnuts;
    }

    public boolean hasAllergyMustard() {
        return allergyMustard;
    }

    public boolean isVisible() {
        return visible;
    }

}
