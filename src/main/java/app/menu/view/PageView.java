/*
 * Builds one menu section as a list of category buttons beside a content area that shows one
 * category view at a time. buildView pairs each usable item's button with a ContentView, linking
 * the two both ways. Selecting a button hides the current view, swaps the new one into the content
 * area and refreshes it. Interactivity and text refreshes go to every category view, shown or not.
 * getState and setState pass the page and category through the current category's own state.
 */
package app.menu.view;

import app.common.ThemeColors;
import app.model.Item;
import app.model.MenuSection;
import app.menu.view2.SelectionListener;
import app.menu.view2.CategoryButton;
import app.menu.view2.PageButton;
import app.menu.view2.SelectionBorderView;
import resource.LayoutIds;
import resource.ViewIds;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import menutouch.resto.ui.view.MainView;
import menutouch.resto.ui.view.PageState;
import menutouch.resto.ui.view.ViewHelper;
import menutouch.resto.ui.widget.ListButton;
import menutouch.resto.ui.widget.SelectableButton;

public class PageView extends LinearLayout implements SelectionListener {
    protected MenuSection page;
    protected ListButton buttonList;
    protected LinearLayout buttonContainer;
    protected LinearLayout contentContainer;
    /**
     * Every category view built, shown or not, so that setInteractive and refreshTexts reach them
     * all.
     */
    protected List<ContentView > categoryViews;
    /**
     * The view now in the content area; null until a category button is selected.
     */
    protected ContentView currentCategory;
    protected View inflatedView;
    protected PageButton buttonPage;
    protected MainView parentView;
    protected RelativeLayout rootLayout;

    public PageView(Context context, MenuSection page, MainView parentView) {
        super(context);
        this.page = page;
        this.parentView = parentView;
        this.categoryViews = new ArrayList<>();
        // Runs after categoryViews is created, because buildView adds to it.
        this.buildView();
    }

    @Override
    public void onItemSelected(SelectableButton button) {
        CategoryButton btn = (CategoryButton)button;
        // The outgoing view is told it is hidden before it is replaced.
        if (this.currentCategory != null) { this.currentCategory.onHide(); }
        this.currentCategory = btn.getViewCategory();
        // The content area holds at most one child, which is removed before the new view is added.
        if (this.contentContainer.getChildCount() > 0) {
            this.contentContainer.removeViewAt(0);
        }
        this.contentContainer.addView(btn.getViewCategory());
        // refreshPage runs only after the view is attached.
        this.currentCategory.refreshPage();
    }

    public void onHide() {
    }

    public void enableButtons() {
        // The first category is selected with notification, so its content is shown.
        buttonList.reset(false);
        // With no buttons there is nothing to select.
        if (buttonList.getButtonCount() > 0) {
            buttonList.getListButtons().get(0).select();
        }
    }

    public void setInteractive(boolean enabled) {
        for (ContentView categoryView:this.categoryViews) {
            categoryView.setInteractive(enabled);
        }
    }

    public void refreshTexts() {
        buttonList.updateAll();
        for (ContentView categoryView:this.categoryViews) {
            categoryView.refreshTexts();
        }
    }

    public void applyBackground() {
        if (rootLayout != null) {
            rootLayout.setBackground(ThemeColors.createDefaultGradient());
        }
    }

    public void buildView() {
        LayoutInflater vwInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflatedView = vwInflater.inflate(LayoutIds.pageView, this);
        this.buttonList = inflatedView.findViewById(ViewIds.pageButtonList);
        this.buttonContainer = inflatedView.findViewById(ViewIds.pageButtonContainer);
        this.rootLayout = inflatedView.findViewById(ViewIds.pageRoot);
        this.contentContainer = inflatedView.findViewById(ViewIds.pageContent);
        SelectionBorderView sBorder = new SelectionBorderView(this.getContext(), false);
        buttonContainer.addView(sBorder);
        this.buttonList.setParentView(this);
        // A non-empty background is used as the background image key.
        if (!TextUtils.isEmpty(page.getBackground())) {
            ViewHelper.setBackgroundImage(this, page.getBackground());
        }
        for (Item category : (List<Item>) page.getItems()) {
            // Items that are not completed or have no content get no button.
            if (!category.isCompleted() || !category.hasContent()) { continue; }
            CategoryButton btn = new CategoryButton(this.getContext(), category, this.buttonList);
            // When no view can be made for an item, its button is dropped and never added to the
            // list.
            ContentView catView = ViewHelper.createViewFor(this.getContext(), category, this);
            if (catView != null) {
                btn.setViewCategory(catView);
                catView.setButtonCategory(btn);
                this.buttonList.addButton(btn);
                this.categoryViews.add(catView);
            }
        }
        // The list is hidden when no item qualified.
        if (this.buttonList.getButtonCount() == 0) {
            buttonList.setVisibility(GONE);
        }
        applyBackground();
    }

    public PageButton getButtonPage() {
        return buttonPage;
    }

    public MenuSection getPage() {
        return page;
    }

    public MainView getParentView() {
        return parentView;
    }

    public PageState getState() {
        // Starts from the current category's state, or an empty one when none is selected; pageId
        // is then set over it.
        PageState state = new PageState();
        if (this.currentCategory != null) {
            state = this.currentCategory.getState();
        }
        if (this.page != null) {
            state.pageId = this.page.getId();
        }
        return state;
    }

    public void setButtonPage(PageButton buttonPage) {
        this.buttonPage = buttonPage;
    }

    @Override
    public void setButtonSelectionTrueForView(View subView) {

    }

    public void setState(PageState pState) {
        // A categoryId of 0 or less means nothing to restore. The state is
        // passed on so the category can restore its product.
        if (pState.categoryId <= 0) { return; }
        for (SelectableButton selBtn: buttonList.getListButtons()) {
            CategoryButton cItem=(CategoryButton)selBtn;
            if (cItem.getCategory().getId() == pState.categoryId) {
                selBtn.select();
                // The state goes to the matching category's view after its button is selected.
                cItem.getViewCategory().setState(pState);
                break;
            }
        }
    }
}
