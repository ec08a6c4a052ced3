/*
 * The movement method of a participants field: the cursor moves as in any text field, and a tap on
 * a token's clickable span runs it.
 */
package participants;

import android.text.method.LinkMovementMethod;

public class TokenMovementMethod extends LinkMovementMethod {

    private static TokenMovementMethod instance;

    public static synchronized TokenMovementMethod getInstance() {
        if (instance == null) {
            instance = new TokenMovementMethod();
        }
        return instance;
    }

    public static TokenMovementMethod create() {
        return getInstance();
    }
}
