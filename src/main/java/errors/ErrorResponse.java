/*
 * A server's error body: {"field":[{"code":..,"value":..}]}, as the presence PUT answers a 400.
 */
package errors;

import com.evrizo.mobile.android.rx.services.events.model.error.Field;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ErrorResponse {

    @SerializedName("field")
    private List<Field> errors = new ArrayList<>();

    /**
     * Never null.
     */
    public List<Field> getErrors() {
        return errors != null ? errors : new ArrayList<>();
    }
}
