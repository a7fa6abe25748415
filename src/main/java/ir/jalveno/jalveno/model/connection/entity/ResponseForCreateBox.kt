/*
 * Gson fills this class from one JSON object, matching each field to the snake_case key in its
 * SerializedName annotation; any key missing from the reply leaves that field at its null default.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

/**
 * Amounts, periods, wallet and user_id are read as strings, so callers must parse them; the four
 * fields typed Any hold whatever Gson builds for their value, such as a string, Double, map or
 * list.
 */
data class ResponseForCreateBox(

	@field:SerializedName("phase")
	val phase: String? = null,

	@field:SerializedName("end_date")
	val endDate: Any? = null,

	@field:SerializedName("type_name")
	val typeName: String? = null,

	@field:SerializedName("total_periods")
	val totalPeriods: String? = null,

	@field:SerializedName("wallet")
	val wallet: String? = null,

	@field:SerializedName("team_member")
	val teamMember: ArrayList<TeamMemberItemForSingleBox>? = null,

	@field:SerializedName("created_at")
	val createdAt: String? = null,

	@field:SerializedName("title")
	val title: String? = null,

	@field:SerializedName("type")
	val type: String? = null,

	@field:SerializedName("title_second")
	val titleSecond: Any? = null,

	@field:SerializedName("period_date")
	val periodDate: Any? = null,

	@field:SerializedName("user_id")
	val userId: String? = null,

	@field:SerializedName("total_amount")
	val totalAmount: String? = null,

	@field:SerializedName("period_amount")
	val periodAmount: String? = null,

	@field:SerializedName("id")
	val id: Int? = null,

	@field:SerializedName("phase_name")
	val phaseName: String? = null,

	@field:SerializedName("start_date")
	val startDate: Any? = null,

	@field:SerializedName("status")
	val status: String? = null
)
