/*
 * Builds a header row for one Group by inflating a layout into itself and filling its name text.
 * The row can also show a pair of theme icons and an alternating background color. The constructor
 * runs initViews, which binds the child views, picks the title and applies the caps setting.
 * equals matches views that show the same Group object.
 */
package app.menu.view2;

import app.common.Setting;
import app.common.ThemeColors;
import app.model.Group;
import app.model.Survey;
import resource.LayoutIds;
import resource.ViewIds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import menutouch.resto.ui.widget.TextViewMultilingual;

public class CategoryView extends LinearLayout {

	protected Group category;
	protected TextViewMultilingual nameView;
	protected TextViewMultilingual subtitleView;
	protected TextViewMultilingual detailView;
	protected ImageView leftIcon;
	protected ImageView rightIcon;

	protected LinearLayout container;
	protected int indexColor = ThemeColors.gradientColors[0];

	public CategoryView(Context context, Group category) {

		super(context);

		this.category = category;

		initViews();

		// Returning true on ACTION_DOWN marks that event as handled by the listener, so the view's
		// own onTouchEvent does not receive it; every other action returns false.
		this.setOnTouchListener((view, motionEvent) -> isActionDown(view, motionEvent));
	}

	/**
	 * Only switches caps on when the setting is 1; any other value leaves the name view's current
	 * caps state alone.
	 */
	public void applyCapsSetting() {
		if (Setting.getSetting(Setting.textButtonUppercaseKey).getIntValue() == 1) {
			this.nameView.setAllCaps(true);
		}
	}

	public void initViews() {

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(LayoutIds.view_group_header, this);

		this.container = view.findViewById(ViewIds.group_header_container);
		this.nameView = view.findViewById(ViewIds.group_header_name);
		this.subtitleView = view.findViewById(ViewIds.group_header_subtitle);
		this.detailView = view.findViewById(ViewIds.group_header_detail);
		this.leftIcon = view.findViewById(ViewIds.group_header_left_icon);
		this.rightIcon = view.findViewById(ViewIds.group_header_right_icon);

		// With a theme drawable set, both icons show it and the subtitle and detail lines are
		// hidden; otherwise the inflated layout's visibility is kept.
		if (ThemeColors.backgroundDrawable != null) {
			this.subtitleView.setVisibility(View.GONE);
			this.detailView.setVisibility(View.GONE);
			this.leftIcon.setVisibility(View.VISIBLE);
			this.rightIcon.setVisibility(View.VISIBLE);
			this.leftIcon.setImageDrawable(ThemeColors.backgroundDrawable);
			this.rightIcon.setImageDrawable(ThemeColors.backgroundDrawable);
		}

		// Applies only to a Survey of kind 1 under a page of type "MENU". The survey title is merged
		// into a copy, so the group's own text is left as it is.
		MultilingualText title = this.category.getText();
		// The literal comes first so a null type fails the check instead of throwing.
		if (("MENU").equals(category.getMenu().getCategory().getType())
				&& category instanceof Survey
				&& ((Survey)category).getKind() == 1) {
			title = title.clone().merge(Survey.title);
		}

		this.nameView.setTextMultilingual(title);

		applyCapsSetting();
	}

	public void refreshTitle() {
		this.nameView.refreshText();
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof CategoryView)) {
			return false;
		}
		CategoryView otherView = (CategoryView) object;
		// Compares Group references, not contents, so two views are equal only when they show the
		// very same Group object.
		if (this.category != otherView.getSubCategorie()) {
			return false;
		}
		return true;
	}

	public Group getSubCategorie() {
		return this.category;
	}

	/**
	 * Index must be non-negative: even indexes give gradientColors[0] and odd ones [1], e.g. 3 % 2
	 * = 1; a negative index gives a negative remainder and an out-of-range array index. indexColor
	 * keeps the last color applied here.
	 */
	public void setIndex(int index) {
		this.indexColor = ThemeColors.gradientColors[index % 2];
		container.setBackgroundColor(this.indexColor);
	}

	public void setTextColor(int color) {
		this.nameView.setTextColor(color);
	}

	private static boolean isActionDown(View view, MotionEvent motionEvent) {
		return motionEvent.getAction() == MotionEvent.ACTION_DOWN;
	}
}
