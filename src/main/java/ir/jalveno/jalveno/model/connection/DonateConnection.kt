/*
 * Sends donation requests through Retrofit and reports each outcome only through the abstract
 * onSuccess and onFailed callbacks. takeDonate and donate differ only in their API interface and
 * arguments. Each one enqueues an asynchronous call and reads the body as a JSON string. It tries
 * to parse that string first as a DonateResponse and then as an ErrorMessageResponse. Neither
 * method returns a result.
 */
package ir.jalveno.jalveno.model.connection

import com.google.gson.Gson

import ir.jalveno.jalveno.model.connection.api.DonationApi
import ir.jalveno.jalveno.model.connection.api.TakeDonationApi
import ir.jalveno.jalveno.model.connection.entity.DonateResponse
import ir.jalveno.jalveno.model.connection.entity.ErrorMessageResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class DonateConnection {

    fun takeDonate(teamId: String, amount: String, description: String) {
        // If the client is null, every later safe call does nothing, so no request is sent and
        // neither callback runs.
        val retrofitClient = RetrofitClient.getClient("https://core.jalveno.app/api/")
        val takeDonationApi = retrofitClient?.create(TakeDonationApi::class.java)
        val call = takeDonationApi?.take(teamId, amount, description)

        call?.enqueue(object : Callback<String?> {
            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                try {
                    val gson = Gson()

                    // body() is null for a non-2xx reply. Gson then parses null to null, the
                    // property access below throws, and the handler ends in the outer catch with
                    // the fixed message.
                    val stringResponse = response.body()

                    // This shadows the callback's response parameter and holds whichever entity
                    // was parsed most recently.
                    var response: Any? = null
                    var success = false
                    try {
                        // A reply with no inner response throws at the !! and moves to the catch.
                        // A reply whose id is null leaves success false.
                        response = gson.fromJson(stringResponse, DonateResponse::class.java)
                        if (response.response!!.id != null && response.response!!.id != null)
                            success = true
                    } catch (e: Exception) {
                        response = gson.fromJson(stringResponse, ErrorMessageResponse::class.java)
                    }

                    if (success) {
                        onSuccess(response as DonateResponse)
                    } else {
                        // The body is parsed again as an error entity whether or not the catch
                        // above ran, so the message always comes from this parse.
                        response = gson.fromJson(stringResponse, ErrorMessageResponse::class.java)
                        onFailed(response.response!!.message.toString())
                    }
                } catch (e: Exception) {
                    // Exceptions from parsing, from the !! checks, and from a subclass's onSuccess
                    // or onFailed all end here with the fixed error text.
                    onFailed("خطا در ارتباط با سرور")
                }
            }

            override fun onFailure(call: Call<String?>, t: Throwable) {
                // Network and conversion failures give the same text as parse errors, so a
                // subclass cannot tell them apart.
                onFailed("خطا در ارتباط با سرور")
            }
        })
    }

    /**
     * The flow is the same as takeDonate, without a description, and the response handler is a
     * copy of the one above, so changes to one need mirroring in the other.
     */
    fun donate(teamId: String, amount: String) {
        val retrofitClient = RetrofitClient.getClient("https://core.jalveno.app/api/")
        val donationApi = retrofitClient?.create(DonationApi::class.java)
        val call = donationApi?.donate(teamId, amount)

        call?.enqueue(object : Callback<String?> {
            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                try {
                    val gson = Gson()

                    val stringResponse = response.body()

                    var response: Any? = null
                    var success = false
                    try {
                        response = gson.fromJson(stringResponse, DonateResponse::class.java)
                        if (response.response!!.id != null && response.response!!.id != null)
                            success = true
                    } catch (e: Exception) {
                        response = gson.fromJson(stringResponse, ErrorMessageResponse::class.java)
                    }

                    if (success) {
                        onSuccess(response as DonateResponse)
                    } else {
                        response = gson.fromJson(stringResponse, ErrorMessageResponse::class.java)
                        onFailed(response.response!!.message.toString())
                    }
                } catch (e: Exception) {
                    onFailed("خطا در ارتباط با سرور")
                }
            }

            override fun onFailure(call: Call<String?>, t: Throwable) {
                onFailed("خطا در ارتباط با سرور")
            }
        })
    }

    /**
     * This is only reached when the parsed reply's inner response has a non-null id.
     */
    abstract fun onSuccess(res: DonateResponse)

    /**
     * Receives either the server's message or the fixed connection-error text.
     */
    abstract fun onFailed(err: String)

}
