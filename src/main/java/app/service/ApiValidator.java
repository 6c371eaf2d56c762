/*
 * Rejects any class that is not an interface, or that directly extends another interface, with an
 * IllegalArgumentException.
 */
package app.service;

public class ApiValidator {
    public static <T> void validate(Class<T> clazz) {
        if (!clazz.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        } else if (clazz.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }
    }
}
