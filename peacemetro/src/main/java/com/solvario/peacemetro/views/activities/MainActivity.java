/*
 * Runs the volunteer home screen. It reads the uuid and volunteer from the launching intent, fills
 * the profile header, registers the push alias and tags, stores the phone number locally, and
 * wires each tile to a feature screen that receives the uuid. Each onResume refetches levels,
 * events and sign-in status through Retrofit observables bound to the activity, subscribed on the
 * io scheduler and collected in subscriptions. Results come back through handler methods such as
 * updateLevel, updateEventState and handleNotices. Points and levels can arrive in either order,
 * so both are cached. The EventBus registration in onCreate lets other screens change the header
 * or close this one.
 */
package com.solvario.peacemetro.views.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.squareup.picasso.Picasso;
import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.model.event.EventMessage;
import com.solvario.peacemetro.model.bean.ApiResponse;
import com.solvario.peacemetro.model.bean.EventItem;
import com.solvario.peacemetro.model.bean.EventListResponse;
import com.solvario.peacemetro.model.bean.LearnContentResponse;
import com.solvario.peacemetro.model.bean.LevelResponse;
import com.solvario.peacemetro.model.bean.NoticeItem;
import com.solvario.peacemetro.model.bean.NoticeListResponse;
import com.solvario.peacemetro.model.bean.PointsContent;
import com.solvario.peacemetro.model.bean.VersionResponse;
import com.solvario.peacemetro.model.bean.Volunteer;
import com.solvario.peacemetro.util.PreferenceUtil;
import com.solvario.peacemetro.api.CouponService;
import com.solvario.peacemetro.api.EventApi;
import com.solvario.peacemetro.api.InfoApi;
import com.solvario.peacemetro.api.LevelApi;
import com.solvario.peacemetro.api.TypeService;
import com.solvario.peacemetro.dao.PhoneRecord;
import com.solvario.peacemetro.dao.UserDao;
import com.solvario.peacemetro.services.DaoManager;
import com.solvario.peacemetro.views.controls.ConfirmDialog;
import com.solvario.peacemetro.views.controls.HintDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import rx.android.app.AppObservable;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MainActivity extends BaseActivity {

    /**
     * Phone record store, fetched in initViews and used right away to upsert the volunteer's
     * number.
     */
    private UserDao userDao;

    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 means
     * the first press always falls outside the 2 second window.
     */
    private long lastBackTime = 0;

    private TextView titleText;
    private TextView userNameText;
    private LinearLayout pointsLayout;
    private TextView pointText;
    private TextView signinText;

    private ImageView settingIcon;

    private ImageView headIcon;

    private LinearLayout signinLayout;

    private TextView msgText;
    private RelativeLayout msgLayout;
    private ImageView msgIcon;

    private TextView studyText;
    private RelativeLayout studyLayout;
    private ImageView studyIcon;

    private TextView eventTraceText;
    private RelativeLayout eventTraceLayout;
    private ImageView eventTraceIcon;

    private TextView pointStoreText;
    private RelativeLayout pointLayout;
    private ImageView pointStoreIcon;
    private ImageView eventSendIcon;

    private String userUuid;
    private String userName;
    /**
     * Total points as a decimal string, set by handlePointsResponse. It decides the level and
     * stays null until the first successful points response.
     */
    private String points;
    private ImageView noticeBadgeIcon;

    private ImageView eventStateIcon;
    /**
     * Spendable point balance. It is shown in pointText and handed to the event submit screen,
     * unlike points, which only drives the level.
     */
    private String pointBalance;
    private LevelApi levelApi;
    /**
     * Last successful level list, kept so handlePointsResponse can re-run updateLevel when the
     * levels arrived before the points.
     */
    private LevelResponse levelResponse;

    private TextView lvText;
    private ImageView lvIcon;

    private InfoApi infoApi;

    private CouponService signApi;

    private TypeService volunteerApi;

    private EventApi eventApi;

    /**
     * Preferences holding the last seen notice count under "noticemain". It stays null until
     * refreshNoticeBadge first runs.
     */
    private SharedPreferences prefs;
    /**
     * Size of the latest notice list. It is compared with the stored count to decide whether the
     * badge shows.
     */
    private int noticeCount;
    private ArrayList<EventItem> events = new ArrayList<>();
    private ArrayList<NoticeItem> notices = new ArrayList<>();
    /**
     * Volunteer passed in the launching intent. showProfile, the push setup and the phone record
     * all dereference it, so the intent must carry it.
     */
    Volunteer volunteer;

    public MainActivity()
    {
        // Hands the home layout to BaseActivity, which inflates it before initViews looks up the
        // views below.
        super(R.layout.activity_main);
    }

    @SuppressWarnings("UnusedParameters")
    final void onExchangeClick(View view)
    {
        openExchange();
    }

    @SuppressWarnings("UnusedParameters")
    final void onEventListClick(View view)
    {
        openEventList();
    }

    @SuppressWarnings("UnusedParameters")
    void onLearnListClick(View view)
    {
        openLearnList();

    }

    @SuppressWarnings("UnusedParameters")
    void onNoticeClick(View view)
    {
        openNotice();
    }

    @SuppressWarnings("UnusedParameters")
    void onPointSelectClick(View view)
    {
        openPointSelect();
    }

    @SuppressWarnings("UnusedParameters")
    void onInfoChangeClick(View view)
    {
        openInfoChange();
    }

    @SuppressWarnings("UnusedParameters")
    void onSettingsClick(View view)
    {
        openSettings();
    }

    /**
     * Swallows a failed request: nothing is shown or logged, and the view keeps its previous
     * state.
     */
    @SuppressWarnings("UnusedParameters")
    static void ignoreError(Throwable error)
    {
    }

    void updateLevel(LevelResponse levels)
    {
        // Each level is a [start, end) range of total points. Every entry whose start p reaches
        // overwrites the label, so the last such entry wins. Example: levels [0,100) and [100,200)
        // with p = 150: entry 0 sets its label with icon lv_core_v33, then entry 1 matches its
        // range and sets its own label and mapped icon.
        if (levels.getStatus().equals("success"))
        {
            // points must hold a decimal integer. It is set from the total points in
            // handlePointsResponse, which runs this again when the levels came first.
            levelResponse = levels;
            if (points == null) return;
            int p = Integer.parseInt(points);
            for (int i = 0; i < levels.getLevels().size(); i++)
            {
                if (p >= levels.getLevels().get(i).getStart() && p < levels.getLevels().get(i).getEnd())
                {
                    lvText.setText(levels.getLevels().get(i).getLabel());
                    // Picks the icon by comparing the label text against the known label strings.
                    // A matching range whose label is none of these keeps the label text but
                    // leaves the previous icon.
                    if (levels.getLevels().get(i).getLabel().equals("注册志愿者v1"))
                        lvIcon.setImageResource(R.mipmap.lv_register_v1);
                    else if (levels.getLevels().get(i).getLabel().equals("注册志愿者v2"))
                        lvIcon.setImageResource(R.mipmap.lv_register_v2);
                    else if (levels.getLevels().get(i).getLabel().equals("注册志愿者v3"))
                        lvIcon.setImageResource(R.mipmap.lv_register_v3);
                    else if (levels.getLevels().get(i).getLabel().equals("认证志愿者v1"))
                        lvIcon.setImageResource(R.mipmap.lv_verify_v1);
                    else if (levels.getLevels().get(i).getLabel().equals("认证志愿者v2"))
                        lvIcon.setImageResource(R.mipmap.lv_verify_v2);
                    else if (levels.getLevels().get(i).getLabel().equals("认证志愿者v3"))
                        lvIcon.setImageResource(R.mipmap.lv_verify_v3);
                    else if (levels.getLevels().get(i).getLabel().equals("核心志愿者v1"))
                        lvIcon.setImageResource(R.mipmap.lv_core_v1);
                    else if (levels.getLevels().get(i).getLabel().equals("核心志愿者v2"))
                        lvIcon.setImageResource(R.mipmap.lv_core_v2);
                    else if (levels.getLevels().get(i).getLabel().equals("核心志愿者v3"))
                        lvIcon.setImageResource(R.mipmap.lv_core_v3);
                    else if (levels.getLevels().get(i).getLabel().equals("权威志愿者v1"))
                        lvIcon.setImageResource(R.mipmap.lv_authority_v1);
                    else if (levels.getLevels().get(i).getLabel().equals("权威志愿者v2"))
                        lvIcon.setImageResource(R.mipmap.lv_authority_v2);
                    else if (levels.getLevels().get(i).getLabel().equals("权威志愿者v3"))
                        lvIcon.setImageResource(R.mipmap.lv_authority_v3);
                    else if (levels.getLevels().get(i).getLabel().equals("领袖志愿者v1"))
                        lvIcon.setImageResource(R.mipmap.lv_core_v11);
                    else if (levels.getLevels().get(i).getLabel().equals("领袖志愿者v2"))
                        lvIcon.setImageResource(R.mipmap.lv_core_v22);
                    else if (levels.getLevels().get(i).getLabel().equals("领袖志愿者v3"))
                        lvIcon.setImageResource(R.mipmap.lv_core_v33);
                }
                else
                {
                    // Reached when p lies past this entry's end, or below its start, which skips
                    // this branch. Above the end, the entry's label is shown with the top icon, so
                    // a total above every range ends on the last entry's label.
                    if (p >= levels.getLevels().get(i).getStart())
                    {
                        lvText.setText(levels.getLevels().get(i).getLabel());
                        lvIcon.setImageResource(R.mipmap.lv_core_v33);
                    }
                }
            }
        }
        else
        {
            // Failure: the server message is shown and levelResponse keeps its earlier value, so a
            // later points response reuses the old levels.
            showToast(levels.getMessage());
        }
    }

    void handleVersion(VersionResponse response)
    {
        if (response.getStatus().equals("success"))
        {
            // Only a successful response reaches showVersionDialog, which still decides on its own
            // whether the dialog appears.
            showVersionDialog(response.getVersionInfo().getUrl(), response.getVersionInfo().getVersion());
        }
        else
        {
            showToast(response.getMessage());
        }
    }

    /**
     * The view argument is unused; the signature only matches what the caller passes.
     */
    static void dismissDialog(ConfirmDialog dialog, View view)
    {
        dialog.dismiss();
    }

    void downloadUpdate(String url, String version, View view)
    {
        // A null or empty url sends nothing. setPackage limits the broadcast to receivers inside
        // this app, which handle the download using the url and version extras.
        if (url != null && !url.isEmpty())
        {
            Intent service = new Intent("com.nfyg.hsbb.broadcast_download_file");
            service.setPackage(getPackageName());
            service.putExtra("url", url);
            service.putExtra("version", version);
            sendBroadcast(service);
        }
    }

    void updateEventState(EventListResponse events)
    {
        // A failed response or an empty list leaves both the cached events and the badge as they
        // were.
        if (events.getStatus().equals("success") && events.getEvents().size() != 0)
        {
            this.events = events.getEvents();
            // Scans in order. The first event in state "1" shows the badge and stops the loop;
            // each earlier event hides it. If none is in state "1", the badge ends hidden.
            for (int i = 0; i < this.events.size(); i++)
            {
                if (this.events.get(i).getState().equals("1"))
                {
                    eventStateIcon.setVisibility(View.VISIBLE);
                    break;
                }
                else
                {
                    eventStateIcon.setVisibility(View.GONE);
                }
            }
        }
    }

//    签到成功提示对话框
    void handleSignIn(LearnContentResponse response)
    {
        // On success, loadSignInStatus refetches the status so the header shows the new state. The
        // "isSign" flag lets other screens know today's sign-in is done.
        if (response.getStatus().equals("success"))
        {
            HintDialog dialog = new HintDialog(this, R.style.customDialog, R.mipmap.dialog_singin_success, "签到成功！", "确 认");
            dialog.show();
            loadSignInStatus();
            PreferenceUtil.putBoolean(this, "isSign", true);
        }
        else
        {
            showToast(response.getMessage());
        }
    }

    final void handleNotices(NoticeListResponse notices)
    {
        // A failed response keeps the old list and count and leaves the badge untouched.
        if (notices.getStatus().equals("success"))
        {
            this.notices = notices.getNotices();
            this.noticeCount = this.notices.size();
            refreshNoticeBadge();
        }
    }

    private void loadVolunteerInfo()
    {
        // bindActivity ties the request to this activity's lifecycle. Adding it to subscriptions
        // lets BaseActivity manage it with the other requests. Errors are dropped.
        subscriptions.add(AppObservable.bindActivity(this, volunteerApi.getVolunteerInfo(userUuid))
                .subscribeOn(Schedulers.io())
                .subscribe(VolunteerInfoSuccessAction.create(this), IgnoredErrorAction.create()));
    }

    private void loadPoints()
    {
        // Points fetch issued after a successful points response in handlePointsResponse. The
        // result is routed to VersionSuccessAction, and errors are ignored.
        subscriptions.add(AppObservable.bindActivity(this, infoApi.getPoints(userUuid))
                .subscribeOn(Schedulers.io())
                .subscribe(VersionSuccessAction.create(this), IgnoredErrorAction.create()));
    }

    private void showProfile()
    {
        // Fills the header straight from the intent's volunteer, before any network data has
        // arrived.
        userNameText.setText(volunteer.getDisplayName());
        pointText.setText(volunteer.getPoint());
        // getHeadImage must not be null. An empty name falls back to the bundled default head
        // image.
        if (volunteer.getHeadImage().length() != 0)
        {
            // The image name is appended to the server's volunteer path. Picasso loads it
            // asynchronously, crops it to 70x70, and shows the default head both while loading and
            // on error.
            String url = "http://api.example:8080/volunteer/" + volunteer.getHeadImage();
            Picasso.with(this)
                    .load(url)
                    .resize(70,70)
                    .centerCrop()
                    .placeholder(R.mipmap.personal_info_head)
                    .error(R.mipmap.personal_info_head)
                    .into(headIcon);
            Log.d("123", "head:"+volunteer.getHeadImage());
        }
        else
            headIcon.setImageResource(R.mipmap.personal_info_head);
    }

    private void loadAccountInfo()
    {

        // "002" is passed unchanged to getAccountInfo. This is the sign-in request started from
        // the sign-in tile.
        subscriptions.add(AppObservable.bindActivity(this, infoApi.getAccountInfo(userUuid, "002"))
                .subscribeOn(Schedulers.io())
                .subscribe(SignInSuccessAction.create(this), IgnoredErrorAction.create()));
    }

    private void openSettings()
    {
        Intent intent = new Intent();
        intent.setClass(this, SettingActivity.class);
        intent.putExtra("uuid", userUuid);
        // Passes the volunteer object so the next screen opens without refetching the profile.
        intent.putExtra("volunteer", volunteer);
        startActivity(intent);
    }

    private void openInfoChange()
    {
        Intent intent = new Intent();
        intent.setClass(this, PersonalInfoChangeActivity.class);
        intent.putExtra("uuid", userUuid);
        intent.putExtra("volunteer", volunteer);
        startActivity(intent);
    }

    private void openNotice()
    {
        // The count is saved before leaving, so the badge hides on the next notice response if no
        // new notices arrived. Example: stored 3, server returns 5, the badge shows; tapping saves
        // 5, and a later response of 5 hides it.
        saveNoticeCount();
        Intent intent = new Intent();
        intent.setClass(this, MyNoticeActivity.class);
        intent.putExtra("uuid", userUuid);
        startActivity(intent);
    }

    private void openLearnList()
    {
        Intent intent = new Intent();
        intent.setClass(this, VolunteerLearnListActivity.class);
        intent.putExtra("uuid", userUuid);
        startActivity(intent);
    }

    private void openEventList()
    {
        // The event badge is hidden at once on opening the list. The next loadEvents, run on
        // resume, can show it again.
        eventStateIcon.setVisibility(View.GONE);
        Intent intent = new Intent();
        intent.setClass(this, EventListActivity.class);
        intent.putExtra("uuid", userUuid);
        startActivity(intent);
    }

    private void openExchange()
    {
        Intent intent = new Intent();
        intent.setClass(this, ExchangeCenterActivity.class);
        intent.putExtra("uuid", userUuid);
        startActivity(intent);
    }

//    志愿者点击活动上报后判断时候允许上报，disable ->true 不允许上报
    private void submitEvent()
    {
        // Reads the name from the header text, not from volunteer, so a rename received through
        // EventBus is passed on.
        userName = userNameText.getText().toString();
        // This flag and volunteer.getUnfreezeTime() decide between opening the submit screen and
        // the frozen hint. The flag defaults to false, so submitting is allowed when it was never
        // stored.
        boolean isSubmitEventDisabled = PreferenceUtil.getBoolean(this, "isSubmitEventDisabled", false);
        if (!isSubmitEventDisabled)
        {
            Intent intent = new Intent();
            intent.setClass(this, EventClassifyActivity1.class);
            intent.putExtra("uuid", userUuid);
            intent.putExtra("userName", userName);
            intent.putExtra("point", pointBalance);
            intent.putExtra("volunteer", volunteer);
            startActivity(intent);

        }
        else
        {
            // The hint text joins the account-freeze string resource with the unfreeze time from
            // volunteer.
            HintDialog dialog = new HintDialog(this, R.style.customDialog, R.mipmap.dialog_hint,
                    getResources().getString(R.string.account_freeze_hint)+"\n解冻时间为:" + volunteer.getUnfreezeTime(),
                    getResources().getString(R.string.confirm));
            dialog.show();
        }

    }

    /**
     * prefs is only assigned in refreshNoticeBadge; before the first notice response the count is
     * unknown and the saved one stays. commit writes synchronously, so the value is stored before
     * the next screen starts.
     */
    private void saveNoticeCount()
    {
        if (prefs == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("noticemain", noticeCount);
        editor.commit();
    }

    private void refreshNoticeBadge()
    {
        // prefs is assigned here, which also makes saveNoticeCount usable. The stored count
        // defaults to 0, so a first response with any notices shows the badge.
        prefs = getSharedPreferences();
        if (prefs.getInt("noticemain", 0) != noticeCount)
        {
            noticeBadgeIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            noticeBadgeIcon.setVisibility(View.GONE);
        }
    }

    private void updateSubmitIcon()
    {
        boolean isSubmitEventDisabled = PreferenceUtil.getBoolean(this, "isSubmitEventDisabled", false);
        // Only swaps to the greyed icon. Nothing here restores the normal icon if the flag is
        // later cleared.
        if (isSubmitEventDisabled)
        {
            eventSendIcon.setImageResource(R.mipmap.homepage_shangbao_noclick);
        }
    }

    private void openPointSelect()
    {
        Intent intent = new Intent();
        intent.setClass(this, PointSelectActivity.class);
        intent.putExtra("uuid", userUuid);
        startActivity(intent);
    }

    private void loadSignInStatus()
    {
        // The service is recreated on each call. The call also runs from onResume and after a
        // successful sign-in, to refresh the sign-in display.
        signApi = retrofit.create(CouponService.class);
        subscriptions.add(AppObservable.bindActivity(this, signApi.getSignInStatus(userUuid))
                .subscribeOn(Schedulers.io())
                .subscribe(NoticeBadgeSuccessAction.create(this), IgnoredErrorAction.create()));
    }

    private void showVersionDialog(String url, String version)
    {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setPositiveText("确 定");
        dialog.setNegativeText("取 消");
        // Versions are compared part by part as numbers (SettingActivity.compareVersions), so
        // "2.2" and "2.1.17" are both newer than the local "2.1.16". Both strings must contain
        // only digits and dots.
        String localVer = "2.1.16";
        // All three conditions must hold: a non-empty remote version, newer than the local one,
        // and a non-empty url. Otherwise no dialog is shown.
        if (version.length() != 0 && SettingActivity.compareVersions(version, localVer) > 0 && url != null&&!url.isEmpty())
        {
            dialog.setMessage("检测到新版本, 是否更新");
            dialog.setIconVisibility(View.VISIBLE);
            dialog.setIcon(R.mipmap.dialog_version_update);
            // Two listeners are set in a row: first the one that starts the download with url and
            // version, then one bound to dismissing this dialog.
            dialog.setListener(DownloadUpdateListener.create(this, url, version));
            dialog.setListener(VersionDialogDismissListener.create(dialog));
            dialog.show();
        }
    }

    final void handlePointsResponse(ApiResponse<PointsContent> response)
    {
        if (response.getStatus().equals("success"))
        {
            // The total decides the level, while the balance is what the header shows.
            points = response.getContent().getTotalPoints();
            pointBalance = response.getContent().getPoints();
            pointText.setText(pointBalance);
            // Covers the order where the levels came first. If points come first, updateLevel
            // picks them up when the levels arrive.
            if (levelResponse != null) updateLevel(levelResponse);
            loadPoints();
        }
        else
        {
            showToast("积分获取失败！");
        }
    }

    @SuppressWarnings("UnusedParameters")
    final void onSigninClick(View view)
    {
        loadAccountInfo();
    }

    @SuppressWarnings("UnusedParameters")
    final void onSubmitClick(View view)
    {
        submitEvent();
    }

    @Override
    protected void onPreInit()
    {

    }

    @Override
    protected void initViews()
    {
        // The uuid from the intent is also saved to preferences, where other screens can read it.
        userUuid = getIntent().getStringExtra("uuid");
        volunteer = getIntent().getParcelableExtra("volunteer");
        PreferenceUtil.putString(this, "uuid", userUuid);
        infoApi = retrofit.create(InfoApi.class);

        titleText = (TextView) findViewById(R.id.main_txtTitle);

        userNameText = (TextView) findViewById(R.id.main_txtUser);

        pointText = (TextView) findViewById(R.id.main_txtPoint);

        signinLayout = (LinearLayout) findViewById(R.id.ll_sigin);

        msgText = (TextView) findViewById(R.id.main_txtMsg);

        studyText = (TextView) findViewById(R.id.main_txtStudy);

        eventTraceText = (TextView) findViewById(R.id.main_txtEventTrace);

        pointStoreText = (TextView) findViewById(R.id.main_txtPointStore);

        pointsLayout = (LinearLayout) findViewById(R.id.query_points);
        msgLayout = (RelativeLayout) findViewById(R.id.rl_msg);
        studyLayout = (RelativeLayout) findViewById(R.id.rl_study);
        eventTraceLayout = (RelativeLayout) findViewById(R.id.rl_EventTrace);
        pointLayout = (RelativeLayout) findViewById(R.id.rl_point);

        signinText = (TextView) findViewById(R.id.main_txtSignin);

//        设置按钮
        settingIcon = (ImageView) findViewById(R.id.main_ImgSetting);

        headIcon = (ImageView) findViewById(R.id.main_imgIcon);

        msgIcon = (ImageView) findViewById(R.id.main_imgMsg);

        studyIcon = (ImageView) findViewById(R.id.main_imgStudy);

        eventTraceIcon = (ImageView) findViewById(R.id.main_imgEventTrace);

        pointStoreIcon = (ImageView) findViewById(R.id.main_imgPointStore);

        eventSendIcon = (ImageView) findViewById(R.id.main_imgEventSend);

        lvText = (TextView) findViewById(R.id.main_txtLv);

        lvIcon = (ImageView) findViewById(R.id.main_imgLv);

        volunteerApi = retrofit.create(TypeService.class);


        // Each tile gets a listener created from this activity. The matching on...Click methods
        // above are the targets that open each screen.
        settingIcon.setOnClickListener(SettingsClickListener.create(this));

        headIcon.setOnClickListener(InfoChangeClickListener.create(this));

        pointsLayout.setOnClickListener(PointSelectClickListener.create(this));

        msgLayout.setOnClickListener(NoticeClickListener.create(this));

        studyLayout.setOnClickListener(LearnListClickListener.create(this));

        eventTraceLayout.setOnClickListener(EventListClickListener.create(this));

        pointLayout.setOnClickListener(ExchangeClickListener.create(this));

        eventSendIcon.setOnClickListener(SubmitEventClickListener.create(this));

        signinLayout.setOnClickListener(SignInClickListener.create(this));

        noticeBadgeIcon = (ImageView) findViewById(R.id.main_imgMsgState);
        // Both badges start hidden until handleNotices or updateEventState decide otherwise.
        noticeBadgeIcon.setVisibility(View.GONE);

        eventStateIcon = (ImageView) findViewById(R.id.main_imgEventState);
        eventStateIcon.setVisibility(View.GONE);
        // Must follow the view lookups above, since both calls write into those views.
        showProfile();
        updateSubmitIcon();

        // Push targeting: the alias and a tag are the username, and the other tags are the fixed
        // "10" and the volunteer's type name. aliasCallback reports the result.
        Set<String> tags = new HashSet<>();
        tags.add(volunteer.getUsername());
        tags.add("10");
        tags.add(volunteer.getTypeName());
        JPushInterface.setAliasAndTags(this, volunteer.getUsername(), tags, aliasCallback);

        // The username must be a decimal number that fits in a long, or Long.parseLong throws and
        // initViews aborts.
        PreferenceUtil.putLong(this, "usernameId", Long.parseLong(volunteer.getUsername()));

        userDao = DaoManager.getInstance(this).getUserDao();
        PhoneRecord pr = new PhoneRecord();
        pr.setPhone(Long.parseLong(volunteer.getUsername()));
        // insertOrReplace upserts the record, so logging in again with the same phone does not
        // fail.
        userDao.insertOrReplace(pr);
        for (int i = 0; i < userDao.loadAll().size(); i++)
        {
            Log.d("123", "phone num :" + userDao.loadAll().get(i).getPhone());
        }
        // Volunteer info is fetched once per creation. Levels, events and sign-in status are
        // fetched on every resume instead.
        loadVolunteerInfo();
    }

    @Override
    protected void onPostInit()
    {

    }

    @Override
    protected void onSetup()
    {

    }

    @Override
    protected void onTearDown()
    {

    }


    public void loadEvents()
    {
        // The list is cleared before the request, so until the response arrives events is empty.
        // After a failed or empty response it stays empty.
        events.clear();
        eventApi = retrofit.create(EventApi.class);
        subscriptions.add(AppObservable.bindActivity(this, eventApi.getEvents(userUuid))
                .subscribeOn(Schedulers.io())
                .subscribe(EventStateSuccessAction.create(this), IgnoredErrorAction.create()));
    }

    public void loadLevels()
    {
        // A fresh CompositeSubscription replaces the field before adding. onResume calls this
        // first so that loadEvents and loadSignInStatus join the new composite.
        subscriptions = new CompositeSubscription();
        levelApi = retrofit.create(LevelApi.class);
        subscriptions.add(AppObservable.bindActivity(this, levelApi.getLevels(userUuid))
                .subscribeOn(Schedulers.io())
                .subscribe(LevelSuccessAction.create(this), IgnoredErrorAction.create()));
    }

    /**
     * Initialized with the other fields, before onCreate runs, so it exists when initViews passes
     * it to JPush.
     */
    private final TagAliasCallback aliasCallback = new PushAliasCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive messages from other screens; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
        PreferenceUtil.putInt(this, "isVerify", 0);//初始化志愿者是否成为认证志愿者

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //点击修改个人信息后，修改名称和头像
    public void onEventMainThread(EventMessage msg)
    {
        // greenrobot EventBus delivers to onEventMainThread on the main thread, so the views can
        // be updated directly. "FinishEvent" is accepted and ignored.
        if (msg.getType().length() != 0 && msg.getType().equals("bitmap"))
        {
            headIcon.setImageBitmap(msg.getBitmap());
        }
        else if (msg.getType().equals("FinishEvent"))
        {
        }
        else if (msg.getType().equals("name"))
        {
            userNameText.setText(msg.getName());
        }
        else if (msg.getType().equals("exitLogin"))
        {
            // Another screen announced logout, so this screen closes.
            finish();
        }
    }

    @Override
    public boolean onKeyDown(
            int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            long thisTime = System.currentTimeMillis();
            // 如果两次按键时间间隔大于2秒，则不退出
            if (thisTime - lastBackTime > 2 * 1000)
            {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT)
                        .show();
                lastBackTime = thisTime;// 更新lastTime
                return true;
            }
            else
            // 否则退出程序
            {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Order matters: loadLevels swaps in a new subscriptions container, which the next two
        // calls then add to.
        loadLevels();
        loadEvents();
        loadSignInStatus();
    }

}
