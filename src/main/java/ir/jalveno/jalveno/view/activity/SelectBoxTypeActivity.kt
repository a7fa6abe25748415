/*
 * Lets the user pick one of three box types, with titles taken from BoxTypeDataLocal. The first
 * two choices open their own creation screens, and the third does nothing. The activity is
 * registered with EventBus only between onStart and onStop. A sticky MustDoBackToMAin posted while
 * it was stopped is therefore delivered when it starts again, and that closes it.
 */
package ir.jalveno.jalveno.view.activity

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.data.BoxTypeDataLocal
import ir.jalveno.jalveno.model.data.MustDoBackToMAin

import kotlinx.android.synthetic.main.activity_select_box_type.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectBoxTypeActivity : AppCompatActivity() {
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this@SelectBoxTypeActivity)
    }


    override fun onStop() {
        EventBus.getDefault().unregister(this@SelectBoxTypeActivity)
        super.onStop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_box_type)

        txtTitleBox1.text = BoxTypeDataLocal.type1.name
        txtTitleBox2.text = BoxTypeDataLocal.type2.name
        txtTitleBox3.text = BoxTypeDataLocal.type3.name

        txtBack.setOnClickListener {
            this@SelectBoxTypeActivity.onBackPressed()
        }
        txtChooseBox1.setOnClickListener {
            startActivity(Intent(this@SelectBoxTypeActivity, NewBoxType1Activity::class.java))
        }
        txtChooseBox2.setOnClickListener {
            startActivity(Intent(this@SelectBoxTypeActivity, NewBoxType2Activity::class.java))
        }
        txtChooseBox3.setOnClickListener {

        }

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_MustBackToMAin(mustDoBackToMAin: MustDoBackToMAin) {
        // The sticky event is removed before closing, so no subscriber that registers later
        // receives it and closes a second time.
        EventBus.getDefault().removeStickyEvent(mustDoBackToMAin)
        this.onBackPressed()
    }

}
