/*
 * Header widget for a field-service screen: it shows the current route's start and end sites, a
 * running service-time total, and one button that switches between starting and ending a shift on
 * a carriage. showModel draws a route model, using the session's current route when none is given.
 * It picks the button state from whether ssid and carriageId are both set. The sign-in and
 * sign-out flows call AccountApi, then update carriageModel and the button. The button's text is
 * the state itself, since onClick reads it back to choose a flow, and changes are reported through
 * the optional SignStateListener.
 */
package com.torreren.safeness.widget.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torreren.ccmuse.widget.dialog.listener.OnDialogClickListener;
import com.torreren.library.base.BaseActivity;
import com.torreren.library.soap.SoapCallback;
import com.torreren.safeness.R;
import com.torreren.safeness.activity.FieldServiceActivity;
import com.torreren.safeness.activity.RouteActivity;
import com.torreren.safeness.helper.AccountApi;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.model.home.CarriageServiceModel;
import com.torreren.safeness.widget.dialog.DialogHelper;
import com.torreren.safeness.widget.dialog.listener.OnRouteSelectedListener;

import java.util.List;

import org.json.JSONObject;

public class FieldServiceHeadView extends LinearLayout implements View.OnClickListener {
    private LinearLayout contentLayout;
    private TextView startSiteView;
    private TextView endSiteView;
    private ImageView changeLineIcon;
    private TextView setLineView;
    private TextView changingLineView;
    private TextView signView;
    /**
     * Route being shown and signed against. It is replaced whole by showModel, switchLine and the
     * bound-service fetch, and changed in place by both sign flows. It stays null when neither the
     * caller nor the session supplies a route.
     */
    CarriageServiceModel carriageModel;
    private NewsEmptyView emptyView;
    private TextView serviceTimesView;

    public FieldServiceHeadView(Context context) {
        super(context);
        initView(context);
    }

