/*
 * Shows a multilingual label beside a circular icon taken from a drawable resource or loaded from
 * a URL. The two icon constructors first run the text-only constructor, which inflates the layout
 * and binds both views, and only then set the icon, so iconView already exists.
 */
package app.menu.view2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import app.common.ThemeColors;
import resource.LayoutIds;
import resource.ViewIds;

import de.hdodenhof.circleimageview.CircleImageView;

import menutouch.resto.ui.view.ViewHelper;
import menutouch.resto.ui.widget.TextViewMultilingual;

public class IconTextView extends LinearLayout {

	protected CircleImageView iconView;
	protected TextViewMultilingual label;

	public IconTextView(Context context, MultilingualText textMultilingual, int drawableId) {
		this(context, textMultilingual);
		setIconImage(drawableId);
	}

	public IconTextView(Context context, MultilingualText textMultilingual, String url) {
		this(context, textMultilingual);
		setIconImage(url);
	}

	public IconTextView(Context context, MultilingualText text) {

		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(LayoutIds.view_icon_text, this);

		label = view.findViewById(ViewIds.icon_text_label);
		label.setTextMultilingual(text);
		iconView = view.findViewById(ViewIds.icon_text_icon);

	}

	private void setIconImage(int drawableId) {
		iconView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), drawableId, null));
	}

	private void setIconImage(String url) {
		// A null or empty URL hides the icon with GONE, removing it from layout.
		if (!TextUtils.isEmpty(url)) {
			ViewHelper.loadImage(iconView, url);
		} else {
			iconView.setVisibility(View.GONE);
		}
	}

	public void refreshText() {
		this.label.refreshText();
	}

	public void setHighlighted(boolean highlighted) {
		// Switches between the theme's selected and normal text colors; the icon is not tinted.
		label.setTextColor(highlighted ? ThemeColors.textSelectedColor : ThemeColors.textColor);
	}

	public void setTextVisibilty(boolean visibilty) {
		// GONE, not INVISIBLE, so a hidden label takes no layout space.
		label.setVisibility(visibilty ? VISIBLE : GONE);
	}
}
