/*
 * Runs the editing screen, where lists of stickers, fonts and colours and a row of buttons act on
 * the item that is currently selected in the editing area. Every new item goes through addItem:
 * stickers from the assets, pictures picked from the gallery, and texts. addItem puts the item in
 * layBg and gives it a click listener that makes it the selection and hides the other items'
 * handles. It then clicks the item once, so each new item starts out selected. The field selected
 * is the state all controls share; each control checks its type first and does nothing when it is
 * null or of another kind.
 */
package com.Lordenia.BirthdayPhotoEditor;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlevio.Adapter.ColorAdapter;
import com.lanlevio.Adapter.CustomArrayAdp;
import com.lanlevio.Adapter.FontAdapter;
import com.lanlevio.Custom.ClipArt;
import com.lanlevio.Custom.TextArtView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class MainActivity extends AppCompatActivity {
    /**
     * Request code that ties the gallery pick started by btnPhoto to the check in
     * onActivityResult.
     */
    private final int PICK_IMAGE = 1;
    /**
     * Row order of gridColor: a picked position indexes this array, so position 2 is red, 4 green
     * and 6 blue.
     */
    private final int[] colors = {Color.BLACK, Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA};
    /**
     * Alignments that btnAlign cycles through; the field gravity holds the index into this array,
     * not a Gravity value.
     */
    private final int[] gravities = {Gravity.LEFT | Gravity.CENTER_VERTICAL, Gravity.CENTER,
            Gravity.RIGHT | Gravity.CENTER_VERTICAL};
    private RelativeLayout layBg;
    /**
     * Item clicked last. It becomes null after a tap on the empty background, or when the selected
     * text is closed.
     */
    private View selected;
    /**
     * Last picked colour. The shadow, border and gradient buttons use it as well as the colour
     * list, so a colour picked with nothing selected still counts for the next style.
     */
    private int color = Color.BLACK;
    private int gravity = 1; // gravities[1], centre: how a new text is aligned

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

        layBg = (RelativeLayout) findViewById(R.id.layBg);
        // A tap on the background itself clears the selection; passing null makes disableAll hide
        // the handles of every item.
        layBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = null;
                disableAll(null);
            }
        });

        ListView listSticker = (ListView) findViewById(R.id.listSticker);
        // Names listed from the "stickers" asset folder; if that folder can't be read, assetList
        // gives an empty list. The folder name passed here is read back through getPath and, with
        // the picked name, given to ClipArt.setImage.
        final CustomArrayAdp stickerAdapter = new CustomArrayAdp(MainActivity.this,
                Arrays.asList(assetList("stickers")), "stickers");
        listSticker.setAdapter(stickerAdapter);
        listSticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every pick builds a new ClipArt, so one sticker can be added many times.
                ClipArt clipArt = new ClipArt(MainActivity.this);
                clipArt.setImage(stickerAdapter.getItem(position), stickerAdapter.getPath());
                addItem(clipArt);
            }
        });

        final String[] fonts = assetList("fonts");
        final FontAdapter fontAdapter = new FontAdapter(MainActivity.this, fonts);
        ListView listFont = (ListView) findViewById(R.id.listFont);
        listFont.setAdapter(fontAdapter);
        listFont.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is marked even with no text selected. Only a selected TextArtView gets
                // the typeface, loaded from the same "fonts/" folder that was listed.
                fontAdapter.setSel(position);
                fontAdapter.notifyDataSetChanged();
                if (selected instanceof TextArtView) {
                    ((TextArtView) selected).setFont(Typeface.createFromAsset(getAssets(), "fonts/" + fonts[position]));
                }
            }
        });

        final ColorAdapter colorAdapter = new ColorAdapter(MainActivity.this, colors);
        GridView gridColor = (GridView) findViewById(R.id.gridColor);
        gridColor.setAdapter(colorAdapter);
        gridColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The colour is stored before the type check, so it is kept even when nothing is
                // selected.
                color = colors[position];
                colorAdapter.setsel(position);
                if (selected instanceof TextArtView) {
                    ((TextArtView) selected).setTextColor(color);
                } else if (selected instanceof ClipArt) {
                    ((ClipArt) selected).setColor(color);
                }
            }
        });

        findViewById(R.id.btnPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any image the gallery offers; the answer comes back in onActivityResult under
                // PICK_IMAGE.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });

        findViewById(R.id.btnText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TextArtView textArtView = new TextArtView(MainActivity.this);
                // Clears the selection only if this text is still the selected item, so closing a
                // text that isn't selected keeps the current selection.
                textArtView.setoncloselistner(new TextArtView.onclose() {
                    @Override
                    public void close() {
                        if (selected == textArtView) {
                            selected = null;
                        }
                    }
                });
                addItem(textArtView);
            }
        });

        // One listener serves all six style buttons and tells them apart by view id. Without a
        // selected text it returns before touching anything.
        View.OnClickListener textStyle = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(selected instanceof TextArtView)) {
                    return;
                }
                TextArtView text = (TextArtView) selected;
                switch (v.getId()) {
                    case R.id.btnShadow:
                        // Shadow of radius 5, offset 3 px right and down, in the current colour.
                        text.setShadow(5, 3, 3, color);
                        break;
                    case R.id.btnBorder:
                        text.setborder(3, color);
                        break;
                    case R.id.btnGradient:
                        text.setGradient(color, Color.WHITE);
                        break;
                    case R.id.btnUnderline:
                        // Toggles the underline by reading the paint's current flag.
                        text.underline(!text.getPaint().isUnderlineText());
                        break;
                    case R.id.btnBold:
                        text.setstyle(text.getPaint().getTypeface(), Typeface.BOLD);
                        break;
                    case R.id.btnAlign:
                        // Cycles the shared index. From the start value 1 (centre), the first
                        // press gives 2 (right), the next 0 (left), then 1 again. Since the index
                        // is shared, another text continues from where the last one stopped.
                        gravity = (gravity + 1) % gravities.length;
                        text.setTextGrevity(gravities[gravity]);
                        break;
                }
            }
        };
        for (int id : new int[]{R.id.btnShadow, R.id.btnBorder, R.id.btnGradient, R.id.btnUnderline, R.id.btnBold,
                R.id.btnAlign}) {
            findViewById(id).setOnClickListener(textStyle);
        }

        findViewById(R.id.btnFlip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flip is the one control besides colour that acts on both kinds of item.
                if (selected instanceof TextArtView) {
                    ((TextArtView) selected).setFlip();
                } else if (selected instanceof ClipArt) {
                    ((ClipArt) selected).setFlip();
                }
            }
        });

        ((SeekBar) findViewById(R.id.seekOpacity)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is divided by 100 for the text's alpha, so 40 gives 0.4. A selected
                // ClipArt is left unchanged.
                if (selected instanceof TextArtView) {
                    ((TextArtView) selected).settextalpha(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a missing answer adds nothing.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            // try-with-resources closes the stream. On an IOException the trace is printed and no
            // item is added.
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                ClipArt clipArt = new ClipArt(MainActivity.this);
                clipArt.setBitmap(BitmapFactory.decodeStream(in));
                addItem(clipArt);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void addItem(View item) {
        // Clicking an item makes it the selection and hides the handles of all the other items,
        // leaving its own as they are.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = v;
                disableAll(v);
            }
        });
        layBg.addView(item);
        // Runs the listener just set, so the new item is selected at once and the earlier items
        // lose their handles.
        item.performClick();
    }

    // hides the handles of every item in the editing area but one
    private void disableAll(View except) {
        // Only ClipArt and TextArtView children are changed; any other child of layBg is skipped.
        for (int i = 0; i < layBg.getChildCount(); i++) {
            View item = layBg.getChildAt(i);
            if (item instanceof ClipArt && item != except) {
                ((ClipArt) item).disableAll();
            } else if (item instanceof TextArtView && item != except) {
                ((TextArtView) item).disableAll();
            }
        }
    }

    /**
     * Asset file names in the folder. An IOException gives an empty array, so the list shows no
     * rows.
     */
    private String[] assetList(String folder) {
        try {
            return getAssets().list(folder);
        } catch (IOException e) {
            e.printStackTrace();
            return new String[0];
        }
    }
}
