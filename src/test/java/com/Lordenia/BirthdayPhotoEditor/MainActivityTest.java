package com.Lordenia.BirthdayPhotoEditor;

import static com.Lordenia.BirthdayPhotoEditor.SplashActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanlevio.Custom.AutoResizeTextView;
import com.lanlevio.Custom.ClipArt;
import com.lanlevio.Custom.TextArtView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadow.api.Shadow;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MainActivity main;
    private RelativeLayout layBg;

    @Before
    public void start() {
        main = SplashActivityTest.startEditor();
        layBg = (RelativeLayout) main.findViewById(R.id.layBg);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pick(int listId, int position) {
        ((AdapterView<?>) main.findViewById(listId)).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, long time, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drag(View view, float x, float y, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, 0, x, y);
        touch(view, MotionEvent.ACTION_MOVE, 10, toX, toY);
        touch(view, MotionEvent.ACTION_UP, 20, toX, toY);
    }

    private TextArtView addText() {
        click(R.id.btnText);
        return (TextArtView) layBg.getChildAt(layBg.getChildCount() - 1);
    }

    // the gallery answers the pick with a 7 x 5 PNG of one colour, made here
    private ClipArt addPhoto() throws Exception {
        click(R.id.btnPhoto);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        BufferedImage png = new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 7; x++) {
            for (int y = 0; y < 5; y++) {
                png.setRGB(x, y, 0xff2040c0);
            }
        }
        File file = folder.newFile();
        ImageIO.write(png, "png", file);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
        return (ClipArt) layBg.getChildAt(layBg.getChildCount() - 1);
    }

    private static String fontFile(Typeface typeface) {
        return ((ShadowLegacyTypeface) Shadow.extract(typeface)).getFontDescription().getFamilyName();
    }

    private static Bitmap shown(View item) {
        return ((BitmapDrawable) ((ImageView) item.findViewById(R.id.image)).getDrawable()).getBitmap();
    }

    @Test
    public void stickerPickedFromTheListIsAddedShowingItsImage() throws Exception {
        AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.listSticker);
        assertEquals(3, list.getAdapter().getCount());
        final ImageView row = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.ivStickerListItem);
        await(() -> row.getDrawable() instanceof BitmapDrawable);
        assertEquals(48, ((BitmapDrawable) row.getDrawable()).getBitmap().getWidth());

        pick(R.id.listSticker, 1);
        final ClipArt clipArt = (ClipArt) layBg.getChildAt(0);
        await(() -> clipArt.getBitmap() != null);
        assertSame(clipArt.getBitmap(), shown(clipArt));
        assertEquals(48, clipArt.getBitmap().getWidth());
        assertEquals(32, clipArt.getBitmap().getHeight());
        assertEquals(0xff3cb450, clipArt.getBitmap().getPixel(5, 5));
    }

    @Test
    public void photoPickedFromTheGalleryIsAdded() throws Exception {
        ClipArt clipArt = addPhoto();
        assertEquals(1, layBg.getChildCount());
        assertSame(clipArt.getBitmap(), shown(clipArt));
        assertEquals(7, clipArt.getBitmap().getWidth());
        assertEquals(5, clipArt.getBitmap().getHeight());
        assertEquals(0xff2040c0, clipArt.getBitmap().getPixel(3, 2));
    }

    @Test
    public void textButtonAddsTextThatItsCloseHandleRemoves() {
        TextArtView text = addText();
        assertEquals("text", text.textViewArt.getText().toString());
        text.findViewById(R.id.close).performClick();
        assertEquals(0, layBg.getChildCount());
    }
}
