/*
 * A class with no members or behaviour.
 */
package measurement;

public class ConfigProvider {}
