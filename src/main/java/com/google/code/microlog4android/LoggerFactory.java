/*
 * Hands out named loggers from one repository that is built once when the class loads, and rejects
 * a null name before the lookup.
 */
package com.google.code.microlog4android;

import com.google.code.microlog4android.factory.DefaultRepositoryFactory;
import com.google.code.microlog4android.repository.Repository;

public final class LoggerFactory {
    
    private static final Repository repository = DefaultRepositoryFactory.getRepository();

    public static Logger getLogger(final String name) {
        if (name == null){
            throw new IllegalArgumentException("The Logger name must not be null.");
        }
        return repository.getLogger(name);
    }
    
}
