/*
 * Sends an invite for one contact and reports the result through two abstract callbacks. invite
 * enqueues a call whose reply is read as raw text. A network failure or an empty body goes to
 * onFailed, and any other body goes to onSuccess with a Boolean from a substring check.
 */
package ir.jalveno.jalveno.model.connection

import ir.jalveno.jalveno.model.connection.api.ContactInviteApi
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class ContactInviteConnection  {
    abstract fun onSuccess(isInvited: Boolean?)
    abstract fun onFailed(s: String)


    fun invite(contactId: String){
        val apiService: ContactInviteApi? =
            RetrofitClient.getClient("https://core.service.example/api/")?.create(
                ContactInviteApi::class.java
            )
        // Null when the service couldn't be built, and then the ?. chain skips enqueue so no
        // callback runs.
        val call: Call<String>? = apiService?.invite(contactId)
        call?.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {


                onFailed(t.message.toString())

            }

            override fun onResponse(
                call: Call<String>,
                response: Response<String>
            ) {

                // invited only when the reply names the contact and reports "true"
                val body = response.body()
                if (body == null) onFailed(response.message())
                else onSuccess(body.contains(contactId) && body.contains("true"))



            }
        })


    }
    }
