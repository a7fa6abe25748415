/*
 * Screen for one box: it loads the box's info, lets the user rename it, and deletes it after a
 * confirm dialog. onCreate reads the box id and type from the intent, and refreshPage asks
 * SingleBoxPresenter for the box. The box data is shown when a SingleBoxDataPresenter event
 * reaches onPre_SingleBoxInfo, which fills the views and wires the delete button. A submit sends
 * one of two edit objects through CreateBoxConnection; a confirmed delete comes back as an
 * AlertResultData event and goes through BoxDeleteConnection. The EventBus subscription lives
 * between onStart and onStop, so events posted while stopped arrive only if sticky.
 */
package ir.jalveno.jalveno.view.activity

import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.connection.BoxDeleteConnection
import ir.jalveno.jalveno.model.connection.CreateBoxConnection
import ir.jalveno.jalveno.model.connection.entity.BoxDeleteResponse
import ir.jalveno.jalveno.model.connection.entity.BoxDeleted
import ir.jalveno.jalveno.model.connection.entity.CreateBoxResponse
import ir.jalveno.jalveno.model.data.BoxTypeDataLocal
import ir.jalveno.jalveno.model.data.CreateHamyariAqsatResponse
import ir.jalveno.jalveno.model.data.CreateHamyariVamResponse
import ir.jalveno.jalveno.model.data.CreateHamyariVaqfResponse
import ir.jalveno.jalveno.presenter.data.AlertResultData
import ir.jalveno.jalveno.presenter.data.CreateNewBoxType1Data
import ir.jalveno.jalveno.presenter.data.CreateNewBoxType2Data
import ir.jalveno.jalveno.presenter.data.SingleBoxDataPresenter
import ir.jalveno.jalveno.presenter.request.SingleBoxPresenter
import ir.jalveno.jalveno.view.toastLong
import ir.jalveno.jalveno.view.toastShort
import ir.jalveno.jalveno.view.custom_view.dialog.PublicDialog

