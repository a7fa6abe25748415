/*
 * Shows an edit form for an existing box and submits it back to the hosting EditBoxActivity. The
 * sticky BoxDataForEdit event supplies the box, and initUi fills the name, amounts and sub-type
 * from it. The popup and the date picker update the chosen sub-type and the start date. A submit
 * event from the activity builds a CreateNewBoxStep2Data from the fields and passes it to the
 * validation presenter. A CreateBoxValidationDataPresenter event then either forwards the values
 * to the activity when every check passes, or marks each failing field and lists its message.
 */
package ir.jalveno.jalveno.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import com.google.android.material.textfield.TextInputLayout

import ir.hamsaa.persiandatepicker.Listener
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog
import ir.hamsaa.persiandatepicker.util.PersianCalendar
import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.presenter.data.BoxSubTypeData
import ir.jalveno.jalveno.presenter.data.CreateBoxValidationDataPresenter
import ir.jalveno.jalveno.presenter.data.CreateNewBoxStep2Data
import ir.jalveno.jalveno.presenter.data.SingleBoxDataPresenter
import ir.jalveno.jalveno.presenter.validate.CreateBoxValidationPresenter
import ir.jalveno.jalveno.view.activity.EditBoxActivity
import ir.jalveno.jalveno.view.activity.SingleBoxActivity
import ir.jalveno.jalveno.view.custom_view.MoneyEditText
import ir.jalveno.jalveno.view.custom_view.dialog.AddingListPopUp

import me.abhinay.input.CurrencySymbols

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.Calendar

class EditBoxInfoFragment : Fragment() {

    /**
     * Created on the first tap of the sub-type row and kept, so later taps reopen the same
     * instance with the arguments taken at that first tap.
     */
    private var addType: AddingListPopUp? = null
    /**
     * Holds the inflated layout so onCreateView returns the same view, with its entered values,
     * when the fragment's view is recreated.
     */
    private var thisView: View? = null
    private var currentBoxTypeTitle: String? = null
    /**
     * Placeholder with id "-1" until initUi copies the box's sub-type or the user picks one in the
     * popup.
     */
    private var currentBoxSubTypeData = BoxSubTypeData("-1", false, "")
    private var createBoxValidationPresenter = CreateBoxValidationPresenter()
    /**
     * Assigned only in the submit handler; the validation-result handler reads it, so that handler
     * depends on a submit having happened first.
     */
    private lateinit var currentNewBoxData: CreateNewBoxStep2Data
    /**
     * Set by the sticky edit event; initUi and the submit handler both read it, and reading it
     * before that event arrives throws.
     */
    private lateinit var currentBoxInfo: SingleBoxDataPresenter
    /**
     * Starts at the current time and is replaced only by a date chosen in the picker; it goes into
     * CreateNewBoxStep2Data as the start date.
     */
    var currentPersianCalendar = PersianCalendar()

