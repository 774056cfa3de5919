// Stand-in for microlog4android's logger repository (the library is not served by the Maven
// registry).
package com.google.code.microlog4android.repository;

import com.google.code.microlog4android.Logger;

public interface Repository {
    Logger getLogger(String name);
}
