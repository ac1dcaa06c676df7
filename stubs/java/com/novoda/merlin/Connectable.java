// Stand-in for Merlin's Connectable callback (the library is not served by Maven Central).
package com.novoda.merlin;

public interface Connectable {
    void onConnect();
}
