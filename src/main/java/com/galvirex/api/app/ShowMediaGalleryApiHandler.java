/*
 * Opens the image gallery activity for the entries of parameters.files. Remote URLs are passed
 * through unchanged, and other entries are resolved to full local paths through the application
 * object. The collected list goes to the activity under the "images" extra, and success is
 * reported straight after the launch, without waiting for the gallery.
 */
package com.galvirex.api.app;

import android.content.Intent;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;
import com.galvirex.json.AGJsonArray;
import com.galvirex.ui.ImageGalleryActivity;
import com.galvirex.utils.AGFileUtils;

import java.util.ArrayList;

public class ShowMediaGalleryApiHandler extends ApiHandlerBase {

	public ShowMediaGalleryApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
		super(agAndroidApplication);
	}

	@Override
	public void call(CallContextInterface callContext) {
		
		ArrayList<String> images = new ArrayList<String>();
		AGJsonArray files = callContext.getMessage().getArray("parameters.files");
		for(int i = 0; i < files.length(); i++) {
			// Each entry is cast to String, so the array must contain only strings.
			String url = (String) files.get(i);
			if (AGFileUtils.isRemoteUrl(url)) {
				images.add(url);
			} else {
				String fullPath = getAGAndroidApplication().getFileFullPath(url);
				// Local entries that cannot be resolved are dropped silently. The gallery can
				// therefore get fewer images than requested, or an empty list, and the call still
				// succeeds.
				if (fullPath != null) {
					images.add(fullPath);
				}
			}
		}
		
		Intent intent = new Intent(callContext.getAGContextAware().getCurrentActivity(), ImageGalleryActivity.class);
		intent.putStringArrayListExtra("images", images);
		callContext.getAGContextAware().getCurrentActivity().startActivity(intent);
		callContext.success();
	}

}
