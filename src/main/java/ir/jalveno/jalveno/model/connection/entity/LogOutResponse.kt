/*
 * Gson fills its one untyped field only from a key named any.
 */
package ir.jalveno.jalveno.model.connection.entity

data class LogOutResponse(val any: Any? = null)
