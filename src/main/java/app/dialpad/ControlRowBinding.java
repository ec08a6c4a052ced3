/*
 * Abstract binding base that holds a layout's three LinearLayout rows (primary, secondary and
 * tertiary) as public final fields.
 */
package app.dialpad;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

public abstract class ControlRowBinding extends androidx.databinding.ViewDataBinding {
    // views
    @NonNull
    public final LinearLayout primaryRow;
    @NonNull
    public final LinearLayout secondaryRow;
    @NonNull
    public final LinearLayout tertiaryRow;
    /**
     * Passes the binding component, the root view and the observed-field count up to
     * ViewDataBinding, then stores the three rows exactly as given.
     */
    protected ControlRowBinding(Object _bindingComponent, View _root
            , int _localFieldCount
      , LinearLayout primaryRow, LinearLayout secondaryRow, LinearLayout tertiaryRow
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryRow = primaryRow;
                this.secondaryRow = secondaryRow;
                this.tertiaryRow = tertiaryRow;
                }
}
