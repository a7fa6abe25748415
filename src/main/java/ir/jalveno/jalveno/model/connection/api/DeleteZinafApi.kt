/*
 * Sends a DELETE where the path carries one id and the beneficiary_id query carries the other; the
 * reply stays a raw String.
 */
package ir.jalveno.jalveno.model.connection.api

import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Path
import retrofit2.http.Query

interface DeleteZinafApi {

    @DELETE("donation/beneficiaries-delete/{id}")
    fun delete(
        @Path("id") userId: String,
        @Query("beneficiary_id") beneficiary_id: String
    ): Call<String>
}
