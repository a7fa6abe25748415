/*
 * Shows a selectable list of contacts under two fixed action buttons, and lets a subclass react to
 * row taps and invite taps. Adapter positions 0 and 1 are the buttons, and each later position
 * maps to index position minus 2 in the displayed list. Every contact is wrapped with a mark flag.
 * The displayed list and the full list hold the same wrapper objects, so a mark set while a filter
 * is active is still present in the full list. Filtering rebuilds the displayed list from the full
 * list. The getMarked methods read the full list, so they return selections made under any filter.
 */
package ir.jalveno.jalveno.view.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.data.BoxContacts
import ir.jalveno.jalveno.model.data.TempContact
import ir.jalveno.jalveno.view.toastShort

abstract class NewBoxContactsAdapter(
    val mustShowText: Boolean,
    val context: Context,
    private var list: ArrayList<TempContact>,
    private var membersCountLimit: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * True only while filterIt holds a non-blank text; markedCount and getMarkedItem use it to
     * choose which list to scan.
     */
    private var filterIsActive: Boolean = false

    private var mustShowLeftTextView: Boolean = mustShowText
    private var currentFilterText: String = ""
    private var mContext: Context = context

    /**
     * Holds the rows being displayed, either every contact or the current filter matches; row
     * index i is adapter position i + 2.
     */
    private var copyList = ArrayList<TempContactForH>()
    /**
     * Holds every contact in constructor order; filterIt never changes it, so it is the source for
     * each filter and for the getMarked methods.
     */
    private var copyListForFilter = ArrayList<TempContactForH>()

    /**
     * ConvertData must run before the copy, so the full list starts with the same unmarked
     * wrappers as the displayed list.
     */
    init {

        ConvertData(list)
        copyListForFilter.addAll(copyList)

    }

    /**
     * Uses a case-insensitive substring match on the contact name. For example, "al" keeps "Ali"
     * and "Khalil" and drops "Sara". A null or blank text restores every contact and turns the
     * filter flag off.
     */
    fun filterIt(filterText: String?) {


        if (filterText.isNullOrBlank() || filterText.isNullOrEmpty()) {
            filterIsActive = false
            copyList.clear()
            copyList.addAll(copyListForFilter)
            notifyDataSetChanged()
            return
        }


        currentFilterText = filterText!!
        filterIsActive = true

        val filterList: ArrayList<TempContactForH> = ArrayList()


        // Scans the full list, not the displayed one, so a narrower text after a wider one still
        // starts from every contact.
        for (tempContact: TempContactForH in copyListForFilter) {

            if (tempContact.tempContact.name.toLowerCase()
                    .contains(filterText.toLowerCase())
            )
                filterList.add(tempContact)
        }

        copyList.clear()
        copyList.addAll(filterList)
        notifyDataSetChanged()
    }


    /**
     * Converts each marked userId to Int, so the user ids are expected to be numeric strings.
     */
    fun getMarkedContacts(): ArrayList<Int> {

        val selectedUsers: ArrayList<Int> = ArrayList()
        // The full list is read, so contacts marked before the filter changed are kept.
        for (item in copyListForFilter) {

            if (item.isMarked) {
                selectedUsers.add(item.tempContact.userId.toInt())
            }
        }

        return selectedUsers
    }

    /**
     * Collects the marked contacts from the full list in their original order; getMarkedZamens,
     * getMarkedVamDahande and getMarkedBuyer build the same result.
     */
    fun getMarkedKhayerin(): ArrayList<TempContact> {

        val selectedUsers: ArrayList<TempContact> = ArrayList()
        for (item in copyListForFilter) {

            if (item.isMarked) {
                selectedUsers.add(item.tempContact)
            }
        }

        return selectedUsers
    }

    fun getMarkedZamens(): ArrayList<TempContact> {

        val selectedUsers: ArrayList<TempContact> = ArrayList()
        for (item in copyListForFilter) {

            if (item.isMarked) {
                selectedUsers.add(item.tempContact)
            }
        }

        return selectedUsers
    }

    fun getMarkedVamDahande(): ArrayList<TempContact> {


        val selectedUsers: ArrayList<TempContact> = ArrayList()
        for (item in copyListForFilter) {

            if (item.isMarked) {
                selectedUsers.add(item.tempContact)
            }
        }

        return selectedUsers
    }

    /**
     * get marked item. use (copyListForFilter)
     *
     */
    fun getMarkedBuyer(): ArrayList<TempContact> {

        val selectedUsers: ArrayList<TempContact> = ArrayList()
        for (item in copyListForFilter) {

            if (item.isMarked) {
                selectedUsers.add(item.tempContact)
            }
        }

        return selectedUsers
    }

    /**
     *  add people to select list. add to (copyList)
     */
    private fun ConvertData(input: ArrayList<TempContact>) {

        // Each contact starts unmarked; marks come later from row taps, setMarks or
        // setMarksForLastPeople.
        for (item: TempContact in input) {

            copyList.add(TempContactForH(item, false))
        }

    }

    /**
     * it's override function. create view holder and inflate layout
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Both layouts are inflated on every call, and viewType decides which one is wrapped and
        // returned.
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.new_box_contact_item_list, parent, false)


        val view2 = LayoutInflater.from(parent.context)
            .inflate(R.layout.contact_top_itm, parent, false)


        if (viewType == 0)
            return SelectContactButtonViewHolder(view2)
        else return NewBoxContactsViewHolder(view)


    }

    // it's override function. bind view holder and add data to it

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Any view type other than 0 is a contact row, so its data index is position - 2; for
        // example, adapter position 5 shows copyList[3].
        if (holder.itemViewType != 0) {
            val viewHolder: NewBoxContactsViewHolder = holder as NewBoxContactsViewHolder

            if (copyList[position - 2].isMarked) {
                viewHolder.lltMark.visibility = View.VISIBLE
            } else {
                viewHolder.lltMark.visibility = View.GONE
            }

            // دکمه دعوت فقط برای مخاطبی که عضو زامن نیست نمایش داده میشود
            if (copyList[position - 2].tempContact.isJalvenoMember) {

                viewHolder.cntInvite.visibility = View.GONE

            } else {

                viewHolder.cntInvite.visibility = View.VISIBLE

                if (copyList[position - 2].tempContact.invitedNow) {

                    viewHolder.cntInvite.background = ContextCompat.getDrawable(
                        MyApplication.getContext(),
                        R.drawable.square_corner10_grey
                    )
                } else {

                    viewHolder.cntInvite.background = ContextCompat.getDrawable(
                        MyApplication.getContext(),
                        R.drawable.square_corner10_blue
                    )

                }

            }

            // اضافه کردن عکس به مخاطب
            Glide.with(MyApplication.getContext()).load(copyList[position - 2].tempContact.image)
                .apply(RequestOptions.circleCropTransform()).placeholder(R.drawable.placeholder)
                .into(viewHolder.imgProfile)

            // Only one of the two name views is filled, chosen by the constructor flag, and the
            // other is hidden.
            if (mustShowLeftTextView) {
                viewHolder.txtNameShowLeft.text = copyList[position - 2].tempContact.name
                viewHolder.txtName.visibility = View.GONE
            } else {
                viewHolder.txtName.text = copyList[position - 2].tempContact.name
                viewHolder.txtNameShowLeft.visibility = View.GONE
            }

            viewHolder.cntInvite.setOnClickListener {
                onInviteClicked(copyList[position - 2].tempContact, viewHolder)
            }
            // The listener captures the position from this bind and reads the displayed list at
            // tap time.
            viewHolder.itemView.setOnClickListener {


                // For a member, a tap toggles the mark while fewer than membersCountLimit are
                // marked. At the limit it can only unmark. For example, with a limit of 3 and 3
                // marked, tapping a marked row unmarks it, and tapping an unmarked row shows the
                // limit toast. onItemClicked is called in every member case, including the toast
                // case.
                if (copyList[position - 2].tempContact.isJalvenoMember) {
                    if (this.markedCount() < membersCountLimit) {
                        copyList[position - 2].isMarked = !copyList[position - 2].isMarked
                        notifyItemChanged(position)
                    } else if (this.markedCount() == membersCountLimit && copyList[position - 2].isMarked) {
                        copyList[position - 2].isMarked = !copyList[position - 2].isMarked
                        notifyItemChanged(position)
                    } else {
                        Toast.makeText(
                            MyApplication.getContext(),
                            "حداکثر تعداد $membersCountLimit نفر میباشد",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    onItemClicked(copyList[position - 2].tempContact)
                } else {
                    // A non-member is never marked; the subclass gets the index into the displayed
                    // list, which is the form invitePeople takes back.
                    onWrongPeopleClickToAdd(
                        position - 2,
                        copyList[position - 2].tempContact
                    )
                }

            }
        } else {
            val viewHolder: SelectContactButtonViewHolder = holder as SelectContactButtonViewHolder

            val context = viewHolder.itemView.context

            // Position 1 is drawn with a border, and its tap only shows a short message; position
            // 0 opens a share chooser with the invitation text.
            if (position == 1) {
                viewHolder.txtBorder.visibility = View.VISIBLE
                viewHolder.txtContactButtonTitle.text = "افزودن مخاطب"
                viewHolder.imgContactButtonIcon.setImageDrawable(viewHolder.itemView.context.resources.getDrawable(R.drawable.ic_baseline_add_24))
            } else {
                viewHolder.txtBorder.visibility = View.GONE
                viewHolder.txtContactButtonTitle.text = "دعوت از دوستان"
                viewHolder.imgContactButtonIcon.setImageDrawable(context.resources.getDrawable(R.drawable.ic_baseline_person_add_24))
            }

            viewHolder.lltContactItem.setOnClickListener {

                if (position == 1) {
                    toastShort("برای ثبت مخاطب جدید از صفحه مخاطبین اقدام کنید", mContext)
                } else {
                    // Builds a plain-text ACTION_SEND intent and wraps it in a chooser, so the
                    // user picks the app that sends the invitation.
                    val sendIntent: Intent = Intent().apply {
                        action = Intent.ACTION_SEND
                        type = "text/plain"
                        putExtra(
                            Intent.EXTRA_TEXT,
                            context.resources.getString(R.string.massageText)
                        )
                        putExtra(Intent.EXTRA_SUBJECT, "The title")
                    }

                    val shareIntent = Intent.createChooser(sendIntent, "ارسال دعوت نامه به دوستان")
                    context.startActivity(shareIntent)

                }

            }

        }

    }

    /**
     * find out how many people have been selected.
     */
    fun markedCount(): Int {

        var count: Int = 0

        if (filterIsActive) {

            for (item in copyListForFilter) {
                if (item.isMarked)
                    count++
            }
        } else {

            for (item in copyList) {
                if (item.isMarked)
                    count++
            }
        }

        return count
    }

    /**
     * get name users
     */
    fun getMarkedItem(): ArrayList<String> {

        val nameList = ArrayList<String>()

        if (filterIsActive) {

            for (i in copyListForFilter) {

                if (i.isMarked) {
                    nameList.add(i.tempContact.name)
                }

            }

        } else {

            for (i in copyList) {

                if (i.isMarked) {
                    nameList.add(i.tempContact.name)
                }

            }

        }

        return nameList
    }

    /**
     * Get TotalCount: the contacts plus the two top buttons.
     */
    override fun getItemCount(): Int {

        return copyList.size + 2
    }

    /**
     * Marks the contacts whose user id is in the given list.
     */
    fun setMarks(listOfRemainingPeople: ArrayList<BoxContacts>) {

        for (item in listOfRemainingPeople) {

            for (i in 0 until copyList.size) {

                if (item.id == copyList[i].tempContact.userId.toInt()) {
                    copyList[i].isMarked = true
                    notifyItemChanged(i + 2)
                }

            }

        }
    }

    /**
     * Marks the contacts whose user id is in the given list.
     */
    fun setMarksForLastPeople(listOfMarkedContacts: ArrayList<TempContact>) {

        for (item in listOfMarkedContacts) {

            for (i in 0 until copyList.size) {

                if (item.userId == copyList.get(i).tempContact.userId) {
                    copyList[i].isMarked = true
                    notifyItemChanged(i + 2)
                }

            }
        }
    }

    /**
     * Functionality related to invite button
     */
    fun invitePeople(userToAnyAction: String) {
        copyList[userToAnyAction.toInt()].tempContact.invitedNow = true
        notifyItemChanged(userToAnyAction.toInt() + 2)
    }

    /**
     * Positions 0 and 1 are type 0, the button rows; every later position is type 1, a contact
     * row.
     */
    override fun getItemViewType(position: Int): Int {

        return if (position < 2) 0
        else 1
    }

    /**
     * The subclass supplies these callbacks. onWrongPeopleClickToAdd, onItemClicked and
     * onInviteClicked are called from the row listeners in onBindViewHolder.
     */
    abstract fun onWrongPeopleClickToAdd(pos: Int, tempContact: TempContact)
    abstract fun onItemClicked(item: TempContact)
    abstract fun onItemLongClicked(item: TempContact): Boolean
    abstract fun onInviteClicked(item: TempContact, holder: NewBoxContactsViewHolder)

    // this class holds the seen controls
    inner class NewBoxContactsViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        // These fields are assigned once in init from the contact row layout; onBindViewHolder
        // changes their visibility, text, background and image on each bind.
        internal var cntInvite: ConstraintLayout
        internal var txtName: TextView
        internal var txtNameShowLeft: TextView
        internal var lltMark: LinearLayout
        internal var txtMark: TextView
        internal var imgProfile: ImageView
        internal var top_header_rl: LinearLayout

        init {

            this.cntInvite = itemView.findViewById(R.id.cntInvite)
            this.txtName = itemView.findViewById(R.id.txtName)
            this.txtNameShowLeft = itemView.findViewById(R.id.txtNameShowLeft)
            this.lltMark = itemView.findViewById(R.id.lltMark)
            this.txtMark = itemView.findViewById(R.id.txtMarkrMembers)
            this.imgProfile = itemView.findViewById(R.id.PhotoMembers)
            this.top_header_rl = itemView.findViewById(R.id.top_header_rl)

        }

    }

    // this class holds the seen controls
    inner class SelectContactButtonViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Each field is looked up from the button row layout when the holder is created, and
         * onBindViewHolder fills the title and icon by position.
         */
        internal var txtContactButtonTitle: TextView = itemView.findViewById(R.id.txtContactButtonTitle)
        internal var txtBorder: TextView = itemView.findViewById(R.id.txtBorder)
        internal var imgContactButtonIcon: ImageView = itemView.findViewById(R.id.imgContactButtonIcon)
        internal var lltContactItem: LinearLayout = itemView.findViewById(R.id.lltContactItem)
    }

}
