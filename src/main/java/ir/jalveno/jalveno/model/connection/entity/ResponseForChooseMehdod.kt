/*
 * Gson maps a JSON reply onto two nullable fields, each left null when its key is absent.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

data class ResponseForChooseMehdod(

	@field:SerializedName("highest_method")
	val highestMethod: Int? = null,

	@field:SerializedName("methods_stats")
	val methodsStats: MethodsStats? = null
)
