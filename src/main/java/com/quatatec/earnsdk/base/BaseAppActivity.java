/*
 * A base activity that puts each page's layout under a shared title bar. It reports the page's
 * start and end to the statistics helper while the page is in front, and, when the class is
 * annotated, keeps it registered on the event bus from onCreate to onDestroy. Subclasses supply
 * the layout and the four init steps, and may override getPageEvent and onReceiveEvent.
 */
package com.quatatec.earnsdk.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.quatatec.commoncore.event.BindEventBus;
import com.quatatec.commoncore.event.EventBusUtils;
import com.quatatec.commoncore.event.EventMessage;
import com.quatatec.earnsdk.R;
import com.quatatec.earnsdk.statistics.MobStatisticsUtils;
import com.quatatec.earnsdk.statistics.PageStatisticsEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity base: a title bar above a container holding getLayoutResId(). onCreate runs
 * initVariable -> initViews -> setListener -> loadData. A class annotated with @BindEventBus
 * gets event bus messages in onReceiveEvent.
 */
public abstract class BaseAppActivity extends AppCompatActivity {
    private View mTitleBar;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout must contain the ids looked up below; the subclass layout goes into
        // layBaseContainer.
        setContentView(R.layout.activity_base);
        mTitleBar = findViewById(R.id.layBaseTitleBar);
        mTvTitle = findViewById(R.id.tvBaseTitle);
        // The title bar's back control acts like the system back key.
        findViewById(R.id.tvBaseBack).setOnClickListener(v -> onBackPressed());
        FrameLayout container = findViewById(R.id.layBaseContainer);
        // With attachToRoot set to true, the inflated layout goes straight into the container.
        getLayoutInflater().inflate(getLayoutResId(), container, true);
        if (isBindEventBus()) {
            // Registered before initVariable, so the page is already subscribed during all of its
            // init steps.
            EventBusUtils.register(this);
        }
        // initVariable reads the Intent before views are set up, initViews gets the filled
        // container, and loadData runs last, once listeners are in place.
        initVariable(getIntent());
        initViews(container, savedInstanceState);
        setListener();
        loadData();
    }

    protected abstract int getLayoutResId();

    protected abstract void initVariable(Intent intent);

    protected abstract void initViews(FrameLayout container, Bundle savedInstanceState);

    protected abstract void setListener();

    protected abstract void loadData();

    /**
     * The page reported in onResume/onPause. null (the default) or an event with an empty code
     * (PageStatisticsEvent.empty) reports nothing.
     */
    public PageStatisticsEvent getPageEvent() {
        return null;
    }

    public void hideTitleBar() {
        // GONE, so the bar takes no space in the layout.
        mTitleBar.setVisibility(View.GONE);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // The null check covers a call made before onCreate has found the title view.
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    public void addFragment(Fragment fragment, int containerViewId) {
        // Allowing state loss lets the add go through after the state was saved, but it can then
        // be lost when the state is restored.
        getSupportFragmentManager().beginTransaction().add(containerViewId, fragment).commitAllowingStateLoss();
    }

    /** Overrides need no @Subscribe: the event bus calls this method virtually. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage message) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageStatisticsEvent event = getPageEvent();
        if (event != null) {
            // getPageEvent is asked again in onPause; start and end match only if it returns the
            // same code both times.
            MobStatisticsUtils.onPageStart(event.getEventCode());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageStatisticsEvent event = getPageEvent();
        if (event != null) {
            MobStatisticsUtils.onPageEnd(event.getEventCode());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isBindEventBus()) {
            // Uses the same annotation check as onCreate, so a page registered there is
            // unregistered here.
            EventBusUtils.unregister(this);
        }
    }

    private boolean isBindEventBus() {
        // Looked up on getClass(), the concrete page's class, each time it is needed.
        return getClass().isAnnotationPresent(BindEventBus.class);
    }
}
