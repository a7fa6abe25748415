/*
 * Shows a list of box items as RecyclerView cards and filters them by name. onBindViewHolder fills
 * each card from the item at the holder's adapter position: requester and member photos through
 * Glide, amounts spelled out by PersianNumbersToLettersConverter, a Persian start date, and
 * request-status strips. Click, menu and long-click events go to abstract callbacks that a
 * subclass must implement. filterIt rebuilds the shown list in place from copyList, a snapshot
 * taken at construction, and then redraws every row.
 */
package ir.jalveno.jalveno.view.adapter

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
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
import ir.jalveno.jalveno.model.data.RequesterStatus
import ir.jalveno.jalveno.model.data.TopBoxItem

/**
 * The constructor's ArrayList is the live backing list, so the caller's own list is cleared and
 * refilled whenever filterIt runs. Subclasses must supply the three callbacks before they can
 * create an instance.
 */
abstract class TopBoxesAdapter(private var list: ArrayList<TopBoxItem>) : RecyclerView.Adapter<TopBoxesAdapter.BoxViewHolder>() {

    /**
     * Holds every item that was in the list at construction. Filtering reads only from this copy,
     * so clearing a filter restores exactly those items, and items added to the live list later
     * are not kept in it.
     */
    private var copyList: ArrayList<TopBoxItem> = ArrayList()
    private var filterIsActive :Boolean =false
    private var currentFilterText : String =""
    init {
        copyList.addAll(list)
    }

    /**
     * Gives a 50 ms vibration through the application context when a long click is accepted. API
     * 26 and later use a one-shot VibrationEffect at default amplitude, and older versions use the
     * plain duration overload.
     */
    private fun shakeItBaby() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (MyApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            //deprecated vibrator
            (MyApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(50)

        }
    }

