/*
 * The binding of a button layout that the voip_incall layout includes (InCallBinding's field of this type).
 */
package app.dialpad;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class AddCallButtonBinding extends ViewDataBinding {
    protected AddCallButtonBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
