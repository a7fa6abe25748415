/*
 * Holds descriptive device fields as nullable strings that all default to null, so any subset can
 * be supplied; only fcmId can be reassigned after construction.
 */
package ir.jalveno.jalveno.model.data

data class DeviceInformation(val deviceId:String?=null,
                             val appVersion: String?=null,
                             val osVersion:String?=null,
                             val osRelease:String?=null,
                             val operator:String?=null,
                             val manufacturer:String?=null,
                             val network:String?=null,
                             val model:String?=null,
                             var fcmId: String?=null)
