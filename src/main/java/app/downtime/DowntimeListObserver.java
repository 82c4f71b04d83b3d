/*
 * Copies each loaded downtime list into the fragment's adapter, refreshes it and updates the empty
 * view.
 */
package app.downtime;

import com.solsator.usagetracker.entities.Downtime;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

public class DowntimeListObserver implements Observer<ArrayList<Downtime>> {
    public final DowntimeFragment fragment;

    public DowntimeListObserver(DowntimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(ArrayList<Downtime> downtimes) {
        if(downtimes != null) {
            DowntimeAdapter adapter = fragment.adapter;
            List<Downtime> adapterDownTimes = adapter.getData();
            // If the adapter already holds this same list, copying is skipped. Clearing it first
            // would empty the source before addAll.
            if(downtimes != adapterDownTimes) {
                adapterDownTimes.clear();
                adapterDownTimes.addAll(downtimes);
            }
            adapter.notifyDataSetChanged();
        }
        // Runs even for a null list, so the empty state still matches whatever the adapter holds.
        fragment.updateEmptyState(fragment.adapter);
    }
}
