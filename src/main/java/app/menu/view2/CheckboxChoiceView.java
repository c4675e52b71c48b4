/*
 * One option of a multi-select group, shown as a checkbox with an optional quantity stepper.
 * Checking the box increments the option's quantity and unchecking resets it, while the minus and
 * plus buttons step it down or up within the option's slot count. Each change redraws the count
 * and notifies the owning ChoiceGroupView. Only checkbox changes add the option to or remove it
 * from the group's selection, so reaching zero through the minus button unchecks the box to keep
 * the two in step.
 */
package app.menu.view2;

import app.model.OptionItem;
import resource.LayoutIds;
import resource.ViewIds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import menutouch.resto.ui.widget.CheckboxMultilingual;

public class CheckboxChoiceView extends ChoiceView {
    protected CheckboxMultilingual checkBox;
    protected Button decreaseButton;
    protected Button increaseButton;
    protected LinearLayout quantityContainer;
    protected TextView quantityText;

    public CheckboxChoiceView(Context context, OptionItem optionItem, ChoiceGroupView choiceGroupView) {
        super(context, optionItem, choiceGroupView);
    }

    private void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (checked) {
            this.choice.increment();
        } else {
            this.choice.reset();
        }
        refreshQuantity();
        // Runs after the quantity changes, so the group's limit check sees the new count.
        this.group.onChoiceChanged(this, checked);
    }

    private boolean onDecreaseTouch(View view, MotionEvent motionEvent) {
        // Each press steps the quantity once, and other actions are not consumed.
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        this.choice.decrement();
        refreshQuantity();
        this.group.updateLimitText();
        if (this.choice.getQuantity() == 0) {
            // Unchecking here fires onCheckedChanged with false, which resets the option and
            // removes it from the group's selection.
            this.checkBox.setChecked(false);
        }
        return true;
    }

    private boolean onIncreaseTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Slot is the upper bound. With slot 3 and quantity 3, the press is consumed but changes
        // nothing.
        if (this.choice.getQuantity() + 1 <= this.choice.getSlot()) {
            this.choice.increment();
            refreshQuantity();
            this.group.updateLimitText();
        }
        return true;
    }

    @Override
    protected void initViews(Context context) {

        // Called from the ChoiceView constructor, so these fields are set before loadIcon reads
        // iconView.
        View inflate = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.view_choice_checkbox, this);
        this.iconView = inflate.findViewById(ViewIds.checkbox_choice_icon);
        this.checkBox = inflate.findViewById(ViewIds.checkbox_choice_check);
        this.quantityContainer = inflate.findViewById(ViewIds.checkbox_choice_quantity_layout);
        this.quantityText = inflate.findViewById(ViewIds.checkbox_choice_quantity);
        this.decreaseButton = inflate.findViewById(ViewIds.checkbox_choice_decrease);
        this.increaseButton = inflate.findViewById(ViewIds.checkbox_choice_increase);
        this.checkBox.setTextMultilingual(this.choice.getInfoWithPrice());

        this.checkBox.setOnCheckedChangeListener((compoundButton, checked) -> onCheckedChanged(compoundButton, checked));

        this.decreaseButton.setOnTouchListener((view, motionEvent) -> onDecreaseTouch(view, motionEvent));

        this.increaseButton.setOnTouchListener((view, motionEvent) -> onIncreaseTouch(view, motionEvent));
        // Shows the starting quantity and hides the stepper when it is not needed.
        refreshQuantity();
    }

    public void updateQuantityVisibility() {
        // The stepper shows only for a chosen option that allows more than one. For example,
        // quantity 2 with slot 3 shows it with plus, and quantity 3 with slot 3 shows it without
        // plus.
        if (this.choice.getQuantity() <= 0 || this.choice.getSlot() <= 1) {
            this.quantityContainer.setVisibility(View.GONE);
        } else {
            this.quantityContainer.setVisibility(View.VISIBLE);
            if (this.choice.getQuantity() < this.choice.getSlot()) {
                this.increaseButton.setVisibility(View.VISIBLE);
                return;
            }
            this.increaseButton.setVisibility(View.GONE);
        }
    }

    public void refreshQuantity() {
        this.quantityText.setText(String.valueOf(this.choice.getQuantity()));
        updateQuantityVisibility();
    }
}
