/*
 * A page item whose content is a list of groups. It has content when any group has a visible
 * answer, and it is filled when any visible answer has a non-empty code. It counts groups by their
 * answer flag, so kind-1 surveys always count. Equality uses the unique key built from the
 * category key name and the id.
 */
package app.model;

import app.menu.view2.MultilingualText;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Une page d'une categorie
 */
public class Page extends Item implements PriceSource{

    // groupes
    protected List groups = new ArrayList<Group>();

    public Page(long id, MenuSection category, String title,  boolean enabled,
                String titleText, String code, String subtitleText, boolean mandatory, boolean visible, boolean locked, int widthPercent, long parentId ) {
        super(id, category, title, enabled, new MultilingualText(titleText), new MultilingualText(subtitleText), code,mandatory,visible, locked, widthPercent, parentId );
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
        if(!(obj instanceof Page)) {
            return false;
        }

        return ((Page) obj).getUniqueKey().equals(getUniqueKey());
    }

    @Override
    public boolean hasContent() {
        for(Group group :  (List<Group>) groups) {
            if(group.hasSelectedAnswer()){
                return true;
            }
        }
        return false;
    }


    public void addGroup(Group group) {
        groups.add(group);}


    /**
     * Three groups, one with a visible answer and one a kind-1 survey with none, give 2.
     */
    public int countAnsweredGroups() {
        int count = 0;
        for(Group group :  (List<Group>) groups) {
            if(group.hasAnswerFlag()){
                count++;
            }
        }
        return count;
    }

    public List getGroups() {
        return groups;
    }


    protected boolean hasFilledText() {
        for(Group group :  (List<Group>) groups) {
            for(Product2 answer : (List<Product2>) group.getAnswers()) {
                // TextUtils.isEmpty treats null and "" alike, so either leaves the answer
                // unfilled.
                if(answer.isVisible() && !TextUtils.isEmpty(answer.getCode())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isFilled() {
        return  hasFilledText();
    }
}
