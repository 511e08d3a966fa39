/*
 * Measures RatioImageView in two inflated layouts and on its own. An exact width should set the
 * height through the layout's ratio, and with no ratio the given height spec should be kept.
 */
package ca.on.cupe.cupeontariomembers;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RatioImageViewTest extends AppTestCase {

    /**
     * Width is always passed EXACTLY, so the height depends only on the ratio and the height spec.
     */
    private static int heightAtWidth(View view, int width, int heightSpec) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        return view.getMeasuredHeight();
    }

    @Test
    public void heightIsTheWidthTimesTheLayoutsRatio() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        View header = inflater.inflate(R.layout.item_header, null).findViewById(R.id.image);
        // Width 300 giving 150 means the header layout sets a ratio of one half; 301 giving 301
        // below is a ratio of one.
        assertEquals(150, heightAtWidth(header, 300, unspecified));
        View photo = inflater.inflate(R.layout.item_photo, null);
        assertEquals(301, heightAtWidth(photo, 301, unspecified));
        // Without a ratio the normal measured size stays.
        View plain = new RatioImageView(RuntimeEnvironment.getApplication());
        assertEquals(40, heightAtWidth(plain, 300, MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY)));
    }
}
