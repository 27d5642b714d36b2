// Stand-in for the COM bridge's library calls (com.inzoom.comjni), which can't be had: no COM
// runtime is there, so no object can be created.
package com.inzoom.comjni;

import com.inzoom.util.Guid;

public final class ComLib {

    private ComLib() {
    }

    public static int coCreateInstance(Guid classId, Guid interfaceId) throws ComJniException {
        throw new ComJniException("No COM runtime: cannot create " + classId);
    }

    public static int coCreateInstance(Guid classId, Guid interfaceId, short context) throws ComJniException {
        return coCreateInstance(classId, interfaceId);
    }

    public static int advise(IUnknown source, Guid interfaceId, IUnknown sink) throws ComJniException {
        throw new ComJniException("No COM runtime: cannot connect to " + interfaceId);
    }

    public static void unadvise(IUnknown source, int cookie) throws ComJniException {
        throw new ComJniException("No COM runtime: no connection " + cookie);
    }
}
