/*
 * Keeps a titled block of cart order lines in step with OrderLine objects, one OrderLineView per
 * line. Callers push changes through addOrUpdateLine and removeLine, which both find the view by
 * OrderLine equality. The lines list and the children of linesContainer hold the same views in the
 * same order, and each view's position is passed to setBackgroundForIndex.
 */
package app.menu.view2;

import app.model.OrderLine;
import app.model.OrderLineGroup;
import resource.LayoutIds;
import resource.ViewIds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import menutouch.resto.ui.view.ViewCart;
import menutouch.resto.ui.widget.TextViewMultilingual;

public class CartLinesView extends LinearLayout {
    protected ViewCart viewCart;
    /**
     * Raw list of OrderLineView, in the same order as linesContainer's children. Its indices are
     * what setBackgroundForIndex receives.
     */
    protected List lines;
    protected TextViewMultilingual titleText;
    protected LinearLayout linesContainer;
    protected OrderLineGroup group;

    public CartLinesView(Context context, OrderLineGroup orderLineGroup, ViewCart viewCart) {
        super(context);
        this.group = orderLineGroup;
        this.viewCart = viewCart;
        this.lines = new ArrayList();
        // Inflating with this as the root attaches the layout under this view, so the lookups
        // below search that tree.
        View inflate = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.view_cart_lines, this);
        this.titleText = inflate.findViewById(ViewIds.cart_lines_title);
        this.linesContainer = inflate.findViewById(ViewIds.cart_lines_container);
        this.titleText.setTextMultilingual(orderLineGroup.getTitle());
    }

    public void addOrUpdateLine(OrderLine orderLine) {
        OrderLineView findLine = findLine(orderLine);
        if (findLine == null) {
            findLine = new OrderLineView(getContext(), orderLine, this.viewCart);
            this.lines.add(findLine);
            this.linesContainer.addView(findLine);
            // The new view is last, so its index is size minus one. For example, with two lines
            // already shown it gets index 2.
            findLine.setBackgroundForIndex(this.lines.size() - 1);
        }

        // Runs for new and existing views alike, so an existing line only has its quantity
        // redrawn.
        findLine.updateQuantity();
    }

    public void clearLines() {
        this.lines.clear();
        this.linesContainer.removeAllViews();
    }

    protected OrderLineView findLine(OrderLine orderLine) {
        for (Object obj : this.lines) {
            OrderLineView orderLineView = (OrderLineView) obj;
            // Linear scan by OrderLine.equals, and the first match wins.
            if (orderLineView.getOrderLine().equals(orderLine)) {
                return orderLineView;
            }
        }
        return null;
    }

    public boolean isEmpty() {
        return this.lines.isEmpty();
    }

    public void removeLine(OrderLine orderLine) {
        OrderLineView findLine = findLine(orderLine);
        if (findLine == null) {
            return;
        }
        // A view is dropped only once its line's quantity has reached zero. A line with quantity
        // left just shows the new count.
        if (orderLine.getQuantity() == 0) {
            this.linesContainer.removeView(findLine);
            this.lines.remove(findLine);
            // Re-numbers after a removal. With A, B and C shown and B removed, C moves from index
            // 2 to 1.
            updateLineIndices();
        } else {
            findLine.updateQuantity();
        }
    }

    public void updateLineIndices() {
        for (int i = 0; i < this.lines.size(); i++) {
            ((OrderLineView) this.lines.get(i)).setBackgroundForIndex(i);
        }
    }

    public void setPricesVisible(boolean visible) {
        for (Object obj : this.lines) {
            ((OrderLineView) obj).setPriceVisible(visible);
        }
    }

    public void refresh() {
        this.titleText.refreshText();
        for (Object obj : this.lines) {
            ((OrderLineView) obj).refresh();
        }
    }
}
