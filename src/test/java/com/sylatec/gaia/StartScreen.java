/*
 * Drives the app as a person would and records what each screen shows. start grants the storage
 * permission and may sign in from start.login. It binds the player and download services in
 * process, then follows the launcher intent. follow builds each activity an intent names and goes
 * on through whatever that activity starts next. show numbers the screen, prints its view tree
 * through dump and saves a PNG under target. The screens counter is shared by every follow call,
 * so the tab screen and the link screens continue one numbering, and the cap of eight spans the
 * whole run.
 */
package com.sylatec.gaia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import backend.AppTestSupportKt;
import backend.ScriptedWebView;
import cn.sylatec.sso.v2.http.ApiClient;
import com.sylatec.gaia.user.data.remote.UserService;
import com.sylatec.player.audio.PlayerAudioService;
import com.sylatec.player.download.DownloadService;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import sso.SessionManager;
import user.repository.UserRepository;

/** Not a test (surefire skips the name): run by Start.main through JUnitCore. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ScriptedWebView.class)
public class StartScreen {
    /**
     * Count of screens shown so far. show increments it before printing, so the first screen is 1.
     * follow stops once it reaches 8, which also ends a chain of screens that keep starting each
     * other.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // the person at the device grants the storage permission the first screen asks for
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        String login = System.getProperty("start.login");
        if (login != null) {
            // signs in as the sign-in screen's account tab does: the SSO session, then the user from the backend
            String[] account = login.split(":", 2);
            SessionManager session = SessionManager.getInstance(app);
            // The SSO login runs synchronously with empty third and fourth arguments, and its body
            // becomes the session user, so getToken below has a token to send.
            session.saveUser(ApiClient.getSSOService(app).login(account[0], account[1], "", "").execute().body());
            // The cast requires the application to be a GaiaApplication. blockingFirst waits for
            // the user info, so sign-in is done before any screen starts.
            new UserRepository(((GaiaApplication) app).getCoreComponent().getRetrofit().create(UserService.class))
                    .fetchUserInfo(session.getToken()).blockingFirst();
        }
        // the system binds the app's services in process, as Android does
        AppTestSupportKt.bindInProcess(PlayerAudioService.class);
        AppTestSupportKt.bindInProcess(DownloadService.class);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // follow returns the last screen the launch chain reached, so the tab below is looked up
        // there, not necessarily in the launcher activity.
        Activity activity = follow(launch);

        String tab = System.getProperty("start.tab");
        if (tab != null) {
            // With tab "mine" this looks up the id named main_mine. The tab must name an existing
            // main_ id, because the click is made on whatever findViewById returns.
            int id = app.getResources().getIdentifier("main_" + tab, "id", app.getPackageName());
            activity.findViewById(id).performClick();
            settle(1500);
            show(activity);
        }
        String link = System.getProperty("start.link");
        if (link != null) {
            // Setting the package keeps the link inside this app. follow counts on from the
            // screens already shown.
            follow(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName()));
        }
    }

    /** Starts the screen the intent names, then each screen that one opens in turn. */
    private Activity follow(Intent intent) throws Exception {
        Activity activity = null;
        // The loop stops when the last screen started nothing, or after 8 screens in the whole
        // run.
        while (intent != null && screens < 8) {
            if (intent.getComponent() == null) {
                // Implicit intents, such as the link, get their activity from the package manager
                // here, because Class.forName below needs a concrete class name.
                intent.setComponent(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start and resume and makes it visible, so
            // its decor view is laid out before show draws it.
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle(1500);
            show(activity);
            // This takes the next queued started intent from the application, which consumes it.
            // Null ends the loop.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return activity;
    }

    /** Runs the main looper while background calls to the stand-in come back. */
    private static void settle(long millis) {
        // The condition passed is never true, so it cannot end the wait early.
        AppTestSupportKt.settle(millis, () -> false);
    }

    private void show(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("Screen " + (++screens) + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        dump(decor, "  ");
        // A window that was never laid out has width 0, and createBitmap rejects a zero size, so
        // such a screen gets only the text dump.
        if (decor.getWidth() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The screen number comes first, as in start-1-MainActivity.png, so files sort in visiting
        // order and a class shown twice is not overwritten.
        File out = new File("target/start-" + screens + "-" + activity.getClass().getSimpleName() + ".png")
                .getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("  PNG " + decor.getWidth() + "x" + decor.getHeight() + ": " + out);
    }

    private static void dump(View v, String indent) {
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws for ids that have no resource entry, such as ids
                // made at runtime. Those are printed in hex instead.
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                line.append(" #0x").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView) line.append(" \"").append(((TextView) v).getText()).append('"');
        // Newlines in the page text become spaces, so each view stays on one output line.
        if (v instanceof WebView) line.append(" page: \"").append(ScriptedWebView.text((WebView) v).replace('\n', ' ')).append('"');
        if (v.getVisibility() != View.VISIBLE) {
            line.append(v.getVisibility() == View.GONE ? " [gone]" : " [invisible]");
        }
        System.out.println(line);
        // The children of a gone or invisible group are not printed. The group's own line still
        // appears, carrying its mark.
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
