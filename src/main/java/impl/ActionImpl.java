/*
 * Action whose perform runs the Runnable given at construction, on the caller's thread.
 */
package impl;

import api.Action;

public class ActionImpl implements Action {
    public final Runnable body;

    public ActionImpl(Runnable body) { this.body = body; }

    public void perform() { body.run(); }
}
