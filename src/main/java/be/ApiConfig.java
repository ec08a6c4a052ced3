/*
 * The default settings of the app's REST services (see NetworkProvider).
 */
package be;

import ue.NetworkProvider;

public class ApiConfig extends NetworkProvider {
}
