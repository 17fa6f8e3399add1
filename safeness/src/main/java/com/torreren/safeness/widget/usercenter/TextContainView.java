/*
 * Groups the user-center menu rows and turns each tap into navigation. Construction inflates the
 * rows, finds the eight TextItemView children by id, makes this view the click handler of each,
 * and hides the message row's red point. onClick switches on the tapped row's id to start the
 * matching screen. The rank-list row chooses between two screens by the session's user type.
 * setOnClickListener is overridden so a listener given to the container is attached only to the
 * rank-list row.
 */
package com.torreren.safeness.widget.usercenter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.onekeyshare.ShareUtils;

import com.torreren.safeness.R;
import com.torreren.safeness.activity.RankListActivity;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.usercenter.activity.CommitInfoActivity;
import com.torreren.safeness.usercenter.activity.GoodIdealActivity;
import com.torreren.safeness.usercenter.activity.LearnMaterialListActivity;
import com.torreren.safeness.usercenter.activity.MsgListActivity;
import com.torreren.safeness.usercenter.activity.ScoreboardActivity;
import com.torreren.safeness.usercenter.activity.ShopMallActivity;
import com.torreren.safeness.usercenter.activity.SystemSetActivity;

public class TextContainView extends LinearLayout implements View.OnClickListener {

    private TextItemView messageItem;
    private TextItemView shopItem;
    private TextItemView studyItem;
    private TextItemView goodIdeaItem;

    private TextItemView rankListItem;
    private TextItemView inviteItem;
    private TextItemView settingItem;
    private TextItemView personInfoItem;

    public TextContainView(Context context) {
        super(context);
        initView(context);
    }

    public TextContainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TextContainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TextContainView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_textitemcontain, this);

        messageItem = (TextItemView) findViewById(R.id.textItemMessage);
        shopItem = (TextItemView) findViewById(R.id.textItemShop);
        studyItem = (TextItemView) findViewById(R.id.textItemStudy);
        goodIdeaItem = (TextItemView) findViewById(R.id.textItemGoodIdea);
        rankListItem = (TextItemView) findViewById(R.id.textItemRankList);
        personInfoItem = (TextItemView) findViewById(R.id.textItemPersonInfo);
        inviteItem = (TextItemView) findViewById(R.id.textItemInviteFriends);
        settingItem = (TextItemView) findViewById(R.id.textItemSetting);

        messageItem.setOnClickListener(this);
        shopItem.setOnClickListener(this);
        studyItem.setOnClickListener(this);
        goodIdeaItem.setOnClickListener(this);
        rankListItem.setOnClickListener(this);
        inviteItem.setOnClickListener(this);
        settingItem.setOnClickListener(this);
        personInfoItem.setOnClickListener(this);

        // This runs after the row has applied its own XML attributes, so the message dot is hidden
        // even if the layout asks for it.
        messageItem.showRedPoint(false);
    }

    @Override
    public void onClick(View v) {
        // Every launch below needs an Activity, so this view must be inflated with an Activity
        // context for the cast to succeed.
        Activity context = (Activity)getContext();
        if (context != null){
            switch (v.getId()) {
                case R.id.textItemMessage:
                    MsgListActivity.start(context);
                    break;
                case R.id.textItemShop:
                    ShopMallActivity.startWithUrl(context,"");
                    break;
                case R.id.textItemStudy:
                    LearnMaterialListActivity.start(context);
                    break;
                case R.id.textItemGoodIdea:
                    GoodIdealActivity.start(context);
                    break;

                case R.id.textItemPersonInfo:
                    CommitInfoActivity.start(context);
                    break;
                case R.id.textItemRankList:
                    // The user type is read from the session at tap time, so a change takes effect
                    // on the next tap. Either of the two listed types opens RankListActivity; any
                    // other value, including null, opens ScoreboardActivity.
                    if ("社会".equals(SessionManager.getInstance().getUserType())||"合作伙伴".equals(SessionManager.getInstance().getUserType())){
                        RankListActivity.start(context);
                    }else {
                        ScoreboardActivity.start(context);
                    }

                    break;
                case R.id.textItemInviteFriends:
                    // The invite row opens the share sheet from ShareUtils instead of starting one
                    // of the app's screens.
                    ShareUtils.showShare(context);
                    break;
                case R.id.textItemSetting:
                    SystemSetActivity.start(context);
                    break;
            }
        }
    }

    /**
     * Sends the listener to the rank-list row and never to the container itself, replacing the
     * handler set in initView. After a call, taps on that row reach l instead of the user-type
     * check in onClick. Calls made before initView has found the row see a null field and are
     * ignored.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        if (rankListItem != null){
            rankListItem.setOnClickListener(l);
        }
    }

}
