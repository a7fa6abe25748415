/*
 * Deletes a box by id on the server and reports the result through the two abstract callbacks that
 * a subclass supplies. The request is queued asynchronously and the raw body comes back as a
 * String. That String is parsed by hand with Gson, first as BoxDeleteResponse and, when that does
 * not show success, again as ErrorMessageResponse. The parse sets the table flag, which then
 * decides whether onSuccess or onFailed runs.
 */
package ir.jalveno.jalveno.model.connection

import android.util.Log
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import ir.jalveno.jalveno.model.connection.api.BoxDeleteApi
import ir.jalveno.jalveno.model.connection.entity.BoxDeleteResponse
import ir.jalveno.jalveno.model.connection.entity.ErrorMessageResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class BoxDeleteConnection {

    /**
     * Receives the parsed body only when its response field is an empty map.
     */
    abstract fun onSuccess(boxDeleteResponse: BoxDeleteResponse)
    abstract fun onFailed(error: String)

    /**
     * If RetrofitClient.getClient returns null, the safe calls skip the request entirely, and
     * neither callback runs.
     */
    fun DeleteBox(id: String) {
        val retrofit = RetrofitClient.getClient("https://service.example/api/")
        val apiInstance = retrofit?.create(BoxDeleteApi::class.java)
        apiInstance?.deleteBox(id)?.enqueue(object : Callback<String?> {
            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                try {
                    // The table flag records the parse outcome: true routes to onSuccess and false
                    // routes to onFailed with the server's message.
                    var table = true
                    val gson = Gson()
                    var failed: BoxDeleteResponse? = null
                    var fail: ErrorMessageResponse? = null
                    try {
                        failed =
                            gson.fromJson(response.body(), BoxDeleteResponse::class.java) as BoxDeleteResponse
                        // an empty response map means the box was deleted
                        if ((failed?.response as LinkedTreeMap<String, String>).size == 0) {
                            fail = null
                            table = true
                        } else {
                            // If either cast here throws, the catch below takes over and reparses
                            // the same body as ErrorMessageResponse.
                            if ((failed as ErrorMessageResponse).response!!.message != null) {
                                table = false
                                fail = gson.fromJson<ErrorMessageResponse>(
                                    response.body(),
                                    ErrorMessageResponse::class.java
                                ) as ErrorMessageResponse
                            } else {
                                table = false
                                fail = gson.fromJson<ErrorMessageResponse>(
                                    response.body(),
                                    ErrorMessageResponse::class.java
                                )
                            }
                        }

                    } catch (e: Exception) {
                        table = false
                        fail = gson.fromJson<ErrorMessageResponse>(
                            response.body(),
                            ErrorMessageResponse::class.java
                        )
                    }
                    if (table) {
                        // If table is true but response is null, neither callback is called.
                        if (failed?.response != null) {
                            onSuccess(failed)
                        }
                    } else {
                        // A null error object or message throws, and the outer catch turns that
                        // into the fixed error string.
                        onFailed(fail?.response!!.message!!)
                    }
                } catch (e: Exception) {
                    onFailed("خطا در ارتباط با سرور")
                }

            }

            // Called for transport-level failures such as no connection, before any body exists.
            override fun onFailure(call: Call<String?>, t: Throwable) {
                Log.e("resError", t.message.toString())
                onFailed(t.message.toString())
            }
        })

    }
}
