/*
 * Runs the app's main screen: a bottom navigation that swaps four fragments into
 * root_frame_layout, plus an END-side drawer that shows the wallet balance, the balance in words
 * and the avatar. EventBus is registered only between onStart and onStop, so sticky push payloads
 * posted meanwhile are replayed on the next onStart; each handler switches tab, shows a badge or
 * opens another activity. The score-request flow runs in order: a PublicDialog answer calls the
 * reply connection; after an approval, an OK AlertEtebarSanjiResultData fires the presenter; its
 * sticky response opens VerifyEtebarSanjiDialog, whose answer sends the verify call. The three
 * boolean flags stop duplicate events from stacking dialogs.
 */
package ir.jalveno.jalveno.view.activity

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity.END
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.Saver
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.connection.ScoreRequestReplayConnection
import ir.jalveno.jalveno.model.connection.VerifyMojavezEtebarSanjiConnection
import ir.jalveno.jalveno.model.connection.entity.FcmNotificationLoanerPaid
import ir.jalveno.jalveno.model.connection.entity.InvitationPushData
import ir.jalveno.jalveno.model.connection.entity.ResponseForSingleUser
import ir.jalveno.jalveno.model.connection.entity.ScoreRequestPushData
import ir.jalveno.jalveno.model.connection.entity.ScoreRequestResponse
import ir.jalveno.jalveno.model.connection.entity.ScoreRequestResultPushData
import ir.jalveno.jalveno.model.connection.entity.ScoreRequestToESIresponseDataPresenter
import ir.jalveno.jalveno.model.connection.entity.VerifyMojavezResponse
import ir.jalveno.jalveno.model.connection.entity.WinnerPushData
import ir.jalveno.jalveno.model.connection.entity.messagedata.FcmNotifMessage
import ir.jalveno.jalveno.model.converter.PersianNumbersToLettersConverter
import ir.jalveno.jalveno.model.data.FcmNotificationDepositWallet
import ir.jalveno.jalveno.model.data.FcmNotoficationBuyerPayedQest
import ir.jalveno.jalveno.presenter.data.AlertEtebarSanjiResultData
import ir.jalveno.jalveno.presenter.data.AlertResultData
import ir.jalveno.jalveno.presenter.data.AuthDetailsDataPresenter
import ir.jalveno.jalveno.presenter.data.BoxBackPressed
import ir.jalveno.jalveno.presenter.data.ChargeWalletDataPresenter
import ir.jalveno.jalveno.presenter.data.ContactsBackPressed
import ir.jalveno.jalveno.presenter.data.DrawerCommandPresenter
import ir.jalveno.jalveno.presenter.data.MainVprDataPresenter
import ir.jalveno.jalveno.presenter.data.MessageBackPressed
import ir.jalveno.jalveno.presenter.data.ProfileBackPressed
import ir.jalveno.jalveno.presenter.data.TransferCashDataPresenter
import ir.jalveno.jalveno.presenter.pages.PagerFinder
import ir.jalveno.jalveno.presenter.request.AuthDetailsPresenter
import ir.jalveno.jalveno.presenter.request.CreateNotificationChannelPresenter
import ir.jalveno.jalveno.presenter.request.ScoreRequestToESiPresenter
import ir.jalveno.jalveno.view.toastShort
import ir.jalveno.jalveno.view.custom_view.dialog.ConnectivityDialogFragment
import ir.jalveno.jalveno.view.custom_view.dialog.EtebarSanjiDialog
import ir.jalveno.jalveno.view.custom_view.dialog.PublicDialog
import ir.jalveno.jalveno.view.custom_view.dialog.VerifyEtebarSanjiDialog
import ir.jalveno.jalveno.view.fragment.BoxFragment
import ir.jalveno.jalveno.view.fragment.MessageFragment
import ir.jalveno.jalveno.view.fragment.ProfileFeagment
import ir.jalveno.jalveno.view.fragment.WalletFragment

