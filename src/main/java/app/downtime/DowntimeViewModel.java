/*
 * Loads all downtimes on the tracker's executor and hands them back through a new LiveData for
 * each call.
 */
package app.downtime;

import com.solsator.usagetracker.App;
import com.solsator.usagetracker.entities.Downtime;

import app.storage.DowntimeModule;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

public class DowntimeViewModel extends ViewModel {

    public MutableLiveData<ArrayList<Downtime>> loadDowntimes(final DowntimeModule module) {
        final MutableLiveData<ArrayList<Downtime>> liveData = new MutableLiveData<>();
        App.instance.getTracker().executor.execute(new Runnable() {
            @Override
            public void run() {
                // postValue can be called from the executor thread and delivers the list to
                // observers on the main thread.
                liveData.postValue(module.getAllDowntimes());
            }
        });
        return liveData;
    }
}
