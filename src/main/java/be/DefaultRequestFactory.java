/*
 * The request factory of every REST service: the services build their Volley requests themselves.
 */
package be;

public class DefaultRequestFactory implements RequestFactory {
}
