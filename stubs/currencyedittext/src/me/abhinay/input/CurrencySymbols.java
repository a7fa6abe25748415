// Stand-in for the outside library me.abhinay.input (CurrencySymbols), which no Maven registry serves.
package me.abhinay.input;

/** Currency prefixes for CurrencyEditText.setCurrency. */
public final class CurrencySymbols {
    /** No currency symbol. */
    public static final String NONE = "";

    private CurrencySymbols() {
    }
}
