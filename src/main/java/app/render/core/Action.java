/*
 * Names one step run by apply, with no input or result.
 */
package app.render.core;

public interface Action {
    void apply();
}
