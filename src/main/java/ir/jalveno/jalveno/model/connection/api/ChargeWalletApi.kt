/*
 * Posts an amount as a single form field to wallet/deposit; the amount travels as a String, so the
 * caller formats it before calling.
 */
package ir.jalveno.jalveno.model.connection.api

import ir.jalveno.jalveno.model.connection.entity.ChargeWalletResponse

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ChargeWalletApi {

    @FormUrlEncoded
    @POST("wallet/deposit")
    fun charge(
        @Field("amount") amount: String
    ): Call<ChargeWalletResponse>
}
