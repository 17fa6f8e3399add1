/*
 * The title-bar fields stay null until a layout containing the title bar is set, and every title
 * and menu setter checks for that, so on a plain layout they do nothing. The setContentViewWith
 * variants build on one another: Icon stacks the shared title bar above the given layout, Title
 * adds the title text, and RightMenu adds a text menu. The close-all receiver lives from onCreate
 * to onDestroy, and the loading dialog is made once and reused.
 */
package com.torreren.library.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.torreren.library.R;

/**
 * Base of every screen: builds the layout (plain or under the shared title bar), then runs
 * initLayout, initView and initData in that order. Clicks of views wired to this activity go to
 * onBtnClick; the title bar's back icon to onBackClick, its title to onTitleClick and its right
 * menu (item id R.id.native_right) to onRightMenuClick. Finishes on "ACTION_CLOSE_ALL_ACTIVITY".
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /** The title bar, or null for a layout set without one. */
    public View toolbar;
    /**
     * Set together with toolbar by bindTitleBar.
     */
    private TextView titleView;
    /**
     * Made on the first setRightMenuTitle and then reused, so a later call retitles the same item
     * instead of adding another.
     */
    private MenuItem rightMenu;
    /**
     * Resource id of the colour for the right menu's text, white until changed.
     */
    private int rightMenuColor = android.R.color.white;
    private ProgressDialog loading;

    private final BroadcastReceiver closeAllReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A broadcast of this action finishes every screen still registered for it.
        IntentFilter filter = new IntentFilter("ACTION_CLOSE_ALL_ACTIVITY");
        // RECEIVER_NOT_EXPORTED, available from API 33, keeps broadcasts from other apps out.
        // Older versions take the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(closeAllReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(closeAllReceiver, filter);
        }
        // Subclasses set their layout in initLayout, so views can be looked up in initView and
        // filled in initData.
        initLayout();
        initView();
        initData();
    }

    protected abstract void initLayout();

    protected abstract void initView();

    protected abstract void initData();

    /** A plain layout that includes the title bar (layout_title_bar) gets it wired as well. */
    @Override
    public void setContentView(int layoutRes) {
        super.setContentView(layoutRes);
        // Only layouts that include the title bar get it bound; the others leave toolbar null.
        if (findViewById(R.id.toolbar) != null) {
            bindTitleBar();
        }
    }

    public void setContentViewWithTitle(int layoutRes, int leftIconRes, int titleRes) {
        setContentViewWithIcon(layoutRes, leftIconRes);
        setTitleResource(titleRes);
    }

    public void setContentViewWithIcon(int layoutRes, int leftIconRes) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        getLayoutInflater().inflate(R.layout.layout_title_bar, root, true);
        // The title bar is inflated first, then the screen's layout below it in the vertical root.
        getLayoutInflater().inflate(layoutRes, root, true);
        // This is the View overload, which skips the override above, so bindTitleBar is called
        // next by hand.
        setContentView(root);
        bindTitleBar();
        setBackIcon(leftIconRes);
    }

    /** The title bar of the layout just set: its back icon, title and right menu reach their handlers. */
    private void bindTitleBar() {
        Toolbar bar = (Toolbar) findViewById(R.id.toolbar);
        toolbar = bar;
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleClick(v);
            }
        });
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        });
        bar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onRightMenuClick(item);
                return true;
            }
        });
        // A subclass overrides shouldHideHeaderLine to drop the line under the title bar.
        if (shouldHideHeaderLine()) {
            findViewById(R.id.headerLine).setVisibility(View.GONE);
        }
    }

    public void setContentViewWithRightMenu(int layoutRes, int leftIconRes, int titleRes, int rightMenuRes) {
        setContentViewWithTitle(layoutRes, leftIconRes, titleRes);
        setRightMenuTitle(rightMenuRes);
    }

    public void setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitleResource(int titleRes) {
        if (titleView != null) {
            titleView.setText(titleRes);
        }
    }

    public void setBackIcon(int iconRes) {
        if (toolbar != null) {
            ((Toolbar) toolbar).setNavigationIcon(iconRes);
        }
    }

    public void setTitleDrawableRight(int drawableRes) {
        if (titleView != null) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
        }
    }

    /** A right menu shown as an icon; the title is what it is called. */
    public void setRightMenu(int iconRes, int titleRes) {
        setRightMenuTitle(titleRes);
        if (rightMenu != null) {
            rightMenu.setIcon(iconRes);
        }
    }

    /** A right menu shown as its text. */
    public void setRightMenuTitle(int titleRes) {
        if (toolbar == null) {
            return;
        }
        if (rightMenu == null) {
            // The id R.id.native_right lets onRightMenuClick tell this item apart, and the item
            // always shows in the bar rather than in an overflow.
            rightMenu = ((Toolbar) toolbar).getMenu().add(0, R.id.native_right, 0, titleRes);
            rightMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        rightMenu.setTitle(getString(titleRes));
        // The stored colour is applied again because setTitle just replaced the coloured text with
        // plain text.
        setRightMenuColor(rightMenuColor);
    }

    /** The colour of the right menu's text; kept for a menu made later. */
    public void setRightMenuColor(int colorRes) {
        // Stored first, so a colour set before any menu exists is applied when setRightMenuTitle
        // makes one.
        rightMenuColor = colorRes;
        if (rightMenu != null) {
            SpannableString title = new SpannableString(rightMenu.getTitle().toString());
            title.setSpan(new ForegroundColorSpan(getResources().getColor(colorRes)), 0, title.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            rightMenu.setTitle(title);
        }
    }

    public boolean shouldHideHeaderLine() {
        return false;
    }

    @Override
    public void onClick(View v) {
        onBtnClick(v);
    }

    protected void onBtnClick(View v) {
    }

    /**
     * By default the back icon finishes the screen.
     */
    protected void onBackClick(View v) {
        finish();
    }

    protected void onRightMenuClick(MenuItem item) {
    }

    protected void onTitleClick(View v) {
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int textRes) {
        showToast(getString(textRes));
    }

    public void showLoading() {
        // Not cancellable, so only hideLoading closes it.
        if (loading == null) {
            loading = new ProgressDialog(this);
            loading.setMessage("加载中...");
            loading.setCancelable(false);
        }
        // Nothing is shown on a finishing activity, and a dialog already visible is not shown
        // again.
        if (!isFinishing() && !loading.isShowing()) {
            loading.show();
        }
    }

    public void hideLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    public void hideKeyboard() {
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away, and the receiver registered in
        // onCreate is released here.
        hideLoading();
        unregisterReceiver(closeAllReceiver);
        super.onDestroy();
    }
}
