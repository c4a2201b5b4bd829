/*
 * Shows a swipeable image gallery in a dialog fragment, built from figures found in a story's web
 * page. enableImageViewingForWebView injects script that sends JSON to the page's
 * pugpigBridgeService object when a figure is tapped or pinched; the JSON describes the figure's
 * image group and a starting index. start wraps that JSON and the story into a navigation action.
 * onCreateView reads both strings back from the arguments, merged with any saved state, fills a
 * ViewPager2 with GalleryImage entries and logs an analytics screen view for the first page and
 * for each page selected later.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.FragmentKt;
import androidx.viewpager2.widget.ViewPager2;

import com.altero.pugpig.util.URLUtils;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.NavGraphDirections;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.databinding.FragmentImageGalleryBinding;
import com.altero.pugpigbolt.domain.Story;
import com.altero.pugpigbolt.net.noxy.WebServer;
import com.altero.pugpigbolt.ui.BaseActivity;
import com.altero.pugpigbolt.ui.BaseDialogFragment;
import com.altero.pugpigbolt.ui.actions.ImageGalleryActions;
import com.altero.pugpigbolt.ui.adapter.ImageGalleryAdapter;
import com.altero.pugpigbolt.ui.adapter.ImageGalleryAdapter.GalleryImage;
import com.altero.pugpigbolt.ui.tabs.TabContainerActivity;
import com.altero.pugpigbolt.util.JSONUtils;
import com.altero.pugpigbolt.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageGalleryFragment extends BaseDialogFragment implements ImageGalleryActions {

    /**
     * Valid only between onCreateView and onDestroyView and null outside that span, which is why
     * setScrollingEnabled checks it.
     */
    private FragmentImageGalleryBinding binding = null;
    /**
     * Kept so onDestroyView can unregister the same instance that onCreateView registered.
     */
    private ViewPager2.OnPageChangeCallback pageChangedListener;
    /**
     * Rebuilt from the storyJson argument and sent with each analytics screen view; null when no
     * story was passed, and again after onDestroyView.
     */
    private Story story = null;

    public static void enableImageViewingForWebView(WebView webView) {
        webView.evaluateJavascript("" +
                "(function() {\n" +
                "  function openImage(figId) {\n" +
                "    var clickedFigure = document.getElementById(figId);\n" +
                "    if (clickedFigure) {\n" +
                "      var figInfo = '{ \"images\" : [ ';\n" +
                "      var figures = [clickedFigure];\n" +
                "      var groupId = clickedFigure.getAttribute('data-image-group');\n" +
                "      if (groupId != null && groupId.length != 0) {\n" +
                "        figures = document.querySelectorAll('figure[data-image-group=\\'' + groupId + '\\']');\n" +
                "      }\n" +
                "      var startingImage = 0;\n" +
                "      for (var i = 0; i < figures.length; i++) {\n" +
                "        var f = figures[i];\n" +
                "        if (i != 0) {\n" +
                "          figInfo += ',';\n" +
                "        }\n" +
                "        figInfo += '{ ';\n" +
                "        if (figId === f.id) {\n" +
                "          startingImage = i;\n" +
                "        }\n" +
                "        figInfo += '\"imageId\" : ' + JSON.stringify(f.id ? f.id : '') + ', ';\n" +
                "        var ie = f.getElementsByTagName('img');\n" +
                "        figInfo += '\"src\" : ' + JSON.stringify(ie.length ? ie[0].src : '') + ', ';\n" +
                "        var ce = f.getElementsByTagName('figcaption');\n" +
                "        figInfo += '\"caption\" : ' + JSON.stringify(ce.length ? ce[0].textContent : '') + ', ';\n" +
                "        var re = f.getElementsByClassName('copyright');\n" +
                "        figInfo += '\"copyright\" : ' + JSON.stringify(re.length ? re[0].textContent : '');\n" +
                "        figInfo += '} ';\n" +
                "      }\n" +
                "      figInfo += '],';\n" +
                "      figInfo += '\"initialImage\" : ' + startingImage.toString() + ' }';\n" +
                "      pugpigBridgeService.openImageGallery(figInfo);\n" +
                "    }\n" +
                "  }\n" +
                "  var figs = document.querySelectorAll('figure');\n" +
                "  for (var i = 0; i < figs.length; i++) {\n" +
                "    var fig = figs[i];\n" +
                "    var figImages = fig.getElementsByTagName('img');\n" +
                "    if (figImages.length) {\n" +
                "      var figId = fig.id;\n" +
                "      if (figId == '') {\n" +
                "        figId = 'pugpigFigure' + i;\n" +
                "        fig.setAttribute('id', figId);\n" +
                "      }\n" +
                "      if (fig.getAttribute('data-image-nozoom') == null) {\n" +
                "        fig.addEventListener('gesturechange', function(e) {\n" +
                "          e.preventDefault();\n" +
                "          if (e.scale > 1.2) openImage(this.id);\n" +
                "        }, true);\n" +
                "        fig.addEventListener('click', function(e) {\n" +
                "          e.preventDefault();\n" +
                "          openImage(this.id)\n" +
                "        }, true);\n" +
                "      }\n" +
                "    }\n" +
                "  }\n" +
                "}())", null);
    }

    /**
     * Does nothing unless the activity is a TabContainerActivity and the JSON has a non-empty
     * images array, so an empty gallery is never pushed. The story travels as its toString text,
     * which onCreateView turns back into a Story.
     */
    public static void start(Activity activity, String json, Story story) {
        if (!(activity instanceof TabContainerActivity)) return;

        JSONArray imageList = JSONUtils.parse(json).optJSONArray("images");
        if (imageList == null || imageList.length() == 0) return;

        NavGraphDirections.ActionGlobalImageGalleryFragment action =
                NavGraphDirections.actionGlobalImageGalleryFragment()
                        .setImageJson(json)
                        .setStoryJson(story != null ? story.toString() : null);

        ((TabContainerActivity) activity).navigate(action);
    }

    /**
     * The screen name is /ImageGallery/ plus the last path component URLUtils finds in the image
     * URL, falling back to the page index: position 2 with no usable component gives
     * /ImageGallery/2. Skipped once the fragment is detached, because the analytics call needs an
     * activity.
     */
    private void trackScreenViewForPosition(GalleryImage image, int position) {
        if (getActivity() == null) return;
        String imageName = URLUtils.lastPathComponentFromURLString(image.getUrl());

        if (imageName == null) {
            imageName = String.valueOf(position);
        }

        App.getAnalytics().setScreen(getActivity(), "/ImageGallery/" + imageName, this.story);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because DialogFragment reads its style when it builds the dialog, which
        // happens after this point.
        setStyle(STYLE_NORMAL, R.style.DialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_image_gallery, container, false);
        binding.setTheme(App.getTheme());
        // With state saving off, the pager does not restore its last page; it starts at
        // initialImage from the arguments each time the view is built.
        binding.imagepager.setSaveEnabled(false);
        // A DialogFragment creates its dialog before inflating its view, so the dialog exists
        // here; its status bar takes the image background colour.
        Window w = requireDialog().getWindow();
        if (w != null) {
            ThemeUtils.themeStatusBar(w, App.getTheme().getContent_image_backgroundColour());
        }

        final List<GalleryImage> images = new ArrayList<>();

        // Argument retrieval
        // The images and initially selected image are passed in via a json structure
        // We also pass in the story we are viewing
        // Images and story extraction has to take into account whether a bundle is present
        // or not and if we're restoring from saved state or not
        Bundle args;
        if (getArguments() != null) {
            args = getArguments();
        } else {
            args = new Bundle();
        }

        // Saved values replace argument values that have the same key. When arguments exist, args
        // is the fragment's own arguments bundle, so the merge is written into that bundle.
        if (savedInstanceState != null) {
            args.putAll(savedInstanceState);
        }
        ImageGalleryFragmentArgs imageGalleryFragmentArgs = ImageGalleryFragmentArgs.fromBundle(args);

        // Story
        String storyJson = imageGalleryFragmentArgs.getStoryJson();
        this.story = storyJson != null ? new Story(storyJson) : null;

        // Images
        String imageJson = imageGalleryFragmentArgs.getImageJson();
        // -1 means no usable start index and ends up as page 0; it stays -1 when imageJson is
        // null.
        int initialImage = -1;

        if (imageJson != null) {
            JSONObject json = JSONUtils.parse(imageJson);
            JSONArray jsonArray = json.optJSONArray("images");

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                    String src = jsonObject.optString("src");

                    // If we're running through the proxy, then we need to convert the
                    // src to the non-proxied url
                    if (App.getURLWriter() != null && WebServer.isProxyUrl(src)) {
                        src = App.getURLWriter().sourceURL(src);
                    }

                    images.add(new GalleryImage(src, jsonObject.optString("caption"), jsonObject.optString("copyright")));
                }
            }

            initialImage = json.optInt("initialImage", 0);
        }

        // if we have no images, just get out of here immediately
        if (images.isEmpty()) {
            // Popping the back stack closes this destination; the view is returned without an
            // adapter or a page callback.
            NavController navController = FragmentKt.findNavController(this);
            navController.popBackStack();
            return binding.getRoot();
        }

        // Make sure we're setting to a valid initial image
        if (initialImage >= images.size()) {
            initialImage = -1;
        }

        if (isAdded()) {
            ImageGalleryAdapter imgAdapter = new ImageGalleryAdapter(this, images);

            binding.imagepager.setAdapter(imgAdapter);
            int position = initialImage == -1 ? 0 : initialImage;
            // No smooth scroll, so the pager jumps straight to the start page.
            binding.imagepager.setCurrentItem(position, false);
            // The page callback is registered after this jump, so the start page is tracked here
            // rather than by onPageSelected.
            trackScreenViewForPosition(images.get(position), position);

            pageChangedListener = new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    // position indexes the same list the adapter shows, so each selected page logs
                    // its own screen view.
                    trackScreenViewForPosition(images.get(position), position);
                }
            };

            binding.imagepager.registerOnPageChangeCallback(pageChangedListener);
        }

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        if (binding != null) {
            // The callback is removed before the binding is dropped, while the pager can still be
            // reached.
            if (pageChangedListener != null) {
                binding.imagepager.unregisterOnPageChangeCallback(pageChangedListener);
            }

            binding = null;
        }

        this.story = null;

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Lets a BaseActivity re-check its orientation after onResume switched it to full sensor.
        super.onPause();

        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).revalidateOrientation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            // Lets the screen follow the sensor into any orientation while the gallery is showing,
            // for BaseActivity hosts only.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
    }

    @Override
    public void setScrollingEnabled(boolean scrollingEnabled) {
        if (binding != null) {
            binding.imagepager.setUserInputEnabled(scrollingEnabled);
        }
    }
}
