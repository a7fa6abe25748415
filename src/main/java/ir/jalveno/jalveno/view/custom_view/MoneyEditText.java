package ir.jalveno.jalveno.view.custom_view;

import android.content.Context;
import android.util.AttributeSet;

import me.abhinay.input.CurrencyEditText;

/**
 * The app's amount field: a CurrencyEditText, so callers set its currency, decimals, separator and
 * spacing and read the plain digits back with getCleanStringValue() (e.g. "1,500,000" gives
 * "1500000").
 */
public class MoneyEditText extends CurrencyEditText {
    public MoneyEditText(Context context) {
        super(context);
    }

    public MoneyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
