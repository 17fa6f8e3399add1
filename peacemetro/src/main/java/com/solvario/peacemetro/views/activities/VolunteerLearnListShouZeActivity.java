/*
 * Shows a fixed study page titled "上海地铁志愿者服务守则" (volunteer code of conduct), with the content
 * supplied entirely by the layout passed to BaseActivity. initViews sets the title text and binds
 * the back image to onBackClick as a method reference. onBackClick closes the page. The remaining
 * lifecycle hooks are empty, so the page loads nothing and releases nothing.
 */
package com.solvario.peacemetro.views.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;

public class VolunteerLearnListShouZeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView titleBackImage;//标题条返回按钮
    private TextView titleText;//标题条标题内容

    public VolunteerLearnListShouZeActivity() {
        super(R.layout.activity_volunteer_learn_list_3_shouze);
    }

    /**
     * Bound in initViews as a method reference; finishing returns to the screen that started this
     * page.
     */
    final void onBackClick(View v) {
        finish();
    }

    @Override
    protected void initViews() {
        titleBackImage = (ImageView) findViewById(R.id.title_img_back);
        titleText = (TextView) findViewById(R.id.title_txt_title);
        titleText.setText("上海地铁志愿者服务守则");//设置标题条标题内容
        //为标题条返回按钮设置事件监听器
        titleBackImage.setOnClickListener(this::onBackClick);

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void bindEvents() {

    }

    @Override
    protected void onPostInit() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_img_back:
                break;

        }
    }
}
