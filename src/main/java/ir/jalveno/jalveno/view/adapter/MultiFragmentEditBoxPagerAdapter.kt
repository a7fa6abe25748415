package ir.jalveno.jalveno.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import ir.jalveno.jalveno.view.fragment.EditBoxInfoFragment
import ir.jalveno.jalveno.view.fragment.EditMemberFragment

class MultiFragmentEditBoxPagerAdapter(fm: FragmentManager, pageNum: Int) : FragmentPagerAdapter(fm) {
    private var pageNum = 0

    init {
        this.pageNum = pageNum
    }

    override fun getItem(position: Int): Fragment {
        return if (position === ADD_MEMBER_POS) {
            EditMemberFragment()
        } else if (position === FILL_INFO_POS) {
            EditBoxInfoFragment()
        } else EditBoxInfoFragment()


    }

    override fun getCount(): Int {
        return pageNum
    }


    override fun getItemPosition(obj: Any): Int {
        return super.getItemPosition(obj)
    }


    companion object {
        private var FILL_INFO_POS = 1

        private const val ADD_MEMBER_POS = 0
        private const val SELECT_BOX_TYPE_POS = 2
    }


}
