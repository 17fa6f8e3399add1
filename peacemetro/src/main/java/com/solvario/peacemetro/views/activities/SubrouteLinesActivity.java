package com.solvario.peacemetro.views.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.api.ClassifyService;
import com.solvario.peacemetro.api.TypeService;
import com.solvario.peacemetro.model.bean.ApiResponse;
import com.solvario.peacemetro.data.bean.Line;
import com.solvario.peacemetro.model.entity.SubrouteLine;
import com.solvario.peacemetro.model.entity.SubrouteLinesResponse;
import com.solvario.peacemetro.model.event.CloseChangeEvent;
import com.solvario.peacemetro.model.event.CloseCompleteEvent;
import com.solvario.peacemetro.views.adapter.SubrouteLineAdapter;

import java.util.ArrayList;
import java.util.Collection;

import de.greenrobot.event.EventBus;
import rx.android.app.AppObservable;
import rx.schedulers.Schedulers;

/**
 * Frequent-line picker. The "sign" extra chooses the mode: "change" lists all lines, "complete"
 * lists the user's subroute lines.
 */
public class SubrouteLinesActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Must be supplied by the launcher. equals is called on it directly, so a missing extra throws
     * in initViews.
     */
    String sign;
    private String uuid;
    ArrayList<Line> lines;
    ArrayList<SubrouteLine> subrouteLines;

    private ImageView backImage;
    private TextView titleText;
    private ListView listView;
    /**
     * The adapter's row list. Both result handlers refill it, and taps index into it by position.
     */
    private ArrayList<String> lineNames;

    private SubrouteLineAdapter adapter;

    private ClassifyService lineService;
    private TypeService userService;

    private String[] lineNameArray = {
          "轨道交通1号线",
          "轨道交通2号线",
          "轨道交通3号线",
          "轨道交通4号线",
          "轨道交通5号线",
          "轨道交通6号线",
          "轨道交通7号线",
          "轨道交通8号线",
          "轨道交通9号线",
          "轨道交通10号线",
          "轨道交通11号线",
          "轨道交通12号线",
          "轨道交通13号线",
          "轨道交通14号线",
          "轨道交通15号线",
          "轨道交通16号线",
    };

    final void onLinesError(Throwable throwable) {
        showToast("请求错误");
    }


    final void onSubrouteError(Throwable throwable) {
        showToast("请求错误");
    }

    public SubrouteLinesActivity() {
        super(R.layout.activity_subroute_lines);
    }

    /**
     * The content is cast unchecked. A non-Line element throws ClassCastException in the loop,
     * after lines has already been refilled.
     */
    final void onLineListResult(ApiResponse response) {
        if(response.getStatus().equals("success")) {
            // Cleared before refilling, so a repeated response replaces the rows rather than
            // appending.
            lines.clear();
            lines.addAll((Collection) response.getContent());
            lineNames.clear();
            for (Line line : lines) {
                lineNames.add(line.getName());
            }
            adapter.notifyDataSetChanged();
        } else {
            showToast(response.getMessage());
        }
    }

    private void onSubrouteResult(SubrouteLinesResponse response) {
        if(response.getStatus().equals("success")) {
            subrouteLines.clear();
            subrouteLines.addAll(response.getSubrouteLines());
            refreshLineNames();
            adapter.notifyDataSetChanged();
        } else {
            showToast(response.getMessage());
        }
    }

    private void setupList() {
        listView.setOnItemClickListener((adapterView, view, i, l) ->
        {
            // Row position maps straight to lineNames, since the adapter was built on that list.
            String lineName = lineNames.get(i);
            // "complete" opens MainActivity with sign, uuid and lineName, then posts
            // CloseCompleteEvent. "change" only posts CloseChangeEvent with the name. Every case
            // finishes this screen.
            if (sign.equals("complete")) {
                Intent intent = new Intent(SubrouteLinesActivity.this, MainActivity.class);
                intent.putExtra("sign", sign);
                intent.putExtra("uuid", uuid);
                intent.putExtra("lineName", lineName);
                startActivity(intent);
                EventBus.getDefault().i(new CloseCompleteEvent());
            } else if (sign.equals("change")) {
                EventBus.getDefault().i(new CloseChangeEvent(lineName));
            }
            finish();
        });
    }

    private void loadLinesForChange() {
        subs.add(AppObservable.bindActivity(this, lineService.getLines(uuid))
                .subscribeOn(Schedulers.io())
                .subscribe(this::onLineListResult, this::onLinesError));
    }

    private void loadSubroutesForComplete() {
        subs.add(AppObservable.bindActivity(this, userService.getSubrouteLines(uuid))
                .subscribeOn(Schedulers.io())
                .subscribe(this::onSubrouteResult, this::onSubrouteError));
    }

    @Override
    protected void initViews() {
        userService = retrofit.create(TypeService.class);
        lineService = retrofit.create(ClassifyService.class);
        sign = getIntent().getStringExtra("sign");
        uuid = getIntent().getStringExtra("uuid");
        // title部分
        backImage = (ImageView) findViewById(R.id.title_img_back);
        titleText = (TextView) findViewById(R.id.title_txt_title);
        titleText.setText("常乘线路");
        backImage.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.subrouteLines_listView);

        lines = new ArrayList<>();
        subrouteLines = new ArrayList<>();
        lineNames  = new ArrayList<>();
        adapter = new SubrouteLineAdapter(this, lineNames);
        listView.setAdapter(adapter);

        // Exactly one loader runs per sign. Any other value loads nothing and leaves the list
        // empty.
        if(sign.equals("change")) {
            loadLinesForChange();
        }

        if(sign.equals("complete")) {
            loadSubroutesForComplete();
        }

        setupList();
    }

    private void refreshLineNames() {
        // Skips silently if the list is null and keeps the previous names.
        if (subrouteLines != null) {
            lineNames.clear();
            for (SubrouteLine subroute : subrouteLines) {
                lineNames.add(subroute.getName());
            }
        }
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

}
