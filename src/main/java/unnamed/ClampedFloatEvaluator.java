package unnamed;

import android.animation.FloatEvaluator;
import android.animation.TypeEvaluator;

public final class ClampedFloatEvaluator implements TypeEvaluator {
    public FloatEvaluator evaluator = new FloatEvaluator();

    @Override
    public final Object evaluate(float f, Object obj, Object obj2) {
        float evaluate = this.evaluator.evaluate(f, (Float) obj, (Float) obj2);
        // Any result below 0.1, negatives included, snaps to 0. For example, 0.05 becomes 0.
        return evaluate < 0.1f ? Float.valueOf(0.0f) : Float.valueOf(evaluate);
    }
}
