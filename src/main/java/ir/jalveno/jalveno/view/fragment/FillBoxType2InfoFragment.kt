/*
 * Drives the fill-in form for a type-2 box: it formats the amount field, opens a sub-type popup
 * and a Persian date picker for the first installment date, and builds a contacts adapter whose
 * invite buttons call the network. Most input arrives as EventBus events, and the fragment
 * receives them only between onStart and onStop, when it is registered. Validation results, the
 * contact list, sub-type choices, box-type resets and dialog answers each come in through their
 * own subscriber. The chosen sub-type and date are kept in fields, and the inflated view is cached
 * across view recreation.
 */
package ir.jalveno.jalveno.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import com.google.android.material.textfield.TextInputLayout

import ir.hamsaa.persiandatepicker.Listener
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog
import ir.hamsaa.persiandatepicker.util.PersianCalendar
import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.connection.ContactInviteConnection
import ir.jalveno.jalveno.model.data.BoxTypeDataLocal
import ir.jalveno.jalveno.model.data.TempContact
import ir.jalveno.jalveno.presenter.data.AlertResultData
import ir.jalveno.jalveno.presenter.data.BoxSubTypeData
import ir.jalveno.jalveno.presenter.data.ContactInfoDataPresenterForCrtBox
import ir.jalveno.jalveno.presenter.data.CreateBoxType2DeptValidationDataPresenter
import ir.jalveno.jalveno.presenter.data.CreateNewBoxType2DeptStep2Data
import ir.jalveno.jalveno.presenter.request.ContactInfoPresenter
import ir.jalveno.jalveno.presenter.validate.CreateBoxType2DeptValidationPresenter
import ir.jalveno.jalveno.view.activity.BoxTypChanged
import ir.jalveno.jalveno.view.adapter.NewBoxContactsAdapter
import ir.jalveno.jalveno.view.custom_view.dialog.PublicDialog
import ir.jalveno.jalveno.view.custom_view.MoneyEditText
import ir.jalveno.jalveno.view.custom_view.dialog.AddingListPopUp
import ir.jalveno.jalveno.view.showDialog
import ir.jalveno.jalveno.view.toastShort

import java.util.Calendar

