package ir.jalveno.jalveno.model.converter

/**
 * Turns a Gregorian date into the Persian (Jalali, solar hijri) one. After gregorianToPersian,
 * year and day hold numbers and month holds the Persian name of the month.
 */
class DateConverter {
    var year: Int = 0
    var month: String = ""
    var day: Int = 0
    var monthNumber: Int = 0

    private val monthNames = arrayOf(
        "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
        "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"
    )

    /**
     * month is 1..12. Counts the days since a fixed origin, then splits them into the 33-year
     * cycles, 4-year groups and years of the Persian calendar.
     */
    fun gregorianToPersian(gregorianYear: Int, gregorianMonth: Int, gregorianDay: Int) {
        val daysBeforeMonth = intArrayOf(0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334)
        // Leap days are counted up to the year whose February has already passed.
        val leapYear = if (gregorianMonth > 2) gregorianYear + 1 else gregorianYear
        var days = 355666 + 365 * gregorianYear + (leapYear + 3) / 4 - (leapYear + 99) / 100 +
                (leapYear + 399) / 400 + gregorianDay + daysBeforeMonth[gregorianMonth - 1]
        var persianYear = -1595 + 33 * (days / 12053)
        days %= 12053
        persianYear += 4 * (days / 1461)
        days %= 1461
        if (days > 365) {
            persianYear += (days - 1) / 365
            days = (days - 1) % 365
        }
        // The first six months have 31 days, the next five 30, and Esfand 29 or 30.
        val persianMonth: Int
        val persianDay: Int
        if (days < 186) {
            persianMonth = 1 + days / 31
            persianDay = 1 + days % 31
        } else {
            persianMonth = 7 + (days - 186) / 30
            persianDay = 1 + (days - 186) % 30
        }
        year = persianYear
        monthNumber = persianMonth
        month = monthNames[persianMonth - 1]
        day = persianDay
    }
}
