/*
 * Base class for screens that react to network changes. The subclass supplies a Merlin in onCreate
 * and registers its listeners through the register methods, which only works after onCreate.
 * Merlin is bound in onResume and unbound in onPause, so listeners hear about changes only while
 * the screen is in front.
 */
package com.zalrilia.eoc;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.novoda.merlin.Bindable;
import com.novoda.merlin.Connectable;
import com.novoda.merlin.Disconnectable;
import com.novoda.merlin.Merlin;

/**
 * An activity that listens to network changes through the Merlin its subclass creates, bound
 * while the activity is resumed.
 */
public abstract class MerlinActivity extends AppCompatActivity {

    private Merlin merlin;

    /**
     * Called once from onCreate; the register methods use the returned Merlin.
     */
    protected abstract Merlin createMerlin();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The register methods below need this field, so they must not be called before onCreate.
        merlin = createMerlin();
    }

    protected void registerConnectable(Connectable connectable) {
        merlin.registerConnectable(connectable);
    }

    protected void registerDisconnectable(Disconnectable disconnectable) {
        merlin.registerDisconnectable(disconnectable);
    }

    protected void registerBindable(Bindable bindable) {
        merlin.registerBindable(bindable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding on each resume and unbinding on each pause keeps the two calls paired.
        merlin.bind();
    }

    @Override
    protected void onPause() {
        merlin.unbind();
        super.onPause();
    }
}
