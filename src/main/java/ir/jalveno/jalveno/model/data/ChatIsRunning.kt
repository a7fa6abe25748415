package ir.jalveno.jalveno.model.data

/*Whether Chat Activity is running for the given chat*/
data class ChatIsRunning(val chatActivityIsRunning:Boolean , val chatId :String)
