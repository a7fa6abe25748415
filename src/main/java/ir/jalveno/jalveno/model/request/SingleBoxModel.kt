/*
 * Fetches one box's details from the server and republishes them on the default EventBus as a
 * single SingleBoxDataModel. Constructing the class registers it on the bus. getBoxInfo then
 * starts a BoxSingleConnection, and both of its callbacks take this instance off the bus. On
 * success, the response fields and the teamMember list are mapped into one Box; the private
 * helpers split that list by role or by win status. Many fields sit in try blocks that fall back
 * to false, "0", an empty member or an empty list, so one bad value does not stop the post.
 */
package ir.jalveno.jalveno.model.request

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.Saver
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.connection.BoxSingleConnection
import ir.jalveno.jalveno.model.connection.entity.BoxSingleResponse
import ir.jalveno.jalveno.model.connection.entity.ResponseForSingleBox
import ir.jalveno.jalveno.model.connection.entity.TeamMemberItemForSingleBox
import ir.jalveno.jalveno.model.data.AcceptionStatus
import ir.jalveno.jalveno.model.data.BeneficiariesItem
import ir.jalveno.jalveno.model.data.Box
import ir.jalveno.jalveno.model.data.BoxContacts
import ir.jalveno.jalveno.model.data.BoxTypeDataLocal
import ir.jalveno.jalveno.model.data.SingleBoxDataModel
import ir.jalveno.jalveno.model.data.TempContact
import ir.jalveno.jalveno.presenter.data.BoxSubTypeData
import ir.jalveno.jalveno.presenter.data.ZinafeItemInVaqfBox

