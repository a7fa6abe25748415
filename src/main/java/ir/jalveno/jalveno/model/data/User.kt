/*
 * Exposes a user's id, name and avatar to chatkit through IUser's overridden getters, with a
 * public isOnline flag.
 */
package ir.jalveno.jalveno.model.data

import com.stfalcon.chatkit.commons.models.IUser

class User(
    private val id: String,
    private val name: String,
    private val avatar: String,
    val isOnline: Boolean
) : IUser {
    private var avatarRes = 0

    override fun getId(): String = id

    override fun getName(): String = name

    override fun getAvatar(): String = avatar

}
