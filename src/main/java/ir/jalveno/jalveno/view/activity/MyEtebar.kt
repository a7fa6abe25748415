package ir.jalveno.jalveno.view.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.connection.ContactListConnection
import ir.jalveno.jalveno.model.connection.entity.ContactListResponse
import ir.jalveno.jalveno.model.request.ContactProfileInfoModel
import ir.jalveno.jalveno.presenter.data.AuthDetailsDataPresenter
import ir.jalveno.jalveno.presenter.data.UserProfileInfoDataPresenter
import ir.jalveno.jalveno.presenter.request.AuthDetailsPresenter
import ir.jalveno.jalveno.presenter.request.UserProfileInfoPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A user's credit (etebar), opened from SingleUser's "view credit" row with the user's id in the
 * "id" extra. The user's name and photo come from users/get. The score (stars and risk text) is
 * the one auth/details carries when the id is the signed-in user's own id, and the one
 * contacts/list carries for a contact of mine who approved my score request; for anyone else the
 * score stays hidden and a short line says it is not available.
 */
class MyEtebar : AppCompatActivity() {

    companion object {
        const val KEY_ID = "id"
    }

    private var userId = "null"
    private val userProfilePresenter = UserProfileInfoPresenter()
    private val authDetailsPresenter = AuthDetailsPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_etebar)
        userId = intent.getStringExtra(KEY_ID).toString()

        findViewById<ImageView>(R.id.imgBack).setOnClickListener { onBackPressed() }

        findViewById<ProgressBar>(R.id.prcLoading).visibility = View.VISIBLE
        userProfilePresenter.getProfileInfo(userId)
        authDetailsPresenter.getDetails()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_ProfileInfo(userProfileInfo: UserProfileInfoDataPresenter) {
        if (userProfileInfo.userId.toString() != userId) return
        findViewById<TextView>(R.id.txtName).text = userProfileInfo.name
        Glide.with(this)
            .load(userProfileInfo.proImageUrl)
            .placeholder(R.drawable.placeholder)
            .apply(RequestOptions.circleCropTransform())
            .into(findViewById<ImageView>(R.id.imgProfile))
    }

    /**
     * Sticky and not removed: MainActivity and the wallet and profile tabs read the same details.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_Info(details: AuthDetailsDataPresenter) {
        findViewById<ProgressBar>(R.id.prcLoading).visibility = View.GONE
        if (details.id == null) return
        val riskDesc = findViewById<TextView>(R.id.txtRiskDesc)
        if (details.id.toString() == userId && details.score_retrieved == true) {
            findViewById<LinearLayout>(R.id.lltScoreViewPro).visibility = View.VISIBLE
            riskDesc.text = details.scoreDescriptionFa
            setStars(details.score_five_stars ?: 0)
        } else {
            findViewById<LinearLayout>(R.id.lltScoreViewPro).visibility = View.GONE
            riskDesc.text = if (details.id.toString() == userId)
                "هنوز اعتبارسنجی انجام نشده است"
            else
                "اعتبار این کاربر در دسترس نیست"
            if (details.id.toString() != userId) showContactScore()
        }
    }

    /** Another user's score, known when they are my contact and approved my score request. */
    private fun showContactScore() {
        object : ContactListConnection() {
            override fun onSuccess(contactListResponse: ContactListResponse?) {
                val contact = contactListResponse?.response?.items?.firstOrNull {
                    it.userId == userId && it.score_request_approved == true && it.score != null
                } ?: return
                findViewById<LinearLayout>(R.id.lltScoreViewPro).visibility = View.VISIBLE
                findViewById<TextView>(R.id.txtRiskDesc).text = ""
                setStars(ContactProfileInfoModel().calculateStarsCount(contact.score).toInt())
            }

            override fun onFailed(s: String) {
            }
        }.recieveContactList(true, true, "1", "")
    }

    private fun setStars(stars: Int) {
        val ids = intArrayOf(R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5)
        for (i in ids.indices)
            findViewById<ImageView>(ids[i]).visibility = if (i < stars) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.scoreValue).text = when (stars) {
            1 -> "ریسک خیلی بالا"
            2 -> "ریسک بالا"
            3 -> "ریسک متوسط"
            4 -> "ریسک پایین"
            5 -> "ریسک خیلی پایین"
            else -> ""
        }
    }
}
