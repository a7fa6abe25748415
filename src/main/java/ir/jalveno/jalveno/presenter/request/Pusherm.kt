/*
 * Opens a Pusher presence-channel connection and turns each incoming "MessageSent" event into a
 * MessageSignal on the default EventBus. config builds an HTTP authorizer with bearer-token
 * headers, sets the connection options, connects and subscribes to "presence-chat". The channel
 * callbacks only log, except onEvent, which parses the JSON payload with Gson and posts it sticky.
 */
package ir.jalveno.jalveno.presenter.request

import com.google.gson.Gson
import com.pusher.client.Pusher
import com.pusher.client.PusherOptions
import com.pusher.client.channel.PresenceChannelEventListener
import com.pusher.client.channel.PusherEvent
import com.pusher.client.channel.User
import com.pusher.client.util.HttpAuthorizer

import android.util.Log

import ir.jalveno.jalveno.model.Saver
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient
import ir.jalveno.jalveno.model.connection.entity.messagedata.MessageSignal
import ir.jalveno.jalveno.model.request.P2PchatInfoModel

import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object Pusherm{
    private var  eventBus = EventBus.getDefault()
    private val P2PchatInfoModel= P2PchatInfoModel()

    init {
        eventBus.register(this)
    }

    /**
     * A new map is built on each read, taking whatever token Saver holds at that moment. config
     * reads it only once, so auth uses the token that was current when config ran.
     */
    val headers: Map<String, String>
        get() {
            val headers = HashMap<String, String>()
            headers["Authorization"] = "Bearer "+Saver.getToken(MyApplication.getContext())
            headers["x-client-name"] = "android"
            return headers
        }


    fun config() {

        val authorizer =
            HttpAuthorizer(RetrofitClient.pointed("https://api.example/broadcasting/auth"))

        authorizer.setHeaders(headers)

        val options = PusherOptions().setCluster("mt1").setAuthorizer(authorizer)
            .setEncrypted(true).setHost("api.example").setWsPort(6001).setWssPort(6001)
        // The setting jalveno.pusher (host:port) points the socket at that server, unencrypted.
        System.getProperty("jalveno.pusher")?.let {
            // For example, "chat:7000" gives host "chat", ws port 7000 and encryption off. A value
            // without a colon makes both halves the whole string, so toInt throws
            // NumberFormatException unless that string is numeric.
            options.setHost(it.substringBefore(':')).setWsPort(it.substringAfter(':').toInt()).setEncrypted(false)
        }

        // Each call to config builds and connects a new client.
        val pusher = Pusher("YOUR_PUSHER_APP_KEY", options)

        pusher.connect()


        val channel = pusher.subscribePresence("presence-chat", object:
            PresenceChannelEventListener {
            override fun onUsersInformationReceived(
                channelName: String,
                users: MutableSet<out User>
            ) {
                Log.d("pusher", "onUsersInformationReceived: " + channelName)
            }

            override fun userSubscribed(
                channelName: String,
                user: User
            ) {
                Log.d("pusher", "userSubscribed: " + channelName)
            }

            override fun userUnsubscribed(
                channelName: String,
                user: User
            ) {
                Log.d("pusher", "userUnsubscribed: " + channelName)
            }

            override fun onAuthenticationFailure(
                message: String,
                e: java.lang.Exception
            ) {
                Log.d("pusher", "onAuthenticationFailure: " + message)
            }

            override fun onSubscriptionSucceeded(channelName: String) {
                Log.d("pusher", "onSubscriptionSucceeded: " + channelName)
            }

            override fun onEvent(event: PusherEvent) {
                Log.e("pusher","eventRecieved")
                val sm: MessageSignal = Gson().fromJson(event.data, MessageSignal::class.java)
                // Each sticky post replaces the previous MessageSignal, so late subscribers get
                // only the newest one. Malformed JSON makes fromJson throw inside this callback.
                eventBus.postSticky(sm)
            }
        }, "MessageSent")

    }

    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    fun onMo_MessageSocket(messageSignal: MessageSignal){
    }
}
