/*
 * Maps a snake_case JSON object into nullable camelCase properties, each null by default, so
 * missing keys leave nulls instead of failing.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

data class TeamForLoanPaidNotification(
        @SerializedName("phase") val phase : String? = null,
        @SerializedName("type_name") val typeName : String? = null,
        @SerializedName("total_periods") val totalPeriods : Int? = null,
        @SerializedName("wallet") val wallet : Int? = null,
        @SerializedName("created_at") val createdAt : String? = null,
        @SerializedName("title") val title : String? = null,
        @SerializedName("type") val type : Int? = null,
        @SerializedName("start_jdate") val startJdate : String? = null,
        @SerializedName("category_title") val categoryTitle : String? = null,
        @SerializedName("category_id") val categoryId : Int? = null,
        @SerializedName("opts") val opts : Any? = null,
        @SerializedName("user_id") val userId : Int? = null,
        @SerializedName("total_amount") val totalAmount : Int? = null,
        @SerializedName("period_amount") val periodAmount : Int? = null,
        @SerializedName("id") val id : Int? = null,
        @SerializedName("phase_name") val phaseName : String? = null,
        @SerializedName("start_date") val startDate : String? = null,
        @SerializedName("status") val status : String? = null
)
