/*
 * Shows the stored orders in a RecyclerView, one row per order, with the waypoint addresses joined
 * by arrows. SwipeCallback turns a left or right swipe into removeOrder. removeOrder takes the
 * order out of the list, deletes it from App.dataStore by its id and reports the removed row. The
 * constructor keeps the list it is given, so removals also change the caller's list.
 */
package ua.pp.rrs.ilike.ilikeclient.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.R;
import ua.pp.rrs.ilike.ilikeclient.b.Order;
import ua.pp.rrs.ilike.ilikeclient.b.Waypoint;

/**
 * Список сохраненных заказов: строка на заказ с его маршрутом.
 */
public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.OrderHolder> {
    /**
     * null, когда сохраненных заказов нет.
     */
    private final List<Order> orders;
    private final Activity activity;

    public OrderHistoryAdapter(List<Order> orders, Activity activity, RecyclerView recyclerView) {
        this.orders = orders;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderHolder(LayoutInflater.from(activity).inflate(R.layout.order_history_item, parent, false));
    }

    /**
     * Адреса точек маршрута по порядку, например "вул. Щорса, 19 → вул. Київська, 77".
     */
    @Override
    public void onBindViewHolder(OrderHolder holder, int position) {
        StringBuilder route = new StringBuilder();
        // An order with no waypoints leaves the builder empty and shows a blank row.
        for (Waypoint waypoint : orders.get(position).getWaypoints()) {
            // The separator goes before every address except the first, so three points give "A →
            // B → C".
            if (route.length() > 0) route.append(" → ");
            route.append(waypoint.getAddress());
        }
        holder.routeText.setText(route);
    }

    /**
     * Убирает заказ из списка и из базы.
     */
    public void removeOrder(int position) {
        // The list comes first, then the database, then notifyItemRemoved with the same position,
        // which keeps row and list indexes matched.
        Order order = orders.remove(position);
        App.dataStore.deleteOrder(order.getId());
        notifyItemRemoved(position);
    }

    static class OrderHolder extends RecyclerView.ViewHolder {
        final TextView routeText;

        OrderHolder(View view) {
            super(view);
            routeText = (TextView) view.findViewById(R.id.orderRouteTV);
        }
    }

    /**
     * Смахивание строки в любую сторону удаляет заказ.
     */
    public static class SwipeCallback extends ItemTouchHelper.SimpleCallback {
        private final OrderHistoryAdapter adapter;

        public SwipeCallback(OrderHistoryAdapter adapter) {
            // Zero drag directions turn dragging off, and onMove returning false backs that up.
            super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            this.adapter = adapter;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // getAdapterPosition is the row's current index, which removeOrder uses for both the
            // list and the notification.
            adapter.removeOrder(viewHolder.getAdapterPosition());
        }
    }
}
