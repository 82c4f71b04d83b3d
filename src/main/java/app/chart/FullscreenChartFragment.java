/*
 * Shows the session's usage bar chart with white text on a fullscreen layout, and no title or back
 * button. After the layout is inflated, onViewCreated styles the legend and axes, then reads
 * App.instance.sessionStore and either binds its chart data or shows a no-data message. Views are
 * looked up through getCachedView, which keeps each found view in viewCache until onDestroyView
 * clears it. The chart stays empty until that store holds at least one label.
 */
package app.chart;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.solsator.screentime.R;
import com.solsator.usagetracker.App;
import com.github.mikephil.charting.charts.BarChart;

import app.ui.ViewIds;
import app.ui2.BaseFragment;
import app.usage2.UsageData;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * [FullscreenChartFragment] that displays the bar chart in full screen mode.
 */
public final class FullscreenChartFragment extends BaseFragment {
    /**
     * Maps view ids to views found under the root view. It is created on first lookup and emptied
     * when the view is destroyed.
     */
    public HashMap viewCache;
    public static final Companion companion = new Companion(null);

    /**
     * An empty string leaves the toolbar without a title.
     */
    @Override
    public String getToolbarTitle() {
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Kotlin's check throws at once if the inflater is null, instead of failing later inside
        // inflate.
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_fullscreen_chart, container, false);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache drops views from the destroyed hierarchy, so a recreated view is
        // looked up again and not served stale instances.
        this.clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        setupToolbar(view, getToolbarTitle(), showBackButton());
        BarChart chart = (BarChart) this.getCachedView(ViewIds.chart);
        Intrinsics.checkExpressionValueIsNotNull(chart, "chart");
        chart.setDescription(null);
        BarChart barChart = (BarChart) this.getCachedView(ViewIds.chart);
        Intrinsics.checkExpressionValueIsNotNull(barChart, "chart");
        com.github.mikephil.charting.components.Legend legend = barChart.getLegend();
        Intrinsics.checkExpressionValueIsNotNull(legend, "chart.legend");
        // The legend, axes and labels are white for the fullscreen background.
        legend.setTextColor(Color.WHITE);
        ((BarChart) this.getCachedView(ViewIds.chart)).animateY(1000);
        barChart = (BarChart) this.getCachedView(ViewIds.chart);
        Intrinsics.checkExpressionValueIsNotNull(barChart, "chart");
        XAxis xAxis = barChart.getXAxis();
        Intrinsics.checkExpressionValueIsNotNull(xAxis, "xAxis");
        xAxis.setTextColor(Color.WHITE);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // A granularity of 1 keeps axis steps on whole x values, so each bar index gets exactly
        // one label from the formatter.
        xAxis.setGranularity(1f);
        barChart = (BarChart) this.getCachedView(ViewIds.chart);
        Intrinsics.checkExpressionValueIsNotNull(barChart, "chart");
        YAxis leftAxis = barChart.getAxisLeft();
        Intrinsics.checkExpressionValueIsNotNull(leftAxis, "leftAxis");
        leftAxis.setTextColor(Color.WHITE);
        // Both y axes start at zero so bar heights are measured from a zero baseline.
        leftAxis.setAxisMinimum(0f);
        barChart = (BarChart) this.getCachedView(ViewIds.chart);
        Intrinsics.checkExpressionValueIsNotNull(barChart, "chart");
        YAxis rightAxis = barChart.getAxisRight();
        Intrinsics.checkExpressionValueIsNotNull(rightAxis, "rightAxis");
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.setAxisMinimum(0f);
        ((BarChart) this.getCachedView(ViewIds.chart)).setFitBars(true);
        ((BarChart) this.getCachedView(ViewIds.chart)).setNoDataText(getString(R.string.text_loading_chart));
        // Chart data is bound only when the shared store exists and has at least one label;
        // otherwise the loading text is replaced by the no-data text.
        UsageData sessionStore = App.instance.sessionStore;
        if (sessionStore != null && sessionStore.labels.size() > 0) {
            barChart = (BarChart) this.getCachedView(ViewIds.chart);
            Intrinsics.checkExpressionValueIsNotNull(barChart, "chart");
            barChart.setData(sessionStore.chartData);
            // The formatter truncates each x value to an index into the store's labels. For
            // example, 2.0 shows labels.get(2), and an index at or past the label count shows an
            // empty string.
            xAxis.setValueFormatter(new EntryLabelFormatter(sessionStore));
            ((BarChart) this.getCachedView(ViewIds.chart)).animateY(1000);
        } else {
            ((BarChart) this.getCachedView(ViewIds.chart)).setNoDataText(getString(R.string.text_no_chart_data));
        }
        ((BarChart) this.getCachedView(ViewIds.chart)).invalidate();
        // Shows a snackbar hinting that multitouch zooms the chart, each time the view is created.
        MediaSessionCompat.showSnackbar(view, getString(R.string.text_multitouch_to_zoom));
    }

    @Override
    public boolean showBackButton() {
        return false;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Returns the view with the given id, searching the root view only on a cache miss. Returns
     * null while the fragment has no root view, and nothing is cached then.
     */
    public View getCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View result = null;
        View viewInCache = (View) this.viewCache.get(i);
        if (viewInCache == null) {
            View rootView = this.getView();
            if (rootView != null) {
                viewInCache = rootView.findViewById(i);
                this.viewCache.put(i, viewInCache);
                result = viewInCache;
            }
        } else {
            result = viewInCache;
        }
        return result;
    }

    /**
     * Companion object for [FullscreenChartFragment].
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }


        /**
         * Builds a fragment with no arguments; it reads its data from the shared store, not from a
         * bundle.
         */
        public final Fragment newInstance() {
            return new FullscreenChartFragment();
        }
    }

}
