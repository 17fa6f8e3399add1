/*
 * Shows the signed-in user's current points and a paged list of point records fetched with the P01
 * SOAP request. initData and pull-to-refresh load page 1, and load-more raises pageNo before
 * loading. The one callback in loadGoals reads pageNo when the reply arrives: page 1 replaces the
 * list and later pages are appended. After each success the adapter, the load-more switch and the
 * empty view are updated, and a failure steps pageNo back.
 */
package com.torreren.safeness.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.library.base.BaseActivity;
import com.torreren.library.soap.SoapCallback;
import com.torreren.library.soap.SoapNetworkClient;
import com.torreren.library.widget.recyclerView.PullToRefreshRecycler;
import com.torreren.library.widget.recyclerView.layoutmanager.MyLinearLayoutManager;
import com.torreren.safeness.R;
import com.torreren.safeness.activity.WebActivity;
import com.torreren.safeness.usercenter.adapter.GoalAdapter;
import com.torreren.safeness.usercenter.vo.GoalVO;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class VolunteerGradeActivity extends BaseActivity implements PullToRefreshRecycler.PullToRefreshListener {
    /**
     * The adapter is given this same list instance, and the list is changed in place followed by
     * notifyDataSetChanged, so it must never be replaced.
     */
    private ArrayList<GoalVO> goals = new ArrayList<>();
    private PullToRefreshRecycler recyclerView;
    public TextView pointsView;
    private GoalAdapter goalAdapter;
    /**
     * One-based page that loadGoals asks for next. onPullRefresh and onLoadMore set it, and
     * onFailure rolls it back.
     */
    private int pageNo = 1;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, VolunteerGradeActivity.class));
    }

    @Override
    protected void initLayout() {
        setContentViewWithTitle(R.layout.activity_volunteer_grade, R.drawable.left_arrow, R.string.volunteer_goal);
    }

    @Override
    protected void initView() {
        recyclerView = (PullToRefreshRecycler) findViewById(R.id.plvGoal);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this, LinearLayoutManager
                .VERTICAL, false));
        goalAdapter = new GoalAdapter(this, goals);
        recyclerView.setAdapter(goalAdapter);
        pointsView = (TextView) findViewById(R.id.tvCurrentGoal);
        // Read from the session user only once, while the view is built.
        pointsView.setText("" + SessionManager.getInstance().getUser().points);

        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        // With auto load-more on, reaching the end of the list can call onLoadMore without a pull
        // gesture.
        recyclerView.setAutoLoadMore(true);
        recyclerView.setPullToRefreshRecyclerListener(this);

    }

    @Override
    protected void initData() {
        // Paired with the hideLoading calls in both branches of the callback.
        showLoading();
        loadGoals();
    }

    /**
     * When the list is empty it hides the list and shows the no-records view. Otherwise it shows
     * the list and hides the no-records view.
     */
    public void updateEmptyView() {
        if (goals != null) {
            if (goals.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                findViewById(R.id.llNoGoalDetail).setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                findViewById(R.id.llNoGoalDetail).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBtnClick(View view) {
        super.onBtnClick(view);
        switch (view.getId()) {
            case R.id.vGradeRule:
                WebActivity.start(this, "http://portal.example:13300/mvp/AP/TJ/APTJ07.jsp");
                break;
        }
    }

    public void loadGoals() {
        HashMap params = new HashMap<>();
        // pageSize is fixed at 10, and the 10-row check in onSuccess depends on that number.
        params.put("userId", SessionManager.getInstance().getUser().userId);
        params.put("pageNo", "" + pageNo);
        params.put("pageSize", "10");
        SoapNetworkClient.create().request("P01", params, new SoapCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

            }

            @Override
            public void onSuccess(JSONArray array) {
                super.onSuccess(array);
                hideLoading();
                // Clearing only for page 1 keeps a refresh from doubling the rows, while load-more
                // pages add to what is there.
                if (pageNo == 1)
                    goals.clear();
                Gson gson = new Gson();
                for (int i = 0; i < array.length(); i++) {
                    // Each array element is read back as a string and parsed into its own GoalVO.
                    GoalVO goal = gson.fromJson(array.optString(i), GoalVO.class);
                    goals.add(goal);
                }

                goalAdapter.notifyDataSetChanged();
                if (recyclerView != null) {
                    recyclerView.finishLoading();
                }
                // A short page means there is nothing more to load. For example, page 3 returning
                // 4 rows turns load-more off. With 20 records in all, page 2 returns a full 10, so
                // one more request for page 3 comes back empty before load-more is turned off.
                if (array.length() < 10) {
                    recyclerView.setLoadMoreEnabled(false);
                } else {
                    recyclerView.setLoadMoreEnabled(true);
                }
                // Runs last, so visibility matches the list after this page was merged.
                updateEmptyView();
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // The list is left as it is. Only the loading indicators are cleared, and a failed
                // load-more's page is asked for again next time.
                if (pageNo > 1)
                    pageNo -= 1;
                hideLoading();
                showToast(errorMessage);
                recyclerView.finishLoading();
            }
        });
    }

    @Override
    public void onPullRefresh() {
        // Going back to page 1 makes the success callback clear the old rows.
        pageNo = 1;
        loadGoals();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request, and onFailure lowers it again if the request fails.
        pageNo += 1;
        loadGoals();
    }
}
