/*
 * Shows one option group as a title, a min/max hint and a flexbox of choice views: checkboxes for
 * multi-select groups and radio buttons otherwise. Choice views report changes through
 * onChoiceChanged, which updates selectedChoices and then calls updateLimitText. updateLimitText
 * makes the ProductCounterView listener recheck its confirm button on every change. The
 * one-argument constructor leaves group, listener and views unset, so a subclass using it must set
 * them and call initViews itself.
 */
package app.menu.view2;

import app.model.OptionGroup;
import app.model.OptionItem;
import resource.LayoutIds;
import resource.StringIds;
import resource.ViewIds;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

import menutouch.resto.activity.Main;
import menutouch.resto.ui.widget.TextViewMultilingual;

public class ChoiceGroupView extends LinearLayout {

    /**
     * These static fields read Main.instance when the class loads, so that instance must exist
     * before ChoiceGroupView is first used.
     */
    private static final MultilingualText minRequiredText =
            new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.choice_min_required)));
    private static final MultilingualText maxAllowedText =
            new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.choice_max_allowed)));
    protected LinearLayout container;
    protected FlexboxLayout choicesFlexbox;
    protected TextViewMultilingual titleText;
    protected TextViewMultilingual limitText;
    protected OptionGroup group;
    protected ProductCounterView listener;
    protected List selectedChoices;
    /**
     * Filled only for single-select groups, and used to uncheck every radio before the new one is
     * checked.
     */
    protected List radioChoices;

    public ChoiceGroupView(Context context) {
        super(context);
        this.selectedChoices = new ArrayList();
        this.radioChoices = new ArrayList();
    }

    public void onChoiceChanged(ChoiceView choice, boolean checked) {
        if (this.group.isMultiSelect()) {
            if (!checked) {
                this.selectedChoices.remove(choice.getChoice());
            } else {
                this.selectedChoices.add(choice.getChoice());
            }
        } else {
            // For single-select groups, every radio and its quantity are cleared, then only the
            // chosen one is checked with quantity one. The selection therefore holds exactly that
            // choice.
            for (Object obj : this.radioChoices) {
                RadioChoiceView radioChoiceView = (RadioChoiceView) obj;
                radioChoiceView.setChecked(false);
                radioChoiceView.deselect();
            }
            this.selectedChoices.clear();
            ((RadioChoiceView) choice).setChecked(true);
            this.selectedChoices.add(choice.getChoice());
        }
        updateLimitText();
    }

    protected void initViews(Context context) {
        View inflate = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.view_choice_group, this);
        this.titleText = inflate.findViewById(ViewIds.choice_group_title);
        this.limitText = inflate.findViewById(ViewIds.choice_group_limit);
        this.choicesFlexbox = inflate.findViewById(ViewIds.choice_group_choices);
        this.container = inflate.findViewById(ViewIds.choice_group_container);
        this.titleText.setTextMultilingual(this.group.getText());
        // Hides the title row when the group has no title text.
        if (TextUtils.isEmpty(this.group.getText().getTitle())) {
            this.titleText.setVisibility(View.GONE);
        }
        if (this.group.isMultiSelect()) {
            for (int i = 0; i < this.group.getItems().size(); i++) {
                CheckboxChoiceView checkboxChoiceView = new CheckboxChoiceView(context, (OptionItem) this.group.getItems().get(i), this);
                this.choicesFlexbox.addView(checkboxChoiceView);
            }
        } else {
            for (int i = 0; i < this.group.getItems().size(); i++) {
                RadioChoiceView radioChoiceView = new RadioChoiceView(context, (OptionItem) this.group.getItems().get(i), this);
                this.radioChoices.add(radioChoiceView);
                this.choicesFlexbox.addView(radioChoiceView);
            }
        }
    }

    // Shows a min/max hint while a multi-select group isn't satisfied
    protected void updateLimitText() {
        this.listener.updateConfirmButton();
        this.limitText.setVisibility(View.GONE);
        // Single-select groups never show the hint, but the confirm button is still rechecked
        // above.
        if (this.group.isSatisfiedBy(this.selectedChoices) || !this.group.isMultiSelect()) {
            return;
        }
        this.limitText.setVisibility(View.VISIBLE);
        // This sums quantities rather than counting choices, so two options at quantity 2 give 4.
        int sumQuantities = OptionItem.sumQuantities(this.selectedChoices);
        // For example, with min 2 and max 3, a sum of 1 shows the min text and a sum of 4 shows "3
        // " followed by the max text.
        if (this.group.getMinCount() > sumQuantities) {
            this.limitText.setText(minRequiredText.getTitle());
        } else if (this.group.getMaxCount() < sumQuantities) {
            this.limitText.setText(this.group.getMaxCount() + " " + maxAllowedText.getTitle());
        }
    }

    public ChoiceGroupView(Context context, OptionGroup optionGroup, List list, ProductCounterView productCounterView) {
        super(context);
        this.group = optionGroup;
        this.listener = productCounterView;
        // The list is stored as given, so selections made here land in the caller's list.
        this.selectedChoices = list;
        this.radioChoices = new ArrayList();
        initViews(context);
    }
}
