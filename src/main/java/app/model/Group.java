/*
 * Groups the Product2 answers of a page in insertion order and treats an answer as selected when
 * it is visible. Equality and hash use the id only, so two groups with the same id match whatever
 * their page or answers.
 */
package app.model;

import app.menu.view2.MultilingualText;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Un groupe de reponses d'une page
 */
public class Group implements PriceSupplier {
    protected long id;
    protected Page menu;
    protected MultilingualText text;
    protected List answers;

    public Group(long id, Page menu, String text) {
        this.id = id;
        this.menu = menu;
        this.text = new MultilingualText(text);
        answers = new ArrayList();
    }
    @Override
    public MultilingualText getText() { return text; }

    public void addAnswer(Product2 answer) {
        answers.add(answer);
    }

    /**
     * Builds a new list of the visible answers; the backing list is left unchanged.
     */
    public List getSelectedAnswers() {
        List selected = new ArrayList();
        for(Product2 question :  (List<Product2>) answers) {
            if(question.isVisible()){
                selected.add(question);
            }
        }
        return selected;
    }

    public Page getMenu() {
        return menu;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns the live backing list, so changes made through it affect the group.
     */
    public List getAnswers() {
        return answers;
    }

    public boolean hasSelectedAnswer() {
        for(Product2 question :  (List<Product2>) answers) {
            if(question.isVisible()){
                return true;
            }
        }
        return false;
    }
    /**
     * Same visibility test as hasSelectedAnswer here; Survey overrides this one so that kind 1
     * always reports true.
     */
    public boolean hasAnswerFlag() {
        for(Product2 question :  (List<Product2>) answers) {
            if(question.isVisible()){
                return true;
            }
        }
        return false;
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

        if(!(obj instanceof Group)) {
            return false;
        }

        return ((Group) obj).getId() == getId();
    }
    @Override
    public int hashCode()
    {
        return Objects.hash(id);
    }
}
