/*
 * Checks the step-two input for a type-2 vaqf box and reports the outcome over the default
 * EventBus rather than returning it. Every check returns defMessage when it passes and an error
 * message otherwise. validateInfo runs four of the checks: title, category, description and users.
 * It stores each message and a matching isOk flag in a VaqfBoxValidRes, wraps that in a
 * CreateBoxType2VaqfValidationDataModel, and posts it. The other checks stand alone, and only
 * isValidIntegrateMoney has a side effect, which is its own post.
 */
package ir.jalveno.jalveno.model.validate

import ir.hamsaa.persiandatepicker.util.PersianCalendar
import ir.jalveno.jalveno.model.data.CalculatedMembersCountDataModel
import ir.jalveno.jalveno.model.data.CreateBoxType2VaqfValidationDataModel
import ir.jalveno.jalveno.model.data.VaqfBoxValidRes
import ir.jalveno.jalveno.presenter.data.CreateNewBoxType2VaqfStep2Data

import java.util.Calendar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CreateBoxType2VaqfValidationModel {
    /**
     * Set once in init to the process-wide default bus, which every post in this class uses.
     */
    private var eventBus: EventBus
    /**
     * Every check compares its result against this empty string, so a passing check must return
     * exactly this value.
     */
    private val defMessage = ""

    init {
        eventBus = EventBus.getDefault()
    }
    /**
     * Empty, and never called: this model does not register on the bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_BoxType2VaqfinfoValidatedS2(createBoxType2VaqfValidationDataModel: CreateBoxType2VaqfValidationDataModel){

    }
    /**
     * Each check is called twice, once for the message and once for the flag. Because these four
     * checks have no side effects, both calls agree. The result reaches only subscribers of
     * CreateBoxType2VaqfValidationDataModel.
     */
    fun validateInfo(createNewBoxStep2Data: CreateNewBoxType2VaqfStep2Data) {
        val model = VaqfBoxValidRes()
        model.boxTitleErrorMessage = isValidBoxTitle(createNewBoxStep2Data.boxTitle)
        model.boxTitleIsOk = isValidBoxTitle(createNewBoxStep2Data.boxTitle) == defMessage
        model.boxSubTypeNameErrorMessage = isValidSubTypeBox(createNewBoxStep2Data.category_id)
        model.boxSubTypeNameIsOk = isValidSubTypeBox(createNewBoxStep2Data.category_id) == defMessage
        model.descriptionErrorMessage = isValidDescription(createNewBoxStep2Data.description)
        model.descriptionIsOk = isValidDescription(createNewBoxStep2Data.description) == defMessage
        // The users arrive as a single string, so this check works on the text, not on a list.
        model.usersErrorMessage = isValidKhayerin(createNewBoxStep2Data.getUsers())
        model.usersIsOk = isValidKhayerin(createNewBoxStep2Data.getUsers()) == defMessage


        val validationDataModel = CreateBoxType2VaqfValidationDataModel(model)
        eventBus.post(validationDataModel)
    }

    private fun isValidDescription(description: String): String {
        return defMessage

    }

    /**
     * Any positive id passes, and zero or a negative id fails.
     */
    private fun isValidVamDahande(bankManUserId:Int): String {
        if(bankManUserId>0)
        return defMessage
        else
            return "انتخاب وام دهنده الزامیست"
    }
    /**
     * The empty check must come before toInt, because "" would throw NumberFormatException. The
     * bound is strict: "100000" fails and "100001" passes.
     */
    private fun isValidReqDept(reqDept:String): String {
        if(reqDept.isEmpty())
            return "مبلغ وام مورد نیاز نباید خالی باشد"
        if(reqDept.toInt()>100000)
            return defMessage
        else
            return "مبلغ وام مورد نیاز باید بیش از 100.000 تومان باشد"
    }

    /**
     * Only the exact texts "" and "[]" fail, so "[ ]" or whitespace passes.
     */
    private fun isValidKhayerin(khayerin: String): String {

        if(khayerin!="" && khayerin!= "[]")
        return defMessage
        else
            return "انتخاب نیکوکاران الزامیست"
    }

    private fun isValidSupporters(supportersUserId: List<Int>): String {
        return defMessage
    }
    /**
     * The empty test runs before toInt. The allowed range is 1 to 24 inclusive: "0" and "25" fail,
     * while "1" and "24" pass.
     */
    fun isValidInstallmentCount(count: String): String {
        if(count.isEmpty())
            return "تعداد اقساط را مشخص کنید"
        if(count.toInt()<1)
            return "حداقل 1 قسط جهت باز پرداخت مجاز است"
        else if(count.toInt()>24)
            return "حداکثر 24 قسط جهت بازپرداخت مجاز است"
        return defMessage
    }

    /**
     * Compares the Persian year, month and day fields against a PersianCalendar built from the
     * current time. result starts as the generic invalid message, and only passing branches
     * overwrite it.
     */
    private fun isValidStartDate(persianCalendar: PersianCalendar): String {
        val calendar = Calendar.getInstance()
        val persianCalendarNow = PersianCalendar(calendar.timeInMillis)
        var result = "تاریخ اولین قرعه نا معتبر است"
        if(persianCalendar.persianYear > persianCalendarNow.persianYear)
        {
            result = defMessage
        }
        else
        {
            // With today as month 5 day 10, a date in month 5 passes only with day 11 or later.
            // Day 10 gets the one-day-later message.
            if (persianCalendar.persianMonth == persianCalendarNow.persianMonth)
            {
                if (persianCalendar.persianDay > persianCalendarNow.persianDay)
                {
                    result = defMessage
                }
                else
                {
                    result = "تاریخ اولین قرعه باید حداقل 1روز بعد باشد"
                }
            }
            else
            {
                // A later month passes. An earlier month matches no branch, so the generic invalid
                // message stays.
                if (persianCalendar.persianMonth >= persianCalendarNow.persianMonth)
                {
                    if (persianCalendar.persianMonth > persianCalendarNow.persianMonth)
                    {
                        result = defMessage
                    }

                }
            }
        }

        return  result
    }

    /**
     * Checks run in order and the first failure wins: empty monthly, empty total, total below
     * 100000, total below monthly, then divisibility. Only the divisible case posts a
     * CalculatedMembersCountDataModel, before returning success.
     */
    private fun isValidIntegrateMoney(
        monthyMoney: String,
        integrateMoney: String
    ): String {

        var result = defMessage

        if(monthyMoney == "")
            return  "هیچکدام از مبالغ نباید خالی باشد"

        if (integrateMoney == "")
            return  "مبلغ کل نباید خالی باشد"

        if (integrateMoney.toInt() < 100000)
            return "حداقل مبلغ کل 100،000 تومان میباشد"

        if (integrateMoney.toInt() >= monthyMoney.toInt()) {
            if (integrateMoney.toInt() % monthyMoney.toInt() == 0) {

                // Integer division is exact here because the remainder was just checked. For
                // example, 120000 / 10000 = 12, so 1012 is posted.
                eventBus.post(CalculatedMembersCountDataModel(integrateMoney.toInt() / monthyMoney.toInt() + 1000))
                result = defMessage
            } else {
                result =
                    "مبلغ کل باید بر مبلغ ماهیانه بخش پذیر باشد"

            }
        } else {
            result = "مبلغ کل باید بزرگتر از مبلغ ماهیانه باشد"
        }

        return result
    }

    /**
     * Checks the same pair as isValidIntegrateMoney but tests the empty total first. The 10000
     * minimum runs before the modulo, so a zero divisor cannot reach it. For example, 100000 with
     * 30000 leaves remainder 10000 and fails.
     */
    private fun isValidMonthyMoney(monthyMoney: String, integrateMoney: String): String {

        if (integrateMoney == "")
            return  "هیچکدام از مبالغ نباید خالی باشد"

        if(monthyMoney == "")
            return  "مبلغ ماهیانه نباید خالی باشد"

        if (monthyMoney.toInt() < 10000)
            return "حداقل مبلغ ماهیانه 10،000 تومان میباشد"

        if(integrateMoney.toInt()<monthyMoney.toInt())
            return "مبلغ ماهیانه باید کوچکتر از مبلغ کل باشد"

        if(integrateMoney.toInt()%monthyMoney.toInt()==0)
            return defMessage

        return "مبلغ ماهیانه باید مضربی از مبلغ کل باشد"
    }

    /**
     * Any non-empty id passes, including one made only of spaces.
     */
    private fun isValidSubTypeBox(typeId: String): String {
        if (typeId.isNotEmpty())
            return defMessage

        return "انتخاب نوع صندوق الزامیست"

    }

    /**
     * "a" fails on length. "  " passes the length check but fails isValidation, so it gets the
     * invalid message instead.
     */
    fun isValidBoxTitle(message: String): String {
        return if (message.length >= 2) {
            if (isValidation(message)) {
                defMessage
            } else "عنوان صندوق نا معتبر است"
        } else {
            "عنوان صندوق باید دارای حداقل دو حرف باشد"
        }
    }

    /**
     * Returns true at the first character that is not a plain space. Tabs and newlines therefore
     * count as content.
     */
    private fun isValidation(s: String): Boolean {
        for (i in s.indices) {
            if (s[i] != ' ')
                return true
        }
        return false
    }

}
