/*
 * Adds a name to a team and decodes the raw string reply by hand with Gson, because the server may
 * answer either with an AddZinafResponse or with an ErrorMessageResponse. The reply counts as
 * success only when it parses with a non-null response.id, and everything else is reported through
 * onFailed.
 */
package ir.jalveno.jalveno.model.connection

import com.google.gson.Gson
import ir.jalveno.jalveno.model.connection.api.AddZinafApi
import ir.jalveno.jalveno.model.connection.entity.AddZinafResponse
import ir.jalveno.jalveno.model.connection.entity.ErrorMessageResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class AddZinafConnection {

    abstract fun onSuccess(
        res: AddZinafResponse

    )

    abstract fun onFailed(
        message: String
    )


    fun add(teamId: String, name: String) {
        val apiService : AddZinafApi? =
            RetrofitClient.getClient("https://api.example/api/")?.create(AddZinafApi::class.java)
        // names are sent as a JSON array holding the single name
        apiService?.add(
            teamId, Gson().toJson(listOf(name))
        )?.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                onFailed("خطا در ارتباط با سرور")
            }

            override fun onResponse(
                call: Call<String>,
                response: Response<String>
            ) {
                try {

                    val gson = Gson()
                    var res: AddZinafResponse?=null
                    var isMymodel=false
                    var error:ErrorMessageResponse? = null
                    try {
                        res = gson.fromJson(
                            response.body(),
                            AddZinafResponse::class.java
                        )
                        // Any null along res.response makes !! throw, which the inner catch
                        // absorbs, leaving isMymodel false.
                        if (res!!.response!!.id!=null && res!!.response!!.id != null ) {
                            isMymodel=true
                        }
                    } catch (ex1: Exception) {
                        error = gson.fromJson(
                            response.body(),
                            ErrorMessageResponse::class.java
                        )
                    }
                    if (isMymodel) {
                        onSuccess(res!!)
                    }else{
                        // An AddZinafResponse with a null id also lands here and is re-read as an
                        // error; a null message is passed on as the text "null".
                        error=gson.fromJson(response.body(),ErrorMessageResponse::class.java)
                        onFailed(error!!.response!!.message.toString())
                    }
                }catch (e:Exception){
                    // A body matching neither shape, or a null body, makes the error parse throw
                    // and ends in this generic server-error message.
                    onFailed("خطا در ارتباط با سرور")
                }
            }
        })

    }
}
