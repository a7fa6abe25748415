/*
 * Shows the user's boxes in a list and reacts to the EventBus events that drive loading, deleting,
 * editing and invitation replies. Requests go out through boxPresenter, replyIvitePresenter and
 * BoxDeleteConnection, and their results come back as events delivered on the main thread. Events
 * are only received while the fragment is registered, between onStart and onStop. Each
 * BoxListDataPresenter event rebuilds the adapter, and several other events (box added, edited or
 * deleted, a new invitation) only trigger a reload. Sticky events are removed once handled, so the
 * next registration does not deliver them again.
 */
package ir.jalveno.jalveno.view.fragment

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.rvscroller.RVScroller
import com.google.android.material.floatingactionbutton.FloatingActionButton

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.connection.BoxDeleteConnection
import ir.jalveno.jalveno.model.connection.entity.BoxDeleteResponse
import ir.jalveno.jalveno.model.connection.entity.BoxDeleted
import ir.jalveno.jalveno.model.connection.entity.CreateBoxResponse
import ir.jalveno.jalveno.model.data.BoxItem
import ir.jalveno.jalveno.model.data.BoxTypeDataLocal
import ir.jalveno.jalveno.presenter.data.AlertDeleteResultData
import ir.jalveno.jalveno.presenter.data.AuthDetailsDataPresenter
import ir.jalveno.jalveno.presenter.data.BoxBackPressed
import ir.jalveno.jalveno.presenter.data.BoxListDataForSelection
import ir.jalveno.jalveno.presenter.data.BoxListDataPresenter
import ir.jalveno.jalveno.presenter.data.EditBoxResultData
import ir.jalveno.jalveno.presenter.data.ReplyInviteDataPresenter
import ir.jalveno.jalveno.presenter.request.AuthDetailsPresenter
import ir.jalveno.jalveno.presenter.request.BoxListPresenter
import ir.jalveno.jalveno.presenter.request.ReplyInvitePresenter
import ir.jalveno.jalveno.view.toastLong
import ir.jalveno.jalveno.view.toastShort
import ir.jalveno.jalveno.view.activity.MainActivity
import ir.jalveno.jalveno.view.activity.SelectBoxTypeActivity
import ir.jalveno.jalveno.view.activity.SingleBoxActivity
import ir.jalveno.jalveno.view.activity.SingleBoxType2Cat10Activity
import ir.jalveno.jalveno.view.activity.SingleBoxType2Cat13Activity
import ir.jalveno.jalveno.view.activity.SingleBoxType2Cat9Activity
import ir.jalveno.jalveno.view.adapter.BoxesAdapter
import ir.jalveno.jalveno.view.custom_view.dialog.BoxMenuDialog
import ir.jalveno.jalveno.view.custom_view.dialog.EditBoxVamDialog
import ir.jalveno.jalveno.view.custom_view.dialog.PublicDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyBoxFragment : Fragment() {

    /**
     * Built anew in onPre_BoxList for each non-empty list, so handlers that use it, such as
     * onPre_Reply, need a list to have been shown first.
     */
    private lateinit var boxesAdapter: BoxesAdapter
    private lateinit var authDetailsPresenter:AuthDetailsPresenter
    private var localBoxData: BoxListDataPresenter? = null
    private var authDetailsDataPresenter: AuthDetailsDataPresenter? = null
    val replyIvitePresenter = ReplyInvitePresenter()

    /**
     * Adapter position of the last long-clicked item, or of the last item opened in
     * SingleBoxActivity; it is -1 until either happens.
     */
    var lastAdapterPoseClicked=-1

    private var boxPresenter= BoxListPresenter()

    /**
     * Scroll listener attached by the last list load, kept so the next load can detach it before
     * adding its own.
     */
    private var boxesScroller: RVScroller? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.my_box_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The requested list arrives later as a BoxListDataPresenter event, handled in
        // onPre_BoxList.
        if (localBoxData == null)
            boxPresenter.getBoxes(false)

        requireView().findViewById<LinearLayout>(R.id.txtAddNewBox2).setOnClickListener {
            openNewBoxActivity()
        }


        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_box).setColorSchemeResources(R.color.colorPrimary)
        // Pull-to-refresh reloads the list, and the spinner is stopped in onPre_BoxList when the
        // result arrives.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_box).setOnRefreshListener {
            refreshPage()
        }
    }

    /**
     * Sticky events posted while the fragment was stopped are delivered on the next register in
     * onStart; removing this one keeps it from causing another reload later.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_BoxDeleted1(boxDeleted: BoxDeleted){
        EventBus.getDefault().removeStickyEvent(boxDeleted)
        boxPresenter.getBoxes(false)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onViewBackPressed(backPressed: BoxBackPressed){
        // Assumes the host is MainActivity; the cast throws for any other host activity.
        EventBus.getDefault().removeStickyEvent(backPressed)
        (activity as MainActivity).exit()
    }

    /**
     * Only consumes the sticky delete response; the reload after a delete started here happens in
     * onSuccess inside onDeleteDialogAnswered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_BoxDeleted(boxDeleted: BoxDeleteResponse){
        EventBus.getDefault().removeStickyEvent(boxDeleted)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_BoxEdited(boxEdited: CreateBoxResponse){
        EventBus.getDefault().removeStickyEvent(boxEdited)
        boxPresenter.getBoxes(false)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_BoxList(boxListDataPresenter: BoxListDataPresenter) {
        // The pull-to-refresh spinner is stopped and the loading overlay hidden whether the list
        // is empty or not.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_box).isRefreshing=false
        requireView().findViewById<ConstraintLayout>(R.id.cntLoading).visibility=View.GONE


        EventBus.getDefault().removeStickyEvent(boxListDataPresenter)


        // Re-posts the list as a sticky BoxListDataForSelection, so a subscriber that registers
        // later still receives the latest list.
        EventBus.getDefault().postSticky(
            BoxListDataForSelection(boxListDataPresenter.lis)
        )


        // With zero boxes the RecyclerView is hidden and cntRoot is shown instead; the adapter and
        // scroll listener from any earlier load are left untouched.
        if (boxListDataPresenter.lis.size == 0) {

            requireView().findViewById<RecyclerView>(R.id.rclBoxes).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cntRoot).visibility = View.VISIBLE
        }
        else{

            requireView().findViewById<RecyclerView>(R.id.rclBoxes).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.cntRoot).visibility = View.GONE



            // A new layout manager and adapter are made on every load, replacing the previous ones
            // rather than updating them.
            val linearLayoutManager=LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(R.id.rclBoxes).layoutManager = linearLayoutManager


            boxesAdapter = object : BoxesAdapter(boxListDataPresenter.lis) {
                // onPre_Reply handles the ReplyInviteDataPresenter events and updates the row at
                // their recyclePos.
                override fun onAccept(itemPose: Int, item: BoxItem) {
                    replyIvitePresenter.reply(true,item.itemId,item.invitedUserId,itemPose)
                }

                override fun onDecline(itemPose: Int, item: BoxItem) {
                    replyIvitePresenter.reply(false,item.itemId,item.invitedUserId,itemPose)
                }

                override fun onEditClicked(itemPose: Int, item: BoxItem) {

                    // The dialog is prefilled with the item's integCost, periodCount and itemId;
                    // an EditBoxResultData event, handled in onEditAcceptedBoxVam, refreshes the
                    // list on success. fragmentManager!! throws if the fragment is not attached.
                    val replyToBoxVamDialog = EditBoxVamDialog.newInstance(
                        "درخواست وام در صندوق " + item.boxName + " را به عنوان وام دهنده با شرایط زیر میپذیرم",
                        item.integCost,
                        item.periodCount,
                        item.itemId
                    )

                    replyToBoxVamDialog.show(
                        fragmentManager!!,
                        EditBoxVamDialog.TAG
                    )

                }

                override fun onItemMenuClicked(item: BoxItem,itemPos:Int) {
                    val boxMenuDialog=BoxMenuDialog.newInstance(item)
                    boxMenuDialog.show(childFragmentManager,"")
                }

                override fun onItemClicked(item: BoxItem,itemPos:Int) {
                    // Type "2" picks one of three activities by matching boxSubTypeId against the
                    // first three hamyariSubTypes ids. For example, a match with
                    // hamyariSubTypes[1].id opens SingleBoxType2Cat10Activity, while a type "2"
                    // box with any other subtype opens nothing.
                    if(item.type.equals("2")){
                        if (item.boxSubTypeId.equals(BoxTypeDataLocal.hamyariSubTypes[0].id)) {
                            val intent=Intent(context, SingleBoxType2Cat9Activity::class.java)
                            intent.putExtra("boxIdKey",item.itemId)
                            startActivity(intent)
                        }
                        else if (item.boxSubTypeId.equals(BoxTypeDataLocal.hamyariSubTypes[1].id)) {
                            val intent=Intent(context, SingleBoxType2Cat10Activity::class.java)
                            intent.putExtra("boxIdKey",item.itemId)
                            startActivity(intent)
                        }
                        else if (item.boxSubTypeId.equals(BoxTypeDataLocal.hamyariSubTypes[2].id)) {
                            val intent=Intent(context, SingleBoxType2Cat13Activity::class.java)
                            intent.putExtra("boxIdKey",item.itemId)
                            startActivity(intent)
                        }
                    }
                    else if(item.type.equals("3")){
                        // Type "3" boxes only show a short message and open no screen.
                        toastShort("فعلا دسترسی به صندوق مادرخرج در اپلیکیشن ضامن وجود ندارد",requireContext())
                    }
                    else{
                        // Every other type records its position and opens SingleBoxActivity with
                        // the box id.
                        lastAdapterPoseClicked=itemPos
                        val intent=Intent(context, SingleBoxActivity::class.java)
                        intent.putExtra(SingleBoxActivity().KEY_BOX_ID,item.itemId)
                        startActivity(intent)
                    }
                }

                override fun onItemLongClicked(item: BoxItem,itemPos:Int): Boolean {
                    lastAdapterPoseClicked=itemPos

                    // Vibrates on every long click, whether or not a delete dialog follows.
                    shakeItBaby()

                    // Only admins get the delete dialog. Because it is not cancelable, it can't be
                    // dismissed by a back press or an outside touch, and its answer reaches
                    // onDeleteDialogAnswered carrying itemId as its id.
                    if(item.imAdmin) {
                        val alertDialog = PublicDialog.newInstanceBox(
                            PublicDialog.DELETE_BOX_TAG,
                            "میخواهید صندوق " + item.boxName + " پاک شود؟",
                            "پاک شود",
                            "لغو",
                            item.itemId
                        )
                        alertDialog.isCancelable = false
                        alertDialog.show(childFragmentManager, "DELETE_BOX")
                    }
                    // Returns true for every item, admin or not, marking the long click as
                    // handled.
                    return true
                }
            }
            requireView().findViewById<RecyclerView>(R.id.rclBoxes).adapter=boxesAdapter

            requireView().findViewById<FloatingActionButton>(R.id.fabRoot).visibility=View.VISIBLE
            val rvScroller: RVScroller = RVScroller.Custom(
                requireView().findViewById<FloatingActionButton>(R.id.fabRoot),
                true
            )
                .withDelay(-1).build()

            // Detaching the previous RVScroller first keeps repeated loads from stacking scroll
            // listeners on the same RecyclerView; the new one is stored for the next load.
            boxesScroller?.let { requireView().findViewById<RecyclerView>(R.id.rclBoxes).removeOnScrollListener(it) }
            requireView().findViewById<RecyclerView>(R.id.rclBoxes).addOnScrollListener(rvScroller)
            boxesScroller = rvScroller
        }



        // A fresh AuthDetailsPresenter requests details after every list result, whether the list
        // is empty or not.
        authDetailsPresenter= AuthDetailsPresenter()
        authDetailsPresenter.getDetails()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteDialogAnswered(alertResultData: AlertDeleteResultData) {
        // Only a confirmed answer with a box id deletes; the id is the itemId given to newInstanceBox,
        // and a contact dialog's answer (the score request's) carries the text "null".
        if (alertResultData.isOk && alertResultData.id != "null") {
            val deleteConnection = object : BoxDeleteConnection() {
                override fun onSuccess(boxDeleteResponse: BoxDeleteResponse) {
                    // A null context means the fragment was detached before the response came
                    // back, so neither the toast nor the reload happens.
                    val ctx = context ?: return
                    toastLong("صندوق مورد نظر حذف گردید",ctx)
                    refreshPage()

                }

                override fun onFailed(s: String) {
                    // The failure text is shown only while the fragment still has a context.
                    context?.let { toastLong(s,it) }
                }
            }
            deleteConnection.DeleteBox(alertResultData.id)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_Reply(replyInviteDataPresenter: ReplyInviteDataPresenter) {
        // Accept and decline follow the same pattern. If massege is "ok", the row at recyclePos
        // goes to the adapter's delayed update with 1000L. Any other text redraws that row with
        // notifyItemChanged and shows the text as a long toast, so a failed reply at position 3
        // leaves row 3 redrawn and the toast showing the error.
        if(replyInviteDataPresenter.isForAccept){

            if (replyInviteDataPresenter.massege == "ok")
                boxesAdapter.setNoRequestedAdterSeconds(1000L,replyInviteDataPresenter.recyclePos)
            else {
                boxesAdapter.notifyItemChanged(replyInviteDataPresenter.recyclePos)
                Toast.makeText(context, replyInviteDataPresenter.massege, Toast.LENGTH_LONG).show()
            }
        }
        else{
            if (replyInviteDataPresenter.massege == "ok")
                boxesAdapter.setRemoveRequestedAdterSeconds(1000L,replyInviteDataPresenter.recyclePos)
            else {
                boxesAdapter.notifyItemChanged(replyInviteDataPresenter.recyclePos)
                Toast.makeText(context, replyInviteDataPresenter.massege, Toast.LENGTH_LONG).show()
            }
        }
        authDetailsPresenter= AuthDetailsPresenter()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_BoxAdded(boxAdded: BoxAddedEdited) {
        EventBus.getDefault().removeStickyEvent(boxAdded)

        // A BoxAddedEdited whose added is false is only consumed; only true triggers a reload.
        if (boxAdded.added) {
            boxPresenter.getBoxes(false)
        }
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        // Unregistering here pairs with registering in onStart, so handlers never run while the
        // fragment is stopped.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }


    override fun onStart() {
        super.onStart()
        // Sticky events posted while stopped, such as a BoxListDataPresenter, are delivered right
        // after this call.
        EventBus.getDefault().register(this)
    }

    /**
     * Sticky event handled by onView_BoxAdded, where only added = true reloads the list.
     */
    data class BoxAddedEdited(val added: Boolean)
    data class BoxListRecieved(val recieved:Boolean)

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onViewShowInvitation(fcmNotifWinnerPushData: MainActivity.ThereIsNewInvitation){
        /**
         * A sticky new-invitation event reloads the list after it is consumed.
         */
        EventBus.getDefault().removeStickyEvent(fcmNotifWinnerPushData)
        refreshPage()
    }



    /**
     * Every reload path in this fragment goes through getBoxes(false), and the result arrives in
     * onPre_BoxList.
     */
    fun refreshPage(){
        boxPresenter.getBoxes(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEditAcceptedBoxVam(editBoxResultData: EditBoxResultData) {
        // Not sticky, so an EditBoxResultData posted while the fragment is stopped is not handled
        // here.
        if (editBoxResultData.isOk) {
            toastShort("اصلاحیه با موفقیت ارسال شد",requireContext())
            refreshPage()
        } else {
            toastShort("اصلاحیه ارسال نشد!",requireContext())
        }
    }

    internal fun shakeItBaby() {
        // API 26 and later use a 50 ms one-shot VibrationEffect at default amplitude; older
        // versions call the deprecated vibrate(long) with the same 50 ms. The vibrator comes from
        // MyApplication's context, not the fragment's.
        if (Build.VERSION.SDK_INT >= 26) {
            (MyApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            (MyApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(50)
        }
    }

    private fun openNewBoxActivity() {
        // Opens box type selection; the list reloads when a sticky BoxAddedEdited with added true
        // arrives.
        val intent = Intent(context, SelectBoxTypeActivity::class.java)
        startActivity(intent)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_BoxListForSelection(boxListDataPresenter: BoxListDataForSelection){

    }
}
