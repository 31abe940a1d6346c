/*
 * Shows a grid of 41 images, a default user icon followed by 40 numbered emoticon drawables, and
 * returns the tapped bitmap in a result extra with RESULT_OK. init fills the bitmaps array first,
 * then loadData binds an adapter that reads from it by position. Each cell is a RoundedImageView
 * that draws a rounded border and masks its bitmap into an inner rounded rectangle, with a thicker
 * red border while pressed. The square size comes from one static dimension shared by the bitmaps,
 * cells and drawing.
 */
package com.brareno.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.brareno.core.internal.ImageGetter;
import com.brareno.core.internal.PPCore;
import com.brareno.ui.R;
import com.brareno.ui.internal.Utility;

public class PPChooseEmoticon extends PPTitleActivity {

    /**
     * Read once, when the class first loads, from PPCore's context. It sets both the square bitmap
     * size and the cell width.
     */
    private static int profileImgSize = PPCore.getInstance()
            .getCtx().getResources()
            .getDimensionPixelSize(R.dimen.pp_img_profile_big);
    GridView grid;

    @Override
    int getContentId() {
        return -1;
    }

    @Override
    boolean useContent() {
        return false;
    }

    @Override
    boolean useFooter() {
        return false;
    }

    @Override
    protected void reloadData() {
    }

    /**
     * loadBitmaps must run before loadData, because the adapter and click handler index into
     * bitmaps.
     */
    @Override
    void init() {
        setTitle(getString(R.string.pp_title_choose_emoticon));
        loadBitmaps();
        loadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set ahead of super.onCreate so the value is already in place while the superclass
        // creates the activity.
        layoutId = R.layout.pp_choose_emoticon;
        super.onCreate(savedInstanceState);

        // finish() only schedules the close, and onCreate has nothing after it.
        if (!Utility.checkValidInstance(true)) {
            finish();
        }

    }

    private void loadData() {
        grid = (GridView) findViewById(R.id.pp_choose_emoticon_grid);
        EmoticonAdapter adapter = new EmoticonAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent resultIntent = new Intent();
                // position is also the index into bitmaps, so 0 is the default user icon and n is
                // pp_emoticon n; the chosen bitmap is returned.
                resultIntent.putExtra(PPExtra.EXTRA_EMOTICON_RESULT_IMAGE_KEY, bitmaps[position]);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
        // Clears any padding from the layout so cells reach the grid edges.
        grid.setPadding(0, 0, 0, 0);
        stopLoadingSplash();
    }

    /**
     * Sizes both the bitmaps array and the adapter count, each at emoticonCount + 1 to make room
     * for the default icon at index 0.
     */
    int emoticonCount = 40;
    int selected = -1;

    Bitmap[] bitmaps;

    private void loadBitmaps() {
        bitmaps = new Bitmap[emoticonCount + 1];
        int[] size = {profileImgSize, profileImgSize};
        Bitmap def = BitmapFactory.decodeResource(getResources(), R.drawable.pp_user_icon_large);
        def = ImageGetter.resize(def, 0, size);
        bitmaps[0] = def;
        for (int i = 1; i <= emoticonCount; i++) {
            // "%02d" pads to two digits, so i = 7 gives "pp_emoticon07" and i = 40 gives
            // "pp_emoticon40". The drawable id is then looked up by that name at runtime.
            String temp = String.format("pp_emoticon%02d", i);
            Bitmap resize = BitmapFactory.decodeResource(getResources(),
                    getResources().getIdentifier(temp, "drawable", getApplicationContext().getPackageName()));
            // Every entry is resized to profileImgSize by profileImgSize, matching the cell width.
            bitmaps[i] = ImageGetter.resize(resize, 0, size);
        }
    }

    public class EmoticonAdapter extends BaseAdapter {

        @Override
        public final int getCount() {
            return emoticonCount + 1;
        }