    public FieldServiceHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FieldServiceHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FieldServiceHeadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Inflates the layout into this view itself, caches the children and routes the three
     * clickable ones to onClick. Every constructor ends here, so each new instance starts one
     * service-time request at once.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_fieldservice_head, this);
        contentLayout = findViewById(R.id.contentLayout);
        startSiteView = findViewById(R.id.tv_start_site);
        endSiteView = findViewById(R.id.tv_end_site);
        changeLineIcon = findViewById(R.id.iv_change_line);
        setLineView = findViewById(R.id.tv_set_line);
        signView = findViewById(R.id.tv_service_sign);
        emptyView = findViewById(R.id.emptyView);
        serviceTimesView = findViewById(R.id.tvServiceTimes);
        changingLineView = findViewById(R.id.tv_change_line_ing);
        changeLineIcon.setOnClickListener(this);
        setLineView.setOnClickListener(this);
        signView.setOnClickListener(this);

        getServiceTimes();
    }

    /**
     * A null argument means the session's current route is used, and if that is null too, the
     * empty view replaces the content. Each site label uses the model's line name followed by its
     * station name, e.g. "L1" and "S2" give "L1S2". When either name is empty, it uses a
     * SessionManager lookup by ids instead.
     */
    public void showModel(CarriageServiceModel model) {
        if (model == null) {
            model = SessionManager.getInstance().getCurrentRoute();
        }
        carriageModel = model;
        if (model == null) {
            contentLayout.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
        } else {
            contentLayout.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
            String startLineName = model.startLineName;
            String stationName = model.stationName;
            if (TextUtils.isEmpty(startLineName) || TextUtils.isEmpty(stationName)) {
                startSiteView.setText(SessionManager.getInstance().getSiteName(model.startLineId, model.startStationId));
            } else {
                startSiteView.setText(startLineName + stationName);
            }

            String endLineName = model.endLineName;
            String endStationName = model.endStationName;
            if (TextUtils.isEmpty(endLineName) || TextUtils.isEmpty(endStationName)) {
                endSiteView.setText(SessionManager.getInstance().getSiteName(model.endLineId, model.endStationId));
            } else {
                endSiteView.setText(endLineName + endStationName);
            }
            // Both ssid and carriageId set means a shift is running. The button gets the sign-out
            // label and the change-line icon is hidden, so the route can't be switched from here
            // mid-shift. A FieldServiceActivity host is also marked busy.
            if (!TextUtils.isEmpty(model.ssid) && !TextUtils.isEmpty(model.carriageId)) {
                //退岗签到
                signView.setText("退岗签到");
                changingLineView.setVisibility(VISIBLE);
                changeLineIcon.setVisibility(GONE);
                if (getContext() instanceof FieldServiceActivity) {
                    ((FieldServiceActivity) getContext()).setBusy(true);
                }
            } else {
                signView.setText("上岗签到");
                changingLineView.setVisibility(GONE);
                changeLineIcon.setVisibility(VISIBLE);
                if (getContext() instanceof FieldServiceActivity) {
                    ((FieldServiceActivity) getContext()).setBusy(false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_change_line:
                switchLine();
                break;
            case R.id.tv_set_line:
                RouteActivity.start(((Activity) getContext()));
                break;
            case R.id.tv_service_sign:
                //退岗签到或者上岗签到
                String btnContent = signView.getText().toString().trim();
                if ("上岗签到".equals(btnContent)) {
                    signIn();
                } else {
                    DialogHelper.showSignOutDialog(getContext(), new OnDialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog, View view) {
                            signOut();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs only after the user confirms the dialog. On success it clears ssid and carriageId, the
     * same pair showModel tests, so this model is drawn in the sign-in state afterwards. On
     * failure it shows the server message and changes no state.
     */
    private void signOut() {
        showProgress();
        AccountApi.signOut(carriageModel.ssid, new SoapCallback() {
            @Override
            public void onFailure(String code, String message) {
                hideProgress();
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject response) {
                hideProgress();
                Toast.makeText(getContext(), "已签退", Toast.LENGTH_SHORT).show();
                carriageModel.ssid = "";
                carriageModel.carriageId = "";
                signView.setText("上岗签到");
                changingLineView.setVisibility(GONE);
                changeLineIcon.setVisibility(VISIBLE);
                if (refreshListener != null) {
                    refreshListener.onSignStateChanged(false);
                }
            }
        });
    }

    /**
     * The carriage dialog hands back the chosen carriage as the clicked view's tag. Its
     * carriageId, durationTime and docid are copied into the current route model before the
     * request, so one model carries both route and carriage, sent along with the session's
     * latitude and longitude.
     */
    private void signIn() {
        DialogHelper.showCarriageDialog((Activity) getContext(), new OnDialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                CarriageServiceModel carriageServiceModel = (CarriageServiceModel) view.getTag();
                carriageModel.carriageId = carriageServiceModel.carriageId;
                carriageModel.durationTime = carriageServiceModel.durationTime;
                carriageModel.docid = carriageServiceModel.docid;
                showProgress();
                double currentLat = SessionManager.getInstance().getLocation().latitude;
                double currentLng = SessionManager.getInstance().getLocation().longitude;
                AccountApi.signIn(carriageModel, currentLat, currentLng, new SoapCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                        hideProgress();
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        hideProgress();
                        // The sign-in answer's ssid shows the route as signed in at once, so a
                        // failed fetch below leaves no second sign-in open. The bound service is
                        // fetched again so that carriageModel holds the server's copy.
                        carriageModel.ssid = response.optString("ssid");
                        showModel(carriageModel);
                        getBindCariageService();

                    }
                });

            }
        });
    }

    /**
     * The loading indicator appears only when the view sits in a BaseActivity; in any other
     * context both helpers do nothing. Each request here that calls showProgress also calls
     * hideProgress in every callback it overrides.
     */
    private void showProgress() {
        if (getContext() != null) {
            if (getContext() instanceof BaseActivity) {
                ((BaseActivity) getContext()).showLoading();
            }
        }
    }

    private void hideProgress() {
        if (getContext() != null) {
            if (getContext() instanceof BaseActivity) {
                ((BaseActivity) getContext()).hideLoading();
            }
        }
    }

    /**
     * Fetches the carriage service now bound to the account. A non-empty JSON text replaces
     * carriageModel with a Gson-parsed copy, after which the button shows the sign-out state and
     * the listener is told true. An empty response only hides the loading indicator before the
     * default handling runs.
     */
    public void getBindCariageService() {
        showProgress();
        AccountApi.getBindCarriageService(new SoapCallback() {
            @Override
            public void onFailure(String code, String message) {
                hideProgress();
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void responseEmpty() {
                hideProgress();
                super.responseEmpty();
            }

            @Override
            public void onSuccess(JSONObject response) {
                hideProgress();
                String json = response.toString();
                if (!TextUtils.isEmpty(json)) {
                    carriageModel = new Gson().fromJson(json, CarriageServiceModel.class);
                }
                signView.setText("退岗签到");
                changingLineView.setVisibility(VISIBLE);
                changeLineIcon.setVisibility(GONE);
                Toast.makeText(getContext(), "上岗签到成功", Toast.LENGTH_SHORT).show();
                if (refreshListener != null) {
                    refreshListener.onSignStateChanged(true);
                }
            }
        });
    }

    /**
     * Offers the session's saved routes, passing the current model along. A choice is stored as
     * the session's current route before it is drawn, so a later showModel(null) picks it up. With
     * no saved routes, or a null list, only a toast appears.
     */
    private void switchLine() {
        final List<CarriageServiceModel> carriageServiceModels = SessionManager.getInstance().getRoutes();
        if (carriageServiceModels != null && carriageServiceModels.size() > 0) {
            DialogHelper.showRouteDialog(getContext(), carriageModel, carriageServiceModels, new OnRouteSelectedListener() {
                @Override
                public void onRouteSelected(CarriageServiceModel model) {
                    carriageModel = model;
                    SessionManager.getInstance().setCurrentRoute(model);
                    showModel(model);
                }
            });
        } else {
            Toast.makeText(getContext(), "暂无常用路线可以切换", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the cumulative-time label from totalTime, which optString turns into an empty string
     * when missing. A failure is ignored and the label keeps its earlier text.
     */
    public void getServiceTimes() {
        AccountApi.getServiceTimes(new SoapCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result != null) {
                    String totalTime = result.optString("totalTime");
                    serviceTimesView.setText("服务累计时间：" + totalTime);
                }
            }

            @Override
            public void onFailure(String code, String message) {

            }
        });
    }

    /**
     * Optional, and every place that notifies checks it for null. It gets false after sign-out and
     * true after the bound service is fetched following sign-in.
     */
    public SignStateListener refreshListener;

    public void setOnRefreshListener(SignStateListener listener) {
        this.refreshListener = listener;
    }

    /**
     * signState is true when a shift has just started and false when it has just ended.
     */
    public interface SignStateListener {
        void onSignStateChanged(boolean signState);
    }
}
