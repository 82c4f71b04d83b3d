/*
 * Loads the usage sessions of one calendar day off the main thread and publishes them, along with
 * a loading flag, through two LiveData values that TimelineFragment observes. loadTimeline posts
 * the flag, builds the day's bounds from local midnight to 23:59:59.999, and then queries
 * UsageStatsHelper on the tracker's short-task executor. It posts loading false before the
 * entries.
 */
package e.a.a.timeline;

import android.content.Context;

import app.storage.UsageStatsHelper;

import com.solsator.usagetracker.App;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Calendar;
import java.util.List;

public final class TimelineViewModel extends ViewModel {

    // helps to retrieve usage stats and time line
    public UsageStatsHelper repository = new UsageStatsHelper();
    
    public final MutableLiveData<List<TimelineEvent>> events;
    public final MutableLiveData<Boolean> loading;

    public TimelineViewModel() {
        events = new MutableLiveData<>();
        loading = new MutableLiveData<>();
    }

    public final MutableLiveData<List<TimelineEvent>> getEvents() {
        return events;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return loading;
    }
    
    // load timeline for given date offset of the active date
    public final void loadTimeline(final Context context, final int offsetDate) {
        loading.postValue(true);
        // setup start and end times
        final Calendar startCalender = Calendar.getInstance();
        // Only negative offsets shift the day, so zero or any positive offset gives today; -2
        // gives a start of midnight two days ago.
        if (offsetDate < 0) {
            startCalender.add(Calendar.DATE, offsetDate);
        }
        startCalender.set(Calendar.HOUR_OF_DAY, 0);
        startCalender.set(Calendar.MINUTE, 0);
        startCalender.set(Calendar.SECOND, 0);
        startCalender.set(Calendar.MILLISECOND, 0);
        
        final Calendar endCalendar = Calendar.getInstance();
        if (offsetDate < 0) {
            endCalendar.add(Calendar.DATE, offsetDate);
        }
        // The end is the last millisecond of the same day, so the two bounds cover the whole day.
        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.SECOND, 59);
        endCalendar.set(Calendar.MILLISECOND, 999);

        // load timeline in a background thread
        App.instance.getTracker().shortTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<TimelineEvent> entries = repository.getUsageSessions(context, startCalender.getTimeInMillis(),
                    endCalendar.getTimeInMillis());

                // notify view
                loading.postValue(false);
                // Both values are posted from the executor thread, so observers receive them later
                // on the main thread.
                events.postValue(entries);
            }
        });
    }
}