import kotlinx.android.synthetic.main.activity_main.*

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Keeps the selected tab in currentPagePose. Only navState changes it, and every click handler,
 * keyboard handler and back press reads it to pick which fragment event to post.
 */
class MainActivity : AppCompatActivity() {

    /**
     * All three score-request dialogs are shown under this one tag on supportFragmentManager.
     */
    val ScoreReqDialogTag = "ScoreTag"
    /**
     * Renders the wallet amount in words for txtCostLetter, in onPre_Transfer and onPre_Info.
     */
    val costConverter = PersianNumbersToLettersConverter("تومان ")
    /**
     * Holds the string "null" until cleanNotif first reads the saved last message notification id.
     */
    var id = "null"

    private val authDetailesPresenter = AuthDetailsPresenter()
    private val createNotificationChanellPresenter = CreateNotificationChannelPresenter()

    /**
     * Tab indexes compared against currentPagePose; navState also uses them to pick which labels
     * to highlight.
     */
    private val BOX_POS = 0
    private val MESSAGE_POS = 1
    private val WALLET_POS = 2
    private val PROFILE_POS = 3
    /**
     * Starts at BOX_POS to match the BoxFragment that onCreate installs without calling navState.
     */
    private var currentPagePose = BOX_POS
    private var pagerFinder: PagerFinder? = null
    /**
     * Assigned only in cleanNotif; reading it before the message tab is first entered throws
     * UninitializedPropertyAccessException.
     */
    lateinit var notificationManager: NotificationManager

    /**
     * Must be set through setonCheckConnectToNetwork before showDialog runs while
     * connectivityDialogShowing is true, or the lateinit read throws.
     */
    lateinit var onConnectToNetworkListener: OnConnectToNetworkListener

    fun setonCheckConnectToNetwork(onConnectToNetworkListener: OnConnectToNetworkListener) {
        this.onConnectToNetworkListener = onConnectToNetworkListener
    }

    /**
     * Wrapper events are posted sticky after a raw push has been handled. Because their types
     * differ from the raw payloads, their redelivery does not rerun the tab switch or open another
     * activity; it only drives the badge handlers.
     */
    data class ThereIsNewMessage(val fcmNotifMessage: FcmNotifMessage)
    data class ThereIsNewWinner(val fcmNotifMessage: WinnerPushData)
    data class ThereIsNewInvitation(val fcmNotifMessage: InvitationPushData)
    data class ThereIsNewScoreRequest(val fcmNotifMessage: ScoreRequestPushData)
    data class ThereIsNewScoreRequestResult(val fcmNotifMessage: ScoreRequestResultPushData)

    /**
     * variables that manipulate net disconnection
     */
    var connectivityDialogShowing = false
    /**
     * Built once on the first showDialog call and reused afterwards, so isAdded() reflects the
     * single instance.
     */
    var newFragment: ConnectivityDialogFragment? = null

    /**
     * score request objects
     */
    private var requestDialogIsOpen = false
    /**
     * Set by both score-request push handlers and cleared only by the verify answer. It gates
     * whether a confirmation or an ESI response may move the flow forward.
     */
    private var scoreRequestIsFromPush = false
    /**
     * Sends the request whose response this activity handles in
     * onPre_Info(ScoreRequestToESIresponseDataPresenter).
     */
    private var scoreRequestPresenter = ScoreRequestToESiPresenter()
    /**
     * Overwritten with every AuthDetailsDataPresenter received, whether it carries an error or
     * not.
     */
    private var profileDeails = AuthDetailsDataPresenter()
    /**
     * Set true when VerifyEtebarSanjiDialog is shown and cleared by its answer, so a repeated
     * response cannot open a second copy.
     */
    var etebarSanjiDialogIsOpen = false
    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The first fragment also goes onto the back stack, because chengeFragment always calls
        // addToBackStack.
        chengeFragment(BoxFragment())
        createNotificationChanellPresenter.createChanell()
        txtClose.setOnClickListener {
            mainDrawer.closeDrawer(END)
        }

