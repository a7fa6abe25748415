/*
 * Runs a two-step wizard that creates a type-1 box inside a two-page ViewPager, with the fill-info
 * page at position 1 and the add-member page at position 0. Page changes arrive as
 * NewBoxVprDataPresenter events and update currentPagePose, which decides what the submit and back
 * buttons do and which step header is shown. Form values and members arrive through
 * addInformationsStep2 and addMembersStep3 and collect in currentBoxToCreateDtaType1 until
 * createBox hands them to CreateBoxType1Presenter. The result comes back as a
 * BoxCreatedDataPresnter event, and EventBus delivers events here only between onStart and onStop.
 */
package ir.jalveno.jalveno.view.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.data.BoxTypeDataLocal
import ir.jalveno.jalveno.model.data.MustDoBackToMAin
import ir.jalveno.jalveno.presenter.data.BoxBackPressed
import ir.jalveno.jalveno.presenter.data.BoxCreatedDataPresnter
import ir.jalveno.jalveno.presenter.data.CreateNewBoxType1Data
import ir.jalveno.jalveno.presenter.data.NewBoxVprDataPresenter
import ir.jalveno.jalveno.presenter.pages.NewBoxType1PageFinderPresenter
import ir.jalveno.jalveno.presenter.request.CreateBoxType1Presenter
import ir.jalveno.jalveno.view.adapter.MultiFragmentNewBoxPagerAdapter
import ir.jalveno.jalveno.view.fragment.MyBoxFragment

