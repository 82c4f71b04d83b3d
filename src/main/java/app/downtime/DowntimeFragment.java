/*
 * Lists the saved downtimes in a vertical RecyclerView, with an empty-state view and a button to
 * add a new one. onViewCreated finds the views and wires the add button. onActivityCreated then
 * builds the storage module, view model and adapter, and starts the first load. Adding a downtime
 * or tapping one opens the details screen with request code 100. A successful result from that
 * screen reloads the list through DowntimeViewModel, whose result DowntimeListObserver copies into
 * the adapter before updating the empty state.
 */
package app.downtime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.storage.DowntimeModule;
import app.ui2.BaseFragment;

import com.solsator.screentime.R;
import com.solsator.usagetracker.downtimedetails.DowntimeDetailsActivity;
import com.solsator.usagetracker.entities.Downtime;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import androidx.lifecycle.ViewModelProvider;

public class DowntimeFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public DowntimeAdapter adapter;
    public LinearLayout emptyView;
    public ExtendedFloatingActionButton addButton;

    public DowntimeModule query;
    public DowntimeViewModel viewModel;

    @Override
    public String getToolbarTitle() {
        return getString(R.string.text_focus_mode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.downtime_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupToolbar(view, getToolbarTitle(), showBackButton());

        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        emptyView = view.findViewById(R.id.emptyView);
        addButton = view.findViewById(R.id.fabAdd);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null for both the time range and the downtime opens the details screen
                // to create a new entry.
                DowntimeDetailsActivity.startForResult(DowntimeFragment.this, 100, null, null);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 100 triggers a reload. A cancelled edit leaves the
        // list as it is.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // Each reload returns a new LiveData and attaches a new observer, tied to the view
            // lifecycle so it stops when the view is destroyed.
            viewModel.loadDowntimes(query).observe(getViewLifecycleOwner(), new DowntimeListObserver(this));
        }
    }

    /**
     * Shows the empty view only when the adapter holds zero items, and hides it otherwise.
     */
    public void updateEmptyState(DowntimeAdapter adapter) {
        boolean isEmpty = adapter.getData().size() == 0;
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    // Creates the storage, view model and adapter and starts loading the downtimes.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The query and view model must exist before onActivityResult runs, because it reuses both
        // fields.
        query = new DowntimeModule(context);
        viewModel = new ViewModelProvider(this).get(DowntimeViewModel.class);

        // The adapter must be assigned before loading starts, because DowntimeListObserver reads
        // fragment.adapter when results arrive.
        adapter = new DowntimeAdapter(null);

        viewModel.loadDowntimes(query).observe(getViewLifecycleOwner(), new DowntimeListObserver(this));

        adapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter clickedAdapter, View view, int position) {
                // A position of -1 means the row has no valid adapter position, so the click is
                // ignored.
                if(position == -1) return;
                Downtime downtime = (Downtime) clickedAdapter.getItem(position);
                // Passes the tapped downtime and its time range so the details screen edits it.
                DowntimeDetailsActivity.startForResult(DowntimeFragment.this, 100, downtime.timeRange, downtime);
            }
        });
        // recyclerView was assigned in onViewCreated, which runs before this callback.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean showBackButton() {
        return true;
    }
}
