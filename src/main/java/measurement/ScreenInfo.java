/*
 * Holds a screen's id, name and class.
 */
package measurement;

public class ScreenInfo {
    public long screenId;
    public String screenName, screenClass;
}
