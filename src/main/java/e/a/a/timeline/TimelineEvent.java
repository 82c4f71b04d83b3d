/*
 * Holds one timeline entry for an app, either as a timestamped event of some kind or as a session
 * with start, end and status. Each constructor fills only its own fields, and the rest keep Java
 * defaults of null or zero.
 */
package e.a.a.timeline;

import android.graphics.drawable.Drawable;

public class TimelineEvent {
    public String packageName;
    // display name
    public String appName;
    // app icon
    public Drawable icon;
    // event time
    public long timestamp;
    // start time
    public long startTime;
    // end time
    public long endTime;
    // status
    public int status;
    // type
    public int kind;

    public TimelineEvent(String pkg, int type, long time) {
        packageName = pkg;
        kind = type;
        timestamp = time;
    }

    public TimelineEvent(String pkg, long start, long end) {
        packageName = pkg;
        startTime = start;
        endTime = end;
    }

    /**
     * The adapter shows status 1 as ongoing and any other value as the end minus start duration.
     */
    public TimelineEvent(String pkg, long start, int status) {
        packageName = pkg;
        startTime = start;
        this.status = status;
    }
}
