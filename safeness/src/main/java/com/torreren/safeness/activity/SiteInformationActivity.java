/*
 * Hosts the site information page: a tag header on top and a content fragment below it, placed
 * into R.id.content under the fragment class's simple name. Tapping a tag in the header only asks
 * the fragment to refresh, and the tag id is not passed on. initData resets the header through
 * refreshHead.
 */
package com.torreren.safeness.activity;

import android.app.Activity;
import android.content.Intent;

import com.torreren.library.base.BaseActivity;
import com.torreren.safeness.R;
import com.torreren.safeness.fragment.SiteInfoFragment;
import com.torreren.safeness.model.home.SiteInfoHeadModel;
import com.torreren.safeness.widget.home.SiteInfoHeadView;

import java.util.ArrayList;

/**
 * 站点信息页
 */
public class SiteInformationActivity extends BaseActivity {
    private SiteInfoHeadView headView;
    private SiteInfoFragment contentFragment;

    public static void start(Activity context) {
        context.startActivity(new Intent(context, SiteInformationActivity.class));
    }

    @Override
    protected void initLayout() {
        this.setContentViewWithTitle(R.layout.activity_siteinformation, R.drawable.left_arrow, R.string.site_info);
    }

    @Override
    protected void initView() {
        headView = (SiteInfoHeadView) this.findViewById(R.id.siteInfoHeadView);
        contentFragment = SiteInfoFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.content, contentFragment, SiteInfoFragment.class.getSimpleName()).commit();
        // The fragment is checked for null because the header's callback is kept by the view for
        // as long as the header lives.
        headView.setOnTagItemClickListener(new SiteInfoHeadView.OnTagItemClickListener() {
            @Override
            public void onTagItemClick(String tagId) {
                // 刷新
                if (contentFragment != null) {
                    contentFragment.refresh();
                }
            }
        });
    }

    @Override
    protected void initData() {
        refreshHead();
    }

    /**
     * 刷新顶部模块的数据。
     */
    public void refreshHead() {
        // 重置数据
        SiteInfoHeadModel model = new SiteInfoHeadModel();
        // The header always receives a model with an empty list, so this method clears the header
        // rather than loading any tags.
        model.models = new ArrayList<>();
        if (headView != null) {
            headView.setData(model);
        }
    }
}
