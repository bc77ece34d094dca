/*
 * Runs the app the way a home launcher would. It starts AppServer, asks the package manager for
 * this package's MAIN/LAUNCHER activity, then builds activity after activity as long as each one
 * starts another. The last activity built is the one in front; its title and visible texts are
 * printed by walking its decor view. The qualifier fixes a 411dp by 2400dp screen for the run.
 */
package com.miratec.xhqapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miratec.standin.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): brings the stand-in server up, starts the manifest's launcher activity under
 * Robolectric, follows the activities it starts and prints the one in front with its visible texts.
 * Not a test: its name matches no Surefire include, so only -Dtest=AppLauncher runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        AppServer.start();
        System.out.println("[launcher] application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity finds the launcher entry inside this package only; its package and class
        // names make the intent explicit, because the loop reads getComponent().
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity activity = null;
        // Each pass builds the named activity with setup() (create, start, resume), lets queued
        // work run through Ui.settle(3000), then takes the next intent that activity started; a
        // null intent ends the loop, and activity then holds the last screen built.
        while (intent != null) {
            System.out.println("[launcher] starting " + intent.getComponent().getClassName());
            // The component's class name is loaded so Robolectric can build it; asSubclass throws
            // at once if the name is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            Ui.settle(3000);
            intent = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("[launcher] activity in front: " + activity.getClass().getName() + " title=\"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first walk in child order that prints each shown TextView with non-empty text, Button
     * and EditText included as subclasses; a view that is not shown ends its branch, since nothing
     * below it is shown either.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Only a positive id is looked up as a resource name; a view without an id (View.NO_ID
            // is -1) prints with no #suffix.
            String id = view.getId() > 0 ? "#" + view.getResources().getResourceEntryName(view.getId()) : "";
            System.out.println("  " + view.getClass().getSimpleName() + id + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
