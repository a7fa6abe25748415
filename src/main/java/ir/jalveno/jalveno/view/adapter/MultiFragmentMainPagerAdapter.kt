package ir.jalveno.jalveno.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import ir.jalveno.jalveno.view.fragment.BoxFragment
import ir.jalveno.jalveno.view.fragment.ContactFragment
import ir.jalveno.jalveno.view.fragment.MessageFragment
import ir.jalveno.jalveno.view.fragment.ProfileFeagment

class MultiFragmentMainPagerAdapter(fm: FragmentManager, pageNum: Int) : FragmentPagerAdapter(fm) {
    private var pageNum = 0

    init {
        this.pageNum = pageNum
    }

    override fun getItem(position: Int): Fragment {
        return if (position === profilePose) {
            ProfileFeagment()
        } else if (position == contactPose) {
            ContactFragment()
        } else if (position == messagePose) {
            MessageFragment()
        } else if (position == boxPose) {
            BoxFragment()
        } else ProfileFeagment()

    }

    override fun getCount(): Int {
        return pageNum
    }


    override fun getItemPosition(obj: Any): Int {
        return super.getItemPosition(obj)
    }

    companion object {
        var boxPose = 0
        var messagePose = 1
        var contactPose = 2
        var profilePose = 3
    }
}
