/*
 * Holds an image fetched from a URL through ImageGetter and shows a placeholder until a fetch
 * callback reports back. getIcon and getPromotionBannerImg share the loading flag, so once either
 * has started a fetch, neither starts another. The one exception is a banner timeout, which clears
 * the flag. Both return whatever loadingIcon holds at that moment. The callbacks replace it with
 * the loaded bitmap or the default icon and set the completion flag. getIcon rescales the result
 * to a custom or default size, while the banner path keeps the bitmap unchanged.
 */
package com.brareno.ui.widget.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.brareno.core.exception.TimeoutException;
import com.brareno.core.internal.ImageGetter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.ImageCallbackAdapter;
import com.brareno.ui.R;

import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.conn.ConnectTimeoutException;

public class PPUrlImage implements PPImage {
	AtomicBoolean loading = new AtomicBoolean(false);
	AtomicBoolean isloadingCompleted = new AtomicBoolean(false);
	/**
	 * Starts as the placeholder and is swapped for the result or the default icon by the load
	 * callbacks.
	 */
	final AtomicReference<BitmapDrawable> loadingIcon;
	final BitmapDrawable defaultIcon;
	final String imgUrl;
	int[] customImgCoord = null;
	/**
	 * Width and height come from the same dimension, so the default size is square. It is resolved
	 * once, at class initialization, so PPCore's context must be available by then.
	 */
	static final int[] defaultImgCoord = { PPCore.getInstance().getCtx()
			.getResources()
			.getDimensionPixelSize(R.dimen.pp_img_profile_small), PPCore
			.getInstance().getCtx().getResources()
			.getDimensionPixelSize(R.dimen.pp_img_profile_small) };

	public PPUrlImage(BitmapDrawable loadingIcon, BitmapDrawable defaultIcon,
			String imgUrl) {
		this.loadingIcon = new AtomicReference<BitmapDrawable>(loadingIcon);
		this.defaultIcon = defaultIcon;
		this.imgUrl = imgUrl;

	}

	@Override
	public BitmapDrawable getIcon(final PPImageCallback callback) {

		// Only the first call starts a fetch. Later calls to either fetch method just return the
		// current drawable.
		if (!loading.get()) {
			loading.set(true);
			ImageGetter.getImage(new ImageCallbackAdapter() {

				@Override
				public void onError(Throwable e) {
					isloadingCompleted.set(true);
					loadingIcon.set(defaultIcon);
					if (callback != null) {
						callback.onImageLoaded(defaultIcon);
					}

				}

				@Override
				public void onLoad(Bitmap bitmap) {
					isloadingCompleted.set(true);
					int[] defaultSize = defaultImgCoord;
					// The size is read when the load completes, so a custom size only applies if
					// setCustomImageCoord runs before then.
					Bitmap rescaledImage = ImageGetter.resize(bitmap, null,
							customImgCoord != null ? customImgCoord
									: defaultSize);
					loadingIcon.set(new BitmapDrawable(rescaledImage));

					if (callback != null) {
						// The callback gets its own drawable wrapping the same rescaled bitmap as
						// the stored one.
						callback.onImageLoaded(new BitmapDrawable(rescaledImage));
					}

				}

			}, imgUrl, true);

		}

		// Returns the placeholder if no callback has run yet, otherwise the loaded or default
		// icon.
		return loadingIcon.get();

	}

	public BitmapDrawable getImage() {
		return loadingIcon.get();
	}

	public String getImageUrl() {
		return imgUrl;
	}

	public BitmapDrawable getPromotionBannerImg(
			final PPImageCallbackTimeOut out) {
		if (!loading.get()) {
			loading.set(true);
			ImageGetter.getImage(new ImageCallbackAdapter() {

				@Override
				public void onError(Throwable e) {
					if (e instanceof TimeoutException
							|| e instanceof SocketTimeoutException
							|| e instanceof ConnectTimeoutException) {

						if (out != null)
							out.onTimeOut(imgUrl);
						// Clears loading without marking completion, so the placeholder stays and
						// the next call to either fetch method retries.
						loading.set(false);
					} else {
						isloadingCompleted.set(true);
						loadingIcon.set(defaultIcon);
						if (out != null)
							out.onImageLoaded(defaultIcon);
					}

				}

				@Override
				public void onLoad(Bitmap bitmap) {
					isloadingCompleted.set(true);
					// Unlike getIcon, the banner bitmap is not resized.
					loadingIcon.set(new BitmapDrawable(bitmap));

					if (out != null) {
						out.onImageLoaded(new BitmapDrawable(bitmap));
					}

				}

			}, imgUrl, true);

		}

		return loadingIcon.get();

	}

	public boolean isLoadingComplete() {
		return isloadingCompleted.get();
	}

	/**
	 * Returns this so it can be chained after the constructor.
	 */
	public PPUrlImage setCustomImageCoord(int[] coord) {// custom image size
		customImgCoord = coord;
		return this;
	}
}
