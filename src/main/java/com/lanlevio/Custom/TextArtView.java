/*
 * A text sticker that the user can drag, resize, rotate, mirror, restyle and delete inside a
 * parent RelativeLayout. It places itself only through its layout margins, width and height. The
 * constructor inflates the layout, sizes the sticker from the screen size and wires four touch
 * handlers: dragging the text moves it, the zoom handle resizes it about its centre, the rotate
 * handle turns it about its centre, and the close handle removes it. The fields basex and basey
 * hold the anchor for whichever gesture is running and are overwritten on each ACTION_DOWN, so
 * every move sequence relies on the down event that began it. A double tap puts the text into a
 * selected editing state that turns off dragging, and disableAll leaves that state and hides the
 * handles.
 */
package com.lanlevio.Custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.Lordenia.BirthdayPhotoEditor.R;

public class TextArtView extends RelativeLayout {
    public LayoutInflater mInflater;
    public AutoResizeTextView textViewArt;
    Button imgring;
    Button btnrot, btndel, btnscl;
    RelativeLayout layGroup, layBg;
    Context context;
    Activity cntx;
    /**
     * basex/basey store the touch anchor for the current gesture, pivx/pivy the rotation centre in
     * screen pixels, basew/baseh the size when a resize starts, and widths/heights the display
     * size in pixels.
     */
    int basex, basey, pivx, pivy, basew, baseh, widths, heights;
    /**
     * startDegree is the rotation when a rotate drag starts; margl/margt are the left and top
     * margins when a resize starts.
     */
    float startDegree, margl, margt;
    onclose close;

    public TextArtView(Activity c) {
        super(c);
        cntx = c;
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        widths = size.x;
        heights = size.y;

        layGroup = this;
        basex = 0;
        basey = 0;
        pivx = 0;
        pivy = 0;

        mInflater = (LayoutInflater) c
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.textview, this, true);
        // The initial size is six sevenths of the screen width by one seventh of its height; on a
        // 1080x1920 display that gives 1080-154 = 926 by 274 pixels.
        RelativeLayout.LayoutParams lprams=new RelativeLayout.LayoutParams(widths-(widths/7),heights/7);
        layGroup.setLayoutParams(lprams);
        // The view has no parent yet while it is being constructed, so layBg is read again from
        // getParent on each ACTION_DOWN and on delete.
        layBg = (RelativeLayout) getParent();
        textViewArt = (AutoResizeTextView) findViewById(R.id.textviewart);
        textViewArt.setText(getResources().getString(R.string.text));
        textViewArt.setGravity(Gravity.CENTER);
        textViewArt.setEnableSizeCache(true);
        // The text starts at size 800 with a floor of 8; the resize handle reads the same floor of
        // 8 to stop shrinking.
        textViewArt.setTextSize(800);
        textViewArt.setMinTextSize(8);

