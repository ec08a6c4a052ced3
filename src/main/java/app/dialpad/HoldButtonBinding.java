/*
 * The binding of a button layout that the voip_incall layout includes (InCallBinding's field of this type).
 */
package app.dialpad;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class HoldButtonBinding extends ViewDataBinding {
    protected HoldButtonBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
