/*
 * Submits edited totals for a box and reports whether the server accepted them. editSubmit builds
 * the API from the shared Retrofit client and enqueues one typed call. It maps the reply onto
 * onSuccess or onFailed, both supplied by a subclass.
 */
package ir.jalveno.jalveno.model.connection

import ir.jalveno.jalveno.model.connection.api.VamEditSubmit
import ir.jalveno.jalveno.model.connection.entity.EditVamBoxResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

abstract class EditSubmitVam {
    abstract fun onSuccess(multiContactsCreatedResponse: EditVamBoxResponse?)
    abstract fun onFailed(s: String)

    fun editSubmit(boxId : String,totalAmount : String,totalPeriod : String  ) {
        var retrofit: Retrofit? =
            RetrofitClient.getClient("https://core.service.example/api/")
        var api: VamEditSubmit? = null

        if (retrofit != null) {
            api = retrofit.create(VamEditSubmit::class.java)
        }
        var call: Call<EditVamBoxResponse>? = null
        // Arguments go in the order box id, total amount, total period, all as strings. A null
        // client leaves call null and no callback fires.
        call = api?.editSubmit(boxId, totalAmount, totalPeriod)
        call?.enqueue(object : Callback<EditVamBoxResponse> {
            override fun onFailure(call: Call<EditVamBoxResponse>, t: Throwable) {
                // A throwable without a message reaches onFailed as the text "null".
                onFailed(t.message.toString())
            }

            override fun onResponse(
                call: Call<EditVamBoxResponse>,
                response: Response<EditVamBoxResponse>
            ) {
                try {
                    // Only a true loanUpdated counts as success. A null body, response or flag
                    // throws here, is caught, and gives the same fixed refusal message as false.
                    if (response.body()?.response?.loanUpdated ?: throw NullPointerException()) {
                        onSuccess(response.body())
                    } else {
                        onFailed("درخواست وام اصلاح و پذیرفته نشد")
                    }
                } catch (e: Exception) {
                    onFailed("درخواست وام اصلاح و پذیرفته نشد")
                }

            }
        })
    }
}
