/*
 * Sends invitations that add one user or a group of users to a team through InviteToBoxApi, and
 * reports each outcome only through the subclass's onSuccess and onFailed. Both methods build a
 * Retrofit client for the same base URL and enqueue an asynchronous call whose body arrives as a
 * raw String. That string is parsed with Gson into a success shape first and, when that does not
 * show success, parsed again as ErrorMessageResponse so the server's own message can be passed on.
 * If getClient or create yields null, no request is sent and neither callback fires. The class
 * keeps no state between calls.
 */
package ir.jalveno.jalveno.model.connection

import android.util.Log

import com.google.gson.Gson

import ir.jalveno.jalveno.model.connection.api.InviteToBoxApi
import ir.jalveno.jalveno.model.connection.entity.ErrorMessageResponse
import ir.jalveno.jalveno.model.connection.entity.InviteMemberToBoxResponse
import ir.jalveno.jalveno.model.connection.entity.InviteMembersToVaqfTeamResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class InviteUserToBoxConnection {
    abstract fun onSuccess(message: String)
    abstract fun onFailed(s: String)


    /**
     * Success needs a response whose id converts to a positive Int: id "15" calls onSuccess, while
     * id "0" or a missing id goes to the error-shape branch below. A non-numeric id makes toInt
     * throw, which lands in the outer catch and gets the same error-shape handling.
     */
    fun invite(teamID: String, userId: String) {
        val api = RetrofitClient.getClient("https://core.service.example/api/")?.create(InviteToBoxApi::class.java)
        val callInvite = api?.invite(teamID, userId)
        callInvite?.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                val gson = Gson()
                val json = response.body()
                try {
                    val jsonResponse = gson.fromJson(json, InviteMemberToBoxResponse::class.java)
                    if (jsonResponse.response != null) {
                        if (jsonResponse.response.id != null && jsonResponse.response.id.toInt() > 0) {
                            onSuccess("درخواست عضویت ارسال شد")
                        } else {
                            // The body did parse as the success shape, but the id was missing or
                            // not positive, so the same body is read again as ErrorMessageResponse
                            // to use its message.
                            try {
                                val errorResponse = gson.fromJson(json, ErrorMessageResponse::class.java)
                                if (errorResponse.response != null) {
                                    onFailed(errorResponse.response.message.toString())
                                } else {
                                    onFailed("متاسفانه درخواست عضویت ارسال نشد")
                                }
                            } catch (e: Exception) {
                                Log.e("getDefaultProfileInfo", e.toString())
                                onFailed("متاسفانه درخواست عضویت ارسال نشد")
                            }
                        }
                    } else {
                        onFailed("متاسفانه درخواست عضویت ارسال نشد")
                    }
                } catch (e: Exception) {
                    // Any exception above, whether from parsing or from reading the fields, leads
                    // here, where the body is tried once more as the error shape before falling
                    // back to the fixed message.
                    try {
                        val errorResponse = gson.fromJson(json, ErrorMessageResponse::class.java)
                        if (errorResponse.response != null) {
                            onFailed(errorResponse.response.message.toString())
                        } else {
                            onFailed("متاسفانه درخواست عضویت ارسال نشد")
                        }
                    } catch (e: Exception) {
                        Log.e("getDefaultProfileInfo", e.toString())
                        onFailed("متاسفانه درخواست عضویت ارسال نشد")
                    }
                }

            }

            // A transport-level failure drops the Throwable and reports only the fixed failure
            // text.
            override fun onFailure(call: Call<String>, t: Throwable) {
                onFailed("متاسفانه درخواست عضویت ارسال نشد")
            }

        })

    }

    /**
     * userIds is forwarded as a single string together with role. Success here means
     * response.status equals true, not a positive id as in invite.
     */
    fun inviteGroup(teamID: String, userIds: String, role: String) {
        val api = RetrofitClient.getClient("https://core.service.example/api/")?.create(InviteToBoxApi::class.java)
        val callInvite = api?.inviteGroup(teamID, userIds, role)
        callInvite?.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    val gson = Gson()
                    val json = response.body()
                    // Falls back to the error shape when the success shape can't be read
                    val isInvited = try {
                        val jsonResponse: InviteMembersToVaqfTeamResponse = gson.fromJson(json, InviteMembersToVaqfTeamResponse::class.java)
                        jsonResponse.response!!.status == true
                    } catch (e: Exception) {
                        val errorResponse: ErrorMessageResponse = gson.fromJson(json, ErrorMessageResponse::class.java)
                        false
                    }

                    // If the body cannot be read either way, or the error branch meets a null
                    // response and its !! throws, the outer catch reports the separate
                    // connection-error text.
                    if (isInvited) {
                        onSuccess("ok")
                    } else {
                        val errorResponse: ErrorMessageResponse = gson.fromJson(json, ErrorMessageResponse::class.java)

                        onFailed(errorResponse.response!!.message.toString())
                    }
                } catch (e: Exception) {
                    onFailed("خطا در ارتباط با سرور")
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                onFailed("متاسفانه درخواست عضویت ارسال نشد")
            }

        })

    }

}
