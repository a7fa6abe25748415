/*
 * Gson reads error replies into this shape: two hash strings and a ResponseForError body.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null.
 */
data class ErrorMessageResponse(
        @SerializedName("system_hash")
        val systemHash: String? = null,
        @SerializedName("user_hash")
        val userHash: String? = null,
        @SerializedName("response")
        val response: ResponseForError? = null
)