import kotlinx.android.synthetic.main.activity_edit_team_just_title.*

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EditTeamJustTitle : AppCompatActivity() {
    val singleBoxPresenter = SingleBoxPresenter()
    /**
     * Set by refreshPage; the next box info event copies the title into the fields and clears it,
     * so later events do not overwrite text the user is typing.
     */
    private var dataMustReplace = true
    /**
     * Assigned only when dataMustReplace is set; the delete dialog takes its title and id from
     * here.
     */
    lateinit var currentSingleBoxData: SingleBoxDataPresenter
    /**
     * Replaced on every box info event; the delete checks and the edit's description read it.
     */
    private lateinit var localBox: SingleBoxDataPresenter
    private lateinit var boxId: String
    /**
     * Stays empty when the intent has no type, and any value other than KEY_BOX_VAQF takes the
     * numeric-id edit path.
     */
    private var boxType = ""
    /**
     * Blocks a second submit until a failure or new box info clears it.
     */
    private var isLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_team_just_title)

        // The id extra is required: `!!` throws if it is missing.
        boxId = intent.getStringExtra(EditTeamJustTitle.KEY_BOX_ID)!!

        try {
            boxType = intent.getStringExtra(EditTeamJustTitle.KEY_BOX_TYPE)!!
        } catch (ex: Exception) {
            ex.printStackTrace()
            Log.e("error", Unit.toString())
        }
        refreshPage()

        // Both request objects are built on each click, but only the one matching boxType is
        // filled and sent.
        lltEdit.setOnClickListener {
            val editDataObjectTeam = CreateNewBoxType2Data()
            val editDataObjectHg = CreateNewBoxType1Data()
            if (!isLoading) {
                isLoading = true
                txtSabt.visibility = View.GONE
                prcSabt.visibility = View.VISIBLE
                if (boxType == EditTeamJustTitle.KEY_BOX_VAQF) {
                    editDataObjectTeam.boxTitle = edtBoxName.text.toString()
                    editDataObjectTeam.boxId = boxId
                    // The description comes from the last loaded box, so a rename keeps the
                    // existing text.
                    editDataObjectTeam.description = localBox.box.desc
                } else {
                    editDataObjectHg.boxTitle = edtBoxName.text.toString()
                    // This path needs boxId as a decimal string, e.g. "42" becomes 42; non-numeric
                    // text throws NumberFormatException.
                    editDataObjectHg.boxId = (boxId.toInt())
                }

                val boxEdit = object : CreateBoxConnection() {
                    // The screen closes on success, so isLoading is not reset here; the sticky
                    // post lets later subscribers see the edited box.
                    override fun onSuccess(result: CreateBoxResponse) {
                        refreshPage()
                        EventBus.getDefault().postSticky(result)
                        onBackPressed()
                    }

                    override fun onSuccessHamyariAqsat(result: CreateHamyariAqsatResponse) {

                    }

                    override fun onSuccessHamyariVam(result: CreateHamyariVamResponse) {

                    }

                    override fun onSuccessHamyariVaqf(result: CreateHamyariVaqfResponse) {

                    }

                    // Restores the submit button and lets the user try again.
                    override fun onFailed(error: String) {
                        toastShort(error, this@EditTeamJustTitle)
                        isLoading = false
                        txtSabt.visibility = View.VISIBLE
                        prcSabt.visibility = View.GONE
                    }

                }
                if (boxType == EditTeamJustTitle.KEY_BOX_VAQF) {
                    boxEdit.editBox(editDataObjectTeam)
                } else
                    boxEdit.editBox(editDataObjectHg)
            }

        }
        imgBackSettingBox.setOnClickListener {
            this.onBackPressed()
        }
        // The header is hidden while the soft keyboard is open.
        KeyboardVisibilityEvent.setEventListener(
            this,
            object : KeyboardVisibilityEventListener {
                override fun onVisibilityChanged(visible: Boolean) {
                    if (visible) {
                        cntHeader.visibility = View.GONE;
                    } else {
                        cntHeader.visibility = View.VISIBLE;
                    }
                }
            })

    }

    override fun onStop() {
        // Paired with the register in onStart, so handlers run only while the activity is started.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    companion object {
        /**
         * TAG is the fragment tag for the delete dialog; the KEY_ constants are the intent extra
         * names and the type value that selects the first edit request.
         */
        const val TAG = "DELETE_BOX"
        const val KEY_BOX_ID = "keyBoxId"
        const val KEY_BOX_TYPE = "keyBoxType"
        const val KEY_BOX_VAQF = "boxVaqf"
    }

    internal fun refreshPage() {
        dataMustReplace = true
        singleBoxPresenter.getBoxInfo(boxId)

    }

    /**
     * Acts only on an OK answer. On success, it posts a sticky BoxDeleted(true) and closes; on
     * failure, it shows the error and stays open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteDialogAnswered(event: AlertResultData) {
        if (event.isOk) {
            val boxDelete: BoxDeleteConnection =
                object : BoxDeleteConnection() {
                    override fun onSuccess(result: BoxDeleteResponse) {
                        EventBus.getDefault().postSticky(BoxDeleted(true))
                        onBackPressed()
                    }

                    override fun onFailed(error: String) {
                        toastLong(error, this@EditTeamJustTitle)
                    }

                }


            boxDelete.DeleteBox(boxId
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onView_BoxEdited(event: CreateBoxResponse) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onPre_SingleBoxInfo(event: SingleBoxDataPresenter) {
        // Removing the sticky event stops it from being delivered again at the next registration
        // in onStart.
        EventBus.getDefault().removeStickyEvent(event)
        localBox = event
        lltDelete.setOnClickListener {
            // Delete is refused when the phase equals team_phase_start. For the hamyariSubTypes[2]
            // subcategory, it is also refused while integCost is any string except "0".
            if (localBox.box.phase.equals(BoxTypeDataLocal.team_phase_start.enName)) {
                toastLong("این صندوق شروع شده است و امکان پاک کردن صندوق وجود ندارد", this@EditTeamJustTitle)
            } else if (localBox.box.subcatId.equals(BoxTypeDataLocal.hamyariSubTypes[2].id) && !localBox.box.integCost.toString().equals("0")) {
                toastLong("ابتدا کیف پول صندوق را خالی کنید سپس دوباره امتحان کنید", this@EditTeamJustTitle)
            } else {

                val dialog = PublicDialog.newInstanceBox(
                    PublicDialog.DELETE_BOX_TAG,
                    "میخواهید صندوق ${currentSingleBoxData.box.title} پاک شود؟",
                    "پاک شود",
                    "لغو", currentSingleBoxData.box.id
                )
                // The dialog can't be dismissed by back or outside touch, so the user must pick an
                // option.
                dialog.isCancelable = false
                val manager = this@EditTeamJustTitle.supportFragmentManager!!
                dialog.show(
                    manager,
                    EditTeamJustTitle.TAG
                )
            }
        }
        // Grey marks the started phase, in which delete is refused; red marks the state in which
        // delete is allowed.
        if (localBox.box.phase.equals(BoxTypeDataLocal.team_phase_start.enName)) {
            txtDelete.setTextColor(ContextCompat.getColor(this, R.color.grey3))
        } else {
            txtDelete.setTextColor(ContextCompat.getColor(this, R.color.redText))

        }
        // Here, as on a failed edit, isLoading is cleared and the submit button restored, so a new
        // submit is allowed once fresh box info arrives.
        isLoading = false
        txtSabt.visibility = View.VISIBLE
        prcSabt.visibility = View.GONE

        lltRoot.visibility = View.VISIBLE
        // Runs only on the first event after refreshPage.
        if (dataMustReplace) {
            dataMustReplace = false
            currentSingleBoxData = event
            txtTotalCost.text = convertToCostFormat(currentSingleBoxData.box.integCost)
            txtBoxName.text = currentSingleBoxData.box.title
            edtBoxName.setText(currentSingleBoxData.box.title)

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onView_BoxDeleted1(event: BoxDeleted) {
    }

    /**
     * Groups the integer in the default locale and adds a currency label, e.g. "1500000" becomes
     * "1,500,000" plus the label. Non-numeric input throws NumberFormatException.
     */
    fun convertToCostFormat(cost: String): String {
        return "${String.format(
            "%,d",
            cost.toInt()
        )} تومان"
    }


}
