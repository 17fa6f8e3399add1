/*
 * Holds the route list and picks each row's kind from the model's type field. The add row is a
 * plain layout. A route row is item_route wrapped by SwapRecyclerView.wrap together with the menu
 * that the activity's SwipeMenuBuilder creates. The item methods change the held list and send
 * fine-grained notifications, so single rows animate. Site text comes from the model's names, or
 * from SessionManager.getSiteName by ids. The hosting activity must implement SwipeMenuBuilder.
 */
package com.torreren.safeness.adapter.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torreren.ccmuse.widget.swapmenu.SwapRecyclerView;
import com.torreren.ccmuse.widget.swapmenu.SwipeMenuBuilder;
import com.torreren.safeness.R;
import com.torreren.safeness.event.activity.AddRoadActivity;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.model.home.CarriageServiceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved routes, each row with the swipe menu the activity builds (SwipeMenuBuilder), and the
 * "add route" row (type 1). A route row opens AddRoadActivity to edit it (request 2), the add row to
 * add one (request 1).
 */
public class RouteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }

    private final Activity activity;
    private final OnItemSelectListener listener;
    private List<CarriageServiceModel> data = new ArrayList<>();

    public RouteAdapter(Activity activity, OnItemSelectListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Keeps the caller's list itself, so removeItem, addItem and updateItem later change that same
     * list.
     */
    public void setData(List<CarriageServiceModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<CarriageServiceModel> getData() {
        return data;
    }

    /**
     * Positions in these methods index the data list directly, the add row included.
     */
    public void removeItem(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void addItem(CarriageServiceModel model, int position) {
        data.add(position, model);
        notifyItemInserted(position);
    }

    public void updateItem(int position, CarriageServiceModel model) {
        data.set(position, model);
        notifyItemChanged(position);
    }

    @Override
    public int getItemViewType(int position) {
        // TYPE_ADD_ROUTE picks the add row; any other type value gives a route row.
        return data.get(position).type;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == CarriageServiceModel.TYPE_ADD_ROUTE) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_route_add, parent, false)) {
            };
        }
        View content = inflater.inflate(R.layout.item_route, parent, false);
        // The cast throws ClassCastException if the activity does not implement SwipeMenuBuilder.
        return new RecyclerView.ViewHolder(SwapRecyclerView.wrap(content, ((SwipeMenuBuilder) activity).create())) {
        };
    }

    private static String site(String lineName, String stationName, String lineId, String stationId) {
        if (TextUtils.isEmpty(lineName) || TextUtils.isEmpty(stationName)) {
            return SessionManager.getSiteName(lineId, stationId);
        }
        return lineName + stationName;
    }

    /** Start site of a route: its names, or looked up by its ids. */
    public static String startSite(CarriageServiceModel model) {
        // The start side takes model.stationName as its station name.
        return site(model.startLineName, model.stationName, model.startLineId, model.startStationId);
    }

    public static String endSite(CarriageServiceModel model) {
        return site(model.endLineName, model.endStationName, model.endLineId, model.endStationId);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Scrolls the recycled row back to 0,0, so any horizontal offset left on a reused view is
        // cleared before binding.
        holder.itemView.scrollTo(0, 0);
        final CarriageServiceModel model = data.get(position);
        if (model.type == CarriageServiceModel.TYPE_ADD_ROUTE) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add row starts AddRoadActivity with no route and the arguments 2 and 1.
                    AddRoadActivity.start(activity, null, 2, 1);
                }
            });
            return;
        }
        ((TextView) holder.itemView.findViewById(R.id.tv_start_site)).setText(startSite(model));
        ((TextView) holder.itemView.findViewById(R.id.tv_end_site)).setText(endSite(model));
        // Only the routeContent view takes the tap, not the whole wrapped row.
        holder.itemView.findViewById(R.id.routeContent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the tapped position first, then opens AddRoadActivity with the route at
                // that position and the arguments 3 and 2. Both steps read getAdapterPosition at
                // tap time.
                listener.onItemSelected(holder.getAdapterPosition());
                AddRoadActivity.start(activity, data.get(holder.getAdapterPosition()), 3, 2);
            }
        });
    }
}
