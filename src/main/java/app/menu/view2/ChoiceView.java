/*
 * Base for one option view in a ChoiceGroupView. The constructor stores the option and group, lets
 * the subclass build its views, then loads the option's icon from its note or hides the icon.
 */
package app.menu.view2;

import app.model.OptionItem;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import menutouch.resto.ui.view.ViewHelper;

public abstract class ChoiceView extends LinearLayout {
    protected OptionItem choice;
    protected ChoiceGroupView group;
    protected ImageView iconView;

    protected abstract void initViews(Context context);

    public ChoiceView(Context context, OptionItem optionItem, ChoiceGroupView choiceGroupView) {
        super(context);
        this.choice = optionItem;
        this.group = choiceGroupView;
        // Runs inside this constructor, before subclass field initializers, so a subclass
        // initViews must set iconView and must not rely on those initializers.
        initViews(context);
        loadIcon();
    }

    protected void loadIcon() {
        if (this.choice == null || TextUtils.isEmpty(this.choice.getNote())) {
            this.iconView.setVisibility(GONE);
        } else {
            ViewHelper.loadImage(this.iconView, this.choice.getNote());
        }
    }

    public OptionItem getChoice() {
        return this.choice;
    }
}
