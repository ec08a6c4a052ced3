/*
 * Splits a participants field into tokens at commas: each picked participant is one token,
 * ended by ", ".
 */
package participants;

import android.widget.MultiAutoCompleteTextView;

public class ParticipantTokenizer extends MultiAutoCompleteTextView.CommaTokenizer {
}
