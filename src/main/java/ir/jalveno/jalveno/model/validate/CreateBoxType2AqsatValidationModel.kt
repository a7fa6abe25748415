/*
 * Validates the second-step input for creating an installment box and publishes the result on the
 * default EventBus instead of returning it. validateInfo runs one checker per field, stores each
 * returned message and whether it equals defMessage in an AqsatBoxValidRes, then posts it wrapped
 * in CreateBoxType2AqsatValidationDataModel. Every checker returns defMessage on success or a
 * fixed error message on failure. isValidIntegrateMoney can also post
 * CalculatedMembersCountDataModel on the same bus.
 */
package ir.jalveno.jalveno.model.validate

import ir.hamsaa.persiandatepicker.util.PersianCalendar
import ir.jalveno.jalveno.model.data.AqsatBoxValidRes
import ir.jalveno.jalveno.model.data.CalculatedMembersCountDataModel
import ir.jalveno.jalveno.model.data.CreateBoxType2AqsatValidationDataModel
import ir.jalveno.jalveno.model.data.CreateBoxType2DeptValidationDataModel
import ir.jalveno.jalveno.presenter.data.CreateNewBoxType2AqsatStep2Data

import java.util.Calendar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CreateBoxType2AqsatValidationModel {

    /**
     * Set once in init from EventBus.getDefault(); every post from this class goes through it.
     */
    private var eventBus: EventBus
    /**
     * Success marker: each checker returns it when input passes, and validateInfo derives every
     * IsOk flag by comparing against it.
     */
    private val defMessage = ""

    init {
        eventBus = EventBus.getDefault()
    }

    /**
     * Each checker is called twice, once for the message and once for the flag. A non-numeric
     * amount, count or id throws before anything is posted, so subscribers then get nothing.
     */
    fun validateInfo(createNewBoxStep2Data: CreateNewBoxType2AqsatStep2Data) {
        val aqsatBoxValidRes = AqsatBoxValidRes()
        //عنوان صندوق
        aqsatBoxValidRes.boxTitleErrorMessage = isValidBoxTitle(createNewBoxStep2Data.boxTitle)
        aqsatBoxValidRes.boxTitleIsOk = isValidBoxTitle(createNewBoxStep2Data.boxTitle) == defMessage

        aqsatBoxValidRes.boxSubTypeNameErrorMessage = isValidSubTypeBox(createNewBoxStep2Data.category_id)
        aqsatBoxValidRes.boxSubTypeNameIsOk = isValidSubTypeBox(createNewBoxStep2Data.category_id) == defMessage

        aqsatBoxValidRes.firstPayErrorMessage = isValidStartDate(createNewBoxStep2Data.firstPayDate)
        aqsatBoxValidRes.firstPayIsOk = isValidStartDate(createNewBoxStep2Data.firstPayDate) == defMessage

        aqsatBoxValidRes.prePayErrorMessage = isValidPrePay(createNewBoxStep2Data.sumAqsat,createNewBoxStep2Data.prePay)
        aqsatBoxValidRes.prePayOk = isValidPrePay(createNewBoxStep2Data.sumAqsat,createNewBoxStep2Data.prePay) == defMessage

        aqsatBoxValidRes.installmentCountErrorMessage = isValidInstallmentCount(createNewBoxStep2Data.installmentCount)
        aqsatBoxValidRes.insallmentCountIsOk = isValidInstallmentCount(createNewBoxStep2Data.installmentCount) == defMessage

        aqsatBoxValidRes.sumAqsatIsOkErrorMessage = isValidSumAqsat(createNewBoxStep2Data.sumAqsat,createNewBoxStep2Data.prePay)
        aqsatBoxValidRes.sumAqsatIsOk = isValidSumAqsat(createNewBoxStep2Data.sumAqsat,createNewBoxStep2Data.prePay) == defMessage

        // Converted with toInt() before the check, so only ids above zero pass.
        aqsatBoxValidRes.buyerErrorMessage = isValidKharidar(createNewBoxStep2Data.buyerId.toInt())
        aqsatBoxValidRes.buyerIsOk = isValidKharidar(createNewBoxStep2Data.buyerId.toInt()) == defMessage

        val data = CreateBoxType2AqsatValidationDataModel(aqsatBoxValidRes)
        eventBus.post(data)
    }

    private fun isValidKharidar(kharidarUserId: Int): String {
        return if (kharidarUserId > 0) {
            defMessage
        } else {
            "انتخاب خریدار الزامیست"
        }
    }

    /**
     * An empty total fails, but an empty prePay passes here. isValidPrePay reports that case
     * instead.
     */
    private fun isValidSumAqsat(sumAqsat: String, prePay: String): String {
        if (sumAqsat.isNullOrEmpty()) {
            return "مبلغ کل نباید خالی باشد"
        }

        if (prePay.isNullOrEmpty()) {
            return defMessage
        }

        // A non-numeric prePay throws NumberFormatException. Equal amounts fail, e.g. 500000 and
        // 500000.
        return if (sumAqsat.toInt()>prePay.toInt()) {
            defMessage
        } else {
            "مبلغ کل باید بیشتر از مبلغ پیش پرداخت باشد"
        }
    }

    /**
     * Uses the same comparison as isValidSumAqsat, but fails when either side is empty. With total
     * 1000000 and prePay 1000000, both checks fail, each with its own message. toInt() throws for
     * non-numeric text or values above 2147483647.
     */
    private fun isValidPrePay(sumAqsat: String, prePay: String): String {
        if (sumAqsat.isNullOrEmpty() || prePay.isNullOrEmpty()) {
            return "مبلغ پیش پرداخت نباید خالی باشد"
        }
        return if (sumAqsat.toInt()>prePay.toInt()) {
            defMessage
        } else {
            "مبلغ پیش پرداخت باید کمتر از مبلغ کل باشد"
        }
    }

    /**
     * Returns defMessage whatever list is given.
     */
    private fun isValidSupporters(supportersUserId: List<Int>): String {
        return defMessage
    }

    /**
     * Accepts 1 to 24 inclusive: "0" and "-3" fail the minimum, "25" fails the maximum and "12"
     * passes. Non-numeric text throws NumberFormatException.
     */
    fun isValidInstallmentCount(count: String): String {
        if (count.isEmpty()) {
            return "تعداد اقساط را مشخص کنید"
        }

        if (count.toInt() < 1) {
            return "حداقل 1 قسط جهت باز پرداخت مجاز است";
        } else if (count.toInt()> 24) {
            return "حداکثر 24 قسط جهت بازپرداخت مجاز است"
        }

        return defMessage
    }

    /**
     * Compares Persian year, month and day against today, built from the current time.
     * errorMessage starts as the invalid message, and only passing branches overwrite it. If today
     * is 1402/05/10, then 1402/05/11 passes, 1402/05/10 gets the one-day-later message and
     * 1402/04/20 keeps the initial one.
     */
    private fun isValidStartDate(persianCalendar: PersianCalendar): String {
        val calendar = Calendar.getInstance()
        val persianCalendarNow = PersianCalendar(calendar.timeInMillis)
        var errorMessage = "تاریخ اولین قرعه نا معتبر است"


        // A later year always passes and an earlier year fails. In the same year only month and
        // day are compared. The same month
        // needs a later day, a later month passes, and an earlier month keeps the first message.
        if (persianCalendar.persianYear > persianCalendarNow.persianYear) {
            errorMessage = defMessage
        } else if (persianCalendar.persianYear == persianCalendarNow.persianYear) {
            if (persianCalendar.persianMonth == persianCalendarNow.persianMonth) {
                if (persianCalendar.persianDay > persianCalendarNow.persianDay) {
                    errorMessage = defMessage
                } else {
                    errorMessage = "تاریخ اولین قرعه باید حداقل 1روز بعد باشد"
                }
            } else if (persianCalendar.persianMonth >= persianCalendarNow.persianMonth) {
                if (persianCalendar.persianMonth > persianCalendarNow.persianMonth) {
                    errorMessage = defMessage
                } else {
                    errorMessage = "تاریخ اولین قرعه نا معتبر است"
                }
            }
        }

        return errorMessage
    }

    /**
     * Checks run in order: monthly empty, total empty, total below 100000, total below monthly,
     * then divisibility. A monthly value of "0" gets past the comparisons and makes the modulo
     * throw ArithmeticException.
     */
    private fun isValidIntegrateMoney(monthyMoney: String, integrateMoney: String): String {
        //بررسی خالی نبودن مبالغ
        if ((monthyMoney == "")) {
            return "هیچکدام از مبالغ نباید خالی باشد"
        }
        if (integrateMoney == "") {
            return "مبلغ کل نباید خالی باشد"
        }

        //بررسی حداقل مبلغ کل برای صندوق اقساطی
        if (integrateMoney.toInt() < 100000) {
            return "حداقل مبلغ کل 100،000 تومان میباشد"
        }

        //حداقل مبلغ کل باید از مبلغ ماهیانه بزرگتر باشد
        if (integrateMoney.toInt() < monthyMoney.toInt()) {
            return "مبلغ کل باید بزرگتر از مبلغ ماهیانه باشد"
        }

        //مبلغ رکل و ماهیانه باید مضرب صحیح از هم باشند
        if (integrateMoney.toInt() % monthyMoney.toInt() == 0) {
            // Division binds before the addition: total 1200000 and monthly 100000 post 12 + 1000
            // = 1012, and only then return success.
            eventBus.post(CalculatedMembersCountDataModel(integrateMoney.toInt() / monthyMoney.toInt()+1000))
            return defMessage
        } else {
            return "مبلغ کل باید بر مبلغ ماهیانه بخش پذیر باشد"
        }
    }

    /**
     * The 10000 minimum runs before the modulo, so the divisor here is never zero. Total 250000
     * with monthly 100000 fails divisibility. Unlike isValidIntegrateMoney, this method posts no
     * event.
     */
    private fun isValidMonthyMoney(monthyMoney: String, integrateMoney: String): String {
        //بررسی خالی نبودن مبالغ
        if ((integrateMoney == "")) {
            return "هیچکدام از مبالغ نباید خالی باشد"
        }
        if (monthyMoney == "") {
            return "مبلغ ماهیانه نباید خالی باشد"
        }

        //بررسی حداقل مبلغ ماهیانه برای صندوق اقساطی
        if (monthyMoney.toInt() < 10000) {
            return "حداقل مبلغ ماهیانه 10،000 تومان میباشد"
        }


        if (integrateMoney.toInt() < monthyMoney.toInt()) {
            return "مبلغ ماهیانه باید کوچکتر از مبلغ کل باشد"
        }

        //مبلغ رکل و ماهیانه باید مضرب صحیح از هم باشند
        if (integrateMoney.toInt() % monthyMoney.toInt() == 0) {
            return defMessage
        } else {
            return "مبلغ ماهیانه باید مضربی از مبلغ کل باشد"
        }
    }

    /**
     * Any non-empty id passes, including "0"; its value is not checked.
     */
    private fun isValidSubTypeBox(typeId: String): String {
        return if (typeId.length >0) {
            defMessage
        } else {
            "انتخاب نوع صندوق الزامیست"
        }
    }

    /**
     * Length is checked first, so "a" gets the too-short message and "  " gets the invalid
     * message. Only the ' ' character counts as blank, so a tab counts as content.
     */
    fun isValidBoxTitle(message: String): String {
        if (message.length >= 2) {
            if (isValidation(message)) {
                return defMessage
            } else {
                return "عنوان صندوق نا معتبر است"
            }
        } else {
            return "عنوان صندوق باید دارای حداقل دو حرف باشد"
        }
    }

    /**
     * Returns true at the first character other than ' '. An empty or all-space string returns
     * false.
     */
    private fun isValidation(s: String): Boolean {
        var check = false
        for (c in 0 until s.length) {
            if (s[c] == ' ') {
                //just a space
            } else {
                check = true
                break
            }
        }
        return check
    }


    /**
     * Called on the main thread for each CreateBoxType2DeptValidationDataModel posted while this
     * object is registered. The body is empty, so delivery has no effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_BoxType2DeptinfoValidatedS2(createBoxType2DeptValidationDataModel: CreateBoxType2DeptValidationDataModel) {

    }

}
