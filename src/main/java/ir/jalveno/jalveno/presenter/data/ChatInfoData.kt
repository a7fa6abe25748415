/*
 * Plain class holding a chat id, a chat name and a list of image strings.
 */
package ir.jalveno.jalveno.presenter.data

class ChatInfoData(
    val chatId: String,
    val chatName: String,
    val images: ArrayList<String>
) {

}
