/*
 * A checked exception that carries only a message and no cause.
 */
package app.error;

public class FetchException extends Exception {

    public FetchException(String msg) {
        super(msg);
    }

}
