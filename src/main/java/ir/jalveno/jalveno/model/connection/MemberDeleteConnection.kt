package ir.jalveno.jalveno.model.connection

import android.util.Log

import ir.jalveno.jalveno.model.connection.api.DeleteMemberFromUnStartedTeamApi
import ir.jalveno.jalveno.model.connection.entity.DeleteMemberOfUnstartedBoxResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

// removes a member from a team that has not started yet
abstract class MemberDeleteConnection {
    abstract fun onSuccess()

    abstract fun onFailed(s: String)
    // start the delete
    fun delete(teamId: String, userId: String) {

        val retrofit: Retrofit? = RetrofitClient.getClient("https://core.api.example/api/")
        val apiForMemberDelete = retrofit?.create(DeleteMemberFromUnStartedTeamApi::class.java)

        // With a null client nothing is sent and no callback ever fires.
        val res = apiForMemberDelete?.delete(teamId, userId)
        res?.enqueue(object : Callback<DeleteMemberOfUnstartedBoxResponse?> {
            override fun onResponse(
                call: Call<DeleteMemberOfUnstartedBoxResponse?>,
                response: Response<DeleteMemberOfUnstartedBoxResponse?>
            ) {
                val body = response.body()

                // an empty inner response means the member was deleted
                val responseInnerBody = body?.response?.any
                // A missing response also gives null through the safe calls, so
                // that case counts as success too; a null body does not.
                if (body != null && responseInnerBody == null){
                    onSuccess()
                }else{
                    onFailed("خطایی رخ داده است،لطفا با پشتیبانی تماس بگیرید")
                }

            }

            override fun onFailure(call: Call<DeleteMemberOfUnstartedBoxResponse?>, t: Throwable) {
                // A throwable without a message is passed on as the text "null".
                Log.e("resError",t.message.toString())
                onFailed(t.message.toString())
            }
        })
    }
}
