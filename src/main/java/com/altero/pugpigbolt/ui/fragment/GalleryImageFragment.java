package com.altero.pugpigbolt.ui.fragment;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.FragmentKt;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.databinding.FragmentGalleryImageBinding;
import com.altero.pugpigbolt.util.LayoutDirectionUtils;

import okhttp3.Response;

public class GalleryImageFragment extends Fragment {
    /**
     * Non-null only between onCreateView and onDestroyView; positionCopyright and showImage check
     * it before touching any view.
     */
    private FragmentGalleryImageBinding binding = null;
    /**
     * Read from the arguments in onCreateView before startFetchImage uses it; a null or empty
     * value means no download is started.
     */
    private String url;

    // Rotates the copyright text so it runs vertically along the side of the image.
    private void positionCopyright() {
        if(binding != null && binding.getRoot().getRootWindowInsets() != null && binding.galleryCopyright.getVisibility() == View.VISIBLE) {
            int titleBarHeight = binding.getRoot().getRootWindowInsets().getSystemWindowInsetTop();
            // Caps the unrotated width, which becomes the on-screen height after rotation, at the
            // screen's minor size less the top system inset and the caption's measured height,
            // e.g. 1080 - 80 - 120 = 880 pixels.
            binding.galleryCopyright.setMaxWidth(App.getDevice().getScreenMinorSize() - titleBarHeight - binding.galleryCaption.getMeasuredHeight());
            // A MeasureSpec of 0 is UNSPECIFIED, so the text is measured at its natural size,
            // bounded only by the max width just set.
            binding.galleryCopyright.measure(0, 0);
            int width = binding.galleryCopyright.getMeasuredWidth();
            int height = binding.galleryCopyright.getMeasuredHeight();

            if (LayoutDirectionUtils.isRtl()) {
                // Rotating +90 about the top-left corner puts the box at x -h..0, so shifting
                // right by h brings it back to x 0..h, along the view's original left edge.
                binding.galleryCopyright.setPivotX(0f);
                binding.galleryCopyright.setPivotY(0f);
                binding.galleryCopyright.setRotation(90f);
                binding.galleryCopyright.setTranslationX(height);
            } else {
                // Rotating -90 about the top-left corner puts the box at x 0..h and y -w..0;
                // shifting w down and w-h right moves it to x w-h..w, y 0..w, e.g. w=300, h=40
                // gives x 260..300, y 0..300, against the original right edge.
                binding.galleryCopyright.setPivotX(0f);
                binding.galleryCopyright.setPivotY(0f);
                binding.galleryCopyright.setRotation(-90f);
                binding.galleryCopyright.setTranslationY(width);
                binding.galleryCopyright.setTranslationX(width - height);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Insets and screen size may differ after the change, so the max width and offsets are
        // computed again.
        positionCopyright();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_gallery_image, container, false);
        binding.setTheme(App.getTheme());

        // Saved-state keys overwrite argument keys of the same name; when neither holds a key,
        // fromBundle falls back to a null url and empty strings.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        if(savedInstanceState != null) {
            args.putAll(savedInstanceState);
        }
        GalleryImageFragmentArgs galleryImageFragmentArgs = GalleryImageFragmentArgs.fromBundle(args);
        url = galleryImageFragmentArgs.getUrl();
        String caption = galleryImageFragmentArgs.getCaption();
        String copyRightMessage = galleryImageFragmentArgs.getCopyRightMessage();
        String countMessage = galleryImageFragmentArgs.getCountMessage();

        // The caption starts collapsed to three lines; each tap toggles between 3 and 100 lines
        // with an animated transition of the root view.
        binding.galleryCaption.setMaxLines(3);
        binding.galleryCaption.setText(caption);
        binding.galleryCopyright.setText(copyRightMessage);
        binding.galleryCount.setText(countMessage);
        binding.galleryCaption.setOnClickListener((v) -> {
            TransitionManager.beginDelayedTransition((ViewGroup)getView(), new AutoTransition());
            binding.galleryCaption.setMaxLines(binding.galleryCaption.getMaxLines() == 3 ? 100 : 3);
        });

        // Started only after url is read and the texts are set, since showImage decides visibility
        // from those texts.
        startFetchImage();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // With the binding cleared, any later showImage or positionCopyright call returns without
        // effect.
        binding = null;
        url = null;
    }

    void showImage(Bitmap bitmap) {
        if(binding == null) {
            return;
        }

        // The progress view is also removed from its parent; a later call on the same view finds
        // no parent and skips the removal.
        binding.galleryProgress.setVisibility(View.GONE);
        ViewGroup progressParent = (ViewGroup)binding.galleryProgress.getParent();
        if(progressParent != null) {
            progressParent.removeView(binding.galleryProgress);
        }
        // An empty caption is INVISIBLE so it keeps its layout space, while an empty count is GONE
        // and takes none.
        binding.galleryCaption.setVisibility(TextUtils.isEmpty(binding.galleryCaption.getText()) ? View.INVISIBLE : View.VISIBLE);
        binding.galleryCount.setVisibility(TextUtils.isEmpty(binding.galleryCount.getText()) ? View.GONE : View.VISIBLE);
        boolean hasCopyright = !TextUtils.isEmpty(binding.galleryCopyright.getText());
        binding.galleryCopyright.setVisibility(hasCopyright ? View.VISIBLE : View.GONE);
        if(hasCopyright) {
            positionCopyright();
        }
        binding.galleryImage.setVisibility(View.VISIBLE);
        binding.galleryImage.setImageBitmap(bitmap);
        // Dismissing the image pops this destination off the navigation back stack.
        binding.galleryImage.setOnDismiss(() -> FragmentKt.findNavController(GalleryImageFragment.this).popBackStack());
    }

    void startFetchImage() {
        if(!TextUtils.isEmpty(url)) {
            // Only a successful response whose body decodes to a bitmap reaches showImage;
            // otherwise the progress view stays. Decoding runs inside the callback, and only the
            // view update is posted to the UI thread.
            App.getDownloader().download(url, (Response response, Exception error) -> {
                if (response != null) {
                    if (response.isSuccessful() && response.body() != null) {
                        Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                        if (bitmap != null) {
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(() -> showImage(bitmap));
                            }
                        }
                    }
                    // Closed after the body stream has been read, whether or not the request
                    // succeeded.
                    response.close();
                }
            });
        }
    }
}