    override fun onStart() {
        super.onStart()
        // Registering in onStart means the view already exists when the sticky event is delivered
        // here, which initUi's requireView calls need.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        // Subscriptions are active only between onStart and onStop; non-sticky events posted while
        // stopped do not reach this fragment.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initUi later sets an identical listener on the same view and replaces this one.
        requireView().findViewById<TextView>(R.id.txtFirstLotteryTime).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {

                    // The picker opens on today, and its selectable years run from the current
                    // Persian year up to 1500.
                    val picker = PersianDatePickerDialog(context)
                        .setPositiveButtonString("باشه")
                        .setNegativeButton("بیخیال")
                        .setTodayButton("امروز").setTodayButtonVisible(true)
                        .setInitDate(PersianCalendar(Calendar.getInstance().timeInMillis))
                        .setMaxYear(1500)
                        .setMinYear(PersianCalendar(Calendar.getInstance().timeInMillis).persianYear)
                        .setActionTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                        .setTypeFace(
                            ResourcesCompat.getFont(
                                requireContext(), R.font.iranyekanmobileregular
                            )
                        )
                        .setListener(object : Listener {
                            override fun onDateSelected(persianCalendar: PersianCalendar?) {
                                // The !! expects the picker to pass a non-null calendar; a null
                                // one would throw here.
                                requireView().findViewById<TextView>(R.id.txtFirstLotteryTime)
                                    .text = persianCalendar!!.persianLongDate
                                currentPersianCalendar = persianCalendar


                            }

                            override fun onDismissed() {

                            }
                        })

                    picker.show()
                }

            })


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onView_InfoSubmitPressed(fillInfoSubmitData: EditBoxActivity.FillInfoSubmitData) {
        // Builds the snapshot from the current field values, the box's own typeid, the current
        // sub-type and the chosen date; the result handler later forwards the title, amounts and
        // sub-type id from it.
        currentNewBoxData =
            CreateNewBoxStep2Data(
                requireView().findViewById<AppCompatEditText>(R.id.edtNameBox).text.toString(),

                currentBoxInfo.box.typeid,
                requireView().findViewById<MoneyEditText>(R.id.edtMonthiyMoney).cleanStringValue,
                requireView().findViewById<MoneyEditText>(R.id.edtSumMoney).cleanStringValue,
                currentBoxSubTypeData,
                currentPersianCalendar
            )
        // The outcome is handled in onPre_BoxInfoValidatedS2, which reads the currentNewBoxData
        // built just above.
        createBoxValidationPresenter.validateInfo(
            currentNewBoxData
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated only on the first call; after that, the cached view is returned
        // as is.
        if (thisView == null) {
            thisView =
                inflater.inflate(R.layout.fragment_new_box_type1_fill_info, container, false)
        }
        return thisView
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBoxTypeSelected(boxTypeData: BoxSubTypeData) {
        // Receives the sub-type chosen in the popup, and updates both the value sent on submit and
        // the label shown in the row.
        currentBoxSubTypeData = boxTypeData
        requireView().findViewById<TextView>(R.id.txtBoxTypeFillinfo).text = boxTypeData.typeName
    }

    private fun initUi() {

        // Both amount fields are set up the same way: no currency symbol, no decimals, "," as the
        // group separator and no spacing.
        requireView().findViewById<MoneyEditText>(R.id.edtMonthiyMoney).setCurrency(CurrencySymbols.NONE)

        requireView().findViewById<MoneyEditText>(R.id.edtMonthiyMoney).setDecimals(false)

        requireView().findViewById<MoneyEditText>(R.id.edtMonthiyMoney).setSeparator(",")

        requireView().findViewById<MoneyEditText>(R.id.edtMonthiyMoney).setSpacing(false)

        requireView().findViewById<MoneyEditText>(R.id.edtSumMoney).setCurrency(CurrencySymbols.NONE)

        requireView().findViewById<MoneyEditText>(R.id.edtSumMoney).setDecimals(false)

        requireView().findViewById<MoneyEditText>(R.id.edtSumMoney).setSeparator(",")

        requireView().findViewById<MoneyEditText>(R.id.edtSumMoney).setSpacing(false)

        requireView().findViewById<ConstraintLayout>(R.id.cntBoxFillInfo).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    // A new popup is built only when none exists yet, from the box's titleSecond
                    // and typeid and a fixed prompt.
                    if (addType == null) {
                        addType = AddingListPopUp.newInstance(
                            currentBoxInfo.box.titleSecond,
                            currentBoxInfo.box.typeid,
                            "نوع صندوق را انتخاب کنید"
                        )
                    }
                    addType!!.show(requireFragmentManager(), AddingListPopUp.tagBoxType)
                }
            })

        // The monthly amount is filled from the box and then disabled, so the value submitted is
        // the one the box already has.
        requireView().findViewById<MoneyEditText>(R.id.edtMonthiyMoney)
            .setText(currentBoxInfo.box.monthyCost)

        requireView().findViewById<MoneyEditText>(R.id.edtMonthiyMoney)
            .isEnabled = false

        requireView().findViewById<MoneyEditText>(R.id.edtSumMoney)
            .setText(currentBoxInfo.box.integCost)

        requireView().findViewById<TextView>(R.id.txtBoxTypeFillinfo).text =
            currentBoxInfo.box.titleSecond

        // Uses the box's subcatId as the sub-type id, so an unchanged form submits the box's
        // existing sub-type.
        currentBoxSubTypeData =
            BoxSubTypeData(currentBoxInfo.box.subcatId, false, currentBoxInfo.box.titleSecond)


        requireView().findViewById<TextView>(R.id.txtFirstLotteryTime).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {

                    val picker = PersianDatePickerDialog(context)
                        .setPositiveButtonString("باشه")
                        .setNegativeButton("بیخیال")
                        .setTodayButton("امروز").setTodayButtonVisible(true)
                        .setInitDate(PersianCalendar(Calendar.getInstance().timeInMillis))
                        .setMaxYear(1500)
                        .setMinYear(PersianCalendar(Calendar.getInstance().timeInMillis).persianYear)
                        .setActionTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                        .setTypeFace(
                            ResourcesCompat.getFont(
                                requireContext(), R.font.iranyekanmobileregular
                            )
                        )
                        .setListener(object : Listener {
                            override fun onDateSelected(persianCalendar: PersianCalendar?) {
                                requireView().findViewById<TextView>(R.id.txtFirstLotteryTime)
                                    .text = persianCalendar!!.persianLongDate
                                currentPersianCalendar = persianCalendar
                            }

                            override fun onDismissed() {

                            }
                        })

                    picker.show()
                }

            })


        // Filled last, after the listeners and the other fields are set.
        requireView().findViewById<AppCompatEditText>(R.id.edtNameBox)
            .setText(currentBoxInfo.box.title)

    }

    /**
     * EventBus hands the last posted BoxDataForEdit to this method as soon as onStart registers;
     * initUi runs only when the box data differs from the one already shown.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_SingleBoxForEditInfo(boxDataForEdit: SingleBoxActivity.BoxDataForEdit) {
        // The identity check skips re-running initUi when the same sticky object is delivered
        // again, for example on each onStart, so the user's edits are not overwritten.
        if (::currentBoxInfo.isInitialized && currentBoxInfo === boxDataForEdit.myBoxData) return
        currentBoxInfo = boxDataForEdit.myBoxData
        initUi()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_BoxInfoValidatedS2(editBoxValidationDataPresenter: CreateBoxValidationDataPresenter) {
        // The non-short-circuit 'and' evaluates every flag. Forwarding happens only when all five
        // are true, and the error display below runs either way.
        if (editBoxValidationDataPresenter.monthyMoneyIsOk
            and editBoxValidationDataPresenter.integrateMoneyIsOk
            and editBoxValidationDataPresenter.boxSubTypeNameIsOk
            and editBoxValidationDataPresenter.boxTitleIsOk
            and editBoxValidationDataPresenter.startDateIsOk
        ) {

            (activity as EditBoxActivity)
                .addInformationsStep2(
                    currentNewBoxData.boxTitle,
                    currentNewBoxData.monthyMoney,
                    currentNewBoxData.integrateMoney,
                    currentNewBoxData.boxSubType.id
                )

        }
        // Cleared first because each failing check appends "\n" plus its message. For example, if
        // the sub-type and date checks fail, the text becomes "\n<sub-type message>\n<date
        // message>".
        requireView().findViewById<TextView>(R.id.txtErrors).text = ""

        // The title error appears on the TextInputLayout itself, and setting it to null removes
        // the error from a previous attempt.
        if (!editBoxValidationDataPresenter.boxTitleIsOk) {

            requireView().findViewById<TextInputLayout>(R.id.lltBoxName).error =
                editBoxValidationDataPresenter.boxTitleErrorMessage
        } else {
            requireView().findViewById<TextInputLayout>(R.id.lltBoxName).error = null
        }

        // A failing sub-type adds its message and gives the row the red-stroke background; a
        // passing one restores the dark-grey background.
        if (!editBoxValidationDataPresenter.boxSubTypeNameIsOk) {
            requireView().findViewById<TextView>(R.id.txtErrors).text =
                requireView().findViewById<TextView>(R.id.txtErrors).text.toString() + "\n" +
                        editBoxValidationDataPresenter.boxSubTypeNameErrorMessage
            requireView().findViewById<ConstraintLayout>(R.id.cntBoxFillInfo).background =
                ContextCompat.getDrawable(requireContext(), R.drawable.square_white_strok_red)
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cntBoxFillInfo).background =
                ContextCompat.getDrawable(requireContext(), R.drawable.square_corner_darkgrey)
        }


        // A failing monthly amount only adds its message to txtErrors; no field background changes
        // for it.
        if (!editBoxValidationDataPresenter.monthyMoneyIsOk) {
            requireView().findViewById<TextView>(R.id.txtErrors).text =
                requireView().findViewById<TextView>(R.id.txtErrors).text.toString() + "\n" +
                        editBoxValidationDataPresenter.monthyMoneyErrorMessage
        }

        // A failing total amount adds its message and gives lltSumCoins the red-stroke background;
        // a passing one restores dark grey.
        if (!editBoxValidationDataPresenter.integrateMoneyIsOk) {
            requireView().findViewById<TextView>(R.id.txtErrors).text =
                requireView().findViewById<TextView>(R.id.txtErrors).text.toString() + "\n" +
                        editBoxValidationDataPresenter.integrateMoneyErrorMessage

            requireView().findViewById<TextInputLayout>(R.id.lltSumCoins).background =
                ContextCompat.getDrawable(requireContext(), R.drawable.square_white_strok_red)
        } else {
            requireView().findViewById<TextInputLayout>(R.id.lltSumCoins).background =
                ContextCompat.getDrawable(requireContext(), R.drawable.square_corner_darkgrey)
        }


        // A failing start date adds its message and gives cntLotteryTime the red-stroke
        // background; a passing one restores dark grey.
        if (!editBoxValidationDataPresenter.startDateIsOk) {
            requireView().findViewById<TextView>(R.id.txtErrors).text =
                requireView().findViewById<TextView>(R.id.txtErrors).text.toString() + "\n" +
                        editBoxValidationDataPresenter.startDateErrorMessage

            requireView().findViewById<LinearLayout>(R.id.cntLotteryTime).background =
                ContextCompat.getDrawable(requireContext(), R.drawable.square_white_strok_red)
        } else {
            requireView().findViewById<LinearLayout>(R.id.cntLotteryTime).background =
                ContextCompat.getDrawable(requireContext(), R.drawable.square_corner_darkgrey)
        }


    }


    private fun getContact() {}
}
