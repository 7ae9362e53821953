/*
 * Maps a non-negative input to a rate in (0, 1] as exp(-decayConstant * rateScale * min(input /
 * maxInput, 1)). For example, with maxInput 100, input 50 gives exp(-0.693), about 0.50, and any
 * input of 100 or more gives about 0.25.
 */
package util.misc;

import android.util.Log;

public final class DecayRateCalculator {
    public float decayConstant;
    public float rateScale = 0.75f;
    public float maxInput;

    public DecayRateCalculator(final float max) {
        this.maxInput = max;
        this.decayConstant = 1.848f;
    }

    public final float getRate(float input) {
        // Negative input throws; zero input yields a rate of exactly 1.
        if (Float.compare(input, 0.0f) < 0) {
            throw new IllegalArgumentException("input can not less than zero!!");
        }
        float x = input / this.maxInput;
        if (Float.compare(x, 1.0f) > 0) {
            x = 1.0f;
        }
        final float scaledInput = this.rateScale * x;
        final float rate = (float) Math.exp(-(this.decayConstant * scaledInput));
        Log.i("a", "getRate: x=" + scaledInput + ",rate=" + rate + ",input=" + input);
        return rate;
    }
}
