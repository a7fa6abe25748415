/*
 * Enumerates three acceptance states: Accepted, Denied and pending.
 */
package ir.jalveno.jalveno.model.data

enum class AcceptionStatus {
     Accepted,Denied,pending

}
