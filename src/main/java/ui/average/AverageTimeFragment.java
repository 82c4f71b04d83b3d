/*
 * Shows a bar chart of average daily screen time for several periods, plus a summary card that
 * compares today with earlier periods. When the activity is created, the fragment gets its view
 * model and styles the chart. It then registers observers for the loading state, the chart data
 * and the daily figures, wires the fullscreen button, and only then asks the view model to load.
 * Views are looked up through a per-fragment id cache that is emptied when the view is destroyed.
 * The chart-data observer and the fullscreen click listener share one mutable holder for the most
 * recent chart data.
 */
package ui.average;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.ui.ViewIds;
import app.ui2.BaseFragment;

import com.solsator.screentime.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.google.android.material.button.MaterialButton;

import kotlin.jvm.internal.Ref;

import java.util.HashMap;

public final class AverageTimeFragment extends BaseFragment {

  public static final Factory Companion = new Factory();
  public AverageTimeViewModel viewModel;
  /**
   * Keyed by boxed view id and created lazily by findCachedViewById.
   */
  public HashMap findViewCache;

  // Lets the click listener reach the base fragment's context field.
  public static final Context contextOf(AverageTimeFragment fragment) {
    return fragment.context;
  }

  @Override
  public String getToolbarTitle() {
    return context.getString(R.string.text_compare_average);
  }

  @Override
  public void onDestroyView() {
    // Fragment's lifecycle "called" flag
    super.onDestroyView();
    // Without this, the cache would keep returning views from the destroyed hierarchy after the
    // view is recreated.
    clearFindViewByIdCache();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
    return inflater.inflate(R.layout.fragment_average_time, group, false);
  }

  @Override
  public void onActivityCreated(Bundle bundle) {
    // Fragment's lifecycle "called" flag
    super.onActivityCreated(bundle);
    // The provider is scoped to this fragment, so the same view model instance is returned while
    // the fragment lives, even across view recreation.
    this.viewModel = new ViewModelProvider(this).get(AverageTimeViewModel.class);
    // Observers are bound to the view lifecycle, so they stop receiving updates once the view is
    // destroyed.
    viewModel.getLoading().observe(getViewLifecycleOwner(), new Observer() {
      @Override
      public void onChanged(Object o) {
        Boolean loading = (Boolean) o;
        // Hidden with GONE, so the spinner takes no space once loading ends.
        if (loading) {
          ProgressBar bar = (ProgressBar) findCachedViewById(ViewIds.pbLoading);
          bar.setVisibility(View.VISIBLE);
        } else {
          ProgressBar bar = (ProgressBar) findCachedViewById(ViewIds.pbLoading);
          bar.setVisibility(View.GONE);
        }
      }
    });
    BarChart chart = (BarChart) findCachedViewById(ViewIds.chart);
    chart.setExtraTopOffset(48.0F);
    chart = (BarChart) findCachedViewById(ViewIds.chart);
    chart.setExtraBottomOffset(8.0F);
    chart = (BarChart) findCachedViewById(ViewIds.chart);
    chart.setDescription(null);
    chart = (BarChart) findCachedViewById(ViewIds.chart);
    Legend legend = chart.getLegend();
    // Opaque white for legend, axis text and bar colour alike.
    legend.setTextColor(Color.WHITE);
    ((BarChart) findCachedViewById(ViewIds.chart)).animateY(1000);
    chart = (BarChart) findCachedViewById(ViewIds.chart);
    XAxis xAxis = chart.getXAxis();
    xAxis.setTextColor(Color.WHITE);
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    xAxis.setDrawGridLines(false);
    // A granularity of 1 keeps x labels on whole numbers, matching the bar indices 0 to 3 that
    // EntryLabelFormatter turns into period names.
    xAxis.setGranularity(1.0F);
    chart = (BarChart) findCachedViewById(ViewIds.chart);
    YAxis leftAxis = chart.getAxisLeft();
    leftAxis.setTextColor(Color.WHITE);
    // Both y axes start at zero so bar heights stay proportional to the hours shown.
    leftAxis.setAxisMinimum(0.0F);
    chart = (BarChart) findCachedViewById(ViewIds.chart);
    YAxis rightAxis = chart.getAxisRight();
    rightAxis.setTextColor(Color.WHITE);
    rightAxis.setAxisMinimum(0.0F);
    ((BarChart) findCachedViewById(ViewIds.chart)).setFitBars(true);
    ((BarChart) findCachedViewById(ViewIds.chart)).setNoDataText(getString(R.string.text_loading_chart));
    // holds the latest chart data for the fullscreen button
    Ref.ObjectRef latestData = new Ref.ObjectRef<>();
    latestData.element = null;
    // The same xAxis object is handed over so the observer can install a label formatter once data
    // arrives.
    viewModel.getChartData().observe(getViewLifecycleOwner(), new ChartDataObserver(this, latestData, xAxis));
    viewModel.getDailyTotals().observe(getViewLifecycleOwner(), new SummaryObserver(this));
    ((MaterialButton) findCachedViewById(ViewIds.btnFullscreen)).setOnClickListener(new FullscreenClickListener(this, latestData));
    // Called after every observer is registered; the results are posted from a background thread.
    viewModel.loadData(requireContext());
  }

  @Override
  public boolean showBackButton() {
    return true;
  }

  public void clearFindViewByIdCache() {
    HashMap cache = this.findViewCache;
    if (cache != null) {
      cache.clear();
    }
  }

  /**
   * Returns the cached view for the id, or looks it up under getView() and caches it; returns null
   * without caching when the fragment currently has no view.
   */
  public View findCachedViewById(int id) {
    if (findViewCache == null) {
      findViewCache = new HashMap<>();
    }
    View view = (View) findViewCache.get(id);
    if (view == null) {
      View root = getView();
      if (root == null) {
        return null;
      }
      view = root.findViewById(id);
      // A null lookup result is stored too, but the get above treats it as missing, so that id is
      // searched again on the next call.
      findViewCache.put(id, view);
    }
    return view;
  }

  public static final class Factory {
    public Factory() {}

    public final Fragment newInstance() {
      return new AverageTimeFragment();
    }
  }
}
