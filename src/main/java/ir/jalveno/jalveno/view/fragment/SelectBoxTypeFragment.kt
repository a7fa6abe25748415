/*
 * Sets the titles of three box-type options and passes a tap on the first option to the hosting
 * activity with type id 1 and that option's title. The host must be a NewBoxType1Activity, because
 * the tap handler casts the activity to that type. The inflated layout is kept in a field and
 * reused on later view creations.
 */
package ir.jalveno.jalveno.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.view.activity.NewBoxType1Activity

class SelectBoxTypeFragment : Fragment() {

    /**
     * Null until the first onCreateView call, then holds the inflated layout for every later call.
     */
    private var thisView: View? = null

    private val BOX_TYPE_1 = "قرض الحسنه"
    private val BOX_TYPE_2 = "همیاری"
    private val BOX_TYPE_3 = "مادر خرج"


    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.txtTitleBox1).setText(BOX_TYPE_1)
        view.findViewById<TextView>(R.id.txtTitleBox2).setText(BOX_TYPE_2)
        view.findViewById<TextView>(R.id.txtTitleBox3).setText(BOX_TYPE_3)
        view.findViewById<ConstraintLayout>(R.id.txtChooseBox1).setOnClickListener{
            // Id 1 always goes with BOX_TYPE_1, so the number and the title describe the same
            // option.
            selectBoxTypes(1, BOX_TYPE_1)
        }
        view.findViewById<ConstraintLayout>(R.id.txtChooseBox2).setOnClickListener{
        }
        view.findViewById<ConstraintLayout>(R.id.txtChooseBox3).setOnClickListener{
        }
    }

    fun selectBoxTypes(boxTypeId: Int, boxName: String){
        (activity as NewBoxType1Activity).boxTypeSelected(boxName, boxTypeId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The layout is inflated once; if the fragment's view is recreated, the same View instance
        // is returned again.
        if (thisView == null)
            thisView = inflater.inflate(
                R.layout.fragment_select_box_type,
                container,
                false
            )
        return thisView
    }

    private fun getContact(){

    }

}
