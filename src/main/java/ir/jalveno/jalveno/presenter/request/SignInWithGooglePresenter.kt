/*
 * Runs Google sign-in through the model and relays the outcome to the view. signInGoogle registers
 * with EventBus if needed, then hands the data to the model. onMo_SignedInWithGoogle copies image
 * URL, error, name, phone and shaba into a non-sticky SignedInWithGoogleDataPresenter and then
 * unregisters.
 */
package ir.jalveno.jalveno.presenter.request

import android.util.Log

import ir.jalveno.jalveno.model.data.GoogleSignInData
import ir.jalveno.jalveno.model.data.SignedInWithGoogleDataModel
import ir.jalveno.jalveno.model.request.SignInWithGoogleModel
import ir.jalveno.jalveno.presenter.data.SignedInWithGoogleDataPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SignInWithGooglePresenter{
    private var eventBus= EventBus.getDefault()
    private var signInWithGoogleModel= SignInWithGoogleModel()


    /**
     * model method
     */
    fun signInGoogle(signInData: GoogleSignInData){
        // Registered while a sign-in is pending
        if (!eventBus.isRegistered(this)) eventBus.register(this)
        // Registration happens first so that the model's result reaches onMo_SignedInWithGoogle.
        // The isRegistered check prevents a second register, which EventBus rejects.
        signInWithGoogleModel.signIGoogle(signInData)
    }

    /**
     * from model
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_SignedInWithGoogle(signedInWithGoogleDataModel: SignedInWithGoogleDataModel){
        // A failure while building or posting the result is only logged under the tag "google",
        // and unregistering still follows.
        try {
            eventBus.post(SignedInWithGoogleDataPresenter(signedInWithGoogleDataModel.proImageUrl, signedInWithGoogleDataModel.error, signedInWithGoogleDataModel.name, signedInWithGoogleDataModel.phone, signedInWithGoogleDataModel.shaba))
        }catch (e:Exception){
            Log.e("google",e.toString())
        }
        // Unregisters on the first result, even if signInGoogle was called several times.
        eventBus.unregister(this)
    }

    /**
     * to view
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_SignedInWithGoogle(signedInWithGoogleDataPresenter: SignedInWithGoogleDataPresenter){
    }
}
