/*
 * The data binding compiler's per-app component interface (generated with the app; no binding
 * adapter here needs an instance, so it declares nothing). The runtime's DataBindingUtil and every
 * binding name it.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
