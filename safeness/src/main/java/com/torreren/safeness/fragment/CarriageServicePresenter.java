/*
 * Drives the head card and the history card from two sources: the route passed to refresh, and the
 * open shift fetched with S05. refresh shows the route, then fetches the shift and lets it replace
 * the card's model. The card calls back onSignStateChanged. Signing in fetches the shift again
 * only to keep it; signing out shows that kept shift as history and asks the card for the total
 * time. The loading flag is true while an S05 request is outstanding.
 */
package com.torreren.safeness.fragment;

import android.view.View;

import com.google.gson.Gson;
import com.torreren.library.base.BaseFragment;
import com.torreren.library.soap.SoapCallback;
import com.torreren.safeness.R;
import com.torreren.safeness.helper.AccountApi;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.model.home.CarriageServiceModel;
import com.torreren.safeness.widget.home.FieldServiceHeadView;
import com.torreren.safeness.widget.home.ServiceHistoryView;

import org.json.JSONObject;

/**
 * The carriage-service page: the head card (current route, sign in/out, total time) and the shift
 * just ended. On load the user's open shift (S05) takes the card's place of the current route; with
 * no current route the first saved route becomes it.
 */
public class CarriageServicePresenter extends BaseFragment implements FieldServiceHeadView.SignStateListener {

    private FieldServiceHeadView headView;
    private View historyTitle;
    private ServiceHistoryView historyView;
    /**
     * The last shift S05 answered. It stays null until a request succeeds, and while it is null,
     * signing out shows no history.
     */
    private CarriageServiceModel openShift;
    private boolean loading;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_carriage_service;
    }

    @Override
    protected void initView(View view) {
        headView = (FieldServiceHeadView) view.findViewById(R.id.headView);
        historyTitle = view.findViewById(R.id.tvHistoryTitle);
        historyView = (ServiceHistoryView) view.findViewById(R.id.historyView);
        headView.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        refresh(null);
    }

    public boolean isLoading() {
        return loading;
    }

    /** Shows the route (null: the current route) and asks for the open shift again. */
    public void refresh(CarriageServiceModel model) {
        // refresh can be called before initView, when there is no card yet; it then does nothing
        // and makes no request.
        if (headView == null) {
            return;
        }
        // Only when no model is passed and no current route is set does the first saved route
        // become current. With no saved routes nothing changes.
        if (model == null && SessionManager.getCurrentRoute() == null && !SessionManager.getRoutes().isEmpty()) {
            SessionManager.setCurrentRoute(SessionManager.getRoutes().get(0));
        }
        headView.showModel(model);
        loadOpenShift(true);
    }

    /** Keeps the open shift; show: the card shows it as well. */
    private void loadOpenShift(final boolean show) {
        loading = true;
        AccountApi.getBindCarriageService(new SoapCallback() {
            @Override
            public void onFailure(String code, String message) {
                // Every outcome clears the flag, so isLoading returns false again after a failure
                // or an empty answer as well.
                loading = false;
            }

            @Override
            public void responseEmpty() {
                loading = false;
            }

            @Override
            public void onSuccess(JSONObject data) {
                loading = false;
                openShift = new Gson().fromJson(data.toString(), CarriageServiceModel.class);
                if (show && headView != null) {
                    // the card gets its own copy: signing out clears its ssid and carriage
                    headView.showModel(new Gson().fromJson(data.toString(), CarriageServiceModel.class));
                }
            }
        });
    }

    @Override
    public void onSignStateChanged(boolean signState) {
        if (signState) {
            loadOpenShift(false);
        } else {
            if (openShift != null) {
                historyView.setData(openShift);
                historyTitle.setVisibility(View.VISIBLE);
                historyView.setVisibility(View.VISIBLE);
            }
            headView.getServiceTimes();
        }
    }
}
