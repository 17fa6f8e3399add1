/*
 * Fetches the user's notice list through LevelApi and uses it to toggle two new-item markers above
 * a two-page ViewPager. initView binds the views, gives both pages the same uuid argument and
 * starts loadNotices. handleNoticeList, given a response, replaces notices on success and calls
 * refreshNotices. That method splits the items by type and compares each type's count with the
 * count saved in SharedPreferences on the previous pass. It then saves the new counts, so a marker
 * shows only when its count changed since the last load.
 */
package com.solvario.peacemetro.views.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.model.bean.NoticeItem;
import com.solvario.peacemetro.model.bean.NoticeListResponse;
import com.solvario.peacemetro.util.PreferenceUtil;
import com.solvario.peacemetro.api.LevelApi;

import java.util.ArrayList;

import rx.android.app.AppObservable;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MyNoticeActivity extends BaseActivity implements View.OnClickListener {
    RadioGroup radioGroup;
    ViewPager viewPager;
    ImageView noticeIcon;
    ImageView pushIcon;

    private LevelApi levelApi;
    private String uuid;
    private ImageView backImage;
    private TextView titleText;
    /**
     * noticeCount, pushCount and totalCount are recomputed on every refreshNotices pass and
     * written to preferences there.
     */
    private int noticeCount;
    private int pushCount;
    private int totalCount;
    private SharedPreferences preferences;


    ArrayList<Fragment> fragments;

    /**
     * Holds the raw list from the last successful response; noticeList and pushList are rebuilt
     * from it on each pass.
     */
    private ArrayList<NoticeItem> notices = new ArrayList<>();
    private ArrayList<NoticeItem> noticeList = new ArrayList<>();
    private ArrayList<NoticeItem> pushList = new ArrayList<>();

    public MyNoticeActivity() {
        super(R.layout.activity_my_notice);
    }

    private void refreshNotices() {
        noticeList.clear();
        pushList.clear();
        // An item whose type is neither value goes into neither list but is still counted in
        // totalCount.
        for (NoticeItem item : notices) {
            if (item.getType().equals("notice")) {
                noticeList.add(item);
            }
            if (item.getType().equals("push")) {
                pushList.add(item);
            }
        }
        totalCount=notices.size();
        noticeCount = noticeList.size();
        pushCount = pushList.size();
        // Example: the saved notice1 value is 3 and this load has 5 notice items, so noticeIcon
        // becomes visible; the next load with 5 again finds 5 saved and hides it. Both keys
        // default to 0, so on a first load any nonzero count shows its marker.
        int savedNoticeCount,savedPushCount;
        // compare the stored counts with the current ones to flag new items
        preferences = getSharedPreferences();
        savedNoticeCount=preferences.getInt("notice1", 0);
        savedPushCount=preferences.getInt("notice2", 0);
        // The current counts are stored before the icons are set, so each change is flagged only
        // once. The comparison uses savedNoticeCount and savedPushCount, read before this write.
        SharedPreferences.Editor editor=preferences.edit();
        // The total is only written; nothing in this class reads the notice key back.
        editor.putInt("notice", totalCount);
        editor.putInt("notice1", noticeCount);
        editor.putInt("notice2", pushCount);
        editor.commit();
        if(savedNoticeCount ==noticeCount)
            noticeIcon.setVisibility(View.GONE);
        else
            noticeIcon.setVisibility(View.VISIBLE);
        if(savedPushCount ==pushCount)
            pushIcon.setVisibility(View.GONE);
        else
            pushIcon.setVisibility(View.VISIBLE);
    }


    static void handleError(final Throwable throwable) {
    }

    /**
     * Any status other than success leaves notices, the two lists and both markers as they were.
     */
    final void handleNoticeList(NoticeListResponse response) {
        if (response.getStatus().equals("success")) {
            notices = response.getNotices();
            refreshNotices();
        }
    }

    @Override
    protected void initView() {

        uuid = PreferenceUtil.get(this, "uuid");

        backImage = (ImageView) findViewById(R.id.title_img_back);
        titleText = (TextView) findViewById(R.id.title_txt_title);
        titleText.setText("我的通知");

        backImage.setOnClickListener(this);

        radioGroup = (RadioGroup) findViewById(R.id.myNotice_radioGroup);
        viewPager = (ViewPager) findViewById(R.id.myNotice_viewPager);

        fragments = new ArrayList<>();

        Fragment f1 = new NoticeFragment();
        Fragment f2 = new PushNoticeFragment();

        // One Bundle instance becomes the arguments of both fragments, so each receives the same
        // uuid.
        Bundle b = new Bundle();
        b.putString("uuid", uuid);

        f1.setArguments(b);
        f2.setArguments(b);

        fragments.add(f1);
        fragments.add(f2);

        NoticePagerAdapter adapter = new NoticePagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        setListeners();

        // The icons must be bound before loadNotices runs, because refreshNotices sets their
        // visibility; both stay hidden until a load succeeds.
        noticeIcon = (ImageView) findViewById(R.id.myNotice_img1);
        pushIcon = (ImageView) findViewById(R.id.myNotice_img2);
        noticeIcon.setVisibility(View.GONE);
        pushIcon.setVisibility(View.GONE);

        loadNotices();

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initOthers() {

    }

    public void loadNotices() {
        // The request is subscribed on the io scheduler and uses the uuid read from PreferenceUtil
        // in initView, so initView must run first.
        subscriptions = new CompositeSubscription();
        levelApi = retrofit.create(LevelApi.class);
        subscriptions.add(
                AppObservable.bindActivity(this, levelApi.getNoticeList(uuid))
                        .subscribeOn(Schedulers.io())
                        .subscribe(NoticeSuccessAction.create(this), NoticeErrorAction.create())
        );
    }

    /**
     * Both listeners receive this activity; radioGroup and viewPager must already be bound when
     * this is called.
     */
    public void setListeners() {
        radioGroup.setOnCheckedChangeListener(new RadioCheckListener(this));
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_img_back:
                finish();
                break;
            default:
                break;
        }
    }
}
