/*
 * Holds one box's full state as a plain value: identifiers, cost and count figures kept as
 * strings, winner and remaining-member lists, and several Boolean flags. It has no logic of its
 * own, so callers must parse the string amounts themselves and handle the nullable member and
 * beneficiary fields.
 */
package ir.jalveno.jalveno.model.data

import ir.jalveno.jalveno.model.connection.entity.TeamMemberItemForSingleBox
import ir.jalveno.jalveno.presenter.data.ZinafeItemInVaqfBox

/**
 * Equality, hashCode, copy and toString use every constructor property, including the lists, so
 * two boxes are equal only when their lists hold equal elements. The three percent fields and
 * state are var, so changing them changes the hash. The ArrayList fields are val, but their
 * contents can still change.
 */
data class Box(
    val id : String ,
    val subcatId:String,
    val adminId : String ,
    val iamAdmin : Boolean ,
    val integCost : String ,
    val monthyCost : String ,
    val idealTotalCost : String ,
    val title : String ,
    val winingPercent : String ,
    val totoalMembersCount : String ,
    val currentPeymentNom : String ,
    val totalPeymentNom : String ,
    val listOfWinners : ArrayList<BoxContacts> ,
    val lastWinner : BoxContacts ,
    val listOfRemainingPeople:ArrayList<BoxContacts>,
    var lotteryPercent:String,
    var votePercent:String,
    var selectionPercent:String,
    val titleSecond:String,
    val typeid : String,
    val imWinnerOpenWinner : Boolean,
    val openHowToBeLottery : Boolean,
    val adsLink:String,
    var state : String,
    val phase : String,
    val nextPeriodDate:String,
    val openWhoIsMyVote:Boolean,
    val imAdminAndMethodIsSelectionOpenWhoIsMyChoise:Boolean,
    val imMemberOfThisGroup : Boolean,
    val itsHamyariVamItsTimeToShowAcceptNewInfoAboutYourLoanRequest:Boolean,
    val vamReciever: TeamMemberItemForSingleBox?,
    val loaner : TeamMemberItemForSingleBox?,
    val jalvenoHa:ArrayList<TeamMemberItemForSingleBox>,
    val remaining_amount : String,
    val prepayment : String,
    val seller: TeamMemberItemForSingleBox?,
    val buyer :  TeamMemberItemForSingleBox?,
    val nonMember : Boolean,
    val desc : String,
    val listOfKhayerin : ArrayList<TempContact> ,
    val listOfBeneficiaries : ArrayList<ZinafeItemInVaqfBox>?

)
