/*
 * Loads album art for one music path off the UI thread and shows it in an ImageView.
 * doInBackground checks the cache map that matches the requested type and falls back to
 * Global.getAlbumArt on a miss. onPostExecute then sets the bitmap, or the default resource when
 * none was found, but only if the view's tag still equals that path.
 */
package com.talrolio.android.nil.sec.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.talrolio.android.nil.Global;

public class AlbumArtUtils extends AsyncTask<String, Void, Bitmap>{

	public static final int type_original 			= 1;
	public static final int type_rounded_corner 	= 2;
	String musicPath = null;
	ImageView imageView;
	int type = type_original;
	int defaultId;
	public AlbumArtUtils(ImageView imageView,int type,int defaultAlbumResourceId){
		this.imageView = imageView;
		this.type = type;
		this.defaultId = defaultAlbumResourceId;
	}
	
	@Override
	protected Bitmap doInBackground(String... params) {
		// Only the first parameter is used; it is kept so onPostExecute can compare it with the
		// view tag.
		musicPath = params[0];
		Bitmap bitmap = null;
		if(type == type_original){
			bitmap = Global.musicAlbumArtMap.get(musicPath);
			if(bitmap == null){
				bitmap = Global.getAlbumArt(musicPath);
			}
		}else if(type == type_rounded_corner){
			bitmap = Global.roundedCornerimagesMap.get(musicPath);
			if(bitmap == null){
				bitmap = Global.getAlbumArt(musicPath);
			}
		}
		
		return bitmap;
	}
	
	protected void onPostExecute(Bitmap result) {
		if(imageView != null){
			Object tag = imageView.getTag();
			if(tag != null){
				String tagText = tag.toString();
				// A view that was reused for another path since the task started has a different
				// tag and is left unchanged.
				if(tagText.equals(musicPath)){
					if(result!= null){
						imageView.setImageBitmap(result);
					}else{
						imageView.setImageResource(defaultId);
					}
				}
			}
		}
	}
}
