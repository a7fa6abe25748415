/*
 * Pairs a Loaner and a TeamForLoanPaidNotification in two mutable, non-null properties.
 */
package ir.jalveno.jalveno.model.connection.entity

class FcmNotificationLoanerPaid(var loaner: Loaner, var team: TeamForLoanPaidNotification)
