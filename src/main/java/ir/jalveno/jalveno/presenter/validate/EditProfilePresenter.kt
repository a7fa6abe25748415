/*
 * Forwards edited profile fields to the model and relays each validation result back as a sticky
 * EditProfileDataPresenter on the main thread. The same EditProfileDataPresenter type is used both
 * as input to the model and as the relayed output. The instance registers in its constructor and
 * never unregisters, so it relays every EditProfileDataModel posted for as long as it exists.
 */
package ir.jalveno.jalveno.presenter.validate

import ir.jalveno.jalveno.model.data.EditProfileDataModel
import ir.jalveno.jalveno.model.validate.EditProfileModel
import ir.jalveno.jalveno.presenter.data.EditProfileDataPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EditProfilePresenter {

    private var editProfileModel: EditProfileModel = EditProfileModel()
    /**
     * This is internal and a var, while init registers through EventBus.getDefault() directly
     * rather than through this field.
     */
    internal var eventBus = EventBus.getDefault()

    init {
        // Each constructed instance registers itself and nothing unregisters it. If two instances
        // are alive, both relay the same model result.
        EventBus.getDefault().register(this)
    }

    fun editProfileFeiledsChanged(editProfileDataPresenter: EditProfileDataPresenter) {

        // No registration is done here, since the constructor already registered this instance.
        editProfileModel.editProfileFieldsChanged(editProfileDataPresenter)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    internal fun onMo_EditValidate(editProfileDataModel: EditProfileDataModel) {

        // The seven field values go through the constructor. The validity flags, the edit flag and
        // the error are set afterwards.
        val editProfileDataPresenter = EditProfileDataPresenter(
            editProfileDataModel.phone,
            editProfileDataModel.name,
            editProfileDataModel.accountNumber,
            editProfileDataModel.shabaNumber,
            editProfileDataModel.googleAccount,
            editProfileDataModel.nationalCode,
            editProfileDataModel.imagePath
        )

        // Each flag is copied from the model unchanged. isAllValid is copied too, not recomputed
        // from the per-field flags.
        editProfileDataPresenter.accountNumberIsValid = editProfileDataModel.accountNumberIsValid
        editProfileDataPresenter.googleAccountIsValid = editProfileDataModel.googleAccountIsValid
        editProfileDataPresenter.nationalCodeIsValid = editProfileDataModel.nationalCodeIsValid
        editProfileDataPresenter.nameIsValid = editProfileDataModel.nameIsValid
        editProfileDataPresenter.phoneIsValid = editProfileDataModel.phoneIsValid
        editProfileDataPresenter.shabaNumberIsValid = editProfileDataModel.shabaNumberIsValid
        editProfileDataPresenter.isAllValid = editProfileDataModel.isAllValid
        editProfileDataPresenter.isEdited = editProfileDataModel.isEdited
        editProfileDataPresenter.error = editProfileDataModel.error

        // Posting sticky lets a screen that registers later read the last validation state; each
        // new result replaces the previous one.
        eventBus.postSticky(editProfileDataPresenter)
    }

    /**
     * This is an empty sticky subscriber for the type posted above.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    internal fun onPre_EditValidate(editProfileDataPresenter: EditProfileDataPresenter) {

    }

}
