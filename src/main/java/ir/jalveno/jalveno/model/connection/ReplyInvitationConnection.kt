/*
 * Answers a team invitation by sending the team id, the user id and an "accept" or "reject" action
 * through ReplyInviteApi, then classifies the string reply with Gson. The two methods differ only
 * in the action word and in the success type they try first. Each reports "ok" to onSuccess or a
 * message to onFailed, both supplied by a subclass. If the client or call is null, the method
 * returns silently and no callback fires.
 */
package ir.jalveno.jalveno.model.connection

import com.google.gson.Gson

import ir.jalveno.jalveno.model.connection.api.ReplyInviteApi
import ir.jalveno.jalveno.model.connection.entity.ErrorMessageResponse
import ir.jalveno.jalveno.model.connection.entity.InviteAcceptResponse
import ir.jalveno.jalveno.model.connection.entity.InviteRejectResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class ReplyInvitationConnection {
    fun accept(teamID: String, userId: String) {
        val retrofitClient = RetrofitClient.getClient("https://core.backend.example/api/")
        // Each elvis return ends the method without any callback when the client or the call is
        // null.
        val service = retrofitClient?.create(ReplyInviteApi::class.java) ?: return
        val call = service.invite(teamID, userId, "accept") ?: return
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                var good: Any
                try {
                    val converter = Gson()
                    var isGood = false
                    try {
                        // The success shape is tried first, and a non-null response.id means the
                        // invitation was accepted; if this parse or the !! throws, the body is
                        // reparsed as ErrorMessageResponse.
                        good = converter.fromJson(response.body(), InviteAcceptResponse::class.java)
                        isGood = (good as InviteAcceptResponse).response!!.id != null
                    } catch (ex: Exception) {
                        good = converter.fromJson(response.body(), ErrorMessageResponse::class.java)
                    }
                    // If the accept parse succeeded but id was null, good still holds an
                    // InviteAcceptResponse, so the cast throws and the outer catch reports the
                    // fixed message; a null error response does the same.
                    if (isGood) onSuccess("ok") else onFailed((good as ErrorMessageResponse).response!!.message.toString())
                } catch (ex: Exception) {
                    // Any parse, cast or null failure collapses to the same fixed message used for
                    // transport failures.
                    onFailed("خطا در ارتباط با سرور")
                }
            }

            // Transport failures ignore t and report that fixed message.
            override fun onFailure(call: Call<String>, t: Throwable) {
                onFailed("خطا در ارتباط با سرور")
            }
        })
    }

    fun reject(teamID: String, userId: String) {
        val retrofitClient = RetrofitClient.getClient("https://core.backend.example/api/")
        val service = retrofitClient?.create(ReplyInviteApi::class.java) ?: return
        val call = service.invite(teamID, userId, "reject") ?: return
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                var good: Any
                try {
                    val converter = Gson()
                    // As with accepting, rejecting counts as done only when the parsed response
                    // has a non-null id.
                    var isGood = false
                    try {
                        good = converter.fromJson(response.body(), InviteRejectResponse::class.java)
                        isGood = (good as InviteRejectResponse).response!!.id != null
                    } catch (ex: Exception) {
                        good = converter.fromJson(response.body(), ErrorMessageResponse::class.java)
                    }
                    // The fallback is the same as for accepting: a parsed reject reply with a null
                    // id fails this cast and lands in the catch below.
                    if (isGood) onSuccess("ok") else onFailed((good as ErrorMessageResponse).response!!.message.toString())
                } catch (ex: Exception) {
                    onFailed("خطا در ارتباط با سرور")
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                onFailed("خطا در ارتباط با سرور")
            }
        })
    }

    /**
     * Receives the literal "ok" on success.
     */
    abstract fun onSuccess(message: String)
    /**
     * Receives either the server's error message or the fixed connection-error text.
     */
    abstract fun onFailed(message: String)
}
