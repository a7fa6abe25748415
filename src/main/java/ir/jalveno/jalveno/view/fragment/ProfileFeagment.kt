/*
 * Shows the signed-in user's profile and runs its actions through EventBus. Presenters are started
 * with plain calls such as getDetails, sendReq and signOut, and their results come back as events
 * to the @Subscribe methods on the main thread. Those methods fill the views, switch the loading
 * spinner and enable the layout. Subscription lasts from onStart to onStop, and sticky events
 * posted while the fragment is stopped are delivered when it registers again. The credit-check
 * flow runs from requestEtebarSanji to a confirmation dialog, its answer event, the request, and
 * the sticky response event; isRequestingToEtebarSanji and mustShowFirstMessage keep it from
 * repeating.
 */
package ir.jalveno.jalveno.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.snackbar.Snackbar

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.Saver
import ir.jalveno.jalveno.model.connection.entity.ScoreRequestToESIresponseDataPresenter
import ir.jalveno.jalveno.presenter.data.AlertEtebarSanjiResultData
import ir.jalveno.jalveno.presenter.data.AuthDetailsDataPresenter
import ir.jalveno.jalveno.presenter.data.CheckNetworkDataPresenter
import ir.jalveno.jalveno.presenter.data.ConnectivityAlertResultData
import ir.jalveno.jalveno.presenter.data.DrawerCommandPresenter
import ir.jalveno.jalveno.presenter.data.EditProfileDataPresenter
import ir.jalveno.jalveno.presenter.data.LogOutDataPresenter
import ir.jalveno.jalveno.presenter.data.ProfileBackPressed
import ir.jalveno.jalveno.presenter.data.TransferingProDetails
import ir.jalveno.jalveno.presenter.request.AuthDetailsPresenter
import ir.jalveno.jalveno.presenter.request.ScoreRequestToESiPresenter
import ir.jalveno.jalveno.presenter.validate.LoginPresenter
import ir.jalveno.jalveno.view.toastShort
import ir.jalveno.jalveno.view.activity.ContactUs
import ir.jalveno.jalveno.view.activity.Determiner
import ir.jalveno.jalveno.view.activity.EditProfile
import ir.jalveno.jalveno.view.activity.MainActivity
import ir.jalveno.jalveno.view.custom_view.dialog.EtebarSanjiDialog
import ir.jalveno.jalveno.view.custom_view.dialog.VerifyEtebarSanjiDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProfileFeagment : Fragment() {

    /**
     * Built once in onCreateView, together with the cached view.
     */
    private lateinit var editProfile: Intent
    /**
     * Set to true when the credit-check request is sent and back to false when its response event
     * is handled. While it is true, both requestEtebarSanji and a second confirmation answer do
     * nothing.
     */
    private var isRequestingToEtebarSanji = false
    private lateinit var authDetailsPresenter: AuthDetailsPresenter
    /**
     * True from loadingOn until loadingOff runs, so onPre_EditValidate does not start a second
     * details load while one is pending.
     */
    private var isEditing = false
    /**
     * Becomes true only after details with a non-null id have been shown. Until then, tapping the
     * edit row does nothing.
     */
    private var releasePage = false
    private lateinit var contactUs: Intent
    /**
     * The details last shown. The edit row forwards them to the edit screen as a sticky event.
     */
    private var authDetailsDataPresenter: AuthDetailsDataPresenter? = null
    /**
     * Cached root view. onCreateView returns this same instance whenever the view is requested
     * again, instead of inflating a new one.
     */
    private var thisView: View? = null
    /**
     * The credit-check response handler acts only while this is true. It is cleared after one
     * response and set again by each tap on the request row, so a sticky response that is
     * delivered again when onStart re-registers is ignored.
     */
    private var mustShowFirstMessage = true
    /**
     * The same tag is used for both the confirmation dialog and the verification dialog.
     */
    private val ScoreReqDialogTag = "ScoreTag"
    private var loginPresenter = LoginPresenter()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates and builds the intents only on the first call, because they need a context.
        // Later calls reuse them.
        if (thisView == null) {
            thisView = inflater.inflate(R.layout.fragment_profile, container, false)
            editProfile = Intent(getContext(), EditProfile::class.java)
            contactUs = Intent(getContext(), ContactUs::class.java)
        }
        return thisView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here so that it exists before onViewCreated calls getDetails.
        authDetailsPresenter = AuthDetailsPresenter()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //disable all layout
        var layout: LinearLayout = requireView().findViewById(R.id.lltRootLayout)
        // The whole tree stays disabled until onPre_Info receives details with a non-null id.
        enableDisableView(layout, false)

        // The result arrives later as an AuthDetailsDataPresenter event, handled by onPre_Info.
        authDetailsPresenter.getDetails()


        view.findViewById<TextView>(R.id.txtMenu).setOnClickListener {
            // Posts a drawer command with true; onViewBackPressed posts the same command with
            // false.
            EventBus.getDefault().post(DrawerCommandPresenter(true))
        }

        requireView().findViewById<LinearLayout>(R.id.lltEtebarViewRequest).setOnClickListener {
            requestEtebarSanji()
            // Re-arms the response handler so that the response to this new request is shown.
            mustShowFirstMessage = true
        }

        //خروج از برنامه
        view.findViewById<LinearLayout>(R.id.lltSignOut).setOnClickListener {

            // The outcome comes back as a LogOutDataPresenter event, handled by onPre_LogedOut.
            loginPresenter.signOut()

        }

        //This button navigate too edit profile page
        view.findViewById<LinearLayout>(R.id.lltEditInfo).setOnClickListener {

            // The details are posted as sticky so that the EditProfile activity can still receive
            // them after it starts.
            if (releasePage) {
                EventBus.getDefault().postSticky(TransferingProDetails(authDetailsDataPresenter))
                startActivity(editProfile)
            }
        }

        //تماس با ما
        requireView().findViewById<LinearLayout>(R.id.lltCall).setOnClickListener {
            startActivity(contactUs)
        }

    }

    /**
     * Sticky, so an edit result posted while EditProfile covers this fragment is delivered when
     * onStart registers again. Removing it stops it being delivered a second time on the next
     * registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    internal fun onPre_EditValidate(editProfileDataPresenter: EditProfileDataPresenter) {

        EventBus.getDefault().removeStickyEvent(editProfileDataPresenter)
        // Reloads only when something was edited and no load is already running. loadingOn hides
        // the layout until onPre_Info calls loadingOff.
        if (editProfileDataPresenter.isEdited && !isEditing) {

            loadingOn()
            authDetailsPresenter.getDetails()

        }


    }

    /**
     * Reads the saved profile. With a national code, it opens a confirmation dialog whose answer
     * comes back as AlertEtebarSanjiResultData. Without one, it shows a snackbar that leads to the
     * edit screen. With no saved profile, or while a request is pending, it does nothing.
     */
    fun requestEtebarSanji() {

        if (!isRequestingToEtebarSanji) {
            val responseForDetails = Saver.getDefaultProfileInfo()?.responseForDetails
            // responseForDetails was read through a safe call, so this null check on the profile
            // comes before any use of it.
            if (Saver.getDefaultProfileInfo() != null) {
                if (responseForDetails!!.nationalCode != null) {
                    val dialog = EtebarSanjiDialog.newInstance(
                        responseForDetails.avatar.toString(),
                        "اطلاعات فوق صحیح میباشد؟",
                        "تایید اطلاعات و درخواست اعتبار سنجی",
                        responseForDetails.id.toString(),
                        "کد ملی شما: ${responseForDetails.nationalCode}",
                        "شماره تماس شما: ${responseForDetails.mobile}"
                    )
                    dialog.show(childFragmentManager, ScoreReqDialogTag)

                } else {
                    // 20000 is a custom duration in milliseconds, so the message stays for 20
                    // seconds unless it is dismissed.
                    val snackbar = Snackbar.make(
                        requireActivity().findViewById(R.id.rootView),
                        "ابتدا کد ملی را در بخش حساب کاربری> ویرایش اطلاعات ،تکمیل کنید ",
                        20000
                    )

                        .setAction("ویرایش اطلاعات") {
                            // Reuses the edit row's click listener, so the releasePage guard
                            // applies here as well.
                            requireView().findViewById<LinearLayout>(R.id.lltEditInfo).performClick()
                        }
                        .setActionTextColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.McolorPrimaryDark
                            )
                        )

                    snackbar.view.setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            android.R.color.white
                        )
                    )
                    snackbar.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            android.R.color.darker_gray
                        )
                    )
                    snackbar.show()
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScoreRequestToESiDialogAnswered(alertResultData: AlertEtebarSanjiResultData) {
        // The flag is set before sending, so a second answer that arrives before the response
        // cannot send a duplicate request.
        if (alertResultData.isOk && !isRequestingToEtebarSanji) {
            isRequestingToEtebarSanji = true
            ScoreRequestToESiPresenter().sendReq()
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_Info(scoreRequestToESIresponseDataPresenter: ScoreRequestToESIresponseDataPresenter) {
        // isRequestingToEtebarSanji is cleared only inside this check, so an ignored response
        // leaves it unchanged.
        if (mustShowFirstMessage) {
            isRequestingToEtebarSanji = false
            // When systemHash is "error", the text in response.hashCode is shown as a toast.
            // Otherwise the same field is passed to the verification dialog.
            if (scoreRequestToESIresponseDataPresenter.scoreRequestToESIresponse.systemHash == "error")
                toastShort(
                    scoreRequestToESIresponseDataPresenter.scoreRequestToESIresponse.response!!.hashCode!!,
                    requireContext()
                )
            else {
                toastShort("درخواست اعتبار سنجی شما ارسال شد", requireContext())

                // The flag on MainActivity keeps a second verification dialog from opening; it is
                // set to true right after this one is shown.
                if (!(requireActivity() as MainActivity).etebarSanjiDialogIsOpen) {
                    val dialog =
                        VerifyEtebarSanjiDialog.newInstance(scoreRequestToESIresponseDataPresenter.scoreRequestToESIresponse.response!!.hashCode!!)
                    dialog.show(childFragmentManager, ScoreReqDialogTag)
                    // The dialog cannot be cancelled, so the user has to answer it. The answer
                    // arrives as VerifyResultData.
                    dialog.isCancelable = false
                    (requireActivity() as MainActivity).etebarSanjiDialogIsOpen = true
                }
            }
            // Cleared after both the error branch and the success branch.
            mustShowFirstMessage = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVerifyEtebarSanjiDialogAnswered(verifyResultData: VerifyEtebarSanjiDialog.VerifyResultData) {
        // Only reports the outcome to the user; no state in this fragment changes.
        if (verifyResultData.isOk) {
            toastShort("کد مجوز ارسال شد", requireContext())
        } else {
            toastShort(
                "متاسفانه کد مجوز ارسال نشد،مجددا تلاش کنید",
                requireContext()
            )
        }
    }

    /**
     * Called at the start of every details event, including one with a null id, so the spinner
     * never stays visible after a response.
     */
    fun loadingOff() {
        //When call back received
        isEditing = false
        requireView().findViewById<ProgressBar>(R.id.prcLoadingProfile).visibility = View.GONE;
        requireView().findViewById<LinearLayout>(R.id.lltRootLayout).visibility = View.VISIBLE
    }

    /**
     * Returns the flag it has just set, so the result is always true.
     */
    fun loadingOn(): Boolean {
        //UI will disable when api loading
        isEditing = true
        requireView().findViewById<ProgressBar>(R.id.prcLoadingProfile).visibility = View.VISIBLE;
        requireView().findViewById<LinearLayout>(R.id.lltRootLayout).visibility = View.GONE

        return isEditing

    }

    override fun onStop() {
        // Unregistering here means events posted while the fragment is stopped are missed, except
        // sticky ones, which arrive again on the next registration.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onStart() {
        super.onStart()

        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onViewBackPressed(backPressed: ProfileBackPressed) {
        // Answers a back press with the drawer command set to false.
        EventBus.getDefault().post(DrawerCommandPresenter(false))
    }


    // network state event; the result is not used here
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_NetworkWasOffline(checkNetworkDataPresenter: CheckNetworkDataPresenter) {

        checkNetworkDataPresenter.isConnectedToNet
    }

    //disable and enable all element in ui
    fun enableDisableView(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        if (view is ViewGroup) {
            val group: ViewGroup = view as ViewGroup
            for (i in 0 until group.childCount) {
                enableDisableView(group.getChildAt(i), enabled)
            }
        }
    }


    /**
     * Sticky, so details posted before this fragment registered are still delivered. With a null
     * id, the layout stays disabled and the activity's dialog is shown. Otherwise the fields are
     * filled, the details are stored, and the page is enabled.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_Info(authDetailsDataPresenter: AuthDetailsDataPresenter) {
        loadingOff()


        if (authDetailsDataPresenter.id == null) {

            var layout: LinearLayout = requireView().findViewById(R.id.lltRootLayout)
            enableDisableView(layout, false)
            (activity as MainActivity).showDialog()

        } else {
            requireView().findViewById<TextView>(R.id.txtName).text =
                authDetailsDataPresenter.fullname
            // When the mobile or shaba value is null, a hint to add it in the edit screen is shown
            // in its place.
            if (authDetailsDataPresenter.mobile == null) {
                requireView().findViewById<TextView>(R.id.txtPhone).text = "ثبت شماره موبایل در ویرایش اطلاعات"
            }
            else{
                requireView().findViewById<TextView>(R.id.txtPhone).text =
                    authDetailsDataPresenter.mobile.toString()
            }
            if (authDetailsDataPresenter.shaba == null) {
                requireView().findViewById<TextView>(R.id.txtShaba).text = "ثبت شبا در ویرایش اطلاعات"
            } else {
                requireView().findViewById<TextView>(R.id.txtShaba).text =
                    authDetailsDataPresenter.shaba.toString()
            }
            // Glide shows the placeholder while loading, then shows the avatar cropped to a
            // circle.
            Glide.with(this)
                .load(authDetailsDataPresenter.avatar)
                .placeholder(R.drawable.circlecropped_bold_color)
                .apply(RequestOptions.circleCropTransform())
                .into(requireView().findViewById(R.id.imgProfile))



            // Stored before the page is enabled, so the edit row always forwards the latest
            // details.
            this.authDetailsDataPresenter = authDetailsDataPresenter
            releasePage = true
            enableDisableView(requireView().findViewById<LinearLayout>(R.id.lltRootLayout), true)


            //Score view
            if(authDetailsDataPresenter.score_retrieved!!) {
                // The score block and risk description are shown only when score_retrieved is
                // true. Otherwise both are hidden.
                requireView().findViewById<LinearLayout>(R.id.lltScoreViewPro).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.txtRiskDesc).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.txtRiskDesc).text =
                    authDetailsDataPresenter.scoreDescriptionFa
                // The score is passed as text. For example, 4 becomes "4" and lights four stars.
                setStars(authDetailsDataPresenter.score_five_stars.toString())
            }
            else{
                requireView().findViewById<LinearLayout>(R.id.lltScoreViewPro).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.txtRiskDesc).visibility =
                    View.GONE
            }


        }
    }


    /**
     * Hides all five stars first, so a lower score shown after a higher one leaves no extra stars
     * visible. Then it shows the first N stars and a risk label for "1" to "5". Any other value,
     * such as "0" or "null", leaves every star hidden and scoreValue unchanged.
     */
    private fun setStars(score:String?) {
        requireView().findViewById<ImageView>(R.id.star1).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.star2).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.star3).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.star4).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.star5).visibility = View.GONE

        when(score){
            "1" -> {
             requireView().findViewById<ImageView>(R.id.star1).visibility = View.VISIBLE
             requireView().findViewById<TextView>(R.id.scoreValue).text = "ریسک خیلی بالا"
         }
            "2" -> {
                requireView().findViewById<ImageView>(R.id.star1).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.star2).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.scoreValue).text = "ریسک بالا"
            }
            "3" -> {
                requireView().findViewById<ImageView>(R.id.star1).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.star2).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.star3).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.scoreValue).text = "ریسک متوسط"
            }
            "4" -> {
                requireView().findViewById<ImageView>(R.id.star1).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.star2).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.star3).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.star4).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.scoreValue).text = "ریسک پایین"
            }
            "5" -> {
                requireView().findViewById<ImageView>(R.id.star1).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.star2).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.star3).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.star4).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.star5).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.scoreValue).text = "ریسک خیلی پایین"
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    internal fun onPre_LogedOut(logOutDataPresenter: LogOutDataPresenter) {
        // finishAffinity closes this activity and those below it in the task, so back cannot
        // return to the profile after logging out.
        startActivity(Intent(activity, Determiner::class.java))
        requireActivity().finishAffinity()
    }

    // revalidate when call back rec.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectivityDialogAnswered(connectivityAlertResultData: ConnectivityAlertResultData) {
        (activity as MainActivity).connectivityDialogShowing = false
        // The activity's dialog flag is cleared first. Details are requested again unless the user
        // cancelled the dialog.
        if (!connectivityAlertResultData.isCanceled) {
            authDetailsPresenter.getDetails()

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDrawerCommand(drawerCommand: DrawerCommandPresenter) {

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    internal fun onView_ProDetails(transferingProDetails: TransferingProDetails) {

    }

}
