/*
 * Shows app usage for the number of days in the "arg_days" argument, 7 by default, as a bar chart
 * above a list. onViewCreated binds the list, chart, button and progress bar. onActivityCreated
 * then builds the view model and observes the loading flag, the list data and the chart data on
 * the view lifecycle. It starts two background UsageQueryTask runs, mode 0 for the list and mode 1
 * for the chart. The chart observer and the show-all button listener share a one-element selection
 * array.
 */
package com.solsator.usagetracker.usagelisting;

import observers.ChartObserver;

import callbacks.IndexedObserver;

import usagedata.AppUsage;
import usagedata.ShowAllClickListener;
import usagedata.UsageQueryTask;
import usagedata.UsageSelection;
import usagedata.UsageViewModel;

import T.E_2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsator.usagetracker.App;
import com.solsator.usagetracker.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.charts.BarChart;

import formatting.TimeFormatter;

import java.util.List;
import java.util.concurrent.Executor;

import k2.g_2;

import base.BaseFragment;

public class UsageListFragment extends BaseFragment {
    public UsageViewModel mViewModel;
    public RecyclerView recyclerView;
    public BarChart chart;
    public Button button;
    public ProgressBar progressBar;
    public int days;

    @Override
    public final String getTitle() {
        // The title follows the day count: 1 gives the today string, 2 gives yesterday, and any
        // other count fills the last-days pattern, e.g. 7 or 30.
        int dayCount = getArguments().getInt("arg_days", 7);

        if (dayCount == 1) {
            return getString(R.string.today);
        } else if (dayCount == 2) {
            return getString(R.string.yesterday);
        }

        return String.format(getString(R.string.string_last_days), dayCount);
    }

    @Override
    public final boolean showsBackButton() {
        return true;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mViewModel = (UsageViewModel) new E_2(this).k(UsageViewModel.class);

        // The same key and default as getTitle, so the title and the queried span agree.
        days = getArguments().getInt("arg_days", 7);

        UsageViewModel loadingViewModel = mViewModel;
        LifecycleOwner loadingOwner = getViewLifecycleOwner();
        IndexedObserver showLoadingIndicator = new IndexedObserver(4, this);
        loadingViewModel.showLoadingIndicator.observe(loadingOwner, showLoadingIndicator);

        UsageViewModel listViewModel = mViewModel;
        LifecycleOwner listOwner = getViewLifecycleOwner();
        UsageListObserver usageListAdapterDataReady = new UsageListObserver(this);
        listViewModel.usageListAdapterDataReady.observe(listOwner, usageListAdapterDataReady);

        // Show the loading indicator and load the usage list in the background
        mViewModel.showLoadingIndicator.f(Boolean.TRUE);
        ((Executor) App.instance.executors.background).execute(new UsageQueryTask(mViewModel, this.getContext(), this.days, 0));

        chart.setExtraTopOffset(48F);
        chart.setDescription(null);
        chart.getLegend().d = -1;
        chart.a();

        g_2 chartXAxis = chart.getXAxis();
        chartXAxis.n = 1F;
        chartXAxis.o = true;
        chartXAxis.d = -1;
        chartXAxis.B = 2;
        chartXAxis.p = false;

        chart.getAxisLeft().d = -1;
        chart.getAxisRight().d = -1;

        // Shown on the empty chart until chart data has been set.
        chart.setNoDataText(getString(R.string.loading_chart));

        // A one-element array gives the chart observer and the click listener one shared mutable
        // slot; it starts as null.
        UsageSelection[] selectedUsageArr = new UsageSelection[1];
        selectedUsageArr[0] = null;

        mViewModel.chartDataReady.observe(getViewLifecycleOwner(), new ChartObserver(this, selectedUsageArr, chartXAxis, 2));

        // Load the chart data in the background
        ((Executor) App.instance.executors.background).execute(new UsageQueryTask(mViewModel, context, days, 1));

        button.setOnClickListener(new ShowAllClickListener(this, selectedUsageArr));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle onCreate) {
        return inflater.inflate(R.layout.fragment_usage_list, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are kept in fields because onActivityCreated, which runs after this method,
        // configures and fills them.
        this.recyclerView = view.findViewById(R.id.recycler_view);

        // Setup recycler view
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        // The divider takes the layout manager's orientation, vertical by default for
        // LinearLayoutManager, so lines fall between rows.
        DividerItemDecoration divider = new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(divider);

        this.chart = view.findViewById(R.id.chart);
        this.button = view.findViewById(R.id.btn_all);
        this.progressBar = view.findViewById(R.id.progress_bar);
    }

    /**
     * Binds usage entries to rows of name, usage time and icon. usageTime is divided by 1000
     * before formatting, so 125000 becomes 125 and any remainder below a second is dropped.
     */
    public static class QuickAdapter extends BaseQuickAdapter {
        @Override
        public final BaseViewHolder onCreateViewHolder(ViewGroup group, int i) {
            return super.onCreateViewHolder(group, i);
        }

        public QuickAdapter(int n, List list) {
            super(n, list);
        }

        @Override
        public final void convert(BaseViewHolder baseViewHolder, Object obj) {
            AppUsage usage = (AppUsage) obj;

            baseViewHolder.setText(R.id.tv_title, usage.appName);
            baseViewHolder.setText(R.id.tv_percentage, TimeFormatter.formatDuration(usage.usageTime / 1000));

            Glide.with(this.mContext).load(usage.icon).into((ImageView) baseViewHolder.getView(R.id.iv_app_icon));
        }
    }
}
