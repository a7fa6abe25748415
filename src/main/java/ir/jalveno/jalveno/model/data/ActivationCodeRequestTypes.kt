/*
 * Names the three kinds of request an activation code can serve.
 */
package ir.jalveno.jalveno.model.data

enum class ActivationCodeRequestTypes {
    Login,Register,Edit
}
