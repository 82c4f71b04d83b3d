/*
 * Applies each posted chart dataset to the fragment's bar chart, or shows a no-data message when
 * the dataset is null or has no labels. Non-empty data is also stored in the shared holder that
 * the fullscreen button reads. The x axis gets a formatter that turns bar indices into the
 * matching labels.
 */
package ui.average;

import androidx.lifecycle.Observer;

import app.ui.ViewIds;
import app.usage2.UsageData;

import com.solsator.screentime.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;

import kotlin.jvm.internal.Ref;

public final class ChartDataObserver<T> implements Observer {
  public final AverageTimeFragment fragment;
  public final Ref.ObjectRef latestData;
  public final XAxis xAxis;

  @Override
  public void onChanged(Object o) {
    UsageData barChartDataWrapper = (UsageData) o;
    // Labels are checked only when chartData is non-null; an empty result leaves latestData at its
    // previous value.
    if (barChartDataWrapper.chartData != null && barChartDataWrapper.labels.size() > 0) {
      this.latestData.element = barChartDataWrapper;
      BarChart chart = (BarChart) this.fragment.findCachedViewById(ViewIds.chart);
      chart.setData(barChartDataWrapper.chartData);
      chart = (BarChart) this.fragment.findCachedViewById(ViewIds.chart);
      chart.getData().setValueTextSize(9.0F);
      this.xAxis.setValueFormatter(new EntryLabelFormatter(barChartDataWrapper));
      ((BarChart) this.fragment.findCachedViewById(ViewIds.chart)).animateY(1000);
    } else {
      ((BarChart) this.fragment.findCachedViewById(ViewIds.chart)).setNoDataText(this.fragment.getString(R.string.text_no_chart_data));
    }

    ((BarChart) this.fragment.findCachedViewById(ViewIds.chart)).invalidate();
  }

  public ChartDataObserver(AverageTimeFragment fragment, Ref.ObjectRef latestData, XAxis xAxis) {
    this.fragment = fragment;
    this.latestData = latestData;
    this.xAxis = xAxis;
  }
}
