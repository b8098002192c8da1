/*
 * Callback that receives a Status through onStatus, with no return value.
 */
package app.render.core;

public interface StateListener {
    void onStatus(Status status);
}
