/*
 * Gson maps one JSON object's keys onto these nullable properties and leaves any absent key null.
 * Dates such as created_at and start_date stay raw strings, with no date parsing here, and
 * team_member becomes a java.util.ArrayList of TeamMemberItemForSingleBox.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * Numeric keys such as wallet, total_amount and period_amount are Int?, so a fractional or
 * out-of-range JSON number makes Gson throw instead of truncating.
 */
data class Response(

    @field:SerializedName("phase")
    val phase: String? = null,

    @field:SerializedName("type_name")
    val typeName: String? = null,

    @field:SerializedName("total_periods")
    val totalPeriods: Int? = null,

    @field:SerializedName("wallet")
    val wallet: Int? = null,

    @field:SerializedName("team_member")
    val teamMember: ArrayList<TeamMemberItemForSingleBox>? = null,

    @field:SerializedName("created_at")
    val createdAt: String? = null,

    @field:SerializedName("title")
    val title: String? = null,

    @field:SerializedName("type")
    val type: Int? = null,

    @field:SerializedName("title_second")
    val titleSecond: String? = null,

    @field:SerializedName("user_id")
    val userId: Int? = null,

    @field:SerializedName("total_amount")
    val totalAmount: Int? = null,

    @field:SerializedName("period_amount")
    val periodAmount: Int? = null,

    @field:SerializedName("id")
    val id: Int? = null,

    @field:SerializedName("phase_name")
    val phaseName: String? = null,

    @field:SerializedName("start_date")
    val startDate: String? = null,

    @field:SerializedName("status")
    val status: String? = null
)
