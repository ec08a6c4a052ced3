/*
 * What builds a REST service's requests; handed to BaseDiversionService.
 */
package be;

public interface RequestFactory {
}
