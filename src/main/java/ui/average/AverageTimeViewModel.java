/*
 * Computes total and average screen time for four periods and publishes them through LiveData for
 * the fragment. loadData runs on the tracker's executor. For each period it sums the usage times
 * returned by the helper, then adds a bar valued in hours, a label and a millisecond figure. At
 * the end it posts the loading flag, the chart data with its labels, and the list of figures.
 */
package ui.average;

import android.content.Context;
import android.graphics.Color;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.ui.MinuteAxisFormatter;
import app.usage2.AppUsage;
import app.usage2.UsageData;
import app.storage.UsageStatsHelper;

import com.solsator.screentime.R;
import com.solsator.usagetracker.App;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class AverageTimeViewModel extends ViewModel {
  public final MutableLiveData<UsageData> chartData = new MutableLiveData<>();
  public final MutableLiveData<List<Long>> dailyTotals = new MutableLiveData<>();
  public final MutableLiveData<Boolean> loading = new MutableLiveData<>();
  public final UsageStatsHelper repository = new UsageStatsHelper();

  /**
   * Loads the usage for each period on the tracker's background thread and posts the results to the
   * LiveData fields; the loading flag is set true before the work starts.
   */
  public final void loadData(Context mContext) {
    this.loading.postValue(Boolean.valueOf(true));
    App.instance.getTracker().executor.execute(new Runnable() {
      @Override
      public final void run() {
        ArrayList<BarEntry> entries = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        List<Long> dailyTotals = new ArrayList<>();
        // periods in days: last 30, last 7, yesterday, today
        Iterator iterator = java.util.Arrays.asList(new Integer[]{30, 7, 2, 1}).iterator();

        int index = 0;

        while (iterator.hasNext()) {
          int days = ((Number) iterator.next()).intValue();
          List<AppUsage> usages = AverageTimeViewModel.this.repository.getAppUsage(mContext, days);
          // The sum is in milliseconds, since usageTime values are added directly; an empty list
          // gives 0.
          long total = 0L;

          for (AppUsage entry : usages) {
            total += entry.usageTime;
          }

          switch (days) {
            case 1:
              // Bar height is whole minutes over 60, so 90 minutes gives 1.5 hours; toMinutes
              // truncates, so 119,999 ms counts as one minute.
              entries.add(new BarEntry(index,
                  TimeUnit.MILLISECONDS.toMinutes(total) / 60.0F));
              labels.add(mContext.getString(R.string.text_today));
              // Inserting at index 0 reverses the loop order, leaving the list as today,
              // yesterday, 7-day average, 30-day average, which SummaryObserver reads by position.
              dailyTotals.add(0, Long.valueOf(total));
              break;
            case 2:
              entries.add(new BarEntry(index,
                  TimeUnit.MILLISECONDS.toMinutes(total) / 60.0F));
              labels.add(mContext.getString(R.string.text_yesterday));
              dailyTotals.add(0, Long.valueOf(total));
              break;
            default:
              // Averaged per day, for example 900 minutes over 30 days gives 900 / 1800 = 0.5
              // hours.
              entries.add(new BarEntry(index,
                  TimeUnit.MILLISECONDS.toMinutes(total) / (days * 60.0F)));
              String format = mContext.getString(R.string.text_last_n_days);
              String label = String.format(format, days);
              labels.add(label);
              // Integer division truncates the daily average to whole milliseconds.
              dailyTotals.add(0, Long.valueOf(total / days));
          }

          ++index;
        }

        BarDataSet barDataSet = new BarDataSet(entries,
            mContext.getString(R.string.text_average_usage_in_hours));
        // replace the list with a single -1 (white)
        barDataSet.getColors().clear();
        // With one colour in the list, every bar is drawn white.
        barDataSet.getColors().add(Color.WHITE);
        BarData barData = new BarData(barDataSet);
        barData.setValueFormatter(new MinuteAxisFormatter());
        barData.setDrawValues(true);
        // If getAppUsage throws, none of these posts happen and loading stays true.
        AverageTimeViewModel.this.loading.postValue(Boolean.valueOf(false));
        AverageTimeViewModel.this.chartData.postValue(new UsageData(barData, labels));
        AverageTimeViewModel.this.dailyTotals.postValue(dailyTotals);
      }
    });
  }

  public final LiveData<UsageData> getChartData() {
    return this.chartData;
  }

  public final LiveData<Boolean> getLoading() {
    return this.loading;
  }

  public final LiveData<List<Long>> getDailyTotals() {
    return this.dailyTotals;
  }
}
