/*
 * Placeholder shown where a list has nothing to display: an icon above a message. Both can be set
 * through XML attributes at construction and replaced at runtime by setEmptyType, and a later
 * setEmptyType call overwrites the XML values.
 */
package com.torreren.safeness.widget.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torreren.safeness.R;

public class NewsEmptyView extends LinearLayout {
    private TextView messageView;
    private ImageView iconView;
    public NewsEmptyView(Context context) {
        super(context);
        initView(context,null);
    }

    public NewsEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    public NewsEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NewsEmptyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context,attrs);
    }

    private void initView(Context context, AttributeSet attrs){
        // attrs is null from the one-argument constructor; the icon then falls back to the default
        // drawable and the message to null. The array is recycled before inflating.
        TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.NewsEmptyView);
        int iconId = array.getResourceId(R.styleable.NewsEmptyView_emptyIcon, R.drawable.home_newsnull);
        String message = array.getString(R.styleable.NewsEmptyView_emptyText);
        array.recycle();
        LayoutInflater.from(context).inflate(R.layout.layout_news_empty,this);
        messageView = findViewById(R.id.tv_empty_text);
        iconView = findViewById(R.id.iv_empty_img);
        // A zero id keeps the image defined in the layout, and an empty or missing message
        // likewise keeps the layout's own text.
        if(iconId > 0) {
            iconView.setImageResource(iconId);
        }
        if(!TextUtils.isEmpty(message)){
            messageView.setText(message);
        }
    }

    /**
     * Types 1 and 2 swap the text and icon for two kinds of content. Type 3 also clears the top
     * margin when the view is a RecyclerView item, and setLayoutParams is called so the changed
     * margin takes effect in the next layout. Any other type changes nothing.
     */
    public void setEmptyType(int type){
        if(type == 1){
            messageView.setText("暂无新闻，敬请期待");
            iconView.setImageResource(R.drawable.home_newsnull);
        }else if(type == 2){
            messageView.setText("暂无好人好事，敬请期待");
            iconView.setImageResource(R.drawable.home_lovenull);
        }else if(type == 3){
            ViewGroup.LayoutParams params = getLayoutParams();
            if(params instanceof RecyclerView.LayoutParams){
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)params;
                layoutParams.topMargin = 0;
                setLayoutParams(layoutParams);
            }
            messageView.setText("功能即将开放，敬请期待");
            iconView.setImageResource(R.drawable.home_siteinfo_empty);
        }
    }
}
