/*
 * Renders an ArrayList of TempContact as two fixed header cells followed by contact rows. It keeps
 * three things in step: copyList, which holds the rows; filterList, which holds one letter marker
 * per row; and the RecyclerView notifications. Each change to copyList goes through makeFilterList
 * before the notify call, so the markers and the listener match the rows being bound. Tapping a
 * non-member's invite label runs invite, which marks the TempContact as invitedNow, redraws its
 * row and calls ContactInviteConnection. inviteFailed clears that mark when the server answers
 * false or the request fails.
 */
package ir.jalveno.jalveno.view.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.connection.ContactInviteConnection
import ir.jalveno.jalveno.model.data.TempContact
import ir.jalveno.jalveno.view.toastShort

import java.util.Locale

/**
 * The contact list. Positions 0 and 1 are the two header buttons ("invite friends" share and "add
 * contact"), and contact rows follow, so a row's list index is its position minus 2. A row shows
 * the first letter of the name when it starts a new letter. Non-members get an invite button when
 * showInviteButton is true. Subclasses supply the click callbacks.
 *
 * The rows shown are a copy of the list passed in. addContacts appends to both, so a caller
 * holding the list sees every page; cleanList empties only the rows shown.
 */
abstract class ContactsAdapter(
    private var list: ArrayList<TempContact>,
    private val showInviteButton: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until setOnChengeContactListListener is called, and makeFilterList skips the
     * callback while it is null.
     */
    private var onChengeContactListListener: OnChengeContactListListener? = null

    /**
     * Holds the rows that are actually bound. Its index is the adapter position minus 2, and
     * getItemCount is derived from its size.
     */
    private var copyList: ArrayList<TempContact> = ArrayList()

    /**
     * One entry per contact: its upper-case first letter when it starts a new letter, else " ".
     */
    private var filterList = ArrayList<String>()

    /**
     * The copy must come first, because makeFilterList reads copyList and needs the initial
     * contacts already in it.
     */
    init {
        copyList.addAll(list)
        makeFilterList()
    }

    /**
     * Hooks for the subclass: the add-contact header, and a tap or long-press on a contact row.
     * The long-press result is returned to the view as whether the event was consumed.
     */
    abstract fun onItemAddContactButtonClicked()
    abstract fun onItemLongClicked(item: TempContact): Boolean
    abstract fun onItemClicked(item: TempContact)

    /**
     * The listener gets the letter list at once and again after every change of the rows.
     */
    fun setOnChengeContactListListener(onChengeContactListListener: OnChengeContactListListener) {
        this.onChengeContactListListener = onChengeContactListListener
        onChengeContactListListener.onCheng(filterList)
    }

    /**
     * Appends a page. The inserted range starts at the old row count plus the two headers: for
     * example, 10 rows shown and 5 new ones notify positions 12 to 16.
     */
    fun addContacts(contactList: ArrayList<TempContact>) {
        val size = copyList.size
        list.addAll(contactList)
        copyList.addAll(contactList)
        // Rebuilds the markers over the whole list, because the first new contact's marker depends
        // on the last old contact's letter.
        makeFilterList()
        notifyItemRangeInserted(size + 2, contactList.size)
    }

    /**
     * Clears only copyList. The caller's list keeps its contents, so a later addContacts still
     * appends to it while the view restarts from the two headers alone.
     */
    fun cleanList() {
        copyList.clear()
        makeFilterList()
        notifyDataSetChanged()
    }

    /**
     * A blank name yields the same single-space marker that onBindViewHolder treats as no heading.
     * Locale.ROOT keeps upper-casing independent of the device language.
     */
    private fun firstLetter(item: TempContact): String {
        return if (item.name.isEmpty()) " " else item.name[0].toString().toUpperCase(Locale.ROOT)
    }

    /**
     * Example: the names Ali, Amir, Bahar and bita give A, " ", B, " ", because case is folded
     * before comparing. Only the previous row is compared, so a list not grouped by letter can
     * show the same heading more than once.
     */
    private fun makeFilterList() {
        val letters = ArrayList<String>()
        for (i in 0 until copyList.size) {
            val letter = firstLetter(copyList[i])
            if (i == 0 || letter != firstLetter(copyList[i - 1]))
                letters.add(letter)
            else
                letters.add(" ")
        }
        // Assigns a new list rather than clearing the old one, so a listener still holding an
        // earlier list sees that earlier list unchanged.
        filterList = letters
        onChengeContactListListener?.onCheng(filterList)
    }

    /**
     * The two header cells are always counted, so an empty contact list still gives 2 items.
     */
    override fun getItemCount(): Int {
        return copyList.size + 2
    }

    /**
     * Type 0 is a header button and type 1 is a contact row. onCreateViewHolder and
     * onBindViewHolder branch on these same values.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < 2) 0 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0)
            ContactButtonViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.contact_top_itm, parent, false)
            )
        else
            ContactViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.contact_item_list, parent, false)
            )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == 0) {
            val viewHolder = holder as ContactButtonViewHolder
            val context = viewHolder.itemView.context
            // Position 1 is the add-contact button, shown with a border. Position 0 opens a share
            // chooser carrying the massageText string.
            if (position == 1) {
                viewHolder.txtBorder.visibility = View.VISIBLE
                viewHolder.txtContactButtonTitle.text = "افزودن مخاطب"
                viewHolder.imgContactButtonIcon.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.ic_baseline_add_24)
                )
                viewHolder.lltContactItem.setOnClickListener {
                    onItemAddContactButtonClicked()
                }
            } else {
                viewHolder.txtBorder.visibility = View.GONE
                viewHolder.txtContactButtonTitle.text = "دعوت از دوستان"
                viewHolder.imgContactButtonIcon.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.ic_baseline_person_add_24)
                )
                viewHolder.lltContactItem.setOnClickListener {
                    val sendIntent: Intent = Intent().apply {
                        action = Intent.ACTION_SEND
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, context.resources.getString(R.string.massageText))
                    }
                    context.startActivity(Intent.createChooser(sendIntent, "ارسال دعوت نامه به دوستان"))
                }
            }
            return
        }

        val viewHolder = holder as ContactViewHolder
        // Position is at least 2 here, because header types return above.
        val item = copyList[position - 2]

        // Only a non-blank marker shows the letter heading. Rows that continue the same letter
        // hide it.
        if (filterList.size > position - 2 && filterList[position - 2] != " ") {
            viewHolder.txtLetter.text = filterList[position - 2]
            viewHolder.txtLetter.visibility = View.VISIBLE
        } else {
            viewHolder.txtLetter.visibility = View.GONE
        }

        viewHolder.txtName.text = item.name
        viewHolder.txtNumber.text = item.number

        // Loads through the application context, so the image request is not tied to the hosting
        // activity's lifecycle.
        Glide.with(MyApplication.getContext()).load(item.image)
            .apply(RequestOptions.circleCropTransform()).placeholder(R.drawable.placeholder)
            .into(viewHolder.imgContact)

        // Members hide the invite label, and so does every row when showInviteButton is false. A
        // non-member shows grey "invited" or blue "invite" depending on invitedNow.
        if (item.isJalvenoMember || !showInviteButton) {
            viewHolder.txtInvite.visibility = View.GONE
        } else {
            viewHolder.txtInvite.visibility = View.VISIBLE
            viewHolder.txtInvite.background = ContextCompat.getDrawable(
                MyApplication.getContext(),
                if (item.invitedNow) R.drawable.square_corner10_grey else R.drawable.square_corner10_blue
            )
            viewHolder.txtInvite.text = if (item.invitedNow) "دعوت شد" else "دعوت"
        }

        // The listeners read adapterPosition at click time, so a row shifted by later inserts
        // still maps to the right contact.
        viewHolder.txtInvite.setOnClickListener {
            invite(viewHolder.adapterPosition)
        }
        viewHolder.itemView.setOnClickListener {
            if (viewHolder.adapterPosition >= 2)
                onItemClicked(copyList[viewHolder.adapterPosition - 2])
        }
        viewHolder.itemView.setOnLongClickListener {
            if (viewHolder.adapterPosition >= 2)
                onItemLongClicked(copyList[viewHolder.adapterPosition - 2])
            else false
        }
    }

    /**
     * Sends an invitation to the non-member at the given adapter position. The row turns grey while
     * the request runs and stays so on success; a failure resets it so the user can retry.
     */
    private fun invite(position: Int) {
        if (position < 2) return
        val item = copyList[position - 2]
        // Prevents a second request for the same contact while one is running or after one has
        // succeeded.
        if (item.invitedNow) return
        item.invitedNow = true
        notifyItemChanged(position)
        object : ContactInviteConnection() {
            override fun onSuccess(isInvited: Boolean?) {
                // Only an explicit false counts as a refusal; a null result is handled like
                // success.
                if (isInvited != null && !isInvited) {
                    inviteFailed(item)
                } else {
                    toastShort("دعوتنامه برای ${item.name} ارسال شد", MyApplication.getContext())
                }
            }

            override fun onFailed(s: String) {
                inviteFailed(item)
            }
        }.invite(item.contactId.toString())
    }

    private fun inviteFailed(item: TempContact) {
        item.invitedNow = false
        // Looks the index up again because the row may have moved or been cleared while the
        // request ran. A result of -1 means the contact is no longer shown, so only the toast
        // appears.
        val index = copyList.indexOf(item)
        if (index >= 0) notifyItemChanged(index + 2)
        toastShort(
            "متاسفانه دعوتنامه برای ${item.name} ارسال نشد.مجدد امتحان کنید",
            MyApplication.getContext()
        )
    }

    /**
     * Views of one contact row, looked up once when the holder is created.
     */
    inner class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var txtLetter: TextView = itemView.findViewById(R.id.txtLetter)
        internal var txtName: TextView = itemView.findViewById(R.id.txtContactName)
        internal var txtNumber: TextView = itemView.findViewById(R.id.txtContactNumber)
        internal var imgContact: ImageView = itemView.findViewById(R.id.imgContact)
        internal var txtInvite: TextView = itemView.findViewById(R.id.txtInvite)
    }

    /**
     * Views of a header cell. Both headers share this layout and differ only in what
     * onBindViewHolder sets.
     */
    inner class ContactButtonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var txtContactButtonTitle: TextView = itemView.findViewById(R.id.txtContactButtonTitle)
        internal var txtBorder: TextView = itemView.findViewById(R.id.txtBorder)
        internal var imgContactButtonIcon: ImageView = itemView.findViewById(R.id.imgContactButtonIcon)
        internal var lltContactItem: LinearLayout = itemView.findViewById(R.id.lltContactItem)
    }
}
