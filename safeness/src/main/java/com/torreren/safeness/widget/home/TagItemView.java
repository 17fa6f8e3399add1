/*
 * Shows one home-screen shortcut, a title above an icon, and decides what a tap does from the
 * model it is bound to. Every constructor inflates the item layout and looks up both child views,
 * so bind can run any time after construction. A model with a positive drawable id uses that
 * drawable as its icon, and a tap picks an activity from that id. Any other model has its picture
 * loaded by ImageLoader, and a tap does nothing.
 */
package com.torreren.safeness.widget.home;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torreren.ccmuse.imageloader.ImageLoader;
import com.torreren.safeness.R;
import com.torreren.safeness.activity.EveryDaySignActivity;
import com.torreren.safeness.activity.FieldServiceActivity;
import com.torreren.safeness.activity.SiteInformationActivity;
import com.torreren.safeness.event.report.activity.EventReportActivity;
import com.torreren.safeness.model.home.TagItemModel;

public class TagItemView extends LinearLayout {

    private TextView titleText;
    private ImageView iconView;

    public TagItemView(Context context) {
        super(context);
        initView(context);
    }

    public TagItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TagItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_home_tag_item, this);

        titleText = (TextView) findViewById(R.id.tv_tag_text);
        iconView = (ImageView) findViewById(R.id.iv_tag_icon);
    }

    /**
     * A null model leaves the view unchanged, so the text, icon and listener from an earlier bind
     * stay in place.
     */
    public void bind(final TagItemModel model){
        if (model != null){
            titleText.setText(model.text);
            if (model.resId > 0){
                iconView.setImageResource(model.resId);
                // The anonymous listener reads the final model parameter, so each non-null bind
                // must install a new listener, and both branches do.
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The drawable id doubles as the action key: only the four ids listed open
                        // an activity, and any other positive id gives a tap with no effect. Each
                        // start call casts the context to Activity, so this view must be created
                        // with an Activity context.
                        switch (model.resId){
                            case R.drawable.home_ereport:
                                EventReportActivity.start((Activity)getContext());
                                break;
                            case R.drawable.home_siteservice:
                                FieldServiceActivity.start((Activity)getContext());
                                break;
                            case R.drawable.home_siteinfo:
                                SiteInformationActivity.start((Activity) getContext());
                                break;
                            case R.drawable.home_daily:
                                EveryDaySignActivity.start((Activity)getContext());
                                break;
                        }
                    }
                });
            }else {
                ImageLoader.loadImage((Activity) getContext(), iconView, R.drawable.moren, model.pic);
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }
    }

}
