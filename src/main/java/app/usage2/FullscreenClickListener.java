/*
 * Opens the fullscreen chart screen with the data last drawn on the fragment's chart, handing it
 * over through App.instance.sessionStore.
 */
package app.usage2;

import android.content.Context;
import android.view.View;

import com.solsator.usagetracker.App;
import com.solsator.usagetracker.fullscreenchart.FullscreenChartActivity;

public class FullscreenClickListener implements View.OnClickListener {

    public final UsageFragment fragment;
    public final UsageData[] chartHolder;

    @Override
    public void onClick(View view) {
        // Slot 0 stays null until ChartObserver has drawn real data, so clicks before then do
        // nothing.
        if (chartHolder[0] != null) {
            App.instance.sessionStore = chartHolder[0];
            Context context = UsageFragment.getFragmentContext(fragment);
            FullscreenChartActivity.Companion.start(context);
        }
    }

    public FullscreenClickListener(UsageFragment fragment, UsageData[] chartHolder) {
        this.fragment = fragment;
        this.chartHolder = chartHolder;
    }
}
