/*
 * Row of language buttons, one for each entry of Language.availableLanguages, built at
 * construction. The button matching Language.selectedLanguage is marked as selected.
 * setSelectedButton writes the chosen language back to the shared static Language.selectedLanguage
 * and then notifies the LanguageAwareView, if one was set.
 */
package menutouch.resto.ui.widget;

import app.common.Language;

import menu.LanguageAwareView;

import app.menu.view2.LanguageButton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ListButtonsLanguage extends LinearLayout {

	protected List buttons;
	protected LanguageButton selectedButton;
	protected LanguageAwareView parentView;

	public ListButtonsLanguage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context context) {
		buttons = new ArrayList();

		for(Language lang : (List<Language>) Language.availableLanguages) {
			LanguageButton btn = new LanguageButton(context, lang, this);
			buttons.add(btn);
			addView(btn);
		}

		for(LanguageButton button : (List<LanguageButton>) buttons) {
			// Stops at the first match. If nothing matches, no button is marked and selectedButton
			// stays null.
			if(Language.selectedLanguage.equals(button.getLanguage())) {
				button.markSelected();
				selectedButton = button;
				break;
			}
		}
	}

	public void setSelectedButton(LanguageButton button) {
		// Only the old button is deselected here; the new one is not marked by this method.
		if (selectedButton != null)
			selectedButton.deselect();
		selectedButton = button;
		// This static field is shared state, so the change applies to everything that reads it,
		// not only to this row.
		Language.selectedLanguage = button.getLanguage();
		if (parentView != null)
			parentView.onLanguageChanged();  
	}

	public void setParentView(LanguageAwareView parentView) {
		this.parentView = parentView;
	}

}
