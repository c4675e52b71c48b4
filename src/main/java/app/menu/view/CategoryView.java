/*
 * Builds one category page from a Page. bindPage picks a gallery layout when the page is filled,
 * where each product button is paired with a product view shown beside the list. Otherwise it
 * picks an image layout that has buttons only. Answered groups add an optional section header and
 * one button per visible product, all numbered by one running index. onItemSelected moves the
 * selection from a button to its paired view and the gallery, and setButtonSelectionTrueForView
 * goes from a view back to its button. getState and setState carry the selected product's id.
 */
package app.menu.view;

import app.common.AppMessages;
import app.common.Notice;
import app.common.ThemeColors;
import app.model.Group;
import app.model.Item;
import app.model.Page;
import app.model.Product2;
import app.model.ProductItem;
import app.menu.view2.SelectionListener;
import app.menu.view2.MessageLayout;
import app.menu.view2.ProductDetailItem;
import app.menu.view2.ProductInfoLayout;
import app.menu.view2.ProductListItem;
import app.menu.view2.SectionHeaderView;
import resource.LayoutIds;
import resource.ViewIds;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import menutouch.resto.ui.view.ItemDetailView;
import menutouch.resto.ui.view.PageState;
import menutouch.resto.ui.view.ViewHelper;
import menutouch.resto.ui.widget.GalleryView;
import menutouch.resto.ui.widget.ListButton;
import menutouch.resto.ui.widget.SelectableButton;

public class CategoryView extends ContentView implements SelectionListener {
    protected Page category;
    protected LinearLayout listContainer;
    protected ImageView image;
    protected ListButton buttonList;
    protected LinearLayout headerContainer;
    protected GalleryView gallery;
    /**
     * Filled only on filled pages, so on an image-layout page every lookup returns null and
     * onItemSelected ignores the click.
     */
    protected Map<ProductListItem, ProductView> viewByButton;
    protected List<ProductView> productViews;
    protected List<SectionHeaderView> noticeViews;
    protected MessageLayout headerView;
    /**
     * The view last told onSelected, kept so the next selection can call onDeselected on it first;
     * null until a product is picked.
     */
    protected ProductView selectedProduct;
    public CategoryView(Context context, Page category, PageView owner) {
        super(context, category, owner);
    }

    @Override
    public void onItemSelected(SelectableButton button) {
        ProductListItem buttonVw = (ProductListItem)button;
        // Image-layout pages have no product views, so selection there changes nothing here.
        if (!this.category.isFilled()) { return; }
        // A button with no paired view leaves the current selection and gallery untouched.
        if (this.viewByButton.get(buttonVw) == null) { return; }
        if (this.selectedProduct != null) { this.selectedProduct.onDeselected(); }
        this.selectedProduct = this.viewByButton.get(buttonVw);
        this.selectedProduct.onSelected();
        // The gallery is moved to the button's position in the list; gallery is set on this path
        // because only filled pages reach it.
        gallery.selectOffset(this.buttonList.indexOfButton(button));
    }

