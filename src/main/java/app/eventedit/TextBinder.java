/*
 * LiveData observer that copies the String value of a ValueIntPair into an EditText; both kinds
 * behave the same and ignore the pair's number.
 */
package app.eventedit;

import android.widget.EditText;

import app.state.ValueIntPair;

public final class TextBinder implements androidx.lifecycle.Observer {
    public final int kind;
    public final EditText editText;

    @Override
    public void onChanged(Object obj) {
        switch (kind) {
            case 0:
                ValueIntPair pair = (ValueIntPair) obj;
                // A null pair changes nothing, while a null text clears the field.
                if (pair != null) {
                    String text = (String) pair.value;
                    // Skipping equal text keeps the cursor where the user left it, since setText
                    // moves it and also fires any attached text watcher again.
                    if (text == null || !text.equals(editText.getText().toString())) {
                        editText.setText((CharSequence) text);
                    }
                }
                return;
            default:
                ValueIntPair pair2 = (ValueIntPair) obj;
                if (pair2 != null) {
                    Object value = pair2.value;
                    String text2 = (String) value;
                    if (text2 == null || !text2.equals(editText.getText().toString())) {
                        editText.setText((CharSequence) value);
                    }
                }
        }
    }

    public TextBinder(EditText editText, int kind) {
        this.kind = kind;
        this.editText = editText;
    }
}
