/*
 * A dialog fragment that offers three ways to pick a winner (lottery, vote, selection), each with
 * a percentage bar, and plays a video from a link. newInstance packs the five strings into the
 * arguments. onViewCreated reads them back to label the bars and start the video. Tapping a choice
 * posts a LotteryTypeData event on the default EventBus and closes the dialog. The fragment is
 * registered on EventBus only between onStart and onStop, and the video is paused in onPause.
 */
package ir.jalveno.jalveno.view.custom_view.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.halilibo.bvpkotlin.BetterVideoPlayer
import com.skydoves.progressview.ProgressView

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.data.BoxTypeDataLocal

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChoosLotteryTypeDialog : DialogFragment() {

    /**
     * Screen density scale factor taken from the display metrics in onViewCreated; it stays 0
     * until then.
     */
    var density = 0f
    companion object {
        const val KEY_TITLE = "title"
        const val KEY_QORE_PERCENT = "qorepercent"
        const val KEY_RAY_PERCENT = "raypercent"
        const val KEY_ENTEKHABI_PERCENT = "entekhabipercent"
        const val KEY_ADS_LINK = "adslink"

        /**
         * The strings go into the arguments bundle under the KEY_ constants so they are restored
         * when the fragment is recreated; the three percent strings must parse as numbers because
         * onViewCreated calls toFloat on them.
         */
        fun newInstance(
            title: String,
            entekhabiPercent: String,
            qorePercent: String,
            rayPercent: String,
            adsLink: String
        ): ChoosLotteryTypeDialog {

            val fragment = ChoosLotteryTypeDialog()
            val bundle = Bundle()
            bundle.putString(KEY_TITLE, title)
            bundle.putString(KEY_ENTEKHABI_PERCENT, entekhabiPercent)
            bundle.putString(KEY_QORE_PERCENT, qorePercent)
            bundle.putString(KEY_RAY_PERCENT, rayPercent)
            bundle.putString(KEY_ADS_LINK, adsLink)
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * These fields are set only inside the arguments != null branch of onViewCreated; reading one
     * before that throws UninitializedPropertyAccessException.
     */
    lateinit var TITLE:String
    lateinit var QORE_PERCENT:String
    lateinit var RAY_PERCENT:String
    lateinit var ENTEKHABI_PERCENT:String
    lateinit var ADS_LINK:String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // No title bar and a transparent window background, so only the inflated layout's own
        // shape is visible.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return inflater.inflate(R.layout.dialog_select_lottery_type, container, false)
    }

    /**
     * Loads the regular font from assets on every call and sets the redText colour; requireContext
     * throws if the fragment is not attached.
     */
    fun setFontRegular(tv: TextView) {
        val tymes12 = Typeface.createFromAsset(
            context?.assets,
            "fonts/iranyekanmobileregular.ttf"
        )
        tv.typeface = tymes12
        tv.setTextColor(ContextCompat.getColor(requireContext(),R.color.redText))


    }

    fun setFontBold(tv: TextView) {
        val tymes12 = Typeface.createFromAsset(
            context?.assets,
            "fonts/iranyekanmobilebold.ttf"
        )
        tv.typeface = tymes12
        tv.setTextColor(ContextCompat.getColor(requireContext(),R.color.black))


    }
    /**
     * Parses a whole number and groups its digits with the default locale's separator, e.g.
     * "1500000" becomes "1,500,000" in an English locale; text that is not an integer makes toInt
     * throw NumberFormatException.
     */
    fun convertToCostFormat(s: String): String {
        var d = s.toInt()
        return String.format("%,d", d)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val displayMetrics = resources.displayMetrics
        density = displayMetrics.density
        if (arguments != null) {
            // getString returns null for a missing key, and toString turns that into the text
            // "null", which then makes the toFloat calls below throw.
            TITLE = requireArguments().getString(Companion.KEY_TITLE).toString()
            QORE_PERCENT = requireArguments().getString(Companion.KEY_QORE_PERCENT).toString()
            ENTEKHABI_PERCENT = requireArguments().getString(Companion.KEY_ENTEKHABI_PERCENT).toString()
            RAY_PERCENT = requireArguments().getString(Companion.KEY_RAY_PERCENT).toString()
            ADS_LINK = requireArguments().getString(Companion.KEY_ADS_LINK).toString()

            // All three bars get their label typeface from the medium font, loaded from assets
            // once per bar.
            requireView().findViewById<ProgressView>(R.id.prcentekhab)
                .setLabelTypefaceObject(
                    Typeface.createFromAsset(
                        requireContext().assets,
                        "fonts/iranyekanmobilemedium.ttf"
                    )
                )
            requireView().findViewById<ProgressView>(R.id.prcQore)
                .setLabelTypefaceObject(
                    Typeface.createFromAsset(
                        requireContext().assets,
                        "fonts/iranyekanmobilemedium.ttf"
                    )
                )
            requireView().findViewById<ProgressView>(R.id.prcRay)
                .setLabelTypefaceObject(
                    Typeface.createFromAsset(
                        requireContext().assets,
                        "fonts/iranyekanmobilemedium.ttf"
                    )
                )
            // The label is the raw string plus a percent sign and the progress is the same number
            // as a float, e.g. "40" gives the label "40%" and progress 40f.
            requireView().findViewById<ProgressView>(R.id.prcQore).setLabelText(QORE_PERCENT + "%")
            requireView().findViewById<ProgressView>(R.id.prcQore)
                .setProgress(QORE_PERCENT.toFloat())
            requireView().findViewById<ProgressView>(R.id.prcRay).setLabelText(RAY_PERCENT + "%")
            requireView().findViewById<ProgressView>(R.id.prcRay)
                .setProgress(RAY_PERCENT.toFloat())
            requireView().findViewById<ProgressView>(R.id.prcentekhab)
                .setLabelText(ENTEKHABI_PERCENT + "%")
            requireView().findViewById<ProgressView>(R.id.prcentekhab)
                .setProgress(ENTEKHABI_PERCENT.toFloat())

            // Each of the three areas posts a LotteryTypeData with its matching HowToPickupWinner
            // value, then dismisses, so the choice reaches any subscriber registered for that
            // event type.
            requireView().findViewById<ConstraintLayout>(R.id.cntLotteryClicker1)
                .setOnClickListener {
                    EventBus.getDefault()
                        .post(LotteryTypeData(BoxTypeDataLocal.HowToPickupWinner.LOTTERY))
                    dismiss()
                }
            requireView().findViewById<ConstraintLayout>(R.id.cntVoteClicker1)
                .setOnClickListener {
                    EventBus.getDefault()
                        .post(LotteryTypeData(BoxTypeDataLocal.HowToPickupWinner.VOTE))
                    dismiss()
                }
            requireView().findViewById<ConstraintLayout>(R.id.cntSelectionClicker1)
                .setOnClickListener {
                    EventBus.getDefault()
                        .post(LotteryTypeData(BoxTypeDataLocal.HowToPickupWinner.SELECTION))
                    dismiss()
                }

            // Autoplay and the source are set only on first creation; when the fragment is
            // restored from saved state this step is skipped.
            if (savedInstanceState == null) {
                requireView().findViewById<BetterVideoPlayer>(R.id.player).setAutoPlay(true)
                requireView().findViewById<BetterVideoPlayer>(R.id.player)
                    .setSource(Uri.parse(ADS_LINK))

            }
            // Player controls are turned off on every view creation, restored or not.
            requireView().findViewById<BetterVideoPlayer>(R.id.player).disableControls()
        }

    }

    /**
     * Cancelling through back or an outside touch only dismisses, so no choice event is posted.
     */
    override fun onCancel(dialog: DialogInterface) {
        dismiss()
    }

    /**
     * The video is paused before the base pause runs.
     */
    override fun onPause() {
        requireView().findViewById<BetterVideoPlayer>(R.id.player).pause()
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Registration happens before super.onStart and is undone in onStop, so this fragment receives
     * events only while it is started.
     */
    override fun onStart() {
        EventBus.getDefault().register(this)
        super.onStart()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
    }

    // Present so EventBus finds a subscriber method on registration
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectTypeAnswered(lotteryTypeData: LotteryTypeData) {

    }

    /**
     * The event payload that carries the chosen way of picking a winner to EventBus subscribers.
     */
    data class LotteryTypeData(val type: BoxTypeDataLocal.HowToPickupWinner)

}
