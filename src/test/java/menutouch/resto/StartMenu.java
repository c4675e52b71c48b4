package menutouch.resto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import menutouch.resto.activity.Main;

/**
 * The start command's host (README): starts the stand-ins, activates the tablet with the e-mail
 * given as -Demail, runs until the menu is on screen, prints its visible texts and writes
 * target/menu.png. Not part of the test run (its name is no test's).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartMenu extends AppTestBase {

    @Test
    public void start() throws Exception {
        String email = System.getProperty("email", EMAIL);
        System.out.println("Back office at " + backOffice.getBaseUrl() + ", printer at 127.0.0.1:" + printer.getPort());
        Main main = startMain(email);
        try {
            waitFor(() -> Main.mainView != null && Main.mainView.isShown());
        } catch (AssertionError e) {
            System.out.println("The menu did not show; the login screen stays.");
        }
        View screen = main.getWindow().getDecorView();
        System.out.println("On screen: " + visibleTexts(screen));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/menu.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }
}
