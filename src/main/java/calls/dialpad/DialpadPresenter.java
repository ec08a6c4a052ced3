/*
 * The dialer keypad's actions (DialpadBinding's presenter): digits into the number field, backspace,
 * placing the call, handing the current call over to the number dialled, and hiding the keypad.
 */
package calls.dialpad;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

import com.evrizo.engine.sdk.Call;
import com.evrizo.mobile.android.EvrizoCallsManager;
import com.evrizo.mobile.android.VoipCallsController;

public class DialpadPresenter {
    private final Context context;
    private final EditText numberField;
    private final Runnable onHide;

    /** onHide runs when the keypad is to go away (after a transfer too); it may be null. */
    public DialpadPresenter(Context context, EditText numberField, Runnable onHide) {
        this.context = context;
        this.numberField = numberField;
        this.onHide = onHide;
    }

    public String getNumber() {
        return numberField.getText().toString().trim();
    }

    public void appendDigit(char digit) {
        numberField.append(String.valueOf(digit));
    }

    public void deleteDigit() {
        Editable text = numberField.getText();
        if (text.length() > 0) {
            text.delete(text.length() - 1, text.length());
        }
    }

    public void call() {
        String number = getNumber();
        if (!number.isEmpty()) {
            EvrizoCallsManager.getInstance().placeCall(number, context, null, null);
            numberField.setText("");
        }
    }

    /** A call is up that the engine can hand over. */
    public boolean canTransfer() {
        Call call = VoipCallsController.getInstance().getCurrentCall();
        return call != null && call.canTransfer();
    }

    /** Blind transfer of the current call to the number dialled. */
    public void transfer() {
        String number = getNumber();
        if (canTransfer() && !number.isEmpty()) {
            VoipCallsController.getInstance().getCurrentCall().transferTo(number);
            numberField.setText("");
            hideDialpad();
        }
    }

    public void hideDialpad() {
        if (onHide != null) {
            onHide.run();
        }
    }
}