        btndel = (Button) layGroup.findViewById(R.id.close);
        btnrot = (Button) layGroup.findViewById(R.id.rotate);
        btnscl = (Button) layGroup.findViewById(R.id.zoom);
        imgring = (Button) layGroup.findViewById(R.id.outring);
        textViewArt.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
            }
        });
        textViewArt.setOnTouchListener(new View.OnTouchListener() {

            final GestureDetector gestureDetector = new GestureDetector(cntx,
                    new GestureDetector.SimpleOnGestureListener() {

                        // Enters the editing state by making the text focusable, selected and
                        // showing a cursor; the placeholder string is cleared only if the user has
                        // not changed it.
                        public boolean onDoubleTap(MotionEvent E) {
                            textViewArt.setFocusable(true);
                            textViewArt.setFocusableInTouchMode(true);
                            textViewArt.setClickable(true);
                            textViewArt.setSelected(true);
                            textViewArt.setCursorVisible(true);
                            if (textViewArt.getText().toString().equals(getResources().getString(R.string.text)))
                                textViewArt.setText("");
                            return false;
                        }
                    });

            @SuppressLint("NewApi")
            @Override
            public boolean onTouch(View arg0, final MotionEvent event) {
                int x, y;
                RelativeLayout.LayoutParams lp;
                lp = (RelativeLayout.LayoutParams) layGroup.getLayoutParams();
                // While the text is selected it is being edited, so returning false lets the text
                // view handle the touch itself, for example to place the cursor, and dragging is
                // turned off.
                if (!textViewArt.isSelected()) {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            layBg = (RelativeLayout) getParent();
                            Log.i("TOP and LEFT", layBg.getTop() + ":"
                                    + layBg.getLeft());
                            layGroup.performClick();
                            btndel.setVisibility(VISIBLE);
                            btnrot.setVisibility(VISIBLE);
                            btnscl.setVisibility(VISIBLE);
                            imgring.setVisibility(VISIBLE);

                            layGroup.bringToFront();
                            // Stores the offset between the finger and the left and top margins so
                            // the sticker keeps the same point under the finger: raw x 500 with
                            // left margin 200 gives basex 300, and a move to 550 sets the margin
                            // to 250.
                            basex = (int) (event.getRawX() - lp.leftMargin);
                            basey = (int) (event.getRawY() - lp.topMargin);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            x = (int) event.getRawX();
                            y = (int) event.getRawY();
                            // keep at least half of the view inside the parent
                            if (x - basex <= -(layGroup.getWidth() * 1 / 2)
                                    || x - basex >= layBg.getWidth()
                                    - layGroup.getWidth() / 2) {

                            } else {
                                lp.leftMargin = x - basex;

                            }
                            if (y - basey <= -(layGroup.getHeight() * 1 / 2)
                                    || y - basey >= layBg.getHeight()
                                    - layGroup.getHeight() / 2) {

                            } else {
                                lp.topMargin = y - basey;
                            }

                            // Large negative right and bottom margins stop the far-side margins
                            // from squeezing the width or height as the sticker nears the parent's
                            // right or bottom edge.
                            lp.rightMargin = -1000;
                            lp.bottomMargin = -1000;

                            layGroup.setLayoutParams(lp);
                            break;
                    }
                    layGroup.invalidate();

                    // The detector sees events only while the text is not selected, so a double
                    // tap is detected only outside the editing state.
                    return gestureDetector.onTouchEvent(event);
                }
                return false;
            }
        });
        btnscl.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("NewApi")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                RelativeLayout.LayoutParams lprams = (RelativeLayout.LayoutParams) layGroup.getLayoutParams();
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        basex = (int) event.getRawX();
                        basey = (int) event.getRawY();
                        basew = layGroup.getWidth();
                        baseh = layGroup.getHeight();

                        int location[] = new int[2];
                        layGroup.getLocationOnScreen(location);
                        margl = lprams.leftMargin;
                        margt = lprams.topMargin;

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // This is the direction of the drag in screen coordinates, shifted into
                        // the range 0 to 360.
                        float angle = (float) Math.toDegrees(Math.atan2(y - basey, x - basex));
                        if (angle < 0)
                            angle += 360;
                        Log.d("rot", "BA: " + layGroup.getRotation() + " CA:" + angle);
                        int dx = x - basex;
                        int dy = y - basey;
                        // project the drag onto the view's rotated axes
                        double dstn = Math.sqrt(dx * dx + dy * dy);
                        // Subtracting the view's rotation splits the drag into parts along the
                        // rotated view's own x and y axes. At rotation 90, a straight 100 px drag
                        // downward has angle 90, which gives dx 100 and dy 0, so the width grows.
                        dx = (int) (dstn * Math.cos(Math.toRadians(angle - (layGroup.getRotation()))));
                        dy = (int) (dstn * Math.sin(Math.toRadians(angle - (layGroup.getRotation()))));
                        int dxw = dx;
                        int dyh = dy;

                        // The size change is doubled because the margin also moves back by the
                        // single amount, so the sticker grows on both sides about its centre:
                        // basew 400 and dx 50 give width 500 with the left margin moved 50 left.
                        dx = 2 * dx + basew;
                        dy = 2 * dy + baseh;

                        // A width change is rejected if it would shrink the box while the text is
                        // already below size 8, or if the new width is outside the open range from
                        // widths/8 to widths minus widths/8, which is 135 to 945 on a 1080-wide
                        // screen.
                        if ((lprams.width > dx && textViewArt.getTextSize() < 8)
                                || (dx <= widths / 8 || dx >= widths
                                - widths / 8)) {

                        } else {
                            lprams.width = dx;
                            lprams.leftMargin = (int) (margl - dxw);
                        }
                        if ((lprams.height > dy && textViewArt.getTextSize() < 8)
                                || (dy <= heights / 8 || dy >= heights
                                - heights / 8)) {

                        } else {
                            lprams.height = dy;
                            lprams.topMargin = (int) (margt - dyh);
                        }
                        layGroup.setLayoutParams(lprams);
                        break;
                }
                layGroup.invalidate();
                // Returning true consumes the down event so that the handle goes on receiving the
                // move events of the drag.
                return true;
            }
        });
        btnrot.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("NewApi")
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                RelativeLayout.LayoutParams lprams = (RelativeLayout.LayoutParams) layGroup.getLayoutParams();
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        layBg = (RelativeLayout) getParent();
                        int loc[] = new int[2];
                        layBg.getLocationOnScreen(loc);
                        startDegree = layGroup.getRotation();
                        // The pivot is the sticker's centre on screen: the parent's screen
                        // position plus the margin plus half the size.
                        pivx = lprams.leftMargin + getWidth() / 2 + loc[0];
                        pivy = lprams.topMargin + getHeight() / 2 + loc[1];

                        // The y axis is flipped so that up is positive, which matches the usual
                        // atan2 angle convention.
                        basex = x - pivx;
                        basey = pivy - y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = x - pivx;
                        int dy = (pivy - y);
                        // Start angle minus current angle turns an on-screen clockwise drag into a
                        // positive angle, as setRotation expects. Starting right of the pivot (0°)
                        // and dragging to directly below it (-90°) gives 90, a quarter turn
                        // clockwise.
                        int deg = (int) (Math.toDegrees(Math.atan2(basey, basex)) - Math.toDegrees(Math.atan2(dy, dx)));
                        if (deg < 0) {
                            deg += 360;
                        }

                        layGroup.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        // The rotation is added to the angle held at the start of the drag and
                        // reduced modulo 360, so repeated drags add up.
                        layGroup.setRotation((startDegree + deg) % 360);
                        break;
                }
                layGroup.invalidate();
                return true;
            }
        });
        btndel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tells the listener before the sticker removes itself, so setoncloselistner has
                // to be called before the close handle is tapped.
                close.close();
                layBg = (RelativeLayout) getParent();
                layBg.performClick();
                layBg.removeView(layGroup);
            }
        });

    }

    /**
     * Hides every handle and clears the selected editing state; because the drag handler checks
     * isSelected, dragging works again afterwards.
     */
    public void disableAll() {
        btndel.setVisibility(View.INVISIBLE);
        btnrot.setVisibility(View.INVISIBLE);
        btnscl.setVisibility(View.INVISIBLE);
        imgring.setVisibility(View.INVISIBLE);
        textViewArt.setCursorVisible(false);
        textViewArt.setSelected(false);
        textViewArt.setFocusable(false);
        textViewArt.setFocusableInTouchMode(false);
        textViewArt.setClickable(false);
    }

    public void setTextGrevity(int x) {
        textViewArt.setGravity(x);
    }

    public void setFont(Typeface f) {
        // Calling setTypeface with NORMAL first clears any fake bold or skew that setstyle added;
        // the single-argument call would otherwise leave them in place.
        textViewArt.setTypeface(null, Typeface.NORMAL);
        textViewArt.setTypeface(f);
        textViewArt.reAdjust();
    }

    public void settextalpha(float alp) {
        textViewArt.alpha(alp);
    }

    public void setTextColor(int color) {
        textViewArt.setTextColor(color);
    }

    public TextPaint getPaint() {
        return textViewArt.getPaint();
    }

    /**
     * Passing a style makes TextView fake bold or italic when the typeface lacks them.
     */
    public void setstyle(Typeface f, int style) {
        textViewArt.setTypeface(f, style);
    }

    public void setShadow(float radius, float dx, float dy, int color) {
        textViewArt.addOuterShadow(radius, dx, dy, color);
        textViewArt.reAdjust();
    }

    public void underline(boolean b) {
        // Only the underline bit is set or cleared, and the other paint flags stay as they were.
        if (b)
            textViewArt.setPaintFlags(textViewArt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        else
            textViewArt.setPaintFlags(textViewArt.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
    }

    public void setborder(float width, int color) {
        textViewArt.setStroke(width, color);
        textViewArt.reAdjust();
    }

    public void setGradient(int startcolor, int stopcolor) {
        // The gradient runs top to bottom over the text's height at the time of the call and is
        // not rebuilt on resize; CLAMP repeats the end colours past that span.
        LinearGradient mlg = new LinearGradient(0, 0, 0,
                textViewArt.getHeight(), new int[]{startcolor, stopcolor},
                new float[]{0, 1}, Shader.TileMode.CLAMP);
        textViewArt.getPaint().setShader(mlg);
    }

    public void setFlip() {
        Log.v("Image Rotated", textViewArt.getRotationY() + "");
        // Toggles a mirror about the vertical axis; any rotationY other than exactly 180 is set to
        // 180.
        if (textViewArt.getRotationY() == 180.0f)
            textViewArt.setRotationY(0);
        else
            textViewArt.setRotationY(180);
    }

    public void setoncloselistner(onclose closeimg) {
        close = closeimg;
    }

    /**
     * Callback that the close handle calls before the sticker removes itself from its parent.
     */
    public interface onclose {
        void close();
    }
}