import ir.jalveno.jalveno.model.unregisterIfRegistered
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SingleBoxModel {
    private var eventBus: EventBus = EventBus.getDefault()

    init {
        // This registration holds until either callback of getBoxInfo unregisters the instance, so
        // each instance is meant for one request.
        eventBus.register(this)
    }

    /**
     * Works asynchronously and returns nothing. Results arrive only as a posted
     * SingleBoxDataModel, and nothing at all is posted when the request fails.
     */
    fun getBoxInfo(boxId: String) {
        object : BoxSingleConnection() {
            override fun onSuccess(response: BoxSingleResponse) {
                // The instance leaves the bus before the post below, so its own empty handler is
                // not meant to see the event it posts.
                eventBus.unregisterIfRegistered(this@SingleBoxModel)
                // A null response throws here, before any event is posted. teamMember is also
                // forced non-null outside any try block below, so a missing member list throws
                // too.
                val dataModel = response.response!!
                // The amount shows wallet instead of totalAmount when categoryId equals the id of
                // the third entry (index 2) of hamyariSubTypes. Only the first lastWinners entry
                // is used; a null or empty list gives empty strings and id 0. A missing
                // methodsStats gives "0" for all three counts. A null winningChance becomes the
                // string "null", because the safe call yields null before toString.
                eventBus.post(
                    SingleBoxDataModel(
                        Box(
                            dataModel.id.toString(),
                            dataModel.categoryId.toString(),
                            dataModel.userId.toString(),
                            dataModel.admin!!,
                            if (dataModel.categoryId.toString() == (BoxTypeDataLocal.hamyariSubTypes[2] as BoxSubTypeData).id) dataModel.wallet.toString() else dataModel.totalAmount.toString(),
                            dataModel.periodAmount.toString(),
                            dataModel.idealAmount.toString(),
                            dataModel.title.toString(),
                            dataModel.winningChance?.toInt().toString(),
                            dataModel.teamMember!!.size.toString(),
                            dataModel.donePeriods.toString(),
                            dataModel.totalPeriods.toString(),
                            getWinners(dataModel.teamMember!!),
                            if (dataModel.lastWinners != null) BoxContacts(
                                if (!dataModel.lastWinners!!.isEmpty()) dataModel.lastWinners!![0]!!.fullname.toString() else "",
                                if (dataModel.lastWinners!!.size > 0) dataModel.lastWinners!![0]!!.avatar.toString() else "",
                                if (dataModel.lastWinners!!.size > 0) dataModel.lastWinners!![0]!!.id!! else 0,
                                AcceptionStatus.pending
                            ) else BoxContacts(
                                "",
                                "",
                                0,
                                AcceptionStatus.pending
                            ),
                            getRemaining(dataModel.teamMember!!),
                            if (dataModel.methodsStats != null) dataModel.methodsStats!!.jsonMember3.toString() else "0",
                            if (dataModel.methodsStats != null) dataModel.methodsStats!!.jsonMember2.toString() else "0",
                            if (dataModel.methodsStats != null) dataModel.methodsStats!!.jsonMember1.toString() else "0",
                            dataModel.titleSecond.toString(),
                            dataModel.type.toString(),
                            dataModel.didIWin ?: false,
                            try {
                                // True only in the "start" phase, when myMethod is unset and
                                // Saver.myId is among the members. Any exception, such as a null
                                // member entry, counts as false.
                                dataModel.phase == "start" && dataModel.myMethod == null && imMemberOfThisBox(
                                    dataModel.teamMember!!
                                )
                            } catch (ex: Exception) {
                                false
                            },
                            "http://clips.vorwaerts-gmbh.de/VfE_html5.mp4",
                            dataModel.phaseName.toString(),
                            dataModel.phase.toString(),
                            dataModel.nextPeriodJalali.toString(),
                            try {
                                // A null isMember throws on the forced unwrap and is caught as
                                // false. method is compared by its string form, so both 2 and "2"
                                // match.
                                dataModel.phase == "start" && dataModel.isMember!! && dataModel.method.toString() == "2" && dataModel.myVote == null
                            } catch (ex: Exception) {
                                false
                            },
                            dataModel.timeToCycle!! && dataModel.admin!! && dataModel.method.toString() == "1",
                            try {
                                // Runs the membership check again on its own, so a failure here
                                // does not affect the earlier flag.
                                imMemberOfThisBox(dataModel.teamMember!!)
                            } catch (ex: Exception) {
                                false
                            },
                            try {
                                // A null loan_updated maps to false through the elvis operator,
                                // not through the catch.
                                dataModel.loan_updated ?: false
                            } catch (ex: Exception) {
                                false
                            },
                            try {
                                // getReciever returns null when no member has the "receiver" role.
                                // The empty TeamMemberItemForSingleBox is used only when an
                                // exception is thrown.
                                getReciever(dataModel)
                            } catch (ex: Exception) {
                                TeamMemberItemForSingleBox()
                            },
                            try {
                                getLoaner(dataModel)
                            } catch (ex: Exception) {
                                TeamMemberItemForSingleBox()
                            },
                            try {
                                getZamenha(dataModel)
                            } catch (ex: Exception) {
                                ArrayList<TeamMemberItemForSingleBox>()
                            },
                            try {
                                // toString on a null value gives "null", not "0"; the fallback
                                // applies only if an exception is thrown. The same holds for
                                // prepayment below.
                                dataModel.remaining_amount.toString()
                            } catch (ex: Exception) {
                                "0"
                            },
                            try {
                                dataModel.prepayment.toString()
                            } catch (ex: Exception) {
                                "0"
                            },
                            try {
                                getSeller(dataModel)
                            } catch (ex: Exception) {
                                TeamMemberItemForSingleBox()
                            },
                            try {
                                getBuyer(dataModel)
                            } catch (ex: Exception) {
                                TeamMemberItemForSingleBox()
                            },
                            !dataModel.admin!! && !dataModel.isMember!!
                            ,
                            if (dataModel.description != null && dataModel.description != "null" && dataModel.description != "") dataModel.description.toString() else MyApplication.getContext()
                                .getString(R.string.vaqfDefaulDescription),
                            getKhayerin(dataModel.teamMember!!),
                            if (dataModel.beneficiaries == null) null else getZinafean(dataModel.beneficiaries!!)
                        )
                    )
                )

            }

            override fun onFailed(message: String) {
                eventBus.unregisterIfRegistered(this@SingleBoxModel)
            }
        }.SingleBox(boxId)
    }

    /**
     * Maps each beneficiary to its id, name and hasWon in list order. A null entry or null hasWon
     * throws, and the call site has no try block. It always returns a list; the caller handles a
     * null beneficiaries list itself.
     */
    private fun getZinafean(beneficiaries: ArrayList<BeneficiariesItem?>): ArrayList<ZinafeItemInVaqfBox>? {
        val myBenifies = ArrayList<ZinafeItemInVaqfBox>()
        for (zinafe in beneficiaries) {
            myBenifies.add(
                ZinafeItemInVaqfBox(
                    zinafe!!.id.toString(),
                    zinafe.name.toString(),
                    zinafe.hasWon!!
                )
            )
        }
        return myBenifies;
    }

    /**
     * Collects the members whose role is "benefactor" or "admin", in the order they appear. A null
     * entry throws.
     */
    private fun getKhayerin(teamMembers: ArrayList<TeamMemberItemForSingleBox?>): ArrayList<TempContact> {
        val bar = ArrayList<TempContact>()
        for (i in teamMembers) {
            if (i!!.role == "benefactor" || i.role == "admin") {
                bar.add(getToTempContact(i))
            }
        }
        return bar
    }

    /**
     * The third constructor argument is fixed at 0. userId and payedForVaqf are set afterwards as
     * strings, so null values become "null".
     */
    private fun getToTempContact(i: TeamMemberItemForSingleBox): TempContact {
        val temp = TempContact(
            i.fullname.toString(),
            i.avatar.toString(),
            0
        )
        temp.userId = i.userId.toString()
        temp.payedForVaqf = i.payedForVaqf.toString()
        return temp
    }

    /**
     * Returns every "guarantor" in order, or an empty list when there are none.
     */
    private fun getZamenha(dataModel: ResponseForSingleBox): ArrayList<TeamMemberItemForSingleBox> {
        val bar = ArrayList<TeamMemberItemForSingleBox>()
        for (i in dataModel.teamMember!!)
            if (i!!.role == "guarantor")
                bar.add(i)
        return bar
    }


    /**
     * Like getReciever, getSeller and getBuyer, this returns the first member with the role and
     * ignores later ones. It returns null when none match.
     */
    private fun getLoaner(dataModel: ResponseForSingleBox): TeamMemberItemForSingleBox? {
        for (i in dataModel.teamMember!!)
            if (i!!.role == "loaner") return i
        return null
    }

    private fun getReciever(dataModel: ResponseForSingleBox): TeamMemberItemForSingleBox? {
        for (i in dataModel.teamMember!!)
            if (i!!.role == "receiver") return i
        return null
    }

    private fun getSeller(dataModel: ResponseForSingleBox): TeamMemberItemForSingleBox? {
        for (i in dataModel.teamMember!!)
            if (i!!.role == "seller") return i
        return null
    }

    private fun getBuyer(dataModel: ResponseForSingleBox): TeamMemberItemForSingleBox? {
        for (i in dataModel.teamMember!!)
            if (i!!.role == "buyer") return i
        return null
    }


    /**
     * Compares the string form of each userId with Saver.myId. A null entry throws, which every
     * caller catches and turns into false.
     */
    private fun imMemberOfThisBox(teamMember: ArrayList<TeamMemberItemForSingleBox?>): Boolean {
        for (i in teamMember)
            if (i!!.userId.toString() == Saver.myId)
                return true
        return false
    }


    /**
     * Together with getRemaining, this splits the members by hasWon, so each member lands in
     * exactly one list. For example, hasWon values true, false, true give two winners and one
     * remaining. A null hasWon throws, and every entry gets the pending status.
     */
    private fun getWinners(teamMember: ArrayList<TeamMemberItemForSingleBox?>): ArrayList<BoxContacts> {
        val bar = ArrayList<BoxContacts>()
        for (i in teamMember) {
            if (i!!.hasWon!!) {
                bar.add(
                    BoxContacts(
                        i.fullname.toString(), i.avatar.toString(), i.userId!!.toInt(),
                        AcceptionStatus.pending
                    )
                )
            }
        }
        return bar
    }

    /**
     * Complement of getWinners: members whose hasWon is false, with the same pending status and
     * the same exceptions on null values.
     */
    private fun getRemaining(teamMember: ArrayList<TeamMemberItemForSingleBox?>): ArrayList<BoxContacts> {
        val bar = ArrayList<BoxContacts>()
        for (i in teamMember) {
            if (!i!!.hasWon!!) {
                bar.add(
                    BoxContacts(
                        i.fullname.toString(), i.avatar.toString(), i.userId!!.toInt(),
                        AcceptionStatus.pending
                    )
                )
            }
        }
        return bar
    }

    /**
     * Builds 11 placeholder contacts, since 0..10 is inclusive. All of them have id 1 and status
     * Accepted.
     */
    private fun getSampleList(): ArrayList<BoxContacts> {
        val samples = java.util.ArrayList<BoxContacts>()
        for (i in 0..10) {
            val x = BoxContacts(
                "تست" + i,
                "http://placehold.it/120x120&text=image" + i, 1, AcceptionStatus.Accepted
            )
            samples.add(x)
        }
        return samples
    }

    /**
     * Builds 41 placeholder contacts (0..40). Even indexes are checked first, so 6 is Accepted, 9
     * is Denied and 5 is pending.
     */
    private fun getSample2List(): ArrayList<BoxContacts> {
        val samples = java.util.ArrayList<BoxContacts>()
        for (i in 0..40) {
            val x = BoxContacts(
                i.toString() + " Name",
                "http://placehold.it/120x120&text=image" + i, 1,
                if (i % 2 == 0) AcceptionStatus.Accepted else if (i % 3 == 0) AcceptionStatus.Denied else AcceptionStatus.pending
            )

            samples.add(x)
        }
        return samples
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_SingleBoxInfo(dataModel: SingleBoxDataModel) {
    }
}
