/*
 * Drives the app inside a Robolectric test the way a user would. launch builds the splash screen,
 * and settle runs the main looper and follows every activity the app starts into the screen field.
 * Each step from the eoc.steps property then goes through play and is settled again. The fields
 * are shared between these methods. screen is always the most recently built activity, and play
 * reads its views from it. server holds a stub server process that a step started, so later steps
 * and the end of launch can stop it. Once the steps are done, launch prints the visible view tree,
 * any open dialog and the last toast, then draws the window into a PNG.
 */
package com.zalrilia.eoc;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as a device would: splash_activity first, then each screen the
 * app opens, until it waits for its user. Prints that screen and saves target/screen.png. Run by
 * the README's start command, not by the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    /**
     * The application that activities are built against; id and settle also read its resources and
     * its queue of started activities.
     */
    Application app;
    /**
     * The activity the user currently sees. settle replaces it whenever the app starts another
     * activity, and a launch step replaces it too.
     */
    Activity screen;
    /**
     * The stub server process started by a start-server step, or null when this run did not start
     * one.
     */
    Process server;

    @Test
    public void launch() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppTestBase.prepareDevice(app);

        // setup() takes the activity through create, start and resume, so its views exist before
        // settle runs.
        screen = Robolectric.buildActivity(splash_activity.class).setup().get();
        settle();
        // What the user does next, as the steps in eoc.steps, separated by ';'.
        for (String step : System.getProperty("eoc.steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                // The toast count is taken before the step, so only a toast shown by this step is
                // reported.
                int toasts = ShadowToast.shownToastCount();
                // The step is split into at most three parts, so free text keeps its spaces: "type
                // userName John Smith" gives ["type", "userName", "John Smith"].
                play(step.trim().split(" ", 3));
                settle();
                // The latest dialog can be an old one that is already dismissed, so isShowing
                // decides whether one is really open.
                Dialog dialog = ShadowDialog.getLatestDialog();
                System.out.println("> " + step.trim() + "  ->  " + screen.getClass().getSimpleName()
                        + (ShadowToast.shownToastCount() > toasts ? "  (toast: " + ShadowToast.getTextOfLatestToast() + ")" : "")
                        + (dialog != null && dialog.isShowing() ? "  (a dialog is open)" : ""));
            }
        }

        System.out.println("Screen: " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finishing)" : ""));
        print(screen.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Last toast: " + ShadowToast.getTextOfLatestToast());
        }

        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the window must have been measured
        // and laid out by the time this line runs.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory has to exist
        // there for the stream to open.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        // Stops the stub server started by a start-server step, so the process does not outlive
        // the run.
        if (server != null) {
            server.destroy();
        }
    }

    /** Runs the app until it waits for its user, following each screen it opens. */
    void settle() throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The loop ends only after 1500 ms pass with no sign of work. If an activity is started at
        // 400 ms, waiting runs until at least 1900 ms.
        long lastChange = System.currentTimeMillis();
        while (System.currentTimeMillis() - lastChange < 1500) {
            // A looper that is not idle still has queued tasks, which counts as activity and
            // restarts the quiet period.
            if (!looper.isIdle()) {
                lastChange = System.currentTimeMillis();
            }
            // Moves the scheduler clock ahead by 100 ms, which runs tasks posted with a delay,
            // such as splash timers, and not only those already due.
            looper.idleFor(Duration.ofMillis(100));
            // Takes the next activity the app asked to start from the application's queue, or null
            // when the queue is empty.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // The new activity is built with the app's own intent, so its extras reach it. It
                // becomes screen, and the quiet period starts over.
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                lastChange = System.currentTimeMillis();
            } else if (next != null) {
                System.out.println("The app asked another app to open: " + next);
            }
            // A real sleep gives background threads, such as network callbacks, wall-clock time to
            // post their results to the main looper.
            Thread.sleep(20);
        }
    }

    /**
     * One user step: type ID TEXT, tap ID-or-button-text, select SPINNER-ID POSITION, menu POSITION,
     * answer N TEXT (the Nth checklist answer), photo (the camera app takes one), location LAT LON,
     * launch (the app is started again), stop-server and start-server [DATAFILE] (the server stand-in
     * is stopped, or started on the same port).
     */
    void play(String[] step) throws Exception {
        // When a dialog is showing, tap looks inside the dialog rather than the screen behind it.
        // The other steps always use screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
        switch (step[0]) {
            case "type":
                EditText field = screen.findViewById(id(step[1]));
                field.requestFocus();
                // A type step without TEXT empties the field.
                field.setText(step.length > 2 ? step[2] : "");
                break;
            case "tap":
                // id() returns 0 for a name that is not a resource id. The step's words are then
                // joined back and matched as button text, so "tap Save Record" finds the view
                // whose text is "Save Record".
                View target = id(step[1]) != 0 ? root.findViewById(id(step[1])) : null;
                (target != null ? target : withText(root, step[1] + (step.length > 2 ? " " + step[2] : ""))).performClick();
                break;
            case "select":
                ((Spinner) screen.findViewById(id(step[1]))).setSelection(Integer.parseInt(step[2]));
                break;
            case "menu":
                // The position follows the drawer list, where MainActivity treats 0 as Home and 1
                // as Logout.
                shadowOf((ListView) screen.findViewById(R.id.menuList)).performItemClick(Integer.parseInt(step[1]));
                break;
            case "answer":
                ViewGroup questions = screen.findViewById(R.id.questionList);
                // n counts down only on RadioGroup and EditText children, skipping header and
                // question TextViews. So "answer 0 Yes" picks the first answer input. After the
                // match, n is negative and nothing else matches.
                int n = Integer.parseInt(step[1]);
                for (int i = 0; i < questions.getChildCount(); i++) {
                    View answer = questions.getChildAt(i);
                    if ((answer instanceof RadioGroup || answer instanceof EditText) && n-- == 0) {
                        if (answer instanceof EditText) {
                            ((EditText) answer).setText(step[2]);
                        } else {
                            // Picks the radio choice whose text equals the given word, such as Yes
                            // or No.
                            withText(answer, step[2]).performClick();
                        }
                    }
                }
                break;
            case "photo":
                AppTestBase.playCamera(screen);
                break;
            case "location":
                // The fix is stamped with the current wall-clock time.
                AppTestBase.fixLocation(Double.parseDouble(step[1]), Double.parseDouble(step[2]), System.currentTimeMillis());
                break;
            case "launch":
                // Builds a fresh splash screen, and the settle that follows walks it on to the
                // screen the app opens.
                screen = Robolectric.buildActivity(splash_activity.class).setup().get();
                break;
            case "stop-server":
                // When this run did not start the server, it stops the one whose pid is given in
                // eoc.server_pid.
                if (server == null) {
                    new ProcessBuilder("kill", System.getProperty("eoc.server_pid")).start().waitFor();
                } else {
                    server.destroy();
                    // Waits for the process to end, so its port is free for a later start-server.
                    server.waitFor();
                }
                break;
            case "start-server":
                // The stub listens on the port of eoc.base_url, so the app reaches it unchanged.
                // Its data file defaults to stubs/server_data.json, and its error output goes to
                // target/server.log.
                server = new ProcessBuilder("python3", "stubs/server.py", String.valueOf(new URL(System.getProperty("eoc.base_url")).getPort()),
                        step.length > 1 ? step[1] : "stubs/server_data.json").redirectError(new File("target/server.log")).start();
                final BufferedReader output = new BufferedReader(new InputStreamReader(server.getInputStream()));
                // Blocks until the stub writes its first line, so the next step does not run
                // before the server has printed it.
                System.out.println(output.readLine());
                // A background thread copies the rest of the stub's output, which keeps the pipe
                // drained while the test goes on.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        output.lines().forEach(System.out::println);
                    }
                }).start();
                break;
            default:
                throw new IllegalArgumentException("Unknown step: " + String.join(" ", step));
        }
    }

    /**
     * Looks up a view id by its resource name, returning 0 when no id has that name.
     */
    int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /**
     * Searches depth-first in child order and returns the first TextView (buttons included) whose
     * whole text equals text exactly, or null.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void print(View view) {
        // A view that is gone or invisible is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field is printed as its hint in brackets, so input fields still show up in
            // the dump.
            System.out.println("  " + view.getClass().getSimpleName() + ": "
                    + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
