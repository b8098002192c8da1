/*
 * Takes in a Status through accept, returning nothing.
 */
package app.render.core;

public interface StatusSink {
    void accept(Status status);
}
