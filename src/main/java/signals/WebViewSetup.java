/*
 * An empty class with no fields or methods.
 */
package signals;

public class WebViewSetup {}
