package menu;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Base of the main screen. A language change re-reads every multilingual label through resetAll.
 */
public abstract class CategoryBase extends LinearLayout implements LanguageAwareView {

    public CategoryBase(Context context) {
        super(context);
    }

    public abstract void resetAll();

    @Override
    public void onLanguageChanged() {
        resetAll();
    }
}
