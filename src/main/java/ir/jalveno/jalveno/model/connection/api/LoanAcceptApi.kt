/*
 * Calls teams/loan-accept with a GET that carries the box id in the path, decoding the reply into
 * LoanAcceptResponse.
 */
package ir.jalveno.jalveno.model.connection.api

import ir.jalveno.jalveno.model.connection.entity.LoanAcceptResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface LoanAcceptApi {

    @GET("teams/loan-accept/{id}")
    fun accept(
        @Path("id") boxId: String,
    ): Call<LoanAcceptResponse>
}
