// Stand-in for Merlin's Disconnectable callback (the library is not served by Maven Central).
package com.novoda.merlin;

public interface Disconnectable {
    void onDisconnect();
}
