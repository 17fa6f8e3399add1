/*
 * Loads and shows the volunteer study list for the account in the "uuid" extra. initViews builds
 * the adapter over learnItems, opens a loading dialog and requests the list through learnListApi.
 * handleLearnList drops two entries by name, appends the rest and refreshes the adapter.
 * onListError closes the dialog and reports the failure. Item taps go to LearnItemClickListener.
 * loadLearnContent fetches one entry through learnContentApi and shows the result as a message.
 * Both requests are added to subscriptions bound to this activity.
 */
package com.solvario.peacemetro.views.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.api.LearnContentApi;
import com.solvario.peacemetro.api.LearnListApi;
import com.solvario.peacemetro.model.bean.LearnContentResponse;
import com.solvario.peacemetro.data.model.LearnItem;
import com.solvario.peacemetro.model.entity.LearnListResponse;
import com.solvario.peacemetro.views.adapters.LearnListAdapter;
import com.solvario.peacemetro.views.controls.LoadingDialog;

import java.util.ArrayList;

import rx.android.app.AppObservable;
import rx.schedulers.Schedulers;

/**
 * VolunteerLearnListActivity
 * 志愿者学习列表
 */

public class VolunteerLearnListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The same list is passed to learnAdapter at creation. handleLearnList appends to it in place
     * and then calls notifyDataSetChanged.
     */
    ArrayList<LearnItem> learnItems;
    private ImageView titleBackImage;//标题条返回按钮
    private TextView titleText;//标题条标题内容

    /**
     * Taken from the launching intent and sent with both the list request and every content
     * request.
     */
    String uuid;

    private ListView learnListView;//学习列表
    private LearnListAdapter learnAdapter;

    private LearnListApi learnListApi;
    private LearnContentApi learnContentApi;

    private ArrayList<LearnItem> backupItems;

    private LoadingDialog loadingDialog;

    public VolunteerLearnListActivity() {
        super(R.layout.activity_volunteer_learn_list);
    }

    /**
     * The dialog opened in initViews is closed before the message is shown, so it does not stay up
     * after a failed request.
     */
    final void onListError(Throwable t) {
        loadingDialog.dismiss();
        showMessage("请求错误");
    }

    /**
     * Sends uuid, the fixed "005" argument and the entry id. The answer goes to onContentResult,
     * and a failure goes to onContentError.
     */
    final void loadLearnContent(String id) {
        subscriptions.add(AppObservable.bindActivity(this, learnContentApi.getLearnContent(uuid, "005", id))
                .subscribeOn(Schedulers.io())
                .subscribe(this::onContentResult, this::onContentError));
    }

    /**
     * On "success" the entry's content text itself is shown as a message; otherwise the server's
     * message is shown. No loading dialog is involved here.
     */
    final void onContentResult(LearnContentResponse answer) {
        if (answer.getResult().equals("success")) {
            showMessage(answer.getContent());
        } else {
            showMessage(answer.getMessage());
        }
    }

    final void onContentError(Throwable e) {
        showMessage("请求错误!");
    }

    private void handleLearnList(LearnListResponse answer) {
        // Dismissed first so the dialog closes whether or not the result is "success".
        loadingDialog.dismiss();
        if (answer.getResult().equals("success")) {

            // Entries are removed while iterating by index. After remove(i) the next entry moves
            // into slot i, so i-- makes the loop check it too. With [A, rule, B], rule goes at
            // i=1, i drops to 0 and then rises to 1, so B is checked. The size is re-read on every
            // pass.
            for (int i = 0; i < answer.getList().size(); i++) {
                String name = answer.getList().get(i).getName();
                //不显示积分规则和平安信息员管理办法
                if (name.equals("上海地铁志愿者积分规则")
                        || name.equals("上海地铁平安信息员志愿者管理办法")) {
                    answer.getList().remove(i);
                    i--;
                }
            }
            // Appends rather than replaces, so any items already in learnItems stay in the list.
            learnItems.addAll(answer.getList());
            learnAdapter.notifyDataSetChanged();
        } else {
            showMessage(answer.getMessage());
        }
    }

    final void onLearnListResult(LearnListResponse answer) {
        handleLearnList(answer);
    }

    @Override
    protected void initViews() {
        uuid = getIntent().getStringExtra("uuid");
        titleBackImage = (ImageView) findViewById(R.id.title_img_back);
        titleText = (TextView) findViewById(R.id.title_txt_title);
        titleText.setText("志愿者学习列表");//设置标题条标题内容
        //为标题条返回按钮设置事件监听器
        titleBackImage.setOnClickListener(this);
        // 学习列表
        learnItems = new ArrayList<LearnItem>();

        backupItems = new ArrayList<LearnItem>();

        learnListView = (ListView) findViewById(R.id.learn_listview);
        learnAdapter = new LearnListAdapter(this, learnItems);
        learnListView.setAdapter(learnAdapter);
        learnListApi = restAdapter.create(LearnListApi.class);
        learnContentApi = restAdapter.create(LearnContentApi.class);


        // Shown before the request starts and closed in handleLearnList or onListError.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();


        //请求获取学习列表
        subscriptions.add(AppObservable.bindActivity(this, learnListApi.getLearnList(uuid))
                .subscribeOn(Schedulers.io())
                .subscribe(this::onLearnListResult, this::onListError));


        // Item clicks are handled by LearnItemClickListener, which is given this activity.
        learnListView.setOnItemClickListener(new LearnItemClickListener(this));
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void bindEvents() {

    }

    @Override
    protected void onPostInit() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_img_back:
                finish();
                break;

        }
    }
}
