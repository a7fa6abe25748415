/*
 * Retrofit service that submits a team's edited total amount and total periods as form fields,
 * with the team id in the teams/loan-edit path, and decodes the reply as EditVamBoxResponse.
 */
package ir.jalveno.jalveno.model.connection.api

import ir.jalveno.jalveno.model.connection.entity.EditVamBoxResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

interface VamEditSubmit {
    @FormUrlEncoded
    @POST("teams/loan-edit/{id}")
    fun editSubmit(@Path("id") teamId: String,
                   @Field("total_amount") total_amount: String,
                   @Field("total_periods") total_periods: String
    ): Call<EditVamBoxResponse>
}
