package com.jalvonor.tpd2021;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvonor.tpd2021.fragment.WebViewFragment;

import com.jalvonor.tpd2021.model.Session;
import com.parse.ParseReset;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the local backend. Parse answers on its own threads
 * and posts callbacks to the main looper, so waits idle that looper, moving its clock on too.
 */
@RunWith(AppTest.Runner.class)
public abstract class AppTest
{
    static final String VIEWER = "https://drive\\.google\\.com/viewerng/viewer\\?embedded=true&url=";
    static final String FILES = "http://127\\.0\\.0\\.1:1337/parse/files/tpd2021/\\w+_";

    /**
     * android-all carries a few org.apache.http classes of its own that don't fit httpclient's,
     * so the app gets those from httpclient.
     */
    public static class Runner extends RobolectricTestRunner
    {
        public Runner(Class<?> testClass) throws InitializationError
        {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method)
        {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.http.")
                    .build();
        }
    }

    /**
     * The application of every test (robolectric.properties). Android grants the manifest's
     * network permission at install, before Parse makes the command cache that deleteEventually
     * needs.
     */
    public static class App extends TKRCD
    {
        @Override
        public void onCreate()
        {
            shadowOf(this).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
            super.onCreate();
        }
    }

    @After
    public void resetApp()
    {
        ParseReset.reset();
        Session.getInstance().setAdImageUrl(null);
        Session.getInstance().setSplashImageUrl(null);
    }

    /**
     * Signs a new user up, who is then the current user.
     */
    protected static ParseUser signUpUser() throws Exception
    {
        ParseUser user = new ParseUser();
        user.setUsername("user" + System.nanoTime() + "@example.com");
        user.setPassword("secret");
        user.signUp();
        return user;
    }

    /**
     * Ion loads an ImageView's picture when its drawable is first drawn, as on a screen.
     */
    protected static void draw(Activity activity)
    {
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    protected static void waitUntil(String what, BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
            {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                throw new IllegalStateException(e);
            }
        }
    }

    static <T extends Fragment> T shown(NavigationActivity activity, Class<T> type)
    {
        waitUntil(type.getSimpleName(), () ->
        {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            return type.isInstance(f) && f.getView() != null;
        });
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    static String text(View view, int id)
    {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String loaded(NavigationActivity activity)
    {
        WebView web = shown(activity, WebViewFragment.class).getView().findViewById(R.id.webview);
        return shadowOf(web).getLastLoadedUrl();
    }

    protected static List<String> rows(RecyclerView list, int id)
    {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
        {
            rows.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        }
        return rows;
    }
}
