/*
 * Station list used to pick a start station: it reads the "uuid" and "lineId" extras, requests
 * that line's stations through TypeService, and shows them in a ListView. The `stations` list is
 * shared with StationAdapter, so filling it and calling notifyDataSetChanged refreshes the rows.
 * Tapping a row returns that station's name as RESULT_OK and closes the screen.
 */
package com.solvario.peacemetro.views.activities;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.api.TypeService;
import com.solvario.peacemetro.model.entity.Station;
import com.solvario.peacemetro.model.entity.StationResponse;
import com.solvario.peacemetro.views.adapter.StationAdapter;

import java.util.ArrayList;

import rx.android.app.AppObservable;
import rx.schedulers.Schedulers;

public class StationStartActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageView backImage;
    private TextView titleText;
    /**
     * The adapter's backing list, so row position i is always `stations.get(i)`.
     */
    ArrayList<Station> stations;
    private ListView listView;
    private StationAdapter adapter;
    private String lineId, uuid;
    private TypeService lineService;

    public StationStartActivity() {
        super(R.layout.activity_start_station);
    }

    /**
     * Only the first entry of `getResults()` is read. Its stations are appended, not replaced,
     * which is sound because loadStations runs once, from initViews.
     */
    private void onStationsResult(StationResponse response) {
        if(response.getStatus().equals("success")) {
            stations.addAll(response.getResults().get(0).getStations());
            adapter.notifyDataSetChanged();
            Log.d("123", "size:" + response.getResults().get(0).getStations().size());
        } else {
            showToast(response.getMessage());
        }
    }

    final void onStationsError(Throwable throwable) {
        showToast("请求错误");
    }

    private void setupList() {
        // The tapped station goes back to the form under "start" (start and end alike).
        this.listView.setOnItemClickListener((adapterView, view, i, l) ->
        {
            // The row index maps straight into `stations` because the adapter was built over this
            // same list.
            setResult(RESULT_OK, new Intent().putExtra("start", stations.get(i).getStationName()));
            finish();
        });
    }

    @Override
    protected void initViews() {
        // Both extras are passed unchanged to getStations.
        uuid = getIntent().getStringExtra("uuid");
        lineId = getIntent().getStringExtra("lineId");
        lineService = retrofit.create(TypeService.class);
        // title部分
        backImage = (ImageView) findViewById(R.id.title_img_back);
        titleText = (TextView) findViewById(R.id.title_txt_title);
        titleText.setText("起点站");
        backImage.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.subrouteLines_listView);

        // The list must exist before the adapter wraps it and before loadStations can fill it.
        stations = new ArrayList<>();
        adapter = new StationAdapter(this, stations);
        listView.setAdapter(adapter);
        setupList();

        loadStations();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResumed() {

    }

    @Override
    protected void onPaused() {

    }

    @Override
    protected void onDestroyed() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.title_img_back:
                finish();
                break;

            default:
                break;
        }
    }

    private void loadStations() {
        // Runs on the io scheduler, and bindActivity delivers the reply to this activity on the
        // main thread.
        subs.add(AppObservable.bindActivity(this, lineService.getStations(uuid, lineId))
                .subscribeOn(Schedulers.io())
                .subscribe(this::onStationsResult, this::onStationsError));
    }
}
