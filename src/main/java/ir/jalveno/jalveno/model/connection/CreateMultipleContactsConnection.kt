/*
 * Posts a batch of contacts, given as one JSON string, and forwards the parsed reply to the
 * subclass's onSuccess or a failure message to onFailed.
 */
package ir.jalveno.jalveno.model.connection

import android.util.Log

import ir.jalveno.jalveno.model.connection.api.ContactMultipleCreateApi
import ir.jalveno.jalveno.model.connection.entity.MultiContactsCreatedResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient

import retrofit2.Call
import retrofit2.Response

abstract class CreateMultipleContactsConnection {

    abstract fun onSuccess(multiContactsCreatedResponse: MultiContactsCreatedResponse?)
    abstract fun onFailed(message : String)

    fun createMultiple(contactsJson: String) {

        val retrofit = RetrofitClient.getClient("https://core.backend.example/api/")
        val cloudApi = retrofit?.create(ContactMultipleCreateApi::class.java)
        // Nothing is sent or reported if getClient returns null.
        cloudApi?.createContacts(contactsJson)?.enqueue(object : retrofit2.Callback<MultiContactsCreatedResponse>{
            override fun onResponse(
                call: Call<MultiContactsCreatedResponse>,
                response: Response<MultiContactsCreatedResponse>
            ) {

                // Any HTTP response is passed to onSuccess. For a non-2xx status body() is null,
                // so onSuccess must accept null.
                onSuccess(response.body())

                Log.e("code" , "Rec")

            }

            override fun onFailure(call: Call<MultiContactsCreatedResponse>, t: Throwable) {
                // The throwable's message is passed on unchanged. When it has none, onFailed
                // receives the text "null".
                onFailed(t.message.toString())
                Log.e("code" , "NotRec")
            }

        })

    }

}
