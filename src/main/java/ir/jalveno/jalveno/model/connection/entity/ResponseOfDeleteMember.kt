/*
 * Keeps a delete-member reply as one untyped, nullable value with no explicit JSON key name.
 */
package ir.jalveno.jalveno.model.connection.entity

data class ResponseOfDeleteMember(
    val any: Any? = null
)
