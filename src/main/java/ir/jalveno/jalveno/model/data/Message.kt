package ir.jalveno.jalveno.model.data

import com.stfalcon.chatkit.commons.models.IMessage
import com.stfalcon.chatkit.commons.models.MessageContentType

import java.util.Date

class Message(
    private val id: String,
    private val user: User,
    private var text: String?,
    var persianDate: String
) : IMessage, MessageContentType {

    private var image: Image? = null

    private val createdDate: Date = Date()

    var voice: Voice? = null

    class Image(val url: String)

    class Voice(val url: String, val duration: Int)

    override fun getId(): String {
        return id
    }

    override fun getText(): String? {
        return text
    }

    fun setText(text: String) {
        this.text = text
    }

    override fun getUser(): User {
        return user
    }

    fun setImage(image: Image) {
        this.image = image
    }

    // Always built from the sender's avatar, regardless of the stored image
    fun getImage(): Image {
        return Image(user.getAvatar())
    }

    /**
     * Returns the time this message object was built, so repeated calls on one message agree.
     */
    override fun getCreatedAt(): Date {
        return createdDate
    }

    /**
     * Every message reports the same fixed status.
     */
    fun getStatus(): String {
        return "Sent"
    }
}