    /**
     * Looks up every child view once when the holder is created, so each bind only assigns values
     * to views it already holds.
     */
    inner class BoxViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var cntRequestRoot: RelativeLayout = itemView.findViewById(R.id.cntRequestRoot)
        internal var txtTitle: TextView = itemView.findViewById(R.id.txtTitle)
        internal var txtDescription: TextView = itemView.findViewById(R.id.txtDes)
        internal var txtCost: TextView = itemView.findViewById(R.id.txtNumber)
        internal var txtMonthyWord: TextView = itemView.findViewById(R.id.txtMonthly)
        internal var txtInstallmentsNumber: TextView = itemView.findViewById(R.id.txtInstallmentsNumber)
        internal var txtNextPeriodDate: TextView = itemView.findViewById(R.id.txtNextPeriodDate)
        internal var txtMemberCount: TextView = itemView.findViewById(R.id.txtMemberCount)
        internal var lltDeclineViewMotion: LinearLayout = itemView.findViewById(R.id.lltDecline)
        internal var lltAcceptViewMotion: LinearLayout = itemView.findViewById(R.id.lltAccept)
        internal var txtDeclineMemberingRequest: TextView = itemView.findViewById(R.id.txtClose)
        internal var txtAcceptMemberingRequest: TextView = itemView.findViewById(R.id.txtAccept)
        internal var txtRequesterName: TextView = itemView.findViewById(R.id.txtName)
        internal var txtRequesterDescription: TextView = itemView.findViewById(R.id.txtAsk)
        internal var imgItemMenu: ImageView = itemView.findViewById(R.id.imgItemMenu)
        internal var imgRequesterImage: ImageView = itemView.findViewById(R.id.imgPhoto)
        internal var imgPhotoList1: ImageView = itemView.findViewById(R.id.imgPhotoList1)
        internal var imgPhotoList2: ImageView = itemView.findViewById(R.id.imgPhotoList2)
        internal var imgPhotoList3: ImageView = itemView.findViewById(R.id.imgPhotoList3)
        internal var imgPhotoList4: ImageView = itemView.findViewById(R.id.imgPhotoList4)
        internal var imgPhotoList5: ImageView = itemView.findViewById(R.id.imgPhotoList5)
        internal var txtMemberListExteraNumber: TextView = itemView.findViewById(R.id.txtNumberMembers)
        internal var cntRequestDetails: LinearLayout = itemView.findViewById(R.id.cntRequestDetails)
    }


    /**
     * Each callback receives the item at the row's current adapter position, read when the event
     * fires. The long-click result tells the view whether the event was consumed.
     */
    abstract fun onItemClicked(item: TopBoxItem)
    abstract fun onItemMenuClicked(item: TopBoxItem)
    abstract fun onItemLongClicked(item: TopBoxItem): Boolean

    /**
     * attachToRoot is false because RecyclerView attaches the row itself. The parent is still
     * passed so that the layout params in box_list_item are applied.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BoxViewHolder {
        val root = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.box_list_item, viewGroup, false)
        return BoxViewHolder(root)
    }

    /**
     * Parses a digit string and adds locale grouping separators, e.g. "1500000" becomes
     * "1,500,000" with English grouping. Blank text, non-digits or values beyond Int range throw
     * NumberFormatException.
     */
    fun convertToCostFormat(s: String): String {
        return String.format("%,d", s.toInt())
    }

    /**
     * Rows are recycled, so every view whose state depends on the item must be set on every bind.
     * Values left unset keep whatever the previous item put there. Data is read through
     * adapterPosition rather than the position parameter.
     */
    override fun onBindViewHolder(boxViewHolder: BoxViewHolder, position: Int) {

        //<editor-fold desc="Glide load image">
        Glide.with(MyApplication.getContext())
                .load(list[boxViewHolder.adapterPosition].requester.image)
                .apply(RequestOptions.circleCropTransform())
                .into(boxViewHolder.imgRequesterImage)
        // Chooses which of the five member-photo slots are visible. With more than five pictures
        // all slots show, and the overflow count appears as "+N": 8 pictures give "+3".
        when {
            list[boxViewHolder.adapterPosition].membersPic.size > 5 -> {
                boxViewHolder.imgPhotoList5.visibility = View.VISIBLE
                boxViewHolder.imgPhotoList4.visibility = View.VISIBLE
                boxViewHolder.imgPhotoList3.visibility = View.VISIBLE
                boxViewHolder.imgPhotoList2.visibility = View.VISIBLE
                boxViewHolder.imgPhotoList1.visibility = View.VISIBLE

                boxViewHolder.txtMemberListExteraNumber.visibility = View.VISIBLE
                boxViewHolder.txtMemberListExteraNumber.text = "+" + (list[boxViewHolder.adapterPosition].membersPic.size - 5).toString()
            }
            // Turns all five slots on and then hides 5 − size of them from the end. With 3
            // pictures, 5 − 3 = 2, so slots 5 and 4 are hidden. With no pictures all five are
            // hidden.
            list[boxViewHolder.adapterPosition].membersPic.size <= 5 -> {
                boxViewHolder.txtMemberListExteraNumber.visibility = View.GONE
                boxViewHolder.imgPhotoList5.visibility = View.VISIBLE
                boxViewHolder.imgPhotoList4.visibility = View.VISIBLE
                boxViewHolder.imgPhotoList3.visibility = View.VISIBLE
                boxViewHolder.imgPhotoList2.visibility = View.VISIBLE
                boxViewHolder.imgPhotoList1.visibility = View.VISIBLE
                //handling visibility of member pictures
                when (5 - list[boxViewHolder.adapterPosition].membersPic.size) {
                    0 -> {
                    }
                    1 -> {
                        boxViewHolder.imgPhotoList5.visibility = View.GONE
                    }
                    2 -> {
                        boxViewHolder.imgPhotoList5.visibility = View.GONE
                        boxViewHolder.imgPhotoList4.visibility = View.GONE

                    }
                    3 -> {
                        boxViewHolder.imgPhotoList5.visibility = View.GONE
                        boxViewHolder.imgPhotoList4.visibility = View.GONE
                        boxViewHolder.imgPhotoList3.visibility = View.GONE
                    }
                    4 -> {
                        boxViewHolder.imgPhotoList5.visibility = View.GONE
                        boxViewHolder.imgPhotoList4.visibility = View.GONE
                        boxViewHolder.imgPhotoList3.visibility = View.GONE
                        boxViewHolder.imgPhotoList2.visibility = View.GONE
                    }
                    5 -> {
                        boxViewHolder.imgPhotoList5.visibility = View.GONE
                        boxViewHolder.imgPhotoList4.visibility = View.GONE
                        boxViewHolder.imgPhotoList3.visibility = View.GONE
                        boxViewHolder.imgPhotoList2.visibility = View.GONE
                        boxViewHolder.imgPhotoList1.visibility = View.GONE
                    }
                }
            }
        }
        //</editor-fold>

        val pcc = PersianNumbersToLettersConverter("تومان ")
        // The description is wrapped in spaced parentheses. The cost starts as the whole amount
        // (integCost), shown under the total-amount label set just below.
        boxViewHolder.txtTitle.text = list[boxViewHolder.adapterPosition].boxName
        boxViewHolder.txtDescription.text = " ( " + list[boxViewHolder.adapterPosition].boxDescription + " ) "
        boxViewHolder.txtCost.text = pcc.getParsedString(convertToCostFormat(list[boxViewHolder.adapterPosition].integCost))
        // periodCount and the member count (the number of member pictures) are shown as given,
        // with no formatting.
        boxViewHolder.txtInstallmentsNumber.text = list[boxViewHolder.adapterPosition].periodCount
        boxViewHolder.txtMonthyWord.text = "مبلغ کل صندوق : "
        boxViewHolder.txtMemberCount.text = list[boxViewHolder.adapterPosition].membersPic.size.toString()
        // creating date for boxItem
        DateConverter().apply {
            // startDate must be non-null and begin with a fixed layout such as "2019-03-21":
            // characters 0–3 give the year, 5–6 the month and 8–9 the day. The result is 2019, 3,
            // 21. Null, shorter or non-digit text throws.
            gregorianToPersian(list[boxViewHolder.adapterPosition].startDate!!.substring(0, 4).toInt(),
                    list[boxViewHolder.adapterPosition].startDate!!.substring(5, 7).toInt(),
                    list[boxViewHolder.adapterPosition].startDate!!.substring(8, 10).toInt())
            // Shown in day, month, year order, using the fields the converter filled in during
            // gregorianToPersian.
            boxViewHolder.txtNextPeriodDate.text = day.toString() + " " + month.toString() + " " + year.toString()
        }


        // Each status branch sets the visibility of the strips it uses. The total cost and label
        // set above stay in place for every status except requested.
        if (list[boxViewHolder.adapterPosition].requestStatus == RequesterStatus.noRequest) {
            boxViewHolder.txtCost.text = pcc.getParsedString(convertToCostFormat(list[boxViewHolder.adapterPosition].integCost))
            boxViewHolder.cntRequestRoot.visibility = View.GONE
            boxViewHolder.lltAcceptViewMotion.visibility = View.GONE
            boxViewHolder.lltDeclineViewMotion.visibility = View.GONE

        } else if (list[boxViewHolder.adapterPosition].requestStatus == RequesterStatus.requested) {

            // Shows the requester's name and request text. The requester photo loads again, this
            // time with a placeholder drawable. Label and cost switch to the monthly amount from
            // monthyCost.
            boxViewHolder.cntRequestDetails.visibility = View.VISIBLE
            boxViewHolder.cntRequestRoot.visibility = View.VISIBLE
            boxViewHolder.txtRequesterDescription.text = list[boxViewHolder.adapterPosition].requestTypeDescription
            // Start Set Personal Image
            boxViewHolder.txtRequesterName.text = list[boxViewHolder.adapterPosition].requester.name
            Glide.with(MyApplication.getContext())
                    .load(list[boxViewHolder.adapterPosition].requester.image)
                    .apply(RequestOptions.circleCropTransform())
                    .placeholder(R.drawable.circlecropped_bold_color)
                    .into(boxViewHolder.imgRequesterImage)
            //End Set Personal Image
            boxViewHolder.txtMonthyWord.text = "مبلغ ماهیانه : "
            boxViewHolder.txtCost.text = pcc.getParsedString(convertToCostFormat(list[boxViewHolder.adapterPosition].monthyCost))
            boxViewHolder.lltAcceptViewMotion.visibility = View.GONE
            boxViewHolder.lltDeclineViewMotion.visibility = View.GONE

        } else if (list[boxViewHolder.adapterPosition].requestStatus == RequesterStatus.accepted) {

            // Shows the request container with only the accept strip visible.
            boxViewHolder.cntRequestRoot.visibility = View.VISIBLE
            boxViewHolder.lltAcceptViewMotion.visibility = View.VISIBLE
            boxViewHolder.lltDeclineViewMotion.visibility = View.GONE

        } else if (list[boxViewHolder.adapterPosition].requestStatus == RequesterStatus.denied) {

            // Shows the request container with only the decline strip visible.
            boxViewHolder.cntRequestRoot.visibility = View.VISIBLE
            boxViewHolder.lltAcceptViewMotion.visibility = View.GONE
            boxViewHolder.lltDeclineViewMotion.visibility = View.VISIBLE
        }



        //<editor-fold desc="Glide man">

        for (index in 0 until list[boxViewHolder.adapterPosition].membersPic.size) {
            // Loads picture i into slot i+1. Only the first five pictures are loaded, and indexes
            // of 5 and above match no branch and are skipped.
            when (index) {
                0 -> Glide.with(MyApplication.getContext())
                        .load(list[boxViewHolder.adapterPosition].membersPic[index])
                        .apply(RequestOptions.circleCropTransform())
                        .into(boxViewHolder.imgPhotoList1)
                1 -> Glide.with(MyApplication.getContext())
                        .load(list[boxViewHolder.adapterPosition].membersPic[index])
                        .apply(RequestOptions.circleCropTransform())
                        .into(boxViewHolder.imgPhotoList2)
                2 -> Glide.with(MyApplication.getContext())
                        .load(list[boxViewHolder.adapterPosition].membersPic[index])
                        .apply(RequestOptions.circleCropTransform())
                        .into(boxViewHolder.imgPhotoList3)
                3 -> Glide.with(MyApplication.getContext())
                        .load(list[boxViewHolder.adapterPosition].membersPic[index])
                        .apply(RequestOptions.circleCropTransform())
                        .into(boxViewHolder.imgPhotoList4)
                4 -> Glide.with(MyApplication.getContext())
                        .load(list[boxViewHolder.adapterPosition].membersPic[index])
                        .apply(RequestOptions.circleCropTransform())
                        .into(boxViewHolder.imgPhotoList5)
            }
        }
        //</editor-fold>

        //<editor-fold desc="listeners">
        boxViewHolder.imgItemMenu.setOnClickListener{
            // A row that was removed or is being rebound reports NO_POSITION. The click is dropped
            // then, so the list is never indexed with −1.
            if (boxViewHolder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            onItemMenuClicked(list[boxViewHolder.adapterPosition])
        }

        // Listeners are set again on every bind. They look up the item when clicked, so they do
        // not hold on to a stale item.
        boxViewHolder.itemView.setOnClickListener {
            if (boxViewHolder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            onItemClicked(list[boxViewHolder.adapterPosition])
        }
        boxViewHolder.itemView.setOnLongClickListener {
            // Returning false for a row with no position leaves the long click unconsumed.
            // Otherwise the device vibrates before the callback decides the result.
            if (boxViewHolder.adapterPosition == RecyclerView.NO_POSITION) return@setOnLongClickListener false
            shakeItBaby()
            return@setOnLongClickListener onItemLongClicked(list[boxViewHolder.adapterPosition])
        }
        //</editor-fold>
    }

    /**
     * Follows the live list, so after filtering it counts only the matching items.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * A null or blank filter turns filtering off and restores every item from copyList. Any other
     * text keeps the items whose boxName contains it.
     */
    fun filterIt(filterText: String? ) {

        if (filterText==null || filterText.isBlank() || filterText.isEmpty()){
            filterIsActive=false
            list.clear()
            list.addAll(copyList)
            notifyDataSetChanged()
            return
        }

        val filterTextHoldfast: String = filterText ?: throw NullPointerException()

        // Records the active filter text and sets the filter-active flag.
        currentFilterText = filterText
        filterIsActive=true

        // Matching is case-sensitive and keeps copyList order. For example, "Gold" matches "Gold
        // Box" but not "gold box". When nothing matches, the list becomes empty.
        val tempFilter= ArrayList<TopBoxItem>()
        copyList.forEach{
            if (it.boxName.contains(filterTextHoldfast, false))
                tempFilter.add(it)
        }

        // The live list is cleared and refilled in place rather than replaced. The adapter and the
        // caller keep the same ArrayList object.
        this.list.clear()
        this.list.addAll( tempFilter)

        // A full data-set change redraws every row, because the old and new lists are not compared
        // item by item.
        notifyDataSetChanged()
    }
}