        val version = findViewById<TextView>(R.id.txtVersion)
        version.text = "نسخه  3.1.5"
        // The guard against the current tab stops a tap on the already selected tab from stacking
        // another identical fragment and back-stack entry.
        lltBox.setOnClickListener {
            if (currentPagePose != BOX_POS) {
                chengeFragment(BoxFragment())
                navState(BOX_POS)
            }
        }
        lltMessages.setOnClickListener {
            if (currentPagePose != MESSAGE_POS) {
                chengeFragment(MessageFragment())
                navState(MESSAGE_POS)
            }
        }
        lltWallets.setOnClickListener {
            if (currentPagePose != WALLET_POS) {
                chengeFragment(WalletFragment())
                navState(WALLET_POS)
            }
        }
        lltProfile.setOnClickListener {
            if (currentPagePose != PROFILE_POS) {
                chengeFragment(ProfileFeagment())
                navState(PROFILE_POS)
            }
        }
        // These drawer items start other activities and leave currentPagePose and the nav colours
        // unchanged.
        lltFundTransfers.setOnClickListener {
            val intent = Intent(this, TransferMoneyActivity::class.java)
            startActivity(intent)
        }
        lltNotifications.setOnClickListener {
            val intent = Intent(this, NotificationActivity::class.java)
            startActivity(intent)
        }

        lltReCharge.setOnClickListener {
            val intent = Intent(this, ChargeAccountActivity::class.java)
            startActivity(intent)
        }

        /**
         * DeCharr intent
         */
        lltDecharge.setOnClickListener {
            val intent = Intent(this, GiveMyMoneyActivity::class.java)
            startActivity(intent)
        }

        lltInfo.setOnClickListener {
            val intent = Intent(this, ContactUs::class.java)
            startActivity(intent)
        }


