/*
 * Fetches three kinds of box listings and delivers each parsed body to the subclass. Each method
 * builds its own Retrofit client and queues a single asynchronous call. getList and getTopList
 * deliver a BoxListResponse, and getListForSelectToAdd delivers an OwnedBoxesList. The two types
 * reach different onSuccess overloads, so a subclass tells the result apart by its type.
 */
package ir.jalveno.jalveno.model.connection

import ir.jalveno.jalveno.model.connection.api.BoxesApi
import ir.jalveno.jalveno.model.connection.entity.BoxListResponse
import ir.jalveno.jalveno.model.connection.entity.OwnedBoxesList
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class BoxListConnection {

    abstract fun onSuccess(boxesRes: BoxListResponse)
    /**
     * Overload chosen only by getListForSelectToAdd.
     */
    abstract fun onSuccess(boxesRes: OwnedBoxesList)
    abstract fun onFailed(error: String)

    /**
     * With a null client, no request is sent and no callback fires.
     */
    fun getList() {
        val retrofit = RetrofitClient.getClient("https://service.example/api/")
        val apiInstance = retrofit?.create(BoxesApi::class.java)
        apiInstance?.getBoxes()?.enqueue(object : Callback<BoxListResponse?> {
            override fun onResponse(
                call: Call<BoxListResponse?>,
                response: Response<BoxListResponse?>
            ) {
                try {
                    // A null body makes the !! throw. An exception thrown inside the subclass's
                    // onSuccess is also caught and routed to onFailed.
                    onSuccess(response.body()!!)
                } catch (e: Exception) {
                    onFailed(e.toString())
                }
            }

            override fun onFailure(call: Call<BoxListResponse?>, t: Throwable) {
                onFailed(t.message.toString())
            }


        })
    }

    fun getTopList() {
        val retrofit = RetrofitClient.getClient("https://service.example/api/")
        val apiInstance = retrofit?.create(BoxesApi::class.java)
        // The same endpoint family is used with the literal argument "1". The result shares the
        // BoxListResponse type with getList, so the same onSuccess overload receives it.
        apiInstance?.getTopBoxes("1")?.enqueue(object : Callback<BoxListResponse?> {
            override fun onResponse(
                call: Call<BoxListResponse?>,
                response: Response<BoxListResponse?>
            ) {
                try {
                    onSuccess(response.body()!!)
                } catch (e: Exception) {
                    onFailed(e.toString())
                }
            }

            override fun onFailure(call: Call<BoxListResponse?>, t: Throwable) {
                onFailed(t.message.toString())
            }


        })
    }

    fun getListForSelectToAdd() {
        val retrofit = RetrofitClient.getClient("https://service.example/api/")
        val apiInstance = retrofit?.create(BoxesApi::class.java)
        apiInstance?.getBoxesForSelectToAdd()?.enqueue(object : Callback<OwnedBoxesList?> {
            override fun onResponse(
                call: Call<OwnedBoxesList?>,
                response: Response<OwnedBoxesList?>
            ) {
                try {
                    // Here the body is an OwnedBoxesList, so the second onSuccess overload is
                    // invoked.
                    onSuccess(response.body()!!)
                } catch (e: Exception) {
                    onFailed(e.toString())
                }
            }

            // The message comes from the throwable. A null message becomes the text "null" through
            // toString.
            override fun onFailure(call: Call<OwnedBoxesList?>, t: Throwable) {
                onFailed(t.message.toString())
            }


        })
    }

}
