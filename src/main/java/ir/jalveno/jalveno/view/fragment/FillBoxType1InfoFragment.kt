/*
 * Collects the second-step details of a new box (title, monthly and total amounts, a subtype and a
 * first lottery date from a Persian date picker) and passes them to the hosting
 * NewBoxType1Activity once they are valid. The fragment listens on EventBus only between onStart
 * and onStop. A FillInfoSubmitData event builds a CreateNewBoxStep2Data and sends it to
 * CreateBoxValidationPresenter, and a later CreateBoxValidationDataPresenter event either forwards
 * the data or marks fields with errors. BoxSubTypeData events set the chosen subtype, and a sticky
 * BoxTypChanged event resets it. A submit must be handled before any validation result, because
 * the result handler reads the lateinit currentNewBoxData.
 */
package ir.jalveno.jalveno.view.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import ir.hamsaa.persiandatepicker.Listener
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog
import ir.hamsaa.persiandatepicker.util.PersianCalendar
import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.presenter.data.BoxSubTypeData
import ir.jalveno.jalveno.presenter.data.CreateBoxValidationDataPresenter
import ir.jalveno.jalveno.presenter.data.CreateNewBoxStep2Data
import ir.jalveno.jalveno.presenter.validate.CreateBoxValidationPresenter
import ir.jalveno.jalveno.view.activity.BoxTypChanged
import ir.jalveno.jalveno.view.activity.NewBoxType1Activity
import ir.jalveno.jalveno.view.custom_view.dialog.AddingListPopUp

import java.util.Calendar

import kotlinx.android.synthetic.main.fragment_new_box_type1_fill_info.*

