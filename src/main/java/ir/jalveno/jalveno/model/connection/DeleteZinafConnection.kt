/*
 * Removes a beneficiary from a team and decides from the reply's JSON whether it holds data or an
 * error message. The body is read as a string and tried as DeleteZinafResponse. It is read as
 * ErrorMessageResponse when that parse fails or finds no response object.
 */
package ir.jalveno.jalveno.model.connection

import com.google.gson.Gson

import ir.jalveno.jalveno.model.connection.api.DeleteZinafApi
import ir.jalveno.jalveno.model.connection.entity.DeleteZinafResponse
import ir.jalveno.jalveno.model.connection.entity.ErrorMessageResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class DeleteZinafConnection{
    abstract fun onSuccess(res: DeleteZinafResponse)
    abstract fun onFailed(message : String)

    fun delete(teamId : String , beneficiary_id : String){

        val retrofit = RetrofitClient.getClient("https://core.backend.example/api/")
        val cloudApi = retrofit?.create(DeleteZinafApi::class.java)

        cloudApi?.delete(teamId , beneficiary_id)?.enqueue(object : Callback<String>{
            override fun onResponse(
                call: Call<String>,
                response: Response<String>
            ) {
                try{
                    val gson = Gson()
                    // Set only when the first parse succeeds and finds a response object, which
                    // keeps the cast to DeleteZinafResponse below valid.
                    var responseIsData = false
                    val res =
                    try {
                        gson.fromJson(response.body(),
                            DeleteZinafResponse::class.java)
                            .also {
                                responseIsData = (it.response != null)
                            }
                    }catch (e : Exception){
                        // A parse failure lands here and leaves responseIsData false. This result
                        // is not used later, since the else branch parses again.
                        gson.fromJson(response.body(),
                            ErrorMessageResponse::class.java)
                    }

                    if (responseIsData)
                        onSuccess(res as DeleteZinafResponse)
                    else{

                        val errorRes = gson.fromJson(response.body(),
                            ErrorMessageResponse::class.java)
                        // A missing error response makes the !! throw. A null body does too, since
                        // fromJson then returns null. Both cases end in the outer catch's fixed
                        // message.
                        onFailed(errorRes.response!!.message.toString())

                    }
                }catch (e : Exception){
                    onFailed("خطا در ارتباط با سرور")
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                onFailed("خطا در ارتباط با سرور")
            }

        })


    }


}
