/*
 * Lets a volunteer pick one of ten facility event types and hands the choice to the commit screen.
 * On each resume it reads the user and category values from the launch intent and starts two
 * requests, one for the event-type tree and one for user info. From the tree it takes the children
 * of the fifth entry under the second top-level category, and the first ten of these label the ten
 * buttons in order. A click sends the matching type's id and name to EventCommitActivity0 together
 * with the other values passed through unchanged. The screen closes itself when a "FinishEvent"
 * message arrives on the EventBus.
 */
package com.solvario.peacemetro.views.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.api.ClassifyService;
import com.solvario.peacemetro.api.TypeService;
import com.solvario.peacemetro.model.bean.ApiResponse;
import com.solvario.peacemetro.model.bean.EventCategory;
import com.solvario.peacemetro.model.bean.EventSubCategory;
import com.solvario.peacemetro.model.bean.EventType;
import com.solvario.peacemetro.model.bean.UserInfoResponse;
import com.solvario.peacemetro.model.bean.Volunteer;
import com.solvario.peacemetro.model.event.EventMessage;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import rx.android.app.AppObservable;
import rx.schedulers.Schedulers;

public class EventFacilityClassifyActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageView backIcon;
    private TextView userNameView;
    private TextView pointsView;
    private ImageView userIconView;
    private Button typeButton1;
    private Button typeButton3;
    private Button typeButton5;
    private Button typeButton6;
    private Button typeButton7;
    private Button typeButton8;
    private Button typeButton9;
    private Button typeButton10;
    private Button typeButton11;
    private Button typeButton12;

    /**
     * These come only from the launch intent and are only forwarded to the next screen; the header
     * labels are filled from the user-info response instead.
     */
    private String userName, userPoint;
    private TypeService typeService;
    private ClassifyService traceService;
    /**
     * All three lists start empty and are replaced only in onTypesLoaded, and onClick relies on
     * typeItems staying empty until then.
     */
    private List<EventCategory> resultList = new ArrayList<>();
    private List<EventSubCategory> secondLevel = new ArrayList<>();
    private List<EventType> typeItems = new ArrayList<>();
    /**
     * The first-level, second-level and grade ids and names are read from the launch intent in
     * onResume, while type3Id and type3Name are set only by onClick.
     */
    private String userUuid, type1Id, type2Id, gradeId, type1Name, type2Name, gradeName;
    private String gaFlag;
    private String type3Id, type3Name;
    /**
     * Read once in initViews from the "volunteer" extra and put unchanged on every intent that
     * onClick builds.
     */
    private Volunteer volunteer;

    /**
     * Hands this screen's layout id to BaseActivity.
     */
    public EventFacilityClassifyActivity() {
        super(R.layout.activity_event_facility_classify);
    }

    /**
     * A null response leaves the header as it is. An empty icon path shows the default head image
     * without any request. Otherwise the relative path is appended to the server base address,
     * resized to 70x70 with a center crop, and the default head is shown while it loads and if it
     * fails.
     */
    private void bindUserInfo(UserInfoResponse userInfo) {
        if (userInfo != null) {
            if (userInfo.getUser().getIconPath().length() != 0) {
                String url = "http://volunteer.metro.example:8080/volunteer/"
                        + userInfo.getUser().getIconPath();
                com.squareup.picasso.Picasso.with(this)
                        .load(url).resize(70, 70).centerCrop()
                        .placeholder(R.mipmap.personal_info_head)
                        .error(R.mipmap.personal_info_head)
                        .into(userIconView);
            } else {
                userIconView.setImageResource(R.mipmap.personal_info_head);
            }
            userNameView.setText(userInfo.getUser().getName());
            // The points value is shown with a suffix, so 120 points shows as "120积分".
            pointsView.setText(userInfo.getUser().getPoints() + "积分");
        }
    }

    private void loadEventTypes() {
        // Builds a new TypeService proxy from the shared retrofit instance on every call, which
        // means on every resume.
        typeService = retrofit.create(TypeService.class);

        // The request runs on the IO scheduler and is bound to this activity. Success goes to
        // onTypesLoaded and any error goes to onRequestFailure, and the subscription is kept in
        // the base class's subscriptions.
        subscriptions.add(AppObservable.bindActivity(this, typeService.getEventTypes(userUuid))
                .subscribeOn(Schedulers.io())
                .subscribe(this::onTypesLoaded, this::onRequestFailure));
    }

    final void onBackClick(View view) {
        finish();
    }

    @Override
    protected void initViews() {
        // This pairs with the unregister in onDestroy and lets onEventMainThread receive the
        // finish message.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        // Unlike the other extras, the volunteer is read once here rather than on every resume.
        volunteer = intent.getParcelableExtra("volunteer");

        titleView = (TextView) findViewById(R.id.title_txt_title);
        titleView.setText("事件录入");
        backIcon = (ImageView) findViewById(R.id.title_img_back);
        // The back arrow uses its own handler, so onClick only receives clicks from the ten type
        // buttons.
        backIcon.setOnClickListener(this::onBackClick);
        userNameView = (TextView) findViewById(R.id.eventFacilityClassify_txtUserName);
        pointsView = (TextView) findViewById(R.id.eventFacilityClassify_txtUserPoint);
        userIconView = (ImageView) findViewById(R.id.eventFacilityClassify_imgUserIcon);
        typeButton1 = (Button) findViewById(R.id.eventFacilityClassify_btn1);
        typeButton3 = (Button) findViewById(R.id.eventFacilityClassify_btn3);
        typeButton5 = (Button) findViewById(R.id.eventFacilityClassify_btn5);
        typeButton6 = (Button) findViewById(R.id.eventFacilityClassify_btn6);
        typeButton7 = (Button) findViewById(R.id.eventFacilityClassify_btn7);
        typeButton8 = (Button) findViewById(R.id.eventFacilityClassify_btn8);
        typeButton9 = (Button) findViewById(R.id.eventFacilityClassify_btn9);
        typeButton10 = (Button) findViewById(R.id.eventFacilityClassify_btn10);
        typeButton11 = (Button) findViewById(R.id.eventFacilityClassify_btn11);
        typeButton12 = (Button) findViewById(R.id.eventFacilityClassify_btn12);

        // All ten buttons share one listener, and onClick tells them apart by view id.
        typeButton1.setOnClickListener(this);
        typeButton3.setOnClickListener(this);
        typeButton5.setOnClickListener(this);
        typeButton6.setOnClickListener(this);
        typeButton7.setOnClickListener(this);
        typeButton8.setOnClickListener(this);
        typeButton9.setOnClickListener(this);
        typeButton10.setOnClickListener(this);
        typeButton11.setOnClickListener(this);
        typeButton12.setOnClickListener(this);
    }

    @Override
    protected void onPreInit() {

    }

    @Override
    protected void onPostInit() {

    }

    @Override
    protected void onBindData() {

    }

    @Override
    protected void onRelease() {

    }

    /**
     * Only the ten type buttons register this listener, so one case always matches. The id numbers
     * skip 2 and 4, so the index is not the id number: btn1 maps to index 0, btn3 to 1, btn5 to 2,
     * and btn6 through btn12 to 3 through 9. A click before the types load (or after their
     * request failed) opens nothing, because typeItems is then still empty.
     */
    @Override
    public void onClick(View v) {
        if (typeItems.isEmpty()) {
            return;
        }
        // These defaults stay in place only if no case matches.
        String eventClassify = "";
        int tag = 0;
        switch (v.getId()){
            case R.id.eventFacilityClassify_btn1:
                eventClassify = typeButton1.getText().toString();
                type3Id = typeItems.get(0).getTypeId();
                type3Name = typeItems.get(0).getTypeName();
                tag = 1;
                break;
            case R.id.eventFacilityClassify_btn3:
                eventClassify = typeButton3.getText().toString();
                type3Id = typeItems.get(1).getTypeId();
                type3Name = typeItems.get(1).getTypeName();
                tag = 2;
                break;
            case R.id.eventFacilityClassify_btn5:
                eventClassify = typeButton5.getText().toString();
                type3Id = typeItems.get(2).getTypeId();
                type3Name = typeItems.get(2).getTypeName();
                tag = 2;
                break;
            case R.id.eventFacilityClassify_btn6:
                eventClassify = typeButton6.getText().toString();
                type3Id = typeItems.get(3).getTypeId();
                type3Name = typeItems.get(3).getTypeName();
                tag = 2;
                break;
            case R.id.eventFacilityClassify_btn7:
                eventClassify = typeButton7.getText().toString();
                type3Id = typeItems.get(4).getTypeId();
                type3Name = typeItems.get(4).getTypeName();
                tag = 3;
                break;
            case R.id.eventFacilityClassify_btn8:
                eventClassify = typeButton8.getText().toString();
                type3Id = typeItems.get(5).getTypeId();
                type3Name = typeItems.get(5).getTypeName();
                tag = 4;
                break;
            case R.id.eventFacilityClassify_btn9:
                eventClassify = typeButton9.getText().toString();
                type3Id = typeItems.get(6).getTypeId();
                type3Name = typeItems.get(6).getTypeName();
                tag = 3;
                break;
            case R.id.eventFacilityClassify_btn10:
                eventClassify = typeButton10.getText().toString();
                type3Id = typeItems.get(7).getTypeId();
                type3Name = typeItems.get(7).getTypeName();
                tag = 3;
                break;
            case R.id.eventFacilityClassify_btn11:
                eventClassify = typeButton11.getText().toString();
                type3Id = typeItems.get(8).getTypeId();
                type3Name = typeItems.get(8).getTypeName();
                tag = 3;
                break;
            case R.id.eventFacilityClassify_btn12:
                eventClassify = typeButton12.getText().toString();
                type3Id = typeItems.get(9).getTypeId();
                type3Name = typeItems.get(9).getTypeName();
                tag = 5;
                break;
        }

        // Builds an explicit intent for the commit screen, carrying the button label, the tag and
        // the chosen third-level type.
        Intent intent = new Intent();
        intent.setClass(EventFacilityClassifyActivity.this, EventCommitActivity0.class);
        intent.putExtra("eventClassify", eventClassify);
        intent.putExtra("tag", tag);
        intent.putExtra("uuid", userUuid);
        // The type1, type2, grade and gaFlag values come from the launch intent read in onResume
        // and pass through unchanged.
        intent.putExtra("type1Id", type1Id);
        intent.putExtra("type1Name", type1Name);
        intent.putExtra("type2Id", type2Id);
        intent.putExtra("type2Name", type2Name);
        intent.putExtra("type3Id", type3Id);
        intent.putExtra("type3Name", type3Name);
        intent.putExtra("gradeId", gradeId);
        intent.putExtra("gradeName", gradeName);
        intent.putExtra("gaFlag", gaFlag);
        intent.putExtra("userName", userName);
        intent.putExtra("point", userPoint);
        intent.putExtra("volunteer", volunteer);
        // This screen stays on the back stack and closes only through the "FinishEvent" bus
        // message or the back arrow.
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 解注册
        EventBus.getDefault().unregister(this);
    }

    // 使用事件通知技术结束当前Activity
    public void onEventMainThread(EventMessage message) {
        // Only an exact match on the message text closes the screen, and every other message is
        // ignored.
        if (message.getMessage().equals("FinishEvent")) {
            // 结束本页面。
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The extras are read again on every resume, so coming back from a later screen repeats
        // both requests.
        Intent intent = getIntent();
        userUuid = intent.getStringExtra("uuid");
        userName = intent.getStringExtra("userName");
        userPoint = intent.getStringExtra("point");
        // Must run after userUuid is read, because the type request is keyed by it.
        loadEventTypes();

        type1Id = intent.getStringExtra("type1Id");
        type1Name = intent.getStringExtra("type1Name");
        type2Id = intent.getStringExtra("type2Id");
        type2Name = intent.getStringExtra("type2Name");
        gradeId = intent.getStringExtra("gradeId");
        gradeName = intent.getStringExtra("gradeName");
        gaFlag = intent.getStringExtra("gaFlag");

        // A separate service proxy fetches user info for the header. Its errors go to
        // onRequestError, which only shows a toast.
        traceService = retrofit.create(ClassifyService.class);

        subscriptions.add(AppObservable.bindActivity(this, traceService.getUserInfo(userUuid))
                        .subscribeOn(Schedulers.io())
                        .subscribe(this::onVolunteerLoaded, this::onRequestError)
        );
    }

    /**
     * Only a "success" status changes anything; any other status leaves typeItems empty on first
     * load, so clicks stay inert. The path through the tree is fixed, reading index 1 at the top
     * level and then index 4, and onClick reads the same ten indexes 0 to 9 that label the buttons
     * here.
     */
    final void onTypesLoaded(ApiResponse apiResponse) {
        if (apiResponse.getStatus().equals("success")) {
            // Uses a raw, unchecked cast of the response content to the category list.
            resultList = (List) apiResponse.getContent();
            // 事件第二级分类
            secondLevel = resultList.get(1).getChildren();
            // 事件第三类
            typeItems = secondLevel.get(4).getChildren();

            typeButton1.setText(typeItems.get(0).getTypeName());
            typeButton3.setText(typeItems.get(1).getTypeName());
            typeButton5.setText(typeItems.get(2).getTypeName());
            typeButton6.setText(typeItems.get(3).getTypeName());
            typeButton7.setText(typeItems.get(4).getTypeName());
            typeButton8.setText(typeItems.get(5).getTypeName());
            typeButton9.setText(typeItems.get(6).getTypeName());
            typeButton10.setText(typeItems.get(7).getTypeName());
            typeButton11.setText(typeItems.get(8).getTypeName());
            typeButton12.setText(typeItems.get(9).getTypeName());
        }
    }

    /**
     * Forwards the response to the header-binding method.
     */
    final void onVolunteerLoaded(UserInfoResponse userInfo) {
        bindUserInfo(userInfo);
    }

    /**
     * Error handler for the user-info request, which only shows a toast.
     */
    private void onRequestError(Throwable error) {
        showToast("请求错误");
    }

    /**
     * Error handler for the type-list request, which shows a toast and also prints the stack
     * trace.
     */
    private void onRequestFailure(Throwable error) {
        showToast("请求错误！");
        error.printStackTrace();
    }
}
