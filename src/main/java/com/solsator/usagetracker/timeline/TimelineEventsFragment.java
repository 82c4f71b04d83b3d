/*
 * Shows the app events of a single day in a list, with previous and next buttons and a date label
 * above it. onViewCreated binds the views and attaches navigation listeners to the two buttons,
 * and onActivityCreated then builds the view model and adapter. It observes the events data and
 * loading flag on the view lifecycle and calls loadEvents. loadEvents clears the list and runs a
 * background range query for the start and end of the selected day. dayOffset is the state shared
 * by the query, the date label and the button rules.
 */
package com.solsator.usagetracker.timeline;

import tasks.DeferredTask;

import callbacks.RangeQueryTask;

import timelinedata.DayNavigationListener;
import timelinedata.TimelineDataObserver;
import timelinedata.TimelineEvent;
import timelinedata.TimelineViewModel;

import scrolling.ScrollDecorator;

import T.E_2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.solsator.usagetracker.App;
import com.solsator.usagetracker.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.gms.internal.measurement.L1_2;

import formatting.TimeFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;

import base.BaseFragment;

public final class TimelineEventsFragment extends BaseFragment {
    /**
     * Formats the label for days other than today as short weekday, two-digit day and short month,
     * e.g. "Mon, 05 Feb" in an English locale.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("E, dd MMM", Locale.getDefault());
    /**
     * Days relative to today: 0 is today and -1 is yesterday. loadEvents shifts the calendar only
     * for negative values, so a positive value would still load today.
     */
    public int dayOffset = 0;
    public TimelineEventsAdapter timelineEventsAdapter;
    public Button btnNext;
    public Button btnPrev;
    public TextView tvDate;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TimelineViewModel mViewModel;
    public Handler handler;
    public DeferredTask refreshTask;
    /**
     * Oldest reachable day; setNavigationEnabled turns the previous button off once dayOffset
     * reaches -10.
     */
    public final int minDayOffset = -10;

    @Override
    public final String getTitle() {
        String string = this.getString(R.string.nav_app_timeline);
        return string;
    }

    @Override
    public final boolean showsBackButton() {
        return true;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_timeline_events, container, false);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = (TimelineViewModel) new E_2(this).k(TimelineViewModel.class);

        timelineEventsAdapter = new TimelineEventsAdapter(new ArrayList());

