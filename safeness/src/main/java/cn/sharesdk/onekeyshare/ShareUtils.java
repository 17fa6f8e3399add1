package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.text.TextUtils;

import com.torreren.safeness.R;
import com.torreren.safeness.logic.manager.SessionManager;

public class ShareUtils {
    /**
     * 显示分享页面到各分享平台
     */
    public static void showShare(Activity context){
        OnekeyShare onekeyShare = new OnekeyShare();
        //关闭sso授权
        onekeyShare.disableSSOWhenAuthorize();
        // title标题
        onekeyShare.setTitle("平安地铁");
        // titleUrl跳转链接
        onekeyShare.setTitleUrl(SessionManager.getShareConfig().getShareUrl()+"?userId="+ SessionManager.getUser().getUserId());
        // text是分享文本
        String shareText = SessionManager.getShareConfig().getShareText();
        // A user without a nickname is left out of the text rather than named "null".
        String nickname = SessionManager.getUser().getNickname() == null ? "" : SessionManager.getUser().getNickname();
        if(!TextUtils.isEmpty(shareText)){
            // The placeholder and the nickname are taken literally, "$" and "\" included.
            onekeyShare.setText(shareText.replace(context.getString(R.string.replece_share),nickname));
                }else {
            onekeyShare.setText("快来平安地铁，"+ nickname +"喊你一起来当地铁侠！");
        }
        onekeyShare.setImageUrl(SessionManager.getShareConfig().getShareImageUrl());

        // url分享链接
        onekeyShare.setUrl(SessionManager.getShareConfig().getShareUrl()+"?userId="+ SessionManager.getUser().getUserId());
        // site是分享此内容的网站名称
        onekeyShare.setSite(context.getResources().getString(com.torreren.safeness.R.string.app_name));
        // siteUrl是分享此内容的网站地址
        onekeyShare.setSiteUrl("http://sharesdk.cn");
        // 启动分享GUI
        onekeyShare.show(context);
    }
}
