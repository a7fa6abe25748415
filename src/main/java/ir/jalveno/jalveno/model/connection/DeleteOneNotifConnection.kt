/*
 * Deletes one notification by id and judges success from the raw text of the reply. It calls the
 * subclass's onSuccess with true, or onFailed with a fixed message.
 */
package ir.jalveno.jalveno.model.connection

import ir.jalveno.jalveno.model.connection.api.DeleteNotifApi
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class DeleteOneNotifConnection {
    abstract fun onSuccess(notifDeleted : Boolean?)
    abstract fun onFailed(message : String)

    fun Delete(id : String){

        val retrofit =  RetrofitClient.getClient("https://core.backend.example/api/")

        val cloudApi = retrofit?.create(DeleteNotifApi::class.java)

        // The call's result type is String, so no JSON mapping happens before the check below.
        cloudApi?.delete(id)?.enqueue(object : Callback<String>{
            override fun onResponse(
                call: Call<String>,
                response: Response<String>
            ) {

                // An exception from onSuccess is caught here too and turns into an onFailed call.
                try{

                    // Success is read from the raw text containing "trashed". A null body turns
                    // into "null" and matches nothing, so onFailed is called.
                    if (response.body().toString().contains("trashed"))
                        onSuccess(true)
                    else
                        onFailed("خطا! اعلان  پاک نشد")
                }catch (e : Exception){
                    onFailed("خطا! اعلان  پاک نشد")
                }

            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                // Network failures use a different message from a reply that lacks "trashed".
                onFailed("خطا در ارتباط با سرور")
            }

        })

    }


}
