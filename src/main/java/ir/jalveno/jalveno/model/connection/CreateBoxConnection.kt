/*
 * Creates and edits boxes of several kinds against one backend. Each method maps a presenter-side
 * data object onto one CreateBoxApi call and enqueues it. createBoxType1 and both editBox
 * overloads report through onSuccess with a CreateBoxResponse, while the three createBoxType2
 * variants each have their own success callback and response type. Every method sends a transport
 * failure to onFailed with the throwable's message, and a missing body to onFailed with the
 * exception's text. The methods share no state, and each builds its own service from
 * RetrofitClient, so they may be called in any order.
 */
package ir.jalveno.jalveno.model.connection

import ir.jalveno.jalveno.model.connection.api.CreateBoxApi
import ir.jalveno.jalveno.model.connection.entity.CreateBoxResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient
import ir.jalveno.jalveno.model.data.CreateHamyariAqsatResponse
import ir.jalveno.jalveno.model.data.CreateHamyariVamResponse
import ir.jalveno.jalveno.model.data.CreateHamyariVaqfResponse
import ir.jalveno.jalveno.presenter.data.CreateNewBoxType1Data
import ir.jalveno.jalveno.presenter.data.CreateNewBoxType2AqsatStep2Data
import ir.jalveno.jalveno.presenter.data.CreateNewBoxType2Data
import ir.jalveno.jalveno.presenter.data.CreateNewBoxType2VaqfStep2Data
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A subclass must supply all five callbacks, even if it only uses one of the methods.
 */
abstract class CreateBoxConnection {

    /**
     * Called from createBoxType1 and from both editBox overloads.
     */
    abstract fun onSuccess(createBoxResponse: CreateBoxResponse)
    abstract fun onFailed(s:String)
    /**
     * Result of createBoxType2CatId9.
     */
    abstract fun onSuccessHamyariVam(createBoxResponse: CreateHamyariVamResponse)
    /**
     * Result of createBoxType2CatId10.
     */
    abstract fun onSuccessHamyariAqsat(createBoxResponse: CreateHamyariAqsatResponse)
    /**
     * Result of createBoxType2CatId13.
     */
    abstract fun onSuccessHamyariVaqf(createBoxResponse: CreateHamyariVaqfResponse)

    /**
     * Sends the type-1 fields in the order createQarzHasane declares them. boxTypeId is the only
     * value converted to a string here; the rest are passed as the data object holds them.
     */
    fun createBoxType1(createNewBoxType1Data: CreateNewBoxType1Data){
        // A null client or service makes the call below null, and then nothing is sent and neither
        // callback fires.
        val apiService: CreateBoxApi? =
            RetrofitClient.getClient("https://core.service.example/api/")?.create(
                CreateBoxApi::class.java
            )
        val call: Call<CreateBoxResponse>? =  apiService
            ?.createQarzHasane(     createNewBoxType1Data.boxTitle
                , createNewBoxType1Data.boxTypeId.toString()
                , createNewBoxType1Data.monthyMoney
                , createNewBoxType1Data.sartDate
                , createNewBoxType1Data.getMembers()
                , createNewBoxType1Data.boxSubTypeId
                , createNewBoxType1Data.integrateMoney)
        // enqueue returns at once, and the result comes back later through the anonymous Callback.
        call?.enqueue(object : Callback<CreateBoxResponse> {
            override fun onFailure(call: Call<CreateBoxResponse>, t: Throwable) {


               onFailed(t.message.toString())

            }

            override fun onResponse(
                call: Call<CreateBoxResponse>,
                response: Response<CreateBoxResponse>
            ) {

                // The try also covers onSuccess itself, so an exception thrown inside the
                // subclass's handler is reported through onFailed as well.
                try {


                    onSuccess(response.body()!!)



                }catch (e:Exception){

                    onFailed(e.toString())
                }

            }
        })
    }

