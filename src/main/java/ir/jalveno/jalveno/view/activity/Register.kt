/*
 * Runs a multi-step sign-up screen that shows one step layout at a time and moves forward or back
 * with paired fade animations. The Next button gathers every input into a RegisterDataPresenter
 * and hands it to RegisterPresenter. The screen advances only when a RegisterDataPresenter event
 * reaches onPre_RegisterValidate, which checks the flag for the current step and then the overall
 * registration state. currentPagePos and isAnimating are shared by the forward and back
 * transitions and by that handler. Two SMS catchers fill in the verification code and press Next,
 * an image picker supplies the photo path, and EventBus plus both catchers run only between
 * onStart and onStop.
 */
package ir.jalveno.jalveno.view.activity

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.model.Image
import com.github.ybq.android.spinkit.style.RotatingCircle
import com.stfalcon.smsverifycatcher.OnSmsCatchListener
import com.stfalcon.smsverifycatcher.SmsVerifyCatcher
import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.presenter.data.ActivationCodeSentDatPresenter
import ir.jalveno.jalveno.presenter.data.LoginIntentData
import ir.jalveno.jalveno.presenter.data.RegisterDataPresenter
import ir.jalveno.jalveno.presenter.validate.RegisterPresenter
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.activity_complete_info.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Register : AppCompatActivity() {
    /**
     * Index into registerStepsLayouts of the step on screen. It changes only in the end callback
     * of a fade-in, so while a transition runs it still points at the step being left.
     */
    var currentPagePos: Int = 0
    private lateinit var smsVerifyCatcher: SmsVerifyCatcher
    private lateinit var smsVerifyCatcher2: SmsVerifyCatcher
    /**
     * Blocks a second transition from starting while one is running. It is set when the fade-out
     * starts and cleared when the following fade-in ends.
     */
    var isAnimating: Boolean = false
    /**
     * The order of the add calls in onCreate defines the step indices, so mobilePos through
     * shabaPos must match that order. The last index (5, shaba) is the final step.
     */
    var registerStepsLayouts: ArrayList<ConstraintLayout> = ArrayList()
    val mobilePos = 0
    private lateinit var mainActivityIntent: Intent
    private lateinit var registerPresenter: RegisterPresenter
    val codePos = 1
    /**
     * Placeholder with an empty path until the picker returns an image, so getRegisterFields sends
     * an empty image path before a photo is chosen.
     */
    var currentImage: Image = Image(0, "", "")
    val nameImagePos = 2
    val nationalCodePos = 3
    val emailPos = 4
    // no layout is registered for this step, so it is never reached
    val creditCardPos = -5
    val shabaPos = 5
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complete_info)
        // Only the first step is made visible here; any other step becomes visible when a
        // transition starts playing on it.
        cntmobile.visibility = ConstraintLayout.VISIBLE
        registerStepsLayouts.add(cntmobile)
        registerStepsLayouts.add(cntCode)
        registerStepsLayouts.add(cntNameImage)
        registerStepsLayouts.add(cntNationalCode)
        registerStepsLayouts.add(cntEmail)
        registerStepsLayouts.add(cntShaba)
        mainActivityIntent = Intent(this, MainActivity::class.java)
        registerPresenter = RegisterPresenter()
        // initialize next botton
        lltNext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The click itself moves nothing. Moving forward happens only in
                // onPre_RegisterValidate, which handles RegisterDataPresenter events on the main
                // thread.
                registerPresenter.registerFeiledsChanged(getRegisterFields())
            }
        })
        // initialize back botton
        lltBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })
        cntImage.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                ImagePicker.create(this@Register)
                    .single() // single image mode
                    .toolbarImageTitle("انتخاب عکس") // image selection title
                    .theme(R.style.AppTheme)

                    .start() // start image picker activity
            }
        })
        val catcher1 = SmsVerifyCatcher(this, object : OnSmsCatchListener<String> {
            override fun onSmsCatch(message: String) {
                // This runs on whatever step is showing. It writes the parsed code into the code
                // field and simulates Next, so validation runs as if the user had tapped it.
                val code = parseCode(message) //Parse verification code
                edtAcceptionCode.setText(code) //set code in edit text
                lltNext.callOnClick()

            }
        });
        smsVerifyCatcher = catcher1;
        // Both catchers share the same handler and differ only in the sender filter string, so a
        // message matching either filter is handled.
        smsVerifyCatcher.setPhoneNumberFilter("+98100099999");
        val catcher2 = SmsVerifyCatcher(this, object : OnSmsCatchListener<String> {
            override fun onSmsCatch(message: String) {
                val code = parseCode(message) //Parse verification code
                edtAcceptionCode.setText(code) //set code in edit text
                lltNext.callOnClick()
            }
        });
        smsVerifyCatcher2 = catcher2;
        smsVerifyCatcher2.setPhoneNumberFilter("98100099999");
    }

    override fun onBackPressed() {
        // Going back needs a previous step (pos > 0) and no transition running. On the first step,
        // or during an animation, the system back behaviour runs instead, which normally closes
        // the screen.
        if (currentPagePos > 0 && !isAnimating) {
            YoYo.with(Techniques.FadeOutRight)
                .duration(200)
                .withListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // The outgoing step is hidden only after its fade-out ends. The previous
                        // step is shown when its fade-in starts, so the two never overlap on
                        // screen.
                        registerStepsLayouts[currentPagePos].visibility = ConstraintLayout.GONE
                        if (currentPagePos != 0) {
                            YoYo.with(Techniques.FadeInLeft)
                                .duration(200)
                                .withListener(object : Animator.AnimatorListener {
                                    override fun onAnimationRepeat(animation: Animator) {
                                    }

                                    override fun onAnimationEnd(animation: Animator) {
                                        // Example: from pos 3 the national-code layout fades out,
                                        // the name/image layout (index 2) fades in, and only then
                                        // does pos become 2 and isAnimating return to false.
                                        if (currentPagePos - 1 >= 0)
                                            currentPagePos--
                                        isAnimating = false
                                    }

                                    override fun onAnimationCancel(animation: Animator) {
                                    }

                                    override fun onAnimationStart(animation: Animator) {
                                        registerStepsLayouts[currentPagePos - 1].visibility =
                                            ConstraintLayout.VISIBLE
                                    }
                                }).playOn(registerStepsLayouts[currentPagePos - 1])
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                        isAnimating = true
                    }
                }).playOn(registerStepsLayouts[currentPagePos])
        } else {
            super.onBackPressed()
        }

    }

    override fun onStart() {
        // Registering here also delivers any pending sticky events, such as
        // ActivationCodeSentDatPresenter, each time the screen starts.
        EventBus.getDefault().register(this)
        smsVerifyCatcher.onStart()
        smsVerifyCatcher2.onStart()
        super.onStart()
    }

    override fun onStop() {
        // Unregistering and stopping the catchers mirrors onStart, so no events or SMS callbacks
        // reach the screen while it is stopped.
        EventBus.getDefault().unregister(this)
        smsVerifyCatcher.onStop()
        smsVerifyCatcher2.onStop()
        super.onStop()
    }

    /**
     * Collects the inputs of every step, not just the current one, so the presenter always
     * receives the full form. Arguments are positional and must keep the constructor's order.
     */
    fun getRegisterFields(): RegisterDataPresenter {
        return RegisterDataPresenter(
            edtMobileNumber.text.toString(),
            edtFirstNameAndLastName.text.toString(),
            edtAccountNumber.text.toString(),
            edtIban.text.toString(),
            edtGoogleAccount.text.toString(),
            edtNationalNumber.text.toString(),
            edtAcceptionCode.text.toString(),
            currentImage.path
        )
    }

    fun runNextMotion() {
        // Example with six layouts: at pos 2 the name/image step fades out, index 3 fades in, and
        // pos becomes 3. At pos 5 this branch is skipped and the else branch shows the loading
        // overlay instead.
        if (currentPagePos < (registerStepsLayouts.size - 1) && !isAnimating) {
            YoYo.with(Techniques.FadeOutLeft)
                .duration(200)
                .withListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        registerStepsLayouts[currentPagePos].visibility = ConstraintLayout.GONE
                        // The inner fade-in reads currentPagePos + 1 at its own start. This is
                        // correct only because pos is not changed until that fade-in ends.
                        if (currentPagePos != (registerStepsLayouts.size - 1)) {
                            YoYo.with(Techniques.FadeInRight)
                                .duration(200)
                                .withListener(object : Animator.AnimatorListener {
                                    override fun onAnimationRepeat(animation: Animator) {
                                    }

                                    override fun onAnimationEnd(animation: Animator) {
                                        if (currentPagePos + 1 < registerStepsLayouts.size)
                                            currentPagePos++
                                        isAnimating = false
                                    }

                                    override fun onAnimationCancel(animation: Animator) {
                                    }

                                    override fun onAnimationStart(animation: Animator) {
                                        registerStepsLayouts[currentPagePos + 1].visibility =
                                            ConstraintLayout.VISIBLE
                                    }
                                }).playOn(registerStepsLayouts[currentPagePos + 1])
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                        isAnimating = true
                    }
                }).playOn(registerStepsLayouts[currentPagePos])
        } else if (currentPagePos <= registerStepsLayouts.size && !isAnimating) {
            visibleLoadingPage()
        }

    }

    /**
     * Shows the overlay and recursively disables lltDetaile and everything inside it, so no input
     * or button reacts while loading. A new spinner drawable is set on each call.
     */
    fun visibleLoadingPage() {
        cntLoadingPage.visibility = ConstraintLayout.VISIBLE
        enableDisableView(lltDetaile,false)
        val spinkit = RotatingCircle()
        spin_kit.setIndeterminateDrawable(spinkit)
    }
    /**
     * Re-enables the whole lltDetaile tree before hiding the overlay. It reverses
     * visibleLoadingPage and is harmless to call when the overlay is already hidden.
     */
    fun hideLoadingPage() {
        enableDisableView(lltDetaile,true)
        cntLoadingPage.visibility = ConstraintLayout.GONE
    }

    // returns the last 4-digit number found in the message
    private fun parseCode(message: String): String {
        // The word boundaries reject longer digit runs, so "12345" gives no match. "codes 1111 and
        // 2222" yields "2222", and a message with no 4-digit group yields an empty string.
        val p: Pattern = Pattern.compile("\\b\\d{4}\\b")
        val m: Matcher = p.matcher(message)
        var code = ""
        while (m.find()) {
            code = m.group(0)
        }
        return code
    }
    /**
     * Recurses depth-first, so a nested child, for example a button inside a layout inside
     * lltDetaile, gets the same enabled state as the root.
     */
    fun enableDisableView(view: View, enabled: Boolean) {
        view.setEnabled(enabled);
        if ( view is ViewGroup) {
            val group:ViewGroup = view;
            // For a group with no children the range 0..-1 is empty and the loop does not run.
            for (idx in 0..group.getChildCount()-1) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }

    companion object {
        val KEY_EDIT = "key_edit"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    internal fun onPre_RegisterValidate(registerDataPresenter: RegisterDataPresenter) {

        if (currentPagePos == mobilePos) {

            if (registerDataPresenter.phoneIsValid!!) {//if enterd phone is valid
                lltMobileNumber.background =
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.square_white
                    )
                runNextMotion()
            } else {
                lltMobileNumber.background =
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.square_white_strok_red
                    )//set error color for user
            }
        } else if (currentPagePos == codePos) {

            if (registerDataPresenter.activeCodeIsValid!!) {
                lltAcceptionCode.background =
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.square_white
                    )
                runNextMotion()
            } else {
                lltAcceptionCode.background =
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.square_white_strok_red
                    )//set error color for user
            }
        } else if (currentPagePos == nameImagePos) {
            if (registerDataPresenter.nameIsValid!!) {
                lltName.background =
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.square_white
                    )
                runNextMotion()
            } else {
                lltName.background =
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.square_white_strok_red
                    )//set error color for user
            }
        } else if (currentPagePos == nationalCodePos) {
            if (registerDataPresenter.nationalCodeIsValid!!) {
                lltNationalCode.background =
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.square_white
                    )
                runNextMotion()
            } else {
                lltNationalCode.background =
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.square_white_strok_red
                    )//set error color for user
            }
        } else if (currentPagePos == creditCardPos) {
            if (registerDataPresenter.accountNumberIsValid!!) {
                lltAccountCard.background =
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.square_white
                    )
                runNextMotion()
            } else {
                lltAccountCard.background =
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.square_white_strok_red
                    )//set error color for user
            }
        } else if (currentPagePos == shabaPos) {
            if (registerDataPresenter.shabaNumberIsValid!!) {
                lltIban.background =
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.square_white
                    )
                runNextMotion()
            } else {
                lltIban.background =
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.square_white_strok_red
                    )//set error color for user
            }
        } else if (currentPagePos == emailPos) {
            if (registerDataPresenter.googleAccountIsValid!!) {
                lltGoogleAccount.background =
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.square_white
                    )
                runNextMotion()
            } else {
                lltGoogleAccount.background =
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.square_white_strok_red
                    )//set error color for user
            }
        }
        // Precedence: full success opens MainActivity. Otherwise, if registration failed and
        // errors are listed, they are shown. If all fields are valid but registration is not done
        // yet, the overlay stays up. In every other case the overlay is hidden.
        if (registerDataPresenter.isAllValid && registerDataPresenter.isRegistered) {
            startActivity(mainActivityIntent)
            hideLoadingPage()
        } else if (!registerDataPresenter.isRegistered && registerDataPresenter.listOfError.size>0) {
            hideLoadingPage()
            var msg = ""
            // Each error is prefixed with a newline, so ["a", "b"] becomes "\na\nb" and the text
            // starts with a blank line.
            for (inx in 0..registerDataPresenter.listOfError.size -1)
            {
                msg+= "\n" + registerDataPresenter.listOfError[inx]
            }
            txtError.text = msg
        } else if (registerDataPresenter.isAllValid && !registerDataPresenter.isRegistered) {
            visibleLoadingPage()
        }
        else
        {
            hideLoadingPage()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    internal fun onV_intent_Message(loginIntentData: LoginIntentData) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onPre_ActivationCodeSent(activationCodeSentDatPresenter: ActivationCodeSentDatPresenter) {
        // Removing the sticky event stops it from being delivered again on the next onStart. The
        // phone field is then filled only when the event reports acceptance.
        EventBus.getDefault().removeStickyEvent(activationCodeSentDatPresenter)
        if (activationCodeSentDatPresenter.isAccepted) {
            edtMobileNumber.setText(activationCodeSentDatPresenter.phone)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // shouldHandle filters out results that belong to other requests. The chosen image is
        // stored so the next getRegisterFields call sends its path, and it is shown circle-cropped
        // in imgContactPhoto.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            // Get the picked image
            val image = ImagePicker.getFirstImageOrNull(data)
            currentImage = image
            Glide.with(this@Register)
                .load(image.path)
                .apply(RequestOptions.circleCropTransform())
                .into(imgContactPhoto)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Both catchers get every permission result. This lets them react to the SMS permission
        // outcome, since the activity itself does nothing more with it.
        smsVerifyCatcher.onRequestPermissionsResult(requestCode, permissions, grantResults);
        smsVerifyCatcher2.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
