package ir.jalveno.jalveno.model

import org.greenrobot.eventbus.EventBus

/**
 * Unregisters subscriber when it is registered, so a request answered twice, or a model used for
 * several requests, leaves the bus without EventBus warning of an unknown subscriber.
 */
fun EventBus.unregisterIfRegistered(subscriber: Any) {
    if (isRegistered(subscriber)) unregister(subscriber)
}
