/*
 * Collects the form for a new type2 box in one of three sub-types taken from
 * BoxTypeDataLocal.hamyariSubTypes (index 0 vam, 1 aqsat, 2 vaqf), and shows only the section for
 * the chosen sub-type. Submit builds a step2 object and passes it to the matching validation
 * presenter. The matching onPre_BoxInfo handler subscribes to that validation result, rebuilds the
 * request from the views and calls createBoxType2Presenter. A BoxCreatedDataPresnter result then
 * may open the new box screen and closes this one. Contacts are picked in SelectContactActivity
 * and handled as sticky events when onStart registers the activity again, while the isCreating,
 * youCanTryCreat and isgetBoxData flags gate repeated submits and repeated creation results.
 */
package ir.jalveno.jalveno.view.activity

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import ir.hamsaa.persiandatepicker.Listener
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog
import ir.hamsaa.persiandatepicker.util.PersianCalendar
import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.data.BoxContacts
import ir.jalveno.jalveno.model.data.SelectedKhayerin
import ir.jalveno.jalveno.view.adapter.SelectingKhayerinAdapter
import ir.jalveno.jalveno.view.toastLong
import java.util.Calendar
import java.util.Locale

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.data.BoxTypeDataLocal
import ir.jalveno.jalveno.model.data.MustDoBackToMAin
import ir.jalveno.jalveno.model.data.SelectedBuyer
import ir.jalveno.jalveno.model.data.SelectedPersonType
import ir.jalveno.jalveno.model.data.SelectedVamDahande
import ir.jalveno.jalveno.model.data.SelectedZamens
import ir.jalveno.jalveno.model.data.SomeSelectedContactsBefore
import ir.jalveno.jalveno.model.data.TempContact
import ir.jalveno.jalveno.presenter.data.BoxCreatedDataPresnter
import ir.jalveno.jalveno.presenter.data.BoxSubTypeData
import ir.jalveno.jalveno.presenter.data.ContactInfoDataPresenter
import ir.jalveno.jalveno.presenter.data.CreateBoxType2AqsatValidationDataPresenter
import ir.jalveno.jalveno.presenter.data.CreateBoxType2DeptValidationDataPresenter
import ir.jalveno.jalveno.presenter.data.CreateBoxType2VaqfValidationDataPresenter
import ir.jalveno.jalveno.presenter.data.CreateNewBoxType2AqsatStep2Data
import ir.jalveno.jalveno.presenter.data.CreateNewBoxType2Data
import ir.jalveno.jalveno.presenter.data.CreateNewBoxType2DeptStep2Data
import ir.jalveno.jalveno.presenter.data.CreateNewBoxType2VaqfStep2Data
import ir.jalveno.jalveno.presenter.request.ContactInfoPresenter
import ir.jalveno.jalveno.presenter.request.CreateBoxType2Presenter
import ir.jalveno.jalveno.presenter.validate.CreateBoxType2AqsatValidationPresenter
import ir.jalveno.jalveno.presenter.validate.CreateBoxType2DeptValidationPresenter
import ir.jalveno.jalveno.presenter.validate.CreateBoxType2VaqfValidationPresenter
import ir.jalveno.jalveno.view.toastShort
import ir.jalveno.jalveno.view.fragment.MyBoxFragment
import ir.jalveno.jalveno.view.custom_view.dialog.AddingListPopUp

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_new_box_type2_fill_info.*

