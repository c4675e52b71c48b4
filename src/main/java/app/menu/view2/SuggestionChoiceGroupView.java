/*
 * Offers a product suggestion as a single-select group of two choices: the suggested product or a
 * decline option. Picking the product sets the order item's flag and shows its view below the
 * choices, while declining clears the flag and hides it. It uses the base one-argument
 * constructor, so it builds the group and sets the listener itself before calling initViews.
 */
package app.menu.view2;

import app.model.OptionGroup;
import app.model.OptionItem;
import app.model.OrderItem;
import app.model.Product2;
import resource.DimenRes;
import resource.StringIds;

import android.content.Context;

import java.util.ArrayList;

import menutouch.resto.activity.Main;

public class SuggestionChoiceGroupView extends ChoiceGroupView {

    protected static MultilingualText suggestionLabel;
    protected static String noThanksKey =
            "NO_THANKS";
    private static final int suggestionWidth =
            (int) Main.instance.getResources().getDimension(DimenRes.suggestion_width);
    protected static MultilingualText noThanksLabel;
    static {
        suggestionLabel =
                new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.suggestion_group_label)));
        noThanksLabel = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.suggestion_decline_label)));
    }
    boolean suggestionEnabled;
    OrderItem suggestionItem;

    public SuggestionChoiceGroupView(Context context, OrderItem orderItem, ProductCounterView productCounterView, boolean enabled) {
        super(context);
        this.suggestionItem = orderItem;
        this.suggestionEnabled = enabled;
        this.listener = productCounterView;
        Product2 source = orderItem.getSource();
        ArrayList arrayList = new ArrayList();
        // Option names embed the source id, so id 7 gives "P_SUGGESTION7". The group name follows
        // the same pattern.
        arrayList.add(new OptionItem("P_SUGGESTION" + source.getId(), source.getTitle(), source.getPrice(), source.getLabel(), source.getCode()));
        arrayList.add(new OptionItem(noThanksKey, noThanksLabel));
        this.group = new OptionGroup("O_SUGGESTION" + source.getId(), suggestionLabel, arrayList);
        initViews(context);
    }

    @Override
    public void onChoiceChanged(ChoiceView choiceView, boolean checked) {
        if (checked) {
            // The decline option is recognized by its name matching noThanksKey.
            if (noThanksKey.equals(choiceView.getChoice().getName())) {
                this.suggestionItem.setFlag(false);
                this.container.setVisibility(GONE);
            } else {
                this.suggestionItem.setFlag(true);
                this.container.setVisibility(VISIBLE);
            }
        }
        // The base class unchecks the other radio and makes the listener recheck its confirm
        // button.
        super.onChoiceChanged(choiceView, checked);
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        this.container.addView(this.suggestionItem.createView(getContext(), this.listener));
        // Hidden until the suggestion is picked.
        this.container.setVisibility(GONE);
    }

    @Override
    protected void updateLimitText() {
        super.updateLimitText();
    }
}
