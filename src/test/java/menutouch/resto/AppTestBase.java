package menutouch.resto;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
    }

    @After
    public void stopAll() throws Exception {
        if (controller != null) controller.pause().stop().destroy();
        if (Main.updateChecker != null) Main.updateChecker.stopSync();
        Main.updateChecker = null;
        Main.mainView = null;
        Main.overlay = null;
        Main.contentView = null;
        Main.loadTask = null;
        Main.exitPending = false;
        Main.backPressCount = 0;
        backOffice.stop();
        printer.stop();
    }

    /** Starts Main, with the e-mail extra when one is given. */
    protected Main startMain(String email) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (email != null) intent.putExtra("email", email);
        controller = Robolectric.buildActivity(Main.class, intent).setup();
        return controller.get();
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

    /** Touches the view as a finger does: the app's touch listeners act on ACTION_DOWN. */
    public static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The texts of every visible TextView under the view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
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
