/*
 * Shows one box's details on a screen that fills in only after the data arrives. onCreate reads
 * the box id from the intent, asks SingleBoxPresenter for the box, and shows a loading indicator.
 * The answer comes back as a sticky SingleBoxDataPresenter event, delivered on the main thread
 * while the activity is registered between onStart and onStop. Its handler stores the box in
 * localBoxData, and openUsusalWay then fills the views and wires the buttons. localBoxData is
 * lateinit, so openUsusalWay and getZamens must run only after that event. A sticky BoxDeleted
 * event closes the screen.
 */
package ir.jalveno.jalveno.view.activity

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.connection.entity.BoxDeleteResponse
import ir.jalveno.jalveno.model.connection.entity.BoxDeleted
import ir.jalveno.jalveno.model.data.AcceptionStatus
import ir.jalveno.jalveno.model.data.Box
import ir.jalveno.jalveno.model.data.BoxContacts
import ir.jalveno.jalveno.presenter.data.ChatInfoData
import ir.jalveno.jalveno.presenter.data.SingleBoxDataPresenter
import ir.jalveno.jalveno.presenter.request.SingleBoxPresenter

import kotlinx.android.synthetic.main.activity_box_type2_cat10.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SingleBoxType2Cat10Activity : AppCompatActivity() {
    lateinit var localBoxData: Box
    val singleBoxPresenter = SingleBoxPresenter()

    companion object {
        const val KEY_BOX_ID = "boxIdKey"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_box_type2_cat10)


        // Request the box info; the result arrives as a sticky event
        val boxId = intent.getStringExtra(KEY_BOX_ID)
        singleBoxPresenter.getBoxInfo(boxId)

        // The content stays hidden behind the progress view until onPre_SingleBoxInfo swaps them.
        nscrRoot.visibility = View.GONE
        prcLoading.visibility = View.VISIBLE

    }


    /**
     * Registration happens in onStart, so a sticky event posted before then is still delivered
     * once the activity registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_BoxDeleted1(boxDeleted: BoxDeleted) {
        // Removing the sticky event stops it from being redelivered on the next onStart, which
        // would otherwise close the screen again after returning from another activity.
        EventBus.getDefault().removeStickyEvent(boxDeleted)
        onBackPressed()

    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_SingleBoxInfo(singleBoxDataPresenter: SingleBoxDataPresenter) {
        // Removed for the same reason: without this, every return to the screen would re-render
        // with the cached box and rebind the listeners.
        EventBus.getDefault().removeStickyEvent(singleBoxDataPresenter)
        enableThings()
        prcLoading.visibility = View.GONE
        localBoxData = singleBoxDataPresenter.box
        nscrRoot.visibility = View.VISIBLE
        openUsusalWay()
    }

    var canRequeest: Boolean = true
    private fun disableThings() {
        canRequeest = false
    }

    private fun enableThings() {
        canRequeest = true
    }

    private fun openUsusalWay() {
        txtBoxName.text = localBoxData.title
        txtState.text = "وضعیت صندوق : " + localBoxData.state
        txtNextPeriodDate.text = "تاریخ پرداخت بعدی: " + localBoxData.nextPeriodDate
        // Each amount field must hold a plain integer string, because convertToCostFormat parses
        // it with toInt.
        txtRemainingCost.text = convertToCostFormat(localBoxData.remaining_amount)
        txtTotalCost.text = convertToCostFormat(localBoxData.integCost)
        txtMonthyCost.text = convertToCostFormat(localBoxData.monthyCost)
        txtPrePay.text = convertToCostFormat(localBoxData.prepayment)


        if (localBoxData.iamAdmin) {
            lltSetting.visibility = View.VISIBLE
        } else {
            lltSetting.visibility = View.GONE
        }

        if (localBoxData.buyer != null) {
            Glide.with(MyApplication.getContext())
                .load(localBoxData.buyer!!.avatar)
                .placeholder(R.drawable.placeholder)
                .apply(RequestOptions.circleCropTransform())
                .into(imgBuyer)
            txtBuyer.text = localBoxData.buyer!!.fullname
        } else {
            imgBuyer.visibility = View.GONE
            txtBuyer.text = "خریدار وجود ندارد"

        }
        if (localBoxData.seller != null) {
            Glide.with(MyApplication.getContext())
                .load(localBoxData.seller!!.avatar)
                .placeholder(R.drawable.placeholder)
                .apply(RequestOptions.circleCropTransform())
                .into(imgSeller)
            txtSeller.text = localBoxData.seller!!.fullname
        } else {
            imgSeller.visibility = View.GONE
            txtSeller.text = "فروشنده وجود ندارد"
        }


        // These listeners are set again each time box info arrives, and each new listener replaces
        // the previous one.
        lltSetting.setOnClickListener {
            val intent = Intent(this, EditTeamJustTitle::class.java)
            intent.putExtra("keyBoxId", localBoxData.id)
            startActivity(intent)
        }

        lltPayMoney.setOnClickListener {
            val intent = Intent(this, ChargeAccountActivity::class.java)
            intent.putExtra("cost", localBoxData.monthyCost)
            intent.putExtra("boxName", localBoxData.title)
            startActivity(intent)
        }

        lltGetMoney.setOnClickListener {
            val intent = Intent(this, GiveMyMoneyActivity::class.java)
            startActivity(intent)
        }
        imgBackSingleBox.setOnClickListener {
            onBackPressed()
        }

        lltSendMessage.setOnClickListener {
            // The chat screen reads this sticky event, so it is posted before GroupMessage starts.
            // The image list always has exactly one entry: the first remaining person's image, or
            // an empty string when that list is empty.
            EventBus.getDefault().postSticky(ChatInfoData(
                localBoxData.id,
                localBoxData.title,
                arrayListOf(localBoxData.listOfRemainingPeople.firstOrNull()?.image ?: "")
            ))
            val intent = Intent(this, GroupMessage::class.java)
            startActivity(intent)
        }

        txtNumberInstallMent.text = "" + localBoxData.currentPeymentNom + "/" + localBoxData.totalPeymentNom
        // Integer arithmetic truncates the result. For example, 3 of 12 gives 300/12 = 25, and 1
        // of 3 gives 100/3 = 33.
        val percentOfSeekbar = (localBoxData.currentPeymentNom.toInt() * 100) / localBoxData.totalPeymentNom.toInt()
        setSeekbar(percentOfSeekbar)
    }



    /**
     * Maps every jalveno of the box to a BoxContacts entry with pending status, keeping the source
     * order. The !! calls throw if any fullname, avatar or id is null.
     */
    private fun getZamens(): ArrayList<BoxContacts> {
        val rrtOfJalveno = ArrayList<BoxContacts>()
        // Every jalveno is listed with the pending acceptance status.
        localBoxData.jalvenoHa.forEach {
            rrtOfJalveno.add(
                BoxContacts(
                    it.fullname!!,
                    it.avatar!!,
                    it.id!!,
                    AcceptionStatus.pending
                )
            )
        }
        return rrtOfJalveno
    }

    /**
     * Parses the string as an Int and groups its digits with the default locale's separator. In a
     * comma locale, "1500000" becomes "1,500,000". Non-numeric or out-of-range text throws
     * NumberFormatException.
     */
    fun convertToCostFormat(s: String): String {
        return String.format("%,d", s.toInt())
    }

    fun setSeekbar(seek: Int) {

        // Animates the progress bar from its current value to seek over one second, slowing down
        // near the end.
        val animSeek = ObjectAnimator.ofInt(sbrwinning, "progress", seek)
        animSeek.duration = 1000
        animSeek.interpolator = DecelerateInterpolator()
        animSeek.start()

    }

    /**
     * Unregistering here pairs with the register call in onStart, so events are only handled while
     * the activity is visible.
     */
    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_BoxDeleted(boxDeleted: BoxDeleteResponse) {


    }

}
