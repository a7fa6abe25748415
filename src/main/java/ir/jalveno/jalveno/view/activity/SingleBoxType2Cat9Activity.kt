/*
 * Shows the details of one box. onCreate asks SingleBoxPresenter for the box whose id came in the
 * intent and shows only a progress bar. The answer arrives later as a sticky
 * SingleBoxDataPresenter event on the main thread; its handler stores the box in localBoxData and
 * then shows either an amended-loan prompt for admins or the usual detail view. The prompt's
 * accept and reject buttons start network requests, which are guarded by canRequeest. Accepting
 * reloads the box and rejecting deletes it and leaves. EventBus registration follows onStart and
 * onStop, so sticky events posted while the screen is stopped are delivered once it starts again.
 */
package ir.jalveno.jalveno.view.activity

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.connection.AcceptLoanEslahiyeConnection
import ir.jalveno.jalveno.model.connection.BoxDeleteConnection
import ir.jalveno.jalveno.model.connection.entity.BoxDeleteResponse
import ir.jalveno.jalveno.model.connection.entity.BoxDeleted
import ir.jalveno.jalveno.model.connection.entity.LoanAcceptResponse
import ir.jalveno.jalveno.model.data.AcceptionStatus
import ir.jalveno.jalveno.model.data.Box
import ir.jalveno.jalveno.model.data.BoxContacts
import ir.jalveno.jalveno.presenter.data.ChatInfoData
import ir.jalveno.jalveno.presenter.data.SingleBoxDataPresenter
import ir.jalveno.jalveno.presenter.request.SingleBoxPresenter
import ir.jalveno.jalveno.view.adapter.JalvenoPeopleInBoxAdapter
import ir.jalveno.jalveno.view.toastLong
import ir.jalveno.jalveno.view.toastShort

