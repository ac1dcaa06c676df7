/*
 * Interpolator for bounce animations whose output starts at 0 and swings around 1; a larger
 * amplitude makes the swings fade more slowly, and a larger frequency makes them faster.
 */
package com.zalrilia.eoc;

import android.view.animation.Interpolator;

public class MyBounceInterpolator  implements Interpolator {
    private double mAmplitude = 1;
    private double mFrequency = 7;

    MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    // Exponentially damped cosine that settles at 1
    @Override
    public float getInterpolation(float input) {
        // With amplitude 0.2, the swing at input 1 is within e^-5, about 0.007, of 1.
        return (float) (-1 * Math.pow(Math.E, -input/ mAmplitude) *
                Math.cos(mFrequency * input) + 1);
    }
}
