/*
 * Shows one OrderLine in a cart list: its title, option details, formatted total, quantity, and
 * plus and minus buttons. initViews inflates the layout, wires the buttons and fills the fields.
 * The buttons only call addOrderLine or removeOrderLine on the ViewCart. The quantity and options
 * texts change only when updateQuantity, updateOptions or refresh are called again. equals
 * compares the shown OrderLine objects.
 */
package app.menu.view2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.common.ThemeColors;
import app.model.AppPreferences;
import app.model.AppUtils;
import app.model.OrderLine;
import resource.LayoutIds;
import resource.ViewIds;

import menutouch.resto.ui.view.ViewCart;
import menutouch.resto.ui.widget.TextViewMultilingual;

public class OrderLineView  extends LinearLayout {

	protected ViewCart cart;

	protected TextViewMultilingual nameView;
	protected TextViewMultilingual optionsView;
	protected TextViewMultilingual priceView;
	protected TextViewMultilingual quantityView;

	protected LinearLayout container;

	protected Button decreaseButton;
	protected Button increaseButton;

	protected final OrderLine orderLine;
	/**
	 * Read once when the class is initialized, so it keeps the first gradient color from that
	 * moment.
	 */
	protected static final int defaultRowColor = ThemeColors.gradientColors[0];

	public OrderLineView(Context context, OrderLine orderLine, ViewCart cart) {

		super(context);
		this.orderLine = orderLine;
		this.cart = cart;
		initViews();

	}

	public void initViews() {

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(LayoutIds.view_order_line, this);

		this.container = rootView.findViewById(ViewIds.cart_line_container);

		this.nameView = rootView.findViewById(ViewIds.cart_line_name);
		this.optionsView = rootView.findViewById(ViewIds.cart_line_options);
		this.priceView = rootView.findViewById(ViewIds.cart_line_price);
		this.quantityView = rootView.findViewById(ViewIds.cart_line_quantity);

		decreaseButton = rootView.findViewById(ViewIds.cart_line_decrease);

		increaseButton = rootView.findViewById(ViewIds.cart_line_increase);
		increaseButton.setOnTouchListener((view, motionEvent) -> onAddTouch(view, motionEvent));
		decreaseButton.setOnTouchListener((view, motionEvent) -> onRemoveTouch(view, motionEvent));

		this.nameView.setTextMultilingual(this.orderLine.getTitle());

		this.priceView.setText(AppUtils.formatPriceWithCurrency(this.orderLine.getTotal()));

		// Options stay hidden for lines that cannot be configured, and updateOptions then leaves
		// their text alone.
		if (!this.orderLine.isConfigurable()) {
			optionsView.setVisibility(View.GONE);
		}

		this.container.setBackgroundColor(defaultRowColor);

		updateQuantity();
		updateOptions();
		// SHOW_PRICE defaults to true when unset; setPriceVisible still hides a total that is not
		// above zero.
		setPriceVisible(AppPreferences.getBooleanPref("SHOW_PRICE", true));

	}

	/**
	 * Acts on ACTION_DOWN and reports it handled even without a cart; other actions return false,
	 * so one press adds the line once, not again on move or release.
	 */
	private boolean onAddTouch(View view, MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			if (cart != null) {
				cart.addOrderLine(orderLine);
			}
			return true;
		}
		return false;
	}

	private boolean onRemoveTouch(View view, MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			if (cart != null) {
				cart.removeOrderLine(orderLine);
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof OrderLineView)) {
			return false;
		}
		return ((OrderLineView) object).getOrderLine().equals(getOrderLine());
	}

	public void setPriceVisible(boolean visible) {
		// Both conditions must hold: a total of 0 stays hidden even when visible is true.
		if (visible && this.orderLine.getTotal() > 0.0f) {
			this.priceView.setVisibility(View.VISIBLE);
		} else {
			this.priceView.setVisibility(View.GONE);
		}
	}

	public void updateOptions() {
		if (this.orderLine.isConfigurable()) {
			// Each detail goes on its own line, joined with the system line separator.
			optionsView.setText(TextUtils.join(System.getProperty("line.separator"), this.orderLine.getDetails()));
		}
	}

	public OrderLine getOrderLine() {
		return this.orderLine;
	}

	public void refresh() {
		this.nameView.refreshText();
		updateOptions();
	}

	public void updateQuantity() {
		quantityView.setText(String.valueOf(this.orderLine.getQuantity()));
	}

	public void setBackgroundForIndex(int index) {
		// Alternates rows: even indexes use gradientColors[0], the same as defaultRowColor, and
		// odd ones [1].
		container.setBackgroundColor(ThemeColors.gradientColors[index % 2]);
	}

}
