// Stand-in for Firebase Performance Monitoring's trace (com.google.firebase.perf.metrics.Trace):
// a plain stand-in that lets the code run; it measures nothing, as the real service needs the
// maker's own keys and servers.
package com.google.firebase.perf.metrics;

public class Trace {

    public void stop() {
    }
}
