/*
 * Immutable value class holding a single typeSelected Boolean, with generated equality and copy.
 */
package ir.jalveno.jalveno.presenter.data

data class AddBoxTypeData(val typeSelected:Boolean)
