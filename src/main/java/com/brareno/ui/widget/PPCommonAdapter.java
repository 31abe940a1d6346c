/*
 * Binds PPCommonBaseItem rows into a layout holding an icon and two text lines, on top of
 * PPCommonBaseAdapter. setItemContent fetches a cached Tag holder for the row view, then fills or
 * hides the icon and each text line from the item. Icons may arrive later: the image view's tag
 * records which PPImage it currently shows, and the load callback applies its drawable only while
 * that match holds. Subclasses override showArrow and showBottom to drop the row arrow or the
 * second text line.
 */
package com.brareno.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareno.ui.R;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.image.PPImage;

/**
 *
 *  generic common view adapter
 */
public class PPCommonAdapter<T extends PPCommonBaseItem> extends PPCommonBaseAdapter<T> {
    public PPCommonAdapter(Context context) {
        // Uses the default row layout; any layout passed instead must contain the pp_image,
        // pp_name and pp_lastplayed views that Tag looks up.
        this(context, R.layout.pp_row_common);
    }

    public PPCommonAdapter(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
    }

    /**
     * Creates the Tag only the first time a row view is seen and stores it on the view, so
     * recycled views skip the lookups; hiding the arrow and disabling the row happen only at that
     * first creation, while the global font is applied on every call.
     */
    protected Tag getTagFromView(final View layout) {
        Tag tag = (Tag) layout.getTag();

        if (tag == null) {
            tag = new Tag(layout);
            layout.setTag(tag);
            if (!showArrow()) {
                final View arrow = layout.findViewById(R.id.pp_row_arrow);
                layout.setEnabled(false);
                if (arrow != null) {
                    arrow.setVisibility(View.GONE);
                }
            }
        }
        Utility.setGlobalFont(layout);
        return tag;
    }

    @Override
    protected void setItemContent(final int position, final View layout, final T item) {
        // A null icon clears the image view's background drawable and hides the view.
        final Tag tag = getTagFromView(layout);

        final PPImage icon = item.getIcon();
        if (icon == null) {
            tag.imageView.setTag(null);
            tag.imageView.setBackgroundDrawable(null);
            tag.imageView.setVisibility(View.GONE);
            tag.imageView.setPressed(layout.isPressed());
        } else {
            final ImageView imageView = tag.imageView;
            // Recording the icon here is what lets the callback below tell that the row has been
            // recycled for another item.
            imageView.setTag(icon);
            final BitmapDrawable bitmap = icon.getIcon(new ImageLoadListener() {
                @Override
                public void finish(Drawable bitmap) {
                    // only apply if the row still shows the same icon
                    if (imageView.getWindowToken() != null && imageView.getTag() == icon) {
                        imageView.setBackgroundDrawable(bitmap);
                        layout.forceLayout();
                    }
                }
            });
            bitmap.setDither(false);
            tag.imageView.setBackgroundDrawable(bitmap);
            tag.imageView.setVisibility(View.VISIBLE);
        }

        if (item.getTopString() == null) {
            tag.textViewTop.setVisibility(View.GONE);
        } else {
            tag.textViewTop.setText(item.getTopString());
            tag.textViewTop.setVisibility(View.VISIBLE);
        }

        if (showBottom() && item.getBottomString(getContext()) != null) {
            tag.textViewBottom.setText(item.getBottomString(getContext()));
            tag.textViewBottom.setVisibility(View.VISIBLE);
        } else {
            tag.textViewBottom.setVisibility(View.GONE);
        }
    }

    protected boolean showArrow() {
        return true;
    }

    protected boolean showBottom() {
        return true;
    }

    public static class Tag {
        public final ImageView imageView;
        public final TextView textViewTop;
        public final TextView textViewBottom;

        public Tag(View view) {
            this.imageView = (ImageView) view.findViewById(R.id.pp_image);
            this.textViewTop = (TextView) view.findViewById(R.id.pp_name);
            this.textViewBottom = (TextView) view.findViewById(R.id.pp_lastplayed);
        }
    }
}
