/*
 * The body of the token server's mobile token request: the app's client id and the user's ticket.
 */
package requests

data class TokenRequest(val clientId: String, val ticket: String)
