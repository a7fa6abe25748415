/*
 * Fetches one page of contacts sorted ascending by "fullname" and hands the parsed body to
 * onSuccess, which may receive null. Transport failures go to onFailed with the throwable's
 * message.
 */
package ir.jalveno.jalveno.model.connection

import ir.jalveno.jalveno.model.connection.api.ContactListApi
import ir.jalveno.jalveno.model.connection.entity.ContactListResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class ContactListConnection {
    abstract fun onSuccess(contactListResponse:ContactListResponse?)
    abstract fun onFailed(s:String)
    fun recieveContactList(isForCreateBox:Boolean , justUsers: Boolean ,page: String ,search:String){

        val apiService: ContactListApi? =
            RetrofitClient.getClient("https://core.service.example/api/")?.create(
                ContactListApi::class.java
            )
        // The flags become query strings: justUsers sends "0" and otherwise "1", and
        // isForCreateBox sends "10000000" instead of "15". For example, isForCreateBox=true and
        // justUsers=false send "1", "fullname", "asc", "10000000", then search and page.
        val call: Call<ContactListResponse>? =
            apiService?.recieveContactList(
                if(justUsers)  "0" else "1",
                "fullname",
                "asc",
                     if(isForCreateBox) "10000000" else "15"
                    ,search, page)
        call?.enqueue(object : Callback<ContactListResponse> {
            override fun onFailure(call: Call<ContactListResponse>, t: Throwable) {

                onFailed(t.message.toString())

            }

            override fun onResponse(call: Call<ContactListResponse>, response: Response<ContactListResponse>) {
                // Retrofit also calls this for non-2xx HTTP codes, and body() is then null, so
                // onSuccess gets null rather than onFailed being called.
                onSuccess(response.body())




            }
        })

    }

}
