/*
 * Opens the fullscreen chart when the button is clicked, using the latest chart data that
 * ChartDataObserver stored in the shared holder.
 */
package ui.average;

import android.content.Context;
import android.view.View;

import app.usage2.UsageData;

import com.solsator.usagetracker.App;
import com.solsator.usagetracker.fullscreenchart.FullscreenChartActivity;

import kotlin.jvm.internal.Ref;

public final class FullscreenClickListener implements View.OnClickListener {
  public final AverageTimeFragment fragment;
  public final Ref.ObjectRef latestData;

  @Override
  public final void onClick(View v) {
    UsageData data = (UsageData) this.latestData.element;
    // Clicks before any non-empty chart data arrives do nothing.
    if (data != null) {
      // The data is placed in the app-wide sessionStore field before the activity is started.
      App.instance.sessionStore = data;
      Context context = AverageTimeFragment.contextOf(this.fragment);
      FullscreenChartActivity.Companion.start(context);
    }
  }

  public FullscreenClickListener(AverageTimeFragment fragment, Ref.ObjectRef latestData) {
    this.fragment = fragment;
    this.latestData = latestData;
  }
}