    /**
     * category_id is taken from the data object rather than fixed here, so the method name alone
     * does not decide the category that is sent. The supporters list comes from getSupporters.
     */
    fun createBoxType2CatId9(createNewBoxType2Data: CreateNewBoxType2Data){

        val apiService: CreateBoxApi? =
            RetrofitClient.getClient("https://core.service.example/api/")?.create(
                CreateBoxApi::class.java
            )
        val call: Call<CreateHamyariVamResponse>? =  apiService
            ?.createHamyariVam(  createNewBoxType2Data.boxTitle
                , createNewBoxType2Data.category_id
                , createNewBoxType2Data.boxTypeId.toString()
                , createNewBoxType2Data.start_date
                , createNewBoxType2Data.total_amount
                , createNewBoxType2Data.total_periods
                , createNewBoxType2Data.bankManUserId
                , createNewBoxType2Data.getSupporters() )
        call?.enqueue(object : Callback<CreateHamyariVamResponse> {
            override fun onFailure(call: Call<CreateHamyariVamResponse>, t: Throwable) {


                onFailed(t.message.toString())

            }

            override fun onResponse(
                call: Call<CreateHamyariVamResponse>,
                response: Response<CreateHamyariVamResponse>
            ) {

                try {


                    onSuccessHamyariVam(response.body()!!)



                }catch (e:Exception){

                    onFailed(e.toString())
                }

            }
        })
    }
    /**
     * Takes the aqsat step-2 data. The first payment date is sent as its persianShortDate text,
     * and buyerId goes last.
     */
    fun createBoxType2CatId10(createNewBoxType2Data: CreateNewBoxType2AqsatStep2Data){

        val apiService: CreateBoxApi? =
            RetrofitClient.getClient("https://core.service.example/api/")?.create(
                CreateBoxApi::class.java
            )
        val call: Call<CreateHamyariAqsatResponse>? =  apiService
            ?.createHamyariAqsat(  createNewBoxType2Data.boxTitle
                , createNewBoxType2Data.category_id
                , createNewBoxType2Data.boxTypeId.toString()
                ,  createNewBoxType2Data.firstPayDate.persianShortDate
                , createNewBoxType2Data.sumAqsat
                , createNewBoxType2Data.prePay
                , createNewBoxType2Data.installmentCount
                , createNewBoxType2Data.buyerId
            )
        call?.enqueue(object : Callback<CreateHamyariAqsatResponse> {
            override fun onFailure(call: Call<CreateHamyariAqsatResponse>, t: Throwable) {


                onFailed(t.message.toString())

            }

            override fun onResponse(
                call: Call<CreateHamyariAqsatResponse>,
                response: Response<CreateHamyariAqsatResponse>
            ) {

                try {


                    onSuccessHamyariAqsat(response.body()!!)



                }catch (e:Exception){

                    onFailed(e.toString())
                }

            }
        })
    }
    /**
     * Unlike the other creators, boxTypeId is passed without toString, and the users and
     * beneficiaries come from getter methods on the data object.
     */
    fun createBoxType2CatId13(createNewBoxType2Data: CreateNewBoxType2VaqfStep2Data){

        val apiService: CreateBoxApi? =
            RetrofitClient.getClient("https://core.service.example/api/")?.create(
                CreateBoxApi::class.java
            )
        val call: Call<CreateHamyariVaqfResponse>? =  apiService
            ?.createHamyariVaqf(        createNewBoxType2Data.boxTitle
                , createNewBoxType2Data.boxTypeId
                , createNewBoxType2Data.getUsers()
                , createNewBoxType2Data.description
                , createNewBoxType2Data.category_id
                , createNewBoxType2Data.getbeneficiaries())
        call?.enqueue(object : Callback<CreateHamyariVaqfResponse> {
            override fun onFailure(call: Call<CreateHamyariVaqfResponse>, t: Throwable) {


                onFailed(t.message.toString())

            }

            override fun onResponse(
                call: Call<CreateHamyariVaqfResponse>,
                response: Response<CreateHamyariVaqfResponse>
            ) {

                try {


                    onSuccessHamyariVaqf(response.body()!!)



                }catch (e:Exception){

                    onFailed(e.toString())
                }

            }
        })
    }

    /**
     * Overload for CreateNewBoxType2Data: it sends only boxId as a string, the title and the
     * description, always through editHamyariVaqf, whatever the box's category.
     */
    fun editBox(createNewBoxType2Data: CreateNewBoxType2Data ){
        val apiService: CreateBoxApi? =
            RetrofitClient.getClient("https://core.service.example/api/")?.create(
                CreateBoxApi::class.java
            )
        val call: Call<CreateBoxResponse>? =  apiService
            ?.editHamyariVaqf(
                createNewBoxType2Data.boxId.toString()
                ,createNewBoxType2Data.boxTitle
                ,createNewBoxType2Data.description)
        call?.enqueue(object : Callback<CreateBoxResponse> {
            override fun onFailure(call: Call<CreateBoxResponse>, t: Throwable) {


                onFailed(t.message.toString())

            }

            override fun onResponse(
                call: Call<CreateBoxResponse>,
                response: Response<CreateBoxResponse>
            ) {

                // As in the other methods, a null body reaches onFailed as an exception string and
                // never reaches onSuccess.
                try {


                    onSuccess(response.body()!!)



                }catch (e:Exception){

                    onFailed(e.toString())
                }

            }
        })
    }

    /**
     * Overload for CreateNewBoxType1Data: it sends only boxId as a string and the title, through
     * editQarzHasane. Both editBox overloads share onSuccess with createBoxType1, so the subclass
     * can't tell from the callback which call finished.
     */
    fun editBox(createNewBoxType1Data: CreateNewBoxType1Data){
        val apiService: CreateBoxApi? =
            RetrofitClient.getClient("https://core.service.example/api/")?.create(
                CreateBoxApi::class.java
            )
        val call: Call<CreateBoxResponse>? =  apiService
            ?.editQarzHasane(
                createNewBoxType1Data.boxId.toString()
                , createNewBoxType1Data.boxTitle)
        call?.enqueue(object : Callback<CreateBoxResponse> {
            override fun onFailure(call: Call<CreateBoxResponse>, t: Throwable) {


                onFailed(t.message.toString())

            }

            override fun onResponse(
                call: Call<CreateBoxResponse>,
                response: Response<CreateBoxResponse>
            ) {

                try {


                    onSuccess(response.body()!!)



                }catch (e:Exception){

                    onFailed(e.toString())
                }

            }
        })
    }

}
