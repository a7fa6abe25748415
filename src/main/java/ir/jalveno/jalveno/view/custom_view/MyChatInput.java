/*
 * Restyles a chat input box. On construction it applies a bundled font to the text field and
 * attaches a watcher. On each text change, the watcher checks whether the text has any character
 * other than a space or newline, then switches the send button's background and icon between a
 * typed and an untyped look. The public isTextValid flag carries the result from the check to the
 * watcher. Two helpers convert dp margin and padding values to pixels before applying them to a
 * view.
 */
package ir.jalveno.jalveno.view.custom_view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.stfalcon.chatkit.messages.MessageInput;

import ir.jalveno.jalveno.R;

public class MyChatInput extends MessageInput {
    public MyChatInput(Context context) {
        super(context);
        customize(context);
    }

    public MyChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        customize(context);
    }

    public MyChatInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        customize(context);
    }

    /**
     * Written only by CheckValidation, and false until the first text change.
     */
    public boolean isTextValid;

    public void customize(Context context) {
        messageInput.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/iranyekanmobileregular.ttf"));

        messageInput.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Must run before the branch below, which reads the flag this call sets.
                CheckValidation(s);
                if (!s.toString().isEmpty() && isTextValid) {
                    getButton().setBackground(ContextCompat.getDrawable(context, R.drawable.circle_typed_message));
                    getButton().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.send_white));
                } else {
                    getButton().setBackground(ContextCompat.getDrawable(context, R.drawable.circle_untyped_message));
                    getButton().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.send_grey));
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
            }
        });

    }

    private void CheckValidation(CharSequence s) {
        Log.i("TESTT", " sam " + s);

        // Stops at the first character that is neither a space nor a newline. A tab counts as
        // text, so "\t" is valid, while " \n" and the empty string are not.
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == ' ' || s.charAt(i) == '\n') {
            } else {
                isTextValid = true;
                return;
            }
        }
        isTextValid = false;
    }

    public void setViewMargins(Context mContext, ViewGroup.LayoutParams params, int left, int top, int right, int bottom, View view) {
        // Density scales dp to pixels: at density 2.0, a left of 8 becomes 16 px, and the int cast
        // drops any fraction. params must be a MarginLayoutParams or the cast throws.
        final float scale = mContext.getResources().getDisplayMetrics().density;
        ((ViewGroup.MarginLayoutParams) params).setMargins((int) (scale * left), (int) (scale * top), (int) (scale * right), (int) (scale * bottom));
        view.setLayoutParams(params);
    }

    public void setViewPadding(Context mContext, int left, int top, int right, int bottom, View view) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        view.setPadding((int) (scale * left), (int) (scale * top), (int) (scale * right), (int) (scale * bottom));
    }

}
