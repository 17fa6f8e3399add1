/*
 * Header for a site-information list, made of a selector row and a wrapping tag area. setData
 * fills in the tags and hides the tag area when the model has none. A tapped tag's id is passed on
 * to the listener set through setOnTagItemClickListener. Taps on the selector text and on the site
 * content text both go to onSelectClick.
 */
package com.torreren.safeness.widget.home;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torreren.safeness.R;
import com.torreren.safeness.model.home.SiteInfoHeadModel;
import com.torreren.safeness.widget.AutoBreakLinearLayout;

public class SiteInfoHeadView extends LinearLayout implements View.OnClickListener {
    private TextView selectView;
    private TextView siteContentView;
    private AutoBreakLinearLayout tagLayout;
    private OnTagItemClickListener listener;

    public SiteInfoHeadView(Context context) {
        super(context);
        initView(context);
    }

    public SiteInfoHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SiteInfoHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SiteInfoHeadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }
    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_site_head,this);
        selectView = findViewById(R.id.tv_select);
        siteContentView = findViewById(R.id.tv_site_content);
        tagLayout = findViewById(R.id.autoBreakLayout);
        selectView.setOnClickListener(this);
        siteContentView.setOnClickListener(this);
        // The inner listener is set once at construction and reads the outer listener field at tap
        // time. A listener set later still gets the taps, and taps with none set are dropped.
        tagLayout.setOnTagItemClickListener(new AutoBreakLinearLayout.OnTagItemClickListener() {
            @Override
            public void onTagClick(String tagId) {
                if(listener != null){
                    listener.onTagItemClick(tagId);
                }
            }
        });
    }

    /**
     * A null model changes nothing, so earlier tags and visibility stay. A non-null model with a
     * null or empty list hides the tag area.
     */
    public void setData(SiteInfoHeadModel headModel){
        if(headModel != null){
            if(headModel.models != null && headModel.models.size() > 0){
                tagLayout.setTags(headModel.models);
                tagLayout.setVisibility(VISIBLE);
            }else{
                tagLayout.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both ids share one branch, so either view works as the selector.
        switch (v.getId()){
            case R.id.tv_select:
            case R.id.tv_site_content:
                onSelectClick();
                break;
            default:
                break;
        }
    }

    private void onSelectClick(){

    }

    public void setOnTagItemClickListener(OnTagItemClickListener listener){
        this.listener = listener;
    }

    public interface OnTagItemClickListener{

        /**
         * tagId is the id of the tag that was tapped.
         */
        void onTagItemClick(String tagId);
    }
}
