/*
 * Validates step-two input for creating a box and posts a CreateBoxValidationDataModel holding a
 * message and an isOk flag per field. validateInfo checks the title, the sub-type name, the
 * monthly and total sums, and the first draw date. Every check returns defMessage on success, and
 * the flags come from comparing against it. When the sums divide evenly, isValidIntegrateMoney
 * also posts a CalculatedMembersCountDataModel as a side effect.
 */
package ir.jalveno.jalveno.model.validate

import ir.hamsaa.persiandatepicker.util.PersianCalendar
import ir.jalveno.jalveno.model.data.CalculatedMembersCountDataModel
import ir.jalveno.jalveno.model.data.CreateBoxValidationDataModel
import ir.jalveno.jalveno.presenter.data.CreateNewBoxStep2Data

import java.util.Calendar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CreateBoxValidationModel {
    /**
     * Holds the default bus, used for both the validation model and the member-count event.
     */
    private var eventBus: EventBus
    private val defMessage = ""

    init {
        eventBus = EventBus.getDefault()
    }

    /**
     * isValidIntegrateMoney runs twice, so a valid pair of sums posts two
     * CalculatedMembersCountDataModel events before the model itself is posted.
     */
    fun validateInfo(createNewBoxStep2Data: CreateNewBoxStep2Data) {
        val model = CreateBoxValidationDataModel()
        model.boxTitleErrorMessage = isValidBoxTitle(createNewBoxStep2Data.boxTitle)
        model.boxTitleIsOk = isValidBoxTitle(createNewBoxStep2Data.boxTitle) == defMessage
        // Only the sub-type's name text is checked here.
        model.boxSubTypeNameErrorMessage = isValidSubTypeBox(createNewBoxStep2Data.boxSubType.typeName)
        model.boxSubTypeNameIsOk = isValidSubTypeBox(createNewBoxStep2Data.boxSubType.typeName) == defMessage
        model.monthyMoneyIsOk = isValidMonthyMoney(createNewBoxStep2Data.monthyMoney,createNewBoxStep2Data.integrateMoney) == defMessage
        model.integrateMoneyIsOk = isValidIntegrateMoney(createNewBoxStep2Data.monthyMoney,createNewBoxStep2Data.integrateMoney) == defMessage

        model.integrateMoneyErrorMessage = isValidIntegrateMoney(createNewBoxStep2Data.monthyMoney,createNewBoxStep2Data.integrateMoney)
        model.monthyMoneyErrorMessage = isValidMonthyMoney(createNewBoxStep2Data.monthyMoney,createNewBoxStep2Data.integrateMoney)

        model.startDateErrorMessage = isValidStartDate(createNewBoxStep2Data.persianCalendar)
        model.startDateIsOk = isValidStartDate(createNewBoxStep2Data.persianCalendar) == defMessage

        eventBus.post(model)
    }

    /**
     * A later year passes. A same year is decided by month and day. An earlier year matches
     * neither branch and keeps the generic invalid message.
     */
    private fun isValidStartDate(persianCalendar: PersianCalendar): String {
        val calendar = Calendar.getInstance()
        val persianCalendarNow = PersianCalendar(calendar.timeInMillis)
        var result = "تاریخ اولین قرعه نا معتبر است"
        if(persianCalendar.persianYear > persianCalendarNow.persianYear)
        {
            result = defMessage
        }
        else if (persianCalendar.persianYear == persianCalendarNow.persianYear)
        {
            if (persianCalendar.persianMonth == persianCalendarNow.persianMonth)
            {
                // When the year is the same, a same-month date needs a later day, a later month
                // passes, and an earlier month fails.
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
                // Reached only when the months differ, so the outer test passes only for a later
                // month. An earlier month keeps the initial message.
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
     * Checks in order: empty monthly, empty total, total below 100000, zero monthly, total below
     * monthly, then divisibility. For example, 100000 with 0 returns success here, while 100000
     * with 30000 fails on divisibility.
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

        // A zero monthly sum is reported by the monthly field's own check.
        if (monthyMoney.toInt() == 0)
            return defMessage

        if (integrateMoney.toInt() >= monthyMoney.toInt()) {
            if (integrateMoney.toInt() % monthyMoney.toInt() == 0) {

                // The quotient is exact after the remainder check. 120000 / 10000 gives 12, so
                // 1012 is posted on every successful call.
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
     * The empty total is tested first, so with both fields empty this returns the both-sums
     * message. The 10000 minimum keeps zero away from the modulo.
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
     * Counts characters only, so two spaces pass.
     */
    private fun isValidSubTypeBox(typeName: String): String {
        if (typeName.length >= 2)
            return defMessage

        return "نوع صندوق باید دارای حداقل دو حرف باشد"

    }

    /**
     * Works the same way as the title check in the vaqf validator, but returns its own name
     * messages.
     */
    fun isValidBoxTitle(message: String): String {
        return if (message.length >= 2) {
            if (isValidation(message)) {
                defMessage
            } else "نام صندوق نا معتبر است"
        } else {
            "نام صندوق باید دارای حداقل دو حرف باشد"
        }
    }

    /**
     * True as soon as any character other than ' ' appears; an empty or all-space string gives
     * false.
     */
    private fun isValidation(s: String): Boolean {
        for (i in s.indices) {
            if (s[i] != ' ')
                return true
        }
        return false
    }
    /**
     * Has an empty body and takes the same type that validateInfo posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_BoxInfoValidatedS2(createBoxValidationDataModel: CreateBoxValidationDataModel){

    }
    /**
     * Empty, and never called: this model does not register on the bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_CalculatedMembersCount(calculatedMembersCountDataModel: CalculatedMembersCountDataModel){

    }


}
