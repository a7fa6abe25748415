/*
 * Wraps a list of TopBoxItem entries as one value; equality compares list contents.
 */
package ir.jalveno.jalveno.model.data

data class TopBoxListDataModel(val lis: ArrayList<TopBoxItem>)
