/*
 * Banner that the user can close, with a single line of scrolling text. setData shows it only for
 * a model with non-empty content and hides it otherwise. The close icon hides it until the next
 * setData call that has content.
 */
package com.torreren.safeness.widget.home;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torreren.safeness.R;
import com.torreren.safeness.model.home.NotifyModel;

public class NotifyView extends LinearLayout{
    private TextView messageView;
    private ImageView closeView;

    public NotifyView(Context context) {
        super(context);
        initView(context);
    }

    public NotifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NotifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NotifyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_home_notify,this);
        messageView = findViewById(R.id.tv_notify);
        closeView = findViewById(R.id.iv_close);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NotifyView.this.setVisibility(GONE);
            }
        });
        // A marquee needs horizontal scrolling turned on, and a repeat limit of -1 makes it loop
        // forever. TextView runs a marquee only while the view is selected or focused.
        messageView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        messageView.setHorizontallyScrolling(true);
        messageView.setMarqueeRepeatLimit(-1);
    }

    public void setData(NotifyModel notifyModel){
        if(notifyModel != null && !TextUtils.isEmpty(notifyModel.content)){
            messageView.setText(notifyModel.content);
            if(!TextUtils.isEmpty(notifyModel.clickUrl)){
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            // Visibility is set on every call, so a banner the user closed comes back when new
            // content arrives.
            setVisibility(VISIBLE);
        }else {
            setVisibility(GONE);
        }

    }
}
