/*
 * Gives every screen one start-up and tear-down sequence. The subclass passes its layout id to the
 * constructor. onCreate builds a REST adapter, inflates that layout, then calls a long fixed run
 * of empty hooks the screen may override. The later lifecycle callbacks call their own hooks,
 * after super on the way up and before super on the way down. The hooks share the adapter and the
 * subscriptions, which onDestroy unsubscribes after the destroy hooks have run.
 */
package com.solvario.peacemetro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import retrofit.RestAdapter;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of every screen: sets the layout given to the constructor, holds the REST adapter and the
 * subscriptions under the names the screens use, and calls the screens' hooks from the lifecycle.
 * Each screen overrides one set of hooks; all are empty here.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Fixed at construction. The system needs a no-argument constructor to create an activity, so
     * each screen must declare one that calls super with its layout id.
     */
    private final int layoutResId;

    /** One REST adapter (BaseApplication.createRestAdapter) under the three names the screens use. */
    protected RestAdapter retrofit;
    protected RestAdapter factory;
    protected RestAdapter restAdapter;

    /** Subscriptions of this screen, unsubscribed in onDestroy (one object under three names until a screen replaces one). */
    protected CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Starts as the same object as subscriptions. If a screen assigns a new composite here or to
     * subs, onDestroy still unsubscribes it.
     */
    protected CompositeSubscription compositeSubscription = subscriptions;
    protected CompositeSubscription subs = subscriptions;

    public BaseActivity(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView and every hook, so any hook can use it. Each screen instance
        // gets its own new adapter, and all three names point at it.
        retrofit = factory = restAdapter = ((BaseApplication) getApplication()).createRestAdapter();
        // The layout is set before the hooks, so view lookups inside them find the inflated views.
        setContentView(layoutResId);
        // The hooks run in exactly this order. A screen that fills data in initData can rely on it
        // in initListeners, but not the other way round.
        onBeforeInit();
        onPreInit();
        initView();
        initViews();
        initData();
        onPrepareData();
        onBindData();
        onPreLoad();
        initEvents();
        initListeners();
        onBindEvents();
        initAdapters();
        initTitle();
        initState();
        loadData();
        registerListeners();
        bindEvents();
        onPostLoad();
        onLoadReady();
        onRestoreState();
        onPostInit();
        onSetup();
        initOthers();
        onLoadDone();
        afterInit();
        onAfterInit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The start and resume hooks run after super, so the activity is already started or
        // resumed when they execute.
        onStartHook();
        onActivityStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeHook();
        onActivityResume();
        onResumed();
    }

    @Override
    protected void onPause() {
        // The pause and stop hooks run before super, while the activity is still in its earlier
        // state.
        onPauseHook();
        onActivityPause();
        onPaused();
        super.onPause();
    }

    @Override
    protected void onStop() {
        onStopHook();
        onActivityStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The destroy hooks run before the unsubscribes, so a screen can still use its
        // subscriptions while releasing resources.
        onRelease();
        onTearDown();
        releaseData();
        onReleaseResources();
        onDestroyed();
        releaseResources();
        onDestroyHook();
        // All three fields are unsubscribed in case a screen replaced one. When they share one
        // CompositeSubscription, the second and third calls do nothing more, because an
        // unsubscribed composite stays unsubscribed.
        subscriptions.unsubscribe();
        compositeSubscription.unsubscribe();
        subs.unsubscribe();
        super.onDestroy();
    }

    /**
     * Needs a thread with a Looper, normally the main thread, because it shows UI.
     */
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String message) {
        showToast(message);
    }

    /** The app's own preferences (the same file as PreferenceUtil). */
    public SharedPreferences getSharedPreferences() {
        // Opens file PreferenceUtil.NAME with MODE_PRIVATE, so only this app can read it.
        return getSharedPreferences(com.solvario.peacemetro.util.PreferenceUtil.NAME, MODE_PRIVATE);
    }

    public SharedPreferences.Editor getEditor() {
        // Returns a new editor on each call. Changes take effect only after the caller commits or
        // applies that editor.
        return getSharedPreferences().edit();
    }

    // creation hooks, called in this order from onCreate after setContentView
    protected void onBeforeInit() { }
    protected void onPreInit() { }
    protected void initView() { }
    protected void initViews() { }
    protected void initData() { }
    protected void onPrepareData() { }
    protected void onBindData() { }
    protected void onPreLoad() { }
    protected void initEvents() { }
    protected void initListeners() { }
    protected void onBindEvents() { }
    protected void initAdapters() { }
    protected void initTitle() { }
    protected void initState() { }
    protected void loadData() { }
    protected void registerListeners() { }
    protected void bindEvents() { }
    protected void onPostLoad() { }
    protected void onLoadReady() { }
    protected void onRestoreState() { }
    protected void onPostInit() { }
    protected void onSetup() { }
    protected void initOthers() { }
    protected void onLoadDone() { }
    protected void afterInit() { }
    protected void onAfterInit() { }

    // lifecycle hooks
    protected void onStartHook() { }
    protected void onActivityStart() { }
    protected void onResumeHook() { }
    protected void onActivityResume() { }
    protected void onResumed() { }
    protected void onPauseHook() { }
    protected void onActivityPause() { }
    protected void onPaused() { }
    protected void onStopHook() { }
    protected void onActivityStop() { }

    // destroy hooks
    protected void onRelease() { }
    protected void onTearDown() { }
    protected void releaseData() { }
    protected void onReleaseResources() { }
    protected void onDestroyed() { }
    protected void releaseResources() { }
    protected void onDestroyHook() { }
}
