// Stand-in for microlog4android's repository factory (the library is not served by the Maven
// registry): one repository that keeps one logger per name.
package com.google.code.microlog4android.factory;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.repository.Repository;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DefaultRepositoryFactory {
    private DefaultRepositoryFactory() {
    }

    public static Repository getRepository() {
        final Map<String, Logger> loggers = new ConcurrentHashMap<String, Logger>();
        return name -> loggers.computeIfAbsent(name, Logger::new);
    }
}
