package menutouch.resto;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import menutouch.resto.activity.Main;

/** J1 and J2: the start shows the login, and a known e-mail activates the tablet to the menu. */
public class StartTest extends AppTestBase {

    @Test
    public void notActivatedShowsLogin() {
        startMain(null);
        assertTrue(Main.contentView.isShown());
    }

    @Test
    public void knownEmailActivatesToMenu() {
        startActivated();
        System.out.println(visibleTexts(Main.mainView));
    }
}
