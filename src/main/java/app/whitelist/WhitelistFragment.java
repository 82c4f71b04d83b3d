/*
 * Shows launchable apps, each with a switch, and saves the switched-on ones as the whitelist.
 * onViewCreated finds the views and wires Save, which passes the adapter's rows to the ViewModel
 * and closes the activity. onActivityCreated creates the ViewModel, adapter, store and observers,
 * then starts the load. Switch clicks write into each AppInfo's checked flag, which is the state
 * saveWhitelist reads.
 */
package app.whitelist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsator.screentime.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.select.AppInfo;
import app.select.AppSelectionAdapter;
import app.storage.WhitelistModule;
import app.ui2.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class WhitelistFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public WhitelistViewModel viewModel;
    public AppSelectionAdapter adapter;
    public WhitelistModule whitelistStore;
    public Button saveButton;
    public ProgressBar progressBar;

    public WhitelistFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.whitelist_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        setupToolbar(view, getToolbarTitle(), showBackButton());
        // RecyclerView setup.
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));
        // Button setup.
        saveButton = view.findViewById(R.id.btnSave);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses viewModel, whitelistStore and adapter, which are all set in
                // onActivityCreated. The activity finishes right after the save call returns.
                viewModel.saveWhitelist(whitelistStore, adapter.getData());
                if (getActivity() != null) getActivity().finish();
            }
        });
        progressBar = view.findViewById(R.id.pbLoading);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ViewModel setup.
        viewModel = new ViewModelProvider(this).get(WhitelistViewModel.class);

        // Adapter setup.
        adapter = new AppSelectionAdapter(null);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapterBase, View view, int i) {
                // Only Switch children are handled. The switch's new state is copied into the
                // row's AppInfo, because saveWhitelist reads that flag and not the view.
                if (view instanceof Switch) {
                    Switch switchView = (Switch) view;
                    AppInfo app = (AppInfo)adapterBase.getItem(i);
                    // getItem can return null, and such a click is skipped.
                    if (app != null) {
                        app.checked = switchView.isChecked();
                    }
                }
            }
        });

        viewModel.loading.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object o) {
                Boolean loading = (Boolean)o;
                // Save is disabled while loading, so a partial or empty list can't be saved as the
                // whitelist.
                saveButton.setEnabled(!loading);
                if (loading) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        // This must exist before loadApps, which reads the saved whitelist from it.
        whitelistStore = new WhitelistModule(context);
        viewModel.apps.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object o) {
                ArrayList<AppInfo> apps = (ArrayList<AppInfo>)o;
                List<AppInfo> data = adapter.getData();
                // The posted list is copied into the adapter's own list unless it is that same
                // object, because clearing it first would also empty the source.
                if (apps != data) {
                    data.clear();
                    data.addAll(apps);
                }
                adapter.notifyDataSetChanged();
            }
        });
        // requireContext throws if the fragment is not attached.
        viewModel.loadApps(requireContext(), whitelistStore);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean showBackButton() {
        return true;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.text_whitelist_apps);
    }
}
