// Stand-in for the outside library com.stfalcon.chatkit (MessageInput), which no Maven registry serves.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * A text field with a send button. The button is enabled only while there is text; pressing it hands
 * the text to the InputListener and clears the field when the listener returns true.
 */
public class MessageInput extends LinearLayout {

    protected EditText messageInput;
    protected ImageButton button;
    private InputListener inputListener;

    public MessageInput(Context context) {
        super(context);
        init(context);
    }

    public MessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MessageInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        messageInput = new EditText(context);
        messageInput.setMaxLines(5);
        addView(messageInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        button = new ImageButton(context);
        button.setImageResource(android.R.drawable.ic_menu_send);
        button.setEnabled(false);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                button.setEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = messageInput.getText().toString();
                if (inputListener != null && inputListener.onSubmit(text)) {
                    messageInput.setText("");
                }
            }
        });
    }

    public ImageButton getButton() {
        return button;
    }

    public void setInputListener(InputListener listener) {
        inputListener = listener;
    }

    /** Receives the typed text when the send button is pressed. */
    public interface InputListener {
        /** Returns true if the text was accepted, which clears the field. */
        boolean onSubmit(CharSequence input);
    }
}
