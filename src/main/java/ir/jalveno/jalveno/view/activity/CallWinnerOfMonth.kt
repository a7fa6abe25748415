/*
 * Reveals a monthly winner delivered as a sticky EventBus event. Registering in onStart hands over
 * the event, which sets the team title and spins a horizontal list of placeholder candidates. When
 * the list's scroll helper calls back, the winner's photo zooms in with confetti and then the
 * winner's name appears. The flag stopedAnims is shared by the animation callbacks, the photo's
 * click handler and back handling, so taps and back only act after the reveal ends.
 */
package ir.jalveno.jalveno.view.activity

import android.animation.Animator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.data.KandidatePerson
import ir.jalveno.jalveno.view.adapter.KandidateAdapter
import ir.jalveno.jalveno.view.adapter.MiddleItemFinder
import ir.jalveno.jalveno.view.layoutmanager.SpeedyLinearLayoutManager
import nl.dionsegijn.konfetti.KonfettiView
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CallWinnerOfMonth : AppCompatActivity() {
    /**
     * Stays false until the zoom's end callback sets it to true. While it is false, photo taps do
     * nothing and back only stops the scroll.
     */
    private var stopedAnims = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call_winner_of_month)
    }

    /**
     * Because the subscription is sticky, an event posted before onStart registers this activity
     * is still delivered on the main thread at registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onViewstartWinnerShowing(fcmNotifWinnerPushData: MainActivity.ThereIsNewWinner) {
        // Removing the event keeps a later onStart, such as after returning from
        // SingleBoxActivity, from replaying the reveal and adding a second scroll listener.
        EventBus.getDefault().removeStickyEvent(fcmNotifWinnerPushData)
        val txtTeamName = findViewById<TextView>(R.id.txtTeamName)
        // A fixed prefix followed by the team title from the message.
        txtTeamName.text = "برنده ی این دوره صندوق " + fcmNotifWinnerPushData.fcmNotifMessage.teamTitle

        val manager: SpeedyLinearLayoutManager = SpeedyLinearLayoutManager(MyApplication.getContext(), LinearLayoutManager.HORIZONTAL, false)
        val rclWinner = findViewById<RecyclerView>(R.id.rclWinner)
        rclWinner.setLayoutManager(manager)
        val rclWinnerAdapter = findViewById<RecyclerView>(R.id.rclWinner)
        // Fills the list with the 45 placeholder people from getList. Clicks on items are ignored,
        // and long clicks return false so they are not consumed.
        rclWinnerAdapter.setAdapter(object : KandidateAdapter(getList()) {
            override fun onItemClicked(item: KandidatePerson) {

            }

            override fun onItemLongClicked(item: KandidatePerson): Boolean {
                return false
            }
        })

        findViewById<ImageView>(R.id.imgUserProfile).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The third comma-separated entry of teamCategoryId is a key=value pair; its value decides where to go
                val teamCategoryId: List<String>? = fcmNotifWinnerPushData.fcmNotifMessage.teamCategoryId?.split(",")
                // For example, "a,b,type=value" gives ["type", "value"]. Index 2 and then index 1
                // are read directly, so at least three entries are expected, with an equals sign
                // in the third.
                val list: List<String>? = teamCategoryId?.get(2)?.split("=")
                if (stopedAnims) {
                    // When the value contains the fixed text, this goes back, which finishes the
                    // activity because the flag is already true. Any other value opens the team's
                    // box screen, with teamId as the extra.
                    if (list!!.get(1).contains("همیاری وقف")) {
                        onBackPressed()
                    } else {
                        val intent = Intent(this@CallWinnerOfMonth, SingleBoxActivity::class.java)
                        intent.putExtra(SingleBoxActivity().KEY_BOX_ID, fcmNotifWinnerPushData.fcmNotifMessage.teamId)
                        startActivity(intent)
                    }
                }
            }
        })

        // Starts a long smooth scroll that produces the spinning effect, using the layout manager
        // set above.
        findViewById<RecyclerView>(R.id.rclWinner).smoothScrollToPosition(5000)
        stopedAnims = false
        findViewById<RecyclerView>(R.id.rclWinner)
                .addOnScrollListener(
                        MiddleItemFinder(
                                this,
                                manager,
                                object : MiddleItemFinder.MiddleItemCallback {
                                    // The middle position is unused; this callback only starts the
                                    // reveal on the profile image.
                                    override fun scrollFinished(middleItemPosition: Int) {
                                        YoYo
                                                .with(Techniques.ZoomInDown)
                                                .onEnd(object : YoYo.AnimatorCallback {
                                                    // After the 500 ms zoom ends, the list is hidden,
                                                    // the winner's name is shown, and taps and back
                                                    // become active.
                                                    override fun call(animator: Animator) {
                                                        findViewById<RecyclerView>(R.id.rclWinner).visibility = View.INVISIBLE
                                                        findViewById<TextView>(R.id.tetUserName).text = fcmNotifWinnerPushData.fcmNotifMessage.winnerName
                                                        stopedAnims = true
                                                    }
                                                })
                                                .onStart(object : YoYo.AnimatorCallback {
                                                    // As the zoom starts, the winner's picture loads
                                                    // circle-cropped, showing a placeholder until it
                                                    // arrives, and the flag is held false.
                                                    override fun call(animator: Animator) {
                                                        Glide
                                                                .with(this@CallWinnerOfMonth)
                                                                .load(fcmNotifWinnerPushData.fcmNotifMessage.winnerPic)
                                                                .placeholder(R.drawable.placeholder)
                                                                .apply(RequestOptions.circleCropTransform())
                                                                .into(findViewById<ImageView>(R.id.imgUserProfile))
                                                        stopedAnims = false
                                                        // Confetti comes from a line running from 50 px left
                                                        // of the view to 50 px past its right edge, 50 px
                                                        // above the top. It streams 300 pieces per second
                                                        // for 9 s, and each piece fades and lives up to 15
                                                        // s.
                                                        findViewById<KonfettiView>(R.id.viewKonfetti)
                                                                .build()
                                                                .addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA)
                                                                .setDirection(0.0, 359.0)
                                                                .setSpeed(1f, 5f)
                                                                .setFadeOutEnabled(true)
                                                                .setTimeToLive(15000L)
                                                                .addShapes(Shape.Square, Shape.Circle)
                                                                .addSizes(Size(12))
                                                                .setPosition(-50f, findViewById<KonfettiView>(R.id.viewKonfetti).width + 50f, -50f, -50f)
                                                                .streamFor(300, 9000L)
                                                    }
                                                })
                                                .duration(500.toLong())
                                                .playOn(findViewById<ImageView>(R.id.imgUserProfile))
                                    }
                                }, 0))

    }

    /**
     * Adds the same five placeholder people in each of nine passes (0..8), giving 45 entries in a
     * repeating order.
     */
    private fun getList(): ArrayList<KandidatePerson> {
        val list: ArrayList<KandidatePerson> = ArrayList()
        for (i in 0..8) {
            list.add(KandidatePerson("name1", "number1", R.drawable.person1))
            list.add(KandidatePerson("name2", "number2", R.drawable.person2))
            list.add(KandidatePerson("name3", "number3", R.drawable.person3))
            list.add(KandidatePerson("name4", "number4", R.drawable.person4))
            list.add(KandidatePerson("name5", "number5", R.drawable.person5))
        }
        return list
    }

    /**
     * Pairs with registration in onStart, so events arrive only while the activity is started.
     */
    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    // While the winner animation is still running, back only stops the scrolling list
    override fun onBackPressed() {
        // Once the reveal has finished, normal back handling closes the screen.
        if (stopedAnims) super.onBackPressed()
        else findViewById<RecyclerView>(R.id.rclWinner).stopScroll()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }
}