        // recyclerView was assigned in onViewCreated, which the fragment lifecycle runs before
        // onActivityCreated, so it is not null here.
        recyclerView.setAdapter(timelineEventsAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this.requireContext(), 1));

        new ScrollDecorator(new L1_2(recyclerView));

        TimelineViewModel eventsViewModel = mViewModel;
        LifecycleOwner eventsOwner = getViewLifecycleOwner();
        // Observers bound to the view lifecycle owner stop when the view is destroyed, so they
        // never write into views that are gone.
        eventsViewModel.eventsData.observe(eventsOwner, new TimelineDataObserver(this, 0));

        TimelineViewModel loadingViewModel = mViewModel;
        LifecycleOwner loadingOwner = getViewLifecycleOwner();
        loadingViewModel.loading.observe(loadingOwner, new TimelineDataObserver(this, 1));

        // The first load uses the current dayOffset, which starts at 0, i.e. today.
        loadEvents();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View view1 = view.findViewById(R.id.btn_next);
        btnNext = (Button) view1;

        view1 = view.findViewById(R.id.btn_prev);
        btnPrev = (Button) view1;

        view1 = view.findViewById(R.id.tv_date);
        tvDate = (TextView) view1;

        view1 = view.findViewById(R.id.recycler_view);
        recyclerView = (RecyclerView) view1;

        view1 = view.findViewById(R.id.progress_bar);
        progressBar = (ProgressBar) view1;

        btnNext.setOnClickListener(new DayNavigationListener(this, 0));
        btnPrev.setOnClickListener(new DayNavigationListener(this, 1));

        // Non-premium users get a task run five seconds after the view is shown
        if (!App.instance.isPremium) {
            refreshTask = new DeferredTask(2, this);
            handler = new Handler();
            handler.postDelayed(refreshTask, 5000L);
        }
    }

    @Override
    public final void onDestroyView() {
        // Both fields stay null for premium users, hence the check. Removing the pending task
        // keeps it from running after the view is destroyed.
        if (refreshTask != null && handler != null) {
            handler.removeCallbacks(refreshTask);
        }
        super.onDestroyView();
    }

    public final void loadEvents() {
        // Clearing first keeps the previous day's rows off screen while the new query runs.
        timelineEventsAdapter.replaceData(Collections.emptyList());

        TimelineViewModel mViewModel = this.mViewModel;
        Context context = this.context;
        int dayOffset = this.dayOffset;
        mViewModel.loading.f(Boolean.TRUE);

        // Query the whole selected day, from 00:00:00.000 to 23:59:59.999
        Calendar start = Calendar.getInstance();
        if (dayOffset < 0) {
            // Field 5 is Calendar.DAY_OF_MONTH; adding a negative offset rolls across month ends,
            // e.g. -3 on 2 March gives 27 February in a non-leap year.
            start.add(5, dayOffset);
        }
        // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND.
        start.set(11, 0);
        start.set(12, 0);
        start.set(13, 0);
        start.set(14, 0);
        // end is built from its own instance with the same day shift, so both calendars fall on
        // the same date.
        Calendar end = Calendar.getInstance();
        if (dayOffset < 0) {
            end.add(5, dayOffset);
        }
        end.set(11, 23);
        end.set(12, 59);
        end.set(13, 59);
        end.set(14, 999);
        ((Executor) App.instance.executors.background).execute(new RangeQueryTask(mViewModel, context, start, end, 1));
    }

    /**
     * true disables both buttons while a query runs. false enables next only while the day is
     * before today, and previous only while above minDayOffset; at -10, next is on and previous is
     * off.
     */
    public final void setNavigationEnabled(boolean loading) {
        if (loading) {
            btnNext.setEnabled(false);
            btnPrev.setEnabled(false);
            return;
        }
        btnNext.setEnabled(this.dayOffset < 0);
        btnPrev.setEnabled(this.dayOffset > this.minDayOffset);
    }

    /**
     * Offset 0 shows the "today" string; otherwise today is shifted by dayOffset and formatted.
     * The buttons are then enabled again according to the offset.
     */
    public final void updateDateText() {
        if (this.dayOffset == 0) {
            tvDate.setText(this.getString(R.string.today));
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.add(5, this.dayOffset);
            tvDate.setText(this.dateFormat.format(calendar.getTime()));
        }
        this.setNavigationEnabled(false);
    }

    /**
     * Binds timeline events; the description is the event start as a 12-hour time with seconds and
     * an AM/PM marker, e.g. "03:07:45 PM".
     */
    public static final class TimelineEventsAdapter extends BaseQuickAdapter {
        public final SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());

        public TimelineEventsAdapter(ArrayList arrayList) {
            super(R.layout.layout_item_timeline_event, arrayList);
        }

        @Override
        public final void convert(BaseViewHolder baseViewHolder, Object obj) {
            TimelineEvent item = (TimelineEvent) obj;

            baseViewHolder.setText(R.id.tv_title, item.appName);
            baseViewHolder.setText(R.id.tv_desc, this.dateFormat.format(new Date(item.startTime)));

            Glide.with(this.mContext).load(item.icon).into((ImageView) baseViewHolder.getView(R.id.iv_app_icon));

            int usage = item.type;
            String usageStr;
            // Type 1 rows show a fixed event label. Any other type shows endTime minus startTime
            // in whole seconds: 90500 ms becomes 90, since integer division truncates.
            if (usage == 1) {
                usageStr = this.mContext.getString(R.string.event);
            } else {
                long diffInSeconds = (item.endTime - item.startTime) / 1000;
                usageStr = TimeFormatter.formatDuration(diffInSeconds);
            }
            baseViewHolder.setText(R.id.tv_info, usageStr);
        }
    }
}
