/*
 * A Robolectric test that starts the launcher activity named in AndroidManifest.xml and follows
 * the app through at most eight steps. Each step calls Host.run with start.ms (default 6000),
 * prints the visible text of the screen and saves a screenshot, then hands a finishing screen's
 * result back to the screen that opened it, or opens the next activity the screen or the
 * application started. System properties also choose the qualifiers, the Wi-Fi name and a code to
 * enter on the tutorial.
 */
package com.philips.simplyshare;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would: the LAUNCHER activity of the manifest, then each activity it
 * opens. Prints what each screen shows and saves a screenshot of each under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private int screen;

    @Test
    public void start() throws Exception {
        if (System.getProperty("start.qualifiers") != null) {
            org.robolectric.RuntimeEnvironment.setQualifiers(System.getProperty("start.qualifiers"));
        }
        Host.trapExit();
        Host.asyncTasks();
        Host.wifi(System.getProperty("start.wifi", "HomeNet"));
        Host.sampleMedia();
        String manifest = new String(Files.readAllBytes(new File("AndroidManifest.xml").toPath()), "UTF-8");
        // Takes the first activity whose intent filter opens with the MAIN action; the attributes
        // must appear in exactly this layout for the pattern to match.
        Matcher m = Pattern.compile("<activity android:name=\"([^\"]+)\"[^>]*>\\s*<intent-filter>\\s*<action android:name=\"android.intent.action.MAIN\"").matcher(manifest);
        if (!m.find()) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        // A relative name gets the package prefix, e.g. .Start becomes
        // com.philips.simplyshare.Start.
        String name = m.group(1).startsWith(".") ? "com.philips.simplyshare" + m.group(1) : m.group(1);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity current = open(Class.forName(name).asSubclass(Activity.class), launch);
        // Callers of the current activity, most recent on top, so a finishing screen can hand its
        // result back.
        java.util.Deque<Activity> below = new java.util.ArrayDeque<Activity>();
        for (int step = 0; step < 8 && current != null; step++) {
            Host.run(Long.getLong("start.ms", 6000));
            show(current);
            String code = System.getProperty("start.code");
            // Only when a code is given and the tutorial was opened by another screen rather than
            // at launch.
            if (code != null && current instanceof HelpActivity && !below.isEmpty()) {
                System.out.println("== the user skips the tutorial and enters the code " + code);
                current.findViewById(R.id.skip).performClick();
                Host.run(500);
                android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                ((android.widget.EditText) d.findViewById(R.id.checkNumberEditText)).setText(code);
                d.findViewById(R.id.confirm).performClick();
                Host.run(2000);
            }
            // The caller is shown again on the next step with the result delivered, and that step
            // counts toward the eight.
            if (current.isFinishing() && !below.isEmpty()) {
                Activity caller = below.pop();
                shadowOf(caller).receiveResult(current.getIntent(), shadowOf(current).getResultCode(),
                        shadowOf(current).getResultIntent());
                current = caller;
                continue;
            }
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                // An activity started with the application context rather than the screen is
                // looked for there.
                next = shadowOf(Host.app()).getNextStartedActivity();
            }
            Class<? extends Activity> cls = next == null ? null : Host.activityOf(next);
            if (cls == null) {
                break;
            }
            below.push(current);
            current = open(cls, next);
        }
    }

    private Activity open(Class<? extends Activity> cls, Intent intent) {
        System.out.println("== start " + cls.getName());
        // setClass points the intent at the class; setup takes the activity through create, start
        // and resume until it is visible.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent.setClass(Host.app(), cls));
        return c.setup().get();
    }

    private void show(Activity a) throws IOException {
        View root = a.getWindow().getDecorView();
        System.out.println("== screen " + (++screen) + ": " + a.getClass().getSimpleName());
        print(root, "  ");
        File out = Host.screenshot(a, String.format("%02d-%s", screen, a.getClass().getSimpleName()));
        System.out.println("   screenshot " + out);
    }

    static void print(View v, String indent) {
        // A view that is not VISIBLE is skipped with all its children; indentation never grows, so
        // the output is flat.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }
}
