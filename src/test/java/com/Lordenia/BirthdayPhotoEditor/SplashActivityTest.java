/*
 * Tests the splash screen that checks permissions before opening the editor, and holds helpers
 * that MainActivityTest shares. startEditor grants the three permissions and lets the main looper
 * run 4 s so the splash's delayed start fires. It then builds MainActivity from the intent the
 * splash sent. await polls a condition for work finished off the main thread, and startedEditor
 * drains the started intents to look for one that names MainActivity.
 */
package com.Lordenia.BirthdayPhotoEditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Permissions in the order the dialog lists them and the request sends them.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    // the app's start, permissions granted: the splash, then the editor it opens 4 s later
    static MainActivity startEditor() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Runs the delayed tasks due within 4000 ms, the delay before the editor is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Built from the splash's own intent, then taken through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, about 5 s in all, idling the looper each round so
        // that callbacks posted from other threads run. The final assert fails the test if the
        // condition is still false.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    // the started intents, the system's permission request among them, hold one for the editor
    static boolean startedEditor(ShadowActivity shadow) {
        ComponentName main = new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class);
        boolean editor = false;
        // getNextStartedActivity removes each intent it returns, so the loop empties the queue;
        // the |= keeps true once the editor's intent is seen.
        for (Intent i = shadow.getNextStartedActivity(); i != null; i = shadow.getNextStartedActivity()) {
            editor |= main.equals(i.getComponent());
        }
        return editor;
    }

    @Test
    public void startShowsTitleAndAnimationThenOpensEditorAfterFourSeconds() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        TextView title = (TextView) splash.findViewById(R.id.textTitle);
        assertEquals("fonts/Sofia-Regular.ttf",
                ((ShadowLegacyTypeface) Shadow.extract(title.getTypeface())).getFontDescription().getFamilyName());
        final LottieAnimationView animation = (LottieAnimationView) splash.findViewById(R.id.animation_view);
        await(() -> animation.getComposition() != null);
        assertFalse(animation.getComposition().getLayers().isEmpty());

        ShadowActivity shadow = shadowOf(splash);
        // At 3500 ms nothing has started and the splash is still open. 500 ms more reaches 4000,
        // when the editor starts and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertNull(shadow.getNextStartedActivity());
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void permissionsNotGrantedAreAskedForAndTheAnswerDecides() {
        // With no permissions granted, a dialog names all three.
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You need to grant access to Write external storage, Read external storage, Use Camera",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ShadowActivity shadow = shadowOf(splash);
        // Refusing in the dialog sends no permission request and closes the splash.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadow.getLastRequestedPermission());
        assertTrue(splash.isFinishing());

        splash = Robolectric.setupActivity(SplashActivity.class);
        shadow = shadowOf(splash);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        int granted = PackageManager.PERMISSION_GRANTED;
        splash.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[]{granted, granted, granted});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertTrue(startedEditor(shadow));
        assertTrue(splash.isFinishing());

        splash = Robolectric.setupActivity(SplashActivity.class);
        // One denied permission shows a toast and closes the splash, and no editor starts even
        // after 4 s.
        splash.onRequestPermissionsResult(request.requestCode, PERMISSIONS,
                new int[]{granted, PackageManager.PERMISSION_DENIED, granted});
        assertEquals("Some Permission is Denied", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertFalse(startedEditor(shadowOf(splash)));
    }
}
