/*
 * Gathers error texts from a server reply into one list. Error parses the JSON and passes the
 * response object to collect, or the root when response gave nothing. collect prefers errors,
 * flattened by addAll, over a single message or error value. Parse and type failures are
 * swallowed, and an empty result becomes DEFAULT_ERROR, so the list always has at least one entry.
 */
package ir.jalveno.jalveno.model.converter

import com.google.gson.JsonElement
import com.google.gson.JsonParser

/**
 * Reads the messages out of a server error reply, such as
 * {"response":{"message":"..."}} or {"response":{"errors":{"mobile":["...","..."]}}}, at the top
 * level or inside "response". A reply with no message yields the general connection error.
 */
class StringToListOfError {

    fun Error(json: String): List<String> {
        val listOfErrors = ArrayList<String>()
        try {
            val root = JsonParser.parseString(json)
            if (root.isJsonObject) {
                val response = root.asJsonObject.get("response")
                if (response != null && response.isJsonObject)
                    collect(response, listOfErrors)
                else if (response != null && response.isJsonPrimitive)
                    // A plain value, e.g. {"response":"x"}, becomes the only message.
                    listOfErrors.add(response.asString)
                if (listOfErrors.isEmpty())
                    collect(root, listOfErrors)
            }
        } catch (e: Exception) {
        }
        if (listOfErrors.isEmpty())
            listOfErrors.add(DEFAULT_ERROR)
        return listOfErrors
    }

    private fun collect(element: JsonElement, listOfErrors: ArrayList<String>) {
        val obj = element.asJsonObject
        val errors = obj.get("errors")
        if (errors != null && !errors.isJsonNull)
            addAll(errors, listOfErrors)
        // message and error are read only when errors gave nothing.
        if (listOfErrors.isEmpty()) {
            for (key in arrayOf("message", "error")) {
                val value = obj.get(key)
                if (value != null && value.isJsonPrimitive && value.asString.isNotEmpty()) {
                    listOfErrors.add(value.asString)
                    break
                }
            }
        }
    }

    private fun addAll(element: JsonElement, listOfErrors: ArrayList<String>) {
        when {
            element.isJsonPrimitive -> listOfErrors.add(element.asString)
            element.isJsonArray -> element.asJsonArray.forEach { addAll(it, listOfErrors) }
            // Nested lists flatten in key order: {"a":["x","y"],"b":"z"} gives x, y, z. JSON nulls
            // match no branch and are skipped.
            element.isJsonObject -> element.asJsonObject.entrySet().forEach { addAll(it.value, listOfErrors) }
        }
    }

    companion object {
        const val DEFAULT_ERROR = "خطا در ارتباط با سرور"
    }
}
