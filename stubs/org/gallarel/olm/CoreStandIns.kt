// Stand-in for the Olm native crypto library that the chat SDK bundles: nothing here calls into it, so it holds nothing.
package org.gallarel.olm

class OlmManager
