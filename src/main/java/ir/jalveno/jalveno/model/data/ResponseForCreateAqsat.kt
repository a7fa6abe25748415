/*
 * Holds the parsed JSON body of the create-Aqsat response. Gson fills each property from the
 * snake_case key named in its SerializedName annotation, so renaming a property is harmless but
 * editing an annotation string changes which key is read.
 */
package ir.jalveno.jalveno.model.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter is nullable with a null default, so Kotlin also generates a no-argument
 * constructor, and any key absent from the JSON leaves its property null. Because opts is typed
 * Any, Gson keeps whatever JSON arrives there as generic maps, lists or primitives.
 */
data class ResponseForCreateAqsat(
	@SerializedName("phase") val phase: String? = null,

	@SerializedName("type_name") val typeName: String? = null,

	@SerializedName("total_periods") val totalPeriods: Int? = null,

	@SerializedName("wallet") val wallet: Int? = null,

	@SerializedName("remaining_amount") val remainingAmount: Int? = null,

	@SerializedName("team_member") val teamMember: List<TeamMemberItem?>? = null,

	@SerializedName("created_at") val createdAt: String? = null,

	@SerializedName("title") val title: String? = null,

	@SerializedName("type") val type: Int? = null,

	@SerializedName("prepayment") val prepayment: Int? = null,

	@SerializedName("category_title") val categoryTitle: String? = null,

	@SerializedName("category_id") val categoryId: Int? = null,

	@SerializedName("opts") val opts: Any? = null,

	@SerializedName("user_id") val userId: Int? = null,

	@SerializedName("total_amount") val totalAmount: Int? = null,

	@SerializedName("period_amount") val periodAmount: Int? = null,

	@SerializedName("id") val id: Int? = null,

	@SerializedName("phase_name") val phaseName: String? = null,

	@SerializedName("start_date") val startDate: String? = null,

	@SerializedName("status") val status: String? = null,
)
