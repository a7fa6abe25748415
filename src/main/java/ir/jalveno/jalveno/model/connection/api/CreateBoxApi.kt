/*
 * Wraps box creation and editing: four form posts share the teams/create path, each sending a
 * different set of fields and decoding into its own response class, and two posts to teams/edit
 * put the box id in the path. Every value is a String form field, so the caller formats dates,
 * amounts and lists before calling, and the type field is sent alongside the others.
 */
package ir.jalveno.jalveno.model.connection.api

import ir.jalveno.jalveno.model.connection.entity.CreateBoxResponse
import ir.jalveno.jalveno.model.data.CreateHamyariAqsatResponse
import ir.jalveno.jalveno.model.data.CreateHamyariVamResponse
import ir.jalveno.jalveno.model.data.CreateHamyariVaqfResponse

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

interface CreateBoxApi {

    /**
     * Sends prepayment together with total_amount, total_periods and user_id.
     */
    @FormUrlEncoded
    @POST("teams/create")
    fun createHamyariAqsat(
        @Field("title") title: String,
        @Field("category_id") category_id: String,
        @Field("type") type: String,
        @Field("start_date") start_date: String,
        @Field("total_amount") total_amount: String,
        @Field("prepayment") prepayment: String,
        @Field("total_periods") total_periods: String,
        @Field("user_id") user_id: String
    ): Call<CreateHamyariAqsatResponse>

    /**
     * Differs from createHamyariAqsat by sending guarantors in place of prepayment.
     */
    @FormUrlEncoded
    @POST("teams/create")
    fun createHamyariVam(
        @Field("title") title: String,
        @Field("category_id") category_id: String,
        @Field("type") type: String,
        @Field("start_date") start_date: String,
        @Field("total_amount") total_amount: String,
        @Field("total_periods") total_periods: String,
        @Field("user_id") user_id: String,
        @Field("guarantors") guarantors: String
    ): Call<CreateHamyariVamResponse>

    /**
     * Sends no total_amount or total_periods; period_amount, ideal_amount and a users field go
     * instead.
     */
    @FormUrlEncoded
    @POST("teams/create")
    fun createQarzHasane(
        @Field("title") title: String,
        @Field("type") type: String,
        @Field("period_amount") period_amount: String,
        @Field("start_date") start_date: String,
        @Field("users") users: String,
        @Field("category_id") category_id: String,
        @Field("ideal_amount") ideal_amount: String,
    ): Call<CreateBoxResponse>

    /**
     * Sends users, description and beneficiaries, with no amount or date fields.
     */
    @FormUrlEncoded
    @POST("teams/create")
    fun createHamyariVaqf(
        @Field("title") title: String,
        @Field("type") type: String,
        @Field("users") users: String,
        @Field("description") description: String,
        @Field("category_id") category_id: String,
        @Field("beneficiaries") beneficiaries: String,
    ): Call<CreateHamyariVaqfResponse>

    /**
     * Only the title can be changed through this call.
     */
    @FormUrlEncoded
    @POST("teams/edit/{id}")
    fun editQarzHasane(
        @Path("id") boxId:String,
        @Field("title") title: String,
    ): Call<CreateBoxResponse>

    /**
     * Same edit path as editQarzHasane, also sending description.
     */
    @FormUrlEncoded
    @POST("teams/edit/{id}")
    fun editHamyariVaqf(
        @Path("id") boxId:String,
        @Field("title") title: String,
        @Field("description") description: String,
    ): Call<CreateBoxResponse>
}
