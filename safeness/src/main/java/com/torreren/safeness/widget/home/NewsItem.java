/*
 * Row widget for a news list. setData shows or hides a section header and a bottom divider from
 * flags on the model, fills in the summary and image, and keeps the model for taps. A tap asks
 * AccountApi for the article's URL and opens it in WebActivity, with the host's loading indicator
 * shown while waiting.
 */
package com.torreren.safeness.widget.home;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torreren.ccmuse.imageloader.ImageLoader;
import com.torreren.library.base.BaseActivity;
import com.torreren.library.soap.SoapCallback;
import com.torreren.safeness.R;
import com.torreren.safeness.activity.WebActivity;
import com.torreren.safeness.helper.AccountApi;
import com.torreren.safeness.model.home.NewsModel;

import org.json.JSONObject;

public class NewsItem extends LinearLayout{
    private LinearLayout titleLayout;
    private TextView titleView;
    private View titleLine;
    private TextView subTitleView;
    private TextView contentView;
    private ImageView imageView;
    private TextView spaceView;
    private View bottomLine;
    private RelativeLayout rootLayout;
    public NewsItem(Context context) {
        super(context);
        initView(context);
    }

    public NewsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NewsItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NewsItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_news_item,this);
        titleLayout = findViewById(R.id.titleLayout);
        titleView = findViewById(R.id.tv_title);
        titleLine = findViewById(R.id.bottom_title_line);
        subTitleView = findViewById(R.id.tv_subTitle);
        contentView = findViewById(R.id.tv_content);
        imageView = findViewById(R.id.iv_img);
        spaceView = findViewById(R.id.tv_space);
        bottomLine = findViewById(R.id.bottom_line);
        rootLayout = findViewById(R.id.rlContent);
        // The listener reads the model at tap time, so it acts on whatever setData stored last. A
        // tap before any setData, or on a model with an empty newsId, does nothing.
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(newsModel != null){
                    if(!TextUtils.isEmpty(newsModel.newsId)){
                        openNews(newsModel.newsId);
                    }
                }
            }
        });
    }

    /**
     * Only a non-empty url field in the response opens a page; a missing field gives an empty
     * string from optString, and nothing happens. A failure just hides the loading indicator
     * without a message. The context is cast to Activity, so the row has to sit in an activity
     * context.
     */
    private void openNews(String newsId){
        showProgress();
        AccountApi.getNewsUrl(newsId, new SoapCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                hideProgress();
                if(result != null){
                    String url = result.optString("url");
                    if(!TextUtils.isEmpty(url)){
                        WebActivity.start((Activity) getContext(), url);
                    }
                }
            }

            @Override
            public void onFailure(String code, String message) {
                hideProgress();
            }
        });
    }

    /**
     * Both loading helpers act only inside a BaseActivity; elsewhere they do nothing, and openNews
     * still runs, just without visible progress.
     */
    private void showProgress() {
        if(getContext() != null){
            if(getContext() instanceof BaseActivity){
                ((BaseActivity) getContext()).showLoading();
            }
        }
    }

    private void hideProgress() {
        if(getContext() != null){
            if(getContext() instanceof BaseActivity){
                ((BaseActivity) getContext()).hideLoading();
            }
        }
    }

    /**
     * Last model given to setData. A null model leaves the current views unchanged and turns taps
     * into no-ops.
     */
    private NewsModel newsModel;
    public void setData(NewsModel newsModel){
        this.newsModel = newsModel;
        if(newsModel != null){
            // isShowTitle toggles the header, its underline and the spacer as one unit, and isLast
            // hides the divider under the row. Together they let a list group rows under one
            // header and end with no line after the last row.
            if(newsModel.isShowTitle){
                titleLayout.setVisibility(VISIBLE);
                titleLine.setVisibility(VISIBLE);
                spaceView.setVisibility(VISIBLE);
            }else{
                titleLayout.setVisibility(GONE);
                titleLine.setVisibility(GONE);
                spaceView.setVisibility(GONE);
            }
            if(newsModel.isLast){
                bottomLine.setVisibility(GONE);
            }else{
                bottomLine.setVisibility(VISIBLE);
            }
            if(newsModel.type == 1){

            }else{

            }
            // The header title is a fixed literal, not a value from the model.
            titleView.setText("新闻");
            subTitleView.setText(newsModel.title);
            contentView.setText(newsModel.content);
            // The image load also casts the context to Activity and passes a default drawable
            // along with the model's image address.
            ImageLoader.load((Activity) getContext(), imageView,R.drawable.moren,newsModel.img);
        }

    }
}
