/*
 * Binds a list of BoxItem records to rows inflated from box_list_item, choosing which labels,
 * costs, dates and request panels show from each item's requestStatus and boxSubTypeId. The
 * adapter keeps two lists: list, which is shown and counted, and copyList, a snapshot taken at
 * construction that filterIt rebuilds list from by boxName substring. Taps on a row, its menu,
 * edit, accept and decline go to abstract callbacks that a subclass supplies; accept and decline
 * first change the item's status and rebind the row. Two delayed helpers post to a Handler to
 * later remove an item from both lists or reset its status to noRequest.
 */
package ir.jalveno.jalveno.view.adapter

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.converter.DateConverter
import ir.jalveno.jalveno.model.converter.PersianNumbersToLettersConverter
import ir.jalveno.jalveno.model.data.BoxItem
import ir.jalveno.jalveno.model.data.BoxTypeDataLocal
import ir.jalveno.jalveno.model.data.RequesterStatus

/**
 * The constructor's ArrayList is kept by reference and changed in place: filterIt clears and
 * refills it, and setRemoveRequestedAdterSeconds removes from it, so the caller's list object
 * changes too. A subclass must implement the six abstract callbacks below.
 */
abstract class BoxesAdapter(private var list: ArrayList<BoxItem>) :
    RecyclerView.Adapter<BoxesAdapter.BoxViewHolder>() {


    /**
     * Set by filterIt: true while a non-blank filter is applied, false once the filter is cleared.
     */
    private var filterIsActive = false
    /**
     * Holds the last non-blank filter text given to filterIt; clearing the filter does not reset
     * it.
     */
    private var currentFilterText = ""
    /**
     * Full set of items that filterIt draws from; setRemoveRequestedAdterSeconds removes from it
     * as well, so a removed item does not come back when the filter is cleared.
     */
    private var copyList = ArrayList<BoxItem>()

    init {
        // ArrayList.addAll copies references, so both lists share the same BoxItem objects and a
        // status change made through list is also seen through copyList.
        copyList.addAll(list)
    }

    /**
     * Vibrates for 50 ms as feedback for a long press; the app must declare the VIBRATE permission
     * for Vibrator calls to work.
     */
    private fun shakeItBaby() {
        // VibrationEffect exists only from API 26, so older devices use the plain
        // vibrate(milliseconds) call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val v = MyApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            v.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            val v = MyApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            v.vibrate(50)
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row view itself; every row uses the
     * same layout and view type.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BoxViewHolder {
        return BoxViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.box_list_item,
                viewGroup,
                false
            )
        )
    }

    /**
     * The string "null" shows as "0"; anything else must parse as an Int and is grouped with the
     * default locale's separator, e.g. "1500000" gives "1,500,000" in an English locale. A
     * non-numeric value or one beyond Int range throws NumberFormatException.
     */
    fun convertToCostFormat(cost: String): String {
        if (cost == "null") {
            return "0"
        } else {
            return String.format("%,d", Integer.parseInt(cost));
        }
    }

    /**
     * Every read of the item goes through holder.adapterPosition rather than the position
     * argument. Holders are recycled, so a visibility set while binding one item stays for the
     * next item bound to the same holder unless that item's branch sets it again; the resets of
     * txtEdit and lltNextPeriodDate below exist for that.
     */
    override fun onBindViewHolder(holder: BoxViewHolder, position: Int) {
        // Taps on the accept and decline result panels only write a log line.
        holder.lltAcceptViewMotion.setOnClickListener { Log.i("MONO", "TEST") }
        holder.lltDeclineViewMotion.setOnClickListener { Log.i("MONO", "TEST") }

        // member list images
        val memberNumber = (list.get(holder.adapterPosition).membersPic.size)
        // The picture count picks one of three layouts: more than five shows all five slots plus a
        // "+N" count, one to five hides the trailing empty slots, and zero hides every slot and
        // the count.
        if (memberNumber > 0) {
            if (list.get(holder.adapterPosition).membersPic.size > 5) {
                holder.imgPhotoList5.visibility = View.VISIBLE
                holder.imgPhotoList4.visibility = View.VISIBLE
                holder.imgPhotoList3.visibility = View.VISIBLE
                holder.imgPhotoList2.visibility = View.VISIBLE
                holder.imgPhotoList1.visibility = View.VISIBLE
                holder.txtMemberListExteraNumber.visibility = View.VISIBLE
                // For example, 8 pictures show five slots and "+3".
                holder.txtMemberListExteraNumber.text =
                    "+${(list.get(holder.adapterPosition).membersPic.size) - 5}"
            } else if (list.get(holder.adapterPosition).membersPic.size <= 5) {
                holder.txtMemberListExteraNumber.visibility = View.GONE
                holder.imgPhotoList5.visibility = View.VISIBLE
                holder.imgPhotoList4.visibility = View.VISIBLE
                holder.imgPhotoList3.visibility = View.VISIBLE
                holder.imgPhotoList2.visibility = View.VISIBLE
                holder.imgPhotoList1.visibility = View.VISIBLE
                // 5 minus the picture count is the number of trailing slots to hide. For example,
                // 3 pictures gives 2, so slots 5 and 4 go GONE and slots 1 to 3 stay
                // visible.
                when (5 - (list.get(holder.adapterPosition).membersPic.size)) {
                    // Five pictures: nothing to hide, all slots stay visible.
                    0 -> {
                    }
                    1 -> {
                        holder.imgPhotoList5.visibility = View.GONE
                    }
                    2 -> {
                        holder.imgPhotoList5.visibility = View.GONE
                        holder.imgPhotoList4.visibility = View.GONE
                    }
                    3 -> {
                        holder.imgPhotoList5.visibility = View.GONE
                        holder.imgPhotoList4.visibility = View.GONE
                        holder.imgPhotoList3.visibility = View.GONE
                    }
                    4 -> {
                        holder.imgPhotoList5.visibility = View.GONE
                        holder.imgPhotoList4.visibility = View.GONE
                        holder.imgPhotoList3.visibility = View.GONE
                        holder.imgPhotoList2.visibility = View.GONE
                    }
                    5 -> {
                        holder.imgPhotoList5.visibility = View.GONE
                        holder.imgPhotoList4.visibility = View.GONE
                        holder.imgPhotoList3.visibility = View.GONE
                        holder.imgPhotoList2.visibility = View.GONE
                        holder.imgPhotoList1.visibility = View.GONE
                    }
                }
            }
        } else if (list.get(holder.adapterPosition).membersPic.size == 0) {
            // No pictures: every slot and the extra count are hidden.
            holder.txtMemberListExteraNumber.visibility = View.GONE
            holder.imgPhotoList5.visibility = View.GONE
            holder.imgPhotoList4.visibility = View.GONE
            holder.imgPhotoList3.visibility = View.GONE
            holder.imgPhotoList2.visibility = View.GONE
            holder.imgPhotoList1.visibility = View.GONE
        }

        holder.txtTitle.text = list.get(holder.adapterPosition).boxName
        // Default parenthesised description; the requested branch may replace it with the
        // invitation form.
        holder.txtDescription.text = " ( ${
            list.get(holder.adapterPosition).boxDescription
        } ) "
        // Reset before the status branches so a recycled holder starts with no edit link and a
        // visible next-period row.
        holder.txtEdit.visibility = View.GONE
        holder.lltNextPeriodDate.visibility = View.VISIBLE

        // requestStatus chooses the row: noRequest is the plain box card, requested adds the
        // request panel, accepted and denied show one result panel. Any other value leaves the row
        // as the resets above made it.
        when (list.get(holder.adapterPosition).requestStatus) {
            RequesterStatus.noRequest -> {
                // The grouped cost goes through a converter built with the toman unit label, and
                // its result is what the cost view shows.
                val cost = convertToCostFormat(
                    list.get(holder.adapterPosition).monthyCost
                )
                holder.txtCost.text =
                    PersianNumbersToLettersConverter("تومان ").getParsedString(cost)

                holder.lltDescription.visibility = View.GONE
                holder.txtMonthyWord.text = "مبلغ ماهیانه : "

                holder.lltInstallmentsNumber.visibility = View.VISIBLE
                holder.txtInstallmentsNumber.text =
                    list.get(holder.adapterPosition).periodCount

                // Plain card: the request panel and both result panels are hidden.
                holder.cntRequestRoot.visibility = View.GONE
                holder.lltAcceptViewMotion.visibility = View.GONE
                holder.lltDeclineViewMotion.visibility = View.GONE
                holder.txtMemberCount.text =
                    list.get(holder.adapterPosition).memberCount.toString()
                //if box sub type is halmooniyati
                if (list.get(holder.adapterPosition).boxSubTypeId == BoxTypeDataLocal.hamyariSubTypes.get(
                        2
                    ).id
                ) {
                    // The subtype at index 2 of hamyariSubTypes shows a box-total label instead of
                    // the monthly-amount label and hides both the installment count and the
                    // next-period row.
                    holder.lltInstallmentsNumber.visibility = View.GONE
                    holder.txtMonthyWord.visibility = View.VISIBLE
                    holder.txtMonthyWord.text = "مجموع صندوق : "
                    holder.lltNextPeriodDate.visibility = View.GONE
                } else {
                    //NextPeriodDate
                    holder.txtNextPeriodDate.text =
                        persianDate(list.get(holder.adapterPosition).startDate)
                }

            }

            RequesterStatus.requested -> {
                // Request panel: requester name, request description and requester photo are
                // filled in, and the result panels are hidden below.
                holder.cntRequestDetails.visibility = View.VISIBLE
                holder.cntRequestRoot.visibility = View.VISIBLE
                holder.txtInstallmentsNumber.text =
                    list.get(holder.adapterPosition).periodCount
                holder.txtRequesterDescription.text =
                    list.get(holder.adapterPosition).requestTypeDescription

                holder.txtRequesterName.text =
                    list.get(holder.adapterPosition).requester.name
                holder.txtMemberCount.text =
                    list.get(holder.adapterPosition).memberCount.toString()

                //next period mask:
                if (list.get(holder.adapterPosition).boxSubTypeId != BoxTypeDataLocal.hamyariSubTypes.get(
                        2
                    ).id
                ) {
                    // This item's own startDate, as in the noRequest branch.
                    holder.txtNextPeriodDate.text =
                        persianDate(list.get(holder.adapterPosition).startDate)
                }

                // Loads the requester photo circle-cropped, with a placeholder until it arrives;
                // the application context ties the load to the application lifecycle rather than
                // to a screen.
                Glide
                    .with(MyApplication.getContext())
                    .load(list.get(holder.adapterPosition).requester.image)
                    .placeholder(R.drawable.placeholder)
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.imgRequesterImage)

                holder.lltInstallmentsNumber.visibility = View.VISIBLE

                // Monthly cost is the default; the loaner case below replaces it with integCost.
                var cost = convertToCostFormat(
                    list.get(holder.adapterPosition).monthyCost
                )
                holder.txtCost.text =
                    PersianNumbersToLettersConverter(
                        "تومان "
                    ).getParsedString(cost)
                holder.txtMonthyWord.visibility = View.VISIBLE
                holder.txtMonthyWord.text = "مبلغ ماهیانه : "

                holder.lltAcceptViewMotion.visibility = View.GONE
                holder.lltDeclineViewMotion.visibility = View.GONE
                holder.lltDescription.visibility = View.GONE
                //hybrid behavior
                if (list.get(holder.adapterPosition).boxSubTypeId == BoxTypeDataLocal.hamyariSubTypes.get(
                        0
                    ).id
                ) {
                    //if hybrid & if invited as loaner
                    if (list.get(holder.adapterPosition).inviteYouAs == BoxTypeDataLocal.loanerWord) {
                        // Only the index-0 subtype with a loaner invitation shows the edit link,
                        // which routes to onEditClicked.
                        holder.txtEdit.visibility = View.VISIBLE

                        // If building either invitation text throws, txtDescription falls back to
                        // the plain parenthesised form while lltDescription stays visible, since
                        // it was set first.
                        try {
                            holder.lltDescription.visibility = View.VISIBLE
                            holder.txtDescription.text = "(صندوق ${
                                list
                                    .get(
                                        holder.adapterPosition
                                    )
                                    .boxDescription
                            })"
                            // The sentence is the requester's name, a fixed "has invited you as"
                            // phrase, and the role name from getPersianName in between.
                            holder.txtDescription1.text =
                                "${
                                    list.get(holder.adapterPosition).requester
                                        .name
                                } شما را به عنوان ${getPersianName(
                                    list.get(holder.adapterPosition).inviteYouAs
                                )} دعوت نموده است."
                        } catch (e: Exception) {
                            holder.txtDescription.text =
                                " ( ${
                                    list
                                        .get(
                                            holder.adapterPosition
                                        )
                                        .boxDescription
                                } ) "
                        }

                        // The label switches to the requested-loan amount, and the cost below
                        // switches to integCost to match.
                        holder.txtMonthyWord.text = "مبلغ وام درخواستی : "

                        //replace cost with integer
                        val cost = convertToCostFormat(
                            list.get(holder.adapterPosition).integCost
                        )
                        holder.txtCost.text =
                            PersianNumbersToLettersConverter(
                                "تومان "
                            ).getParsedString(cost)
                    }
                    //if hybrid & if invited as gurantor
                    else if (list.get(holder.adapterPosition).inviteYouAs == BoxTypeDataLocal.gurantorWord) {
                        // Guarantor invitation: same description and sentence as the loaner case,
                        // but the cost stays monthly and txtEdit stays GONE from the reset at the
                        // top.
                        try {
                            holder.lltDescription.visibility = View.VISIBLE
                            holder.txtDescription.text = "(صندوق ${
                                list
                                    .get(
                                        holder.adapterPosition
                                    )
                                    .boxDescription
                            })"
                            holder.txtDescription1.text =
                                "${
                                    list.get(holder.adapterPosition).requester
                                        .name
                                } شما را به عنوان ${getPersianName(
                                    list.get(holder.adapterPosition).inviteYouAs
                                )} دعوت نموده است."
                        } catch (e: Exception) {
                            holder.txtDescription.text =
                                " ( ${
                                    list
                                        .get(
                                            holder.adapterPosition
                                        )
                                        .boxDescription
                                } ) "
                        }
                    }
                }
                //melkiyati behavior
                else if (list.get(holder.adapterPosition).boxSubTypeId == BoxTypeDataLocal.hamyariSubTypes.get(
                        1
                    ).id
                ) {
                    //if melkiyati & if invited as buyer
                    if (list.get(holder.adapterPosition).inviteYouAs == BoxTypeDataLocal.buyerWord) {
                        // Index-1 subtype with a buyer invitation gets the invitation sentence;
                        // any other role keeps lltDescription hidden.
                        try {
                            holder.lltDescription.visibility = View.VISIBLE
                            holder.txtDescription.text = "(صندوق ${
                                list
                                    .get(
                                        holder.adapterPosition
                                    )
                                    .boxDescription
                            })"
                            holder.txtDescription1.text =
                                "${
                                    list.get(holder.adapterPosition).requester
                                        .name
                                } شما را به عنوان ${getPersianName(
                                    list.get(holder.adapterPosition).inviteYouAs
                                )} دعوت نموده است."
                        } catch (e: Exception) {
                            holder.txtDescription.text =
                                " ( ${
                                    list
                                        .get(
                                            holder.adapterPosition
                                        )
                                        .boxDescription
                                } ) "
                        }
                    }
                }
                //halmooniyati behavior
                else if (list.get(holder.adapterPosition).boxSubTypeId == BoxTypeDataLocal.hamyariSubTypes.get(
                        2
                    ).id
                ) {
                    // Index-2 subtype: the next-period date was never filled in above because the
                    // earlier check skips this subtype, so its row is hidden along with the
                    // installment count.
                    holder.lltNextPeriodDate.visibility = View.GONE
                    holder.lltInstallmentsNumber.visibility = View.GONE
                    holder.txtMonthyWord.visibility = View.VISIBLE
                    holder.txtMonthyWord.text = "مجموع صندوق : "
                } else {
                    // Any other subtype: txtEdit is already GONE from the reset, so this has no
                    // further effect.
                    holder.txtEdit.visibility = View.GONE
                }
            }

            RequesterStatus.accepted -> {
                // Reached after accepting, since the accept listener sets this status and rebinds.
                // Only these three views are set here; the rest of the row is as the top of this
                // method and this holder's previous binding left it.
                holder.cntRequestRoot.visibility = View.VISIBLE
                holder.lltAcceptViewMotion.visibility = View.VISIBLE
                holder.lltDeclineViewMotion.visibility = View.GONE
              }

            RequesterStatus.denied -> {
                // Same as accepted, but the decline panel shows instead of the accept panel.
                holder.cntRequestRoot.visibility = View.VISIBLE
                holder.lltAcceptViewMotion.visibility = View.GONE
                holder.lltDeclineViewMotion.visibility = View.VISIBLE
             }

            else -> {

            }
        }

        // Loads at most the first five pictures into their slots: indexes from 5 up match no
        // branch and are skipped, and with no pictures the range 0..-1 is empty.
        for (i in 0..(list.get(holder.adapterPosition).membersPic.size) - 1) {
            when (i) {
                0 ->
                    Glide.with(MyApplication.getContext())
                        .load(list.get(holder.adapterPosition).membersPic.get(i))
                        .apply(RequestOptions.circleCropTransform())
                        .into(holder.imgPhotoList1)
                1 ->
                    Glide.with(MyApplication.getContext())
                        .load(list.get(holder.adapterPosition).membersPic.get(i))
                        .apply(RequestOptions.circleCropTransform())
                        .into(holder.imgPhotoList2)
                2 ->
                    Glide.with(MyApplication.getContext())
                        .load(list.get(holder.adapterPosition).membersPic.get(i))
                        .apply(RequestOptions.circleCropTransform())
                        .into(holder.imgPhotoList3)
                3 ->
                    Glide.with(MyApplication.getContext())
                        .load(list.get(holder.adapterPosition).membersPic.get(i))
                        .apply(RequestOptions.circleCropTransform())
                        .into(holder.imgPhotoList4)
                4 ->
                    Glide.with(MyApplication.getContext())
                        .load(list.get(holder.adapterPosition).membersPic.get(i))
                        .apply(RequestOptions.circleCropTransform())
                        .into(holder.imgPhotoList5)
            }
        }

        // Listeners read adapterPosition when clicked, not when bound, so they follow moves made
        // after binding.
        holder.imgItemMenu.setOnClickListener {
            onItemMenuClicked(
                this.list.get(holder.adapterPosition),
                holder.adapterPosition
            )
        }

        // Status is changed before notifyItemChanged so the rebind shows the accepted panel, and
        // onAccept receives the item already marked accepted.
        holder.txtAcceptMemberingRequest.setOnClickListener {
            list.get(holder.adapterPosition).requestStatus = RequesterStatus.accepted
            notifyItemChanged(holder.adapterPosition)
            onAccept(holder.adapterPosition, list.get(holder.adapterPosition))
        }

        holder.txtEdit.setOnClickListener {
            onEditClicked(holder.adapterPosition, list.get(holder.adapterPosition))
        }

        // Same order as accept: mark denied, rebind to show the decline panel, then notify the
        // subclass.
        holder.txtDeclineMemberingRequest.setOnClickListener {
            list.get(holder.adapterPosition).requestStatus = RequesterStatus.denied
            notifyItemChanged(holder.adapterPosition)
            onDecline(holder.adapterPosition, list.get(holder.adapterPosition))
        }

        holder.itemView.setOnClickListener {
            // Denied rows ignore taps; all other statuses pass the tap to onItemClicked.
            if (list.get(holder.adapterPosition).requestStatus == RequesterStatus.denied) {

            } else {
                onItemClicked(this.list.get(holder.adapterPosition), holder.adapterPosition)
            }
        }
        holder.itemView.setOnLongClickListener {
            // Vibrates first, then returns the subclass's Boolean as the consumed flag of the long
            // click.
            shakeItBaby()
            onItemLongClicked(this.list.get(holder.adapterPosition), holder.adapterPosition)
        }
    }


    /**
     * A null role is passed on as an empty string to BoxTypeDataLocal.getPersian.
     */
    private fun getPersianName(invitorRoll: String?): String {
        return BoxTypeDataLocal.getPersian(invitorRoll ?: "")
    }

    /**
     * "day month year" in the Persian calendar. startDate must start with a zero-padded yyyy-MM-dd
     * layout: year at 0–4, month at 5–7 and day at 8–10. A shorter string throws
     * StringIndexOutOfBoundsException, and non-digits there throw NumberFormatException.
     */
    private fun persianDate(startDate: String): String {
        // gregorianToPersian stores its result in the converter's day, month and year fields,
        // which are read next. For "2021-03-21" the substrings "2021", "03" and "21" become 2021,
        // 3 and 21.
        val dateConv = DateConverter()
        dateConv.gregorianToPersian(startDate.substring(0, 4).toInt(), startDate.substring(5, 7).toInt(), startDate.substring(8, 10).toInt())
        return "${dateConv.day} ${dateConv.month} ${dateConv.year}"
    }

    /**
     * The item is looked up by itemPos when the delayed action runs, not when it is scheduled.
     * copyList loses it first because list.get(itemPos) would return the next item once list has
     * dropped it; remove(Object) drops the first equal element. The no-argument Handler binds to
     * the calling thread's Looper, so call this from a thread that has one, normally the main
     * thread.
     */
    fun setRemoveRequestedAdterSeconds(milis: Long, itemPos: Int) {
        Handler().postDelayed({
            copyList.remove(list.get(itemPos))
            this.list.remove(list.get(itemPos))
            notifyItemRemoved(itemPos)
        }, milis)
    }

    /**
     * After the delay the item at itemPos, read at that moment, goes back to noRequest, and the
     * rebind shows the plain card again.
     */
    fun setNoRequestedAdterSeconds(milis: Long, itemPos: Int) {
        Handler().postDelayed({
            this.list.get(itemPos).requestStatus = RequesterStatus.noRequest
            notifyItemChanged(itemPos)
        }, milis)
    }

    /**
     * Tap on a row's menu icon, with the item and its current position.
     */
    abstract fun onItemMenuClicked(item: BoxItem, itemPos: Int)

    abstract fun onItemClicked(item: BoxItem, itemPos: Int)

    /**
     * The returned value is used as the long click's consumed flag.
     */
    abstract fun onItemLongClicked(item: BoxItem, itemPos: Int): Boolean

    /**
     * This and the two callbacks below take the position first and the item second, the reverse of
     * the three above.
     */
    abstract fun onEditClicked(itemPose: Int, item: BoxItem)

    /**
     * Called after the item is already marked accepted and its row rebound.
     */
    abstract fun onAccept(itemPose: Int, item: BoxItem)

    /**
     * Called after the item is already marked denied and its row rebound.
     */
    abstract fun onDecline(itemPose: Int, item: BoxItem)

    /**
     * Counts the shown list, which holds only matching items while a filter is active.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * A null or blank filter restores every item from copyList. Otherwise each search starts from
     * the full copyList, so typing "ab" after "a" searches all items again rather than the earlier
     * matches. Matching is a case-sensitive substring test on boxName: "Gold" matches "Gold box"
     * but not "gold box".
     */
    fun filterIt(filterText: String?) {
        //if there is no filter text, we have to fill the list with copy list
        if (filterText.isNullOrBlank() || filterText.isNullOrEmpty()) {
            filterIsActive = false
            list.clear()
            list.addAll(copyList)
            notifyDataSetChanged()
            return
        }

        // The non-null assertion holds because null and blank text returned above.
        currentFilterText = filterText!!
        filterIsActive = true

        val newList = ArrayList<BoxItem>()

        for (item in copyList) {
            //here i use contains function to match two strings
            //to disable case sensitive you can change it  by added ", true").
            if (item.boxName.contains(filterText)) {
                newList.add(item)
            }
        }

        //clear the list and add filtered result
        this.list.clear()
        list.addAll(newList)

        // The whole content is replaced, so a full refresh is sent rather than per-item changes.
        notifyDataSetChanged()
    }

    /**
     * Looks up every row view once when the holder is created; onBindViewHolder only reads these
     * fields. Several field names differ from their view IDs, e.g. txtDescription is txtDes,
     * txtCost is txtNumber, txtDeclineMemberingRequest is txtClose and imgRequesterImage is
     * imgPhoto.
     */
    inner class BoxViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var lltInstallmentsNumber: LinearLayout =
            itemView.findViewById(R.id.lltInstallmentsNumber)
        internal var lltDescription: LinearLayout = itemView.findViewById(R.id.lltDescription)
        internal var cntRequestRoot: RelativeLayout = itemView.findViewById(R.id.cntRequestRoot)

        internal var txtEdit: TextView = itemView.findViewById(R.id.txtEdit)
        internal var txtTitle: TextView = itemView.findViewById(R.id.txtTitle)
        internal var txtDescription1: TextView = itemView.findViewById(R.id.txtDescription1)
        internal var txtDescription: TextView = itemView.findViewById(R.id.txtDes)
        internal var txtCost: TextView = itemView.findViewById(R.id.txtNumber)
        internal var txtMonthyWord: TextView = itemView.findViewById(R.id.txtMonthly)
        internal var txtNextPeriodDate: TextView = itemView.findViewById(R.id.txtNextPeriodDate)
        internal var txtMemberCount: TextView = itemView.findViewById(R.id.txtMemberCount)
        internal var lltDeclineViewMotion: LinearLayout = itemView.findViewById(R.id.lltDecline)
        internal var lltAcceptViewMotion: LinearLayout = itemView.findViewById(R.id.lltAccept)
        internal var lltMemberCount: LinearLayout = itemView.findViewById(R.id.lltMemberCount)
        internal var lltNextPeriodDate: LinearLayout = itemView.findViewById(R.id.lltNextPeriodDate)
        internal var txtDeclineMemberingRequest: TextView = itemView.findViewById(R.id.txtClose)
        internal var txtAcceptMemberingRequest: TextView = itemView.findViewById(R.id.txtAccept)
        internal var txtRequesterName: TextView = itemView.findViewById(R.id.txtName)
        internal var txtRequesterDescription: TextView = itemView.findViewById(R.id.txtAsk)
        internal var txtInstallmentsNumber: TextView = itemView.findViewById(R.id.txtInstallmentsNumber)
        internal var imgItemMenu: ImageView = itemView.findViewById(R.id.imgItemMenu)
        internal var imgRequesterImage: ImageView = itemView.findViewById(R.id.imgPhoto)
        internal var imgPhotoList1: ImageView = itemView.findViewById(R.id.imgPhotoList1)
        internal var imgPhotoList2: ImageView = itemView.findViewById(R.id.imgPhotoList2)
        internal var imgPhotoList3: ImageView = itemView.findViewById(R.id.imgPhotoList3)
        internal var imgPhotoList4: ImageView = itemView.findViewById(R.id.imgPhotoList4)
        internal var imgPhotoList5: ImageView = itemView.findViewById(R.id.imgPhotoList5)
        /**
         * Shows the "+N" count of pictures beyond the fifth.
         */
        internal var txtMemberListExteraNumber: TextView = itemView.findViewById(R.id.txtNumberMembers)
        /**
         * Made visible by the requested branch.
         */
        internal var cntRequestDetails: LinearLayout = itemView.findViewById(R.id.cntRequestDetails)

    }
}
