/*
 * Builds the settings screen from the settings XML and reacts to preference taps. onAttach stores
 * the context that onCreate then uses to get the device policy service and sync the device-admin
 * checkbox with the real admin state. Taps are routed in onPreferenceTreeClick, by title for
 * screens and outside actions and by key for checkboxes, whose effects include saving the
 * launcher-exclusion flag, scheduling or cancelling the daily notification and toggling device
 * admin. Enabling device admin goes through a system screen whose result comes back to
 * onActivityResult, which re-reads the real state. A custom adapter hides empty icon frames.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import com.solsator.screentime.R;
import com.solsator.usagetracker.App;
import com.solsator.usagetracker.common.NotificationHandler;
import com.solsator.usagetracker.language.LanguageActivity;
import com.solsator.usagetracker.settings.DeviceAdminCallbacks;
import com.solsator.usagetracker.translations.TranslationsActivity;
import com.solsator.usagetracker.whitelistscreen.WhitelistActivity;
import com.takisoft.preferencex.PreferenceCategory;

public class SettingsFragment extends com.takisoft.preferencex.PreferenceFragmentCompat {

    public Context context;
    public DevicePolicyManager devicePolicyManager;
    public ComponentName adminComponent;
    public CheckBoxPreference adminPreference;

    /**
     * Turning admin on only asks the user through the system add-admin screen, so the checkbox can
     * show checked before the user agrees; the result handler corrects it. Turning it off removes
     * the admin at once without confirmation.
     */
    public void setDeviceAdminEnabled(boolean active) {
        if (active) {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                    getString(R.string.message_device_admin_details));
            // Request code 497 must match the check in onActivityResult, otherwise the checkbox is
            // never re-synced after the system screen closes.
            startActivityForResult(intent, 497);
            Toast.makeText(context, R.string.message_activate_device_admin,
                    Toast.LENGTH_LONG).show();
        } else {
            devicePolicyManager.removeActiveAdmin(adminComponent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on onAttach having set the context field, which the fragment lifecycle does
        // before onCreate.
        devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(context, DeviceAdminCallbacks.class);
        CheckBoxPreference checkbox = findPreference(getString(R.string.sp_toggle_device_admin));
        checkbox.setChecked(devicePolicyManager.isAdminActive(adminComponent));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 497) {
            adminPreference = findPreference(getString(R.string.sp_toggle_device_admin));
            // Reads the actual admin state instead of the result code, so a declined or cancelled
            // request unchecks the box again.
            adminPreference.setChecked(devicePolicyManager.isAdminActive(adminComponent));
        }
    }

    @Override
    public void onCreatePreferencesFix(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.settings, rootKey);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // The share branch is a separate if, so after it the same preference is still tested by
        // the chain below.
        if (preference.getTitle().toString().equals(getString(R.string.pref_share))) {

            Context context = getContext();

            String link = getString(R.string.message_share_app) + "\n\n" +
                    getString(R.string.app_market_link);

            Intent intent = new Intent();

            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");

            // Any failure starting the chooser, such as no activity being available, is printed
            // and the tap is otherwise ignored.
            try {
                intent.putExtra(Intent.EXTRA_TEXT, link);
                context.startActivity(Intent.createChooser(intent, "Share via"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (preference.getTitle().toString().equals(getString(R.string.text_translations))) {
            // Launch translation activity

            TranslationsActivity.Companion.start(context);

        } else if (preference.getTitle().toString().equals(getString(R.string.pref_set_launguage))) {

            LanguageActivity.Companion.start(context);

        } else if (preference.getTitle().toString().equals(getString(R.string.pref_feedback))) {

            Context context = this.context;

            String address = getString(R.string.developer_email);

            // A mailto URI with ACTION_SENDTO limits the chooser to email apps; the address comes
            // from a string resource.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", address, null));

            emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " - 1.10.1");

            // The body is the text returned by MediaSessionCompat.getDeviceInfo.
            emailIntent.putExtra(Intent.EXTRA_TEXT, MediaSessionCompat.getDeviceInfo());

            context.startActivity(Intent.createChooser(emailIntent, "Send email"));
        } else if (preference.getTitle().toString().equals(getString(R.string.pref_whitelist_apps))) {
            // Start the whitelist activity
            WhitelistActivity.start(context);
        } else {
            // If it's another preference, check if it has a key and handle the code explicitly
            if (preference.getKey() != null && preference.getKey().equals(
                    getString(R.string.sp_exclude_launcher))) {

                CheckBoxPreference checkBox = (CheckBoxPreference) preference;

                // This in-memory flag is what UsageStatsViewModel reads at load time, and the same
                // value is also written to the app preferences under KEY_EXCLUDE_LAUNCHER.
                App.instance.excludeLauncher = checkBox.isChecked();

                App.instance.getPreferences().put("KEY_EXCLUDE_LAUNCHER",
                        App.instance.excludeLauncher);

            } else if (preference.getKey() != null && preference.getKey().equals(getString(R.string.sp_toggle_device_admin))) {

                CheckBoxPreference checkBox = (CheckBoxPreference) preference;
                // The checkbox has already toggled when this runs, so isChecked is the state the
                // user just asked for.
                setDeviceAdminEnabled(checkBox.isChecked());

            } else if (preference.getKey() != null && preference.getKey().equals(getString(R.string.sp_daily_notification))) {

                CheckBoxPreference checkBox = (CheckBoxPreference) preference;
                if (checkBox.isChecked()) {
                    NotificationHandler.scheduleDailyNotification();
                } else {
                    NotificationHandler.cancelNotificationWork();
                }
            }
        }
        // Every tap, handled here or not, is passed on to the base class and its result returned.
        return super.onPreferenceTreeClick(preference);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public RecyclerView.Adapter onCreateAdapter(PreferenceScreen preferenceScreen) {
        // Binding is overridden only to adjust row views after the standard bind.
        PreferenceGroupAdapter adapter = new PreferenceGroupAdapter(preferenceScreen) {
            @Override
            public void onBindViewHolder(PreferenceViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                Preference preference = getItem(position);
                View iconFrame = holder.itemView.findViewById(R.id.icon_frame);
                if (iconFrame != null) {
                    // Hides the icon frame for preferences without an icon so their titles are not
                    // indented by an empty icon slot.
                    iconFrame.setVisibility(preference.getIcon() == null ? View.GONE : View.VISIBLE);
                }

                if (preference instanceof PreferenceCategory) {
                    visitViewTree(holder.itemView);
                }
            }
        };
        return adapter;
    }

    // Walks all child views of the given view recursively
    public final void visitViewTree(View root) {
        // Leaf views end the recursion, and each ViewGroup passes every child back in, so the walk
        // visits all descendants depth first.
        if (!(root instanceof ViewGroup)) return;
        ViewGroup vg = (ViewGroup) root;
        for (int i = 0, l = vg.getChildCount(); i < l; ++i) {
            View v = vg.getChildAt(i);
            visitViewTree(v);
        }
    }
}
