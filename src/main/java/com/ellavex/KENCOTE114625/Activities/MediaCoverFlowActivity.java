/*
 * Shows Media2ColumnActivity's photo and video screen in a Gallery instead of a two-column grid.
 * The constructor swaps in the cover-flow layout, view id, type names and web-service modules
 * before the activity's lifecycle starts. The two overrides change how each thumbnail bitmap is
 * fetched and how the finished cells reach the screen.
 */
package com.ellavex.KENCOTE114625.Activities;

import android.widget.Gallery;

import com.ellavex.KENCOTE114625.Adapters.CoverFlowImageAdapter;
import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.GridViewIconInfo;
import com.ellavex.KENCOTE114625.Utilities.WebService;

import java.util.HashMap;

//The cover-flow form of the photo and video galleries: Media2ColumnActivity's screen in a Gallery.
public class MediaCoverFlowActivity extends Media2ColumnActivity {

	public MediaCoverFlowActivity() {
		contentLayout = R.layout.media_coverflow_view;
		mediaViewId = R.id.photo_gallery;
		PhotosType = "PhotosCoverFlow";
		VideosType = "VideosCoverFlow";
		PhotosModule = WebService.ModuleName.PHOTOS_COVERFLOW;
		VideosModule = WebService.ModuleName.VIDEOS_COVERFLOW;
	}

	@Override
	protected void loadThumbnail(GridViewIconInfo icon, String url) {
		// Each thumbnail is fetched as a bitmap capped at WebService.MAX_THUMB_IMAGE_SIZE.
		icon.IconImageBMP = WS.getImageBMP(url, true, WebService.MAX_THUMB_IMAGE_SIZE);
	}

	/**
	 * The cast needs the view with id photo_gallery in media_coverflow_view to be a Gallery. All
	 * cells go to one CoverFlowImageAdapter.
	 */
	@Override
	protected void showMedia(HashMap<Integer, GridViewIconInfo> cells) {
		((Gallery) mediaView).setAdapter(new CoverFlowImageAdapter(this, cells));
	}
}