import me.abhinay.input.CurrencySymbols

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FillBoxType1InfoFragment : Fragment() {
    private var thisView: View? = null
    private var addType: AddingListPopUp? = null
    private var MyContext: Context? = null
    private var currentBoxTypeTitle: String? = null
    /**
     * Sentinel subtype with id "-1" that stands for no choice yet. If no BoxSubTypeData event has
     * arrived, this id is what a submit sends for validation.
     */
    private var currentBoxSubTypeData: BoxSubTypeData = BoxSubTypeData("-1",false,"")
    private var createBoxValidationPresenter: CreateBoxValidationPresenter = CreateBoxValidationPresenter()
    /**
     * Assigned only in onView_InfoSubmitPressed. Reading it in onPre_BoxInfoValidatedS2 before
     * that throws UninitializedPropertyAccessException.
     */
    private lateinit var currentNewBoxData: CreateNewBoxStep2Data
    /**
     * Holds a fresh calendar until the picker reports a date, so a submit without a picked date
     * still sends this default.
     */
    var currentPersianCalendar: PersianCalendar = PersianCalendar()

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means the handlers, which all touch views,
        // run only while the fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MyContext = context
        // These labels fix the field mapping used later: layMonthyMoney holds the total amount and
        // lltSumCoins holds the monthly amount.
        lltBoxName.hint = "عنوان صندوق"
        lltSumCoins.hint = "مبلغ ماهیانه"
        layMonthyMoney.hint = "مبلغ کل"

        // Both amount fields show no currency symbol, no decimals and comma grouping. A submit
        // reads cleanStringValue rather than the displayed text.
        edtMonthiyMoney.currency = CurrencySymbols.NONE
        edtMonthiyMoney.decimals = false
        edtMonthiyMoney.separator = ","
        edtMonthiyMoney.spacing = false

        edtSumMoney.currency = CurrencySymbols.NONE
        edtSumMoney.decimals = false
        edtSumMoney.separator = ","
        edtSumMoney.spacing = false

        cntBoxFillInfo.setOnClickListener {
            // The popup receives the activity's current box type id. The cast throws
            // ClassCastException if the host is not NewBoxType1Activity.
            addType = AddingListPopUp.newInstance(description = "", boxTypeId = (activity as NewBoxType1Activity).getCurrentBoxType(), Title = "نوع صندوق را انتخاب کنید")
            addType!!.show(requireFragmentManager(), AddingListPopUp.tagBoxType)
        }

        txtFirstLotteryTime.setOnClickListener{
            // The picker opens on today, and its earliest year is the current Persian year.
            // Earlier years cannot be chosen, but earlier days of the current year still can.
            val picker = PersianDatePickerDialog(context)
                .setPositiveButtonString("تایید")
                .setNegativeButton("بیخیال")
                .setTodayButton("امروز")
                .setTodayButtonVisible(true)
                .setInitDate(PersianCalendar(Calendar.getInstance().timeInMillis))
                .setMaxYear(1500)
                .setMinYear(PersianCalendar(Calendar.getInstance().timeInMillis).persianYear)
                .setActionTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                .setTypeFace(ResourcesCompat.getFont(requireContext(), R.font.iranyekanmobileregular))
                .setListener(object : Listener {
                    override fun onDateSelected(persianCalendar: PersianCalendar?) {
                        // The label shows the long date form, while a successful submit sends
                        // persianShortDate of the same calendar to the activity.
                        txtFirstLotteryTime.text = persianCalendar!!.persianLongDate
                        currentPersianCalendar = persianCalendar
                    }
                    override fun onDismissed() { }
                })
            picker.show()
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onView_InfoSubmitPressed(fillInfoSubmitData: NewBoxType1Activity.FillInfoSubmitData) {

        val currentNewBoxData = CreateNewBoxStep2Data(
            boxTitle = edtNameBox.text.toString(),
            boxTypeId = currentBoxSubTypeData.id,
            monthyMoney = edtMonthiyMoney.cleanStringValue,
            integrateMoney = edtSumMoney.cleanStringValue,
            boxSubType = currentBoxSubTypeData,
            persianCalendar = currentPersianCalendar
        )

        this.currentNewBoxData = currentNewBoxData
        // This only starts validation. The outcome comes back as a separate
        // CreateBoxValidationDataPresenter event.
        createBoxValidationPresenter.validateInfo(currentNewBoxData)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reuse the already inflated layout when the view is recreated
        if (thisView == null) {
            // Inflated without attaching to the container; the fragment framework attaches the
            // returned view itself.
            thisView = inflater.inflate(R.layout.fragment_new_box_type1_fill_info, container, false)
        }
        return thisView
    }


    private fun getContact() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBoxTypeSelected(boxTypeData: BoxSubTypeData) {
        // This choice feeds both boxTypeId and boxSubType of the next submit.
        this.currentBoxSubTypeData = boxTypeData
        txtBoxTypeFillinfo.text = boxTypeData.typeName
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_BoxInfoValidatedS2(createBoxValidationDataPresenter: CreateBoxValidationDataPresenter) {
        // All five flags must be true before the data goes to the activity. Kotlin's infix and
        // does not short-circuit, so every flag is read.
        if(createBoxValidationDataPresenter.monthyMoneyIsOk and createBoxValidationDataPresenter.integrateMoneyIsOk and createBoxValidationDataPresenter.boxSubTypeNameIsOk and createBoxValidationDataPresenter.boxTitleIsOk and createBoxValidationDataPresenter.startDateIsOk){
            (activity as NewBoxType1Activity).addInformationsStep2(
                boxName = currentNewBoxData.boxTitle,
                monthyMoney = currentNewBoxData.monthyMoney,
                integrateMoney = currentNewBoxData.integrateMoney,
                boxSubTypeId = currentNewBoxData.boxSubType.id,
                time = currentNewBoxData.persianCalendar.persianShortDate
            )
        }

        // The error pass runs after a successful forward as well, so on success every message is
        // cleared and both borders return to the grey drawable.
        txtErrors.text = ""
        if (!createBoxValidationDataPresenter.boxTitleIsOk){
            lltBoxName.error = createBoxValidationDataPresenter.boxTitleErrorMessage
        }else{
            lltBoxName.error = null
        }
        if (!createBoxValidationDataPresenter.boxSubTypeNameIsOk){
            txtTypeError.text = createBoxValidationDataPresenter.boxSubTypeNameErrorMessage
            cntBoxFillInfo.background = ContextCompat.getDrawable(requireContext(), R.drawable.square_white_strok_red)
        }else{
            txtTypeError.text = ""
            cntBoxFillInfo.background = ContextCompat.getDrawable(requireContext(), R.drawable.square_corner_darkgrey)
        }
        if (!createBoxValidationDataPresenter.integrateMoneyIsOk){
            // Following the hints from onViewCreated, the total-amount error goes on
            // layMonthyMoney and the monthly error goes on lltSumCoins.
            layMonthyMoney.error = createBoxValidationDataPresenter.integrateMoneyErrorMessage
        }else{
            layMonthyMoney.error = null
        }
        if (!createBoxValidationDataPresenter.monthyMoneyIsOk){
            lltSumCoins.error = createBoxValidationDataPresenter.monthyMoneyErrorMessage
        }else{
            lltSumCoins.error = null
        }

        if (!createBoxValidationDataPresenter.startDateIsOk){
            txtErrors.text = createBoxValidationDataPresenter.startDateErrorMessage
            cntLotteryTime.background = ContextCompat.getDrawable(requireContext(), R.drawable.square_white_strok_red)
        }else{
            cntLotteryTime.background = ContextCompat.getDrawable(requireContext(), R.drawable.square_corner_darkgrey)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    fun onView_BoxTypeChanged(boxTypChanged: BoxTypChanged){
        // The sticky event is removed once handled, so the next registration in onStart does not
        // replay it and wipe a subtype picked afterwards.
        EventBus.getDefault().removeStickyEvent(boxTypChanged)
        txtBoxTypeFillinfo.text = "نوع صندوق"
        // Restores the sentinel, so the old subtype cannot be submitted under the new box type.
        currentBoxSubTypeData = BoxSubTypeData("-1",false,"")
    }

}
