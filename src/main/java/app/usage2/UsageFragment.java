/*
 * Screen showing per-app usage over the number of days given in the "arg_days" argument (7 if
 * absent), as a list and a bar chart. onViewCreated finds the views, then onActivityCreated gets
 * the UsageViewModel, observes its loading, list and chart LiveData against the view lifecycle and
 * starts both background loads. A one-slot array written by ChartObserver and read by
 * FullscreenClickListener carries the current chart data to the fullscreen button.
 */
package app.usage2;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui2.BaseFragment;

import com.solsator.screentime.R;
import com.github.mikephil.charting.charts.BarChart;

import com.github.mikephil.charting.components.XAxis;

import androidx.lifecycle.ViewModelProvider;

import java.util.List;

/**
 * Shows app usage of the last days as a list and as a bar chart.
 */
public class UsageFragment extends BaseFragment {

    public UsageViewModel viewModel;
    public RecyclerView recyclerView;
    public BarChart chart;
    public Button fullscreenButton;
    public ProgressBar progressBar;

    /**
     * Requested day count, copied from the arguments in onActivityCreated.
     */
    public int days;
    public AppUsageAdapter adapter;

    @Override
    public boolean showBackButton() {
        return true;
    }

    @Override
    public String getToolbarTitle() {
        // Same argument and default as onActivityCreated: 1 is titled today, 2 yesterday, and any
        // other count fills the last-n-days format, e.g. 7 gives that string with 7.
        int days = getArguments().getInt("arg_days", 7);
        String title;
        if (days == 1) {
            title = getString(R.string.text_today);
        } else if (days == 2) {
            title = getString(R.string.text_yesterday);
        } else {
            title = String.format(getString(R.string.text_last_n_days), days);
        }
        return title;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupToolbar(view, getToolbarTitle(), showBackButton());

        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));

        chart = view.findViewById(R.id.barchart);
        fullscreenButton = view.findViewById(R.id.btnFullscreen);
        progressBar = view.findViewById(R.id.pbLoading);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.usage_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(UsageViewModel.class);
        days = getArguments().getInt("arg_days", 7);
        // The progress bar follows the loading flag, VISIBLE while true and GONE once the
        // background load posts false.
        viewModel.loading.observe(getViewLifecycleOwner(), loading -> {
            if (loading) {
                getProgressBar(this).setVisibility(View.VISIBLE);
            } else {
                getProgressBar(this).setVisibility(View.GONE);
            }
        });
        viewModel.usageList.observe(getViewLifecycleOwner(), list -> {
            // Each posted list replaces the adapter entirely rather than updating the old one.
            adapter = new AppUsageAdapter(list);
            recyclerView.setAdapter(adapter);
        });
        viewModel.loadUsage(getContext(), days);

        // These styling calls do not depend on the data, and the observer only sets data,
        // formatter and animation, so they hold for every later result.
        chart.setExtraTopOffset(48f);
        chart.setDescription(null);
        // White legend, axis and axis labels, as the other colour settings below.
        chart.getLegend().setTextColor(Color.WHITE);

        chart.animateY(1000);

        XAxis xAxis = chart.getXAxis();
        // Granularity 1 keeps axis labels on whole values, so LabelFormatter's truncation maps
        // each label to one bar index.
        xAxis.setGranularity(1f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        chart.getAxisLeft().setTextColor(Color.WHITE);
        chart.getAxisRight().setTextColor(Color.WHITE);
        // Shown until ChartObserver replaces it with data or the no-data text.
        chart.setNoDataText(getString(R.string.text_loading_chart));
        // Shared by ChartObserver, which writes slot 0, and FullscreenClickListener, which reads
        // it.
        UsageData[] chartArray = {null};
        viewModel.chartLive.observe(getViewLifecycleOwner(), new ChartObserver(this, chartArray, xAxis));
        viewModel.loadChart(context, days);
        fullscreenButton.setOnClickListener(new FullscreenClickListener(this, chartArray));
    }

    public static ProgressBar getProgressBar(UsageFragment fragment) {
        return fragment.progressBar;
    }

    /**
     * Binds AppUsage rows: name, formatted duration and an icon loaded through Glide.
     */
    public static class AppUsageAdapter extends com.chad.library.adapter.base.BaseQuickAdapter {
        public AppUsageAdapter(List<AppUsage> list) {
            super(R.layout.item_usage, list);
        }

        @Override
        public void convert(com.chad.library.adapter.base.BaseViewHolder viewHolder, Object item) {
            AppUsage appUsage = (AppUsage) item;
            viewHolder.setText(R.id.tvName, appUsage.appName);
            // Integer division by 1000 drops the remainder before formatting, e.g. 90500 becomes
            // 90.
            String usageTime = MediaSessionCompat.formatDuration(appUsage.usageTime / 1000);
            viewHolder.setText(R.id.tvUsageTime, usageTime);
            com.bumptech.glide.Glide.with(mContext)
                    .load(appUsage.icon)
                    .into((ImageView) viewHolder.getView(R.id.ivIcon));
        }

        @Override
        public com.chad.library.adapter.base.BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            com.chad.library.adapter.base.BaseViewHolder vh = super.onCreateViewHolder(viewGroup, i);
            return vh;
        }
    }

    /**
     * Used by FullscreenClickListener to get a context for starting the fullscreen activity.
     */
    public static Context getFragmentContext(UsageFragment fragment) {
        return fragment.context;
    }
}
