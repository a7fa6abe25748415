/*
 * Fixed lookup tables held in a singleton object: three top-level types with ids 1 to 3, four team
 * phases, a subtype list per type, and role keys with their display labels. The subtype lists
 * share the ids 4 to 13 between them, and each id appears in exactly one list.
 */
package ir.jalveno.jalveno.model.data

import ir.jalveno.jalveno.presenter.data.BoxSubTypeData

object BoxTypeDataLocal {

    enum class HowToPickupWinner {
        VOTE,
        LOTTERY,
        SELECTION
    }


    val type1 = Type("1", "قرض الحسنه")
    val type2 = Type("2", "همیاری")
    val type3 = Type("3", "مادر خرج")
    val team_phase_open = TeamPhase("open", "درحال عضو گیری")
    val team_phase_start = TeamPhase("start", "شروع شده")
    val team_phase_finish = TeamPhase("finish", "تمام شده")
    val team_phase_cancel = TeamPhase("cancel", "لغو شده")

    /**
     * Each read builds a new list with new elements, so a caller that edits the result leaves
     * later reads unaffected.
     */
    val qarzHasaneSubTypes: ArrayList<BoxSubTypeData> get() {
        val data: ArrayList<BoxSubTypeData> = ArrayList()
        data.add(BoxSubTypeData("4", false, "قرض الحسنه دوستان"))
        data.add(BoxSubTypeData("5", false, "قرض الحسنه خانوادگی"))
        data.add(BoxSubTypeData("6", false, "قرض الحسنه فامیلی"))
        data.add(BoxSubTypeData("7", false, "قرض الحسنه همکاران"))
        data.add(BoxSubTypeData("8", false, "قرض الحسنه هم خانه ای"))
        return data
    }

    val hamyariSubTypes: ArrayList<BoxSubTypeData> get() {
        val data: ArrayList<BoxSubTypeData> = ArrayList()
        data.add(BoxSubTypeData("9", false, "همیاری وام"))
        data.add(BoxSubTypeData("10", false, "همیاری اقساطی"))
        data.add(BoxSubTypeData("13", false, "همیاری وقف"))
        return data
    }

    val madarkharjSubTypes: ArrayList<BoxSubTypeData> get() {
        val data: ArrayList<BoxSubTypeData> = ArrayList()
        data.add(BoxSubTypeData("11", false, "مادرخرج مدت معین"))
        data.add(BoxSubTypeData("12", false, "مادرخرج دنگی دنگی"))
        return data
    }

    /**
     * Maps a role key to its display label. Any key not listed in the when, such as "owner", falls
     * back to the same label as "member".
     */
    fun getPersian(invitorRoll: String): String {

        var invitor = "عضو"
        when (invitorRoll) {
            "buyer" -> invitor = "خریدار"
            "member" -> invitor = "عضو"
            "loaner" -> invitor = "وام دهنده"
            "guarantor" -> invitor = "ضمانت کننده"
            "receiver" -> invitor = "وام گیرنده"
            "admin" -> invitor = "ادمین"
            "seller" -> invitor = "فروشنده"
        }
        return invitor
    }

    /**
     * These getters return role keys that getPersian matches, so passing them to getPersian yields
     * the loaner, guarantor and buyer labels.
     */
    val loanerWord: String get() {
        return "loaner"
    }

    val gurantorWord: String get() {
        return "guarantor"
    }

    val buyerWord: String get() {
        return "buyer"
    }
}
