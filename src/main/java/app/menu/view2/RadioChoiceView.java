/*
 * One option of a single-select group, shown as a radio button. Only a check reaches the group,
 * which then unchecks every radio and calls setChecked(true) on this one, setting the option's
 * quantity to one.
 */
package app.menu.view2;

import app.model.OptionItem;
import resource.LayoutIds;
import resource.ViewIds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import menutouch.resto.ui.widget.RadioButtonMultilingual;

public class RadioChoiceView extends ChoiceView {
    protected RadioButtonMultilingual radioButton;

    public RadioChoiceView(Context context, OptionItem optionItem, ChoiceGroupView choiceGroupView) {
        super(context, optionItem, choiceGroupView);
    }

    private void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Unchecks caused by the group's own setChecked(false) are ignored here, so no second
        // callback runs.
        if (checked) {
            this.group.onChoiceChanged(this, checked);
        }
    }

    @Override
    protected void initViews(Context context) {
        View inflate = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.view_choice_radio, this);
        this.iconView = inflate.findViewById(ViewIds.radio_choice_icon);
        this.radioButton = inflate.findViewById(ViewIds.radio_choice_button);
        this.radioButton.setTextMultilingual(this.choice.getInfoWithPrice());
        this.radioButton.setOnCheckedChangeListener((compoundButton, checked) -> onCheckedChanged(compoundButton, checked));
    }

    public void deselect() {
        this.choice.reset();
    }

    public void setChecked(boolean checked) {
        // Reset first, so the quantity is zero before it is set to one or left at zero.
        this.choice.reset();
        // CompoundButton calls its listener only when the state changes, so checking an already
        // checked button does not re-enter onChoiceChanged.
        this.radioButton.setChecked(checked);
        if (checked) {
            this.choice.setQuantityOne();
        } else {
            this.choice.reset();
        }
    }
}
