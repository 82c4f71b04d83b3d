/*
 * Renders each usage result from the view model into HomeFragment: the chart maximum and segments,
 * the total-time text, the range caption and a new list adapter. HomeFragment registers it on
 * viewModel.usageList in onActivityCreated, after its views are bound.
 */
package app.usage;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import com.solsator.screentime.R;

import androidx.lifecycle.Observer;

import java.util.ArrayList;

public class ViewModelObserver implements androidx.lifecycle.Observer {


    private final HomeFragment homeFragment;


    public ViewModelObserver(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onChanged(Object o) {
        ArrayList list = (ArrayList) o;
        // A null emission is ignored, which leaves the previous chart and list on screen.
        if (list != null) {
            long totalUsage = MediaSessionCompat.getTotalUsage(list); // total usage in milliseconds
            HomeFragment.getChart(homeFragment).setMaxValue(totalUsage);

            ArrayList<com.txusballesteros.widgets.FitChartValue> chartValues = homeFragment.viewModel.buildChartEntries(list, HomeFragment.getChartColors());
            HomeFragment.getChart(homeFragment).setValues(chartValues);

            // Divides by 1000 so formatDuration receives whole seconds; for example, 90500 ms
            // becomes 90.
            homeFragment.totalTimeText.setText(MediaSessionCompat.formatDuration(totalUsage / 1000));

            // duration text
            if (homeFragment.days == 1) {
                // Only the one-day range also sends the ACTION_UPDATE_NOTIFICATION broadcast.
                homeFragment.durationText.setText(R.string.text_today);

                // update notification
                homeFragment.context.sendBroadcast(new Intent("ACTION_UPDATE_NOTIFICATION"));
            } else if (homeFragment.days == 2) {
                homeFragment.durationText.setText(R.string.text_yesterday);
            } else {
                // Other ranges put the count into text_last_n_days, for example 7.
                homeFragment.durationText.setText(String.format(homeFragment.getString(R.string.text_last_n_days), homeFragment.days));
            }

            // A new adapter is built for each emission, with the same colour array as the chart.
            UsageDetailAdapter usageDetailAdapter = new UsageDetailAdapter(list, HomeFragment.getChartColors());
            homeFragment.usageList.setAdapter(usageDetailAdapter);
        }
    }
}
