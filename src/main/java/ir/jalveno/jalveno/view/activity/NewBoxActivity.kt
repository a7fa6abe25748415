/*
 * Runs a three-step wizard for creating a box. The user picks a box type, fills in information and
 * then marks members, and each step's values are gathered into one CreateNewBoxType1Data that
 * CreateBoxType1Presenter receives. The current page position is not read from the pager. It
 * arrives as NewBoxVprDataPresenter events over EventBus, which update the title, the submit bar
 * and the step indicators. The submit button and the back key both branch on that cached position.
 * Subscribers are registered only between onStart and onStop, so non-sticky events posted while
 * the activity is stopped are not delivered here.
 */
package ir.jalveno.jalveno.view.activity

import android.os.Bundle
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.presenter.data.BoxBackPressed
import ir.jalveno.jalveno.presenter.data.BoxCreatedDataPresnter
import ir.jalveno.jalveno.presenter.data.CreateNewBoxType1Data
import ir.jalveno.jalveno.presenter.data.NewBoxVprDataPresenter
import ir.jalveno.jalveno.presenter.pages.NewBoxType1PageFinderPresenter
import ir.jalveno.jalveno.presenter.request.CreateBoxType1Presenter
import ir.jalveno.jalveno.view.custom_view.DeactivedViewPager
import ir.jalveno.jalveno.view.fragment.MyBoxFragment

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_create_box.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewBoxActivity : AppCompatActivity() {
    // Pager positions of the creation steps
    private var ADD_MEMBER_POS=0
    /**
     * Set only in boxTypeSelected, yet onPage2 and onPage3 read it, so showing those pages before
     * a type is chosen throws UninitializedPropertyAccessException.
     */
    private lateinit var currentTitle: String
    private  var pagerFinder: NewBoxType1PageFinderPresenter?=null
    /**
     * Keeps the success toast to at most one per activity instance, even if BoxCreatedDataPresnter
     * arrives more than once.
     */
    private var bool=true
    private var createBoxPresenter = CreateBoxType1Presenter()
    var currentBoxToCreateDtaType1= CreateNewBoxType1Data()
    private  val SELECT_BOX_TYPE_POS=2
    private  val FILL_INFO_POS=1

    private var currentBoxTypeId=-1
    /**
     * Pager indices run in reverse: type selection is 2, info is 1 and members is 0. Starting at 2
     * treats the first page as type selection before any pager event arrives.
     */
    private  var currentPagePose=2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_create_box)

        pagerFinder = NewBoxType1PageFinderPresenter()
        val viewPagerBoxes= findViewById<DeactivedViewPager>(R.id.vprNewBOx)
        pagerFinder!!.execute(viewPagerBoxes, this)




        // Submit does not collect data itself; it posts an event for the current page's handler.
        // On the type-selection page nothing is posted, and onPage1 hides the submit bar there
        // anyway.
        txtSubmit.setOnClickListener {
            if(currentPagePose==FILL_INFO_POS)
            EventBus.getDefault().post(FillInfoSubmitData(true))
            else if(currentPagePose==ADD_MEMBER_POS)
                EventBus.getDefault().post(AddMemberSubmitData(true))
        }


        txtBack.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * boxSubTypeTitle is stored unchanged into the boxSubTypeId field before the wizard advances
     * to the members page.
     */
    fun addInformationsStep2(boxName: String, monthyMoney: String, integrateMoney: String, boxSubTypeTitle: String) {
        currentBoxToCreateDtaType1.boxTitle=boxName
        currentBoxToCreateDtaType1.monthyMoney=monthyMoney
        currentBoxToCreateDtaType1.integrateMoney=integrateMoney
        currentBoxToCreateDtaType1.boxSubTypeId=boxSubTypeTitle
         gotoPage3()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()

    }
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    data class CreateBoxBack(val isBackPressed:Boolean)
    data class FillInfoSubmitData(val submitPressed:Boolean)
    data class AddMemberSubmitData(val submitPressed: Boolean)

    fun boxTypeSelected(boxName: String, boxId: Int) {
        /**
         * BoxTypChanged is posted only when the id differs from the stored one, so picking the
         * same type again posts nothing.
         */
        if(boxId!=currentBoxToCreateDtaType1.boxTypeId) {
            EventBus.getDefault().post(BoxTypChanged(true))
        }
        txtTitle.text=boxName
        currentTitle=boxName
        currentBoxToCreateDtaType1.boxTypeId=boxId
        vprNewBOx.setCurrentItem(FILL_INFO_POS,true)
    }
    /**
     * Returns the numeric id as text, for example 3 becomes "3".
     */
    fun getCurrentBoxType(): String {
        return currentBoxToCreateDtaType1.boxTypeId.toString()
    }

    fun goBacktoPage1(){
        vprNewBOx.setCurrentItem(SELECT_BOX_TYPE_POS,true)
    }
    fun goBacktoPage2(){
        vprNewBOx.setCurrentItem(FILL_INFO_POS,true)
    }

    fun gotoPage3(){
        vprNewBOx.setCurrentItem(ADD_MEMBER_POS,true)
    }
    /**
     * Back moves one page toward type selection, from 0 to 1 to 2. Only at position 2 does the
     * activity itself close.
     */
    override fun onBackPressed() {
        if(currentPagePose==SELECT_BOX_TYPE_POS){
            super.onBackPressed()
        }
        else if(currentPagePose==FILL_INFO_POS){
                goBacktoPage1()
        }
        else if(currentPagePose==ADD_MEMBER_POS){
            goBacktoPage2()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_PageScrolledChange(vprData: NewBoxVprDataPresenter){
        // The position is cached before the when, so a position outside the three constants is
        // stored but changes no UI.
        currentPagePose=vprData.position
        when(vprData.position){
            SELECT_BOX_TYPE_POS->{ onPage1() }
            FILL_INFO_POS->{onPage2()}
            ADD_MEMBER_POS->{onPage3()}
        }

    }

    @Subscribe(sticky= true, threadMode = ThreadMode.MAIN)
    fun onPre_Reply(boxAdded: MyBoxFragment.BoxAddedEdited) {
    }


    @Subscribe(sticky= true, threadMode = ThreadMode.MAIN)
    fun onView_BoxTypeChanged(boxTypChanged: BoxTypChanged) {
    }

    @Subscribe(sticky= true, threadMode = ThreadMode.MAIN)
    fun onViewBackPressed(backPressed: BoxBackPressed) {
    }

    @Subscribe(sticky= true, threadMode = ThreadMode.MAIN)
    fun onView_BoxAdded(boxAdded: MyBoxFragment.BoxAddedEdited) {
    }

    @Subscribe( threadMode = ThreadMode.MAIN)
    fun onView_InfoSubmitPressed(fillInfoSubmitData : FillInfoSubmitData) {
    }

    @Subscribe( threadMode = ThreadMode.MAIN)
    fun onView_AddMemberSubmitPressed(addMemberSubmitData : AddMemberSubmitData) {
    }

    /**
     * Calls the platform back handling directly and skips the page check in onBackPressed, so the
     * activity closes from any page.
     */
    fun forceBackClose() {
        super.onBackPressed()
    }


    private fun onPage1() {
        txtTitle.text="ایجاد صندوق جدید"
        lltSubmit.visibility= GONE
        lltStep1.visibility= VISIBLE
        lltStep2.visibility= GONE
        lltStep3.visibility= GONE

    }

    private fun onPage2() {
        txtTitle.text="ایجاد صندوق $currentTitle"
        lltSubmit.visibility= VISIBLE
        txtSubmit.text="انتخاب اعضا"
        lltStep1.visibility= GONE
        lltStep2.visibility= VISIBLE
        lltStep3.visibility= GONE

    }

    private fun onPage3() {
        txtTitle.text="ایجاد صندوق $currentTitle"
        txtSubmit.text="ایجاد صندوق"
        lltSubmit.visibility= VISIBLE
        lltStep1.visibility= GONE
        lltStep2.visibility= GONE
        lltStep3.visibility= VISIBLE

    }

    /**
     * Replaces the member list and sends the request at once. The outcome comes back later as a
     * BoxCreatedDataPresnter event.
     */
    fun addMembersStep3(markedContacts: ArrayList<Int>) {
        currentBoxToCreateDtaType1.setMembers(markedContacts)
        createBox()
    }

    private fun createBox() {
        createBoxPresenter.create(currentBoxToCreateDtaType1)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_BoxCreated(presnter: BoxCreatedDataPresnter) {
        if(presnter.isSuccess){
           if(bool) {
               Toast.makeText(this,"صندوق جدید با موفقیت ایجاد شد",Toast.LENGTH_LONG).show()
               bool=false
            }
           // Posted as sticky so that subscribers which register later, after this activity
           // closes, still receive the BoxAddedEdited event.
           EventBus.getDefault().postSticky( MyBoxFragment.BoxAddedEdited(true))
            forceBackClose()
        }else{
            // On failure the activity stays on its current page with the collected data intact, so
            // submitting again resends the same box.
            Toast.makeText(this,"متاسفانه صندوق جدید ایجاد نشد",Toast.LENGTH_LONG).show()

        }
    }
}
