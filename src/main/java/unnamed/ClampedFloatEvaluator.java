/*
 * Interpolates between two Float values with FloatEvaluator but returns exactly 0 for any result
 * below 0.1.
 */
package unnamed;

import android.animation.FloatEvaluator;
import android.animation.TypeEvaluator;

public final class ClampedFloatEvaluator implements TypeEvaluator {
    public FloatEvaluator evaluator = new FloatEvaluator();

    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        float value = this.evaluator.evaluate(fraction, (Float) startValue, (Float) endValue);
        // Negatives snap to 0 too; fraction 0.05 from 0 to 1 gives 0.
        return value < 0.1f ? Float.valueOf(0.0f) : Float.valueOf(value);
    }
}
