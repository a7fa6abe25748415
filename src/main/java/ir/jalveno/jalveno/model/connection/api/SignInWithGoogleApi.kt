/*
 * Retrofit service that posts a Google id token together with an email and a full name to
 * auth/social/google, and decodes the reply as LoginResponse.
 */
package ir.jalveno.jalveno.model.connection.api

import ir.jalveno.jalveno.model.connection.entity.LoginResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SignInWithGoogleApi {
    @FormUrlEncoded
    @POST("auth/social/google")
    fun SignIn(@Field("id_token") idToken : String , @Field("email") email : String ,
               @Field("fullname") fullName : String):Call<LoginResponse>
}