import kotlinx.android.synthetic.main.activity_new_box_type1.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewBoxType1Activity : AppCompatActivity() {
    private lateinit var currentTitle: String
    private var pagerFinder : NewBoxType1PageFinderPresenter? = null
    private var isCreating = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_box_type1)
        vprNewBOx.adapter = MultiFragmentNewBoxPagerAdapter(supportFragmentManager, 2)

        // This call must run before onPage2, onPage3 or onPre_BoxCreated, because they read the
        // lateinit currentTitle. Any BoxTypChanged it posts goes out before this activity
        // registers in onStart, so this activity does not receive it.
        boxTypeSelected(BoxTypeDataLocal.type1.name, BoxTypeDataLocal.type1.id.toInt())
        pagerFinder = NewBoxType1PageFinderPresenter()
        pagerFinder!!.execute(vprNewBOx, this)

        // The submit button only broadcasts a request, and subscribers to FillInfoSubmitData or
        // AddMemberSubmitData do the work. On the add-member page the post is suppressed while
        // isCreating is true, so a second tap cannot start another creation.
        txtSubmit.setOnClickListener {
            if (currentPagePose == FILL_INFO_POS)
                EventBus.getDefault().post(FillInfoSubmitData(true))
            else if (currentPagePose == ADD_MEMBER_POS && !isCreating)
                EventBus.getDefault().post(AddMemberSubmitData(true))
        }
        txtBack.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onStop() {
        // Once unregistered, the activity does not receive a BoxCreatedDataPresnter posted while
        // it is stopped, because that subscription is not sticky.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }


    fun boxTypeSelected(boxName : String, boxId : Int) {
        // The new id is compared with the id already stored, so selecting the same type again
        // posts no change event.
        if (boxId != currentBoxToCreateDtaType1.boxTypeId)
            EventBus.getDefault().post(BoxTypChanged(true))


        txtTitle.text = boxName
        currentTitle= boxName
        currentBoxToCreateDtaType1.boxTypeId = boxId
        vprNewBOx.setCurrentItem(FILL_INFO_POS, true)
        onPage2()
    }

    fun getCurrentBoxType():String  {
        val bxt =currentBoxToCreateDtaType1.boxTypeId.toString()
        return bxt
    }
    fun goBacktoPage2() {
        vprNewBOx.setCurrentItem(FILL_INFO_POS, true)
    }

    fun gotoPage3() {
        vprNewBOx.setCurrentItem(ADD_MEMBER_POS, true)
    }

    /**
     * On the add-member page, back returns to the fill-info page instead of leaving. On the
     * fill-info page it finishes normally, and at any other position it does nothing.
     */
    override fun onBackPressed() {

        if (currentPagePose== FILL_INFO_POS)
           super.onBackPressed()
        else if (currentPagePose== ADD_MEMBER_POS)
            goBacktoPage2()
    }

    private fun onPage1() {
        txtTitle.text = "ایجاد صندوق جدید"
        lltSubmit.visibility = View.GONE
        lltStep1.visibility= View.VISIBLE
        lltStep2.visibility= View.GONE
        lltStep3.visibility= View.GONE
    }

    private fun onPage2() {
        txtTitle.text = "ایجاد صندوق ${currentTitle}"
        lltSubmit.visibility = View.VISIBLE
        txtSubmit.text="انتخاب اعضا"
        lltStep1.visibility= View.GONE
        lltStep2.visibility= View.VISIBLE
        lltStep3.visibility= View.GONE
    }

    private fun onPage3() {
        txtTitle.text = "ایجاد صندوق ${currentTitle}"
        txtSubmit.text="ایجاد صندوق"
        lltSubmit.visibility = View.VISIBLE
        lltStep1.visibility= View.GONE
        lltStep2.visibility= View.GONE
        lltStep3.visibility= View.VISIBLE
    }


    /**
     * Holds the box being built: the type id from boxTypeSelected, the form values from
     * addInformationsStep2 and the members from addMembersStep3.
     */
    var currentBoxToCreateDtaType1 = CreateNewBoxType1Data()
    /**
     * Lets createBox send only one request at a time; any result arriving in onPre_BoxCreated
     * clears the block.
     */
    private var youCanTryCreat = true
    /**
     * Pager positions run opposite to the step order: add-member is position 0 and fill-info
     * (FILL_INFO_POS) is position 1. The wizard therefore opens on the pager's second page, and
     * gotoPage3 moves left.
     */
    private var ADD_MEMBER_POS = 0
    private var currentBoxTypeId: Int = -1
    private var createBoxPresenter = CreateBoxType1Presenter()



    //step2 : submition of fill informations
    fun addInformationsStep2(boxName:String,monthyMoney:String,integrateMoney:String,boxSubTypeId:String,time:String) {
        currentBoxToCreateDtaType1.boxTitle = boxName
        currentBoxToCreateDtaType1.monthyMoney = monthyMoney
        currentBoxToCreateDtaType1.integrateMoney = integrateMoney
        currentBoxToCreateDtaType1.boxSubTypeId = boxSubTypeId
        currentBoxToCreateDtaType1.sartDate = time

        // This only moves the pager; the header and submit label change when
        // onPre_PageScrolledChange receives the new position.
        gotoPage3()
    }
    //step3 : add members
    fun addMembersStep3(markedContacts: ArrayList<Int>) {
        currentBoxToCreateDtaType1.setMembers(markedContacts)
        createBox()
    }

    private fun createBox() {
        // isCreating is set even when youCanTryCreat blocks the request, and only a failed result
        // clears it, so after a success the add-member submit stays disabled.
        isCreating = true
        if (youCanTryCreat) {
            prcLoadingBox.visibility = View.VISIBLE
            txtTitle.text = "لطفا شکیبا باشید..."
            youCanTryCreat = false
            createBoxPresenter.create(currentBoxToCreateDtaType1)
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_PageScrolledChange(vprData: NewBoxVprDataPresenter) {
        // currentPagePose drives the submit and back buttons. A position that matches neither
        // constant is still stored but leaves the header unchanged.
        currentPagePose = vprData.position
        when(vprData.position)  {
            FILL_INFO_POS -> {
                onPage2()
            }
           ADD_MEMBER_POS-> {
                onPage3()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_BoxCreated(presnter: BoxCreatedDataPresnter) {
        // Only results up to the first success are handled. isgetBoxData is set on success, and
        // later results are ignored.
        if (!isgetBoxData) {


            // Every result re-enables creation and restores the header before success or failure
            // is checked.
            youCanTryCreat = true
            prcLoadingBox.visibility = View.GONE
            txtTitle.text = "ایجاد صندوق ${currentTitle}"
            if (presnter.isSuccess) {
                isgetBoxData = true;
                Toast.makeText(this, "صندوق جدید با موفقیت ایجاد شد", Toast.LENGTH_LONG).show()
                EventBus.getDefault().postSticky(MyBoxFragment.BoxAddedEdited(true))
                //open the single box
                Log.i("TESTT","  boxid : " + presnter.boxID)
                if (!presnter.boxID.equals(null)) {
                    val intent = Intent(this, SingleBoxActivity::class.java)
                    intent.putExtra(SingleBoxActivity().KEY_BOX_ID, presnter.boxID)
                    startActivity(intent)
                }
                // The wizard closes whether or not SingleBoxActivity was started.
                forceBackClose()
            } else {
                isgetBoxData = false;
                Toast.makeText(this, "متاسفانه صندوق جدید ایجاد نشد", Toast.LENGTH_LONG).show()
            // Clearing isCreating lets the add-member submit post again, so the user can retry.
            isCreating = false
            }
        }
    }
    //region fields
    private var isgetBoxData = false
    private val FILL_INFO_POS = 1
    /**
     * Starts at 1, matching FILL_INFO_POS, so submit and back act on the fill-info page before any
     * page event arrives.
     */
    private var currentPagePose = 1
    //endregion

    fun goBacktoPage1() {}

    /**
     * Sticky events of this type are delivered to this handler on every register in onStart, but
     * it does nothing with them.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    fun onView_BoxTypeChanged(boxTypChanged: BoxTypChanged) {

    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_BoxAdded(boxAdded: MyBoxFragment.BoxAddedEdited) {

    }

    fun forceBackClose() {
        // The sticky post keeps MustDoBackToMAin available to subscribers that register later.
        // Calling super.onBackPressed skips this class's page check, so the activity finishes from
        // either page.
        EventBus.getDefault().postSticky(MustDoBackToMAin(true))
       super.onBackPressed()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onView_InfoSubmitPressed(fillInfoSubmitData: FillInfoSubmitData) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onView_AddMemberSubmitPressed(addMemberSubmitData: AddMemberSubmitData) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onView_MustBackToMAin(mustDoBackToMAin: MustDoBackToMAin) {

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onViewBackPressed(backPressed: BoxBackPressed){

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_Reply(boxAdded: MyBoxFragment.BoxAddedEdited) {

    }

    data class CreateBoxBack(val isBackPressed: Boolean)
    /**
     * The submit button posts these from the fill-info and add-member pages respectively, always
     * with true as the payload.
     */
    data class FillInfoSubmitData(val submitPressed: Boolean)
    data class AddMemberSubmitData(val submitPressed: Boolean)
}
