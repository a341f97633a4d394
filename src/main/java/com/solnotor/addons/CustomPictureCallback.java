package com.solnotor.addons;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.widget.Toast;

import com.solnotor.ui.Holding;
import com.solnotor.ui.Home;
import com.solnotor.util.Const;
import com.solnotor.util.Log;
import com.solnotor.util.Storage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Camera picture callback that stamps the current mask onto a captured JPEG, rewrites it at
 * TEMP_IMAGE_PATH and opens Holding.
 */
public class CustomPictureCallback implements Camera.PictureCallback {
    private String imageFormat = null;

    public CustomPictureCallback(String imageFormat) {
        this.imageFormat = imageFormat;
    }

    @Override
    public void onPictureTaken(byte[] imageData, Camera camera) {
        Log.debug(getClass().toString(), "onPictureTaken()");
        // Any format other than "raw" or "jpeg" is silently ignored; a null format throws here.
        if (imageFormat.equals("raw")) {
            onRawPictureTaken(imageData, camera);
        } else if (imageFormat.equals("jpeg")) {
            onJpegPictureTaken(imageData, camera);
        }
    }

    /**
     * The raw branch does nothing, so a "raw" callback never produces a file or opens Holding.
     */
    public void onRawPictureTaken(byte[] imageData, Camera camera) {

    }

    public void onJpegPictureTaken(byte[] imageData, Camera camera) {
        Log.debug(getClass().toString(), "onJpegPictureTaken()");

        if (imageData != null) {
            FileOutputStream outStream = null;
            FileOutputStream imageOutFile = null;
            try {
                // Write to TEMP_IMAGE_PATH
                Storage.verifyImagePath();
                // The JPEG bytes go to disk first because the bitmap is decoded back from this
                // same path.
                outStream = new FileOutputStream(Const.TEMP_IMAGE_PATH);
                outStream.write(imageData);
                outStream.close();
                Log.debug(getClass().toString(), "Capture Image and Store it to File");

                // read original bitmap and convert it to mutable bitmap
                Bitmap cameraImageBitmap = convertToMutable(BitmapFactory.decodeFile(Const.TEMP_IMAGE_PATH));
                Log.debug(getClass().toString(), "Open camera bitmap " + Const.TEMP_IMAGE_PATH);

                // store original bitmap width and height
                int cameraImageWidth = cameraImageBitmap.getWidth();
                int cameraImageHeight = cameraImageBitmap.getHeight();
                Log.debug(getClass().toString(), " New Height = " + cameraImageHeight + " New Width = " + cameraImageWidth);

                // scale mask bitmap to original bitmap scale
                Bitmap resizeBitmap = Home.getScaledMask(cameraImageWidth, cameraImageHeight);
                Log.debug(getClass().toString(), "resizeBitmap" + resizeBitmap);

                // combine original bitmap with scaled mask bitmap
                Canvas comboImage = new Canvas(cameraImageBitmap);
                Log.debug(getClass().toString(), "Create comboImage" + comboImage);
                comboImage.drawBitmap(resizeBitmap, 0, 0, null);
                comboImage.save();
                Log.debug(getClass().toString(), "combine images");

                // write combined bitmap
                imageOutFile = new FileOutputStream(Const.TEMP_IMAGE_PATH);
                cameraImageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, imageOutFile);
                imageOutFile.close();
                Log.debug(getClass().toString(), "save combo images");

                // Goto Holding for Facebook,Save,Back
                Intent objIntent = new Intent(Const.objContext, Holding.class);
                objIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Log.debug(getClass().toString(), "Context :: " + Const.objContext);
                Const.objContext.startActivity(objIntent);
            } catch (Exception exception) {
                Log.error(getClass().toString() + " :: onJpegPictureTaken() :: ", exception);
                Toast.makeText(Const.objContext, "Capture failed: " + exception.getMessage(),
                        Toast.LENGTH_LONG).show();
            } finally {
                // Closing an already closed stream does nothing; after a failure this frees the file.
                try {
                    if (outStream != null) {
                        outStream.close();
                    }
                    if (imageOutFile != null) {
                        imageOutFile.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the pixels through a memory-mapped file so the source bitmap can be recycled before
     * the copy is allocated. Peak memory stays near one bitmap, not two. On an I/O error the
     * source bitmap is returned unchanged.
     */
    public static Bitmap convertToMutable(Bitmap imgIn) {
        File file = new File(Const.TEMP_TEMP_IMAGE_PATH);
        RandomAccessFile randomAccessFile = null;
        try {
            // this is the file going to use temporally to save the bytes.
            // This file will not be a image, it will store the raw image data.
            randomAccessFile = new RandomAccessFile(file, "rw");
            // get the width and height of the source bitmap.
            int width = imgIn.getWidth();
            int height = imgIn.getHeight();
            Bitmap.Config type = imgIn.getConfig();

            FileChannel channel = randomAccessFile.getChannel();
            // The map size is the row stride times the height, e.g. 4000 bytes × 3000 rows =
            // 12,000,000 bytes, which is exactly what copyPixelsToBuffer writes.
            MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, imgIn
                    .getRowBytes()
                    * height);
            imgIn.copyPixelsToBuffer(map);
            // recycle the source bitmap, this will be no longer used.
            imgIn.recycle();
            System.gc();
            // The new bitmap keeps the source's width, height and config so the buffer layout
            // matches.
            imgIn = Bitmap.createBitmap(width, height, type);
            // The buffer is rewound because the earlier copy left its position at the end.
            map.position(0);
            // load it back from temporary
            imgIn.copyPixelsFromBuffer(map);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the file closes its channel too; then the temp file is deleted, also after a
            // failure.
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            file.delete();
        }

        return imgIn;
    }
}
