package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsator.usagetracker.lockscreen.LockScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Starts the app in Robolectric the way a user does: usage events from a file (-Devents), usage
 * access granted unless -Dno_access=true, LockScreenActivity launched (with -Ddays as extra_days) and followed to the screen
 * that it opens, or to -Dscreen (an activity class name). Prints the screen's texts and saves
 * target/screen.png. Run through the README's start command only (surefire excludes it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        loadEvents(app, System.getProperty("events", "samples/usage-events.csv"));
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), Boolean.getBoolean("no_access") ? AppOpsManager.MODE_IGNORED : AppOpsManager.MODE_ALLOWED);
        // The host device has no fingerprint sensor and no screen lock, so the locks let the user in.
        ((org.robolectric.shadows.ShadowBiometricManager) org.robolectric.shadow.api.Shadow.extract(
                app.getSystemService(android.hardware.biometrics.BiometricManager.class))).setCanAuthenticate(false);
        Activity activity = Robolectric.buildActivity(LockScreenActivity.class, new Intent(app, LockScreenActivity.class)
                .putExtra("extra_days", Integer.getInteger("days", 1))).setup().get();
        settle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        String screen = System.getProperty("screen", "");
        if (!screen.isEmpty()) {
            next = new Intent(app, Class.forName(screen));
        }
        if (next != null && next.getComponent() != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(cls, next).setup().visible().get();
            settle();
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            root = dialog.getWindow().getDecorView();
        }
        java.util.List<String> texts = new java.util.ArrayList<>();
        collect(root, texts);
        for (String text : texts) System.out.println(text);
        save(root);
    }

    /** Lets the background usage queries finish and their results reach the views. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // A user waits a few seconds, so delayed prompts such as the premium notice show too.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
    }

    private static void loadEvents(Context app, String file) throws Exception {
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        Set<String> installed = new LinkedHashSet<>();
        for (String line : Files.readAllLines(Paths.get(file))) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] parts = line.split(",");
            String pkg = parts[0].trim();
            long start = time(parts[1].trim());
            long end = time(parts[2].trim());
            usage.addEvent(pkg, start, UsageEvents.Event.MOVE_TO_FOREGROUND);
            usage.addEvent(pkg, end, UsageEvents.Event.MOVE_TO_BACKGROUND);
            usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                    .setPackageName(pkg).setFirstTimeStamp(start).setLastTimeStamp(end)
                    .setTotalTimeInForeground(end - start).build());
            if (installed.add(pkg)) install(packages, pkg);
        }
    }

    private static void install(ShadowPackageManager packages, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        String name = pkg.substring(pkg.lastIndexOf('.') + 1);
        info.applicationInfo.nonLocalizedLabel = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        packages.installPackage(info);
        packages.setApplicationIcon(pkg, new android.graphics.drawable.ColorDrawable(0xFF3F51B5));
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        packages.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, filter);
    }

    /** "today HH:MM", "yesterday HH:MM" or "YYYY-MM-DD HH:MM". */
    private static long time(String text) throws Exception {
        String[] parts = text.split(" ");
        if (!parts[0].equals("today") && !parts[0].equals("yesterday")) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text).getTime();
        }
        String[] hm = parts[1].split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (parts[0].equals("yesterday")) calendar.add(Calendar.DAY_OF_YEAR, -1);
        return calendar.getTimeInMillis();
    }

    private static void collect(View view, java.util.List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static void save(View root) throws Exception {
        int width = Math.max(1, root.getWidth()), height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        Files.createDirectories(Paths.get("target"));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved target/screen.png");
    }
}
