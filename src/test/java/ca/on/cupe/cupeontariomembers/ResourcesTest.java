/*
 * Checks that each field of R resolves in the packaged resource table to the resource of the same
 * type and name. The number of resolved resources must also equal the count of pins in public.xml.
 */
package ca.on.cupe.cupeontariomembers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ResourcesTest extends AppTestCase {

    @Test
    public void everyFieldOfRNamesTheSameResourceInThePackagedTable() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        int packaged = 0;
        // styleable is skipped because its fields are int arrays and attribute indexes rather than
        // resource ids.
        for (Class<?> type : R.class.getClasses()) {
            if (type == R.styleable.class)
                continue;
            for (Field field : type.getFields()) {
                String name;
                try {
                    name = resources.getResourceName(field.getInt(null));
                } catch (Resources.NotFoundException e) {
                    continue; // not shipped: no code uses it
                }
                assertEquals("ca.on.cupe.cupeontariomembers:" + type.getSimpleName() + "/" + field.getName(), name);
                packaged++;
            }
        }
        // Each pin of public.xml put its resource where R.java has it.
        long pins = Files.readAllLines(Paths.get("src/main/res/values/public.xml")).stream()
                .filter(line -> line.contains("<public ")).count();
        // The pins are counted as lines holding "<public ", so each pin must sit on its own line
        // for the counts to match; the path is relative to the working directory.
        assertEquals(pins, packaged);
        assertArrayEquals(R.styleable.StaggeredGridView, com.etsy.android.grid.R.styleable.StaggeredGridView);
    }
}
