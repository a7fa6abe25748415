/*
 * Displays one box fetched by id and lets the user act on it: view costs, installments, winners
 * and remaining members, vote or pick a winner, invite or remove members, pay, chat and start the
 * box. onCreate asks SingleBoxPresenter for the box, and the reply comes back as a
 * SingleBoxDataPresenter EventBus event. onPre_SingleBoxInfo stores that reply in
 * currentSingleBoxData only while dataMustReplace is true, and then openUsualBox binds every view
 * and listener from it. Actions that change the box end in refreshPage or a direct getBoxInfo
 * call, so the page is rebuilt from fresh data. Other screens exchange data with this one through
 * EventBus events, received only between the register in onStart and the unregister in onStop.
 */
package ir.jalveno.jalveno.view.activity

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.skydoves.progressview.ProgressView
import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.Saver
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.connection.MemberDeleteConnection
import ir.jalveno.jalveno.model.connection.api.SelectWinnerByAdminApi
import ir.jalveno.jalveno.model.connection.api.VoteMemberApi
import ir.jalveno.jalveno.model.connection.entity.BoxDeleted
import ir.jalveno.jalveno.model.connection.entity.CreateBoxResponse
import ir.jalveno.jalveno.model.connection.entity.ErrorMessageResponse
import ir.jalveno.jalveno.model.connection.entity.PicWinnerResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient
import ir.jalveno.jalveno.model.data.BoxContacts
import ir.jalveno.jalveno.model.data.BoxTypeDataLocal
import ir.jalveno.jalveno.model.data.SelectedKhayerin
import ir.jalveno.jalveno.model.data.SelectedPersonType
import ir.jalveno.jalveno.model.data.TempContact
import ir.jalveno.jalveno.presenter.data.AlertResultData
import ir.jalveno.jalveno.presenter.data.ChatInfoData
import ir.jalveno.jalveno.presenter.data.HowToWinDataPresenter
import ir.jalveno.jalveno.presenter.data.SingleBoxDataPresenter
import ir.jalveno.jalveno.presenter.data.StartTeamSuccessDataPresenter
import ir.jalveno.jalveno.presenter.data.WinnersData
import ir.jalveno.jalveno.presenter.request.HowToWinTheWinnerPresenter
import ir.jalveno.jalveno.presenter.request.InviteToBoxPresenter
import ir.jalveno.jalveno.presenter.request.SingleBoxPresenter
import ir.jalveno.jalveno.presenter.request.StartTeamPresenter
import ir.jalveno.jalveno.view.adapter.RemainingPeopleInBoxAdapter
import ir.jalveno.jalveno.view.adapter.WinnersAdapter
import ir.jalveno.jalveno.view.custom_view.MyCustomSeekbar
import ir.jalveno.jalveno.view.custom_view.dialog.ChoosLotteryTypeDialog
import ir.jalveno.jalveno.view.custom_view.dialog.PublicDialog
import ir.jalveno.jalveno.view.fragment.MyBoxFragment
import ir.jalveno.jalveno.view.toastLong
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList

