/*
 * Stand-in host for the app: Robolectric plays the Android device, and this is the app's start
 * (see the README). It serves the feed and photo folder named by -Dhost.feed and -Dhost.photos
 * (stubs/example by default) from the stand-in server, starts the launcher activity, lets its
 * main thread run until both pages have refreshed and prints what the screen shows.
 */
package ca.on.cupe.cupeontariomembers;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(new File(System.getProperty("host.feed", "stubs/example/feed.xml")),
                new File(System.getProperty("host.photos", "stubs/example/photos")),
                new File("target/uploads")).use();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
            long end = System.currentTimeMillis() + 15000;
            do {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            } while (System.currentTimeMillis() < end && (loading(main, 0) || loading(main, 1)));

            System.out.println("== " + main.getTitle() + " ==");
            for (int position = 0; position < pager.getAdapter().getCount(); position++) {
                System.out.println("[" + pager.getAdapter().getPageTitle(position) + "]");
                AbsListView list = (AbsListView) page(main, position).findViewById(android.R.id.list);
                if (list.getChildCount() == 0)
                    System.out.println("  " + ((TextView) list.getEmptyView()).getText());
                for (int i = 0; i < list.getChildCount(); i++)
                    System.out.println("  " + texts(list.getChildAt(i)).trim());
            }
        } finally {
            server.stop();
        }
    }

    private static View page(MainActivity main, int position) {
        return main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    private static boolean loading(MainActivity main, int position) {
        AbsListView list = (AbsListView) page(main, position).findViewById(android.R.id.list);
        return list.getChildCount() == 0 && main.getString(R.string.empty_list_loading)
                .equals(((TextView) list.getEmptyView()).getText().toString());
    }

    /** The texts a row shows, or "[image]" for a row of pictures only. */
    private static String texts(View view) {
        if (view instanceof TextView)
            return ((TextView) view).getText() + "  ";
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return (texts.length() == 0 && view.getParent() instanceof AbsListView) ? "[image]" : texts.toString();
    }
}
