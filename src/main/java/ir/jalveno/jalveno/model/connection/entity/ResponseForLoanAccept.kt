/*
 * Gson maps the JSON reply to accepting a loan onto this class. The reply carries the loan's
 * amounts, period counts, dates, phase, category, team members and flags about the caller's role.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName
import ir.jalveno.jalveno.model.data.TeamMemberItem

/**
 * Every constructor parameter has a default, so Kotlin emits a no-argument constructor and Gson
 * leaves any absent key as null; callers must null-check each field. teamMember may be null and
 * may also hold null entries. userId is an Int here, but the invite reply types it as a String.
 * The amount and count fields are Int, so a JSON number outside Int range makes Gson fail the
 * whole parse.
 */
data class ResponseForLoanAccept(

    @SerializedName("phase")
	val phase: String? = null,

    @SerializedName("loan_updated")
	val loanUpdated: Boolean? = null,

    @SerializedName("type_name")
	val typeName: String? = null,

    @SerializedName("done_periods")
	val donePeriods: Int? = null,

    @SerializedName("total_periods")
	val totalPeriods: Int? = null,

    @SerializedName("wallet")
	val wallet: Int? = null,

    @SerializedName("next_period")
	val nextPeriod: String? = null,

    @SerializedName("is_member")
	val isMember: Boolean? = null,

    @SerializedName("team_member")
	val teamMember: List<TeamMemberItem?>? = null,

    @SerializedName("created_at")
	val createdAt: String? = null,

    @SerializedName("admin")
	val admin: Boolean? = null,

    @SerializedName("time_to_cycle")
	val timeToCycle: Boolean? = null,

    @SerializedName("title")
	val title: String? = null,

    @SerializedName("type")
	val type: Int? = null,

    @SerializedName("next_period_jalali")
	val nextPeriodJalali: String? = null,

    @SerializedName("category_title")
	val categoryTitle: String? = null,

    @SerializedName("category_id")
	val categoryId: Int? = null,

    @SerializedName("user_id")
	val userId: Int? = null,

    @SerializedName("total_amount")
	val totalAmount: Int? = null,

    @SerializedName("period_amount")
	val periodAmount: Int? = null,

    @SerializedName("id")
	val id: Int? = null,

    @SerializedName("phase_name")
	val phaseName: String? = null,

    @SerializedName("start_date")
	val startDate: String? = null,

    @SerializedName("status")
	val status: String? = null
)
