// Stand-in for Firebase Performance Monitoring (com.google.firebase.perf.FirebasePerformance): a
// plain stand-in that lets the code run; the real service needs the maker's own keys and servers.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public final class FirebasePerformance {

    public static Trace startTrace(String traceName) {
        return new Trace();
    }
}
