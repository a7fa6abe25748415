/*
 * Posts an amount to wallet/withdraw-request as a single form field and returns the raw body as a
 * String.
 */
package ir.jalveno.jalveno.model.connection.api

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface GiveMyMoneyApi {

    @FormUrlEncoded
    @POST("wallet/withdraw-request")
    fun giveMoney(
        @Field("amount") amount: String
    ): Call<String>
}
