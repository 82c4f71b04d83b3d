/*
 * Drives the home screen. It binds the usage chart, usage list, status switches and shortcut
 * buttons, and sends menu and click events on to other screens, to purchases and to the dark-mode
 * and theme dialogs. The lifecycle callbacks depend on their order: onCreate builds the preference
 * store, onViewCreated looks up views and reads that store, and onActivityCreated obtains
 * UsageStatsViewModel, registers the two observers and starts the first load. Every reload goes
 * through setDays, which records the day range and asks the view model for usage.
 * ViewModelObserver and FadeObserver then write results and loading state back into this
 * fragment's public fields. Users without App.instance.userPaid see the buy button, get a toast
 * instead of the dark-mode dialog, and open Customize and Timeline with request code 811, whose OK
 * result starts a purchase.
 */
package app.usage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.solsator.screentime.R;
import com.solsator.usagetracker.App;
import com.solsator.usagetracker.applimitscreen.AppLimitActivity;
import com.solsator.usagetracker.averagetime.AverageTimeActivity;
import com.solsator.usagetracker.customize.CustomizeActivity;
import com.solsator.usagetracker.dontkillmyapp.DontKillMyAppActivity;
import com.solsator.usagetracker.downtimescreen.DowntimeActivity;
import com.solsator.usagetracker.homescreen.HomeActivity;
import com.solsator.usagetracker.settings.SettingsActivity;
import com.solsator.usagetracker.timeline.TimelineEventsActivity;
import com.solsator.usagetracker.usagelisting.UsageListingActivity;
import com.txusballesteros.widgets.FitChart;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.storage.AppMessageModule;
import app.theme.ColorTheme;
import app.theme.ColorThemeAdapter;
import app.theme.ColorThemeComparator;
import app.theme.DarkModeManager;
import app.theme.ResetThemeListener;
import app.theme.ThemeSelectListener;
import app.ui2.BaseActivity;
import app.ui2.BaseFragment;

