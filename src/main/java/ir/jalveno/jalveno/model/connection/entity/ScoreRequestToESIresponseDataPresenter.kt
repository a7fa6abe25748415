/*
 * Wraps one score-request reply in a holder whose reference can be reassigned.
 */
package ir.jalveno.jalveno.model.connection.entity

data class ScoreRequestToESIresponseDataPresenter(var scoreRequestToESIresponse : ScoreRequestToESIresponse)
