/*
 * Shows one day of app usage sessions in a list and lets the user step back day by day with
 * previous and next arrows. Each arrow press clamps dayOffset into minOffset..0, relabels the
 * date, clears the list and asks TimelineViewModel to load that day. The view model's loading and
 * events LiveData then drive the progress bar, the arrow states and the list rows. Views are
 * fetched through a per-fragment id cache that onDestroyView empties. Users who have not paid get
 * a premium prompt after five seconds, and either answer finishes the host activity.
 */
package e.a.a.timeline;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.ViewIds;
import app.ui2.BaseFragment;

import com.solsator.screentime.R;
import com.solsator.usagetracker.App;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DividerItemDecoration;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class TimelineFragment extends BaseFragment {

    /**
     * Factory holder; create() simply returns a fresh fragment, and the marker passed to its
     * constructor is ignored.
     */
    public static final Companion Companion = new Companion(null);

    public Handler handler;
    public Runnable hideRunnable;

    /**
     * Days relative to today: 0 is today and -1 is yesterday. The arrow handlers keep it within
     * minOffset..0, so offsets -10 through 0 give eleven reachable days.
     */
    public int dayOffset = 0;
    
    /**
     * Used for every day except today, which shows a string resource instead; the pattern gives
     * the weekday, day of month and month in the device locale.
     */
    public final DateFormat dateFormat;

    public final int minOffset = -10;

    public TimelineViewModel viewModel;

    /**
     * Created in onActivityCreated; loadEvents uses both adapter and viewModel, so it must not run
     * before that point.
     */
    public TimelineAdapter adapter;

    // views looked up by id
    public HashMap viewCache;

    public TimelineFragment() {
        dateFormat = new SimpleDateFormat("E, dd MMM", Locale.getDefault());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_timeline_events, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupToolbar(view, getToolbarTitle(), showBackButton());

        findCachedViewById(ViewIds.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next moves toward today, and the clamp stops it at 0 so a future day is never
                // requested; at 0 a press yields 1, is clamped back to 0 and simply reloads today.
                dayOffset = dayOffset + 1;
                if (dayOffset > 0) dayOffset = 0;
                // updateDate runs first so the label and the arrow states match the new offset
                // before the load begins.
                updateDate();
                loadEvents();
            }
        });

        findCachedViewById(ViewIds.btnPrev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous moves back one day but never below minOffset; at -10 a press yields
                // -11, which is clamped back to -10.
                dayOffset = dayOffset - 1;
                if (dayOffset < minOffset) dayOffset = minOffset;
                updateDate();
                loadEvents();
            }
        });

        // The prompt is posted rather than shown at once. onDestroyView removes the runnable so it cannot
        // fire after teardown.
        if (!App.instance.userPaid) {
            // prompt non-premium users after a short delay
            handler = new Handler();
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    promptPremium();
                }
            };
            // The prompt appears 5000 ms after the view is created unless the view is destroyed
            // first.
            handler.postDelayed(hideRunnable, 5000);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // get view model
        viewModel = new ViewModelProvider(this).get(TimelineViewModel.class);

        // setup adapter for lists
        adapter = new TimelineAdapter(new ArrayList<TimelineEvent>());

        // onActivityCreated follows onViewCreated, so the root view exists here and the cached
        // lookup returns the list rather than null.
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(ViewIds.recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
        new me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator(new me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter(recyclerView));

        // Bound to the view lifecycle, so rows and loading updates stop arriving once the view is
        // destroyed.
        viewModel.getEvents().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object o) {
                List events = (List) o;
                // A null value becomes an empty list, so the adapter always receives a list.
                if (events == null) {
                    events = java.util.Collections.emptyList();
                }
                adapter.setNewData(events);
            }
        });

        viewModel.getLoading().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object o) {
                Boolean state = (Boolean) o;
                if (state) {
                    findCachedViewById(ViewIds.pbLoading).setVisibility(View.VISIBLE);
                } else {
                    findCachedViewById(ViewIds.pbLoading).setVisibility(View.GONE);
                }
                // The loading flag goes straight into setButtonsDisabled, so both arrows stay
                // disabled while a day is loading.
                setLoading(state);
            }
        });

        // Initial load for dayOffset 0, which is today.
        loadEvents();
    }

    /**
     * Empties the list first so the previous day's rows do not stay visible while the new day
     * loads.
     */
    public final void loadEvents() {
        adapter.setNewData(java.util.Collections.emptyList());
        viewModel.loadTimeline(context, dayOffset);
    }

    @Override
    public void onDestroyView() {
        // The handler and runnable are only created for users who have not paid, so both can be
        // null here.
        if (hideRunnable != null && handler != null) {
            handler.removeCallbacks(hideRunnable);
        }
        // The cache is cleared so that views from the destroyed hierarchy are not returned once a
        // new view is created.
        super.onDestroyView();
        clearFindViewByIdCache();
    }

    @Override
    public boolean showBackButton() {
        return true;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.text_timeline);
    }

    /**
     * Offset 0 shows the "today" text; any other offset shifts the current date, so -3 shows the
     * date three days ago in dateFormat.
     */
    private void updateDate() {
        if (dayOffset == 0) {
            ((TextView) findCachedViewById(ViewIds.tvDate)).setText(getString(R.string.text_today));
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, dayOffset);
            ((TextView) findCachedViewById(ViewIds.tvDate)).setText(dateFormat.format(calendar.getTime()));
        }
        // Re-enables the arrows according to the new offset; the loading observer disables them
        // again while the requested day is loading.
        setLoading(false);
    }

    private void setLoading(boolean loading) {
        setButtonsDisabled(loading);
    }

    /**
     * When enabling, Next is only on before today and Prev only above minOffset; at -10, Next is
     * on and Prev is off, and at 0 only Prev is on.
     */
    public final void setButtonsDisabled(boolean disable) {
        if (disable) {
            findCachedViewById(ViewIds.btnNext).setEnabled(false);
            findCachedViewById(ViewIds.btnPrev).setEnabled(false);
        } else {
            findCachedViewById(ViewIds.btnNext).setEnabled(dayOffset < 0);
            findCachedViewById(ViewIds.btnPrev).setEnabled(dayOffset > minOffset);
        }
    }

    public final void promptPremium() {
        // Not cancelable, so the dialog closes only through one of its two buttons.
        com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme);
        builder.setMessage(getString(R.string.text_requires_premium));
        builder.setCancelable(false);
        // Both choices close the host activity, and the result code tells the caller which one was
        // picked. When getActivity() returns null, nothing is finished.
        com.google.android.material.dialog.MaterialAlertDialogBuilder positive = builder.setPositiveButton(R.string.text_buy_premium, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Activity ctx = getActivity();
                if (ctx != null) {
                    ctx.setResult(Activity.RESULT_OK);
                    ctx.finish();
                }
            }
        });
        positive.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Activity ctx = getActivity();
                if (ctx != null) {
                    ctx.setResult(Activity.RESULT_CANCELED);
                    ctx.finish();
                }
            }
        });
        // The builder's setters return the same builder, so this shows the dialog with both
        // buttons set.
        positive.show();
    }

    public void clearFindViewByIdCache() {
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Views are looked up once and cached by id. Before the root exists (getView() returns null), null
     * is returned and nothing is cached.
     */
    public View findCachedViewById(int id) {
        // The cache is created lazily on first lookup and is reused until onDestroyView clears it.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            // A null result from findViewById is stored too, but since get then returns null, the
            // lookup is repeated on the next call.
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public static final class TimelineAdapter extends com.chad.library.adapter.base.BaseQuickAdapter {

		/**
		 * 12-hour clock with seconds and an AM/PM marker, such as 01:05:09 PM.
		 */
		public final DateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());

        public TimelineAdapter(List<? extends TimelineEvent> data) {
            super(R.layout.item_timeline_event, (List<TimelineEvent>) data);
        }

		@Override
		public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object o) {
		    TimelineEvent item = (TimelineEvent) o;
		    // load item
			holder.setText(R.id.tvName, item.appName);
			holder.setText(R.id.tvStartTime, timeFormat.format(new Date(item.startTime)));
            // Glide loads the event's Drawable into the row's icon view.
            com.bumptech.glide.Glide.with(mContext).load(item.icon).into((ImageView) holder.getView(R.id.ivIcon));

			// The millisecond span is divided by 1000 with integer division, so a start of 1000
			// and an end of 91500 give 90 seconds.
			String time = item.status == 1 ? mContext.getString(R.string.text_ongoing) : MediaSessionCompat.formatDuration((item.endTime - item.startTime) / 1000);
			holder.setText(R.id.tvTotalTime, time);
        }
    }

    /**
     * Creates new instances of the fragment
     */
    public static final class Companion {

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {}

        /**
         * Returns a new fragment with dayOffset 0.
         */
        public final TimelineFragment create() {
            return new TimelineFragment();
        }
    }
}