    @Override
    protected void bindPage(Item category) {
        this.category = (Page)category;
        // These collections are created before either layout branch, so the loops below and
        // refreshTexts, setInteractive and getState find them non-null on both page kinds.
        this.productViews = new ArrayList<>();
        this.viewByButton = new HashMap<>();
        this.noticeViews = new ArrayList<>();
        LayoutInflater vwInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (this.category.isFilled()) {
            // Inflating with this as root attaches the layout to this view, so the lookups below
            // search the new children.
            View catView = vwInflater.inflate(LayoutIds.categoryGalleryView, this);
            listContainer = catView.findViewById(ViewIds.galleryListContainer);
            buttonList = catView.findViewById(ViewIds.galleryButtonList);
            headerContainer = catView.findViewById(ViewIds.galleryHeaderContainer);
            gallery = catView.findViewById(ViewIds.galleryView);
            gallery.setParentView(this);
            // The page's width percent is turned into its complement, the list's share; 0 means
            // unset and falls back to ViewHelper.widthPercentFor.
            int widthPerc = this.category.getWidthPercent();
            if (widthPerc == 0) {
                widthPerc = 100 - ViewHelper.widthPercentFor(this.category.getName());
            } else {
                widthPerc = 100 - widthPerc;
            }
            // Example: a page percent of 30 gives a list share of 70; with a 1920 screen and a 320
            // column, wdthBal is 1600, the list gets 1120 and the gallery 480. A page percent of
            // 100 gives 0, and the layout's own widths are kept.
            if (widthPerc > 0) {
                int mainWdth = ViewHelper.getScreenSizes().getWidth();
                int colWidth = ViewHelper.getColumnWidth();
                int wdthBal = mainWdth - colWidth;
                // Integer division rounds down, and the gallery takes wdthBal minus the list
                // width, so the two widths always add up to exactly wdthBal.
                int lstWidth = (wdthBal * widthPerc) / 100;
                ViewGroup.LayoutParams layout = listContainer.getLayoutParams();
                layout.width = lstWidth;
                listContainer.setLayoutParams(layout);

                layout = gallery.getLayoutParams();
                layout.width = wdthBal - lstWidth;
                gallery.setLayoutParams(layout);
            }
            this.setBackground(ThemeColors.createDefaultGradient());
        } else {
            View catView = vwInflater.inflate(LayoutIds.categoryImageView, this);
            image = catView.findViewById(ViewIds.categoryImage);
            buttonList = catView.findViewById(ViewIds.imageButtonList);
            headerContainer = catView.findViewById(ViewIds.imageHeaderContainer);
            // Cleared so refreshPage can tell this layout apart and skip the gallery.
            gallery = null;

            // The category code doubles as the image key and is used only when non-empty.
            if (!TextUtils.isEmpty(this.category.getCode())) {
                ViewHelper.loadImage(image, this.category.getCode());
            }
        }
        buttonList.setParentView(this);
        // Tests the Item passed in rather than the cast field: a MENU-typed ProductItem gets a
        // product info header, anything else gets its subtitle as a message when one is set.
        if ("MENU".equals(category.getCategory().getType()) && category instanceof ProductItem) {
            this.headerView = new ProductInfoLayout(this.getContext(), (ProductItem)category);
        } else if (!category.getSubtitle().isEmpty()) {
            this.headerView = new MessageLayout(this.getContext(), category.getSubtitle());
        }
        // The header container is recoloured and made visible only when a header was built;
        // otherwise it keeps its layout defaults.
        if (this.headerView!= null) {
            this.headerContainer.addView(this.headerView);
            this.headerContainer.setBackgroundColor(ThemeColors.gradientColors[1]);
            headerContainer.setVisibility(View.VISIBLE);
        }
        // One index shared by section headers and product buttons. Example: a MENU page with two
        // groups of two products numbers header 0, products 1 and 2, header 3, products 4 and 5.
        int colNo = 0;
        if (!this.category.getGroups().isEmpty()) {
            for (Group grp : (List<Group>) this.category.getGroups()) {
                // Each group has its own try, so a failing group is reported and the groups after
                // it are still built.
                try {
                    // Groups without the answer flag add neither a header nor buttons.
                    if (!grp.hasAnswerFlag()) continue;
                    // MENU pages always get a header per group; other pages get one only when more
                    // than one group is answered, so a single group lists its products bare.
                    if ("MENU".equals(category.getCategory().getType()) || this.category.countAnsweredGroups() > 1) {
                        app.menu.view2.CategoryView ctgVw = new app.menu.view2.CategoryView(this.getContext(), grp);
                        buttonList.addOtherView(ctgVw);
                        ctgVw.setIndex(colNo++);
                    }
                    for (Product2 product : (List<Product2>) grp.getAnswers()) {
                        if (!product.isVisible()) { continue; }
                        // A failing product is reported and skipped without dropping the rest of
                        // its group.
                        try {
                            ProductListItem pItem;
                            // At width 40 or more, a filled page uses plain list buttons with an
                            // ItemDetailView in the gallery. Narrower filled pages use
                            // ProductDetailItem buttons with a plain ProductView, and unfilled
                            // pages use ProductDetailItem buttons with no view at all.
                            if (this.category.isFilled() && this.category.getWidthPercent() >= 40) {
                                pItem = new ProductListItem(this.getContext(), product, buttonList);
                            } else {
                                pItem = new ProductDetailItem(this.getContext(), product, buttonList);
                            }
                            if (this.category.isFilled()) {
                                ProductView pView;
                                if (this.category.getWidthPercent() < 40) {
                                    pView = new ProductView(this.getContext(), product);
                                } else {
                                    pView = new ItemDetailView(this.getContext(), product);
                                }
                                // The view goes into the list given to the gallery and into the
                                // map used for selection at the same time, so the two stay in
                                // step.
                                this.productViews.add(pView);
                                this.viewByButton.put(pItem, pView);
                            }
                            buttonList.addButton(pItem);
                            // The index is set after the button is added; colNo grows by one per
                            // added entry.
                            pItem.setIndex(colNo++);
                        } catch (Exception e) {
                            AppMessages.reportError(e);
                        }
                    }
                } catch (Exception e) {
                    AppMessages.reportError(e);
                }
            }
        }
        // The home message is appended to every page that has one. Its getPrice value is the text
        // shown, and the view is kept for refreshTexts.
        if (Notice.notices.get(Notice.homeMessageKey) != null) {
            SectionHeaderView nView = new SectionHeaderView(this.getContext(), Notice.notices.get(Notice.homeMessageKey).getPrice());
            this.noticeViews.add(nView);
            buttonList.addFooter(nView);
        }
        // The legal notice is appended only to expanded pages.
        if (this.category.isExpanded() && Notice.notices.get(Notice.legalNoticeKey) != null) {
            SectionHeaderView nView = new SectionHeaderView(this.getContext(), Notice.notices.get(Notice.legalNoticeKey).getPrice());
            this.noticeViews.add(nView);
            buttonList.addFooter(nView);
        }
        // productViews can be non-empty only on filled pages, where gallery was set.
        if (!this.productViews.isEmpty()) { this.gallery.setListViewProduct(this.productViews); }
    }

