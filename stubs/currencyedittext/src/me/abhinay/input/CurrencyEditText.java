// Stand-in for the outside library me.abhinay.input (CurrencyEditText), which no Maven registry serves.
package me.abhinay.input;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An amount field. As the text changes it is rewritten as: currency symbol, an optional space, then the
 * whole part grouped in threes with the separator (and, when decimals are on, a "." with up to two
 * digits). Digits in any script are written as ASCII digits. getCleanStringValue() returns the amount
 * without symbol, separators and spaces.
 */
public class CurrencyEditText extends AppCompatEditText {

    private String currency = CurrencySymbols.NONE;
    private String separator = ",";
    private boolean decimals = true;
    private boolean spacing = false;
    private boolean formatting;

    public CurrencyEditText(Context context) {
        super(context);
        init();
    }

    public CurrencyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                reformat(s);
            }
        });
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency == null ? "" : currency;
        refresh();
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator == null ? "" : separator;
        refresh();
    }

    public boolean getDecimals() {
        return decimals;
    }

    public void setDecimals(boolean decimals) {
        this.decimals = decimals;
        setInputType(decimals ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                : InputType.TYPE_CLASS_NUMBER);
        refresh();
    }

    public boolean getSpacing() {
        return spacing;
    }

    public void setSpacing(boolean spacing) {
        this.spacing = spacing;
        refresh();
    }

    /** The amount without currency symbol, separators or spaces, e.g. "1500000"; "" when empty. */
    public String getCleanStringValue() {
        Editable text = getText();
        if (text == null) return "";
        String value = text.toString();
        if (!currency.isEmpty() && value.startsWith(currency)) value = value.substring(currency.length());
        return clean(value);
    }

    /** Re-applies the format after a setting changed, keeping the amount. */
    private void refresh() {
        Editable text = getText();
        if (text != null && text.length() > 0) reformat(text);
    }

    /** Keeps the digits and, when decimals are on, the first "." (its digits cut to two). */
    private String clean(String text) {
        StringBuilder out = new StringBuilder();
        boolean point = false;
        int fraction = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isDigit(c)) {
                if (point && ++fraction > 2) continue;
                out.append((char) ('0' + Character.digit(c, 10)));
            } else if (decimals && !point && (c == '.' || c == '٫') && !".".equals(separator)) {
                point = true;
                out.append('.');
            }
        }
        return out.toString();
    }

    private String format(String clean) {
        if (clean.isEmpty()) return "";
        int dot = clean.indexOf('.');
        String whole = dot >= 0 ? clean.substring(0, dot) : clean;
        String rest = dot >= 0 ? clean.substring(dot) : "";
        // Leading zeros are dropped, but a lone "0" (or "0.x") stays.
        int nz = 0;
        while (nz < whole.length() - 1 && whole.charAt(nz) == '0') nz++;
        whole = whole.substring(nz);
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < whole.length(); i++) {
            if (i > 0 && (whole.length() - i) % 3 == 0) grouped.append(separator);
            grouped.append(whole.charAt(i));
        }
        String prefix = currency.isEmpty() ? "" : spacing ? currency + " " : currency;
        return prefix + grouped + rest;
    }

    private void reformat(Editable s) {
        if (formatting) return;
        String current = s.toString();
        String amount = !currency.isEmpty() && current.startsWith(currency) ? current.substring(currency.length()) : current;
        String formatted = format(clean(amount));
        if (formatted.equals(current)) return;
        int selection = getSelectionEnd();
        int fromEnd = selection < 0 ? 0 : Math.max(0, current.length() - selection);
        // The digits key listener also filters the text, and would drop the separators: lift it meanwhile.
        InputFilter[] filters = s.getFilters();
        formatting = true;
        try {
            s.setFilters(new InputFilter[0]);
            s.replace(0, s.length(), formatted);
        } finally {
            s.setFilters(filters);
            formatting = false;
        }
        setSelection(Math.max(0, Math.min(formatted.length(), formatted.length() - fromEnd)));
    }
}
