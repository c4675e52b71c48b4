package menutouch.resto;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.common.AppActions;
import app.common.Language;
import app.sync.WebService;
import backoffice.BackOffice;
import menutouch.resto.activity.Main;
import printer.ReceiptPrinter;

/**
 * Starts the back-office and printer stand-ins on free ports, points the app at them, and starts
 * Main as the app's host would. Main keeps its state in statics, so each test starts from none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public abstract class AppTestBase {

    public static final String EMAIL = "demo@restaurant.test";
    public static final String DEVICE_ID = "5f2a9c01d4e7b368";

    protected BackOffice backOffice;
    protected ReceiptPrinter printer;
    protected ActivityController<Main> controller;

    @Before
    public void startStandIns() throws Exception {
        printer = new ReceiptPrinter(0);
        printer.start();
        backOffice = new BackOffice(new File("stubs/backoffice/data"), 0);
        backOffice.setPrinterPort(printer.getPort());
        backOffice.start();
        WebService.baseUrl = backOffice.getBaseUrl();
        // The tablet's own id, which the app registers with (Robolectric's device has none).
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
    }

    @After
    public void stopAll() throws Exception {
        stopMain();
        backOffice.stop();
        printer.stop();
    }

    /** Ends Main and clears the statics it keeps, as the end of the app's process would. */
    protected void stopMain() throws Exception {
        // The app keeps its one dialog in a static field: a dialog left showing would stand in
        // for the next test's.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
        // A task still queued would run against the next test's stand-ins: let the queue drain.
        FutureTask<Void> drained = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(drained);
        drained.get(30, TimeUnit.SECONDS);
        // A stopped sync thread still ends its cycle: let it, so its messages reach no later test.
        if (Main.updateChecker != null) {
            Main.updateChecker.stopSync();
            Main.updateChecker.join(10000);
        }
        Main.updateChecker = null;
        Main.mainView = null;
        Main.overlay = null;
        Main.contentView = null;
        Main.loadTask = null;
        Main.demoSession = false;
        Main.backPressCount = 0;
        Language.selectedLanguage = null;
        AppActions.setSettingsPending(false);
    }

    /** Starts Main, with the e-mail extra when one is given. */
    protected Main startMain(String email) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (email != null) intent.putExtra("email", email);
        controller = Robolectric.buildActivity(Main.class, intent).setup();
        return controller.get();
    }

    /** A finger down and up on the view: the app's buttons act on touch, not on click. */
    public static void press(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds; background tasks run on their own threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Starts Main with the sample account's e-mail and waits for the menu screen. */
    protected Main startActivated() {
        Main main = startMain(EMAIL);
        waitFor(() -> Main.mainView != null && Main.mainView.isShown());
        return main;
    }

    /** Waits until the sync thread has asked the back office for data n times in all and sleeps again. */
    protected void waitForSyncCycles(int n) {
        waitFor(() -> backOffice.getDataAnswers().size() >= n && Main.updateChecker != null
                && Main.updateChecker.getState() == Thread.State.TIMED_WAITING);
    }

    /** The texts of every visible TextView under the view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /** The first visible TextView under the view showing exactly this text, or null. */
    public static TextView viewWithText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
