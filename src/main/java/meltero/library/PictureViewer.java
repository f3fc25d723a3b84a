/*
 * Loads an image file from a path and shows it in an ImageView taken from another activity's
 * layout. It reports the outcome as one of three int codes instead of throwing.
 */
package meltero.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PictureViewer extends Activity{
	ImageView img;
	FileInputStream fis;
	BufferedInputStream bis;
	
	static final int NO_ERROR = 0;
	static final int FILE_OPEN_ERROR = 1;
	static final int IO_ERROR = 2;
	
	PictureViewer(Activity activity, int ImageViewID){
		// findViewById returns null if the ID is not in that activity's current layout.
		img = (ImageView)activity.findViewById( ImageViewID );
	}
	
	public int showPicture( String PicPath ){
		try {
			fis = new FileInputStream( PicPath );
			bis = new BufferedInputStream( fis );
			Bitmap bmp;
			// decodeStream returns null for data it cannot decode. The view then gets a null
			// bitmap and NO_ERROR is still returned.
			bmp = BitmapFactory.decodeStream( bis );
			img.setImageBitmap(bmp);
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return FILE_OPEN_ERROR;
		} catch (IOException e) {
			e.printStackTrace();
			return IO_ERROR;
		}
		return NO_ERROR;
	}
	
	
  
}
