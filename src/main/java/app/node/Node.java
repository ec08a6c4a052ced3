/*
 * Generic marker interface over N that declares no methods.
 */
package app.node;

public interface Node<N> {

}
