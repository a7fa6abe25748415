/*
 * Sends a delete request for one contact through the shared Retrofit client and reports the result
 * asynchronously through two abstract callbacks that a subclass supplies. DeleteContact builds the
 * API service and enqueues the call. A transport failure, a server message or an exception while
 * reading the reply goes to onFailed, and a reply without a message goes to onSuccess(true).
 */
package ir.jalveno.jalveno.model.connection

import ir.jalveno.jalveno.model.connection.api.ContactDeleteApi
import ir.jalveno.jalveno.model.connection.entity.ContactDeleteResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract  class ContactDeleteConnection {
    abstract fun onSuccess(isDeleted:Boolean)
    abstract fun onFailed(s:String)

    fun DeleteContact(id: String){


        val apiService: ContactDeleteApi? =
            RetrofitClient.getClient("https://core.service.example/api/")?.create(
                ContactDeleteApi::class.java
            )
        // If the client or service can't be built, nothing is sent and neither callback fires.
        if (apiService != null) {
            val call: Call<ContactDeleteResponse>? =
                apiService.ContactSingle(id)
            call?.enqueue(object :
                Callback<ContactDeleteResponse> {
                override fun onFailure(call: Call<ContactDeleteResponse>, t: Throwable) {

                    onFailed(t.message.toString())}

                override fun onResponse(
                    call: Call<ContactDeleteResponse>,
                    response: Response<ContactDeleteResponse>
                ) {

                    // A null body makes the !! throw, which lands in the catch below and reaches
                    // onFailed as the exception text.
                    try {


                        // a missing message means the contact was deleted
                        if (response.body()!!.response?.message==null){


                            // This branch is also taken when the nested response object itself is
                            // null.
                            onSuccess(true)
                        }else{
                            onFailed(   response.body()!!.response?.message.toString())

                        }


                    } catch (e: Exception) {

                        onFailed(e.toString())
                    }
                }
            })
        }

    }

}
