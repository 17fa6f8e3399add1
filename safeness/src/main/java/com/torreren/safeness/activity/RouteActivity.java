/*
 * Shows the saved routes in a swipeable list that ends with an add-route row, lets a route be
 * deleted by swiping, and applies add or edit results returned from other screens. initData loads
 * the routes from the session's route manager and appends a row typed TYPE_ADD_ROUTE, so the
 * adapter's last item is never a real route. The adapter reports each selected position into
 * selectedPosition, which onActivityResult uses for request code 2; request code 1 inserts the
 * returned route at the top. Deleting rewrites the stored routes as JSON, while add and edit
 * results change only the adapter.
 */
package com.torreren.safeness.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.torreren.ccmuse.widget.swapmenu.SwapRecyclerView;
import com.torreren.ccmuse.widget.swapmenu.SwipeMenuBuilder;
import com.torreren.ccmuse.widget.swapmenu.menu.SwipeMenu;
import com.torreren.ccmuse.widget.swapmenu.menu.SwipeMenuItem;
import com.torreren.ccmuse.widget.swapmenu.view.SwipeMenuView;
import com.torreren.library.base.BaseActivity;
import com.torreren.safeness.R;
import com.torreren.safeness.adapter.home.RouteAdapter;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.model.home.CarriageServiceModel;

import java.util.List;

public class RouteActivity extends BaseActivity implements SwipeMenuBuilder {
    private SwapRecyclerView recyclerView;
    private RouteAdapter adapter;
    /**
     * Set by the adapter's selection callback and 0 until a row is selected, so an edit result
     * that arrives before any selection updates the first row.
     */
    private int selectedPosition;// 选中的位置

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RouteActivity.class));
    }

    @Override
    protected void initLayout() {
        setContentViewWithTitle(R.layout.activity_route, R.drawable.left_arrow, R.string.route);
    }

    @Override
    protected void initView() {
        recyclerView = (SwapRecyclerView) findViewById(R.id.id_rv);
        adapter = new RouteAdapter(this, new RouteAdapter.OnItemSelectListener() {//adapter回调函数
            @Override
            public void onItemSelected(int position) {
                selectedPosition = position;
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The add-route row is appended to the same list that goes to the adapter, so with two
        // saved routes the adapter holds three items and index 2 is the add row.
        List<CarriageServiceModel> list = SessionManager.getRouteManager().getRoutes();
        CarriageServiceModel addRouteRow = new CarriageServiceModel();
        addRouteRow.type = CarriageServiceModel.TYPE_ADD_ROUTE;
        list.add(addRouteRow);
        adapter.setData(list);
    }

    //menuItem
    private SwipeMenuView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuView.OnMenuItemClickListener() {
        @Override
        public void onMenuItemClick(int position, SwipeMenu swipeMenu, int menuPosition) {
            // The menu is closed before the row is removed. The list saved below is the adapter's
            // data after the removal, without the add-route row at its end.
            recyclerView.closeMenu(position);
            //更新数据源
            adapter.removeItem(position);
            //保存数据
            SessionManager.getRouteManager().saveRoutes(new Gson().toJson(adapter.getData().subList(0, adapter.getData().size() - 1)));
        }
    };

    /**
     * Builds the swipe menu for each row: one delete item with an icon on a red background, wired
     * to menuItemClickListener.
     */
    @Override
    public SwipeMenuView create() {
        SwipeMenu menu;
        menu = new SwipeMenu(this);
        SwipeMenuItem delMenu = new SwipeMenuItem(this);
        delMenu.setIcon(R.drawable.home_route_del).setBackground(new ColorDrawable(Color.parseColor("#f36363")));
        menu.addMenuItem(delMenu);
        SwipeMenuView swipeMenuView = new SwipeMenuView(menu);
        swipeMenuView.setOnMenuItemClickListener(menuItemClickListener);
        return swipeMenuView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK or carry no data are ignored; the route is read from the
        // "extra_carriageservice" extra.
        if (resultCode == RESULT_OK && data != null) {
            CarriageServiceModel route = data.getParcelableExtra("extra_carriageservice");
            if (adapter != null) {
                // Code 1 puts the new route at index 0, ahead of the existing routes and the add
                // row; code 2 replaces the row at selectedPosition; any other code does nothing.
                if (requestCode == 1) {// add new
                    adapter.addItem(route, 0);
                } else if (requestCode == 2) {// update
                    adapter.updateItem(selectedPosition, route);
                }
            }
        }
    }

}
