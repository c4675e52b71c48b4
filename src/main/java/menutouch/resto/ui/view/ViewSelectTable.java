/*
 * The table picker's selection buttons all report to onItemSelected, which routes them by the type
 * of the button's object. A Menu opens that menu's tables, and a Choice sets the table number and
 * hides the picker. initViews adds a category button only for menus with at least one choice. The
 * back button returns from the table list to the categories, and the close button and overlay hide
 * the picker. itemWidth and itemMargin are converted from dp to pixels once, when the class loads.
 */
package menutouch.resto.ui.view;

import resource.CodeConstants;
import resource.LayoutIds;
import resource.ViewIds;

import app.menu.view.SelectionListener;
import app.menu.view2.LabelButton;

import app.model.AppUtils;
import app.model.Choice;
import app.model.Menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.google.android.flexbox.AlignContent;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

import menutouch.resto.ui.widget.TextViewMultilingual;

/**
 * Two-step picker: first a category (Menu), then a table (Choice) in columns of up to 25. The
 * chosen Choice label becomes the table number.
 */
public class ViewSelectTable extends LinearLayout implements SelectionListener {
    protected MainView parentView;
    protected FlexboxLayout categoriesLayout;
    protected LinearLayout tablesContainer;
    protected TextViewMultilingual titleView;
    protected LinearLayout categoryListLayout;
    protected LinearLayout tablesLayout;
    protected HorizontalScrollView tablesScroll;
    protected final static int itemWidth = AppUtils.dpToPixels(245);
    protected final static int itemMargin = AppUtils.dpToPixels(10);

    @Override
    public void onItemSelected(final LabelButton button) {
        // A button whose object is neither a Menu nor a Choice is ignored.
        if (button.getObject() instanceof Menu) {
            showTables((Menu)button.getObject());
        } else if (button.getObject() instanceof Choice) {
            selectTable((Choice)button.getObject());
        }
    }

    public void initViews(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.view_select_table, this);

        LinearLayout blockingLayout = view.findViewById(ViewIds.table_blocking);
        LinearLayout overlayLayout = view.findViewById(ViewIds.table_overlay);
        LinearLayout closeButton = view.findViewById(ViewIds.table_close_button);
        LinearLayout backButton = view.findViewById(ViewIds.table_back_button);
        categoryListLayout = view.findViewById(ViewIds.table_category_list);
        tablesLayout = view.findViewById(ViewIds.table_tables_layout);
        titleView = view.findViewById(ViewIds.table_title);
        categoriesLayout = view.findViewById(ViewIds.table_categories);
        tablesScroll = view.findViewById(ViewIds.table_scroll);
        tablesContainer = view.findViewById(ViewIds.table_container);

        for (Menu menu : (List<Menu>) Menu.menus) {
            // Menus without choices get no category button.
            if (!menu.getChoices().isEmpty()) {
               categoriesLayout.addView(new LabelButton(context, menu.getName(), menu, this, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        blockingLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                return true;
            }
        });
        overlayLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                // Hides on press but returns false, so the touch is not consumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hide();
                }
                return false;
            }
        });
        backButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showCategories();
                }
                return true;
            }
        });
        closeButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hide();
                }
                return true;
            }
        });
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void show() {
        // With exactly one menu, the category step is skipped and its tables are shown directly.
        // Otherwise the view keeps whichever step it was last on.
        if (Menu.menus.size() == 1) showTables((Menu) Menu.menus.get(0));
        setVisibility(View.VISIBLE);
    }

    protected void selectTable(Choice choice) {
        // The Choice label (the table name) is used as the table number.
        parentView.setTableNumber(choice.getLabel());
        hide();
    }

    protected void showTables(final Menu menu) {
        // Switches the panel to the table step and rebuilds the columns from scratch each time, so
        // reopening a menu never duplicates buttons.
        categoryListLayout.setVisibility(View.GONE);
        categoriesLayout.setVisibility(View.GONE);
        tablesLayout.setVisibility(View.VISIBLE);
        titleView.setText(menu.getName());
        tablesScroll.setVisibility(View.VISIBLE);
        tablesContainer.removeAllViews();
        FlexboxLayout currentColumn = null;
        int itemIndex = 0;
        // A new column is started every 25 tables
        for (Choice table : (List<Choice>) menu.getChoices()) {
            // itemIndex counts only added buttons. With 60 labelled tables this gives columns of
            // 25, 25 and 10. A blank label arriving when itemIndex is 25 opens no column, and the
            // next labelled table opens it instead. The first choice always opens a column, even
            // when its label is blank.
            if (currentColumn == null || itemIndex > 0 && (itemIndex % 25 == 0) && !TextUtils.isEmpty(table.getLabel().trim())) {
                currentColumn = new FlexboxLayout(getContext());
                // Each column has a fixed width of itemWidth and a right margin of itemMargin. Its
                // buttons wrap in rows inside it.
                LayoutParams lp = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, itemMargin, 0);
                currentColumn.setLayoutParams(lp);
                currentColumn.setFlexDirection(FlexDirection.ROW);
                currentColumn.setFlexWrap(FlexWrap.WRAP);
                currentColumn.setAlignItems(AlignItems.FLEX_START);
                currentColumn.setAlignContent(AlignContent.FLEX_START);
                Drawable dividerdrawable = ContextCompat.getDrawable(getContext(), CodeConstants.table_divider);
                currentColumn.setDividerDrawable(dividerdrawable);
                currentColumn.setShowDivider(LinearLayout.SHOW_DIVIDER_MIDDLE);
                tablesContainer.addView(currentColumn);
            }
            // Blank or whitespace-only labels get no button and do not count toward the 25.
            if (!TextUtils.isEmpty(table.getLabel().trim())) {
                LabelButton button = new LabelButton(getContext(), table.getLabel(), table, this);
                currentColumn.addView(button);
                itemIndex++;
            }
        }
    }

    /**
     * Returns to the category step. The tables already built stay in the container until the next
     * showTables call.
     */
    protected void showCategories() {
        categoryListLayout.setVisibility(View.VISIBLE);
        categoriesLayout.setVisibility(View.VISIBLE);
        tablesLayout.setVisibility(View.GONE);
        tablesScroll.setVisibility(View.GONE);
    }

    /**
     * Re-applies the current language to the title. After showTables set it to a menu name, this
     * may replace that name.
     */
    public void refreshTitle() {
        titleView.updateLanguage();
    }

    public ViewSelectTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void setViewMain(MainView parentView) {
        this.parentView = parentView;
    }
}
