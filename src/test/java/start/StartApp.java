package start;

import static com.solsator.usagetracker.TestDevice.app;
import static com.solsator.usagetracker.TestDevice.at;
import static com.solsator.usagetracker.TestDevice.install;
import static com.solsator.usagetracker.TestDevice.session;
import static com.solsator.usagetracker.TestDevice.settle;
import static com.solsator.usagetracker.TestDevice.texts;
import static com.solsator.usagetracker.TestDevice.usageAccess;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.solsator.usagetracker.lockscreen.LockScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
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
        Context app = app();
        loadEvents(System.getProperty("events", "samples/usage-events.csv"));
        usageAccess(!Boolean.getBoolean("no_access"));
        // The host device has no fingerprint sensor and no screen lock, so the locks let the user in.
        ((org.robolectric.shadows.ShadowBiometricManager) org.robolectric.shadow.api.Shadow.extract(
                app.getSystemService(android.hardware.biometrics.BiometricManager.class))).setCanAuthenticate(false);
        Activity activity = Robolectric.buildActivity(LockScreenActivity.class, new Intent(app, LockScreenActivity.class)
                .putExtra("extra_days", Integer.getInteger("days", 1))).setup().get();
        settleAndWait();
        Intent next = shadowOf(activity).getNextStartedActivity();
        String screen = System.getProperty("screen", "");
        if (!screen.isEmpty()) {
            next = new Intent(app, Class.forName(screen));
        }
        if (next != null && next.getComponent() != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(cls, next).setup().visible().get();
            settleAndWait();
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            root = dialog.getWindow().getDecorView();
        }
        for (String text : texts(root)) {
            if (!text.isEmpty()) System.out.println(text);
        }
        save(root);
    }

    /** Lets the background usage queries finish and their results reach the views. */
    private static void settleAndWait() {
        settle();
        // A user waits a few seconds, so delayed prompts such as the premium notice show too.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
    }

    private static void loadEvents(String file) throws Exception {
        Set<String> installed = new LinkedHashSet<>();
        for (String line : Files.readAllLines(Paths.get(file))) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] parts = line.split(",");
            String pkg = parts[0].trim();
            session(pkg, time(parts[1].trim()), time(parts[2].trim()));
            if (installed.add(pkg)) {
                String name = pkg.substring(pkg.lastIndexOf('.') + 1);
                install(pkg, Character.toUpperCase(name.charAt(0)) + name.substring(1));
            }
        }
    }

    /** "today HH:MM", "yesterday HH:MM" or "YYYY-MM-DD HH:MM". */
    private static long time(String text) throws Exception {
        String[] parts = text.split(" ");
        if (!parts[0].equals("today") && !parts[0].equals("yesterday")) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text).getTime();
        }
        String[] hm = parts[1].split(":");
        return at(parts[0].equals("yesterday") ? 1 : 0, Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]));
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
