/*
 * Lets the user pick a start and an end line and station, each through a station-picker dialog,
 * then combines them into one CarriageServiceModel. It writes the result to the route cache held
 * by SessionManager and returns it as the activity result. The "type" extra selects the mode: 2
 * adds the route through the cache, 3 edits the route passed in "extra_carriageservice" and
 * replaces its matching cached entry, and any other value appends to the cached list. The picker
 * callbacks and the confirm button share state only through the two working models. Callers launch
 * it with start() and read the result in onActivityResult.
 */
package com.torreren.safeness.event.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torreren.library.base.BaseActivity;
import com.torreren.safeness.R;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.model.basic.LinesModel;
import com.torreren.safeness.model.basic.StationModel;
import com.torreren.safeness.model.home.CarriageServiceModel;
import com.torreren.safeness.widget.dialog.DialogHelper;
import com.torreren.safeness.widget.dialog.LineStationPicker;

import java.util.List;

public class AddRoadActivity extends BaseActivity{

    private Button confirmButton;
    /**
     * Read once from the intent in initLayout and checked again in initView and in the confirm
     * handler.
     */
    private int roadType;
    private TextView startRoadView,endRoadView;
    /**
     * Working copies for each side: startModel only ever receives start fields and endModel only
     * end fields, and isSetStart is set on each before it is passed to the picker.
     */
    private CarriageServiceModel startModel, endModel;
    /**
     * Only read when roadType is 3; its four ids are what locate the cached entry to replace.
     */
    private CarriageServiceModel originalModel;

