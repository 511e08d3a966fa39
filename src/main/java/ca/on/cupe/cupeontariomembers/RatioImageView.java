package ca.on.cupe.cupeontariomembers;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height is computed from its measured width and a ratio.
 * If no positive ratio is set, the normal measured size is kept.
 */
public final class RatioImageView extends ImageView {

    /* The ratio we are maintaining */
    float ratio = -1;

    public RatioImageView(Context context) {
        super(context);
    }

    /*
     * A constructor for the class RatioImageView that is invoked by
     * the layout inflator
     */
    public RatioImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // A missing attribute gives -1, which keeps the normal measured size.
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, new int[]{R.attr.ratio});
        ratio = attributes.getFloat(0, -1);
        attributes.recycle();
    }

    public RatioImageView(Context context,
                          AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, new int[]{R.attr.ratio});
        ratio = attributes.getFloat(0, -1);
        attributes.recycle();

    }

    /*
     * Overrides the onMeasure() method and calculates
     * the dimensions based on the specified ratio
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is the measured width times ratio, truncated. For example, width 300 and ratio
        // 0.75 give height 225.
        if (ratio > 0)
            setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * ratio));
        else
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

}