import me.abhinay.input.CurrencySymbols

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FillBoxType2InfoFragment : Fragment() {

    /**
     * Stays null until the sticky contact-list event arrives. onViewCreated treats null as
     * "contacts not yet requested", and onDeleteDialogAnswered dereferences it with !!.
     */
    private var newBoxContactsAdapter: NewBoxContactsAdapter? = null


    override fun onStart() {
        super.onStart()
        // Registering here also delivers any pending sticky events at once, so a contact list or
        // box-type change posted earlier reaches this fragment as soon as it starts.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        // Events posted while the fragment is stopped are lost, except sticky ones, which are
        // redelivered at the next registration.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The contact request is sent only once. After the answer creates the adapter, later view
        // recreations skip it, and the reply arrives through onPre_ContactInfoForCrtBox rather
        // than as a return value.
        if (newBoxContactsAdapter == null)
            contacInfoPresenter.getContactInfoForCrtBox(true, "")

        // After a view recreation, this restores the extra section's visibility from the stored
        // sub-type. Only id "5" shows it, and the initial "-2" keeps it hidden.
        this.requireView().findViewById<LinearLayout>(R.id.lltBoxType2Formid10).visibility =
            if (currentBoxSubTypeData.id == "5") View.VISIBLE else View.GONE

        // The amount field shows no currency symbol, no decimal part and comma digit grouping
        // without spacing.
        this.requireView().findViewById<MoneyEditText>(R.id.edtReqDept).setCurrency(
            CurrencySymbols.NONE)
        this.requireView().findViewById<MoneyEditText>(R.id.edtReqDept).setDecimals(false)
        this.requireView().findViewById<MoneyEditText>(R.id.edtReqDept).setSeparator(",")
        this.requireView().findViewById<MoneyEditText>(R.id.edtReqDept).setSpacing(false)

        this.requireView().findViewById<TextInputLayout>(R.id.lltBoxName).hint = "عنوان صندوق"
        this.requireView().findViewById<TextInputLayout>(R.id.lltDescription).hint = "توضیحات"
        this.requireView().findViewById<ConstraintLayout>(R.id.cntBoxFillInfo)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // A new popup is created on every tap, and the latest instance is kept in
                    // addType.
                    addType = AddingListPopUp.newInstance("", BoxTypeDataLocal.type2.id, "نوع صندوق را انتخاب کنید")
                    addType!!.show(childFragmentManager, AddingListPopUp.tagBoxType)
                }
            })

        this.requireView().findViewById<TextView>(R.id.txtFirstInstallmentTimeVam)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The picker opens on today's date and does not offer years before the current
                    // Persian year.
                    val picker = PersianDatePickerDialog(context)
                        .setPositiveButtonString("باشه")
                        .setNegativeButton("بیخیال")
                        .setTodayButton("امروز")
                        .setTodayButtonVisible(true)
                        .setInitDate(PersianCalendar(Calendar.getInstance().timeInMillis))
                        .setMaxYear(2500)
                        .setMinYear(PersianCalendar(Calendar.getInstance().timeInMillis).persianYear)
                        .setActionTextColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.colorPrimary
                            )
                        )
                        .setTypeFace(
                            ResourcesCompat.getFont(
                                requireContext(),
                                R.font.iranyekanmobileregular
                            )
                        ).setListener(object : Listener {
                            override fun onDateSelected(persianCalendar: PersianCalendar?) {

                                // The !! assumes the library never passes a null calendar on
                                // selection.
                                requireView().findViewById<TextView>(R.id.txtFirstInstallmentTimeVam).text =
                                    persianCalendar!!.persianLongDate

                                // The chosen date is kept in a public field, so it stays readable
                                // after the picker closes. Until the user picks a date, the field
                                // holds its default PersianCalendar.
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
    fun onPre_BoxInfoValidatedS2(createBoxValidationDataPresenter: CreateBoxType2DeptValidationDataPresenter) {
        // The error summary is cleared first, so repeated validations do not stack messages. The
        // first-pay branch below then appends to this empty text.
        requireView().findViewById<TextView>(R.id.txtErrors).text = ""
        // Each check either sets its field's error message or clears it, so a field fixed since
        // the last validation loses its old error.
        if (!createBoxValidationDataPresenter.deptBoxValidRes.boxTitleIsOk) {
            requireView().findViewById<TextInputLayout>(R.id.lltBoxName).error =
                createBoxValidationDataPresenter.deptBoxValidRes.boxTitleErrorMessage

        } else requireView().findViewById<TextInputLayout>(R.id.lltBoxName).error = null

        // The sub-type picker has no error slot of its own. A failure is shown by swapping its
        // background to a red-stroked square and filling txtTypeError, and success restores the
        // grey background.
        if (!createBoxValidationDataPresenter.deptBoxValidRes.boxSubTypeNameIsOk) {
            requireView().findViewById<ConstraintLayout>(R.id.cntBoxFillInfo)
                .background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.square_white_strok_red
            )
            requireView().findViewById<TextView>(R.id.txtTypeError).text =
                createBoxValidationDataPresenter.deptBoxValidRes.boxSubTypeNameErrorMessage

        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cntBoxFillInfo)
                .background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.square_corner_darkgrey
            )
            requireView().findViewById<TextView>(R.id.txtTypeError).text = ""
        }

        if (!createBoxValidationDataPresenter.deptBoxValidRes.requireDeptIsOk) {
            requireView().findViewById<TextInputLayout>(R.id.cntDeptCoins).error =
                createBoxValidationDataPresenter.deptBoxValidRes.requireDeptErrorMessage

        } else requireView().findViewById<TextInputLayout>(R.id.cntDeptCoins).error = null

        if (!createBoxValidationDataPresenter.deptBoxValidRes.insallmentCountIsOk) {
            requireView().findViewById<TextInputLayout>(R.id.lltInstallmenCount).error =
                createBoxValidationDataPresenter.deptBoxValidRes.installmentCountErrorMessage

        } else requireView().findViewById<TextInputLayout>(R.id.lltInstallmenCount).error =
            null

        // Because txtErrors was just cleared, the appended result is a newline followed by the
        // first-pay message. That message is shown next to a red border on lltFirstPay.
        if (!createBoxValidationDataPresenter.deptBoxValidRes.firstPayIsOk) {
            requireView().findViewById<TextView>(R.id.txtErrors).text =
                requireView().findViewById<TextView>(R.id.txtErrors).text.toString() + "\n" +
                        createBoxValidationDataPresenter.deptBoxValidRes.firstPayErrorMessage

            requireView().findViewById<LinearLayout>(R.id.lltFirstPay).background =
                ContextCompat.getDrawable(requireContext(), R.drawable.square_white_strok_red)

        } else {
            requireView().findViewById<TextView>(R.id.txtErrors).text = ""
            requireView().findViewById<LinearLayout>(R.id.lltFirstPay).background =
                ContextCompat.getDrawable(requireContext(), R.drawable.square_corner_darkgrey)
        }
    }


    /**
     * Holds the inflated layout, so onCreateView returns the same view and its typed values across
     * view recreations.
     */
    private var thisView: View? = null
    private var currentBoxTypeTitle: String? = null
    /**
     * onView_BoxTypeChanged restores this same "-2" value together with the generic type label.
     */
    private var currentBoxSubTypeData: BoxSubTypeData = BoxSubTypeData("-2", false, "")
    private var currentNewBoxDataDept: CreateNewBoxType2DeptStep2Data? = null
    private val contacInfoPresenter = ContactInfoPresenter()
    private var addType: AddingListPopUp? = null
    private val createBoxType2DeptValidationPresenter = CreateBoxType2DeptValidationPresenter()

    var currentPersianCalendar: PersianCalendar = PersianCalendar()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteDialogAnswered(alertResultData: AlertResultData) {

        // This relies on the contact list having arrived, since the adapter is only created in
        // onPre_ContactInfoForCrtBox. Answers to other screens' dialogs are not this list's.
        if (alertResultData.isOk && PublicDialog.isAnswerOf(childFragmentManager, "toastDialogTag")) {
            newBoxContactsAdapter!!.invitePeople(alertResultData.userToAnyAction)
        }
    }

    /**
     * Because the subscription is sticky, a contact list posted before registration is still
     * delivered. Each delivery replaces the adapter with a new one built over the received list.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_ContactInfoForCrtBox(contactInfoDataPresenterForCrtBox: ContactInfoDataPresenterForCrtBox) {

        newBoxContactsAdapter = object : NewBoxContactsAdapter(
            false, requireContext(),
            contactInfoDataPresenterForCrtBox.contactList, 5
        ) {
            override fun onItemLongClicked(item: TempContact): Boolean {
                return false
            }

            override fun onInviteClicked(
                item: TempContact,
                holder: NewBoxContactsViewHolder
            ) {

                // Invite contact if not already invited
                if (!item.invitedNow) {

                    // The contact is marked as invited and redrawn before the request is sent.
                    // Further taps are then ignored by the check above until a failure resets the
                    // flag.
                    item.invitedNow = true
                    notifyItemChanged(holder.adapterPosition)

                    object : ContactInviteConnection() {
                        // Only an explicit false counts as a failed invite. A null or true result
                        // leaves invitedNow set.
                        override fun onSuccess(isInvited: Boolean?) {
                            // If the invitation failed, show a message and restore the invite button
                            if (isInvited != null && !isInvited) {

                                item.invitedNow = false
                                notifyItemChanged(holder.adapterPosition)

                                val result =
                                    "متاسفانه دعوتنامه برای ${item.name} ارسال نشد.مجدد امتحان کنید"

                                // The application context is used because requireContext would
                                // throw if the fragment were detached when the callback runs.
                                toastShort(
                                    result,
                                    MyApplication.getContext()!!
                                )

                            }
                        }

                        // A failed request is undone the same way as a rejected invite, and the
                        // toast shows the local message rather than messageToShow.
                        override fun onFailed(messageToShow: String) {
                            item.invitedNow = false
                            notifyItemChanged(holder.adapterPosition)

                            val result =
                                "متاسفانه دعوتنامه برای ${item.name} ارسال نشد.مجدد امتحان کنید"

                            toastShort(
                                result,
                                MyApplication.getContext()!!
                            )
                        }


                    }.invite(item.contactId.toString())
                }
            }

            override fun onItemClicked(item: TempContact) {

            }

            override fun onWrongPeopleClickToAdd(pos: Int, tempContact: TempContact) {
                // The item's position, as a string, becomes the last showDialog argument.
                showDialog(
                    tempContact.name,
                    tempContact.number,
                    getString(R.string.justMembersCanInvite),
                    requireContext(), childFragmentManager, pos.toString()
                )
            }


        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflation happens only on the first call. Later calls return the cached view, which
        // Android reuses as the fragment's view.
        if (thisView == null) {
            thisView = inflater.inflate(
                R.layout.fragment_new_box_type2_fill_info, container,
                false
            )


        }
        return thisView
    }

    /**
     * Stores the chosen sub-type and shows its name. Id "5" shows the extra section and id "6"
     * hides it, while any other id leaves its visibility as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBoxTypeSelected(boxTypeData: BoxSubTypeData) {
        currentBoxSubTypeData = boxTypeData

        requireView().findViewById<TextView>(R.id.txtBoxTypeFillinfo).text = boxTypeData.typeName

        if (boxTypeData.id == "5") {
            this.requireView().findViewById<LinearLayout>(R.id.lltBoxType2Formid10).visibility =
                View.VISIBLE

        } else if (boxTypeData.id == "6") {
            //hide

            this.requireView().findViewById<LinearLayout>(R.id.lltBoxType2Formid10).visibility =
                View.GONE

        }
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_BoxTypeChanged(boxTypChanged: BoxTypChanged) {
        // Removing the sticky event makes the reset run once. Otherwise the event would be
        // redelivered on every registration in onStart and wipe a later selection. The reset does
        // not change lltBoxType2Formid10's visibility.
        EventBus.getDefault().removeStickyEvent(boxTypChanged)

        requireView().findViewById<TextView>(R.id.txtBoxTypeFillinfo).text = "نوع صندوق"
        currentBoxSubTypeData = BoxSubTypeData("-2", false, "")
    }

    private fun getContact() {
    }

}
