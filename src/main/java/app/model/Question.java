/*
 * A question with an id, a type string compared against the constants below, a required flag and a
 * multilingual text parsed from the raw string at construction; setText can replace it later. Hash
 * uses the id only while equals is inherited, so distinct instances with the same id are not
 * equal.
 */
package app.model;

import app.menu.view2.MultilingualText;

import java.util.Objects;

/**
 * Une question
 */
public class Question implements PriceSupplier {

    public static String EVALUATION = "EVALUATION";
    public static String CHECKBOX = "CHECKBOX";
    public static String TEXTE = "TEXTE";
    public static String PARAGRAPHE = "PARAGRAPHE";
    public static String INFO = "INFO";

    protected String type;
    protected long id;
    protected MenuSection receiverRef;

    protected MultilingualText text;
    protected boolean required;

    public Question(long id, MenuSection receiverRef, String type, boolean required, String text)
    {
        this.id = id;
        this.receiverRef = receiverRef;
        this.required = required;
        this.type = type;
        this.text = new MultilingualText(text);
    }

    public long getId() {
        return this.id;
    }

    public String getType() {
        return type;
    }

    public boolean isRequired() { return required; }

    public void setText(MultilingualText text) {
        this.text = text;
    }

    /**
     * The question text is exposed through the PriceSupplier accessor.
     */
    @Override
    public MultilingualText getText() {
        return text;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