    /**
     * Opens the screen for a result, so the caller gets the built model back under the same
     * "extra_carriageservice" key with RESULT_OK; model is only read in edit mode.
     */
    public static void start(Activity act, CarriageServiceModel model, int type, int requestCode){
        Intent intent = new Intent(act, AddRoadActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("extra_carriageservice", model);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initLayout() {
        // Defaults to 1 when the extra is missing, which takes the append branch on confirm.
        roadType = getIntent().getIntExtra("type",1);
        // Only types 2 and 3 change the title; every other type keeps the default.
        int titleRstId = R.string.choose_road;
        if(roadType == 2){
            titleRstId = R.string.add_service;
        }else if(roadType == 3){
            titleRstId = R.string.update_road;
        }
        setContentViewWithTitle(R.layout.activity_add_road, R.drawable.left_arrow, titleRstId);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Both models are created before any listener is attached, so the callbacks and the
        // confirm handler always have an object to write to.
        startModel =  new CarriageServiceModel();
        startModel.isSetStart = true;
        endModel = new CarriageServiceModel();
        endModel.isSetStart = false;
        if(roadType == 3){
            // Only the line and station fields are copied, so picking a new station changes the
            // working models and leaves the passed object as it was.
            originalModel = getIntent().getParcelableExtra("extra_carriageservice");
            if(originalModel != null) {
                startModel.startLineId = originalModel.startLineId;
                startModel.startLineName = originalModel.startLineName;
                startModel.stationName = originalModel.stationName;
                startModel.startStationId = originalModel.startStationId;
                endModel.endLineId = originalModel.endLineId;
                endModel.endLineName = originalModel.endLineName;
                endModel.endStationId = originalModel.endStationId;
                endModel.endStationName = originalModel.endStationName;
            }
        }

        confirmButton = (Button) findViewById(R.id.btnSure);
        startRoadView = (TextView) findViewById(R.id.tvStartRoad);
        endRoadView = (TextView) findViewById(R.id.tvEndRoad);

        startRoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback writes the chosen line and station back into startModel and shows
                // them joined, e.g. line "L1" with station "S2" shows "L1S2".
                DialogHelper.showStationPicker(AddRoadActivity.this, startModel, new LineStationPicker.LineStationListener() {
                    @Override
                    public void onStationSelected(LinesModel line, StationModel station) {
                        startModel.startLineName = line.lineName;
                        startModel.startLineId = line.lineId;
                        startModel.startStationId = station.stationId;
                        startModel.stationName = station.stationName;
                        startRoadView.setText(line.lineName+station.stationName);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        endRoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the start picker, but every chosen value goes into the end fields
                // of endModel.
                DialogHelper.showStationPicker(AddRoadActivity.this, endModel, new LineStationPicker.LineStationListener() {
                    @Override
                    public void onStationSelected(LinesModel line, StationModel station) {
                        endModel.endLineId = line.lineId;
                        endModel.endStationId = station.stationId;
                        endModel.endLineName = line.lineName;
                        endModel.endStationName = station.stationName;
                        endRoadView.setText(line.lineName+station.stationName);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
        // In edit mode the labels show the copied route before the user picks anything.
        if(roadType == 3){
            startRoadView.setText(startModel.startLineName + startModel.stationName);
            endRoadView.setText(endModel.endLineName + endModel.endStationName);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation looks only at each side's line id; a missing one shows a toast and
                // returns without a result.
                if(startModel == null || TextUtils.isEmpty(startModel.startLineId)){
                    showToast("\u8bf7\u9009\u62e9\u8d77\u59cb\u7ad9\u70b9");
                    return;
                }
                if(endModel == null || TextUtils.isEmpty(endModel.endLineId)) {
                    showToast("\u8bf7\u9009\u62e9\u7ed3\u675f\u7ad9\u70b9");
                    return;
                }

                // A fresh model merges the start fields of startModel with the end fields of
                // endModel, since neither working model holds both.
                CarriageServiceModel resultModel = new CarriageServiceModel();
                resultModel.startLineId = startModel.startLineId;
                resultModel.startStationId = startModel.startStationId;
                resultModel.stationName = startModel.stationName;
                resultModel.startLineName = startModel.startLineName;
                resultModel.endLineName = endModel.endLineName;
                resultModel.endLineId = endModel.endLineId;
                resultModel.endStationId = endModel.endStationId;
                resultModel.endStationName = endModel.endStationName;

                if(roadType == 2){//新增
                    // Type 2 hands the model to the cache's own add method, and no list is saved
                    // here.
                    SessionManager.getRouteCache().addCarriageService(resultModel);
                }else {//编辑或选择
                    // Other types edit the cached list in place and save it back; when the cache
                    // returns null nothing is saved, but the result is still returned below.
                    List<CarriageServiceModel> models = SessionManager.getRouteCache().getCarriageServices();
                    if(models != null){
                        if(roadType == 3){
                            // Replaces only the first entry whose four ids all equal the
                            // original's; if any of the original's ids is empty, no entry matches
                            // and the list is saved unchanged.
                            for(int i = 0 ; i< models.size(); i++){
                                if(originalModel != null && !TextUtils.isEmpty(originalModel.startLineId) && originalModel.startLineId.equals(models.get(i).startLineId)
                                        && !TextUtils.isEmpty(originalModel.startStationId) && originalModel.startStationId.equals(models.get(i).startStationId)
                                        && !TextUtils.isEmpty(originalModel.endLineId) && originalModel.endLineId.equals(models.get(i).endLineId)
                                        && !TextUtils.isEmpty(originalModel.endStationId) && originalModel.endStationId.equals(models.get(i).endStationId)){
                                    models.set(i, resultModel);
                                    break;
                                }
                            }
                        }else {
                            // Any type other than 2 or 3, including the default 1, appends without
                            // checking for an existing equal route.
                            models.add(resultModel);
                        }
                        // The whole list is serialized with Gson and saved as one string.
                        Gson gson = new Gson();
                        SessionManager.getRouteCache().saveCarriageServices(gson.toJson(models));
                    }
                }

                // The result is returned in every mode, even when the cache write was skipped.
                Intent recIntent = new Intent();
                recIntent.putExtra("extra_carriageservice", resultModel);
                setResult(RESULT_OK, recIntent);
                finish();
            }
        });
    }
}
