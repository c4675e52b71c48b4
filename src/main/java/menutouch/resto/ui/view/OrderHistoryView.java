/*
 * Shows past orders as an expandable list: each group row is one order with its close time, total,
 * optional table name and comment, and its children are the order's lines. The view inflates its
 * layout and hands the order list to an inner adapter. The adapter copies and reverses the list,
 * then flattens each order's sorted line groups into one child list keyed by order id. getChild
 * and getChildrenCount read that map through the group's id.
 */
package menutouch.resto.ui.view;

import resource.LayoutIds;
import resource.StringIds;
import resource.ViewIds;

import app.menu.view2.MultilingualText;

import app.model.AppUtils;
import app.model.Order;
import app.model.OrderLine;
import app.model.OrderLineGroup;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import menutouch.resto.activity.Main;

public class OrderHistoryView extends LinearLayout
{
	/**
	 * Prefix for the table row, read from Main.instance each time a view is built.
	 */
	protected MultilingualText orderLabel = new MultilingualText(MultilingualText.parseFields(Main.instance.getString(StringIds.order_table)));
	protected OrderHistoryAdapter adapter;
	protected ExpandableListView expandableList;

	public OrderHistoryView(Context context, List orderHistory)
    {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(LayoutIds.view_order_history, this);
        expandableList = layout.findViewById(ViewIds.expandable_list);
        adapter = new OrderHistoryAdapter(context, orderHistory);
        expandableList.setAdapter(adapter);
    }

    protected class OrderHistoryAdapter extends BaseExpandableListAdapter
    {
        /**
         * Orders in the reverse of the given list's order.
         */
        protected List groups;
        /**
         * Maps an order id to all lines from that order's groups, in group order.
         */
        protected HashMap childrenByGroup;
        protected Context context;
        public OrderHistoryAdapter(Context context, List orderHistory)
        {
            this.context = context;
            groups = new ArrayList();
            // The list is copied before reversing, so the caller's list keeps its order.
            groups.addAll(orderHistory);
            // Dernière commande en haut
            Collections.reverse(groups);

            childrenByGroup = new HashMap();

            // Child lists are built once here, so later changes to an order's groups do not change
            // which lines are shown.
            for (Order order : (List<Order>) groups)
            {
                List children = new ArrayList();

                for (OrderLineGroup orderLineGroup : (List<OrderLineGroup>)order.getSortedGroups())
                {
                    children.addAll(orderLineGroup.getLines());
                }

                // Two orders with the same id share one entry; the later put replaces the earlier,
                // so both would show the same lines.
                childrenByGroup.put(order.getId(), children);
            }
        }

        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            Order group = (Order) this.getGroup(groupPosition);
            return ((List)childrenByGroup.get(group.getId())).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            // Ids are positions, which matches hasStableIds returning false.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) 
        {
            final OrderLine orderLine = (OrderLine) getChild(groupPosition, childPosition);

            // A recycled row is reused as is; every text and the options visibility are set below,
            // so nothing from the previous line stays shown.
            if (convertView == null)
            {
                LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, so the row is not attached here; the list adds it.
                convertView = infalInflater.inflate(LayoutIds.item_order_history_line, null);
            }

            TextView quantityView = convertView.findViewById(ViewIds.order_line_quantity);
            TextView itemView = convertView.findViewById(ViewIds.order_line_item);
            TextView priceView = convertView.findViewById(ViewIds.order_line_price);
            TextView optionsView = convertView.findViewById(ViewIds.order_line_options);
            

            quantityView.setText(String.valueOf(orderLine.getQuantity()));
            itemView.setText(orderLine.getTitle().getTitle());
            priceView.setText(AppUtils.formatPriceWithCurrency(orderLine.getTotal()));
            
            if (orderLine.isConfigurable())
            {
                // Option details go one per line, joined with the system line separator, so two
                // details give two lines.
                optionsView.setText(TextUtils.join(System.getProperty("line.separator"), orderLine.getDetails()));
                optionsView.setVisibility(View.VISIBLE);
            }
            else
                optionsView.setVisibility(View.GONE);
            
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) { return ((List)childrenByGroup.get(((Order)this.getGroup(groupPosition)).getId())).size(); }

        @Override
        public Object getGroup(int groupPosition) { return groups.get(groupPosition); }

        @Override
        public int getGroupCount() { return groups.size(); }

        @Override
        public long getGroupId(int groupPosition) { return groupPosition; }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            Order order = (Order) getGroup(groupPosition);

            if (convertView == null)
            {
                LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(LayoutIds.item_order_history_group, null);
            }

            TextView timeLabel = convertView.findViewById(ViewIds.order_time);
            TextView tableNumberLabel = convertView.findViewById(ViewIds.order_table);
            TextView commentLabel = convertView.findViewById(ViewIds.order_comment);
            TextView priceLabel = convertView.findViewById(ViewIds.order_price);
            
            
            // The pattern is 24-hour, so 14:05:09 shows as 14:05:09. A new formatter is built for
            // each header.
            timeLabel.setText(new SimpleDateFormat("HH:mm:ss").format(order.getClosedAt()));

            priceLabel.setText(AppUtils.formatPriceWithCurrency(order.getTotalPrice()));

            // TextUtils.isEmpty treats null and "" alike, so either one hides the table row;
            // otherwise the row reads the label, a space and the table name.
            if (!TextUtils.isEmpty(order.getTableName()))
            {
                tableNumberLabel.setText(orderLabel.getTitle() + " " + order.getTableName());
                tableNumberLabel.setVisibility(View.VISIBLE);
            }
            else
                tableNumberLabel.setVisibility(GONE);

            if (!TextUtils.isEmpty(order.getComment()))
            {
                commentLabel.setText(order.getComment());
                commentLabel.setVisibility(View.VISIBLE);
            }
            else
                commentLabel.setVisibility(GONE);
            
            return convertView;
        }

        @Override
        public boolean hasStableIds() { return false; }

        /**
         * Every line row can be selected.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) { return true; }
    }
}
