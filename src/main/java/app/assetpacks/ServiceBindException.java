/*
 * Unchecked exception for failed service binding; the int constructor attaches a fixed message
 * chosen by the reason code.
 */
package app.assetpacks;

public class ServiceBindException extends RuntimeException {
    public ServiceBindException(int reason) {
        // reasons 2 and 3 carry no message
        super(reason == 2 || reason == 3 ? null : "Failed to bind to the service.");
    }

    public ServiceBindException(String str) {
        super(str);
    }

    public ServiceBindException(String str, Throwable th) {
        super(str, th);
    }
}
