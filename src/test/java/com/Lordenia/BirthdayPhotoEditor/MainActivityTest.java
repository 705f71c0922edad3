/*
 * Drives the editor through Robolectric as a user would. Each test starts it through
 * SplashActivityTest.startEditor, then clicks buttons, picks rows or sends touch events, and idles
 * the main looper after each step so posted work has run before the asserts. The helpers that add
 * a text or a photo return layBg's last child, which relies on addItem appending to the end. The
 * assertions read the views' own state, such as margins and sizes, handle visibility, paint flags
 * and typefaces through ShadowLegacyTypeface, to check moving, resizing, selecting, colouring and
 * styling.
 */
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
import android.os.SystemClock;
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
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Gives each test a fresh directory for the generated PNG; it is removed after the test.
     */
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

    /**
     * Passes a null row view and uses the position as id, which is enough for the activity's
     * listeners since they read only the position.
     */
    private void pick(int listId, int position) {
        ((AdapterView<?>) main.findViewById(listId)).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends one MotionEvent with equal down and event times and no meta state. The coordinates are
     * in the receiving view's own frame.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Down, a single move, then up, so the item sees the whole distance as one step.
     */
    private static void drag(View view, float x, float y, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    private TextArtView addText() {
        click(R.id.btnText);
        return (TextArtView) layBg.getChildAt(layBg.getChildCount() - 1);
    }

    // the gallery answers the pick with a 7 x 5 PNG of one colour, made here
    private ClipArt addPhoto() throws Exception {
        click(R.id.btnPhoto);
        // Takes the intent the activity started for a result and checks that it is a gallery pick
        // for images.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // Every pixel gets the same colour, so any pixel checked later must have it.
        BufferedImage png = new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 7; x++) {
            for (int y = 0; y < 5; y++) {
                png.setRGB(x, y, 0xff2040c0);
            }
        }
        File file = folder.newFile();
        ImageIO.write(png, "png", file);
        // Delivers a file Uri as the gallery's answer, which reaches onActivityResult with
        // RESULT_OK.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
        return (ClipArt) layBg.getChildAt(layBg.getChildCount() - 1);
    }

    /**
     * Robolectric's legacy typeface shadow keeps the asset path the typeface was created from as
     * its family name, so tests compare it with "fonts/" plus the file name.
     */
    private static String fontFile(Typeface typeface) {
        return ((ShadowLegacyTypeface) Shadow.extract(typeface)).getFontDescription().getFamilyName();
    }

    /**
     * Bitmap that the item's image view is showing, used to check that the item shows what it
     * holds.
     */
    private static Bitmap shown(View item) {
        return ((BitmapDrawable) ((ImageView) item.findViewById(R.id.image)).getDrawable()).getBitmap();
    }

    @Test
    public void stickerPickedFromTheListIsAddedShowingItsImage() throws Exception {
        AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.listSticker);
        // Three sticker assets are expected. The row's image loads asynchronously, hence the
        // await.
        assertEquals(3, list.getAdapter().getCount());
        final ImageView row = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.ivStickerListItem);
        await(() -> row.getDrawable() instanceof BitmapDrawable);
        assertEquals(48, ((BitmapDrawable) row.getDrawable()).getBitmap().getWidth());

        pick(R.id.listSticker, 1);
        final ClipArt clipArt = (ClipArt) layBg.getChildAt(0);
        // The picked sticker's bitmap also arrives later. It must be the exact object shown, with
        // the sticker's size and its pixel at (5, 5).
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

    @Test
    public void itemsMoveResizeTurnAndCloseAndTouchSelects() throws Exception {
        ClipArt clipArt = addPhoto();
        TextArtView text = addText();
        // Adding the text clicked it, which hid the photo's handles.
        assertEquals(View.INVISIBLE, clipArt.findViewById(R.id.close).getVisibility());

        // A drag of (30, 20) from the top left moves the photo's margins to 30 and 20. The touch
        // also selects it and hides the text's handles.
        drag(clipArt.findViewById(R.id.image), 100, 100, 130, 120);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clipArt.getLayoutParams();
        assertEquals(30, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(View.VISIBLE, clipArt.findViewById(R.id.close).getVisibility());
        assertEquals(View.INVISIBLE, text.findViewById(R.id.close).getVisibility());

        int width = clipArt.getWidth();
        // A 20 px drag to the right adds 40 to the width, twice the move.
        drag(clipArt.findViewById(R.id.zoom), 200, 200, 220, 200);
        assertEquals(width + 40, params.width);
        // A drag from (200, 100) to (100, 200) turns the item; only a change from zero is checked.
        drag(clipArt.findViewById(R.id.rotate), 200, 100, 100, 200);
        assertNotEquals(0f, clipArt.getRotation(), 0);
        // a zoom drag on a turned item is measured along the item's own axes
        clipArt.setRotation(90);
        int height = clipArt.getHeight();
        // The move (−30, +40) on screen has 30 px along the turned item's height, so the height
        // grows by 60, within 2 px.
        drag(clipArt.findViewById(R.id.zoom), 200, 200, 170, 240);
        assertEquals(height + 60, params.height, 2);

        // The text moves by the drag of (10, 20), gets the handles, and the photo loses them.
        drag(text.textViewArt, 50, 50, 60, 70);
        params = (RelativeLayout.LayoutParams) text.getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(View.VISIBLE, text.findViewById(R.id.zoom).getVisibility());
        assertEquals(View.INVISIBLE, clipArt.findViewById(R.id.zoom).getVisibility());
        text.setRotation(90);
        height = text.getHeight();
        drag(text.findViewById(R.id.zoom), 200, 200, 170, 240);
        assertEquals(height + 60, params.height, 2);

        // A tap on an empty spot of the background clears the selection and hides the text's
        // handles.
        touch(layBg, MotionEvent.ACTION_DOWN, 300, 280);
        touch(layBg, MotionEvent.ACTION_UP, 300, 280);
        assertEquals(View.INVISIBLE, text.findViewById(R.id.zoom).getVisibility());
        assertEquals(View.INVISIBLE, text.findViewById(R.id.rotate).getVisibility());

        // Close removes only the photo, leaving the text as the single child.
        clipArt.findViewById(R.id.close).performClick();
        assertEquals(1, layBg.getChildCount());
        assertSame(text, layBg.getChildAt(0));
    }

    @Test
    public void textFitsItsBoxAndIsTypedAfterADoubleTap() {
        TextArtView text = addText();
        AutoResizeTextView art = text.textViewArt;
        // A new text starts at the 800 px maximum and is not focusable, so single taps select and
        // move it instead of typing.
        assertEquals(800f, art.getTextSize(), 0);
        assertFalse(art.isFocusable());

        // Two taps 100 ms apart act as a double tap. It empties the placeholder text and makes the
        // field focusable for typing.
        touch(art, MotionEvent.ACTION_DOWN, 20, 20);
        touch(art, MotionEvent.ACTION_UP, 20, 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(art, MotionEvent.ACTION_DOWN, 20, 20);
        touch(art, MotionEvent.ACTION_UP, 20, 20);
        assertEquals("", art.getText().toString());
        assertTrue(art.isFocusable());

        // in Robolectric a word is as wide as its letters are many, at every size
        art.setText(new String(new char[300]).replace('\0', 'w'));
        // The 300 letters are wider than the room at every size, so the search falls to the 8 px
        // minimum.
        assertEquals(8f, art.getTextSize(), 0);
        String word = new String(new char[200]).replace('\0', 'w');
        art.setText(word);
        // The 200-letter word fits, so the size goes back to the maximum.
        assertEquals(800f, art.getTextSize(), 0);
        // A 60 px drag to the left narrows the item to 155 px, too narrow for the 200 letters, so
        // the size drops to the minimum again.
        drag(text.findViewById(R.id.zoom), 200, 50, 140, 50);
        assertEquals(155, text.getWidth());
        assertEquals(8f, art.getTextSize(), 0);
    }

    @Test
    public void fontPickedIsSetOnTheSelectedTextAndItsRowMarked() throws Exception {
        TextArtView text = addText();
        String[] fonts = main.getAssets().list("fonts");
        assertEquals(3, fonts.length);
        pick(R.id.listFont, 1);
        assertEquals("fonts/" + fonts[1], fontFile(text.textViewArt.getTypeface()));

        AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.listFont);
        View row = list.getAdapter().getView(1, null, list);
        TextView hello = (TextView) row.findViewById(R.id.itemfont);
        assertEquals("hello", hello.getText().toString());
        assertEquals("fonts/" + fonts[1], fontFile(hello.getTypeface()));
        // The picked row gets the selection drawable; the other rows have a background colour of
        // 0.
        assertEquals(R.drawable.selectioneffect, shadowOf(row.getBackground()).getCreatedFromResId());
        assertEquals(0, ((ColorDrawable) list.getAdapter().getView(0, null, list).getBackground()).getColor());
    }

    @Test
    public void colourPickedColoursTheSelectedTextOrTintsTheSelectedSticker() throws Exception {
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gridColor);
        // The grid is laid out: its third swatch is red and has a height.
        View swatch = grid.getChildAt(2).findViewById(R.id.itmcolor);
        assertEquals(Color.RED, ((ColorDrawable) swatch.getBackground()).getColor());
        assertTrue(swatch.getHeight() > 0);

        TextArtView text = addText();
        pick(R.id.gridColor, 2);
        assertEquals(Color.RED, text.textViewArt.getCurrentTextColor());

        ClipArt clipArt = addPhoto();
        // Green on the selected photo becomes a ColorMatrixColorFilter, with the colour kept in
        // the image's tag. The text, no longer selected, stays red.
        pick(R.id.gridColor, 4);
        ImageView image = (ImageView) clipArt.findViewById(R.id.image);
        assertTrue(image.getDrawable().getColorFilter() instanceof ColorMatrixColorFilter);
        assertEquals(Color.GREEN, image.getTag());
        assertEquals(Color.RED, text.textViewArt.getCurrentTextColor());
        // a tap on the empty area leaves nothing selected to colour
        touch(layBg, MotionEvent.ACTION_DOWN, 300, 280);
        touch(layBg, MotionEvent.ACTION_UP, 300, 280);
        // Blue picked with nothing selected changes neither item.
        pick(R.id.gridColor, 6);
        assertEquals(Color.GREEN, image.getTag());
        assertEquals(Color.RED, text.textViewArt.getCurrentTextColor());
    }

    @Test
    public void styleControlsChangeWhatTheSelectedTextDrawsAndFlipMirrors() throws Exception {
        final AutoResizeTextView art = addText().textViewArt;
        // Blue is picked first, so the shadow and the border use it.
        pick(R.id.gridColor, 6);
        click(R.id.btnShadow);
        assertTrue(shadowOf(art.getPaint()).getShadowRadius() > 0);
        assertEquals(Color.BLUE, shadowOf(art.getPaint()).getShadowColor());

        click(R.id.btnBorder);
        final List<String> drawn = new ArrayList<>();
        // The Canvas subclass records the paint's style and colour at each text run. This shows
        // the stroke pass and then the fill pass.
        art.draw(new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd,
                    float x, float y, boolean isRtl, Paint paint) {
                drawn.add(art.getPaint().getStyle() + " " + Integer.toHexString(art.getPaint().getColor()));
            }
        });
        // Both passes are blue: the pick made the text blue, and the border takes the same colour.
        assertEquals("[STROKE ff0000ff, FILL ff0000ff]", drawn.toString());

        click(R.id.btnGradient);
        assertTrue(art.getPaint().getShader() instanceof LinearGradient);
        // Underline toggles on and off, and anti-aliasing stays on both times.
        click(R.id.btnUnderline);
        assertTrue(art.getPaint().isUnderlineText());
        assertTrue(art.getPaint().isAntiAlias());
        click(R.id.btnUnderline);
        assertFalse(art.getPaint().isUnderlineText());
        assertTrue(art.getPaint().isAntiAlias());
        click(R.id.btnBold);
        assertEquals(Typeface.BOLD, art.getTypeface().getStyle());
        // From centre, the alignment goes to right and then to left, following the index cycle.
        click(R.id.btnAlign);
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, art.getGravity());
        click(R.id.btnAlign);
        assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, art.getGravity());
        ((SeekBar) main.findViewById(R.id.seekOpacity)).setProgress(40);
        assertEquals(0.4f, art.getAlpha(), 0.001);

        // The flip mirrors the text. After the photo is added and selected, the next flip turns
        // only the photo's image.
        click(R.id.btnFlip);
        assertEquals(180f, art.getRotationY(), 0);
        ClipArt clipArt = addPhoto();
        click(R.id.btnFlip);
        assertEquals(180f, clipArt.findViewById(R.id.image).getRotationY(), 0);
        assertEquals(180f, art.getRotationY(), 0);
    }
}
