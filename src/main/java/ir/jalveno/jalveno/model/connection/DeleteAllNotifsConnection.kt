/*
 * Asks the backend to delete all notifications and reports the outcome through the subclass's
 * onSuccess or onFailed.
 */
package ir.jalveno.jalveno.model.connection

import ir.jalveno.jalveno.model.connection.api.DeleteNotifsApi
import ir.jalveno.jalveno.model.connection.entity.NotifsDeletedResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class DeleteAllNotifsConnection {
    abstract fun onSuccess(notifsDeletedResponse: NotifsDeletedResponse?)
    abstract fun onFailed(message : String)

    fun Delete(){

        // If getClient returns null, no request is made and no callback runs.
        val retrofit =  RetrofitClient.getClient("https://core.backend.example/api/")

        val cloudApi = retrofit?.create(DeleteNotifsApi::class.java)

        cloudApi?.Delete()?.enqueue(object : Callback<NotifsDeletedResponse>{
            override fun onResponse(
                call: Call<NotifsDeletedResponse>,
                response: Response<NotifsDeletedResponse>
            ) {

                // The catch also receives any exception thrown by onSuccess, which then leads to a
                // second call, this time to onFailed.
                try {
                    val res = response.body()
                    // Only status "ok" calls onSuccess. A null body or any other status calls
                    // onFailed.
                    if (res?.response?.status == "ok")
                        // Passes the same body object that was already checked as res.
                        onSuccess(response.body())
                    else
                        onFailed("خطا! اعلان ها پاک نشد")
                }catch (e : Exception){
                    onFailed("خطا! اعلان ها پاک نشد")
                }
            }

            override fun onFailure(call: Call<NotifsDeletedResponse>, t: Throwable) {
                // Transport failures, such as no connection, get a different fixed message from a
                // rejected delete.
                onFailed("خطا در ارتباط با سرور")
            }

        })
    }
}
