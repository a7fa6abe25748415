// Stand-in for the outside library ir.hamsaa.persiandatepicker (PersianCalendar), which no Maven registry serves.
package ir.hamsaa.persiandatepicker.util;

import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * A GregorianCalendar that also reads and writes its date in the Persian (Jalali, Solar Hijri) calendar.
 * The Persian fields are always computed from the current Gregorian date, so set/add/setTimeInMillis keep
 * them in step. Months are 1..12 (1 = Farvardin). The conversion is the arithmetic one of the jalaali
 * algorithm (33-year cycle grid with break years), valid for Persian years -61..3177.
 */
public class PersianCalendar extends GregorianCalendar {

    private static final long serialVersionUID = 1L;

    private static final String[] MONTH_NAMES = {
            "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    /** Indexed by Calendar.DAY_OF_WEEK (1 = Sunday). */
    private static final String[] WEEKDAY_NAMES = {
            "", "یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنجشنبه", "جمعه", "شنبه"};
    private static final int[] BREAKS = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210,
            1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178};

    public PersianCalendar() {
        super();
    }

    public PersianCalendar(long millis) {
        super();
        setTimeInMillis(millis);
    }

    public int getPersianYear() {
        return persian()[0];
    }

    /** 1 (Farvardin) .. 12 (Esfand). */
    public int getPersianMonth() {
        return persian()[1];
    }

    public int getPersianDay() {
        return persian()[2];
    }

    public String getPersianMonthName() {
        return MONTH_NAMES[getPersianMonth() - 1];
    }

    public String getPersianWeekDayName() {
        return WEEKDAY_NAMES[get(DAY_OF_WEEK)];
    }

    /** For example "سه‌شنبه 14 فروردین 1403". */
    public String getPersianLongDate() {
        int[] p = persian();
        return getPersianWeekDayName() + " " + p[2] + " " + MONTH_NAMES[p[1] - 1] + " " + p[0];
    }

    /** For example "1403/01/14". */
    public String getPersianShortDate() {
        int[] p = persian();
        return String.format(Locale.US, "%04d/%02d/%02d", p[0], p[1], p[2]);
    }

    public boolean isPersianLeapYear() {
        return isLeap(getPersianYear());
    }

    /** Sets the date (the time of day is kept); month is 1..12. */
    public void setPersianDate(int year, int month, int day) {
        int[] g = jdnToGregorian(persianToJdn(year, month, day));
        set(g[0], g[1] - 1, g[2]);
    }

    /** Length of a Persian month (1..12) of the given year. */
    public static int getPersianMonthLength(int year, int month) {
        if (month <= 6) return 31;
        if (month <= 11) return 30;
        return isLeap(year) ? 30 : 29;
    }

    private int[] persian() {
        return jdnToPersian(gregorianToJdn(get(YEAR), get(MONTH) + 1, get(DAY_OF_MONTH)));
    }

    // ---- arithmetic (all divisions truncate toward zero, as in the published algorithm) ----

    /** {leap (0 = leap year), gregorian year of Farvardin 1, March day of Farvardin 1}. */
    private static int[] jalCal(int jy) {
        int gy = jy + 621;
        int leapJ = -14;
        int jp = BREAKS[0];
        int jump = 0;
        if (jy < jp || jy >= BREAKS[BREAKS.length - 1]) {
            throw new IllegalArgumentException("Persian year out of range: " + jy);
        }
        for (int i = 1; i < BREAKS.length; i++) {
            int jm = BREAKS[i];
            jump = jm - jp;
            if (jy < jm) break;
            leapJ = leapJ + (jump / 33) * 8 + (jump % 33) / 4;
            jp = jm;
        }
        int n = jy - jp;
        leapJ = leapJ + (n / 33) * 8 + ((n % 33) + 3) / 4;
        if (jump % 33 == 4 && jump - n == 4) leapJ += 1;
        int leapG = gy / 4 - ((gy / 100 + 1) * 3) / 4 - 150;
        int march = 20 + leapJ - leapG;
        if (jump - n < 6) n = n - jump + ((jump + 4) / 33) * 33;
        int leap = (((n + 1) % 33) - 1) % 4;
        if (leap == -1) leap = 4;
        return new int[]{leap, gy, march};
    }

    private static boolean isLeap(int jy) {
        return jalCal(jy)[0] == 0;
    }

    private static int persianToJdn(int jy, int jm, int jd) {
        int[] r = jalCal(jy);
        return gregorianToJdn(r[1], 3, r[2]) + (jm - 1) * 31 - (jm / 7) * (jm - 7) + jd - 1;
    }

    private static int[] jdnToPersian(int jdn) {
        int gy = jdnToGregorian(jdn)[0];
        int jy = gy - 621;
        int[] r = jalCal(jy);
        int k = jdn - gregorianToJdn(gy, 3, r[2]);
        if (k >= 0) {
            if (k <= 185) {
                return new int[]{jy, 1 + k / 31, k % 31 + 1};
            }
            k -= 186;
        } else {
            jy -= 1;
            k += 179;
            if (r[0] == 1) k += 1;
        }
        return new int[]{jy, 7 + k / 30, k % 30 + 1};
    }

    private static int gregorianToJdn(int gy, int gm, int gd) {
        int d = ((gy + (gm - 8) / 6 + 100100) * 1461) / 4
                + (153 * ((gm + 9) % 12) + 2) / 5
                + gd - 34840408;
        return d - (((gy + 100100 + (gm - 8) / 6) / 100) * 3) / 4 + 752;
    }

    private static int[] jdnToGregorian(int jdn) {
        int j = 4 * jdn + 139361631;
        j = j + (((4 * jdn + 183187720) / 146097) * 3) / 4 * 4 - 3908;
        int i = ((j % 1461) / 4) * 5 + 308;
        int gd = (i % 153) / 5 + 1;
        int gm = ((i / 153) % 12) + 1;
        int gy = j / 1461 - 100100 + (8 - gm) / 6;
        return new int[]{gy, gm, gd};
    }
}
