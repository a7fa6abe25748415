/*
 * Holds one nullable Any field, with no SerializedName annotation, defaulting to null.
 */
package ir.jalveno.jalveno.model.connection.entity

data class ResponseForDeleteZinaf(

	val any: Any? = null

	)
