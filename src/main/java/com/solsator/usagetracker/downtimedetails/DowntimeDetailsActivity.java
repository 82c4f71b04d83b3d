/*
 * Edits one downtime: a title, a start and end time chosen through time picker dialogs, and a set
 * of apps toggled in a bottom sheet list. Callers start it for a result with a key and a Downtime,
 * and a non-empty key means an existing entry whose values fill the form. The shared selectedApps
 * list collects package names from the switches. save either deletes the keyed entry or checks the
 * form and stores a new Downtime through DowntimeModule, then finishes with RESULT_OK.
 */
package com.solsator.usagetracker.downtimedetails;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.TimePickerFragment;
import e.a.a.applist.AppListViewModel;
import app.select.AppInfo;
import app.select.AppSelectionAdapter;
import app.storage.DowntimeModule;
import app.ui2.BaseActivity;

import com.solsator.screentime.R;
import com.solsator.usagetracker.entities.Downtime;
import com.google.android.material.textfield.TextInputEditText;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DowntimeDetailsActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Created in onCreate; save depends on it for both storing and deleting.
     */
    public DowntimeModule downtimeRepository;


    /**
     * Package names chosen in the sheet; either the edited downtime's own list or a new empty
     * list, changed in place by the switches.
     */
    public ArrayList<String> selectedApps;
    public Downtime downtime;

    /**
     * Caller's key; null or empty marks a new downtime, which skips the prefill in onCreate and
     * the storage call on delete.
     */
    public String downtimeKey;

    /**
     * Each flag turns true once its time is picked or prefilled; save refuses to store until both
     * are true.
     */
    public boolean startTimeSet, endTimeSet;

    public TextInputEditText titleInput;

    public TextView endTimeView, startTimeView;

    public BottomSheetDialog appsDialog;

    public RecyclerView appsList;

    /**
     * onCreate reads the key and downtime back under these same extra names, and requestCode
     * returns to source when this activity finishes.
     */
    public static void startForResult(Fragment source, int requestCode, String downtimeKey, Downtime downtime) {
        Intent intent = new Intent(source.getContext(), DowntimeDetailsActivity.class);
        intent.putExtra("EXTRA_KEY", downtimeKey);
        intent.putExtra("EXTRA_DOWNTIME", downtime);
        source.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_downtime_details;
    }

    /**
     * Hides the default action bar title and shows the text in the toolbar's own title view; the
     * up arrow arrives as android.R.id.home in onOptionsItemSelected.
     */
    public void setupToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbarTitle.setText(title);
    }

    @Override
    public Fragment createFragment() {
        // Returns null because the form's views are wired directly in onCreate.
        return null;
    }

    @Override
    public String getBannerAdUnitId() {
        return "YOUR_AD_UNIT_ID";
    }

    @Override
    public void onClick(View view) {
        // Both time rows open the same picker; the clicked view, captured by the listener, decides
        // which label and flag receive the result.
        if (view.getId() == R.id.rlStartTime || view.getId() == R.id.rlEndTime) {
            TimePickerFragment timePickerFragment = TimePickerFragment.newInstance(false);
            timePickerFragment.setTimeSetListener(new TimePickerFragment.TimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                    // Zero-padded HH:mm, e.g. hour 9 and minute 5 give 09:05, the shape the
                    // Downtime constructor later splits and parses.
                    String time = String.format(Locale.US, "%02d:%02d", hour, minute);
                    if (view.getId() == R.id.rlStartTime) {
                        startTimeView.setText(time);
                        startTimeSet = true;
                    } else if (view.getId() == R.id.rlEndTime) {
                        endTimeView.setText(time);
                        endTimeSet = true;
                    }
                }
            });
            timePickerFragment.show(getSupportFragmentManager(), "DIALOG_TIME_PICKER");
        } else if (view.getId() == R.id.btnSave) {
            // Runs the full checks and store path, not delete.
            save(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar(getString(R.string.text_details));

        final TextView selectedAppCountView = findViewById(R.id.tvSelectedAppCount);

        appsDialog = new BottomSheetDialog(this);
        appsDialog.setContentView(R.layout.select_apps);
        appsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Refreshes the count when the sheet closes, since toggling a switch changes only
                // selectedApps and not this label.
                selectedAppCountView.setText(String.format(getString(R.string.text_selected_app_count), selectedApps.size()));
            }
        });


        findViewById(R.id.btnSave).setOnClickListener(this);

        findViewById(R.id.rlStartTime).setOnClickListener(this);

        findViewById(R.id.rlEndTime).setOnClickListener(this);

        startTimeView = findViewById(R.id.tvStartTimeValue);
        endTimeView = findViewById(R.id.tvEndTimeValue);
        titleInput = findViewById(R.id.etTitle);
        // The progress bar and list belong to the sheet's content, so they are found through the
        // dialog after setContentView.
        final ProgressBar progressBar = appsDialog.findViewById(R.id.pbLoading);
        appsList = appsDialog.findViewById(R.id.recyclerView);
        appsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        Intent target = getIntent();

        downtimeKey = target.getStringExtra("EXTRA_KEY");

        // An existing downtime is being edited: show its values
        if (!TextUtils.isEmpty(downtimeKey)) {
            // The edited downtime's apps list becomes selectedApps itself, so toggles change that
            // same list.
            downtime = target.getParcelableExtra("EXTRA_DOWNTIME");
            selectedApps = downtime.apps;
            if (!TextUtils.isEmpty(downtime.title)) {
                titleInput.setText(downtime.title);
            }
            // timeRange is stored as HH:mm-HH:mm, so e.g. 22:00-23:30 gives the labels 22:00 and
            // 23:30.
            String[] timeRange = downtime.timeRange.split("-");
            startTimeView.setText(timeRange[0]);
            endTimeView.setText(timeRange[1]);

            // Prefilled times count as set, so an edited entry can be saved without picking again.
            startTimeSet = true;
            endTimeSet = true;
        }

        // New downtimes, and edited ones whose apps list is null, start with an empty selection.
        if (selectedApps == null) {
            selectedApps = new ArrayList<>();
        }
        selectedAppCountView.setText(String.format(getString(R.string.text_selected_app_count), selectedApps.size()));
        downtimeRepository = new DowntimeModule(this);
        AppListViewModel appsViewModel = new ViewModelProvider(this).get(AppListViewModel.class);
        // The adapter starts with no data; the observer copies each delivered list into its
        // backing list.
        final AppSelectionAdapter adapter = new AppSelectionAdapter(null);

        appsViewModel.apps.observe(this, appInfos -> {
            List<AppInfo> list = adapter.getData();
            // Skips the copy when the adapter already holds that same list instance, because
            // clearing first would empty the source before addAll.
            if (appInfos != list) {
                list.clear();
                adapter.getData().addAll(appInfos);
            }
            adapter.notifyDataSetChanged();
            // Hides the loading indicator once a list has arrived.
            progressBar.setVisibility(View.GONE);
        });

        // Starts loading with the current selection; results arrive through the observer above.
        appsViewModel.loadApps(this, selectedApps);

        adapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
            if (view instanceof Switch) {
                Switch switchView = (Switch) view;
                AppInfo item = (AppInfo) baseQuickAdapter.getItem(i);
                // Records the switch state on the item itself as well as adding or removing its
                // package in selectedApps.
                item.checked = switchView.isChecked();
                if (switchView.isChecked()) {
                    selectedApps.add(item.packageName);
                } else {
                    selectedApps.remove(item.packageName);
                }
            }
        });

        appsList.setAdapter(adapter);

        // Tapping the header opens the app sheet; its dismissal updates the count label.
        findViewById(R.id.tvHeader).setOnClickListener(v -> appsDialog.show());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.actions_downtime, menu);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delete goes through save(true) and consumes the menu event.
        if (item.getItemId() == R.id.menu_delete) {
            save(true);
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // The up arrow leaves without saving and without setting a result.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public final void save(boolean delete) {
        if (delete) {
            // A new downtime has no key and nothing stored, so delete only finishes; either way
            // the caller gets RESULT_OK.
            if (!TextUtils.isEmpty(downtimeKey)) {
                downtimeRepository.deleteDowntime(downtimeKey);
            }
            setResult(RESULT_OK);
            finish();
            return;
        }
        MediaSessionCompat.hideKeyboard(this);
        // A title is required before the times are checked.
        if (TextUtils.isEmpty(titleInput.getText())) {
            MediaSessionCompat.showToast(this, getString(R.string.message_set_title));
            return;
        }
        if (startTimeSet && endTimeSet) {
            String timeRange = String.format("%s-%s", startTimeView.getText(), endTimeView.getText());
            // The constructor drops duplicate packages and derives the numbers, e.g. 22:00-23:30
            // gives startTime 2200 and endTime 2330.
            downtime = new Downtime(timeRange, selectedApps);
            if (titleInput.getText() != null) {
                downtime.title = titleInput.getText().toString();
            }
            // HHmm numbers compare by time of day, so the window must end later the same day:
            // 23:00-01:00 gives 2300 >= 100 and is rejected, as are equal start and end.
            if (downtime.startTime >= downtime.endTime) {
                MediaSessionCompat.showToast(this, getString(R.string.error_invalid_time));
                return;
            }
            // Passes the caller's key, which is null or empty for a new entry.
            downtimeRepository.saveDowntime(downtimeKey, downtime);
            setResult(RESULT_OK);
            finish();
        } else {
            MediaSessionCompat.showToast(this, getString(R.string.message_set_start_end_time));
        }
    }
}
