package ir.jalveno.jalveno.model.connection.entity

/**
 * The reply of users/edit/{id} is the one EditProfileGoodResponse describes.
 */
typealias UserProEditedResponse = EditProfileGoodResponse
