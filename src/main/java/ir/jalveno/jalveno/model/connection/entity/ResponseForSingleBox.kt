/*
 * Holds one JSON response object that Gson deserializes into a Kotlin data class, mapping each
 * snake_case key to a property through its SerializedName annotation. Nested objects and lists are
 * handed to their own model types, and the data class supplies equals, hashCode and copy over
 * every property.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

data class ResponseForSingleBox(

	@field:SerializedName("ideal_amount")
	val idealAmount: Int? = null,

	@field:SerializedName("type_name")
	val typeName: Any? = null,

	@field:SerializedName("total_periods")
	val totalPeriods: Int? = null,

	@field:SerializedName("votes_stats")
	val votesStats: Any? = null,

	@field:SerializedName("created_at")
	val createdAt: String? = null,

	@field:SerializedName("admin")
	val admin: Boolean? = null,

	@field:SerializedName("description")
	val description: String? = null,

	@field:SerializedName("time_to_cycle")
	val timeToCycle: Boolean? = null,

	@field:SerializedName("loan_updated")
	val loan_updated: Boolean? = null,

	@field:SerializedName("title")
	val title: String? = null,

	@field:SerializedName("type")
	val type: Int? = null,

	@field:SerializedName("title_second")
	val titleSecond: String? = null,

	@field:SerializedName("did_i_win")
	val didIWin: Boolean? = null,

	@field:SerializedName("my_method")
	val myMethod: Any? = null,

	@field:SerializedName("winning_chance")
	val winningChance: Float? = null,

	@field:SerializedName("id")
	val id: Int? = null,

	@field:SerializedName("methods_stats")
	val methodsStats: MethodsStats? = null,

	@field:SerializedName("start_date")
	val startDate: String? = null,

	@field:SerializedName("phase")
	val phase: String? = null,

	@field:SerializedName("done_periods")
	val donePeriods: Int? = null,

	@field:SerializedName("wallet")
	val wallet: Int? = null,

	@field:SerializedName("next_period")
	val nextPeriod: String? = null,

	@field:SerializedName("method")
	val method: Int? = null,

	@field:SerializedName("is_member")
	val isMember: Boolean? = null,

	@field:SerializedName("team_member")
	val teamMember: ArrayList<TeamMemberItemForSingleBox?>? = null,

	@field:SerializedName("beneficiaries")
	val beneficiaries: ArrayList<ir.jalveno.jalveno.model.data.BeneficiariesItem?>? = null,

	@field:SerializedName("my_vote")
	val myVote: Any? = null,

	@field:SerializedName("next_period_jalali")
	val nextPeriodJalali: String? = null,

	@field:SerializedName("user_id")
	val userId: Int? = null,

	@field:SerializedName("total_amount")
	val totalAmount: Int? = null,

	@field:SerializedName("last_winners")
	val lastWinners: List<LastWinnersItem>? = null,

	@field:SerializedName("remaining_amount")
	val remaining_amount: Int? = null,

	@field:SerializedName("category_id")
	val categoryId: Int? = null,

	@field:SerializedName("prepayment")
	val prepayment: Int? = null,

	@field:SerializedName("period_amount")
	val periodAmount: Int? = null,

	@field:SerializedName("phase_name")
	val phaseName: String? = null,

	@field:SerializedName("status")
	val status: String? = null,

	@field:SerializedName("remaining_members_count")
	val remainingMembersCount: Int? = null
)