import kotlinx.android.synthetic.main.activity_box_type2_cat9.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SingleBoxType2Cat9Activity : AppCompatActivity() {

    companion object {
        /**
         * The caller puts the box id under this key as a string extra, and onCreate reads it back
         * with getStringExtra.
         */
        const val KEY_BOX_ID = "boxIdKey"
    }

    /**
     * Set only in onPre_SingleBoxInfo, yet every fill method and click handler reads it, so none
     * of them may run before the first box event arrives or a lateinit error is thrown.
     */
    lateinit var localBoxData: Box

    val singleBoxPresenter = SingleBoxPresenter()

    /**
     * True while no accept or reject request is in flight; disableThings clears it and
     * enableThings sets it again, so extra taps cannot send a second request.
     */
    var canRequeest = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_box_type2_cat9)
        val boxIdKey = intent.getStringExtra(KEY_BOX_ID)

        // Nothing is returned here; the box arrives later through onPre_SingleBoxInfo.
        singleBoxPresenter.getBoxInfo(boxIdKey)

        // Both content areas stay hidden until the box arrives, leaving only the progress bar
        // visible.
        cntLoanNewInfo.visibility = View.GONE
        nscrRoot.visibility = View.GONE
        prcLoading.visibility = View.VISIBLE
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_BoxDeleted1(boxDeleted: BoxDeleted) {
        // Removing the sticky event keeps it from being delivered again when a subscriber
        // registers later.
        EventBus.getDefault().removeStickyEvent(boxDeleted)
        onBackPressed()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_SingleBoxInfo(singleBoxDataPresenter: SingleBoxDataPresenter) {
        // The event is removed so that a later restart does not rebuild the screen from stale
        // data.
        EventBus.getDefault().removeStickyEvent(singleBoxDataPresenter)
        // After an accept, the buttons stay hidden until the reloaded box lands here, so this call
        // is what shows them again.
        enableThings()
        prcLoading.visibility = View.GONE

        localBoxData = singleBoxDataPresenter.box
        // Admins are asked to accept or reject the amended loan terms before seeing the usual view
        if(singleBoxDataPresenter.box.itsHamyariVamItsTimeToShowAcceptNewInfoAboutYourLoanRequest && singleBoxDataPresenter.box.iamAdmin){
            cntLoanNewInfo.visibility = View.VISIBLE
            nscrRoot.visibility = View.VISIBLE
            openEslahiyeAllert()
        }else{
            cntLoanNewInfo.visibility = View.GONE
            nscrRoot.visibility = View.VISIBLE
            openUsusalWay()
        }


    }

    private fun openEslahiyeAllert() {

        txtPreTitle.text = " اصلاحیه شرایط وام صندوق ${localBoxData.title}"
        // convertToCostFormat parses its input as an Int, so a non-numeric cost throws here.
        txtPreTotalCost.text = convertToCostFormat(localBoxData.integCost)

        txtPreMonthyCost.text = convertToCostFormat(localBoxData.monthyCost)
        txtPreTedadQest.text = localBoxData.totalPeymentNom


        lltAcceptEslhiye.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if(canRequeest){
                    disableThings()
                    // On success the box is requested again by the id in the response, and the
                    // screen is rebuilt from the new event rather than patched in place.
                    object :AcceptLoanEslahiyeConnection(){
                        override fun onSuccess(loanAcceptResponse: LoanAcceptResponse) {
                           singleBoxPresenter.getBoxInfo(loanAcceptResponse.response!!.id.toString())
                        }

                        override fun onFailed(s: String) {
                            toastShort("اصلاحیه ارسال نشد.مجدد تلاش کنید", this@SingleBoxType2Cat9Activity)
                            enableThings()
                        }

                    }.accept(localBoxData.id)
                }

            }
        })

        lltDeniedEslhiye.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if(canRequeest) {
                        disableThings()

                    // Rejecting the amendment deletes the box. The response is posted sticky
                    // before leaving, so a screen that subscribes afterwards still receives it.
                    object : BoxDeleteConnection() {
                        override fun onSuccess(boxDeleteResponse: BoxDeleteResponse) {
                            EventBus.getDefault().postSticky(boxDeleteResponse)
                            this@SingleBoxType2Cat9Activity.onBackPressed()
                        }

                        // On failure the server's message is shown and the buttons come back so
                        // the user can retry.
                        override fun onFailed(s: String) {
                            toastLong(s, this@SingleBoxType2Cat9Activity)
                            enableThings()
                        }
                    }.DeleteBox(localBoxData.id)
                }


            }
        })



    }

    internal fun disableThings() {
        canRequeest = false
        prcLoadingacception.visibility = View.VISIBLE
        lltAcceptEslhiye.visibility = View.GONE
        lltDeniedEslhiye.visibility = View.GONE
    }

    internal fun enableThings() {
        canRequeest = true
        prcLoadingacception.visibility = View.GONE
        lltAcceptEslhiye.visibility = View.VISIBLE
        lltDeniedEslhiye.visibility = View.VISIBLE
    }

    private fun openUsusalWay() {
        // Shows the box's people four to a row.
        rclJalveno.layoutManager = GridLayoutManager(this, 4)

        // Taps on a person do nothing, and the long click returns false so it is not consumed.
        rclJalveno.adapter = object : JalvenoPeopleInBoxAdapter(getZamens()) {
            override fun onItemClicked(item: BoxContacts) {

            }

            override fun onItemLongClicked(item: BoxContacts): Boolean {

                return false

            }
        }
        txtBoxName.text = localBoxData.title
        txtState.text = "وضعیت صندوق : ${localBoxData.state}"
        txtNextPeriodDate.text = "تاریخ پرداخت بعدی: ${localBoxData.nextPeriodDate}"
        txtTotalInstalment.text = localBoxData.totalPeymentNom

        txtTotalCost.text = convertToCostFormat(localBoxData.integCost)

        txtMonthyCost.text = convertToCostFormat(localBoxData.monthyCost)

        // Only admins see the settings entry, which opens the title editor for this box.
        if (localBoxData.iamAdmin) {
            lltSetting.visibility = View.VISIBLE
        } else {
            lltSetting.visibility = View.GONE
        }



        // With no loan receiver the avatar is hidden and a fixed text replaces the name; the
        // loaner below follows the same rule.
        if (localBoxData.vamReciever != null) {
            Glide.with(MyApplication.getContext()).load(localBoxData.vamReciever!!.avatar)
                .placeholder(R.drawable.placeholder).apply(RequestOptions.circleCropTransform())
                .into(imgvamReciever)
            txtvamGirande.text = localBoxData.vamReciever!!.fullname
        } else {
            imgvamReciever.visibility = View.GONE
            txtvamGirande.text = "وام گیرنده وجود ندارد"
        }
        if (localBoxData.loaner != null) {
            Glide.with(MyApplication.getContext()).load(localBoxData.loaner!!.avatar)
                .placeholder(R.drawable.placeholder).apply(RequestOptions.circleCropTransform())
                .into(imgVamLoaner)
            txtvamDahande.text = localBoxData.loaner!!.fullname
        } else {
            imgVamLoaner.visibility = View.GONE
            txtvamDahande.text = "وام دهنده وجود ندارد"
        }

        lltSetting.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val i = Intent(this@SingleBoxType2Cat9Activity, EditTeamJustTitle::class.java)
                i.putExtra("keyBoxId", localBoxData.id)
                startActivity(i)
            }

        })

        lltPayMoney.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val i = Intent(this@SingleBoxType2Cat9Activity, ChargeAccountActivity::class.java)
                i.putExtra("cost", localBoxData.monthyCost)
                i.putExtra("boxName", localBoxData.title)
                startActivity(i)
            }

        })

        lltGetMoney.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val i = Intent(this@SingleBoxType2Cat9Activity, GiveMyMoneyActivity::class.java)
                startActivity(i)
            }

        })

        imgBackSingleBox.setOnClickListener {
            this.onBackPressed()
        }

        lltSendMessage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                // The chat data is posted sticky before GroupMessage starts so that screen finds
                // it when it registers; its image is the first remaining person's image, or an
                // empty string when the list is empty.
                EventBus.getDefault()
                    .postSticky(
                        ChatInfoData(
                            localBoxData.id,
                            localBoxData.title,
                            arrayListOf(localBoxData.listOfRemainingPeople.firstOrNull()?.image ?: "")
                        )
                    )

                val i = Intent(this@SingleBoxType2Cat9Activity, GroupMessage::class.java)
                startActivity(i)
            }

        })

        txtNumberInstallMent.text =
            "${localBoxData.currentPeymentNom}/${localBoxData.totalPeymentNom}"
        // Multiplying before dividing keeps integer precision: 3 of 12 payments gives 300 / 12 =
        // 25. A total of 0 throws ArithmeticException, and non-numeric counts throw
        // NumberFormatException.
        var percent: Int = localBoxData.currentPeymentNom.toInt() * 100
        percent /= localBoxData.totalPeymentNom.toInt()
        setSeekbar(percent)
    }

    /**
     * Converts jalvenoHa into adapter items, each marked pending; the !! checks throw if any
     * member lacks a name, avatar or id.
     */
    private fun getZamens(): ArrayList<BoxContacts> {

        val output = arrayListOf<BoxContacts>()

        for (q in localBoxData.jalvenoHa) {
            output.add(BoxContacts(q.fullname!!, q.avatar!!, q.id!!, AcceptionStatus.pending))
        }

        return output
    }

    fun convertToCostFormat(s: String): String {
        // Groups thousands with the default locale's separator, so "1500000" becomes "1,500,000"
        // in an English locale; values outside Int range throw NumberFormatException.
        return String.format("%,d", (s.toInt()))
    }

    fun setSeekbar(percent: Int) {
        val valueAnimator: ObjectAnimator
        run {
            // Animates the bar's progress from its current value to percent over 1000 ms, slowing
            // down toward the end.
            valueAnimator = ObjectAnimator.ofInt(sbrwinning, "progress", percent);
            valueAnimator.duration = 1000;
            valueAnimator.interpolator = DecelerateInterpolator();
        }
        valueAnimator.start();
    }

    override fun onStop() {
        // While stopped, no events reach this screen; sticky ones stay stored and are delivered
        // after the next register in onStart.
        EventBus.getDefault().unregister(this);
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this);
    }

    /**
     * Receives BoxDeleteResponse without removing it, so the sticky event stays available to other
     * subscribers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_BoxDeleted(boxDeleted: BoxDeleteResponse) {

    }
}