        @Override
        public final Object getItem(int position) {
            return bitmaps[position];
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RoundedImageView result;
            if (convertView == null) {
                result = new RoundedImageView(PPChooseEmoticon.this);
                // Cells are wider than tall by nothing: height is the image size plus 4.6dp, which
                // leaves room for the vertical pad drawn in onDraw.
                result.setLayoutParams(new AbsListView.LayoutParams(profileImgSize, profileImgSize + Utility.convertDpToPx(4.6f, getResources())));
                // Redraws on press and release so the pressed border appears and clears. Returning
                // false leaves the event to the grid, so item clicks still fire.
                result.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_UP:
                                v.postInvalidate();
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });
            } else {
                // Recycled cells reuse the view and its touch listener and only get a new bitmap.
                result = (RoundedImageView) convertView;
            }

            result.setImageBitmap((Bitmap) getItem(position));
            result.selected = result.isPressed();
            return result;

        }
    }

    static class RoundedImageView extends ImageView {

        /**
         * Widths in pixels: 2 normally, 4 while pressed.
         */
        static final int borderWidthSelected = 4;
        static final int borderWidthNorm = 2;
        static int outerRadius = -1;
        static int innerRadius = -1;
        static int pad = -1;

        boolean selected;

        public RoundedImageView(Context context) {
            super(context);
            // -1 marks the radii and pad as not yet read; the first view created loads them from
            // resources and every later view shares them.
            if (pad < 0 || outerRadius < 0 || innerRadius < 0) {
                outerRadius = getResources().getDimensionPixelSize(R.dimen.pp_img_round_radius);
                innerRadius = getResources().getDimensionPixelSize(R.dimen.pp_img_round_radius_inner);
                pad = getResources().getDimensionPixelSize(R.dimen.pp_emoticon_padding);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int borderWidth = borderWidthNorm;
            int borderColor = Color.BLACK;
            if (isPressed()) {
                borderWidth = borderWidthSelected;
                borderColor = getResources().getColor(R.color.pp_text_red);
            }

            // setImageBitmap wraps the bitmap in a BitmapDrawable, which makes this cast hold for
            // cells built by the adapter.
            BitmapDrawable d = ((BitmapDrawable) getDrawable());
            Bitmap bitmap = d.getBitmap();

            Paint bPaint = new Paint();
            canvas.drawColor(Color.TRANSPARENT);
            bPaint.setColor(borderColor);
            bPaint.setAntiAlias(true);
            // The outer shape is inset by pad at top and bottom and filled with the border colour.
            RectF rect = new RectF(0, pad, getWidth(), getHeight() - pad);
            canvas.drawRoundRect(rect, outerRadius, outerRadius, bPaint);

            // An offscreen layer makes SRC_IN composite against only the inner shape drawn next,
            // not against the border already on the canvas.
            int canvasSave = canvas.saveLayer(0, pad, getWidth(), getHeight() - pad, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                    | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            // the inner rounded rect masks the bitmap through SRC_IN
            bPaint.setColor(Color.BLUE);
            // Inset by the border width on every side plus pad vertically. For a 100×110 view with
            // pad 5 and border 2, this gives (2, 7, 98, 103).
            RectF rect2 = new RectF(borderWidth, borderWidth + pad, getWidth() - borderWidth, getHeight() - borderWidth - pad);
            // Blue never shows, because SRC_IN keeps the bitmap's colour and uses this shape only
            // for coverage.
            canvas.drawRoundRect(rect2, innerRadius, innerRadius, bPaint);
            bPaint.setAntiAlias(false);
            bPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // Drawn at the top of the padded area. Parts outside the inner shape are dropped,
            // which leaves the border ring visible around it.
            canvas.drawBitmap(bitmap, 0, pad, bPaint);
            bPaint.setXfermode(null);
            // Restoring composites the masked layer back over the border.
            canvas.restoreToCount(canvasSave);
        }
    }
}
