/*
 * Fetches a page of contacts, sending every filter, sort, paging and search setting as a String
 * query parameter and decoding the reply into ContactListResponse.
 */
package ir.jalveno.jalveno.model.connection.api

import ir.jalveno.jalveno.model.connection.entity.ContactListResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ContactListApi {

    @GET("contacts/list")
    fun recieveContactList(
        @Query("non_users") non_users: String,
        @Query("order_by") order_by: String,
        @Query("order_dir") order_dir: String,
        @Query("limit") limit: String,
        @Query("search") search: String,
        @Query("page") page: String,
    ): Call<ContactListResponse>
}
