/*
 * Loads one contact's details by id and delivers the parsed response to a subclass through
 * onSuccess, or an error string through onFailed. SingleContact sends nothing and fires no
 * callback when the API service can't be created.
 */
package ir.jalveno.jalveno.model.connection

import ir.jalveno.jalveno.model.connection.api.ContactSingleApi
import ir.jalveno.jalveno.model.connection.entity.ContactSingleResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class ContactSingleConnection {
    abstract fun onSuccess(contactSingleResponse: ContactSingleResponse)
    abstract fun onFailed(s:String)

    fun SingleContact(id: String){


        val apiService: ContactSingleApi? =
            RetrofitClient.getClient("https://core.service.example/api/")?.create(
                ContactSingleApi::class.java
            )
        if (apiService != null) {
            val call: Call<ContactSingleResponse>? =
                apiService.ContactSingle(id)
            call?.enqueue(object :
                Callback<ContactSingleResponse> {
                override fun onFailure(call: Call<ContactSingleResponse>, t: Throwable) {

                    onFailed(t.message.toString())}

                override fun onResponse(
                    call: Call<ContactSingleResponse>,
                    response: Response<ContactSingleResponse>
                ) {

                    // A missing body, as on an HTTP error code, makes the !! throw, so the caller
                    // gets the exception text through onFailed instead of a null. The try also
                    // wraps onSuccess, so an exception thrown inside the subclass's handler ends
                    // up in onFailed too.
                    try {

                        onSuccess(response.body()!!)

                    } catch (e: Exception) {

                        onFailed(e.toString())
                    }
                }
            })
        }

    }

}
