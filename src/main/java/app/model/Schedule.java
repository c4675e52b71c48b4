/*
 * Models time windows on chosen weekdays, optionally limited to a date range, and tracks which
 * windows are active now. setSchedules replaces the shared list. refreshActiveIds recomputes the
 * active ids from the clock and swaps the set in only if it changed. allCompleted checks
 * completion maps against that set, and all three lock on the Schedule class. activeIds starts
 * empty, so allCompleted sees no active schedule until refreshActiveIds has run.
 */
package app.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/*
Horaire avec jours et heures debut-fin valides
 */
public class Schedule {
    public static List schedules = new ArrayList(); // tous les horaires
    public static HashSet activeIds = new HashSet(); // ids des horaires actifs
    protected String name;
    protected List<Integer> days = new ArrayList<>();
    protected TimeOfDay start; // heure de début de l'horaire
    protected TimeOfDay end;  // heure de fin de l'horaire
    protected long id;

    protected Date validFrom; // horaire valide a partir de cette date lorsque non null
    protected Date validUntil; // horaire valide jusqu'a cette date lorsque non null

    public Schedule(long id, String name, int hourStart, int minuteStart, int hourEnd, int minuteEnd,
                    int monday, int tuesday, int wednesday, int thursday, int friday, int saturday, int sunday, Date validFrom, Date validUntil) {
        this.id = id;
        this.name = name;
        this.start = new  TimeOfDay(hourStart, minuteStart);
        this.end = new TimeOfDay(hourEnd, minuteEnd);
        // A day counts only when its flag is exactly 1; days hold Calendar constants so they match
        // DAY_OF_WEEK.
        if(monday == 1) { days.add(Calendar.MONDAY); }
        if(tuesday == 1) { days.add(Calendar.TUESDAY); }
        if(wednesday == 1) { days.add(Calendar.WEDNESDAY); }
        if(thursday == 1) { days.add(Calendar.THURSDAY); }
        if(friday == 1) { days.add(Calendar.FRIDAY); }
        if(saturday == 1) { days.add(Calendar.SATURDAY); }
        if(sunday == 1) { days.add(Calendar.SUNDAY); }

        this.validFrom = validFrom;
        this.validUntil = validUntil;
    }

    public static synchronized boolean refreshActiveIds() {
        HashSet newIds = computeActiveIds();
        // Objects.equals on two HashSets compares contents, so the result tells callers whether
        // the active set changed.
        boolean updated = !Objects.equals(activeIds, newIds);
        if(updated) {
            activeIds = newIds;
        }
        return updated;
    }

    public static void setSchedules(Collection source) {
        synchronized (Schedule.class) {
            schedules.clear();
            schedules.addAll(source);
        }
    }

    /**
     * Called under refreshActiveIds' class lock, which keeps setSchedules from changing the list
     * during the loop.
     */
    private static HashSet computeActiveIds() {
        Calendar now = Calendar.getInstance();
        HashSet result = new HashSet();
        for (Object schedule : schedules) {
            Schedule s = ((Schedule)(schedule));
            // Dates are compared at day precision in the default time zone, so the first and last
            // days of the range count in full.
            if(s.validFrom != null && (truncateToDay(s.validFrom).after(truncateToDay(now.getTime())))) {
                continue;
            }
            if(s.validUntil != null && (truncateToDay(s.validUntil).before(truncateToDay(now.getTime())))) {
                continue;
            }
            // The test uses today's weekday, so the after-midnight part of a window is active only
            // on days listed for that day.
            if(!s.days.contains(now.get(Calendar.DAY_OF_WEEK))) {
                continue;
            }
            // Equal start and end means the whole day.
            if(s.start.isEqualTo(s.end)) {
                result.add(s.getId());
                continue;
            }

            TimeOfDay time = new TimeOfDay(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
            // A same-day window needs start ≤ now < end, e.g. 09:00–17:00 is inactive at 17:00.
            if(s.start.isBeforeOrEqual(s.end) && ((s.start.isAfter(time)) || (s.end.isBeforeOrEqual(time)))) {
                continue;
            }
            // horaire qui passe minuit
            if(s.start.isBeforeOrEqual(time) && s.end.plusOneDay().isAfter(time)) {
                // Reached by a same-day window that passed the test above, or by the evening part
                // of a window crossing midnight: 22:00–02:00 at 23:30 gives 22:00 ≤ 23:30 < 26:00.
                result.add(s.getId());
                continue;
            }
            // Early-morning part: at 01:00 with 22:00–02:00, 25:00 is after 22:00 and 02:00 is
            // after 01:00, so the window is active.
            if(time.plusOneDay().isAfter(s.start) && s.end.isAfter(time)) {
                result.add(s.getId());
                continue;
            }
        }
        return result;
    }

    /**
     * An empty map counts as complete. Otherwise one true entry for any active schedule is enough,
     * and with no active schedules the result is false.
     */
    public static boolean allCompleted(Map completions) {
        if(completions.isEmpty()) {
            return true;
        }
        synchronized (Schedule.class) {
            for (Object activeId : activeIds) {
                Long id = ((Long) activeId);
                if (completions.get(id) != null && completions.get(id) == Boolean.TRUE) {
                    return true;
                }
            }
            return false;
        }
    }
    private static Date truncateToDay(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
    public long getId() {
        return id;
    }

    @Override
    public boolean equals(Object obj)
    {
        if((obj == null)){
            return false;
        }

        if(this == obj) {
            return true;
        }

        if(!(obj instanceof Schedule)) {
            return false;
        }

        return ((Schedule) obj).getId() == getId();
    }
    @Override
    public int hashCode()
    {
        return Objects.hash(id);
    }

    /**
     * Hour and minute compared hour first, then minute; hours past 23 are allowed so shifted times
     * still compare.
     */
    public static class TimeOfDay {
        protected int hour;
        protected int minute;

        public TimeOfDay(int hour, int minute) {
            this.hour = hour;
            this.minute = minute;
        }
        /**
         * Adds 24 hours without wrapping, so 02:00 becomes 26:00 and compares later than evening
         * times.
         */
        public TimeOfDay plusOneDay() {
            TimeOfDay other = new TimeOfDay(hour,minute);
            other.hour += 24;
            return other;
        }
        public boolean isAfter(TimeOfDay other) {
            return hour > other.hour || (hour == other.hour && minute > other.minute);
        }
        public boolean isBeforeOrEqual(TimeOfDay other) {
            return hour < other.hour || (hour == other.hour && minute <= other.minute);
        }
        public boolean isEqualTo(TimeOfDay other) {
            return hour == other.hour && minute == other.minute;
        }
    }
}
