/*
 * Shows the end-station screen. initViews sets the title and the back listener, finds the list,
 * and then calls loadStations before setupList. loadStations copies the fixed name array into
 * stationNames, and setupList attaches an EndStationAdapter built from the activity alone, along
 * with a row-tap listener that starts CoverActivity. The back image finishes the screen through
 * onClick.
 */
package com.solvario.peacemetro.views.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;

import java.util.ArrayList;

/**
 * End-station picker over a fixed list. Tapping any row opens the loading (cover) screen.
 */
public class StationEndActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Package-private rather than private. It is reassigned to a new list on each loadStations
     * call.
     */
    ArrayList<String> stationNames;

    private ImageView backImage;
    private TextView titleText;
    private ListView listView;

    /**
     * Fixed station names. loadStations copies them in this order into stationNames.
     */
    private String[] stationNameArray = {
            "金运路站",
            "金沙江西路站",
            "韦庄站",
            "祁连山南路站",
            "真北路站",
            "大渡河路站",
            "金沙江路站",
    };

    public StationEndActivity() {
        super(R.layout.activity_end_station);
    }

    @Override
    protected void initViews() {
        // title部分
        backImage = (ImageView) findViewById(R.id.title_img_back);
        titleText = (TextView) findViewById(R.id.title_txt_title);
        titleText.setText("终点站");
        backImage.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.subrouteLines_listView);

        // Runs before setupList, so stationNames is already filled when the adapter is built and
        // attached.
        loadStations();
        setupList();
    }

    private void loadStations() {
        // A new list on each call, so a repeated load replaces the seven names instead of
        // appending to them.
        stationNames = new ArrayList<>();
        for (int i = 0; i < stationNameArray.length; i++) {
            stationNames.add(stationNameArray[i]);
        }
    }

    private void setupList() {
        // The adapter's constructor is given only this activity, not stationNames.
        EndStationAdapter adapter = new EndStationAdapter(this);
        listView.setAdapter(adapter);
        // The tapped position is ignored. Every row leads to the same screen with no extras.
        listView.setOnItemClickListener((adapterView, view, i, l) ->
        {
            Intent intent = new Intent(StationEndActivity.this, CoverActivity.class);
            startActivity(intent);
        });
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

        // Only the back image is registered with this listener. Every other id reaches default and
        // does nothing.
        switch (v.getId()){
            case R.id.title_img_back:
                finish();
                break;

            default:
                break;
        }
    }
}
