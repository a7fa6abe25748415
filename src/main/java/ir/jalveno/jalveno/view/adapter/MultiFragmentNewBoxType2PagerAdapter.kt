package ir.jalveno.jalveno.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import ir.jalveno.jalveno.view.fragment.AddMemberToBoxType2Fragment
import ir.jalveno.jalveno.view.fragment.FillBoxType2InfoFragment
import ir.jalveno.jalveno.view.fragment.SelectBoxTypeFragment

class MultiFragmentNewBoxType2PagerAdapter(fm: FragmentManager, pageNum: Int) : FragmentPagerAdapter(fm) {
    private var pageNum = 0

    init {
        this.pageNum = pageNum
    }

    override fun getItem(position: Int): Fragment {
        return if (position === ADD_MEMBER_POS) {
            return AddMemberToBoxType2Fragment()
        } else if (position === FILL_INFO_POS) {
            return FillBoxType2InfoFragment()
        } else SelectBoxTypeFragment()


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
    }


}
