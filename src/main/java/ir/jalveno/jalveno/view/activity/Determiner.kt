/*
 * Sends a launch on to MainActivity or AuthWithPhone. When the launching intent came from a push
 * notification, it also turns the intent's string extras into a typed payload and posts it as a
 * sticky event on the default EventBus. onCreate and onNewIntent pass any intent carrying
 * notification_type to initIntent, which picks a converter by that value and posts the result.
 * Because the event is sticky, it stays on the bus for a screen that subscribes later. onStart
 * registers the activity on the bus and starts the login or main screen, and onStop unregisters
 * it.
 */
package ir.jalveno.jalveno.view.activity

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson

import ir.jalveno.jalveno.model.check.Login
import ir.jalveno.jalveno.model.connection.entity.FcmNotificationLoanerPaid
import ir.jalveno.jalveno.model.connection.entity.InvitationPushData
import ir.jalveno.jalveno.model.connection.entity.Loaner
import ir.jalveno.jalveno.model.connection.entity.ScoreRequestPushData
import ir.jalveno.jalveno.model.connection.entity.ScoreRequestResultPushData
import ir.jalveno.jalveno.model.connection.entity.TeamForLoanPaidNotification
import ir.jalveno.jalveno.model.connection.entity.WinnerPushData
import ir.jalveno.jalveno.model.connection.entity.messagedata.FcmNotifMessage
import ir.jalveno.jalveno.model.data.BoxTypeDataLocal
import ir.jalveno.jalveno.model.data.FcmNotificationDepositWallet
import ir.jalveno.jalveno.model.data.FcmNotoficationBuyerPayedQest

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Determiner : AppCompatActivity() {

    private var fcmNotificationMessage: FcmNotifMessage? = null
    private var fcmNotificationLoanPaied: FcmNotificationLoanerPaid? = null
    private var fcmNotificationWinner: WinnerPushData? = null
    private var fcmNotificationInvitation: InvitationPushData? = null
    private var fcmNotificationScoreRequest: ScoreRequestPushData? = null
    private var fcmNotification_wallet_to_team: ScoreRequestResultPushData? = null
    private var fcmNotification_team_to_wallet: ScoreRequestResultPushData? = null
    /**
     * Set by all three of score-retrieved, wallet_to_team and team_to_wallet, so it holds
     * whichever of them arrived last.
     */
    private var fcmNotificationScoreRequestResult: ScoreRequestResultPushData? = null
    private var fcmNotificationDepositWallet: FcmNotificationDepositWallet? = null
    private var fcmNotificationBuyerPayedQest: FcmNotoficationBuyerPayedQest? = null


    /**
     * Built in onCreate and read in onStart. onCreate always runs first in the lifecycle, so these
     * are set before use.
     */
    private lateinit var mainActivity: Intent
    private lateinit var login: Intent
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val type = intent.getStringExtra("notification_type")
        // The notification is converted and posted before the navigation targets are built, so the
        // sticky event exists by the time onStart launches the next screen.
        if (intent.getStringExtra("notification_type") != null) {
            initIntent(intent, type)
        }
        mainActivity = Intent(this, MainActivity::class.java)
        login = Intent(this, AuthWithPhone::class.java)

    }

    /**
     * Handles a notification delivered to an instance that is already running, reading extras from
     * the intent passed in here rather than from getIntent().
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.getStringExtra("notification_type") != null) {
            val type = intent.getStringExtra("notification_type")
            initIntent(intent, type)
        }
    }

    private fun initIntent(intent: Intent?, type: String?) {
        // A type not listed here matches no branch and posts nothing. The bus keeps one sticky
        // event per class, so a later notification with the same payload class replaces the
        // earlier one. For example, team_to_wallet arriving after score-retrieved leaves only the
        // team_to_wallet payload.
        when (type) {
            "message_notification" -> {
                if (intent != null) {
                    fcmNotificationMessage = convertNotificationToNotificationMessage(intent)
                    EventBus.getDefault().postSticky(fcmNotificationMessage)
                }

            }
            "message_group_notification" -> {
                if (intent != null) {
                    fcmNotificationMessage = convertNotificationToNotificationMessage(intent)
                    EventBus.getDefault().postSticky(fcmNotificationMessage)
                }
            }
            "team-invitation-sent" -> {
                if (intent != null) {
                    fcmNotificationInvitation = convertNotificationToNotificationInvitation(intent)
                    EventBus.getDefault().postSticky(fcmNotificationInvitation)
                }
            }
            "team-loan-paid" -> {
                if (intent != null) {
                    fcmNotificationLoanPaied = convertNotificationToFcmNotificationLoanPaid(intent)
                    EventBus.getDefault().postSticky(fcmNotificationLoanPaied)
                }
            }
            "winner_notification" -> {
                if (intent != null) {
                    fcmNotificationWinner = convertNotificationToNotificationWinner(intent)

                    // A winner notification whose team category equals the id of
                    // hamyariSubTypes[1] is posted as FcmNotoficationBuyerPayedQest instead, a
                    // different event class. It therefore reaches that class's subscribers rather
                    // than the WinnerPushData ones. The wrapper gets a fresh conversion of the
                    // same intent, and the !! cannot throw because the converter's return type is
                    // non-null.
                    if (fcmNotificationWinner!!.teamCategoryId == BoxTypeDataLocal.hamyariSubTypes[1].id) {
                        fcmNotificationBuyerPayedQest =
                            FcmNotoficationBuyerPayedQest(convertNotificationToNotificationWinner(intent))
                        EventBus.getDefault().postSticky(fcmNotificationBuyerPayedQest)
                    } else {
                        EventBus.getDefault().postSticky(fcmNotificationWinner)
                    }

                }
            }

            "score-request" ->{
                if (intent != null){
                    fcmNotificationScoreRequest = convertNotificationToNotificationScoreRequest(intent)
                    EventBus.getDefault().postSticky(fcmNotificationScoreRequest)
                }
            }

            "score-retrieved" ->{
                if (intent != null){
                    fcmNotificationScoreRequestResult = convertNotificationToNotificationScoreRequestResult(intent)
                    EventBus.getDefault().postSticky(fcmNotificationScoreRequestResult)
                }
            }

            "wallet_to_team" ->{
                if (intent != null){
                    fcmNotificationScoreRequestResult = convertNotificationToNotificationScoreRequestResult(intent)
                    EventBus.getDefault().postSticky(fcmNotificationScoreRequestResult)
                }
            }
            "team_to_wallet" ->{
                if (intent != null){
                    fcmNotificationScoreRequestResult = convertNotificationToNotificationScoreRequestResult(intent)
                    EventBus.getDefault().postSticky(fcmNotificationScoreRequestResult)
                }
            }
            "wallet-deposit" ->{
                if (intent != null){
                    // No extras are read for a deposit. The event only signals that one happened,
                    // and carries the fixed text "ok".
                    fcmNotificationDepositWallet = FcmNotificationDepositWallet("ok")
                    EventBus.getDefault().postSticky(fcmNotificationDepositWallet)
                }
            }
        }
    }

    /**
     * Parses the loaner and team extras as JSON with Gson. When team is absent, the loaner JSON is
     * parsed as the team instead, so only the fields whose names match keys in the loaner JSON get
     * values. Gson returns null for a null string, so with neither extra present both parts are
     * null.
     */
    fun convertNotificationToFcmNotificationLoanPaid(intent: Intent): FcmNotificationLoanerPaid {
        val gson = Gson()
        val jsonLoaner = intent.getStringExtra("loaner")
        val loaner = gson.fromJson<Loaner>(jsonLoaner, Loaner::class.java)
        val jsonTeam = intent.getStringExtra("team")
        val team = gson.fromJson<TeamForLoanPaidNotification>(jsonTeam ?: jsonLoaner, TeamForLoanPaidNotification::class.java)
        val fcmNotifLoanerPaid = FcmNotificationLoanerPaid(loaner, team)

        return fcmNotifLoanerPaid
    }

    /**
     * Copies the winner extras across one to one, and any absent key becomes null. The constructor
     * takes them by position and in a different order from the reads, so the order of these
     * String? arguments must match WinnerPushData's parameters.
     */
    fun convertNotificationToNotificationWinner(intent: Intent): WinnerPushData {
        val teamId = intent.getStringExtra("team_id")
        val teamTitle = intent.getStringExtra("team_title")
        val teamCategoryId = intent.getStringExtra("team_category_id")
        val teamCategoryTitle = intent.getStringExtra("team_category_title")
        val winnerUserId = intent.getStringExtra("winner_id")
        val winnerFullname = intent.getStringExtra("winner_fullname")
        val winnerAvatar = intent.getStringExtra("winner_avatar")
        val winnerMobile = intent.getStringExtra("winner_mobile")
        val notificationType = intent.getStringExtra("notification_type")
        val notifTime = intent.getStringExtra("notification_time")
        val fcmWinnerModel = WinnerPushData(
            notifTime, notificationType, teamId, teamTitle, teamCategoryId,
            winnerUserId, winnerAvatar, winnerFullname, winnerMobile, teamCategoryTitle
        )
        return fcmWinnerModel
    }

    /**
     * Reads each message extra as a string, with absent keys giving null. It passes them by
     * position, with a fixed true as the last argument.
     */
    fun convertNotificationToNotificationMessage(intent: Intent): FcmNotifMessage {

        val notificationType = intent.getStringExtra("notification_type")
        val isMe = intent.getStringExtra("is_me")
        val datetime = intent.getStringExtra("datetime")
        val userId = intent.getStringExtra("user_id")
        val createdAt = intent.getStringExtra("created_at")
        val messageId = intent.getStringExtra("id")
        val typeMessage = intent.getStringExtra("type")
        val clientId = intent.getStringExtra("client_id")
        val content = intent.getStringExtra("content")
        val notifTine = intent.getStringExtra("notification_time")
        val chatId = intent.getStringExtra("chat_id")

        val notificationModel = FcmNotifMessage(
            notificationType,
            isMe,
            datetime,
            userId,
            createdAt,
            messageId,
            typeMessage,
            clientId,
            content,
            notifTine,chatId,true
        )
        return notificationModel

    }

    /**
     * team and invitor are passed on as raw strings, unlike the loan-paid case, where JSON is
     * parsed here.
     */
    fun convertNotificationToNotificationInvitation(intent: Intent): InvitationPushData {
        val notifTime = intent.getStringExtra("notification_time")
        val type = intent.getStringExtra("notification_type")
        val notifId = intent.getStringExtra("notification_id")
        val team = intent.getStringExtra("team")
        val invitor = intent.getStringExtra("invitor")
        return InvitationPushData(notifTime, type, notifId, team, invitor)


    }
    /**
     * Same pattern as the invitation converter: requested_user is passed on unparsed, and a
     * missing extra becomes null.
     */
    fun convertNotificationToNotificationScoreRequest(intent: Intent): ScoreRequestPushData {
        val notifTime = intent.getStringExtra("notification_time")
        val type = intent.getStringExtra("notification_type")
        val notifId = intent.getStringExtra("notification_id")
        val requestedUser = intent.getStringExtra("requested_user")
        return ScoreRequestPushData(notifTime, type, notifId, requestedUser)


    }

    /**
     * Shared by three notification types. The payload under data is kept as a raw string, and
     * notification_type is what tells the three apart.
     */
    private fun convertNotificationToNotificationScoreRequestResult (intent:Intent):ScoreRequestResultPushData{
        val notifTime = intent.getStringExtra("notification_time")
        val type = intent.getStringExtra("notification_type")
        val id = intent.getStringExtra("notification_id")
        val data = intent.getStringExtra("data")
        return ScoreRequestResultPushData(notifTime,type,id,data)
    }

    /**
     * Unregisters before super.onStop, pairing with the register call in onStart. EventBus throws
     * when an already registered subscriber registers again, so the two calls must stay balanced.
     */
    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Runs on every start, not only the first, so each time this activity becomes visible again it
     * launches the chosen screen anew. Registering after super.onStart makes the bus deliver any
     * matching sticky events to the handlers below straight away.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
        if (Login().isLogin()) {
            startActivity(mainActivity)
        } else {
            startActivity(login)
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onViewLoanPaid(fcmNotificationLoanPaid: FcmNotificationLoanerPaid) {


    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onViewMessageRecieved(fcmNotifMessage: FcmNotifMessage) {

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onViewMustShowWinner(fcmNotifWinnerPushData: WinnerPushData) {

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onViewInvitationRecieved(fcmNotifInvitationPushData: InvitationPushData) {

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onViewRequestScoreResultFcm(fcmNotifScoreResultPushData: ScoreRequestResultPushData) {


    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onScoreViewRecieved(scoreRequestPushData: ScoreRequestPushData) {


    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onViewBuyerPayedQest(fcmNotoficationBuyerPayedQest: FcmNotoficationBuyerPayedQest) {


    }


    /**
     * Receives the FcmNotificationDepositWallet that initIntent posted once this activity
     * registers. The body does nothing with it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onWalletChargedRecieved(fcmNotificationDepositWallet: FcmNotificationDepositWallet) {

    }

}
