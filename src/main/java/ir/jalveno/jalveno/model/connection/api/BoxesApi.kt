/*
 * Lists boxes three ways: the v2 list, the older list filtered by the the_most query, and the
 * owned list, which maps to OwnedBoxesList instead of BoxListResponse.
 */
package ir.jalveno.jalveno.model.connection.api

import ir.jalveno.jalveno.model.connection.entity.BoxListResponse
import ir.jalveno.jalveno.model.connection.entity.OwnedBoxesList

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface BoxesApi {

    @GET("v2/teams/list")
    fun getBoxes(
    ): Call<BoxListResponse>

    @GET("teams/list")
    fun getTopBoxes(
        @Query("the_most") theMost: String
    ): Call<BoxListResponse>

    @GET("teams/owned-list")
    fun getBoxesForSelectToAdd(
    ): Call<OwnedBoxesList>


}
