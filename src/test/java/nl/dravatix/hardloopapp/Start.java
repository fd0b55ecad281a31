/*
 * Prints the launcher screen as plain text. start finds the launcher activity through the package
 * manager's launch intent, then builds and sets it up under Robolectric. print walks the content
 * view depth first and writes one line per visible input field or non-empty text.
 */
package nl.dravatix.hardloopapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start command: opens the manifest's launcher activity in Robolectric and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("== " + launcher.getSimpleName() + " ==");
        print(activity.findViewById(android.R.id.content));
    }

    /**
     * A view that is not visible is skipped together with all its children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested before TextView because it is a TextView; it prints its hint, not its
        // text.
        if (view instanceof EditText) {
            System.out.println("[invoerveld] " + ((EditText) view).getHint());
        } else if (view instanceof TextView) {
            if (((TextView) view).length() > 0) {
                // Non-empty texts with a click listener are marked "[knop] "; empty texts print
                // nothing.
                System.out.println((view.hasOnClickListeners() ? "[knop] " : "") + ((TextView) view).getText());
            }
        } else if (view instanceof ViewGroup) {
            // Only groups are descended into; other views print nothing.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
