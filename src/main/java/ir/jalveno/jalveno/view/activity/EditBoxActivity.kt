/*
 * Runs a two-page editor for an existing box inside a ViewPager. Index 1 holds the info form and
 * index 0 the member picker, and the screen opens on the info page. Box data arrives as a sticky
 * EventBus event and seeds both the header text and the boxId in currentBoxToCreateDta. The pages
 * then fill that object through addInformationsStep2 and addMembersStep3 before it is sent through
 * createBoxPresenter.edit. Page changes arrive as EditBoxVprDataPresenter events and update
 * currentPagePose, which steers the submit button and back handling.
 */
package ir.jalveno.jalveno.view.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.presenter.data.BoxBackPressed
import ir.jalveno.jalveno.presenter.data.BoxCreatedDataPresnter
import ir.jalveno.jalveno.presenter.data.CreateNewBoxType1Data
import ir.jalveno.jalveno.presenter.data.EditBoxVprDataPresenter
import ir.jalveno.jalveno.presenter.data.SingleBoxDataPresenter
import ir.jalveno.jalveno.presenter.pages.EditBoxPageFinderPresenter
import ir.jalveno.jalveno.presenter.request.CreateBoxType1Presenter
import ir.jalveno.jalveno.view.adapter.MultiFragmentEditBoxPagerAdapter
import ir.jalveno.jalveno.view.custom_view.DeactivedViewPager
import ir.jalveno.jalveno.view.fragment.MyBoxFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EditBoxActivity : AppCompatActivity() {
    /**
     * The member page comes first in the adapter, so the flow moves from index 1 down to index 0.
     * Both values must stay within the adapter's page count of 2.
     */
    private var ADD_MEMBER_POS = 0
    private val FILL_INFO_POS = 1
    private var pagerFinder: EditBoxPageFinderPresenter? = null
    private var createBoxPresenter = CreateBoxType1Presenter()
    private var currentBoxTypeId = -1
    /**
     * Mirrors the page the pager shows. It starts at 1 to match the first page, and only
     * page-change events update it.
     */
    private var currentPagePose = 1
    /**
     * Collects the edit request across both pages: boxId comes from the sticky box event, the info
     * fields from addInformationsStep2, and the members from addMembersStep3.
     */
    var currentBoxToCreateDta = CreateNewBoxType1Data()
    private lateinit var currentBoxInfo: SingleBoxDataPresenter

    data class FillInfoSubmitData(val submitPressed: Boolean)
    data class AddMemberSubmitData(val submitPressed: Boolean)
    data class CreateBoxBack(val isBackPressed: Boolean)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_box)
        /**
         * The count of 2 passed here is what limits the two position constants to indices 0 and 1.
         */
        findViewById<DeactivedViewPager>(R.id.vprNewBOx).adapter = MultiFragmentEditBoxPagerAdapter(supportFragmentManager, 2)

        pagerFinder = EditBoxPageFinderPresenter()
        pagerFinder!!.execute(findViewById<DeactivedViewPager>(R.id.vprNewBOx), this)
        // Open on the info page, which currentPagePose already names.
        findViewById<DeactivedViewPager>(R.id.vprNewBOx).setCurrentItem(FILL_INFO_POS, false)

        /**
         * The button does no work itself. It posts a submit event matching the current page, and
         * if currentPagePose is neither index, nothing is posted.
         */
        findViewById<TextView>(R.id.txtSubmit).setOnClickListener {
            if (currentPagePose == FILL_INFO_POS)
                EventBus.getDefault().post(FillInfoSubmitData(true))
            else if(currentPagePose == ADD_MEMBER_POS)
                EventBus.getDefault().post(AddMemberSubmitData(true))
        }

        findViewById<ImageView>(R.id.txtBack).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Called with the info page's values. It stores them as given, with no checks, then slides the
     * pager to the member page.
     */
    fun addInformationsStep2(
        boxName: String,
        monthyMoney: String,
        integrateMoney: String,
        boxSubTypeId: String
    ) {

        currentBoxToCreateDta.boxTitle = boxName
        currentBoxToCreateDta.monthyMoney = monthyMoney
        currentBoxToCreateDta.integrateMoney = integrateMoney
        currentBoxToCreateDta.boxSubTypeId = boxSubTypeId
        gotoPage2()
    }

    /**
     * Returns the text form of whatever boxTypeId currentBoxToCreateDta holds, because this
     * activity never sets that field.
     */
    fun getCurrentBoxType(): String {
        return currentBoxToCreateDta.boxTypeId.toString()
    }

    /**
     * Unregistering here stops event delivery while the screen is hidden. The matching register in
     * onStart re-delivers sticky events each time the activity returns.
     */
    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    fun goBacktoPage1() {
        // Animated, unlike the jump made in onCreate, because this is a visible step back from the
        // member page.
        findViewById<DeactivedViewPager>(R.id.vprNewBOx).setCurrentItem(FILL_INFO_POS, true)
    }

    fun goBacktoPage2() {
        findViewById<DeactivedViewPager>(R.id.vprNewBOx).setCurrentItem(ADD_MEMBER_POS, true)
    }

    fun gotoPage2() {
        findViewById<DeactivedViewPager>(R.id.vprNewBOx).setCurrentItem(ADD_MEMBER_POS, true)
    }

    /**
     * On the info page this closes the screen. On the member page it steps back instead:
     * currentPagePose 0 leads to setCurrentItem(1). Any other value does nothing.
     */
    override fun onBackPressed() {
        when (currentPagePose) {
            FILL_INFO_POS -> super.onBackPressed()
            ADD_MEMBER_POS -> goBacktoPage1()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_PageScrolledChange(vprData: EditBoxVprDataPresenter) {
        currentPagePose = vprData.position
        when (vprData.position) {
            FILL_INFO_POS -> onPage1()
            ADD_MEMBER_POS -> onPage2()
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_SingleBoxForEditInfo(boxDataForEdit: SingleBoxActivity.BoxDataForEdit) {
        currentBoxInfo = boxDataForEdit.myBoxData
        currentBoxToCreateDta.boxId = currentBoxInfo.box.id.toInt()
        if (currentPagePose == ADD_MEMBER_POS) onPage2() else initUI()
    }

    private fun initUI() {
        findViewById<TextView>(R.id.txtTitle).setText("ویرایش صندوق ${currentBoxInfo.box.title}")
        findViewById<LinearLayout>(R.id.lltSubmit).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.txtSubmit).setText("ویرایش اعضا")

        findViewById<View>(R.id.viewStep3).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.lltCircleStep3).setVisibility(View.GONE)

        findViewById<View>(R.id.viewStep3_2).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.lltStep3_2).setVisibility(View.GONE)
        findViewById<View>(R.id.viewStep3_3).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.lltStep3_3).setVisibility(View.GONE)

        findViewById<LinearLayout>(R.id.lltStep1).setVisibility(View.VISIBLE)
        findViewById<LinearLayout>(R.id.lltStep2).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.lltStep3).setVisibility(View.GONE)
    }

    /**
     * onPage1 and onPage2 read currentBoxInfo, a lateinit field, so they depend on the sticky box
     * event having arrived first. Reading it before then throws.
     */
    private fun onPage1() {
        findViewById<TextView>(R.id.txtTitle).setText("ویرایش صندوق ${currentBoxInfo.box.title}")
        findViewById<LinearLayout>(R.id.lltSubmit).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.txtSubmit).setText("ویرایش اعضا")
        findViewById<LinearLayout>(R.id.lltStep1).setVisibility(View.VISIBLE)
        findViewById<LinearLayout>(R.id.lltStep2).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.lltStep3).setVisibility(View.GONE)
    }

    private fun onPage2() {
        findViewById<TextView>(R.id.txtTitle).setText("ویرایش صندوق ${currentBoxInfo.box.title}")
        findViewById<TextView>(R.id.txtSubmit).setText("ویرایش صندوق")
        findViewById<LinearLayout>(R.id.lltSubmit).setVisibility(View.VISIBLE)
        findViewById<LinearLayout>(R.id.lltStep1).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.lltStep2).setVisibility(View.VISIBLE)
        findViewById<LinearLayout>(R.id.lltStep3).setVisibility(View.GONE)
    }

    /**
     * Sends the edit only after both pages have filled currentBoxToCreateDta, including the boxId
     * taken from the sticky event.
     */
    fun addMembersStep3(markedContacts: java.util.ArrayList<Int>) {
        currentBoxToCreateDta.setMembers(markedContacts)
        editBox()
    }

    private fun editBox() {
        createBoxPresenter.edit(currentBoxToCreateDta)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_BoxCreated(presnter: BoxCreatedDataPresnter){
        if(presnter.isSuccess) {
            Toast.makeText(this, "صندوق با موفقیت ویرایش شد", Toast.LENGTH_LONG).show()
            // Posted as sticky so that a MyBoxFragment subscriber that registers after this screen
            // closes still receives the notice.
            EventBus.getDefault().postSticky(MyBoxFragment.BoxAddedEdited(true))
            forceBackClose()
        }else{
            Toast.makeText(this, "متاسفانه صندوق ویرایش نشد", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Calls the base back handling directly and skips the page-aware override, so the screen
     * closes even from the member page.
     */
    private fun forceBackClose() {
        super.onBackPressed()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onViewBackPressed(backPressed: BoxBackPressed){}

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onView_InfoSubmitPressed(fillInfoSubmitData: FillInfoSubmitData){}

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onView_AddMemberSubmitPressed(addMemberSubmitData: AddMemberSubmitData){}

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_BoxAdded(boxAdded: MyBoxFragment.BoxAddedEdited){}

}
