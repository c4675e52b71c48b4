/*
 * Checks Schedule and MultilingualText through the statics they share. Each schedule test loads
 * schedules with Schedule.setSchedules, recomputes Schedule.activeIds with refreshActiveIds and
 * checks membership, moving the local clock by replacing the JVM default time zone. restore resets
 * the zone, schedules, languages and selection, because these statics outlive a test.
 */
package menutouch.resto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import app.common.Language;
import app.menu.view2.MultilingualText;
import app.model.Schedule;

/** The rules browsing rests on: when a schedule is active, and which translation a text shows. */
@RunWith(RobolectricTestRunner.class)
public class BrowseRulesTest {

    /**
     * Captured at construction, before any localTime call changes the default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        Schedule.setSchedules(Collections.emptyList());
        // Recomputed after emptying the schedules, so that no active id from this test carries
        // over.
        Schedule.refreshActiveIds();
        Language.setAvailableLanguages(Collections.emptyList());
        Language.selectedLanguage = null;
    }

    /** Makes the local clock read the given weekday and time now, through the default time zone. */
    private static void localTime(int dayOfWeek, int hour, int minute) {
        // Target minus now, both taken from the same UTC instant, is the offset that makes a zone
        // read the wanted time. At Wednesday 10:00 UTC, Friday 21:59 gives 2 days 11 h 59 min,
        // which is 215,940,000 ms. The target stays in the current week, so the offset fits an int
        // and may be negative.
        Calendar target = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long now = target.getTimeInMillis();
        target.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        target.set(Calendar.HOUR_OF_DAY, hour);
        target.set(Calendar.MINUTE, minute);
        target.set(Calendar.SECOND, 0);
        TimeZone.setDefault(new SimpleTimeZone((int) (target.getTimeInMillis() - now), "test"));
    }

    private static boolean active(Schedule schedule) {
        // This is the only schedule loaded, so only it and the clock decide the result.
        Schedule.setSchedules(Collections.singletonList(schedule));
        Schedule.refreshActiveIds();
        return Schedule.activeIds.contains(schedule.getId());
    }

    @Test
    public void scheduleRunsAcrossMidnight() {
        // Every weekday flag is set, so only the hours decide; the window reaches past midnight
        // and covers Saturday's early hours.
        Schedule night = new Schedule(1, "night", 22, 0, 2, 0, 1, 1, 1, 1, 1, 1, 1, null, null);
        localTime(Calendar.FRIDAY, 21, 59);
        assertFalse(active(night));
        localTime(Calendar.FRIDAY, 22, 30);
        assertTrue(active(night));
        localTime(Calendar.SATURDAY, 1, 30);
        assertTrue(active(night));
        localTime(Calendar.SATURDAY, 3, 0);
        assertFalse(active(night));

        // The start is inclusive and the end exclusive: 12:00 is active, 14:30 is not.
        Schedule lunch = new Schedule(2, "lunch", 12, 0, 14, 30, 1, 1, 1, 1, 1, 1, 1, null, null);
        localTime(Calendar.FRIDAY, 12, 0);
        assertTrue(active(lunch));
        localTime(Calendar.FRIDAY, 14, 30);
        assertFalse(active(lunch));
    }

    @Test
    public void scheduleKeepsToItsWeekdaysAndDates() {
        // A start and end of 0:00 cover the whole day, and the first weekday flag is Monday, as
        // the next two checks show.
        Schedule mondays = new Schedule(3, "mondays", 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, null, null);
        localTime(Calendar.MONDAY, 18, 0);
        assertTrue(active(mondays));
        localTime(Calendar.TUESDAY, 18, 0);
        assertFalse(active(mondays));

        localTime(Calendar.MONDAY, 18, 0);
        // The clock is set first, so that today is the Monday under test.
        Date today = new Date(), yesterday = new Date(today.getTime() - 24 * 3600 * 1000L);
        // The two dates bound the schedule by day: a start and end of today still admit 18:00,
        // while an end of yesterday does not.
        assertTrue(active(new Schedule(4, "from today", 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, today, today)));
        assertFalse(active(new Schedule(5, "ended yesterday", 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, null, yesterday)));
    }

    /** A refresh that comes while the loaded schedules are being set waits for all of them. */
    @Test
    public void refreshWaitsForTheSchedulesBeingSet() throws Exception {
        // setting signals that the setter is paused inside setSchedules with the list emptied;
        // release lets it resume.
        CountDownLatch setting = new CountDownLatch(1), release = new CountDownLatch(1);
        // Schedule 6 runs all day on every weekday, so it is active whatever the real clock reads.
        List<Schedule> loaded = new ArrayList<>(List.of(new Schedule(6, "all day", 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, null, null))) {
            @Override
            public Object[] toArray() {             // read by setSchedules once it has emptied the list
                setting.countDown();
                try { release.await(); } catch (InterruptedException e) { throw new RuntimeException(e); }
                return super.toArray();
            }
        };
        Thread setter = new Thread(() -> Schedule.setSchedules(loaded)), refresher = new Thread(Schedule::refreshActiveIds);
        setter.start();
        setting.await();
        refresher.start();
        while (refresher.isAlive() && refresher.getState() != Thread.State.BLOCKED) Thread.sleep(1);
        // The release comes only once the refresher is blocked on a monitor or has ended. A
        // refresh that did not wait would have read the emptied list and left 6 out.
        release.countDown();
        setter.join();
        refresher.join();
        assertTrue(Schedule.activeIds.contains(6L));
    }

    @Test
    public void textFallsBackToFirstLanguageThenBaseText() {
        Language.setAvailableLanguages(Arrays.asList(new Language("FR", "Français", "flag_fr.png"), new Language("EN", "English", "flag_en.png")));
        Language.selectedLanguage = new Language("EN", "English", "flag_en.png");
        MultilingualText text = new MultilingualText("base");
        text.setTranslation("FR", "fr");
        text.setTranslation("EN", "en");
        assertEquals("en", text.getTitle());
        // An empty translation counts as missing: EN falls back to FR, the first available
        // language, and once FR is empty too, to the base text.
        text.setTranslation("EN", "");
        assertEquals("fr", text.getTitle());
        text.setTranslation("FR", "");
        assertEquals("base", text.getTitle());
    }
}