class SingleBoxActivity : AppCompatActivity() {
    /**
     * Set once the method-choice dialog has been shown. openLotteryTypeSelection therefore shows
     * it at most once per activity instance, even though each accepted refresh with
     * openHowToBeLottery asks again.
     */
    private var LotteryTypeSelectionOpened = false
    /**
     * Id of the box this screen shows, read from the launching intent. Every fetch, invite,
     * delete, vote, start and winner request uses it.
     */
    private lateinit var boxId: String
    /**
     * Last box data accepted by onPre_SingleBoxInfo. It is lateinit, so any handler or listener
     * that reads it before the first reply is accepted throws
     * UninitializedPropertyAccessException.
     */
    lateinit var currentSingleBoxData: SingleBoxDataPresenter
    private var releaseToSelectMethode = true
    /**
     * Gate for onPre_SingleBoxInfo. While true, the next SingleBoxDataPresenter event replaces the
     * held data and rebuilds the page. Accepting one sets it back to false, so later events are
     * dropped until refreshPage or another handler raises it again.
     */
    private var dataMustReplace = true
    private var howToWinTheWinnerPresenter = HowToWinTheWinnerPresenter()
    private var startTeamPresenter = StartTeamPresenter()
    /**
     * Tag under which the member-removal dialog is shown.
     */
    private val deleteDialogTag = "DELETE_MEMBER_DIALOG"
    /**
     * Intent extra key for the box id. onCreate applies !! to it, so a launch without this extra
     * crashes.
     */
    val KEY_BOX_ID = "keyBoxId"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_box)
        boxId = intent.getStringExtra(KEY_BOX_ID)!!

        // This request goes out before onStart registers with EventBus. Because
        // onPre_SingleBoxInfo is a sticky subscriber, a reply posted as a sticky event in the
        // meantime is still delivered once registration happens.
        singleBoxPresenter.getBoxInfo(boxId)

        // Member-only views start hidden. They are shown again only when openUsualBox finds that
        // the user belongs to the box.
        hideViews(
            arrayListOf(
                findViewById<LinearLayout>(R.id.lltSendMessage),
                findViewById<ConstraintLayout>(R.id.cntImMember1),
                findViewById<CardView>(R.id.cardView),
                findViewById<RecyclerView>(R.id.rclRemaining),
                findViewById<LinearLayout>(R.id.titleForLastWinner),
                findViewById<LinearLayout>(R.id.lltFirstLine),
                findViewById<LinearLayout>(R.id.lltImMember3)
            )
        )
    }

    /**
     * Created during construction, so it exists before onCreate uses it. Every box-info request
     * goes through this one instance.
     */
    val singleBoxPresenter = SingleBoxPresenter()

    /**
     * Answer from ChoosLotteryTypeDialog. It sends the chosen method and then re-binds the page
     * from the data already held. Updated counts are applied later, when a HowToWinDataPresenter
     * event reaches onPre_Info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectTypeAnswered(lotteryTypeData: ChoosLotteryTypeDialog.LotteryTypeData) {
        shareMyIdeaAboutWinnerToWin(lotteryTypeData.type)
        openUsualBox()
    }

    /**
     * Applies new per-method counts. The sticky event is removed first so it is not redelivered on
     * the next onStart. The three counts are then stored as strings on the held box, and each bar
     * is set to count*100/members. Requires currentSingleBoxData to be set already.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_Info(howToWinDataPresenter: HowToWinDataPresenter) {
        releaseToSelectMethode = true
        EventBus.getDefault().removeStickyEvent(howToWinDataPresenter)

        // jsonMember1, 2 and 3 map to selection, vote and lottery, in that order, here and in the
        // bars below. A null stats object becomes the text "null" in these fields, and the !!
        // calls below then throw.
        currentSingleBoxData.box.selectionPercent =
            howToWinDataPresenter.choosMethodeResponse.response?.methodsStats?.jsonMember1.toString()
        currentSingleBoxData.box.votePercent =
            howToWinDataPresenter.choosMethodeResponse.response?.methodsStats?.jsonMember2.toString()
        currentSingleBoxData.box.lotteryPercent =
            howToWinDataPresenter.choosMethodeResponse.response?.methodsStats?.jsonMember3.toString()

        // Example: 4 lottery choices in a box of 10 members gives 4*100/10 = 40 on the bar. The
        // label, set by the change listener, still shows the raw count 4. A member count of 0
        // makes the float division give Infinity or NaN.
        findViewById<ProgressView>(R.id.prcQore).setProgress(
            ((howToWinDataPresenter.choosMethodeResponse.response?.methodsStats?.jsonMember3!! * 100.0f).toFloat() /
                    currentSingleBoxData.box.totoalMembersCount.toFloat())
        )
        findViewById<ProgressView>(R.id.prcRay)
            .setProgress(
                ((howToWinDataPresenter.choosMethodeResponse.response?.methodsStats?.jsonMember2!! * 100.0f).toFloat()
                        / currentSingleBoxData.box.totoalMembersCount.toFloat())
            )
        findViewById<ProgressView>(R.id.prcentekhab)
            .setProgress(
                ((howToWinDataPresenter.choosMethodeResponse.response?.methodsStats?.jsonMember1!! * 100.0f).toFloat() /
                        currentSingleBoxData.box.totoalMembersCount.toFloat())
            )

        dataMustReplace = true
        refreshPage()
    }

    /**
     * Sends the user's choice of winner-picking method for the held box. It is called from the
     * three method tiles and from the dialog answer.
     */
    fun shareMyIdeaAboutWinnerToWin(lotteryTypeData: BoxTypeDataLocal.HowToPickupWinner) {
        releaseToSelectMethode = false
        howToWinTheWinnerPresenter.sendInfo(currentSingleBoxData.box.id, lotteryTypeData)
    }

    /**
     * Closes this screen through onBackPressed as soon as a BoxDeleted event is delivered,
     * including a sticky one already waiting at registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_BoxDeleted1(data: BoxDeleted) {
        onBackPressed()
    }

    /**
     * After an edit elsewhere, getBoxInfo runs here and again inside refreshPage. refreshPage
     * raises dataMustReplace, so one reply rebuilds the page; once the flag is cleared, a later
     * reply is dropped.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_BoxEdited(data: CreateBoxResponse) {
        singleBoxPresenter.getBoxInfo(boxId)
        refreshPage()
    }

    /**
     * Binds the whole page from currentSingleBoxData: fonts, click listeners, texts, adapters,
     * bars and then the visibility rules. It runs after every accepted refresh and after each
     * dialog answer, so each setOnClickListener replaces the previous listener and each adapter is
     * rebuilt from the current lists. The visibility blocks run in order, later ones override
     * earlier ones, and the finished-box block comes last.
     */
    fun openUsualBox() {
        findViewById<ProgressView>(R.id.prcentekhab).labelTypefaceObject =
            Typeface.createFromAsset(assets, "fonts/iranyekanmobilemedium.ttf")

        findViewById<ProgressView>(R.id.prcQore).labelTypefaceObject =
            Typeface.createFromAsset(assets, "fonts/iranyekanmobilemedium.ttf")
        findViewById<ProgressView>(R.id.prcRay).labelTypefaceObject =
            Typeface.createFromAsset(assets, "fonts/iranyekanmobilemedium.ttf")

        // Admin-only settings entry; its visibility is set further down. The literal key has the
        // same value as KEY_BOX_ID.
        findViewById<LinearLayout>(R.id.lltSetting).setOnClickListener {
            var intent = Intent(this, EditTeamJustTitle::class.java)
            intent.putExtra("keyBoxId", currentSingleBoxData.box.id)
            startActivity(intent)
        }


        // Both pay entries open the same charge screen with the monthly cost and the box title.
        findViewById<ConstraintLayout>(R.id.cntPay).setOnClickListener {
            var intent = Intent(this, ChargeAccountActivity::class.java)
            intent.putExtra("cost", currentSingleBoxData.box.monthyCost)
            intent.putExtra("boxName", currentSingleBoxData.box.title)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.lltPay).setOnClickListener {
            var intent = Intent(this, ChargeAccountActivity::class.java)
            intent.putExtra("cost", currentSingleBoxData.box.monthyCost)
            intent.putExtra("boxName", currentSingleBoxData.box.title)
            startActivity(intent)
        }





        findViewById<ImageView>(R.id.imgBackSingleBox).setOnClickListener {
            onBackPressed()
        }
        // Whenever a bar's progress changes, its label is rewritten to the stored count plus a
        // fixed suffix. The bar shows a percentage, the label shows a count, and the progress
        // value passed in is not used.
        findViewById<ProgressView>(R.id.prcQore).setOnProgressChangeListener { progress ->
            findViewById<ProgressView>(R.id.prcQore).labelText =
                currentSingleBoxData.box.lotteryPercent + "نفر"
        }


        findViewById<ProgressView>(R.id.prcRay).setOnProgressChangeListener { progress ->
            findViewById<ProgressView>(R.id.prcRay).labelText =
                currentSingleBoxData.box.votePercent + "نفر"
        }

        findViewById<ProgressView>(R.id.prcentekhab).setOnProgressChangeListener { progress ->
            findViewById<ProgressView>(R.id.prcentekhab).labelText =
                currentSingleBoxData.box.selectionPercent + "نفر"
        }

        // The three tiles send a method choice directly, without the dialog.
        findViewById<ConstraintLayout>(R.id.cntLotteryClicker).setOnClickListener {
            shareMyIdeaAboutWinnerToWin(BoxTypeDataLocal.HowToPickupWinner.LOTTERY)
        }

        findViewById<ConstraintLayout>(R.id.cntVoteClicker).setOnClickListener {
            shareMyIdeaAboutWinnerToWin(BoxTypeDataLocal.HowToPickupWinner.VOTE)
        }

        findViewById<ConstraintLayout>(R.id.cntSelectionClicker).setOnClickListener {
            shareMyIdeaAboutWinnerToWin(BoxTypeDataLocal.HowToPickupWinner.SELECTION)
        }

        findViewById<LinearLayout>(R.id.lltSendMessage).setOnClickListener {
            // Passes the first remaining member's image, or an empty one when
            // listOfRemainingPeople is empty.
            EventBus.getDefault()
                .postSticky(
                    ChatInfoData(
                        currentSingleBoxData.box.id,
                        currentSingleBoxData.box.title,
                        arrayListOf(currentSingleBoxData.box.listOfRemainingPeople.firstOrNull()?.image ?: "")
                    )
                )
            var intent = Intent(this, GroupMessage::class.java)
            startActivity(intent)
        }

        // Opens contact picking for this box. Chosen contacts are invited when a SelectedKhayerin
        // event reaches onView_ContactsSelected.
        findViewById<LinearLayout>(R.id.lltInvite).setOnClickListener {
            ContactsSelection().openSelectContactSheet(this, SelectedPersonType.aeza)
        }

        // Hands the remaining members to SelectWinnerByAdmin as a sticky event posted before the
        // activity starts, so the event is waiting when a subscriber registers. The pick comes
        // back here as ContactSelectedToWin in onView_WinnerIsSelected.
        findViewById<LinearLayout>(R.id.lltSelectWinner).setOnClickListener {
            EventBus.getDefault().postSticky(
                SelectWinnerByAdmin.ContactsToSelect(
                    convertMembersToContacts(currentSingleBoxData.box.listOfRemainingPeople),
                    currentSingleBoxData.box
                )
            )
            val intent = Intent(this, SelectWinnerByAdmin::class.java)
            startActivity(intent)

        }

        // Same hand-off for voting. The chosen member comes back as ContactVoted in
        // onView_ContactVoted.
        findViewById<LinearLayout>(R.id.lltVote).setOnClickListener {
            EventBus.getDefault().postSticky(
                VoteByMemberActivity.ContactsToSelect(
                    convertMembersToContacts(currentSingleBoxData.box.listOfRemainingPeople),
                    currentSingleBoxData.box
                )
            )
            val intent = Intent(this, VoteByMemberActivity::class.java)
            startActivity(intent)

        }



        findViewById<TextView>(R.id.txtNameGroup).text = currentSingleBoxData.box.title
        // Shown as current/total, for example "3/12".
        findViewById<TextView>(R.id.txtNumberInstallMent).text =
            currentSingleBoxData.box.currentPeymentNom + "/" + currentSingleBoxData.box.totalPeymentNom
        findViewById<TextView>(R.id.txtNextPeriodDate).text =
            "تاریخ قرعه کشی آتی: ${currentSingleBoxData.box.nextPeriodDate}"

        // Installment progress as an integer percent: 3 of 12 gives 300/12 = 25. Both strings must
        // parse as Int and the total must be nonzero, or this line throws.
        setSeekbar((currentSingleBoxData.box.currentPeymentNom.toInt() * 100 / currentSingleBoxData.box.totalPeymentNom.toInt()))
        findViewById<TextView>(R.id.txtNameWinner).text = currentSingleBoxData.box.lastWinner.name
        findViewById<TextView>(R.id.txtPercnt).text =
            "%" + currentSingleBoxData.box.winingPercent
        // Each cost string goes through convertToCostFormat, so it must be a whole number within
        // Int range.
        findViewById<TextView>(R.id.txtMonthyCost).text =
            convertToCostFormat(currentSingleBoxData.box.monthyCost)
        findViewById<TextView>(R.id.txtTotalCost).text =
            convertToCostFormat(currentSingleBoxData.box.integCost)
        findViewById<TextView>(R.id.txtTotalIdealCost).text =
            convertToCostFormat(currentSingleBoxData.box.idealTotalCost)
        findViewById<TextView>(R.id.txtNumberMember).text =
            currentSingleBoxData.box.totoalMembersCount
        findViewById<TextView>(R.id.txtState).text =
            "وضعیت صندوق: ${currentSingleBoxData.box.state}"
        // Loaded with the application context and cropped to a circle. The placeholder shows until
        // the image arrives.
        Glide.with(MyApplication.getContext())
            .load(currentSingleBoxData.box.lastWinner.image)
            .placeholder(R.drawable.placeholder)
            .apply(RequestOptions.circleCropTransform())
            .into(findViewById<ImageView>(R.id.imgLastWinner))

        // Start is offered only to the admin, and only while the phase equals the open phase's
        // enName. The finished-box block below can still hide it.
        if (currentSingleBoxData.box.iamAdmin) {
            if (currentSingleBoxData.box.phase == BoxTypeDataLocal.team_phase_open.enName) {
                findViewById<LinearLayout>(R.id.lltStart).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.lltStart).visibility = View.GONE
            }

        } else {
            findViewById<LinearLayout>(R.id.lltStart).visibility = View.GONE
        }

        // The result of starting is handled when a StartTeamSuccessDataPresenter event reaches
        // onPre_Info, which refetches on success.
        findViewById<LinearLayout>(R.id.lltStart).setOnClickListener {
            startTeamPresenter.start(boxId)
        }

        val context = this
        findViewById<RecyclerView>(R.id.rclWinners).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The adapter is rebuilt on every bind. Tapping any winner opens the full winners list
        // rather than that one winner.
        findViewById<RecyclerView>(R.id.rclWinners).adapter =
            object : WinnersAdapter(currentSingleBoxData.box.listOfWinners) {
                override fun onItemClicked(itemContact: BoxContacts) {
                    openWinners(currentSingleBoxData)
                }
            }

        findViewById<ImageView>(R.id.imgLastWinner).setOnClickListener {
            openWinners(currentSingleBoxData)
        }
        findViewById<TextView>(R.id.txtLastWinner).setOnClickListener {
            openWinners(currentSingleBoxData)
        }
        findViewById<TextView>(R.id.txtNameWinner).setOnClickListener {
            openWinners(currentSingleBoxData)
        }

        // Same count*100/members formula as in onPre_Info, here taken from the stored strings. A
        // stored "null" or any other non-number makes toFloat throw NumberFormatException.
        findViewById<ProgressView>(R.id.prcQore)
            .setProgress(
                (currentSingleBoxData.box.lotteryPercent.toFloat() * 100) /
                        currentSingleBoxData.box.totoalMembersCount.toFloat()
            )


        findViewById<ProgressView>(R.id.prcRay)
            .setProgress(
                (currentSingleBoxData.box.votePercent.toFloat() * 100) / currentSingleBoxData.box.totoalMembersCount.toFloat()
            )


        findViewById<ProgressView>(R.id.prcentekhab)
            .setProgress(
                (currentSingleBoxData.box.selectionPercent.toFloat() * 100) / currentSingleBoxData.box.totoalMembersCount.toFloat()
            )


        // Remaining members are laid out in a 4-column grid.
        findViewById<RecyclerView>(R.id.rclRemaining).layoutManager =
            GridLayoutManager(context, 4)
        findViewById<RecyclerView>(R.id.rclRemaining).adapter =
            object : RemainingPeopleInBoxAdapter(currentSingleBoxData.box.listOfRemainingPeople) {
                override fun onItemClicked(item: BoxContacts) {
                    // Opens a member's profile only for box members, and never for the user's own
                    // entry, compared as a string with Saver.myId.
                    if (imInThisBox() && item.id.toString() != Saver.myId) {
                        val intent = Intent(baseContext, SingleUser::class.java)
                        intent.putExtra("keyId", item.id.toString())
                        startActivity(intent)
                    }
                }

                // Always returns true, so the long press is consumed whether or not the removal
                // dialog opens.
                override fun onItemLongClicked(item: BoxContacts): Boolean {
                    // Removal is offered only to the admin, for members other than the admin, and
                    // only while the box is still in the open phase.
                    if (currentSingleBoxData.box.iamAdmin && item.id.toString() != currentSingleBoxData.box.adminId && currentSingleBoxData.box.phase == BoxTypeDataLocal.team_phase_open.enName) {
                        // The member id is the dialog's last argument. The yes/no answer is
                        // handled by onDeleteDialogAnswered.
                        PublicDialog.newInstance(
                            item.image,

                            "میخواهید  ${item.name} از صندوق ${currentSingleBoxData.box.title} حذف شود؟",
                            "بله",
                            "منصرف شدم", item.id.toString()
                        ).show(supportFragmentManager, deleteDialogTag)
                    }
                    return true
                }
            }


        // Invite is shown only to the admin, and only during the open phase.
        if (currentSingleBoxData.box.phase == BoxTypeDataLocal.team_phase_open.enName) {
            if (currentSingleBoxData.box.iamAdmin) {
                findViewById<LinearLayout>(R.id.lltInvite).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.lltInvite).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.lltInvite).visibility = View.GONE
        }

        // With no winners yet, the winner card and its title are hidden.
        if (currentSingleBoxData.box.listOfWinners.size == 0) {
            findViewById<CardView>(R.id.cardView2).visibility = View.GONE
            findViewById<LinearLayout>(R.id.titleForLastWinner).visibility = View.GONE
        } else {
            findViewById<CardView>(R.id.cardView2).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.titleForLastWinner).visibility = View.VISIBLE
        }


        if (currentSingleBoxData.box.iamAdmin) {
            findViewById<LinearLayout>(R.id.lltSetting).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.lltSetting).visibility = View.GONE
        }

        // cardView and its title follow openHowToBeLottery.
        if (currentSingleBoxData.box.openHowToBeLottery) {
            findViewById<CardView>(R.id.cardView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.titleForSelectMethode).visibility = View.VISIBLE
        } else {
            findViewById<CardView>(R.id.cardView).visibility = View.GONE
            findViewById<TextView>(R.id.titleForSelectMethode).visibility = View.GONE
        }
        // Runs after the winner and method blocks above and hides cardView and
        // titleForLastWinner for non-members, so non-members never see them.
        if (imInThisBox()) {
            visibleViews(
                arrayListOf(
                    findViewById<LinearLayout>(R.id.lltSendMessage),
                    findViewById<ConstraintLayout>(R.id.cntImMember1),
                    findViewById<CardView>(R.id.cardView),
                    findViewById<RecyclerView>(R.id.rclRemaining),
                    findViewById<LinearLayout>(R.id.titleForLastWinner),
                    findViewById<LinearLayout>(R.id.lltFirstLine),
                    findViewById<LinearLayout>(R.id.lltImMember3),
                    findViewById<ConstraintLayout>(R.id.cntPay)
                )
            )
            // visibleViews above shows these unconditionally, so the no-winner and method rules
            // are applied again here for members.
            if (currentSingleBoxData.box.listOfWinners.size == 0) findViewById<LinearLayout>(R.id.titleForLastWinner).visibility = View.GONE
            if (!currentSingleBoxData.box.openHowToBeLottery) findViewById<CardView>(R.id.cardView).visibility = View.GONE
        } else {
            hideViews(
                arrayListOf(
                    findViewById<LinearLayout>(R.id.lltSendMessage),
                    findViewById<ConstraintLayout>(R.id.cntImMember1),
                    findViewById<CardView>(R.id.cardView),
                    findViewById<RecyclerView>(R.id.rclRemaining),
                    findViewById<LinearLayout>(R.id.titleForLastWinner),
                    findViewById<LinearLayout>(R.id.lltFirstLine),
                    findViewById<LinearLayout>(R.id.lltImMember3),
                    findViewById<ConstraintLayout>(R.id.cntPay)
                )
            )
        }


        // The box counts as finished when both counts are equal, for example 12/12. Because this
        // block runs last, it hides admin controls, pay and the member sections even where earlier
        // blocks showed them. It also overwrites the date and percent texts.
        if (currentSingleBoxData.box.totalPeymentNom.toInt() == currentSingleBoxData.box.currentPeymentNom.toInt()) {
            //done
            hideViews(
                arrayListOf(
                    findViewById<LinearLayout>(R.id.lltStart),
                    findViewById<LinearLayout>(R.id.lltSetting),
                    findViewById<ConstraintLayout>(R.id.cntPay),
                    findViewById<CardView>(R.id.cardView),
                    findViewById<RecyclerView>(R.id.rclRemaining),
                    findViewById<LinearLayout>(R.id.titleForLastWinner),
                    findViewById<LinearLayout>(R.id.lltFirstLine),
                    findViewById<LinearLayout>(R.id.lltImMember3)
                )
            )
            findViewById<TextView>(R.id.txtNextPeriodDate).text =
                " این صندوق به پایان رسیده"
            findViewById<TextView>(R.id.txtPercnt).text =
                "0%"
        }
    }


    /**
     * Both helpers only set visibility, so the order in which they are called decides the final
     * state.
     */
    fun hideViews(viewList: ArrayList<View>) {
        viewList.forEach {
            it.visibility = View.GONE
        }
    }

    fun visibleViews(viewList: ArrayList<View>) {
        viewList.forEach {
            it.visibility = View.VISIBLE
        }
    }

    /**
     * Membership flag from the box data. It gates profile opening, the winners list and the
     * member-only views.
     */
    private fun imInThisBox(): Boolean {
        return currentSingleBoxData.box.imMemberOfThisGroup
    }

    /**
     * Maps box members to TempContact and copies the member id, as a string, into userId; the vote
     * and winner requests send that id back. The third constructor value is always 0 here.
     */
    private fun convertMembersToContacts(listOfRemainingPeople: ArrayList<BoxContacts>): ArrayList<TempContact> {
        val list: ArrayList<TempContact> = ArrayList()
        listOfRemainingPeople.forEach {
            val item = TempContact(it.name, it.image, 0)
            item.userId = it.id.toString()
            list.add(item)
        }
        return list
    }


    /**
     * Removes the sticky selection first, so it is not processed again on a later onStart, then
     * invites the chosen contacts to this box.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_ContactsSelected(contacts: SelectedKhayerin) {
        EventBus.getDefault().removeStickyEvent(contacts)
        val inviteToBoxPresenter = InviteToBoxPresenter()
        inviteToBoxPresenter.inviteGroupForQarzHasane(boxId, contacts.contacts)
    }

    /**
     * Not filtered by dialog tag. Any AlertResultData with isOk deletes the user in
     * userToAnyAction from this box, then refreshes on success or shows the failure text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteDialogAnswered(alertResultData: AlertResultData) {
        if (alertResultData.isOk) {
            object : MemberDeleteConnection() {
                override fun onSuccess() {
                    refreshPage()
                }

                override fun onFailed(text: String) {
                    toastLong(text, this@SingleBoxActivity)
                }
            }.delete(boxId, alertResultData.userToAnyAction)
        }
    }


    /**
     * Refetches only when starting succeeded; a failure leaves the page as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_Info(data: StartTeamSuccessDataPresenter) {
        if (data.isSuccess) {
            dataMustReplace = true
            singleBoxPresenter.getBoxInfo(boxId)
        }
    }

    /**
     * Shows the method dialog with the current counts and the ad link. The flag limits it to one
     * showing per activity instance, and the answer returns through onSelectTypeAnswered.
     */
    fun openLotteryTypeSelection() {
        if (!LotteryTypeSelectionOpened) {
            val dialog = ChoosLotteryTypeDialog.newInstance(
                currentSingleBoxData.box.title,
                currentSingleBoxData.box.selectionPercent,
                currentSingleBoxData.box.lotteryPercent,
                currentSingleBoxData.box.votePercent,
                currentSingleBoxData.box.adsLink
            )
            Log.i("MONO", "adsLink" + currentSingleBoxData.box.adsLink)
            val fragmentManager = supportFragmentManager
            dialog.show(fragmentManager, "lotteryType")
            LotteryTypeSelectionOpened = true
        }
    }

    /**
     * Animates the custom seekbar's progress property from its current value to percent over 1000
     * ms, slowing toward the end. ObjectAnimator needs the view to expose an Int progress setter.
     */
    fun setSeekbar(percent: Int) {
        val anim = ObjectAnimator.ofInt(findViewById<MyCustomSeekbar>(R.id.sbrwinning), "progress", percent)
        anim.duration = 1000
        anim.interpolator = DecelerateInterpolator()
        anim.start()
    }

    /**
     * Adds grouping separators in the default locale: "1500000" becomes "1,500,000" where the
     * locale groups with commas. toInt throws NumberFormatException for empty, non-digit or
     * out-of-range text.
     */
    fun convertToCostFormat(cost: String): String {
        return String.format("%,d", cost.toInt())
    }

    /**
     * Refetches only when the event says a box was added. The event is left sticky.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_BoxAdded(data: MyBoxFragment.BoxAddedEdited) {
        if (data.added) {
            dataMustReplace = true
            singleBoxPresenter.getBoxInfo(boxId)
        }
    }

    /**
     * Single entry point for fresh box data. The sticky event is removed and the root shown, and
     * the data is stored and the page rebuilt only if dataMustReplace is set. The vote and select
     * rows and the method dialog are decided before openUsualBox binds from the stored data.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_SingleBoxInfo(data: SingleBoxDataPresenter) {
        EventBus.getDefault().removeStickyEvent(data)
        findViewById<LinearLayout>(R.id.lltRoot).visibility = View.VISIBLE
        if (dataMustReplace) {
            dataMustReplace = false
            currentSingleBoxData = data
            if (currentSingleBoxData.box.imAdminAndMethodIsSelectionOpenWhoIsMyChoise) {
                openToSelectAwinner()
            } else {
                closeToSelectAwinner()
            }

            if (currentSingleBoxData.box.openWhoIsMyVote) {
                openWhoIsMyVote()
            } else {
                closeWhoIsMyVote()
            }
            if (currentSingleBoxData.box.openHowToBeLottery) {
                Log.i("MONO", "A")
                openLotteryTypeSelection()
            }
            if (currentSingleBoxData.box.imWinnerOpenWinner) {
                openWinnerAnimation()
            }
            openUsualBox()
        }
    }

    /**
     * These four toggles change only the two action rows. openUsualBox sets listeners on those
     * rows but never their visibility, so each state holds until the next accepted refresh or a
     * successful vote.
     */
    private fun openWhoIsMyVote() {
        findViewById<LinearLayout>(R.id.lltVote).visibility = View.VISIBLE
    }

    private fun openToSelectAwinner() {
        findViewById<LinearLayout>(R.id.lltSelectWinner).visibility = View.VISIBLE
    }

    private fun closeWhoIsMyVote() {
        findViewById<LinearLayout>(R.id.lltVote).visibility = View.GONE
    }

    private fun closeToSelectAwinner() {
        findViewById<LinearLayout>(R.id.lltSelectWinner).visibility = View.GONE
    }

    fun openWinnerAnimation() {

    }

    /**
     * Only members can open the list. The winners are handed over as a sticky WinnersData before
     * WinnerActivity starts.
     */
    fun openWinners(data: SingleBoxDataPresenter) {
        if (imInThisBox()) {
            EventBus.getDefault().postSticky(WinnersData(data.box.listOfWinners))
            val intent = Intent(this, WinnerActivity::class.java)
            startActivity(intent)
        }
    }


    /**
     * Sends the vote for the contact chosen in VoteByMemberActivity. On success the vote row is
     * hidden at once and the page refetched. A false status or any failure shows a toast and
     * changes nothing else.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_ContactVoted(contactVoted: VoteByMemberActivity.ContactVoted) {
        EventBus.getDefault().removeStickyEvent(contactVoted)
        object : VoteMemberConnection() {
            override fun onSucces(succes: Boolean) {
                if (!succes) {
                    toastLong("متاسفانه رای شما ثبت نشد", this@SingleBoxActivity)
                    return
                }
                closeWhoIsMyVote()
                refreshPage()
                toastLong("رای شما با موفقیت ثبت شد", this@SingleBoxActivity)
            }

            override fun onFailed(text: String) {
                toastLong("متاسفانه رای شما ثبت نشد: " + text, this@SingleBoxActivity)
            }
        }.send(boxId, contactVoted.contact.userId)
    }


    /**
     * Sends the admin's winner choice. The page is refetched for any parsed status, ok or not, and
     * only a transport or parse failure shows a toast.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_WinnerIsSelected(data: SelectWinnerByAdmin.ContactSelectedToWin) {
        EventBus.getDefault().removeStickyEvent(data)
        object : PicWinnerConnection() {
            override fun onSucces(succes: Boolean) {
                refreshPage()
            }

            override fun onFailed(text: String) {
                toastLong(text, this@SingleBoxActivity)
            }
        }.send(boxId, data.contact.userId)
        Log.e("winner", "selected")
    }

    /**
     * Posts a winner choice for teamId and reports through onSucces or onFailed, which callers
     * override, from Retrofit's callback. If RetrofitClient.getClient returns null, nothing is
     * sent and neither callback runs.
     */
    abstract class PicWinnerConnection {

        fun send(teamId: String, userId: String) {
            val r = RetrofitClient.getClient("https://api.service.example/api/")?.create(SelectWinnerByAdminApi::class.java)
            val c = r?.select(teamId, userId)
            c?.enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    Log.e("WinnerPic", response.body().toString())
                    // The body is read as PicWinnerResponse and kept if its status is set;
                    // otherwise it is read as ErrorMessageResponse. An error response without
                    // response or message ends in the outer catch with the fixed connection-error
                    // text. So does a null body, such as a non-2xx reply, where Gson returns null
                    // and the cast fails.
                    try {
                        // A body without a status is read as an error response
                        val result =
                            try {
                                val json = Gson().fromJson(response.body(), PicWinnerResponse::class.java)
                                if (json.status != null)
                                    json
                                else
                                    Gson().fromJson(response.body(), ErrorMessageResponse::class.java)
                            } catch (e: Exception) {
                                Gson().fromJson(response.body(), ErrorMessageResponse::class.java)
                            }


                        // A status of "ok" gives onSucces(true), and any other status gives
                        // onSucces(false). A PicWinnerResponse is kept only when its status is
                        // non-null, so let always runs.
                        if (result is PicWinnerResponse) {
                            result.status?.let {
                                onSucces(it == "ok")
                            }
                        } else {
                            onFailed((result as ErrorMessageResponse).response!!.message!!)
                        }
                    } catch (e: Exception) {
                        onFailed("خطا در ارتباط با سرور")
                    }

                }

                // A network failure or cancelled call gives the same fixed text as a parse
                // failure.
                override fun onFailure(call: Call<String>, t: Throwable) {
                    onFailed("خطا در ارتباط با سرور")
                }
            })
        }

        abstract fun onFailed(text: String)
        abstract fun onSucces(succes: Boolean)
    }

    /**
     * Raises dataMustReplace before fetching, so the reply is accepted and rebuilds the page.
     */
    private fun refreshPage() {
        dataMustReplace = true
        singleBoxPresenter.getBoxInfo(boxId)
    }

    /**
     * Same request and parsing shape as PicWinnerConnection, but sent through VoteMemberApi. The
     * body is still read as PicWinnerResponse, so a vote counts as successful only when its status
     * is "ok".
     */
    abstract class VoteMemberConnection {

        fun send(teamId: String, userId: String) {
            val r = RetrofitClient.getClient("https://api.service.example/api/")?.create(VoteMemberApi::class.java)
            val c = r?.select(teamId, userId)
            c?.enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    Log.e("voted", response.body().toString())
                    try {
                        // A body without a status is read as an error response
                        val result =
                            try {
                                val json = Gson().fromJson(response.body(), PicWinnerResponse::class.java)
                                if (json.status != null)
                                    json
                                else
                                    Gson().fromJson(response.body(), ErrorMessageResponse::class.java)
                            } catch (e: Exception) {
                                Gson().fromJson(response.body(), ErrorMessageResponse::class.java)
                            }


                        if (result is PicWinnerResponse) {
                            result.status?.let {
                                onSucces(it == "ok")
                            }
                        } else {
                            onFailed((result as ErrorMessageResponse).response!!.message!!)
                        }
                    } catch (e: Exception) {
                        onFailed("خطا در ارتباط با سرور")
                    }

                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    onFailed("خطا در ارتباط با سرور")
                }
            })
        }

        abstract fun onFailed(text: String)
        abstract fun onSucces(succes: Boolean)
    }


    /**
     * Once unregistered, non-sticky events posted while stopped, such as AlertResultData or
     * LotteryTypeData, are not received.
     */
    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Registering here delivers sticky events posted while the screen was stopped, such as a vote
     * or winner pick from the screens opened above.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    data class BoxDataForEdit(val myBoxData: SingleBoxDataPresenter)

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_WinnersList(list: WinnersData) {
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_SendContactsToSelecting(contactToSelect: SelectWinnerByAdmin.ContactsToSelect) {
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_SingleBoxForEditInfo(data: BoxDataForEdit) {

    }
}
