/*
 * Checks the fields of a box-creation form and reports the outcome through the default EventBus
 * instead of returning it. Each private validator turns one field into an error message, or into
 * defMessage when the field passes. validateInfo runs them all, fills a DeptBoxValidRes with each
 * message and a matching IsOk flag, and then posts the result. Two further validators check a
 * total and monthly amount pair, and the total-amount check also posts a computed count. A
 * MAIN-thread subscriber method is declared for the same result type that validateInfo posts.
 */
package ir.jalveno.jalveno.model.validate

import ir.hamsaa.persiandatepicker.util.PersianCalendar
import ir.jalveno.jalveno.model.data.CalculatedMembersCountDataModel
import ir.jalveno.jalveno.model.data.CreateBoxType2DeptValidationDataModel
import ir.jalveno.jalveno.model.data.DeptBoxValidRes
import ir.jalveno.jalveno.presenter.data.CreateNewBoxType2DeptStep2Data

import java.util.Calendar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CreateBoxType2DeptValidationModel {
    /**
     * The process-wide default bus. validateInfo and isValidIntegrateMoney both post on it, so
     * subscribers elsewhere receive the results.
     */
    private var eventBus = EventBus.getDefault()
    /**
     * Each validator returns this value when its check passes, and every IsOk flag is computed by
     * comparing a message against it.
     */
    private val defMessage = ""

    /**
     * Each validator is called twice: once for the message and once for the flag. A flag is true
     * exactly when the message equals defMessage. The result reaches callers only through the
     * posted event.
     */
    fun validateInfo(createNewBoxStep2Data: CreateNewBoxType2DeptStep2Data) {
        val res = DeptBoxValidRes()
        res.boxTitleErrorMessage = isValidBoxTitle(createNewBoxStep2Data.boxTitle)
        res.boxTitleIsOk = isValidBoxTitle(createNewBoxStep2Data.boxTitle).equals(defMessage)
        res.boxSubTypeNameErrorMessage = isValidSubTypeBox(createNewBoxStep2Data.category_id)
        res.boxSubTypeNameIsOk = isValidSubTypeBox(createNewBoxStep2Data.category_id).equals(defMessage)
        res.firstPayErrorMessage = isValidStartDate(createNewBoxStep2Data.firstPay)
        res.firstPayIsOk = isValidStartDate(createNewBoxStep2Data.firstPay).equals(defMessage)
        res.installmentCountErrorMessage = isValidInstallmentCount(createNewBoxStep2Data.installmentCount)
        res.insallmentCountIsOk = isValidInstallmentCount(createNewBoxStep2Data.installmentCount).equals(defMessage)
        res.requireDeptErrorMessage = isValidReqDept(createNewBoxStep2Data.requireDept)
        res.requireDeptIsOk = isValidReqDept(createNewBoxStep2Data.requireDept).equals(defMessage)
        res.supportersErrorMessage = isValidSupporters(createNewBoxStep2Data.supportersUserId)
        res.supportersIsOk = isValidSupporters(createNewBoxStep2Data.supportersUserId).equals(defMessage)
        res.vamDahandeErrorMessage = isValidVamDahande(createNewBoxStep2Data.bankManUserId.toInt())
        res.vamDahandeIsOk = isValidVamDahande(createNewBoxStep2Data.bankManUserId.toInt()).equals(defMessage)
        CreateBoxType2DeptValidationDataModel(res).also { eventBus.post(it) }
    }

    /**
     * Only a positive id passes. Zero or a negative id yields the selection-required message.
     */
    private fun isValidVamDahande(bankManUserId: Int) = if (bankManUserId > 0) defMessage else "انتخاب وام دهنده الزامیست"

    /**
     * Null or zero-length input fails before parsing. Otherwise toInt throws NumberFormatException
     * on non-digits or values outside Int range. The bound is strict, so "100000" fails and
     * "100001" passes.
     */
    private fun isValidReqDept(reqDept: String?) = if (reqDept == null || reqDept.length == 0) "مبلغ وام مورد نیاز نباید خالی باشد" else
        if (reqDept.toInt() > 100000) {
            defMessage
        } else
            "مبلغ وام مورد نیاز باید بیش از 100.000 تومان باشد"

    /**
     * Any list passes, an empty one included, so supportersIsOk is always true.
     */
    private fun isValidSupporters(supportersUserId: List<Int>): String {
        return defMessage
    }

    /**
     * The range is 1 to 24 inclusive. For example, "0" gets the minimum message, "24" passes and
     * "25" gets the maximum message. Non-numeric text makes toInt throw.
     */
    fun isValidInstallmentCount(count: String): String {
        return when {
            count.length == 0 -> {
                "تعداد اقساط را مشخص کنید"
            }
            count.toInt() < 1 -> {
                "حداقل 1 قسط جهت باز پرداخت مجاز است"
            }
            count.toInt() > 24 -> {
                "حداکثر 24 قسط جهت بازپرداخت مجاز است"
            }
            else -> {
                defMessage
            }
        }
    }

    private fun isValidStartDate(persianCalendar: PersianCalendar): String {
        val miladiCalendar = Calendar.getInstance()
        val timeInMillis = miladiCalendar.getTimeInMillis()
        // Converts the current instant into Persian year, month and day so that both dates compare
        // in the same calendar.
        val persianNow: PersianCalendar = PersianCalendar(timeInMillis);
        var errorMessage = "تاریخ اولین قرعه نا معتبر است"
        // A later year always passes and an earlier year always fails. In the same year, in the
        // same month a later day is needed, and in another month only a later month passes.
        // Anything else keeps the default error.
        if (persianCalendar.getPersianYear() > persianNow.getPersianYear()) {
            errorMessage = defMessage
        } else if (persianCalendar.getPersianYear() < persianNow.getPersianYear()) {
            errorMessage = "تاریخ اولین قرعه نا معتبر است"
        } else if (persianCalendar.getPersianMonth() == persianNow.getPersianMonth()) {
            if (persianCalendar.getPersianDay() > persianNow.getPersianDay()) {
                errorMessage = defMessage
            } else {
                errorMessage = "تاریخ اولین قرعه باید حداقل 1روز بعد باشد"
            }
        } else if (persianCalendar.getPersianMonth() >= persianNow.getPersianMonth()) {
            if (persianCalendar.getPersianMonth() > persianNow.getPersianMonth()) {
                errorMessage = defMessage
            }

        }

        return errorMessage

    }

    /**
     * Checks run in order: monthly empty, total empty, total below 100000, total below monthly,
     * and then divisibility. Only a fully passing pair posts a CalculatedMembersCountDataModel.
     * Example: total "120000" and monthly "10000" give 12 + 1000 = 1012.
     */
    private fun isValidIntegrateMoney(monthyMoney: String, integrateMoney: String): String? {
        var errorMessage = defMessage
        if (monthyMoney.equals("")) {
            errorMessage = "هیچکدام از مبالغ نباید خالی باشد"
        } else {
            if (integrateMoney.equals("")) {
                errorMessage = "مبلغ کل نباید خالی باشد"
            } else {
                if (integrateMoney.toInt() < 100000) {
                    errorMessage = "حداقل مبلغ کل 100،000 تومان میباشد"
                } else {
                    if (integrateMoney.toInt() < monthyMoney.toInt()) {
                        errorMessage = "مبلغ کل باید بزرگتر از مبلغ ماهیانه باشد"
                    } else {
                        if (integrateMoney.toInt() % monthyMoney.toInt() == 0) {
                            val membersCount: Int = (integrateMoney.toInt() / monthyMoney.toInt()) + 1000

                            eventBus.post(CalculatedMembersCountDataModel(membersCount))
                        } else {
                            errorMessage = "مبلغ کل باید بر مبلغ ماهیانه بخش پذیر باشد"
                        }
                    }
                }
            }
        }

        return errorMessage
    }

    /**
     * Mirrors isValidIntegrateMoney with the roles swapped: the total is checked for emptiness
     * first and the monthly floor is 10000. Nothing is posted here. Example: total 100000 and
     * monthly 30000 leave remainder 10000, so the divisibility message is returned.
     */
    private fun isValidMonthyMoney(monthyMoney: String, integrateMoney: String): String? {
        var errorMessage = defMessage
        if (integrateMoney.equals("")) {
            errorMessage = "هیچکدام از مبالغ نباید خالی باشد"
        } else {
            if (monthyMoney.equals("")) {
                errorMessage = "مبلغ ماهیانه نباید خالی باشد"
            } else {
                if (monthyMoney.toInt() < 10000) {
                    errorMessage = "حداقل مبلغ ماهیانه 10،000 تومان میباشد"
                } else {
                    if (integrateMoney.toInt() < monthyMoney.toInt()) {
                        errorMessage = "مبلغ ماهیانه باید کوچکتر از مبلغ کل باشد"
                    } else {
                        if (integrateMoney.toInt() % monthyMoney.toInt() == 0) {
                            errorMessage = defMessage
                        } else {
                            errorMessage = "مبلغ ماهیانه باید مضربی از مبلغ کل باشد"
                        }
                    }
                }
            }
        }

        return errorMessage
    }

    /**
     * Only the presence of an id is checked; its content is not.
     */
    private fun isValidSubTypeBox(typeId: String): String {
        var errorMessage = "انتخاب نوع صندوق الزامیست"
        if (typeId.length > 0) {
            errorMessage = defMessage
        }
        return errorMessage
    }

    fun isValidBoxTitle(message: String): String {
        var errorMessage: String = defMessage
        // Length counts spaces. "a" gets the two-letter message, while "  " reaches isValidation
        // and gets the invalid-title message.
        if (message.length >= 2) {
            if (isValidation(message)) {
                errorMessage = defMessage
            } else {
                errorMessage = "عنوان صندوق نا معتبر است"
            }
        } else {
            errorMessage = "عنوان صندوق باید دارای حداقل دو حرف باشد"
        }
        return errorMessage
    }

    // true when the text contains at least one non-space character
    private fun isValidation(s: String): Boolean {
        for (chart in s) {
            if (chart != ' ') {
                return true
            }
        }
        return false
    }

    /**
     * Runs on the Android main thread and receives CreateBoxType2DeptValidationDataModel, the type
     * validateInfo posts. It gets events only if this instance is registered with the bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_BoxType2DeptinfoValidatedS2(createBoxType2DeptValidationDataModel: CreateBoxType2DeptValidationDataModel) {

    }

}
