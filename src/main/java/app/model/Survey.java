/*
 * A survey is a group attached to a product item, with a kind code. Kind 1 always reports an
 * answer flag, so a page counts it as answered even with no visible answer; other kinds use
 * Group's check. The shared title is parsed once at class load from a string resource through
 * Main.instance. Equality compares ids among surveys.
 */
package app.model;

import resource.StringIds;

import app.menu.view2.MultilingualText;

import menutouch.resto.activity.Main;

/**
 * Le sondage d'une page
 */
public class Survey extends Group implements PriceSupplier {
    public static MultilingualText title = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.surveyTitle)));
    protected int kind;

    public Survey(long id, ProductItem menu, String text, int kind) {
        super(id, menu, text);
        this.kind = kind;
    }
    @Override
    public boolean equals(Object obj)
    {
        if((obj == null)){
            return false;
        }

        if(this == obj) {
            return true;
        }

        if(!(obj instanceof Survey)) {
            return false;
        }

        return ((Survey) obj).getId() == getId();
    }

    @Override
    public boolean hasAnswerFlag() {
        switch (kind){
            case 1:
                // le sondage de type 1 est toujours considere rempli
                return true;
            default:
                return super.hasAnswerFlag();
        }
    }

    public int getKind() {
        return kind;
    }
}
