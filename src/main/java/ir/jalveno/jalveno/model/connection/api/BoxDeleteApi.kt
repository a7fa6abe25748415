/*
 * Deletes a box by sending its id in the path; the reply is a raw String.
 */
package ir.jalveno.jalveno.model.connection.api

import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Path

interface BoxDeleteApi {

    @DELETE("teams/delete/{id}")
    fun deleteBox(
        @Path("id") boxId: String,
    ): Call<String>
}
