package se.synenia.media.reader.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap drawable that hands its bitmap to a recycle method once it is no longer shown.
 */
public class CustomBitmapDrawable extends BitmapDrawable {

    public interface RecycleMethod {
        void recycle(Bitmap bitmap);
    }

    private final RecycleMethod recycleMethod;

    public CustomBitmapDrawable(Resources resources, Bitmap bitmap, RecycleMethod recycleMethod) {
        super(resources, bitmap);
        this.recycleMethod = recycleMethod;
    }

    public void recycle() {
        recycleMethod.recycle(getBitmap());
    }
}
