/*
 * Keeps at most one CommonPanguFileSystem per URI scheme and authority, ignoring the path and
 * other URI parts. Every method is synchronized on the registry, so lookup, registration and
 * removal never interleave.
 */
package com.alibaba.ververica.pangu.common;

import com.alibaba.ververica.pangu.common.util.Preconditions;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Records all registered {@link CommonPanguFileSystem} instances, keyed by
 * "fsUri.getScheme()/fsUri.getAuthority()".
 */
public class CommonPanguFsRegistry {

    private final Map<String, CommonPanguFileSystem> registeredFileSystem = new HashMap<>();

    public synchronized Optional<CommonPanguFileSystem> getFileSystem(URI fsUri) {
        String regKey = getRegisterKey(fsUri);
        return Optional.ofNullable(registeredFileSystem.get(regKey));
    }

    public synchronized void registerFileSystem(URI fsUri, CommonPanguFileSystem panguFs) {
        String regKey = getRegisterKey(fsUri);
        // A second registration under the same key fails the state check; deregister first to
        // replace an entry.
        Preconditions.checkState(
                !registeredFileSystem.containsKey(regKey),
                "fsUri " + fsUri + " has already registered.");
        registeredFileSystem.put(regKey, panguFs);
    }

    public synchronized Optional<CommonPanguFileSystem> deRegisterFileSystem(URI fsUri) {
        String regKey = getRegisterKey(fsUri);
        return Optional.ofNullable(registeredFileSystem.remove(regKey));
    }

    private static String getRegisterKey(URI fsUri) {
        Preconditions.checkNotNull(fsUri);
        Preconditions.checkNotNull(fsUri.getAuthority());
        Preconditions.checkNotNull(fsUri.getScheme());

        StringBuilder sb = new StringBuilder(fsUri.toString().length());
        sb.append(fsUri.getScheme());
        sb.append("/");
        sb.append(fsUri.getAuthority());

        return sb.toString();
    }
}