    @Override
    public void onHide() {
    }

    @Override
    public void refreshPage() {
        // reset gets true only when a filled page has more than one button.
        if (gallery != null) { gallery.selectMiddle(); }
        buttonList.reset(buttonList.getButtonCount() > 1 && category.isFilled());
    }

    @Override
    public void setInteractive(boolean interactable) {
        // Each list button is cast to ProductListItem; the same flag drives button choices,
        // gallery product views and, for a product info header, its price.
        for (SelectableButton sb:buttonList.getListButtons()) {
            ((ProductListItem)sb).setChoicesVisible(interactable);
        }
        for (ProductView pView:this.productViews) {
            pView.setInteractive(interactable);
        }
        if (headerView != null && headerView instanceof ProductInfoLayout) {
            ((ProductInfoLayout) headerView).setPriceVisible(interactable);
        }
    }

    @Override
    public void refreshTexts() {
        // Buttons, gallery views, the header and the notice footers each refresh their own text.
        buttonList.updateAll();
        for (ProductView pView:this.productViews) {
            pView.refreshTexts();
        }
        if (headerView != null) { headerView.refresh(); }
        for (SectionHeaderView nView:this.noticeViews) {
            nView.refreshText();
        }
    }

    @Override
    public PageState getState() {
        // The product id is written over the state built by the superclass; with no selected
        // button, that state is returned unchanged.
        PageState pState = super.getState();
        if (buttonList.getSelectedButton() != null) {
            // The selected product's id is kept in productId, which setState reads back.
            pState.productId = ((ProductListItem)buttonList.getSelectedButton()).getProduct().getId();
        }
        return pState;
    }

    @Override
    public void setButtonSelectionTrueForView(View subView) {
        // Reverse lookup by linear scan of the map. ProductView.equals compares products, so any
        // view of the same product finds the button.
        ProductView view = (ProductView)subView;
        ProductListItem selectedButton = null;
        for (Map.Entry<ProductListItem, ProductView> entry : viewByButton.entrySet()) {
            if (entry.getValue().equals(view)) {
                selectedButton = entry.getKey();
                break;
            }
        }
        // When no button maps to the view, neither the list nor the view changes.
        if (selectedButton != null) {
            buttonList.setSelectionTrueForButton(selectedButton);
            view.onSelected();
        }
    }

    @Override
    public void setState(PageState pState) {
        // A productId of 0 or less means no product to restore; the first button with a matching
        // product id is selected.
        if (pState.productId <= 0) { return; }
        for (SelectableButton selBtn: buttonList.getListButtons()) {
            ProductListItem pItem=(ProductListItem)selBtn;
            if (pItem.getProduct().getId() == pState.productId) {
                selBtn.select();
                break;
            }
        }
    }
}
