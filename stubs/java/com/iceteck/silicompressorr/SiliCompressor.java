// Stand-in for SiliCompressor (the library is not served by Maven Central): decodes a photo, scales
// it down to at most MAX_SIDE pixels on its longer side and writes it as a JPEG into a folder.
package com.iceteck.silicompressorr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SiliCompressor {
    static final int MAX_SIDE = 1024;

    private SiliCompressor() {
    }

    public static SiliCompressor with(Context context) {
        return new SiliCompressor();
    }

    /** Returns the path of the compressed copy, or null when the photo could not be read or written. */
    public String compress(String imagePath, File destinationDir) {
        Bitmap photo = BitmapFactory.decodeFile(imagePath);
        if (photo == null) {
            return null;
        }
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(photo.getWidth(), photo.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(photo, Math.max(1, Math.round(photo.getWidth() * scale)),
                Math.max(1, Math.round(photo.getHeight() * scale)), true);
        destinationDir.mkdirs();
        File out = new File(destinationDir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        } catch (IOException e) {
            return null;
        }
        return out.getPath();
    }
}
