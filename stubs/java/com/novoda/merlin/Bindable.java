// Stand-in for Merlin's Bindable callback (the library is not served by Maven Central).
package com.novoda.merlin;

public interface Bindable {
    void onBind(NetworkStatus networkStatus);
}
