package ir.jalveno.jalveno.model.validate

/**
 * The Iranian national code (code-e melli): ten digits, the last a check digit over the first nine.
 */
object NationalCodeUtil {

    fun checkNationalCode(nationalCode: String): Boolean {
        val code = nationalCode.trim()
        if (code.length != 10 || !code.all { it in '0'..'9' })
            return false
        // Ten equal digits pass the checksum but are not issued.
        if (code.all { it == code[0] })
            return false
        var sum = 0
        for (i in 0..8) {
            sum += (code[i] - '0') * (10 - i)
        }
        val remainder = sum % 11
        val check = code[9] - '0'
        return if (remainder < 2) check == remainder else check == 11 - remainder
    }
}
