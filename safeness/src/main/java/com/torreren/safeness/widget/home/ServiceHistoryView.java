/*
 * One row of service history, showing a past shift's start and end sites, its sign-in time and its
 * carriage number from a CarriageServiceModel. Site names follow the same rule as the
 * field-service header: the model's line and station names joined when both are present, otherwise
 * a SessionManager lookup by ids.
 */
package com.torreren.safeness.widget.home;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torreren.safeness.R;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.model.home.CarriageServiceModel;

public class ServiceHistoryView extends LinearLayout{
    private TextView startSiteView;
    private TextView endSiteView;
    private TextView signTimeView;
    private TextView carNumberView;
    public ServiceHistoryView(Context context) {
        super(context);
        initView(context);
    }

    public ServiceHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ServiceHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ServiceHistoryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.item_list_service_history,this);
        startSiteView = findViewById(R.id.tv_start_site);
        endSiteView =findViewById(R.id.tv_end_site);
        signTimeView = findViewById(R.id.tv_sign_time);
        carNumberView = findViewById(R.id.tv_car_number);
    }

    /**
     * A null model leaves the row's text as it was.
     */
    public void setData(CarriageServiceModel model){
        if(model != null){
            String startSite;
            String endSite;
            // Both names must be non-empty to be joined. If either is empty, e.g. a line name with
            // no station name, the lookup by startLineId and startStationId is used instead.
            if(TextUtils.isEmpty(model.startLineName)||TextUtils.isEmpty(model.stationName)){
                startSite = SessionManager.getInstance().getSiteName(model.startLineId,model.startStationId);
            }else{
                startSite = model.startLineName+model.stationName;
            }
            if(TextUtils.isEmpty(model.endLineName) || TextUtils.isEmpty(model.endStationName)){
                endSite = SessionManager.getInstance().getSiteName(model.endLineId,model.endStationId);
            }else{
                endSite = model.endLineName+model.endStationName;
            }
            startSiteView.setText(startSite);
            endSiteView.setText(endSite);
            // Each label is a fixed prefix joined to the raw field, so by Java string
            // concatenation a null signInTime or carriageId shows as the text "null".
            signTimeView.setText("服务时间："+model.signInTime);
            carNumberView.setText("车厢号："+model.carriageId);
        }
    }
}
