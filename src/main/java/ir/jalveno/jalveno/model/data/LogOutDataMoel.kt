/*
 * Value holder for one integer code, compared and copied by value.
 */
package ir.jalveno.jalveno.model.data

data class LogOutDataMoel(val code: Int)
