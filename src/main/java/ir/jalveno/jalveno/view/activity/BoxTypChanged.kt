/*
 * Declares BoxTypChanged; its isChanged argument is not kept as a property.
 */
package ir.jalveno.jalveno.view.activity

class BoxTypChanged(isChanged:Boolean)
