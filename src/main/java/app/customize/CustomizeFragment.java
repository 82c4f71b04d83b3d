/*
 * Lets the user edit two alert texts kept in AppMessageModule: the daily-limit message and the
 * focus-mode message. onCreate creates the store, onViewCreated fills both fields from it and
 * wires the Save button, and the reset menu entry writes the default resource strings back. Saving
 * needs App.instance.userPaid. Unpaid users get a dialog whose buy button finishes the host
 * activity with RESULT_OK.
 */
package app.customize;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;


import app.storage.AppMessageModule;
import app.ui2.BaseFragment;

import com.solsator.screentime.R;
import com.solsator.usagetracker.App;

public class CustomizeFragment extends BaseFragment {

    /**
     * Created in onCreate, which the fragment lifecycle runs before onViewCreated reads it here.
     */
    public AppMessageModule messageModule;

    @Override
    public String getToolbarTitle() {
        return getString(R.string.text_customize);
    }

    /**
     * The dialog can't be cancelled, so only one of its two buttons closes it. The buy button
     * checks getActivity() because the fragment may already be detached.
     */
    public final void showPremiumDialog() {
        com.google.android.material.dialog.MaterialAlertDialogBuilder materialAlertDialogBuilder =
                new com.google.android.material.dialog.MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme);
        String message = getString(R.string.text_requires_premium);
        materialAlertDialogBuilder.setMessage(message);
        materialAlertDialogBuilder.setCancelable(false);
        materialAlertDialogBuilder.setPositiveButton(R.string.text_buy_premium, (dialog, which) -> {
            dialog.dismiss();
            if(getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
        materialAlertDialogBuilder.setNegativeButton(R.string.text_cancel, (dialog, which) -> {
            dialog.dismiss();
        });
        materialAlertDialogBuilder.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.customize_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupToolbar(view, getToolbarTitle(), showBackButton());

        EditText dailyLimit = view.findViewById(R.id.etDailyLimit);
        // post queues the setText on the view's message queue, so it runs after onViewCreated
        // returns. getLimitMessage returns the default text when no custom text is stored.
        dailyLimit.post(new Runnable() {
            @Override
            public void run() {
                dailyLimit.setText(messageModule.getLimitMessage(context));
            }
        });

        EditText focusMode = view.findViewById(R.id.etFocusMode);
        focusMode.post(new Runnable() {
            @Override
            public void run() {
                focusMode.setText(messageModule.getFocusMessage(context));
            }
        });

        Button btnSave = view.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before either branch, so it is gone when the dialog or
                // the toast appears.
                MediaSessionCompat.hideKeyboard(getActivity());
                // Unpaid users see the premium dialog, and neither text is stored.
                if(!App.instance.userPaid) {
                    showPremiumDialog();
                    return;
                }
                // These keys must match the ones AppMessageModule reads. Saving an empty field
                // stores "", which the getters replace with the default text on the next read.
                messageModule.put("KEY_CUSTOM_LIMIT_MESSAGE", dailyLimit.getText().toString());
                messageModule.put("KEY_CUSTOM_FOCUS_MESSAGE", focusMode.getText().toString());
                MediaSessionCompat.showToast(getActivity(), "Messages have been updated successfully.");
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.actions_customize, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Reset stores the default strings as the custom values. It then recreates the activity so
        // the fields are read again from the store.
        if (id == R.id.menu_reset) {
            messageModule.put("KEY_CUSTOM_LIMIT_MESSAGE", context.getString(R.string.alert_daily_limit));
            messageModule.put("KEY_CUSTOM_FOCUS_MESSAGE", context.getString(R.string.alert_focus_mode));
            if(getActivity() != null) {
                getActivity().recreate();
            }
            Toast.makeText(context, "Messages have been reset successfully.", Toast.LENGTH_SHORT).show();
            return true;
        }

        return false;
    }

    @Override
    public boolean showBackButton() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageModule = new AppMessageModule(context);
        // Without this call, onCreateOptionsMenu is not invoked and the reset entry never shows.
        setHasOptionsMenu(true);
    }
}
