/*
 * Lists four statuses; their ordinals, 0 to 3, follow this declaration order.
 */
package ir.jalveno.jalveno.model.data

enum class RequesterStatus {
    accepted,
    denied,
    requested,
    noRequest
}
