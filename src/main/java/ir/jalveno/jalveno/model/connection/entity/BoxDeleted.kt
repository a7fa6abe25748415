/*
 * Holds a single mutable deleted flag, which has no default and so must always be passed in.
 */
package ir.jalveno.jalveno.model.connection.entity

data class BoxDeleted(
    var deleted: Boolean
)