/**
 * Acts as the click listener for every settings and shortcut view and as the checked-change
 * listener for both switches, so onClick and onCheckedChanged branch on the view id.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    /**
     * Six colours handed out through getChartColors to both buildChartEntries and
     * UsageDetailAdapter, so the chart and the list receive the same array.
     */
    public static final int[] CHART_COLORS = new int[]{
            Color.rgb(193, 37, 82),  // crimson
            Color.rgb(106, 150, 31), // yellow-green
            Color.rgb(255, 1, 0),    // red
            Color.rgb(245, 199, 0),  // yellow
            Color.rgb(179, 100, 53), // orange-brown
            Color.rgb(42, 109, 130)  // blue
    };


    /**
     * Range of the current load. A value of 1 selects the today caption in ViewModelObserver, 2
     * selects the yesterday caption, and larger values select the last-n-days caption. It is
     * changed by setDays and by the argument read in onActivityCreated.
     */
    public int                  days;
    /**
     * These view fields are public so ViewModelObserver and FadeObserver can write to them. They
     * stay null until onViewCreated assigns them.
     */
    public FitChart             chart;
    public View                 chartContainer;
    public RecyclerView         usageList;
    public TextView             totalTimeText;
    public TextView             durationText;
    /**
     * Assigned in onActivityCreated. setDays dereferences it, so setDays may only be called after
     * that point.
     */
    public UsageStatsViewModel  viewModel;
    /**
     * Runs parallel to darkModeLabels: entry i here is the stored mode for label i, so both must
     * keep the same order.
     */
    public List<String>         darkModeValues;
    public String[]             darkModeLabels;
    /**
     * Assigned in onCreate(Bundle). The view setup reads it for the initial switch states.
     */
    public AppMessageModule preferences;


    /**
     * Returns the shared array itself, not a copy, so a caller that writes into it changes the
     * colours for both the chart and the list.
     */
    public static int[] getChartColors() {
        return CHART_COLORS;
    }


    /**
     * Static accessors used by the observers. They read the field at call time, so they return
     * null before onViewCreated.
     */
    public static FitChart getChart(HomeFragment fragment) {
        return fragment.chart;
    }


    public static View getChartContainer(HomeFragment fragment) {
        return fragment.chartContainer;
    }


    /**
     * Returns the context field inherited from BaseFragment. The chart click lambda uses it.
     */
    public static Context getHostContext(HomeFragment fragment) {
        return fragment.context;
    }


    @Override
    public String getToolbarTitle() {
        // The title handed to setupToolbar in onViewCreated.
        return getString(R.string.app_name);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.home_fragment, container, false);
    }


    @Override
    public boolean showBackButton() {
        // Home is the root screen, so no back button is requested from setupToolbar.
        return false;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupToolbar(view, getToolbarTitle(), showBackButton());

        chart          = view.findViewById(R.id.chart);
        chartContainer = view.findViewById(R.id.chartContainer);
        usageList      = view.findViewById(R.id.rvUsageDetails);
        // Three staggered columns laid out vertically. The adapter is only set by
        // ViewModelObserver, so the list stays empty until the first result arrives.
        usageList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));

        totalTimeText = view.findViewById(R.id.tvTotalTime);
        durationText  = view.findViewById(R.id.tvDuration);

        // The lambda reads days when the chart is clicked, so the listing opens with whatever
        // range the last setDays chose.
        chart.setOnClickListener(v -> UsageListingActivity.start(getHostContext(this), days));

        // downtime switch
        Switch downtimeSwitch = view.findViewById(R.id.switchDowntime);
        // Both switches default to on when nothing is stored. Each listener is attached after
        // setChecked, so restoring the state does not write it back through onCheckedChanged.
        downtimeSwitch.setChecked(preferences.getBoolean("KEY_DOWNTIME_STATUS", true));
        downtimeSwitch.setOnCheckedChangeListener(this);

        // app limit switch
        Switch appLimitSwitch = view.findViewById(R.id.switchAppLimit);
        // Reads the same key that onCheckedChanged writes, so the switch shows the last saved
        // choice.
        appLimitSwitch.setChecked(preferences.getBoolean("KEY_APP_LIMIT_STATUS", true));
        appLimitSwitch.setOnCheckedChangeListener(this);

        // dark mode
        view.findViewById(R.id.rlDarkMode).setOnClickListener(this);
        // Label order must match darkModeValues: dark, light, follow.
        darkModeLabels = new String[] {getString(R.string.text_always_dark), getString(R.string.text_always_light), getString(R.string.text_follow_system)};
        darkModeValues = Arrays.asList("dark", "light", "follow");
        // The saved mode is expected to be one of the three values. indexOf turns it into a label
        // position, so "follow" gives 2 and shows the follow-system label.
        String savedDarkMode = DarkModeManager.INSTANCE.savedDarkMode();
        ((TextView) view.findViewById(R.id.tvDarkModeVal)).setText(darkModeLabels[darkModeValues.indexOf(savedDarkMode)]);

        // downtime
        view.findViewById(R.id.tvDowntimeSettings).setOnClickListener(this);

        // applimit
        view.findViewById(R.id.tvAppLimitSettings).setOnClickListener(this);
        // buy
        View btnBuy = view.findViewById(R.id.btnBuy);
        btnBuy.setOnClickListener(this);
        // The buy button is hidden for paid users and shown otherwise. The flag is read only here,
        // so the button keeps this state until the view is created again.
        btnBuy.setVisibility(App.instance.userPaid ? View.GONE : View.VISIBLE);

        // access
        view.findViewById(R.id.btnAccessibility).setOnClickListener(this);
        view.findViewById(R.id.btnCustomize).setOnClickListener(this);
        view.findViewById(R.id.btnAverageCompare).setOnClickListener(this);
        view.findViewById(R.id.btnTimeline).setOnClickListener(this);

        ScrollView scrollView = view.findViewById(R.id.scrollView);
        // attach the scroll effect to the wrapped scroll view
        me.everything.android.ui.overscroll.adapters.ScrollViewOverScrollDecorAdapter wrappedScrollView = new me.everything.android.ui.overscroll.adapters.ScrollViewOverScrollDecorAdapter(scrollView);
        // The decorator is created only for its effect on the wrapped view, and no reference to it
        // is kept.
        new me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator(wrappedScrollView);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items are matched by id in onOptionsItemSelected. This callback runs only because
        // onCreate calls setHasOptionsMenu(true).
        inflater.inflate(R.menu.actions_main, menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Day items call setDays, which stores the range and reloads. For example, the 7-day item
        // sets days to 7, and ViewModelObserver later captions the result with the last-n-days
        // text.
        if (item.getItemId() == R.id.menu_data_1) {
            setDays(1);
            return true;
        }

        else if (item.getItemId() == R.id.menu_data_2) {
            setDays(2);
            return true;
        }

        else if (item.getItemId() == R.id.menu_data_7) {
            setDays(7);
            return true;
        }

        else if (item.getItemId() == R.id.menu_data_30) {
            setDays(30);
            return true;
        }
        else if (item.getItemId() == R.id.menu_support) {
            ((BaseActivity) context).purchaseSku("usagecutter.support");
            // Starts a purchase of the support SKU through the hosting activity. The cast requires
            // the host to be a BaseActivity.
            return true;
        }

        else if (item.getItemId() == R.id.menu_settings) {
            SettingsActivity.launch(context);
            return true;
        }

        else if (item.getItemId() == R.id.menu_themes) {
            // The theme dialog is built only while getActivity() is non-null, but the item still counts as
            // handled either way.
            final androidx.fragment.app.FragmentActivity activity = getActivity();
            if (activity != null) {
                // The dialog body comes from view_theme_colors, and the negative button resets the
                // theme through ResetThemeListener.
                com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(activity);
                builder.setTitle(R.string.theme_color);
                builder.setView(R.layout.view_theme_colors);
                builder.setNegativeButton(activity.getString(R.string.text_reset_theme), new ResetThemeListener(activity));
                // show() comes before findViewById because the dialog content is created when it
                // is first shown; looking it up earlier would return null.
                AlertDialog dialog = builder.show();

                // set up
                RecyclerView recyclerView = dialog.findViewById(R.id.recycler_view);
                // Entries are written here unsorted. Their display order comes from
                // ColorThemeComparator below.
                List<ColorTheme> colorThemesList = new ArrayList<>(Arrays.asList(
                        new ColorTheme("Blue","0000FF"),                // #0000FF
                        new ColorTheme("MediumBlue","0000CD"),          // #0000CD
                        new ColorTheme("DarkBlue","00008B"),            // #00008B
                        new ColorTheme("Navy","000080"),                // #000080 (Navy)
                        new ColorTheme("DarkCyan","008B8B"),            // #008B8B (DarkCyan)
                        new ColorTheme("Teal","008080"),                // #008080 (Dark cyan)
                        new ColorTheme("Green","008000"),               // #008000
                        new ColorTheme("DarkSeaGreen", "8FBC8F"),       // #8FBC8F (Dark Sea Green)
                        new ColorTheme("SeaGreen", "2E8B57"),           // #2E8B57 (Sea Green)
                        new ColorTheme("ForestGreen", "228B22"),        // #228B22 (Forest Green)
                        new ColorTheme("LightSeaGreen", "20B2AA"),      // #20B2AA (Light Sea Green)
                        new ColorTheme("MediumSeaGreen", "3CB371"),     // #3CB371 (Medium Sea Green)
                        new ColorTheme("LimeGreen", "32CD32"),          // #32CD32 (Lime green)
                        new ColorTheme("Lime","00FF00"),                // #00FF00 (Bright green)
                        new ColorTheme("Purple", "800080"),             // #800080 (Classic purple)
                        new ColorTheme("MediumPurple", "9370DB"),       // #9370DB (Medium purple)
                        new ColorTheme("DeepPurple", "6200EA"),         // #6200EA
                        new ColorTheme("Indigo", "4B0082"),             // #4B0082 (Indigo)
                        new ColorTheme("Orange","FFA500"),              // #FFA500 (Orange)
                        new ColorTheme("DarkOrange","FF8C00"),          // #FF8C00 (Dark orange)
                        new ColorTheme("DeepOrange","DD2C00"),          // #DD2C00
                        new ColorTheme("Amber","FFAB00"),               // #FFAB00
                        new ColorTheme("HotPink", "FF69B4"),            // #FF69B4 (Hot Pink)
                        new ColorTheme("Tomato", "FF6347"),             // #FF6347 (Tomato, reddish-orange)
                        new ColorTheme("OrangeRed", "FF4500"),          // #FF4500 (Orange-Red)
                        new ColorTheme("DeepPink", "FF1493"),           // #FF1493 (Deep pink)
                        new ColorTheme("Red","FF0000"),                 // #FF0000 (Pure Red)
                        new ColorTheme("PaleVioletRed", "DB7093"),      // #DB7093 (Pale violet red)
                        new ColorTheme("IndianRed", "CD5C5C"),          // #CD5C5C (Indian red)
                        new ColorTheme("MediumVioletRed", "C71585"),    // #C71585 (Medium violet red)
                        new ColorTheme("BlueGray","455A64"),            // #455A64
                        new ColorTheme("Gold", "FFD700"),               // #FFD700
                        new ColorTheme("LightSalmon", "FFA07A"),        // #FFA07A (Light Salmon)
                        new ColorTheme("Coral", "FF7F50"),              // #FF7F50 (Coral)
                        new ColorTheme("Fuchsia", "FF00FF"),            // #FF00FF (Pure Magenta)
                        new ColorTheme("Magenta", "FF00FF"),            // #FF00FF (same as Fuchsia)
                        new ColorTheme("Salmon", "FA8072"),             // #FA8072
                        new ColorTheme("SandyBrown", "F4A460"),         // #F4A460
                        new ColorTheme("Khaki", "D4C69E"),              // #D4C69E
                        new ColorTheme("LightCoral", "F08080"),         // #F08080
                        new ColorTheme("Violet", "EE82EE"),             // #EE82EE
                        new ColorTheme("DarkSalmon", "E9967A"),         // #E9967A
                        new ColorTheme("BurlyWood", "DEB887"),          // #DEB887
                        new ColorTheme("Plum", "DDA0DD"),               // #DDA0DD
                        new ColorTheme("Crimson", "DC143C"),            // #DC143C (Very deep red color: aka crimson)
                        new ColorTheme("Goldenrod", "DAA520"),          // #DAA520 (goldenrod)
                        new ColorTheme("Orchid", "DA70D6"),             // #DA70D6 (Orchid)
                        new ColorTheme("Tan", "D2B48C"),                // #D2B48C (Tan)
                        new ColorTheme("Chocolate", "D2691E"),          // #D2691E
                        new ColorTheme("Peru", "CD853F"),               // #CD853F (Peru color)
                        new ColorTheme("DarkKhaki", "BDB76B"),          // #BDB76B (Dark Khaki)
                        new ColorTheme("RosyBrown", "BC8F8F"),          // #BC8F8F
                        new ColorTheme("MediumOrchid", "BA55D3"),       // #BA55D3
                        new ColorTheme("DarkGoldenrod", "B8860B"),      // #B8860B
                        new ColorTheme("FireBrick", "B22222"),          // #B22222
                        new ColorTheme("PowderBlue", "B0E0E6"),         // #B0E0E6
                        new ColorTheme("LightSteelBlue", "9eb0c7"),     // #9eb0c7
                        new ColorTheme("PaleTurquoise", "8cbebe"),      // #8cbebe
                        new ColorTheme("GreenYellow", "ADFF2F"),        // #ADFF2F
                        new ColorTheme("Brown", "A52A2A"),              // #A52A2A
                        new ColorTheme("Sienna", "A0522D"),             // #A0522D
                        new ColorTheme("YellowGreen", "9ACD32"),        // #9ACD32
                        new ColorTheme("DarkOrchid", "9932CC"),         // #9932CC
                        new ColorTheme("DarkViolet", "9400D3"),         // #9400D3
                        new ColorTheme("SaddleBrown", "8B4513"),        // #8B4513
                        new ColorTheme("DarkMagenta", "8B008B"),        // #8B008B
                        new ColorTheme("DarkRed", "8B0000"),            // #8B0000
                        new ColorTheme("BlueViolet", "8A2BE2"),         // #8A2BE2
                        new ColorTheme("LightSkyBlue", "87CEFA"),       // #87CEFA
                        new ColorTheme("SkyBlue", "87CEEB"),            // #87CEEB
                        new ColorTheme("Olive", "808000"),              // #808000
                        new ColorTheme("Maroon", "800000"),             // #800000
                        new ColorTheme("Chartreuse", "7FFF00"),         // #7FFF00
                        new ColorTheme("LawnGreen", "7CFC00"),          // #7CFC00
                        new ColorTheme("MediumSlateBlue", "7B68EE"),    // #7B68EE
                        new ColorTheme("OliveDrab", "6B8E23"),          // #6B8E23
                        new ColorTheme("SlateBlue", "6A5ACD"),          // #6A5ACD
                        new ColorTheme("DimGray", "696969"),            // #696969
                        new ColorTheme("MediumAquamarine", "66CDAA"),   // #66CDAA
                        new ColorTheme("CornflowerBlue", "6495ED"),     // #6495ED
                        new ColorTheme("CadetBlue", "5F9EA0"),          // #5F9EA0
                        new ColorTheme("DarkOliveGreen", "556B2F"),     // #556B2F
                        new ColorTheme("MediumTurquoise", "48D1CC"),    // #48D1CC
                        new ColorTheme("DarkSlateBlue", "483D8B"),      // #483D8B
                        new ColorTheme("SteelBlue", "4682B4"),          // #4682B4
                        new ColorTheme("RoyalBlue", "4169E1"),          // #4169E1
                        new ColorTheme("Turquoise", "40E0D0"),          // #40E0D0
                        new ColorTheme("DarkSlateGray", "2F4F4F"),      // #2F4F4F
                        new ColorTheme("DodgerBlue", "1E90FF"),         // #1E90FF (Dodger Blue)
                        new ColorTheme("MidnightBlue", "191970"),       // #191970 (Midnight Blue)
                        new ColorTheme("Aqua", "05C3DD"),               // #05C3DD
                        new ColorTheme("SpringGreen", "00FF7F"),        // #00FF7F
                        new ColorTheme("MediumSpringGreen", "00FA9A"),  // #00FA9A
                        new ColorTheme("DarkTurquoise", "00CED1"),      // #00CED1
                        new ColorTheme("DeepSkyBlue", "00BFFF"),        // #00BFFF
                        new ColorTheme("DarkGreen", "006400"),          // #006400
                        new ColorTheme("DarkGray", "A9A9A9"),           // #A9A9A9
                        new ColorTheme("Gray", "808080"),               // #808080
                        new ColorTheme("LightSlateGray", "778899"),     // #778899
                        new ColorTheme("SlateGray", "708090"),          // #708090
                        new ColorTheme("Black", "000000"),              // #000000 (Pure Black)
                        new ColorTheme("RebeccaPurple", "663399")       // #663399
                ));

                // The adapter and ThemeSelectListener receive the same sorted list, so a clicked
                // position refers to the same entry in both.
                Collections.sort(colorThemesList, new ColorThemeComparator());
                ColorThemeAdapter adapter = new ColorThemeAdapter(colorThemesList);
                adapter.setOnItemClickListener(new ThemeSelectListener(dialog, colorThemesList, activity));
                // If the inflated layout has no recycler_view, the dialog still shows, only
                // without the colour list.
                if (recyclerView != null) recyclerView.setAdapter(adapter);
            }

            return true;
        }

        // Unmatched ids return false so other handlers can take the item.
        return false;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ViewModelProvider(this) scopes the view model to this fragment, so it is kept across
        // configuration changes and dropped when the fragment is destroyed.
        this.viewModel = new ViewModelProvider(this).get(UsageStatsViewModel.class);

        Bundle bundle = getArguments();
        if (getArguments() != null) {
            // A missing or zero extra_days falls back to 1 day. Without any arguments, days keeps
            // its current value, which is 0 on a new instance.
            days = bundle.getInt("extra_days", 0);
            if (days == 0) days = 1;
        }

        // chart
        chart.setMinValue(0f);

        // observer
        viewModel.usageList.observe(getViewLifecycleOwner(), new ViewModelObserver(this));
        // Like the usageList observer above, this one is bound to the view lifecycle. Both stop
        // receiving updates when the view is destroyed and are registered again for the next view.
        viewModel.isLoading.observe(getViewLifecycleOwner(), new FadeObserver(this));

        // load
        setDays(days);
    }


    public final void setDays(int days) {
        // The range is stored before loading because ViewModelObserver reads days when results
        // arrive, so the caption matches the range that was requested.
        this.days = days;
        viewModel.loadUsage(context, days, 5);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 811 together with RESULT_OK starts the usagecutter.premium purchase;
        // any other code or a cancelled result is ignored. Customize and Timeline use this code
        // for unpaid users.
        if (requestCode == 811 && resultCode == Activity.RESULT_OK) {
            ((BaseActivity) context).purchaseSku("usagecutter.premium");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The store is created here because onViewCreated, which runs after onCreate, reads the
        // switch states from it.
        preferences = new AppMessageModule(context);
        // Without this call, onCreateOptionsMenu would not be invoked for this fragment.
        setHasOptionsMenu(true);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Writes the keys that onViewCreated reads, so the next view creation restores these
        // states. Any other button id is ignored.
        if (buttonView.getId() == R.id.switchDowntime) {
            preferences.put("KEY_DOWNTIME_STATUS", isChecked);
        }
        else if (buttonView.getId() == R.id.switchAppLimit) {
            preferences.put("KEY_APP_LIMIT_STATUS", isChecked);
        }
    }


    @Override
    public void onClick(View v) {
        // Each branch matches one view id registered in onViewCreated. An id with no branch does
        // nothing.
        if (v.getId() == R.id.tvDowntimeSettings) {
            DowntimeActivity.start(context);
        }

        else if (v.getId() == R.id.tvAppLimitSettings) {
            AppLimitActivity.launch(context);
        }

        else if (v.getId() == R.id.btnBuy) {
            ((BaseActivity) context).purchaseSku("usagecutter.premium");
        }

        else if (v.getId() == R.id.btnAccessibility) {
            DontKillMyAppActivity.Companion.start(context);
        }

        else if (v.getId() == R.id.btnCustomize) {
            // Paid users open Customize directly. Others launch it for result 811, and only while
            // getActivity() is non-null.
            if (App.instance.userPaid) {
                CustomizeActivity.start(context);
            }
            else {
                if (getActivity() != null) {
                    Intent intent = new Intent(context, CustomizeActivity.class);
                    // Starts the screen with request code 811, so a RESULT_OK from it leads to the
                    // purchase in onActivityResult.
                    startActivityForResult(intent, 811);
                }
            }
        }

        else if (v.getId() == R.id.btnAverageCompare) {
            AverageTimeActivity.launcher.start(context);
        }

        else if (v.getId() == R.id.btnTimeline) {
            // Same gate as Customize: paid users start the timeline directly, and others go
            // through request code 811.
            if (App.instance.userPaid) {
                TimelineEventsActivity.Companion.start(context);
            }
            else {
                if (getActivity() != null) {
                    Intent intent = new Intent(context, TimelineEventsActivity.class);
                    startActivityForResult(intent, 811);
                }
            }
        }

        else if (v.getId() == R.id.rlDarkMode) {
            // The dark-mode dialog is offered only to paid users.
            if (App.instance.userPaid) {
                String savedMode = DarkModeManager.INSTANCE.savedDarkMode();
                // Used as the preselected item. A value of -1 from indexOf would open the dialog
                // with nothing checked.
                int index = darkModeValues.indexOf(savedMode);
                com.google.android.material.dialog.MaterialAlertDialogBuilder dialogBuilder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme);
                String title = getString(R.string.text_dark_mode);
                dialogBuilder.setTitle(title);
                dialogBuilder.setSingleChoiceItems(darkModeLabels, index, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedIndex) {
                        // Dismisses first, then maps the clicked position back to a stored value
                        // through the parallel list; for example, position 1 gives "light".
                        dialog.dismiss();
                        String selectedMode = HomeFragment.this.darkModeValues.get(selectedIndex);
                        DarkModeManager.INSTANCE.applyDarkMode(selectedMode);
                        // Persists the choice under the pref_dark_mode key with apply(), which
                        // writes asynchronously. HomeActivity is then started again with the
                        // current days, but only while the fragment still has an activity.
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(HomeFragment.this.getString(R.string.pref_dark_mode), selectedMode).apply();
                        if (getActivity() != null) HomeActivity.start(HomeFragment.this.context, HomeFragment.this.days);
                    }
                });
                // Cancel only dismisses, so the saved mode stays unchanged.
                dialogBuilder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialogBuilder.show();
            }
            else {
                // Unpaid users get the text_requires_premium message through
                // MediaSessionCompat.showToast instead of the dialog.
                MediaSessionCompat.showToast(getActivity(), getString(R.string.text_requires_premium));
            }
        }
    }
}
