/*
 * Gson model for one box entry, mapping snake_case JSON keys onto camelCase properties. Every
 * property defaults to null, so a key missing from the JSON leaves its property null.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * The dates createdAt, startDate and periodDate stay raw strings, and amounts stay Int, so any
 * parsing or range checks fall to the caller. teamMember can be null itself and can also hold null
 * entries.
 */
data class BoxResponseItem(
    @SerializedName("category_title") val categoryTitle: String? = null,
    @SerializedName("category_id") val categoryId: Int? = null,
    @SerializedName("phase") val phase: String? = null,
    @SerializedName("type_name") val typeName: String? = null,
    @SerializedName("total_periods") val totalPeriods: Int? = null,
    @SerializedName("wallet") val wallet: Int? = null,
    @SerializedName("invitation") val invitation: Invitation? = null,
    @SerializedName("team_member") val teamMember: ArrayList<TeamMemberItemForSingleBox?>? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("type") val type: Int? = null,
    @SerializedName("user_id") val userId: String? = null,
    @SerializedName("total_amount") val totalAmount: Int? = null,
    @SerializedName("period_amount") val periodAmount: Int? = null,
    @SerializedName("id") val id: Int? = null,
    @SerializedName("phase_name") val phaseName: String? = null,
    @SerializedName("start_date") val startDate: String? = null,
    @SerializedName("period_date") val periodDate: String? = null,
    @SerializedName("status") val status: String? = null
)
