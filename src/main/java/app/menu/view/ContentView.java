package app.menu.view;

import app.model.Item;
import app.menu.view2.CategoryButton;

import android.content.Context;
import android.widget.LinearLayout;

import menutouch.resto.ui.view.PageState;

/**
 * Content shown in a PageView for one of its items. The constructor stores the item and owner,
 * then builds the view through bindPage, so subclass fields must not have initialisers.
 */
public abstract class ContentView extends LinearLayout {
    protected Item item;
    protected PageView owner;
    protected CategoryButton buttonCategory;

    public ContentView(Context context, Item item, PageView owner) {
        super(context);
        this.item = item;
        this.owner = owner;
        // Fills the page's content area, which would otherwise give it only its content's height.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bindPage(item);
    }

    protected abstract void bindPage(Item item);

    /**
     * Called when another content replaces this one.
     */
    public void onHide() {
    }

    /**
     * Called once the view is attached and shown.
     */
    public void refreshPage() {
    }

    public void setInteractive(boolean interactable) {
    }

    /**
     * Re-reads the texts in the current language.
     */
    public void refreshTexts() {
    }

    /**
     * The item id travels in categoryId; PageView.setState matches it against its buttons.
     */
    public PageState getState() {
        PageState pState = new PageState();
        pState.categoryId = item.getId();
        return pState;
    }

    public void setState(PageState pState) {
    }

    public void setButtonCategory(CategoryButton buttonCategory) {
        this.buttonCategory = buttonCategory;
    }
}