import me.abhinay.input.CurrencySymbols

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewBoxType2Activity : AppCompatActivity() {
    private var createBoxType2Presenter = CreateBoxType2Presenter()
    private var createBoxType2DeptValidationPresenter = CreateBoxType2DeptValidationPresenter()
    private var createBoxType2AqsatValidationPresenter = CreateBoxType2AqsatValidationPresenter()
    private var createBoxType2VaqfValidationPresenter = CreateBoxType2VaqfValidationPresenter()
    private var addType: AddingListPopUp? = null
    /**
     * Chooses between the vam and aqsat forms on submit. It is consulted only when isVaqf is
     * false, and the vaqf branch of boxTypeSelected leaves it unchanged.
     */
    private var isVamNotAqsat = true
    /**
     * Becomes true after the first successful BoxCreatedDataPresnter so that later creation events
     * are ignored. Only a failed result sets it back to false.
     */
    private var isgetBoxData = false
    /**
     * First-payment date for the vam form. It is replaced only by a picked date that passes
     * isValidFirstDate in VamDatePickerClickListener; otherwise it keeps the value built with the
     * activity.
     */
    var currentVamPersianCalendar = PersianCalendar()
    /**
     * First-payment date for the aqsat form, replaced by AqsatDatePickerClickListener under the
     * same validation rule.
     */
    var currentAqsatPersianCalendar = PersianCalendar()
    /**
     * Last sub-type passed to boxTypeSelected; its id is compared with the three hamyariSubTypes
     * entries.
     */
    var boxTypeData: BoxSubTypeData? = null
    private var localContactsData: ContactInfoDataPresenter? = null
    /**
     * Becomes true as soon as a createBoxHamyari method is entered, and while it is true the
     * submit button does nothing. Only a failed creation result sets it back to false.
     */
    var isCreating = false
    var isSelectingJalveno = false
    var isSelectingVamDahande = false
    private var isTransferring = false
    private var isSelectingKharidar = false
    /**
     * Checked first on submit, so the vaqf form takes precedence over isVamNotAqsat.
     */
    private var isVaqf: Boolean = false
    /**
     * Assigned only by the SelectedVamDahande event. Reading it before that throws, which the vam
     * submit branch turns into the fill-everything toast.
     */
    private lateinit var selectedVamDahandeContact: TempContact
    /**
     * Rebuilt for each SelectedKhayerin event and null until the first one. Its getKhayerin list
     * supplies the vaqf users and the lastVaqfMemberMarked snapshot.
     */
    private var selectingkhayerinAdapter: SelectingKhayerinAdapter? = null
    /**
     * Assigned only by the SelectedBuyer event. Reading it earlier throws, which the aqsat submit
     * branch turns into the toast.
     */
    private lateinit var selectedKharidar: TempContact
    /**
     * Int user ids from the latest SelectedZamens event, sent as supporters when the vam request
     * is built.
     */
    private var selectedVamJalvenoContact: ArrayList<Int> = arrayListOf<Int>()
    /**
     * Second gate inside the createBoxHamyari methods. It is cleared when a request is sent and
     * set again when any creation result arrives, so a further validation event in between sends
     * nothing.
     */
    private var youCanTryCreat = true
    /**
     * Success marker returned by isValidFirstDate. The date pickers compare against it with ==,
     * which in Kotlin compares string contents.
     */
    internal val defMessage = "ok"
    private var bottomshitSelectContact: View? = null
    var isSelectingAeza: Boolean = false
    private var contactInfoPresenter: ContactInfoPresenter = ContactInfoPresenter()
    /**
     * Snapshot of the vaqf members, posted as SomeSelectedContactsBefore when a contact sheet
     * opens and cleared when switching to vam or aqsat.
     */
    private var lastVaqfMemberMarked: ArrayList<TempContact> = arrayListOf()

    /**
     * Groups digits with "," whatever the device locale, e.g. "1500000" becomes "1,500,000".
     * Non-numeric, empty or out-of-Int input throws NumberFormatException, which every caller
     * swallows.
     */
    fun convertToCostFormat(s: String): String {
        return String.format(Locale.US, "%,d", s.toInt())
    }

    /**
     * Sets the form up once: field hints, a contact info request, the default sub-type, five
     * TextWatchers for derived amounts, the amount input format, and the listeners for the
     * sub-type picker, submit, contact sheets and date pickers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The synthetic view accessors used below resolve against this layout, so they work only
        // after this call.
        setContentView(R.layout.fragment_new_box_type2_fill_info)
        lltBoxName.hint = "عنوان"
        lltDescription.hint = "توضیحات"
        cntDeptCoins.hint = "مبلغ کل"
        lltInstallmenCount.hint = "تعداد اقساط"
        // Inflated against selectContactBottomSheet only for its layout parameters (attachToRoot
        // is false), so the view is not added to the sheet here.
        bottomshitSelectContact = LayoutInflater.from(this).inflate(R.layout.select_contact_transfer, selectContactBottomSheet, false)
        // Starts a contact info request once when the screen is created.
        contactInfoPresenter.getContactInfo(true, "0", "")
        // Starts in the vam sub-type (hamyariSubTypes[0]). The vam section is therefore visible
        // and the vaqf member state is cleared before the user chooses anything.
        boxTypeSelected(BoxTypeDataLocal.hamyariSubTypes[0])



        // Goes through the overridden onBackPressed, so an open contact sheet is closed instead of
        // the activity leaving.
        txtBack.setOnClickListener {
            onBackPressed()
        }
        // Recomputes the monthly vam amount as total divided by installment count, using integer
        // division. For example, 1,000,000 over 12 gives 83333, shown as "83,333". An empty or
        // non-numeric field, or a count of zero (ArithmeticException), throws and is swallowed,
        // and the previous text stays.
        edtReqDept.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                try {
                    txtMablaghMahianeVam.text = convertToCostFormat((Integer.parseInt(edtReqDept.cleanStringValue.toString()) / Integer.parseInt(edtInstallmentCount.text.toString())).toString())

                } catch (ex: Exception) {
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Recomputes the aqsat remaining amount as sum minus prepayment, then the monthly amount
        // from that remaining text. For example, sum 1,200,000 and prepay 200,000 give
        // "1,000,000", and with 10 installments the monthly text is "100,000". A negative
        // remainder is still formatted, e.g. "-50,000".
        edtPishParakhtAqsat.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                try {
                    txtBaghimandeAqsat.text = convertToCostFormat((Integer.parseInt(edtSumAqsat.cleanStringValue.toString()) - Integer.parseInt(edtPishParakhtAqsat.cleanStringValue)).toString())
                    // The "," separators that convertToCostFormat put into the remaining text are
                    // stripped before it is parsed back.
                    txtMablaghMahianeAqsat.text = convertToCostFormat((Integer.parseInt(txtBaghimandeAqsat.text.replace(",".toRegex(), "")) / Integer.parseInt(edtInstallmentCountAqsat.text.toString())).toString())

                } catch (ex: Exception) {
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Repeats the prepayment watcher's computation, so editing either amount field refreshes
        // both derived texts.
        edtSumAqsat.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                try {
                    txtBaghimandeAqsat.text = convertToCostFormat((Integer.parseInt(edtSumAqsat.cleanStringValue.toString()) - Integer.parseInt(edtPishParakhtAqsat.cleanStringValue)).toString())
                    txtMablaghMahianeAqsat.text = convertToCostFormat((Integer.parseInt(txtBaghimandeAqsat.text.replace(",".toRegex(), "")) / Integer.parseInt(edtInstallmentCountAqsat.text.toString())).toString())

                } catch (ex: Exception) {
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Recomputes only the monthly amount. It reads the remainder from txtBaghimandeAqsat's
        // text, so it depends on one of the amount watchers having filled that text already.
        edtInstallmentCountAqsat.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                try {
                    txtMablaghMahianeAqsat.text = convertToCostFormat((Integer.parseInt(txtBaghimandeAqsat.text.replace(",".toRegex(), "")) / Integer.parseInt(edtInstallmentCountAqsat.text.toString())).toString())
                } catch (ex: Exception) {
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Mirrors the edtReqDept watcher, so changing either the total or the count refreshes the
        // monthly vam amount.
        edtInstallmentCount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                try {
                    txtMablaghMahianeVam.text = convertToCostFormat((Integer.parseInt(edtReqDept.cleanStringValue.toString()) / Integer.parseInt(edtInstallmentCount.text.toString())).toString())

                } catch (ex: Exception) {
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })


        // Opens the sub-type picker for type2. A BoxSubTypeData posted on the bus is handled by
        // onBoxTypeSelected.
        cntBoxFillInfo.setOnClickListener {
            addType = AddingListPopUp.newInstance("", BoxTypeDataLocal.type2.id, "نوع صندوق را انتخاب کنید")
            addType!!.show(this@NewBoxType2Activity.supportFragmentManager, AddingListPopUp.tagBoxType)

        }
        // submit button
        cntSubmit.setOnClickListener {
            // Taps are ignored while isCreating is set. Validation results alone never set it, so
            // a rejected form can be submitted again.
            if (!isCreating) {
                Log.i("TESTT", "  creating.... ")
                // Each branch builds a step2 object only for validation. The object actually sent
                // is rebuilt from the views by the validation handler.
                if (isVaqf) {
                    // Any exception while reading the vaqf form, such as the !! on a null adapter
                    // when no members were picked, becomes the toast, and nothing is validated.
                    try {
                        val createNewBox = CreateNewBoxType2VaqfStep2Data()
                        createNewBox.boxTitle = edtNameBox.text.toString()
                        createNewBox.category_id = (BoxTypeDataLocal.hamyariSubTypes[2] as BoxSubTypeData).id
                        createNewBox.boxTypeId = BoxTypeDataLocal.type2.id
                        createNewBox.description = edtDescription.text.toString()
                        createNewBox.setUsers(selectingkhayerinAdapter!!.getKhayerin())
                        createBoxType2VaqfValidationPresenter.validateInfo(createNewBox)

                    } catch (ex: Exception) {
                        toastShort("ابتدا تمام اطالاعات را تکمیل کنید", this@NewBoxType2Activity)
                    }


                } else if (isVamNotAqsat) {
                    try {
                        val createNewBox = CreateNewBoxType2DeptStep2Data()
                        createNewBox.boxTitle = edtNameBox.text.toString()
                        createNewBox.category_id = (BoxTypeDataLocal.hamyariSubTypes[0] as BoxSubTypeData).id
                        createNewBox.boxTypeId = BoxTypeDataLocal.type2.id
                        createNewBox.firstPay = currentVamPersianCalendar
                        createNewBox.requireDept = edtReqDept.cleanStringValue
                        createNewBox.installmentCount = edtInstallmentCount.text.toString()
                        // An unpicked selectedVamDahandeContact throws
                        // UninitializedPropertyAccessException here, and a non-numeric userId
                        // fails in parseInt just below. Both end in the toast.
                        createNewBox.bankManUserId = selectedVamDahandeContact.userId

                        createNewBox.supportersUserId = arrayListOf(Integer.parseInt(selectedVamDahandeContact.userId))
                        createBoxType2DeptValidationPresenter.validateInfo(createNewBox)

                    } catch (ex: Exception) {
                        toastShort("ابتدا تمام اطالاعات را تکمیل کنید", this@NewBoxType2Activity)
                    }


                } else {
                    try {
                        val createNewBox = CreateNewBoxType2AqsatStep2Data()

                        createNewBox.boxTitle = edtNameBox.text.toString()
                        createNewBox.category_id = (BoxTypeDataLocal.hamyariSubTypes[1] as BoxSubTypeData).id
                        createNewBox.boxTypeId = BoxTypeDataLocal.type2.id
                        createNewBox.firstPayDate = currentAqsatPersianCalendar
                        createNewBox.prePay = edtPishParakhtAqsat.cleanStringValue
                        // The remainder is computed from the clean values, so sum 1,200,000 and
                        // prepay 200,000 give "1000000" without separators, unlike the watcher's
                        // display text. An empty amount field or an unpicked buyer throws and ends
                        // in the toast.
                        createNewBox.remainingPay = (Integer.parseInt(edtSumAqsat.cleanStringValue) - Integer.parseInt(edtPishParakhtAqsat.cleanStringValue)).toString()
                        createNewBox.sumAqsat = edtSumAqsat.cleanStringValue
                        createNewBox.installmentCount = edtInstallmentCountAqsat.text.toString()
                        createNewBox.buyerId = selectedKharidar.userId
                        createBoxType2AqsatValidationPresenter.validateInfo(createNewBox)

                    } catch (ex: Exception) {
                        toastShort("ابتدا تمام اطالاعات را تکمیل کنید", this@NewBoxType2Activity)
                    }


                }
            }
        }

        // The amount inputs take whole numbers with "," grouping and no currency symbol. The code
        // reads their values through cleanStringValue rather than text.
        edtReqDept.setCurrency(CurrencySymbols.NONE)
        edtReqDept.setDecimals(false)
        edtReqDept.setSeparator(",")
        edtReqDept.setSpacing(false)

        edtSumAqsat.setCurrency(CurrencySymbols.NONE)
        edtSumAqsat.setDecimals(false)
        edtSumAqsat.setSeparator(",")
        edtSumAqsat.setSpacing(false)

        edtPishParakhtAqsat.setCurrency(CurrencySymbols.NONE)
        edtPishParakhtAqsat.setDecimals(false)
        edtPishParakhtAqsat.setSeparator(",")
        edtPishParakhtAqsat.setSpacing(false)


        txtSelectVamDahande.setOnClickListener {
            // Only one role flag among vam dahande, jalveno and kharidar is true at a time, matching
            // the sheet being opened.
            isSelectingVamDahande = true
            isSelectingJalveno = false
            isSelectingKharidar = false
            openSelectContactSheet(SelectedPersonType.VamDahande)
        }
        // The first vam payment date is picked and validated by VamDatePickerClickListener.
        txtFirstInstallmentTimeVam.setOnClickListener(VamDatePickerClickListener(this@NewBoxType2Activity))

        // Jalveno selection allows up to 3 contacts; their ids become the supporters of the vam
        // box.
        txtSelectSupporters.setOnClickListener {
            isSelectingJalveno = true
            isSelectingVamDahande = false
            isSelectingKharidar = false
            openSelectContactSheet(SelectedPersonType.Jalveno)
        }

        // Vaqf member selection allows up to 100 contacts, handled as a SelectedKhayerin event.
        txtSelectAeza.setOnClickListener {
            isSelectingJalveno = false
            isSelectingVamDahande = false
            isSelectingKharidar = false
            isSelectingAeza = true
            openSelectContactSheet(SelectedPersonType.aeza)
        }



        // The first aqsat payment date is picked and validated by AqsatDatePickerClickListener.
        txtFirstInstallmentTimeAqsat.setOnClickListener(AqsatDatePickerClickListener(this@NewBoxType2Activity))



        // Buyer selection takes one contact, stored in selectedKharidar by the SelectedBuyer
        // handler.
        txtSelectBuyerAqsat.setOnClickListener {
            isSelectingKharidar = true
            isSelectingVamDahande = false
            isSelectingJalveno = false
            openSelectContactSheet(SelectedPersonType.buyer)
        }


        // Opens the same member sheet as txtSelectAeza but leaves every role flag unchanged.
        layShowContect.setOnClickListener {
            openSelectContactSheet(SelectedPersonType.aeza)
        }


    }

    /**
     * Dismisses only when the sheet is showing, so it can be called whether the sheet is open or
     * not.
     */
    fun closeBottomshit() {
        if (selectContactBottomSheet.isSheetShowing) {
            selectContactBottomSheet.dismissSheet()
        }
    }

    /**
     * Switches among the three sub-types by comparing the id with hamyariSubTypes entries 0, 1 and
     * 2, and shows one of the three sections. Vam and aqsat also clear lastVaqfMemberMarked and
     * the member adapter, so vaqf members do not survive a switch away. The vaqf branch leaves
     * isVamNotAqsat as it was, and submit checks isVaqf first. An id matching none of the entries
     * changes only boxTypeData and the title text.
     */
    fun boxTypeSelected(boxTypeData: BoxSubTypeData) {
        this.boxTypeData = boxTypeData

        txtBoxTypeFillinfo.text = "نوع صندوق: " + boxTypeData.typeName
        // The !! holds because the field was just assigned from the non-null parameter.
        if (this.boxTypeData!!.id == (BoxTypeDataLocal.hamyariSubTypes[0] as BoxSubTypeData).id) {
            isVamNotAqsat = true
            isVaqf = false
            lltBoxType2Formid9.visibility = View.VISIBLE
            lltBoxType2Formid10.visibility = View.GONE
            lltBoxType2Formid11.visibility = View.GONE
            lastVaqfMemberMarked.clear()
            selectingkhayerinAdapter?.clean()
        } else if (this.boxTypeData!!.id == (BoxTypeDataLocal.hamyariSubTypes[1] as BoxSubTypeData).id) {
            isVamNotAqsat = false
            isVaqf = false
            lltBoxType2Formid9.visibility = View.GONE
            lltBoxType2Formid10.visibility = View.VISIBLE
            lltBoxType2Formid11.visibility = View.GONE
            lastVaqfMemberMarked.clear()
            selectingkhayerinAdapter?.clean()
        } else if (this.boxTypeData!!.id == (BoxTypeDataLocal.hamyariSubTypes[2] as BoxSubTypeData).id) {
            isVaqf = true
            lltBoxType2Formid9.visibility = View.GONE
            lltBoxType2Formid10.visibility = View.GONE
            lltBoxType2Formid11.visibility = View.VISIBLE
        }
    }


    /**
     * Starts SelectContactActivity with string extras for the role. memberlimit is 3 for jalveno,
     * 100 for vaqf members, and 1 for vam dahande, buyer and any other type. The role's own flag
     * is "1" and the others are "0". Before starting, the current member list is posted sticky as
     * SomeSelectedContactsBefore, so it stays on the bus for a subscriber that registers later.
     * The onView_ContactsSelected overloads handle the sticky selection events.
     */
    fun openSelectContactSheet(type: SelectedPersonType) {
        val intent = Intent(this, SelectContactActivity::class.java)
        // The if guards only the next line, so the sticky post runs either way. Without an adapter
        // it posts the previous lastVaqfMemberMarked, which is empty after a sub-type switch.
        if(selectingkhayerinAdapter != null)
        lastVaqfMemberMarked = selectingkhayerinAdapter!!.getKhayerin()
        EventBus.getDefault().postSticky(SomeSelectedContactsBefore(lastVaqfMemberMarked))
        when (type) {
            SelectedPersonType.Jalveno -> {
                intent.putExtra("memberlimit", "3")
                intent.putExtra("zamens", "1")
                intent.putExtra("vamdahande", "0")
                intent.putExtra("buyer", "0")
            }
            SelectedPersonType.VamDahande -> {
                intent.putExtra("memberlimit", "1")
                intent.putExtra("vamdahande", "1")
                intent.putExtra("zamens", "0")
                intent.putExtra("buyer", "0")
                intent.putExtra("showInvitationButton", "1")
            }
            SelectedPersonType.buyer -> {
                intent.putExtra("memberlimit", "1")
                intent.putExtra("buyer", "1")
                intent.putExtra("vamdahande", "0")
                intent.putExtra("zamens", "0")
                intent.putExtra("showInvitationButton", "1")
            }
            SelectedPersonType.aeza -> {
                intent.putExtra("memberlimit", "100")
                intent.putExtra("aezaKhayerin", "1")
                intent.putExtra("buyer", "0")
                intent.putExtra("vamdahande", "0")
                intent.putExtra("zamens", "0")
                intent.putExtra("showInvitationButton", "1")
            }
            else -> {
                intent.putExtra("memberlimit", "1")
                intent.putExtra("buyer", "0")
                intent.putExtra("vamdahande", "0")
                intent.putExtra("zamens", "0")

            }

        }
        startActivity(intent)
    }


    /**
     * Returns defMessage when the date is accepted and a Persian error text otherwise, so callers
     * compare the result with defMessage. A later year always passes and an earlier one fails. In the
     * same year the same month needs a later day, and a different month must be later. Example
     * with today as day 10 of month 5 in the same year: day 11 of month 5 passes, day 10 of month
     * 5 gets the at-least-one-day message, and any day of month 4 gets the generic invalid-date
     * message.
     */
    internal fun isValidFirstDate(firstdate: PersianCalendar): String {
        // Today is converted to a PersianCalendar so that year, month and day are compared in the
        // same calendar as the picked date.
        val currentDate = Calendar.getInstance()
        val mm = PersianCalendar(currentDate.timeInMillis)

        val item1 = firstdate.persianYear
        val item2 = mm.persianYear
        // This message remains for an earlier year, for an earlier month in the same year, and for
        // any same-year case whose month is not later.
        var mes = "تاریخ اولین قرعه نا معتبر است"
        if (item1 > item2) {
            mes = defMessage
        } else if (item1 == item2 && firstdate.persianMonth.equals(mm.persianMonth)) {
            mes = if (firstdate.persianDay.compareTo(mm.persianDay) > 0) {
                defMessage
            } else {
                "تاریخ اولین قرعه باید حداقل 1روز بعد باشد"
            }
        } else if (item1 == item2) {
            val item3 = firstdate.persianMonth
            val item4 = mm.persianMonth
            // The equal-month case was already taken by the branch above, so only a strictly later
            // month reaches defMessage here.
            if (item3.compareTo(item4) >= 0) {
                if (firstdate.persianMonth.compareTo(mm.persianMonth) > 0) {
                    mes = defMessage
                }
            }
        }

        return mes
    }


    /**
     * All three createBoxHamyari methods follow this pattern. isCreating is set even when
     * youCanTryCreat blocks sending. A request goes out only when youCanTryCreat is true; it is
     * cleared here and restored by onPre_BoxCreated. The loading bar and waiting title stay until
     * that result arrives. Vam sends CreateNewBoxType2Data rather than the step2 type that was
     * validated.
     */
    private fun createBoxHamyariVam(newBox: CreateNewBoxType2Data) {
        isCreating = true
        Log.i("TESTT", "  creating....1 ")
        if (youCanTryCreat) {
            prcLoadingBox.visibility = View.VISIBLE
            txtTitle.text = "لطفا شکیبا باشید..."
            youCanTryCreat = false
            createBoxType2Presenter.createVam(newBox)
        }
    }


    /**
     * Same gating as createBoxHamyariVam, sending the aqsat request.
     */
    private fun createBoxHamyariAqsat(newBox: CreateNewBoxType2AqsatStep2Data) {
        isCreating = true
        Log.i("TESTT", "  creating....2 ")
        if (youCanTryCreat) {
            prcLoadingBox.visibility = View.VISIBLE
            txtTitle.text = "لطفا شکیبا باشید..."
            youCanTryCreat = false
            createBoxType2Presenter.createAqsat(newBox)
        }
    }

    /**
     * Same gating as createBoxHamyariVam, sending the vaqf request.
     */
    private fun createBoxHamyariVaqf(newBox: CreateNewBoxType2VaqfStep2Data) {
        isCreating = true
        Log.i("TESTT", "  creating....3 ")
        if (youCanTryCreat) {
            prcLoadingBox.visibility = View.VISIBLE
            txtTitle.text = "لطفا شکیبا باشید..."
            youCanTryCreat = false
            createBoxType2Presenter.createVaqf(newBox)
        }
    }

    /**
     * Because of this, events posted while another activity such as SelectContactActivity is in
     * front are missed unless they are sticky. The selection events are sticky and arrive when
     * onStart registers again. Validation and creation results are received only while started.
     */
    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Registering delivers pending sticky events to the sticky subscribers right away, on the main
     * thread as their annotations ask.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    /**
     * Back first closes the contact sheet. Only a back press with the sheet hidden leaves the
     * activity.
     */
    override fun onBackPressed() {
        if (selectContactBottomSheet.isSheetShowing) {
            closeBottomshit()
        } else {
            super.onBackPressed()

        }
    }


    /****************************
     *******EventBus Methods*******
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBoxTypeSelected(boxTypeData: BoxSubTypeData) {
        // Routes any BoxSubTypeData posted on the bus while started into the sub-type switch.
        boxTypeSelected(boxTypeData)
    }


    /**
     * Acts on at most one successful creation result: after the first success, isgetBoxData stays
     * true and later events are ignored. Both outcomes restore youCanTryCreat, hide the loading
     * bar and reset the title, but only failure clears isCreating so that submit works again. On
     * success it posts a sticky BoxAddedEdited, opens the single-box screen for boxSubTypeId with
     * the id under "boxIdKey", and leaves through forceBackClose.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_BoxCreated(presnter: BoxCreatedDataPresnter) {

        if (!isgetBoxData) {
            Log.i("TESTT", "  creating....4 ")
            youCanTryCreat = true
            prcLoadingBox.visibility = View.GONE
            txtTitle.text = "اطلاعات صندوق جدید همیاری  را وارد کنید"
            if (presnter.isSuccess) {
                isgetBoxData = true
                Toast.makeText(this, "صندوق جدید با موفقیت ایجاد شد", Toast.LENGTH_LONG).show()
                EventBus.getDefault().postSticky(MyBoxFragment.BoxAddedEdited(true))
                if (!presnter.boxID.equals(null)) {
                    // A sub-type id matching none of the three opens nothing, but forceBackClose
                    // still runs.
                    if (presnter.boxSubTypeId == (BoxTypeDataLocal.hamyariSubTypes[0] as BoxSubTypeData).id) {
                        val intent = Intent(this, SingleBoxType2Cat9Activity::class.java)
                        intent.putExtra("boxIdKey", presnter.boxID)
                        startActivity(intent)
                    } else if (presnter.boxSubTypeId == (BoxTypeDataLocal.hamyariSubTypes[1] as BoxSubTypeData).id) {
                        val intent = Intent(this, SingleBoxType2Cat10Activity::class.java)
                        intent.putExtra("boxIdKey", presnter.boxID)
                        startActivity(intent)
                    } else if (presnter.boxSubTypeId == (BoxTypeDataLocal.hamyariSubTypes[2] as BoxSubTypeData).id) {
                        val intent = Intent(this, SingleBoxType2Cat13Activity::class.java)
                        intent.putExtra("boxIdKey", presnter.boxID)
                        startActivity(intent)
                    }
                }

                forceBackClose()

            } else {
                Toast.makeText(this, "متاسفانه صندوق جدید ایجاد نشد", Toast.LENGTH_LONG).show()
                isCreating = false
                isgetBoxData = false

            }
        }
    }

    /**
     * Posts sticky BoxAddedEdited and MustDoBackToMAin, then calls the superclass onBackPressed
     * directly. This skips the override's sheet check, so the activity leaves even with the sheet
     * open. A sticky post replaces the previous sticky event of the same type, so the repeated
     * BoxAddedEdited leaves one on the bus.
     */
    fun forceBackClose() {
        EventBus.getDefault().postSticky(MyBoxFragment.BoxAddedEdited(true))
        EventBus.getDefault().postSticky(MustDoBackToMAin(true))
        super.onBackPressed()
    }


    /**
     * Handles the jalveno selection. It removes the sticky event so it is not delivered again on
     * the next onStart, then joins the names into txtSelectSupporters, each followed by ",\n", so
     * two contacts give "A,\nB,\n". It also stores their ids as Int, so every userId must parse as
     * an Int.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onView_ContactsSelected(contacts: SelectedZamens) {
        EventBus.getDefault().removeStickyEvent(contacts)
        var names = ""
        var i = 0
        // the event carries the whole selection, so earlier choices are replaced
        selectedVamJalvenoContact.clear()
        for (contact in contacts.contacts) {
            names += (contact.name + ",\n")
            selectedVamJalvenoContact.add(Integer.parseInt(contact.userId))
            Glide.with(MyApplication.getContext())
                    .load(contact.image)
                    .apply(RequestOptions.circleCropTransform())
                    .placeholder(R.drawable.placeholder)
                    .into(
                            when (i) {
                                // The first three contacts fill the three image slots. A fourth or
                                // later one is drawn into imgJalveno3 as well, so the last one wins.
                                0 -> imgJalveno1
                                1 -> imgJalveno2
                                2 -> imgJalveno3
                                else -> imgJalveno3
                            })
            i++

        }
        txtSelectSupporters.text = names
    }

    /**
     * Stores the single vam dahande contact, read by both the vam submit branch and the vam
     * validation handler. The sticky event is removed so it is handled once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onView_ContactsSelected(contacts: SelectedVamDahande) {
        EventBus.getDefault().removeStickyEvent(contacts)
        Glide.with(MyApplication.getContext())
                .load(contacts.vamDahande.image)
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.placeholder)
                .into(imgVamDahande)
        txtSelectVamDahande.text = contacts.vamDahande.name
        selectedVamDahandeContact = contacts.vamDahande
    }

    /**
     * Stores the single buyer contact, read by the aqsat submit branch and validation handler. The
     * sticky event is removed so it is handled once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onView_ContactsSelected(contacts: SelectedBuyer) {
        EventBus.getDefault().removeStickyEvent(contacts)
        Glide.with(MyApplication.getContext())
                .load(contacts.buyer.image)
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.placeholder)
                .into(imgBuyer)
        txtSelectBuyerAqsat.text = contacts.buyer.name
        selectedKharidar = contacts.buyer
    }


    /**
     * Replaces the member adapter with one built from the event's contacts in a 4-column grid.
     * Submit, the vaqf handler and openSelectContactSheet read members through this adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onView_ContactsSelected(contacts: SelectedKhayerin) {
        EventBus.getDefault().removeStickyEvent(contacts)
        rclKhayerin.layoutManager = GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        selectingkhayerinAdapter = KhayerinContactsAdapter(contacts, contacts.contacts)
        rclKhayerin.adapter = selectingkhayerinAdapter
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_SomeContactsSelectedBefore(contacts: SomeSelectedContactsBefore) {


    }

    fun openSelectContactActivity(markedContacts: ArrayList<TempContact>) {
        startActivity(Intent(this, SelectContactActivity::class.java))
    }

    /**
     * Handles the aqsat validation result. When every flag passes, it rebuilds the request from
     * the current views and calls createBoxHamyariAqsat. Either way it then redraws every error
     * view: txtErrors is cleared and gets the sub-type and buyer messages, each after "\n", and
     * each field gets either the red stroke or the normal dark grey background.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_BoxInfoValidatedS2cat10(createBoxValidationDataPresenter: CreateBoxType2AqsatValidationDataPresenter) {
        // Non-short-circuit "and": every flag is read, and the request is built only when all seven
        // are true.
        if (createBoxValidationDataPresenter.aqsatBoxValidRes.boxSubTypeNameIsOk and createBoxValidationDataPresenter.aqsatBoxValidRes.boxTitleIsOk
                and createBoxValidationDataPresenter.aqsatBoxValidRes.firstPayIsOk and createBoxValidationDataPresenter.aqsatBoxValidRes.insallmentCountIsOk
                and createBoxValidationDataPresenter.aqsatBoxValidRes.sumAqsatIsOk and createBoxValidationDataPresenter.aqsatBoxValidRes.buyerIsOk
                and createBoxValidationDataPresenter.aqsatBoxValidRes.prePayOk) {
            // Read from the views as they are now, not from the object that was validated.
            val createNewBox = CreateNewBoxType2AqsatStep2Data()
            createNewBox.buyerId = selectedKharidar.userId
            createNewBox.prePay = edtPishParakhtAqsat.cleanStringValue
            createNewBox.firstPayDate = currentAqsatPersianCalendar
            createNewBox.category_id = (BoxTypeDataLocal.hamyariSubTypes[1] as BoxSubTypeData).id
            createNewBox.boxTypeId = BoxTypeDataLocal.type2.id
            createNewBox.installmentCount = edtInstallmentCountAqsat.text.toString()
            createNewBox.sumAqsat = edtSumAqsat.cleanStringValue
            createNewBox.boxTitle = edtNameBox.text.toString()
            createBoxHamyariAqsat(createNewBox)
        }

        // Cleared before appending, so messages from an earlier round do not pile up.
        txtErrors.text = ""
        if (!createBoxValidationDataPresenter.aqsatBoxValidRes.boxTitleIsOk) {
            lltBoxName.error = createBoxValidationDataPresenter.aqsatBoxValidRes.boxTitleErrorMessage
        } else {
            lltBoxName.error = null
        }
        if (!createBoxValidationDataPresenter.aqsatBoxValidRes.boxSubTypeNameIsOk) {
            txtErrors.text = txtErrors.text.toString() + "\n" + createBoxValidationDataPresenter.aqsatBoxValidRes.boxSubTypeNameErrorMessage
            cntBoxFillInfo.background = ContextCompat.getDrawable(this, R.drawable.square_white_strok_red)

        } else {
            cntBoxFillInfo.background = ContextCompat.getDrawable(this, R.drawable.square_corner_darkgrey)

        }


        // Installment count, prepay, sum and date errors use their own text views instead of
        // txtErrors.
        if (!createBoxValidationDataPresenter.aqsatBoxValidRes.insallmentCountIsOk) {
            txtConterErrors.visibility = View.VISIBLE
            txtConterErrors.text = createBoxValidationDataPresenter.aqsatBoxValidRes.installmentCountErrorMessage
            lltInstallmenCountAqsat.background = ContextCompat.getDrawable(this, R.drawable.square_white_strok_red)

        } else {
            txtConterErrors.visibility = View.GONE
            lltInstallmenCountAqsat.background = ContextCompat.getDrawable(this, R.drawable.square_corner_darkgrey)

        }


        if (!createBoxValidationDataPresenter.aqsatBoxValidRes.prePayOk) {
            txtPricePishErrors.visibility = View.VISIBLE
            txtPricePishErrors.text = createBoxValidationDataPresenter.aqsatBoxValidRes.prePayErrorMessage
            lltPrePay.background = ContextCompat.getDrawable(this, R.drawable.square_white_strok_red)

        } else {
            txtPricePishErrors.visibility = View.GONE
            lltPrePay.background = ContextCompat.getDrawable(this, R.drawable.square_corner_darkgrey)

        }

        if (!createBoxValidationDataPresenter.aqsatBoxValidRes.buyerIsOk) {
            txtErrors.text = txtErrors.text.toString() + "\n" + createBoxValidationDataPresenter.aqsatBoxValidRes.buyerErrorMessage

            lltVamDahande.background = ContextCompat.getDrawable(this, R.drawable.square_white_strok_red)

        } else {
            lltVamDahande.background = ContextCompat.getDrawable(this, R.drawable.square_corner_darkgrey)

        }

        if (!createBoxValidationDataPresenter.aqsatBoxValidRes.sumAqsatIsOk) {
            txtPriceErrors.visibility = View.VISIBLE
            txtPriceErrors.text = createBoxValidationDataPresenter.aqsatBoxValidRes.sumAqsatIsOkErrorMessage
            cntCoinsAqsat.background = ContextCompat.getDrawable(this, R.drawable.square_white_strok_red)

        } else {
            txtPriceErrors.visibility = View.GONE
            cntCoinsAqsat.background = ContextCompat.getDrawable(this, R.drawable.square_corner_darkgrey)

        }


        if (!createBoxValidationDataPresenter.aqsatBoxValidRes.firstPayIsOk) {
            txtDateErrorsQest.visibility = View.VISIBLE
            txtDateErrorsQest.text = createBoxValidationDataPresenter.aqsatBoxValidRes.firstPayErrorMessage
            lltFirstPayAqsat.background = ContextCompat.getDrawable(this, R.drawable.square_white_strok_red)

        } else {
            txtDateErrorsQest.visibility = View.GONE
            lltFirstPayAqsat.background = ContextCompat.getDrawable(this, R.drawable.square_corner_darkgrey)

        }
    }


    /**
     * Vam counterpart of the aqsat handler, gated on six flags combined without short-circuit.
     * Errors are redrawn the same way: title, installment count and amount errors go on their
     * input layouts, and the others go on their own text views or txtErrors.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_BoxInfoVamValidatedS2(createBoxValidationDataPresenter: CreateBoxType2DeptValidationDataPresenter) {
        if (createBoxValidationDataPresenter.deptBoxValidRes.boxSubTypeNameIsOk and createBoxValidationDataPresenter.deptBoxValidRes.boxTitleIsOk
                and createBoxValidationDataPresenter.deptBoxValidRes.firstPayIsOk and createBoxValidationDataPresenter.deptBoxValidRes.insallmentCountIsOk
                and createBoxValidationDataPresenter.deptBoxValidRes.supportersIsOk and createBoxValidationDataPresenter.deptBoxValidRes.requireDeptIsOk) {
            val createNewBox = CreateNewBoxType2Data()
            // Supporters are the jalveno ids from the last SelectedZamens event.
            createNewBox.setSupporters(selectedVamJalvenoContact)
            createNewBox.total_amount = edtReqDept.cleanStringValue
            createNewBox.total_periods = edtInstallmentCount.text.toString()
            // Only the short Persian date text of the chosen calendar is sent.
            createNewBox.start_date = currentVamPersianCalendar.persianShortDate
            createNewBox.category_id = (BoxTypeDataLocal.hamyariSubTypes[0] as BoxSubTypeData).id
            createNewBox.boxTypeId = BoxTypeDataLocal.type2.id.toInt()
            createNewBox.bankManUserId = selectedVamDahandeContact.userId
            createNewBox.boxTitle = edtNameBox.text.toString()
            createBoxHamyariVam(createNewBox)
        }

        txtErrors.text = ""

        if (!createBoxValidationDataPresenter.deptBoxValidRes.boxTitleIsOk) {
            lltBoxName.error = createBoxValidationDataPresenter.deptBoxValidRes.boxTitleErrorMessage
        } else {
            lltBoxName.error = null
        }

        if (!createBoxValidationDataPresenter.deptBoxValidRes.boxSubTypeNameIsOk) {
            txtErrors.text = txtErrors.text.toString() + "\n" + createBoxValidationDataPresenter.deptBoxValidRes.boxSubTypeNameErrorMessage

            cntBoxFillInfo.background = ContextCompat.getDrawable(this, R.drawable.square_white_strok_red)

        } else {
            cntBoxFillInfo.background = ContextCompat.getDrawable(this, R.drawable.square_corner_darkgrey)

        }


        if (!createBoxValidationDataPresenter.deptBoxValidRes.supportersIsOk) {

            txtJalvenoErrors.visibility = View.VISIBLE
            lltJalveno.background = ContextCompat.getDrawable(this, R.drawable.square_white_strok_red)
            txtJalvenoErrors.text = createBoxValidationDataPresenter.deptBoxValidRes.supportersErrorMessage

        } else {

            txtJalvenoErrors.text = null
            txtJalvenoErrors.visibility = View.GONE
            lltJalveno.background = ContextCompat.getDrawable(this, R.drawable.square_corner_darkgrey)
        }


        if (!createBoxValidationDataPresenter.deptBoxValidRes.insallmentCountIsOk) {
            lltInstallmenCount.error = createBoxValidationDataPresenter.deptBoxValidRes.installmentCountErrorMessage
        } else {
            lltInstallmenCount.error = null
        }

        if (!createBoxValidationDataPresenter.deptBoxValidRes.vamDahandeIsOk) {

            txtVamErrors.visibility = View.VISIBLE
            txtVamErrors.text = createBoxValidationDataPresenter.deptBoxValidRes.vamDahandeErrorMessage
            lltVamDahande.background = ContextCompat.getDrawable(this, R.drawable.square_white_strok_red)

        } else {

            txtVamErrors.visibility = View.GONE
            txtVamErrors.text = null
            lltVamDahande.background = ContextCompat.getDrawable(this, R.drawable.square_corner_darkgrey)
        }


        if (!createBoxValidationDataPresenter.deptBoxValidRes.requireDeptIsOk) {
            cntDeptCoins.error = createBoxValidationDataPresenter.deptBoxValidRes.requireDeptErrorMessage
        } else {
            cntDeptCoins.error = null
        }


        if (!createBoxValidationDataPresenter.deptBoxValidRes.firstPayIsOk) {
            txtDateErrors.visibility = View.VISIBLE
            txtDateErrors.text = createBoxValidationDataPresenter.deptBoxValidRes.firstPayErrorMessage
            lltFirstPay.background = ContextCompat.getDrawable(this, R.drawable.square_white_strok_red)

        } else {
            txtDateErrors.visibility = View.GONE
            lltFirstPay.background = ContextCompat.getDrawable(this, R.drawable.square_corner_darkgrey)

        }


    }

    /**
     * Vaqf counterpart, gated on four flags. Users come from the member adapter, whose !! requires
     * that members were picked. Title and description errors go on their input layouts, and
     * sub-type and users messages are appended to txtErrors.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_BoxInfoValidatedCat13(createBoxValidationDataPresenter: CreateBoxType2VaqfValidationDataPresenter) {

        if (createBoxValidationDataPresenter.vaqfBoxValidRes.boxSubTypeNameIsOk and createBoxValidationDataPresenter.vaqfBoxValidRes.boxTitleIsOk
                and createBoxValidationDataPresenter.vaqfBoxValidRes.descriptionIsOk and createBoxValidationDataPresenter.vaqfBoxValidRes.usersIsOk) {
            val createNewBox = CreateNewBoxType2VaqfStep2Data()
            createNewBox.boxTitle = edtNameBox.text.toString()
            createNewBox.category_id = (BoxTypeDataLocal.hamyariSubTypes[2] as BoxSubTypeData).id
            createNewBox.boxTypeId = BoxTypeDataLocal.type2.id
            createNewBox.description = edtDescription.text.toString()
            createNewBox.setUsers(selectingkhayerinAdapter!!.getKhayerin())
            createBoxHamyariVaqf(createNewBox)
        }

        txtErrors.text = ""
        if (!createBoxValidationDataPresenter.vaqfBoxValidRes.boxTitleIsOk) {
            lltBoxName.error = createBoxValidationDataPresenter.vaqfBoxValidRes.boxTitleErrorMessage
        } else {
            lltBoxName.error = null
        }

        if (!createBoxValidationDataPresenter.vaqfBoxValidRes.boxSubTypeNameIsOk) {
            txtErrors.text = txtErrors.text.toString() + "\n" + createBoxValidationDataPresenter.vaqfBoxValidRes.boxSubTypeNameErrorMessage

            cntBoxFillInfo.background = ContextCompat.getDrawable(this, R.drawable.square_white_strok_red)
        } else {
            cntBoxFillInfo.background = ContextCompat.getDrawable(this, R.drawable.square_corner_darkgrey)
        }
        if (!createBoxValidationDataPresenter.vaqfBoxValidRes.usersIsOk) {
            txtErrors.text = txtErrors.text.toString() + "\n" + createBoxValidationDataPresenter.vaqfBoxValidRes.usersErrorMessage

            laySelectContect.background = ContextCompat.getDrawable(this, R.drawable.square_white_strok_red)
        } else {
            laySelectContect.background = ContextCompat.getDrawable(this, R.drawable.square_corner_darkgrey)
        }
        if (!createBoxValidationDataPresenter.vaqfBoxValidRes.descriptionIsOk) {
            lltDescription.error = createBoxValidationDataPresenter.vaqfBoxValidRes.descriptionErrorMessage
        } else {
            lltDescription.error = null
        }

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_BoxAdded(it: MyBoxFragment.BoxAddedEdited) {
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onView_MustBackToMAin(passed: MustDoBackToMAin) {

    }



    /**
     * Opens a Persian date picker that starts at today and allows years from the current Persian
     * year up to the set maximum. A picked date is stored in currentVamPersianCalendar and shown
     * in txtFirstInstallmentTimeVam only when isValidFirstDate returns defMessage; otherwise the
     * returned message is toasted.
     */
    class VamDatePickerClickListener(private val activity: NewBoxType2Activity) : View.OnClickListener {
        override fun onClick(v: View?) {
            PersianDatePickerDialog(activity)
                .setPositiveButtonString("تایید")
                .setNegativeButton("بیخیال")
                .setTodayButton("امروز")
                .setTodayButtonVisible(true)
                .setInitDate(PersianCalendar(Calendar.getInstance().timeInMillis))
                .setMaxYear(1500)
                .setMinYear(PersianCalendar(Calendar.getInstance().timeInMillis).persianYear)
                .setActionTextColor(ContextCompat.getColor(activity, R.color.colorPrimary))
                .setTypeFace(ResourcesCompat.getFont(activity, R.font.iranyekanmobileregular))
                .setListener(object : Listener {
                    override fun onDateSelected(persianCalendar: PersianCalendar?) {
                        // defMessage is returned when the date passes validation
                        val msg: String = activity.isValidFirstDate(persianCalendar!!)
                        if (msg == activity.defMessage) {
                            activity.findViewById<TextView>(R.id.txtFirstInstallmentTimeVam).setText(persianCalendar.persianLongDate)
                            activity.currentVamPersianCalendar = persianCalendar
                        } else
                            toastLong(msg, activity)
                    }

                    override fun onDismissed() {
                    }
                })
                .show()
        }
    }

    /**
     * Same as VamDatePickerClickListener, but stores currentAqsatPersianCalendar and fills
     * txtFirstInstallmentTimeAqsat.
     */
    class AqsatDatePickerClickListener(private val activity: NewBoxType2Activity) : View.OnClickListener {
        override fun onClick(v: View?) {
            PersianDatePickerDialog(activity)
                .setPositiveButtonString("تایید")
                .setNegativeButton("بیخیال")
                .setTodayButton("امروز")
                .setTodayButtonVisible(true)
                .setInitDate(PersianCalendar(Calendar.getInstance().timeInMillis))
                .setMaxYear(1500)
                .setMinYear(PersianCalendar(Calendar.getInstance().timeInMillis).persianYear)
                .setActionTextColor(ContextCompat.getColor(activity, R.color.colorPrimary))
                .setTypeFace(ResourcesCompat.getFont(activity, R.font.iranyekanmobileregular))
                .setListener(object : Listener {
                    override fun onDateSelected(persianCalendar: PersianCalendar?) {
                        // defMessage is returned when the date passes validation
                        val msg: String = activity.isValidFirstDate(persianCalendar!!)
                        if (msg == activity.defMessage) {
                            activity.findViewById<TextView>(R.id.txtFirstInstallmentTimeAqsat).setText(persianCalendar.persianLongDate)
                            activity.currentAqsatPersianCalendar = persianCalendar
                        } else
                            toastLong(msg, activity)
                    }

                    override fun onDismissed() {
                    }
                })
                .show()
        }
    }

    /**
     * Member adapter for the picked vaqf contacts. A click does nothing, and every long click
     * returns true.
     */
    class KhayerinContactsAdapter(private val khayerin: SelectedKhayerin, list: ArrayList<TempContact>) : SelectingKhayerinAdapter(list) {

        override fun onItemClicked(item: BoxContacts) {

        }

        override fun onItemLongClicked(item: BoxContacts): Boolean {
            return true
        }
    }
}
