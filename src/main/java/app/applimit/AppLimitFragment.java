/*
 * Lists launchable apps with their daily limits and lets the user set, change or clear one.
 * onActivityCreated creates the store, adapter and ViewModel, observes the loading flag and the
 * app list, then starts the load. A row click records selectedPosition, then either opens the time
 * picker or, when a limit is already set, offers Modify or Remove. Both the picker result and
 * Remove write through AppLimitModule and refresh just the row at selectedPosition.
 */
package app.applimit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.TimePickerFragment;
import app.storage.AppLimitModule;
import app.ui2.BaseFragment;

import com.solsator.screentime.R;
import com.solsator.usagetracker.applimitscreen.DailyAppLimit;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class AppLimitFragment extends BaseFragment implements TimePickerFragment.TimeSetListener {
    public RecyclerView recyclerView;
    public AppLimitAdapter adapter;
    public AppLimitModule limitStore;
    public ProgressBar progressBar;
    /**
     * Adapter position of the last clicked row. It stays -1 until a click, so a picker result
     * before any click is ignored.
     */
    public int selectedPosition = -1;

    public AppLimitFragment() {
        // Required empty public constructor
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.text_app_limit);
    }

    public void showTimePicker() {
        FragmentActivity activity = getActivity();
        // Without an attached activity there is no fragment manager to show the dialog in, so
        // nothing is shown.
        if (activity == null) return;
        TimePickerFragment pickerFragment = TimePickerFragment.newInstance(true);
        pickerFragment.setTimeSetListener(this);
        pickerFragment.show(activity.getSupportFragmentManager(), "DIALOG_TIME_PICKER");
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (selectedPosition < 0) return;

        AppLimitItem item = adapter.getItem(selectedPosition);
        if (item != null) {
            DailyAppLimit limit = item.limit;
            // Hours and minutes become total minutes, for example 1:30 gives 90. The limit object
            // is changed in place, so the refreshed row reads the new value.
            limit.limit = (hourOfDay * 60) + minute;
            limitStore.saveLimit(limit.packageName, limit);
            adapter.notifyItemChanged(selectedPosition);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_limit_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        setupToolbar(view, getToolbarTitle(), showBackButton());
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, RecyclerView.VERTICAL));
        progressBar = view.findViewById(R.id.pbLoading);
    }

    @Override
    public boolean showBackButton() {
        return true;
    }

    public void showOptionsDialog(final AppLimitItem item) {
        String[] options = new String[] {"Modify", "Remove"};
        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    showTimePicker();
                } else {
                   item.limit.limit = 0;
                   limitStore.saveLimit(item.limit.packageName, item.limit);
                   // Remove stores 0, which the adapter shows as "Not Set" and the click handler
                   // treats as unset.
                   adapter.notifyItemChanged(selectedPosition);
                }
            }

        });
        ad.show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This must be created before loadApps, which reads the stored limits from it on the
        // executor.
        limitStore = new AppLimitModule(context);
        final AppLimitViewModel viewModel = new ViewModelProvider(this).get(AppLimitViewModel.class);
        // The adapter starts without data, and rows arrive through the apps observer.
        adapter = new AppLimitAdapter(null);

        viewModel.loading.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object o) {
                boolean loading = (boolean)o;
                if (loading) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        viewModel.apps.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object o) {
                ArrayList<AppLimitItem> apps = (ArrayList<AppLimitItem>)o;
                List<AppLimitItem> data = adapter.getData();
                // The posted list is copied into the adapter's own list unless it is that same
                // object, because clearing it first would also empty the source.
                if (apps != data) {
                    data.clear();
                    data.addAll(apps);
                }
                adapter.notifyDataSetChanged();
            }
        });
        viewModel.loadApps(context, limitStore);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapterBase, View view, int i) {
                // -1 is RecyclerView's no-position value, so the click is dropped.
                if (i == -1) {
                    return;
                }
                selectedPosition = i;
                final AppLimitItem item = adapter.getItem(i);
                // Only an app with a positive limit gets the Modify or Remove choice. An app
                // without one goes straight to the picker.
                if (item != null && item.limit != null && item.limit.limit > 0) {
                    showOptionsDialog(item);
                } else {
                    showTimePicker();
                }
            }
        });
        // recyclerView was found in onViewCreated, which runs before onActivityCreated.
        recyclerView.setAdapter(adapter);
    }
}