        // When the soft keyboard closes, this posts the current tab's back event as a plain,
        // non-sticky post (onBackPressed posts sticky). On the box and wallet tabs it also
        // collapses any showing bottom sheet to its peek height. The wallet tab posts
        // ContactsBackPressed.
        KeyboardVisibilityEvent.setEventListener(this, object : KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(isOpen: Boolean) {
                if (!isOpen) {
                    if (currentPagePose == BOX_POS) {
                        EventBus.getDefault().post(BoxBackPressed(true))

                        if (newBoxBottomSheet.isSheetShowing()) {
                            newBoxBottomSheet.peekSheet()
                        }
                    } else if (currentPagePose == MESSAGE_POS) {
                        EventBus.getDefault().post(MessageBackPressed(true))
                    } else if (currentPagePose == WALLET_POS) {
                        EventBus.getDefault().post(ContactsBackPressed(true))
                        if (contactBottomshit.isSheetShowing()) {
                            contactBottomshit.peekSheet()
                        }
                    } else if (currentPagePose == PROFILE_POS) {
                        EventBus.getDefault().post(ProfileBackPressed(true))
                    }
                }
            }
        })

    }

    /**
     * Subscribed without sticky, yet it clears any sticky copy so a stale result cannot replay.
     * Only a successful charge triggers a fresh account-details request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_Charged(chargeWalletDataPresenter: ChargeWalletDataPresenter) {
        EventBus.getDefault().removeStickyEvent(chargeWalletDataPresenter)

        if (chargeWalletDataPresenter.success)
            authDetailesPresenter.getDetails()

    }

    /**
     * Removed on delivery, so a transfer result is applied once. The wallet value is written as
     * received, without the comma grouping that onPre_Info applies.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_Transfer(transferCashDataPresenter: TransferCashDataPresenter) {
        EventBus.getDefault().removeStickyEvent(transferCashDataPresenter)

        if (transferCashDataPresenter.isSuccedd) {
            txtCashNav.text = transferCashDataPresenter.wallete
            txtCostLetter.text = costConverter.getParsedString(transferCashDataPresenter.wallete)
        }
    }

     /**
      * Called from navState whenever the message tab is entered. The !! throws a
      * NullPointerException if no id was saved. cancelAll clears every notification this app has
      * posted, not only the one whose id is kept.
      */
     fun cleanNotif() {
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        id = Saver.getLastMessageNotifId()!!
        notificationManager.cancelAll()
    }

    /**
     * Parses the text as an Int and inserts grouping separators for the default locale; for
     * example, "1500000" becomes "1,500,000" under an English locale. Non-digits or values above
     * 2147483647 throw NumberFormatException.
     */
    fun convertToCostFormat(text: String): String {
        val formattedString: String = String.format("%,d", text.toInt())
        return formattedString
    }

    /**
     * This sticky event is never removed, so the last details are replayed on every onStart and
     * redraw the drawer. A null or empty error counts as success. A null wallet throws at the !!
     * before anything is drawn.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_Info(details: AuthDetailsDataPresenter) {

        profileDeails = details
        if (details.error == null || details.error == "") {
            txtCashNav.text = convertToCostFormat(details.wallet!!)
            // MyApplication.wallet keeps the digits without separators, e.g. "1500000".
            MyApplication.wallet = details.wallet!!.toInt().toString()
            Log.i("MONO1","txtCashNav"+MyApplication.wallet)
            txtCostLetter.text = costConverter.getParsedString(details.wallet!!)

            // Glide shows the placeholder while the avatar loads, then crops the image to a
            // circle.
            Glide.with(this)
                .load(details.avatar)
                .placeholder(R.drawable.placeholder)
                .apply(RequestOptions.circleCropTransform())
                .into(imgThumbProfile)
        }

    }

    fun isDrowerOpen(): Boolean {
        return mainDrawer.isDrawerOpen(END)
    }

    /**
     * A close command works like a back step: it closes the drawer if it is open; if it is already
     * closed, exit finishes the whole task.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDrawerCommand(drawerCommand: DrawerCommandPresenter) {
        if (drawerCommand.isOpenDrawer) {
            mainDrawer.openDrawer(END)
        } else {
            if (!mainDrawer.isDrawerOpen(END))
                exit()
            else
                mainDrawer.closeDrawer(END)
        }

    }


    /**
     * The first call builds the dialog. While the flag is set, later calls ask the listener to
     * check again instead of showing a second copy.
     */
    fun showDialog() {
        if (newFragment == null)
            newFragment =
                ConnectivityDialogFragment.newInstance(
                    R.drawable.no_internet,
                    "خطا در برقراری ارتباط با سرور",
                    "تلاش مجدد"
                )

        if (connectivityDialogShowing)
            onConnectToNetworkListener.onCheck()

        // The dialog is shown only when the instance is neither attached nor flagged, and the flag
        // is set right after show.
        if (!(newFragment!!.isAdded()) && !connectivityDialogShowing) {
            newFragment!!.show(supportFragmentManager, ConnectivityDialogFragment.generic)
            connectivityDialogShowing = true
        }

    }

    /**
     * Unregistering here means events posted while the screen is hidden are not delivered live;
     * sticky ones arrive on the next onStart, which is why most handlers remove them.
     */
    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)

    }

    /**
     * super is not called, so the system back key never pops the fragment stack or finishes this
     * activity. The current tab's event is posted sticky, and the subscribed fragments receive it.
     */
    override fun onBackPressed() {
        if (currentPagePose == BOX_POS) {
            EventBus.getDefault().postSticky(BoxBackPressed(true))
        } else if (currentPagePose == MESSAGE_POS) {
            EventBus.getDefault().postSticky(MessageBackPressed(true))
        } else if (currentPagePose == WALLET_POS) {
            EventBus.getDefault().postSticky(ContactsBackPressed(true))
        } else if (currentPagePose == PROFILE_POS) {
            EventBus.getDefault().postSticky(ProfileBackPressed(true))
        }
    }

    /**
     * finishAffinity closes this activity and every activity below it in the task that shares its
     * affinity.
     */
    fun exit() {
        finishAffinity()
    }


    fun deleteBoxBadge() {
        imgBadgBox.setVisibility(View.GONE)
    }

    fun deleteMessageBadge() {
        imgBadgMessage.setVisibility(View.GONE)
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onViewBackPressed(backPressed: BoxBackPressed) {

    }

    /**
     * The wrapper is never removed, so it replays on every onStart. The badge appears only when
     * the message tab is not selected.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onViewMessageRecieved(fcmNotifMessage: ThereIsNewMessage) {
        if (currentPagePose != MESSAGE_POS)
            imgBadgMessage.setVisibility(View.VISIBLE)

    }

    /**
     * Same replay rule as the message wrapper: the box badge is shown only when another tab is
     * active.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onViewShowInvitation(fcmNotifWinnerPushData: ThereIsNewInvitation) {
        if (currentPagePose != BOX_POS)
            imgBadgBox.setVisibility(View.VISIBLE)

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onViewstartWinnerShowing(fcmNotifWinnerPushData: ThereIsNewWinner) {

    }

    /**
     * The badge is set visible, then navState(MESSAGE_POS) hides it again and cancels
     * notifications, so the net result is the message tab open with no badge. The payload is
     * reposted wrapped so that later subscribers can still read it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onViewMessageRecieved(fcmNotifMessage: FcmNotifMessage) {
        EventBus.getDefault().removeStickyEvent(fcmNotifMessage)
        imgBadgMessage.setVisibility(View.VISIBLE)
        chengeFragment(MessageFragment())
        navState(MESSAGE_POS)

        EventBus.getDefault().postSticky(ThereIsNewMessage(fcmNotifMessage))
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onWalletChargedRecieved(fcmNotificationDepositWallet: FcmNotificationDepositWallet) {
        EventBus.getDefault().removeStickyEvent(fcmNotificationDepositWallet)
        val intent = Intent(this, NotificationActivity::class.java)
        startActivity(intent)
    }

    /**
     * The flag is set even when a dialog is already open. In that case this second request is
     * dropped, because its sticky copy has already been removed. The dialog cannot be cancelled,
     * so it must be answered through the buttons, and the requesting user's id is passed as its
     * last argument.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onViewRequestScoreFcm(fcmNotifWinnerPushData: ThereIsNewScoreRequest) {
        EventBus.getDefault().removeStickyEvent(fcmNotifWinnerPushData)
        scoreRequestIsFromPush = true
        if (!requestDialogIsOpen) {
            requestDialogIsOpen = true
            // requested_user is turned into text and parsed back as JSON by getuser.
            val user = getuser(fcmNotifWinnerPushData.fcmNotifMessage.requested_user.toString())

            val dialog = PublicDialog.newInstance(
                user.avatar.toString(),
                user.fullname + " درخواست مشاهده امتیاز کاربری شما را دارد",
                "می پذیرم",
                "نمی پذیرم",
                user.id.toString()
            )
            dialog.setCancelable(false)
            dialog.show(supportFragmentManager, ScoreReqDialogTag)
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onViewRequestScoreResultFcm(fcmNotifWinnerPushData: ThereIsNewScoreRequestResult) {
        EventBus.getDefault().removeStickyEvent(fcmNotifWinnerPushData)
        val intent = Intent(this, NotificationActivity::class.java)
        startActivity(intent)
    }

    /**
     * Handles the raw push payload with exactly the same dialog flow as the wrapped
     * ThereIsNewScoreRequest handler.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onScoreViewRecieved(scoreRequestPushData: ScoreRequestPushData) {
        EventBus.getDefault().removeStickyEvent(scoreRequestPushData)
        scoreRequestIsFromPush = true
        if (!requestDialogIsOpen) {
            requestDialogIsOpen = true
            val user = getuser(scoreRequestPushData.requested_user.toString())
            val dialog = PublicDialog.newInstance(
                user.avatar.toString(),
                user.fullname + " درخواست مشاهده امتیاز کاربری شما را دارد",
                "می پذیرم",
                "نمی پذیرم",
                user.id.toString()
            )
            dialog.setCancelable(false)
            dialog.show(supportFragmentManager, ScoreReqDialogTag)
        }
    }

    /**
     * Any action other than "approve" sends "reject". Both branches build a one-off connection
     * whose callbacks show results on this activity. Failure text containing the fixed phrase
     * checked in onFailed is silenced; any other error is shown as a toast.
     */
    fun acctionScoreRequestConnection(id: Int, action: String) {
        if (action == "approve") {
            object : ScoreRequestReplayConnection() {
                override fun onSuccess(scoreRequestResponse: ScoreRequestResponse) {
                    // If no profile is saved, an approval succeeds silently with no prompt.
                    val details = Saver.getDefaultProfileInfo()?.responseForDetails
                    if (Saver.getDefaultProfileInfo() != null) {
                        // Without a national code, a 20000 ms snackbar is shown whose action opens
                        // the profile tab. Otherwise the user confirms their national code and
                        // mobile in EtebarSanjiDialog.
                        if (details!!.nationalCode == null) {
                            val snackbar: Snackbar = Snackbar.make(
                                findViewById<View>(R.id.rootView),
                                "ابتدا کد ملی را از قسمت ویرایش اطلاعات در حسابتان وارد کنید (کلیک کنید)",
                                20000
                            )
                                .setAction("افزودن کد ملی", View.OnClickListener {
                                    chengeFragment(ProfileFeagment())
                                    navState(PROFILE_POS)
                                })
                                .setActionTextColor(ContextCompat.getColor(this@MainActivity,
                                    R.color.McolorPrimaryDark
                                ))
                            snackbar.view.setBackgroundColor(
                                ContextCompat.getColor(
                                    this@MainActivity,
                                    android.R.color.white
                                )
                            )
                            snackbar.setTextColor(
                                ContextCompat.getColor(
                                    this@MainActivity,
                                    android.R.color.darker_gray
                                )
                            )
                            snackbar.show()
                        } else {
                            val dialog = EtebarSanjiDialog.newInstance(
                                details.avatar.toString(),
                                "اطلاعات فوق صحیح میباشد؟",
                                "تایید اطلاعات و درخواست اعتبار سنجی",
                                details.id.toString(),
                                "کد ملی شما: " + details.nationalCode,
                                "شماره تماس شما: " + details.mobile
                            )
                            dialog.show(supportFragmentManager, ScoreReqDialogTag)
                        }
                    }
                }

                override fun onFailed(error: String) {
                    if (!error.toString().contains("مخاطب وجود ندارد"))
                        error.toastShort(this@MainActivity)
                }
            }.getScore(id, "approve")
        } else {
            object : ScoreRequestReplayConnection() {
                override fun onSuccess(scoreRequestResponse: ScoreRequestResponse) {
                    "درخواست رد شد".toastShort(this@MainActivity)
                }

                override fun onFailed(error: String) {
                    if (!error.toString().contains("مخاطب وجود ندارد"))
                        error.toastShort(this@MainActivity)

                }
            }.getScore(id, "reject")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteDialogAnswered(alertResultData: AlertResultData) {
        // Other screens' dialogs answer with the same event; only the request dialog's answer is
        // sent.
        if (!requestDialogIsOpen) return
        // The flag is cleared before the network call, so the next push can open a new request
        // dialog. A null or non-numeric userToAnyAction throws at toInt().
        requestDialogIsOpen = false
        if (alertResultData.isOk) {
            acctionScoreRequestConnection(alertResultData.userToAnyAction!!.toInt(), "approve")
        } else {
            acctionScoreRequestConnection(alertResultData.userToAnyAction!!.toInt(), "reject")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScoreRequestToESiDialogAnswered(alertResultData: AlertEtebarSanjiResultData) {
        // A decline does nothing and leaves scoreRequestIsFromPush set, so a later OK confirmation
        // can still send the request.
        if (alertResultData.isOk && scoreRequestIsFromPush)
            requestEtebarSanji()
    }

    /**
     * Only fires the presenter. The result is handled as a sticky event in
     * onPre_Info(ScoreRequestToESIresponseDataPresenter).
     */
    fun requestEtebarSanji() {
        scoreRequestPresenter.sendReq()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_Info(details: ScoreRequestToESIresponseDataPresenter) {
        EventBus.getDefault().removeStickyEvent(details)
        // This sticky response is removed on delivery, so it is not replayed on a later onStart.
        // The scoreRequestIsFromPush check drops it once the verify answer has cleared the flag. A
        // systemHash of "error" marks a failed request.
        if (scoreRequestIsFromPush && details.scoreRequestToESIresponse.systemHash != "error") {
            "درخواست اعتبار سنجی شما ارسال شد".toastShort(this)
            // The dialog is given the response's hashCode field with two !! checks, so a response
            // without that value throws here.
            if (!etebarSanjiDialogIsOpen) {
                val dialog = VerifyEtebarSanjiDialog.newInstance(
                    details.scoreRequestToESIresponse.response!!.hashCode!!
                )
                dialog.setCancelable(false)
                dialog.show(supportFragmentManager, ScoreReqDialogTag)
                etebarSanjiDialogIsOpen = true
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVerifyEtebarSanjiDialogAnswered(verifyResultData: VerifyEtebarSanjiDialog.VerifyResultData) {
        // Both flags are cleared on either answer, which ends the flow; a cancelled verification
        // needs a new push to start again.
        scoreRequestIsFromPush = false
        etebarSanjiDialogIsOpen = false
        if (verifyResultData.isOk) {
            object : VerifyMojavezEtebarSanjiConnection() {
                override fun onSuccess(verifyMojavezResponse: VerifyMojavezResponse) {
                    // Only the status "InProcessing" produces a toast; any other status is
                    // ignored. A null response throws at the !!.
                    if (verifyMojavezResponse.response!!.status == "InProcessing") {
                        "درخواست شما ثبت شد و به محض دریافت پاسخ،اعلام خواهد شد".toastShort(this@MainActivity)
                    }
                }

                override fun onFailed(error: String) {
                    error.toastShort(this@MainActivity)

                }
            }.sendVerify(verifyResultData.hash!!, verifyResultData.code)
        }
    }

    /**
     * Gson fills a ResponseForSingleUser from the JSON text; malformed text makes Gson throw
     * JsonSyntaxException.
     */
    private fun getuser(json: String): ResponseForSingleUser {
        val gson = Gson()
        val obj = gson.fromJson(json, ResponseForSingleUser::class.java)
        return obj
    }

    /**
     * The wrapper is posted sticky before the winner screen starts, so a subscriber that registers
     * later still receives it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onViewMustShowWinner(fcmNotifWinnerPushData: WinnerPushData) {
        EventBus.getDefault().removeStickyEvent(fcmNotifWinnerPushData)
        EventBus.getDefault().postSticky(ThereIsNewWinner(fcmNotifWinnerPushData))
        val intent = Intent(this, CallWinnerOfMonth::class.java)
        startActivity(intent)
    }

    /**
     * Overload for the raw result payload; it behaves like the wrapped
     * ThereIsNewScoreRequestResult handler and opens NotificationActivity.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onViewRequestScoreResultFcm(fcmNotifScoreResultPushData: ScoreRequestResultPushData) {
        EventBus.getDefault().removeStickyEvent(fcmNotifScoreResultPushData)
        val intent = Intent(this, NotificationActivity::class.java)
        startActivity(intent)
    }

    /**
     * The seller's teamId is passed under "boxIdKey" to the box screen.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onViewBuyerPayedQest(fcmNotoficationBuyerPayedQest: FcmNotoficationBuyerPayedQest) {
        EventBus.getDefault().removeStickyEvent(fcmNotoficationBuyerPayedQest)
        val intent = Intent(this, SingleBoxType2Cat10Activity::class.java)
        intent.putExtra("boxIdKey", fcmNotoficationBuyerPayedQest.seller.teamId)
        startActivity(intent)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onViewLoanPaid(fcmNotificationLoanPaid: FcmNotificationLoanerPaid) {
        EventBus.getDefault().removeStickyEvent(fcmNotificationLoanPaid)
        val intent = Intent(this, SingleBoxType2Cat9Activity::class.java)
        // A payload without a team throws at the !! after its sticky copy is already removed, so
        // the event is lost.
        intent.putExtra("boxIdKey", fcmNotificationLoanPaid.team!!.id.toString())
        startActivity(intent)
    }


    /**
     * Mirrors the message handler: navState(BOX_POS) hides the badge set just before, and the
     * wrapper is reposted for later subscribers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onViewInvitationRecieved(fcmNotifInvitationPushData: InvitationPushData) {
        EventBus.getDefault().removeStickyEvent(fcmNotifInvitationPushData)
        imgBadgBox.setVisibility(View.VISIBLE)
        chengeFragment(BoxFragment())
        navState(BOX_POS)

        EventBus.getDefault().postSticky(ThereIsNewInvitation(fcmNotifInvitationPushData))
    }

    /**
     * Each call replaces the frame's content and adds a back-stack entry. commit() runs
     * asynchronously and throws IllegalStateException once the activity's state has been saved.
     */
    fun chengeFragment(fragment: Fragment) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.root_frame_layout, fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    /**
     * Every tab is first reset to the unselected colour, then the chosen one is highlighted.
     * Entering the box tab clears its badge, and entering the message tab also clears its badge
     * and all notifications. An unknown position is still stored but leaves every tab unselected.
     */
    fun navState(position: Int) {
        currentPagePose = position
        txtBox.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.bottom_nav_unselect_color))
        txtBoxx.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.bottom_nav_unselect_color))
        txtMessages.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.bottom_nav_unselect_color))
        txtMessage.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.bottom_nav_unselect_color))
        txtWallets.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.bottom_nav_unselect_color))
        txtWallet.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.bottom_nav_unselect_color))
        imgThumbProfile.setBackground(ContextCompat.getDrawable(getBaseContext(),R.drawable.thick_profile_strock_grey))
        txtprofile.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.bottom_nav_unselect_color))

        if (position == BOX_POS) {
            txtBox.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary))
            txtBoxx.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary))
            deleteBoxBadge()
        } else if (position == MESSAGE_POS) {
            txtMessages.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary))
            txtMessage.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary))
            deleteMessageBadge()
            cleanNotif()
        } else if (position == WALLET_POS) {
            txtWallets.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary))
            txtWallet.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary))
        } else if (position == PROFILE_POS) {
            imgThumbProfile.setBackground(ContextCompat.getDrawable(getBaseContext(),R.drawable.thick_profile_strock_blue))
            txtprofile.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary))
        }
    }

    /**
     * hideBottomNav and showBottomNav toggle the bar and its shadow together so they never get out
     * of step.
     */
    fun hideBottomNav() {
        bottomNav.setVisibility(View.GONE)
        bottom_nav_shadow.setVisibility(View.GONE)
    }

    fun showBottomNav() {
        bottomNav.setVisibility(View.VISIBLE)
        bottom_nav_shadow.setVisibility(View.VISIBLE)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_PageScrolledChange(vprData: MainVprDataPresenter) {
    }
}
