package ir.jalveno.jalveno.model.converter

/**
 * Writes an amount in Persian words followed by suffix, e.g. "1/500/000" with suffix "تومان "
 * gives "یک میلیون و پانصد هزار تومان ". Grouping marks ("/", ",", "٬"), spaces and Persian or
 * Arabic digits in the input are accepted; text with no digit gives "".
 */
class PersianNumbersToLettersConverter(private val suffix: String) {

    private val ones = arrayOf("", "یک", "دو", "سه", "چهار", "پنج", "شش", "هفت", "هشت", "نه")
    private val teens = arrayOf(
        "ده", "یازده", "دوازده", "سیزده", "چهارده", "پانزده", "شانزده", "هفده", "هجده", "نوزده"
    )
    private val tens = arrayOf("", "", "بیست", "سی", "چهل", "پنجاه", "شصت", "هفتاد", "هشتاد", "نود")
    private val hundreds = arrayOf(
        "", "صد", "دویست", "سیصد", "چهارصد", "پانصد", "ششصد", "هفتصد", "هشتصد", "نهصد"
    )
    private val scales = arrayOf("", "هزار", "میلیون", "میلیارد", "تریلیون", "تریلیارد")
    private val and = " و "

    fun getParsedString(number: String): String {
        val digits = StringBuilder()
        for (c in number) {
            when (c) {
                in '0'..'9' -> digits.append(c)
                in '۰'..'۹' -> digits.append('0' + (c - '۰'))
                in '٠'..'٩' -> digits.append('0' + (c - '٠'))
            }
        }
        if (digits.isEmpty())
            return ""
        val value = digits.toString().trimStart('0')
        if (value.isEmpty())
            return "صفر " + suffix
        if (value.length > scales.size * 3)
            return value + " " + suffix

        // Split into groups of three digits from the right, the highest group first.
        val groups = ArrayList<Int>()
        var end = value.length
        while (end > 0) {
            val start = maxOf(0, end - 3)
            groups.add(0, value.substring(start, end).toInt())
            end = start
        }
        val parts = ArrayList<String>()
        for (i in groups.indices) {
            val group = groups[i]
            if (group == 0) continue
            val scale = scales[groups.size - 1 - i]
            parts.add(if (scale == "") threeDigits(group) else threeDigits(group) + " " + scale)
        }
        return parts.joinToString(and) + " " + suffix
    }

    private fun threeDigits(number: Int): String {
        val parts = ArrayList<String>()
        val hundred = number / 100
        val rest = number % 100
        if (hundred > 0) parts.add(hundreds[hundred])
        when {
            rest in 10..19 -> parts.add(teens[rest - 10])
            rest >= 20 -> {
                parts.add(tens[rest / 10])
                if (rest % 10 > 0) parts.add(ones[rest % 10])
            }
            rest > 0 -> parts.add(ones[rest])
        }
        return parts.joinToString(and)
    }
}
