/*
 * Runs a camera-and-edit screen. A CameraX preview fills the photo area until a picture is
 * captured or picked from the gallery, and the image is then wrapped in a DrawingView that erases
 * or restores pixels under a cursor drawn above the finger. Gallery picks go through the crop
 * screen (request 503), and screens exchange bitmaps through the static fields of SharedBitmaps.
 * Stroke history lives in the static doneStrokes and undoneStrokes lists, which DrawingView
 * replays for undo, redo and reset. Saving snapshots the photo container into the static edted
 * bitmap, opens the background screen, and then tries to show an interstitial ad that is loaded on
 * each resume.
 */
package best.edtphoto.womanpolicesuit_photoeditor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import best.photo.cutshape.Best_Photo_CropPictureActivity;
import best.photo.cutshape.SharedBitmaps;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Best_Photo_HomeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Snapshot of the photo container made by saveAndOpenBackground; because it is public and
     * static it outlives this activity instance and other screens can reach it.
     */
    public static Bitmap edted;
    /**
     * The single erase view for the current photo. It is null while no photo is in the editor, and
     * several handlers test it before use.
     */
    public static DrawingView drawingView;
    LinearLayout saveLayout;
    LinearLayout eraseOptionLayout;
    SeekBar eraserSeekBar;
    SeekBar cursorSeekBar;
    RelativeLayout photoContainer;
    /**
     * Photo container size, recorded on the first layout that reports a nonzero size. Captured
     * photos are resized to it, and DrawingView creates its working bitmap at this size rather
     * than at its own.
     */
    int viewHeight;
    LinearLayout seekBarLayout;
    /**
     * True while the repair brush is active; the repair button toggles it and reset clears it.
     */
    boolean repairActive;
    LinearLayout erasePhotoParent;
    ImageView eraseButton;
    /**
     * Decodes the picked image in two passes over the content URI: the first reads only the bounds
     * and the second decodes with a sample size chosen from them. Any exception yields null, which
     * onActivityResult treats as an unusable pick.
     */
    public static Bitmap loadBitmapFromUri(Context context, Intent intent, final int reqWidth, final int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // In bounds-only mode the decoder fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;

        try {
            // Each pass opens its own stream because the bounds decode consumes the first one.
            InputStream in1 = context.getContentResolver().openInputStream(intent.getData());
            BitmapFactory.decodeStream(in1, null, options);
            if (in1 != null) {
                in1.close();
            }

            // Calculate inSampleSize
            int width = options.outWidth;
            int height = options.outHeight;
            // Stays 1 when the image already fits the requested size in its larger dimension.
            int sampleSize = 1;

            // Landscape or square images wider than reqWidth use the integer ratio: 4000 wide at
            // 1080 gives 4000 / 1080 = 3.
            if (width >= height && width > reqWidth) {
                sampleSize = width / reqWidth;
            }

            else if (height > width && height > reqHeight){

                // Taller portrait images use a power of two from the rounded log base 2 of height
                // over reqHeight. For 4000 high at 1920, ln(0.48) / ln(0.5) is about 1.06, which
                // rounds to 1, giving a sample size of 2.
                sampleSize = (int) Math.pow(2d, (int) Math.round(Math.log(reqHeight / (double) height) / Math.log(0.5d)));
            }

            // Decode bitmap with inSampleSize set
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            InputStream in2 = context.getContentResolver().openInputStream(intent.getData());
            Bitmap bitmap = BitmapFactory.decodeStream(in2, null, options);
            if (in2 != null) {
                in2.close();
            }

            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Checked and cleared in onResume, which then reruns onCreate to rebuild the screen.
     */
    public static boolean needsRecreate;
    ImageView frameButton;
    /**
     * True only after the interstitial is dismissed. Load failure, click, impression, show and
     * show failure all set it false.
     */
    public static boolean adClosed;
    Best_Photo_ZoomView zoomView;
    ImageView captureButton;
    ImageView resetButton;
    boolean zoomEnabled;
    ImageView zoomButton;
    /**
     * Set after a successful crop; onResume combines it with a non-null drawingView to mark
     * hasPhoto.
     */
    boolean returnedFromCrop;
    ImageView repairButton;
    BitmapFactory.Options decodeOptions;
    int viewWidth;
    SharedPreferences prefs;
    /**
     * True once a captured photo is shown in the editor. The capture button asks before discarding
     * it, and cancel paths keep the current photo while it is set.
     */
    boolean hasPhoto;
    ProgressDialog progressDialog;
    ImageView cropButton;
    Bitmap scaledBitmap;
    ImageView galleryButton;
    boolean flipped;
    /**
     * Lens that bindCamera selects. The toggle button swaps it between front and back before
     * rebinding.
     */
    private int lensFacing;
    ImageView toggleButton;
    boolean pendingReset;
    /**
     * Pending provider. startCamera replaces it on each call, and onCameraProviderReady reads it
     * once it completes.
     */
    ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    /**
     * Single thread on which ImageCapture saves and calls onImageSaved; that callback then posts
     * to the main looper before touching views.
     */
    private ExecutorService executor;
    boolean photoLoaded;
    /**
     * Capture target, rebuilt on every capture tap as app name/.temp/photo.jpg under the files
     * directory, so each capture overwrites the previous file.
     */
    File tempFile;
    Bitmap previousBitmap;
    /**
     * Returns a new bitmap rotated by deg. createBitmap sizes the result to the rotated bounds, so
     * 90 or 270 swaps width and height, for example 800x600 becomes 600x800. The filter flag
     * smooths the resampling.
     */
    static Bitmap rotateBitmap(Bitmap bitmap, float deg) {
        Matrix m = new Matrix();
        m.postRotate(deg);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /**
     * Created and acquired anew in each onResume and released in onPause.
     */
    PowerManager.WakeLock wakeLock;
    ImageView flipButton;
    Matrix imageMatrix;
    /**
     * Freezes editing, snapshots the photo container and opens the background screen. The caller
     * must enable the container's drawing cache first, because getDrawingCache is read
     * immediately. The snapshot is rescaled to the container size, then copied into a mutable
     * ARGB_8888 bitmap stored in edted.
     */
    private void saveAndOpenBackground() {
        if (drawingView != null) {
            drawingView.disableDrawing();
            if (drawingView.isDrawingOn()) {
                if (drawingView.bitmap != null) {
                    // Refreshes canvasMatrix as the inverse of the view's pan-zoom matrix, so
                    // strokes drawn in screen coordinates land on the matching working-bitmap
                    // pixels. The same step follows most tool changes below.
                    drawingView.matrix.invert(drawingView.canvasMatrix);
                }
            }
        }
        Bitmap result = photoContainer.getDrawingCache();
        scaledBitmap = Bitmap.createScaledBitmap(result, photoContainer.getWidth(), photoContainer.getHeight(), false);
        edted = scaledBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Restores the grid, which saveImage cleared to transparent so it would not appear in the
        // snapshot.
        photoContainer.setBackgroundResource(R.drawable.grid);
        // Re-enables save, which saveImage disabled before taking the snapshot.
        saveLayout.setEnabled(true);
        Intent intent = new Intent(getApplicationContext(), Best_Photo_AddBackgroundActivity.class);
        startActivity(intent);
    }

    /**
     * Field setup that runs before onCreate: the image matrix, the ad log tag, a rotation of -1
     * meaning no EXIF transform, the capture executor and fresh static stroke lists. Each new
     * instance replaces the shared static lists, and onCreate replaces them once more.
     */
    public Best_Photo_HomeActivity() {
        imageMatrix = new Matrix();
        adLogTag = "Full_ads";
        rotation = -1;
        // The front camera is used first, and its captures are mirrored by applyFrontMirror.
        lensFacing = CameraSelector.LENS_FACING_FRONT;
        executor = Executors.newSingleThreadExecutor();
        flipped = false;
        doneStrokes = new ArrayList<>();
        undoneStrokes = new ArrayList<>();

    }
    private InterstitialAd interstitialAd;
    /**
     * Shows the loaded interstitial over this activity. While none is loaded, it only logs.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null) {

            interstitialAd.show(Best_Photo_HomeActivity.this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }
    /**
     * Requests the process camera provider and binds to it on the main thread once it is ready. It
     * runs on first layout, after a lens toggle and whenever a reset brings the preview back.
     * bindCamera starts with unbindAll, so repeated calls replace the old use cases.
     */
    private void startCamera() {
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(this::onCameraProviderReady, ContextCompat.getMainExecutor(this));
    }
    String adLogTag;
    /**
     * Decodes the picked image, bounded by the screen size, for example 1080x1920, and rotates it
     * by the angle readExifOrientation returns. The file path comes from the media store _data
     * column, with the URI path as a fallback. With readExifOrientation returning 0, the bitmap
     * comes back as decoded and onActivityResult applies the EXIF transform. Errors while rotating
     * are printed and the bitmap decoded so far is returned.
     */
    @SuppressLint("NewApi")
    private Bitmap loadOrientedBitmap(Intent data) {
        Display display = getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        Bitmap bitmap = loadBitmapFromUri(this, data, screenSize.x ,screenSize.y);
        if (bitmap != null) {
            try {
                Uri fileUri = data.getData();
                String filePath = getRealPathFromUri(fileUri);
                if (filePath == null) {
                    filePath = fileUri.getPath();
                }
                if (filePath != null) {
                    int orientationInDegrees = readExifOrientation(filePath);
                    if (orientationInDegrees != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(orientationInDegrees);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
    // Reads the orientation tag but always reports no rotation.
    public static int readExifOrientation(String imagePath) {
        try {
            new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    // Degrees to rotate, 1 for a horizontal flip, 2 for a vertical flip, -1 when nothing applies.
    public int getExifRotationDegrees(String imagePath) throws IOException {
        // Starts at -1, so a missing tag, which reads as ORIENTATION_NORMAL, and any orientation
        // without a case here all return -1.
        int result = -1;
        switch (new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                result = 1;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                result = 180;
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                result = 2;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                result = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                result = 270;
                break;
        }
        return result;
    }

    /**
     * Binds preview, analysis and capture use cases for lensFacing to this activity's lifecycle.
     * It then gives the capture button a new listener tied to this ImageCapture, replacing the
     * listener from onCreate and from any earlier bind. Capture rotation is taken from the display
     * rotation at bind time.
     */
    void bindCamera(ProcessCameraProvider processCameraProvider) {

        // Unbinding first lets a lens switch or restart rebind without the previous use cases
        // still attached.
        processCameraProvider.unbindAll();
        Preview preview = new Preview.Builder().build();

        CameraSelector.Builder cameraSelectorBuilder = new CameraSelector.Builder();
        cameraSelectorBuilder.requireLensFacing(lensFacing);
        CameraSelector cameraSelector = cameraSelectorBuilder.build();

        ImageAnalysis imageAnalysis = new ImageAnalysis.Builder().build();

        ImageCapture.Builder imageCaptureBuilder = new ImageCapture.Builder();
        imageCaptureBuilder.setTargetRotation(getWindowManager().getDefaultDisplay().getRotation());
        ImageCapture imageCapture =  imageCaptureBuilder.build();

        // Preview frames go to the PreviewView that fills the photo area while no photo is shown.
        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        processCameraProvider.bindToLifecycle(this, cameraSelector, preview, imageAnalysis, imageCapture);


        captureButton.setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View v) {
                // When a photo is shown, asks first. "Yes" wipes the editor back to the live
                // preview, and "No" re-enables the button.
                if (hasPhoto) {
                    AlertDialog.Builder d = new AlertDialog.Builder(Best_Photo_HomeActivity.this);
                    d.setMessage("Do you want to reset image and open camera?");
                    d.setCancelable(false);

                    d.setNegativeButton("No", (dialog, which) -> {
                        captureButton.setEnabled(true);
                    });
                    // Clears the editor, drops the shared edited bitmap and rebinds the camera.
                    // hasPhoto ends false, so the next tap takes the capture branch.
                    d.setPositiveButton("Yes", (dialog, which) -> {
                        cropButton.setEnabled(false);
                        cropButton.setImageResource(R.drawable.icon2_presed);
                        eraseButton.setEnabled(false);
                        eraseButton.setImageResource(R.drawable.eraser1_press);
                        // Swaps the visibility of the lens toggle and the flip button rather than
                        // setting a fixed state, so the result depends on which one was showing.
                        if (toggleButton.getVisibility() == View.VISIBLE) {
                            toggleButton.setVisibility(View.GONE);
                            flipButton.setVisibility(View.VISIBLE);
                        } else {
                            toggleButton.setVisibility(View.VISIBLE);
                            flipButton.setVisibility(View.GONE);
                        }
                        seekBarLayout.setVisibility(View.GONE);
                        eraseOptionLayout.setVisibility(View.INVISIBLE);
                        erasePhotoParent.removeAllViews();
                        photoContainer.setBackgroundColor(Color.TRANSPARENT);
                        drawingView = null;
                        photoLoaded = false;
                        resultImage.setVisibility(View.GONE);
                        photoContainer.setBackgroundColor(Color.TRANSPARENT);
                        hasPhoto = false;
                        pendingReset=true;
                        previewView.setVisibility(View.VISIBLE);
                        SharedBitmaps.editedBitmap = null;
                        startCamera();
                    });
                    d.create().show();
                } else {
                    // With no photo, the tap shows the flip button in place of the toggle before
                    // capturing; onError swaps them back.
                    if (toggleButton.getVisibility() == View.VISIBLE) {
                        toggleButton.setVisibility(View.GONE);
                        flipButton.setVisibility(View.VISIBLE);
                    } else {
                        toggleButton.setVisibility(View.VISIBLE);
                        flipButton.setVisibility(View.GONE);
                    }

                    seekBarLayout.setVisibility(View.GONE);
                    eraseOptionLayout.setVisibility(View.INVISIBLE);
                    erasePhotoParent.removeAllViews();
                    photoContainer.setBackgroundColor(Color.TRANSPARENT);
                    // A non-cancelable dialog blocks input until onPostExecute or onError
                    // dismisses it.
                    progressDialog = new ProgressDialog(Best_Photo_HomeActivity.this);
                    progressDialog.setMessage("Capturing image....");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // Creates the hidden temp folder on first use; photo.jpg is then written
                    // inside it.
                    tempFile = new File(getFilesDir(), getString(R.string.app_name) + "/.temp");
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    tempFile = new File(tempFile, "photo.jpg");
                    ImageCapture.OutputFileOptions outputOptions = new ImageCapture.OutputFileOptions.Builder(tempFile).build();

                    // takePicture writes the JPEG on the single executor thread, so onImageSaved
                    // runs off the main thread and posts to the main looper before touching views
                    // or starting the AsyncTask.
                    imageCapture.takePicture(outputOptions, Best_Photo_HomeActivity.this.executor, new ImageCapture.OnImageSavedCallback() {
                        @Override
                        public void onImageSaved(ImageCapture.OutputFileResults outputFileResults) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                @SuppressLint("StaticFieldLeak")
                                public void run() {
                                    // Decoding, mirroring, orienting and resizing run in
                                    // doInBackground; only onPostExecute touches views.
                                    new AsyncTask<Void, Void, Void>() {
                                        Bitmap result;

                                        @Override
                                        protected Void doInBackground(Void... voids) {

                                            result = BitmapFactory.decodeFile(Best_Photo_HomeActivity.this.tempFile.getAbsolutePath());
                                            // Mirrors front-lens shots first, then applies the
                                            // orientation BitmapUtils reads for the decoded
                                            // bitmap, then scales to the container size recorded
                                            // on first layout.
                                            result = BitmapUtils.applyOrientation(applyFrontMirror(result), BitmapUtils.readOrientation(result, true));
                                            result = BitmapUtils.resizeTo(result, viewWidth, viewHeight);
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Void aVoid) {
                                            super.onPostExecute(aVoid);
                                            progressDialog.dismiss();

                                            // Crop and erase become usable now that a capture has
                                            // finished.
                                            setEditButtonsEnabled(true);
                                            if (tempFile != null) {
                                                try {
                                                    previewView.setVisibility(View.GONE);
                                                    // If hasPhoto is already true, the new capture is
                                                    // not shown: the image view is hidden and hasPhoto
                                                    // is cleared.
                                                    if (hasPhoto) {
                                                        resultImage.setVisibility(View.GONE);
                                                        hasPhoto = false;
                                                        pendingReset = true;
                                                    } else {
                                                        try {
                                                            resultImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                                            resultImage.setVisibility(View.VISIBLE);
                                                            // Both shared fields refer to the same capture
                                                            // object.
                                                            SharedBitmaps.baseBitmap = result;
                                                            SharedBitmaps.editedBitmap = result;
                                                            photoLoaded = true;
                                                            resultImage.setImageBitmap(result);
                                                            erasePhotoParent.removeAllViews();
                                                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                                                            layoutParams.gravity = Gravity.CENTER;

                                                            // Qualified creation binds the inner view to this
                                                            // activity. The view builds its working bitmap in
                                                            // onSizeChanged once laid out, which also clears the
                                                            // stroke lists and overwrites
                                                            // SharedBitmaps.editedBitmap.
                                                            drawingView = Best_Photo_HomeActivity.this.new DrawingView(Best_Photo_HomeActivity.this, getApplicationContext(), result);

                                                            erasePhotoParent.addView(drawingView, layoutParams);
                                                            // The view starts in pan-zoom mode; the erase button
                                                            // turns drawing on.
                                                            drawingView.disableDrawing();
                                                            imageMatrix.reset();
                                                            photoContainer.setBackgroundResource(R.drawable.grid);
                                                            hasPhoto = true;
                                                        } catch (Exception e) {

                                                        }
                                                    }
                                                    // A null "digpref" marks the first capture. It is
                                                    // written before the help dialog shows, so the
                                                    // dialog appears only while the preference is unset.
                                                    SharedPreferences settings = getSharedPreferences("dialogpref", MODE_PRIVATE);
                                                    String firstTimePref = settings.getString("digpref", null);
                                                    if (firstTimePref == null) {
                                                        SharedPreferences.Editor editor = settings.edit();
                                                        editor.putString("digpref", "yes");
                                                        editor.commit();
                                                        final Dialog dialog = new Dialog(Best_Photo_HomeActivity.this);
                                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                        dialog.setContentView(R.layout.best_photo_help_dialog);
                                                        ImageView close = dialog.findViewById(R.id.iv_close);
                                                        close.setOnClickListener(view -> {

                                                            // Dismisses the help dialog 50 ms after the close
                                                            // tap.
                                                            new Handler().postDelayed(() -> dialog.dismiss(), 50);
                                                        });
                                                        dialog.show();
                                                    }
                                                } catch (Exception e2) {
                                                }
                                            } else {
                                                Toast.makeText(Best_Photo_HomeActivity.this, "Capturing failed", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }.execute();
                                }


                            });
                        }

                        @Override
                        public void onError(ImageCaptureException exception) {
                            exception.printStackTrace();
                            // Unblocks the screen and puts back the lens toggle that the tap swapped.
                            new Handler(Looper.getMainLooper()).post(() -> {
                                progressDialog.dismiss();
                                toggleButton.setVisibility(View.VISIBLE);
                                flipButton.setVisibility(View.GONE);
                                Toast.makeText(Best_Photo_HomeActivity.this, "Capturing failed", Toast.LENGTH_SHORT).show();
                            });
                        }


                    });
                }
            }
        });
    }
    /**
     * Enables or disables crop and erase together and swaps their icons; the "presed" and "press"
     * icons mark the disabled state.
     */
    void setEditButtonsEnabled(boolean enabled) {
        if (enabled) {
            cropButton.setEnabled(true);
            cropButton.setImageResource(R.drawable.icon2_unpresed);
            eraseButton.setEnabled(true);
            eraseButton.setImageResource(R.drawable.eraser1_unpress);
        } else {
            cropButton.setEnabled(false);
            cropButton.setImageResource(R.drawable.icon2_presed);
            eraseButton.setEnabled(false);
            eraseButton.setImageResource(R.drawable.eraser1_press);
        }
    }
    ImageView undoButton;
    ImageView resultImage;
    ImageView redoButton;
    /**
     * Result of getExifRotationDegrees for the last gallery pick: -1 for none, 1 and 2 for flips,
     * otherwise degrees.
     */
    int rotation;
    /**
     * Queries the media store _data column for the URI and returns the first row's value, or null
     * when the query gives no cursor. The cursor is closed on every path.
     */
    public String getRealPathFromUri(Uri fileUri) {
        Cursor cursor = getContentResolver().query(fileUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // A provider with no _data column, or an empty cursor, gives no path.
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (columnIndex == -1 || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(columnIndex);
        } finally {
            cursor.close();
        }
    }

    /**
     * Handles the gallery pick and the crop result. Crop and gallery are re-enabled first because
     * their taps disabled them. A good pick is decoded, EXIF-corrected, stored in
     * SharedBitmaps.editedBitmap and sent to cropping. A failed pick, or a cancel with no photo,
     * resets to the live camera. A crop OK rebuilds the DrawingView from
     * Best_Photo_ErasePhotoActivity.resultBitmap, and a crop cancel restores the shared bitmaps
     * from the view or resets the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        cropButton.setEnabled(true);
        galleryButton.setEnabled(true);
        // Request 1 is the gallery pick started from onClick, and 503 is the crop screen.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                try {
                    // Without a file path, rotation stays -1 and no EXIF transform is applied.
                    if (getRealPathFromUri(data.getData()) != null) {
                        this.rotation = getExifRotationDegrees(getRealPathFromUri(data.getData()));
                    } else {
                        this.rotation = -1;
                    }
                    Bitmap result = loadOrientedBitmap(data);
                    if (result != null) {
                        // Flip codes mirror and angles rotate. For example, a ROTATE_90 photo
                        // gives rotation 90, so an 800x600 decode becomes 600x800.
                        if (this.rotation == 1) {
                            result = mirrorBitmap(result, true, false);
                        } else if (this.rotation == 2) {
                            result = mirrorBitmap(result, false, true);
                        } else if (this.rotation != -1) {
                            result = rotateBitmap(result, this.rotation);
                        }
                        SharedBitmaps.editedBitmap = result;
                        this.resultImage.setVisibility(View.VISIBLE);
                        this.photoContainer.setBackgroundResource(R.drawable.grid);
                        this.previewView.setVisibility(View.GONE);
                        this.resultImage.setScaleType(ImageView.ScaleType.MATRIX);
                        this.resultImage.setImageBitmap(result);
                        // Capture stays unclickable until onPause makes it clickable again.
                        this.captureButton.setClickable(false);
                        if (result != null) {
                            // Above API level 31, the crop screen opens only when no app-open ad
                            // is showing; the same Runnable reposts itself every 200 ms until
                            // then. Lower levels open it at once.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
                                Handler handler = new Handler();
                                int delay = 200;
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (!AppOpenManager.isShowingAd) {
                                            Intent intent = new Intent(Best_Photo_HomeActivity.this, Best_Photo_CropPictureActivity.class);
                                            startActivityForResult(intent, 503);
                                        } else {
                                            handler.postDelayed(this, delay);
                                        }
                                    }
                                }, delay);
                            } else {
                                startActivityForResult(new Intent(this, Best_Photo_CropPictureActivity.class), 503);
                            }
                        }
                    } else {
                        // A null decode keeps the current photo if the editor has one; otherwise
                        // it returns to the camera.
                        Toast.makeText(this, "Pick another image", Toast.LENGTH_SHORT).show();
                        if (drawingView == null) {
                            cropButton.setEnabled(false);
                            cropButton.setImageResource(R.drawable.icon2_presed);
                            eraseButton.setEnabled(false);
                            eraseButton.setImageResource(R.drawable.eraser1_press);
                            toggleButton.setVisibility(View.VISIBLE);
                            flipButton.setVisibility(View.GONE);
                            seekBarLayout.setVisibility(View.GONE);
                            eraseOptionLayout.setVisibility(View.INVISIBLE);
                            erasePhotoParent.removeAllViews();
                            photoContainer.setBackgroundColor(Color.TRANSPARENT);
                            drawingView = null;

                            resultImage.setVisibility(View.GONE);
                            photoContainer.setBackgroundColor(Color.TRANSPARENT);
                            hasPhoto = false;
                            previewView.setVisibility(View.VISIBLE);
                            SharedBitmaps.editedBitmap = null;
                            startCamera();
                        }
                    }
                    return;
                } catch (Exception e) {
                    // Any exception while reading the pick is handled like a null decode: the
                    // screen resets only if no erase view exists.
                    if (drawingView == null) {
                        cropButton.setEnabled(false);
                        cropButton.setImageResource(R.drawable.icon2_presed);
                        eraseButton.setEnabled(false);
                        eraseButton.setImageResource(R.drawable.eraser1_press);
                        toggleButton.setVisibility(View.VISIBLE);
                        flipButton.setVisibility(View.GONE);
                        seekBarLayout.setVisibility(View.GONE);
                        eraseOptionLayout.setVisibility(View.INVISIBLE);
                        erasePhotoParent.removeAllViews();
                        photoContainer.setBackgroundColor(Color.TRANSPARENT);
                        drawingView = null;

                        resultImage.setVisibility(View.GONE);
                        photoContainer.setBackgroundColor(Color.TRANSPARENT);
                        hasPhoto = false;
                        previewView.setVisibility(View.VISIBLE);
                        SharedBitmaps.editedBitmap = null;
                        startCamera();
                    }
                    Toast.makeText(this, "Pick another image", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (hasPhoto) {
                return;
            }

            cropButton.setEnabled(false);
            cropButton.setImageResource(R.drawable.icon2_presed);
            eraseButton.setEnabled(false);
            eraseButton.setImageResource(R.drawable.eraser1_press);
            toggleButton.setVisibility(View.VISIBLE);
            flipButton.setVisibility(View.GONE);
            seekBarLayout.setVisibility(View.GONE);
            eraseOptionLayout.setVisibility(View.INVISIBLE);
            erasePhotoParent.removeAllViews();
            photoContainer.setBackgroundColor(Color.TRANSPARENT);
            drawingView = null;

            resultImage.setVisibility(View.GONE);
            photoContainer.setBackgroundColor(Color.TRANSPARENT);
            hasPhoto = false;
            previewView.setVisibility(View.VISIBLE);
            SharedBitmaps.editedBitmap = null;
            startCamera();
        } else if (requestCode == 503 && resultCode == RESULT_OK) {
            // The image view switches to the cropped shared bitmap, and a new DrawingView wraps
            // Best_Photo_ErasePhotoActivity.resultBitmap; its onSizeChanged clears the stroke
            // history.
            setEditButtonsEnabled(true);
            returnedFromCrop = true;
            this.resultImage.setImageBitmap(null);
            this.resultImage.setImageBitmap(SharedBitmaps.editedBitmap);

            this.erasePhotoParent.removeAllViews();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            drawingView = new DrawingView(this, getApplicationContext(), Best_Photo_ErasePhotoActivity.resultBitmap);
            this.erasePhotoParent.addView(drawingView, layoutParams);
            drawingView.disableDrawing();
            this.previewView.setVisibility(View.GONE);
            this.toggleButton.setVisibility(View.GONE);
            this.flipButton.setVisibility(View.VISIBLE);
            // The base shared bitmap follows the crop result so later steps start from the cropped
            // image.
            SharedBitmaps.baseBitmap = Best_Photo_ErasePhotoActivity.resultBitmap;
        } else if (requestCode == 503 && resultCode == RESULT_CANCELED) {
            try {
                // When hasPhoto is false, the view is not checked and the screen resets to the
                // camera. When hasPhoto is true and the view has no base bitmap yet, it returns
                // unchanged; a null drawingView throws here, and the catch also returns.
                if (!hasPhoto || drawingView.getBaseBitmap() == null) {
                    if (!hasPhoto) {
                        cropButton.setEnabled(false);
                        cropButton.setImageResource(R.drawable.icon2_presed);
                        eraseButton.setEnabled(false);
                        eraseButton.setImageResource(R.drawable.eraser1_press);
                        toggleButton.setVisibility(View.VISIBLE);
                        flipButton.setVisibility(View.GONE);
                        seekBarLayout.setVisibility(View.GONE);
                        eraseOptionLayout.setVisibility(View.INVISIBLE);
                        erasePhotoParent.removeAllViews();
                        photoContainer.setBackgroundColor(Color.TRANSPARENT);
                        drawingView = null;
                        resultImage.setVisibility(View.GONE);
                        photoContainer.setBackgroundColor(Color.TRANSPARENT);
                        hasPhoto = false;
                        previewView.setVisibility(View.VISIBLE);
                        SharedBitmaps.editedBitmap = null;
                        startCamera();
                        return;
                    }

                    return;
                }
                // Otherwise both shared bitmaps go back to the view's base copy, which is the
                // photo as first placed, before any strokes.
                SharedBitmaps.editedBitmap = drawingView.getBaseBitmap();
                SharedBitmaps.baseBitmap = drawingView.getBaseBitmap();
                toggleButton.setVisibility(View.GONE);
                flipButton.setVisibility(View.VISIBLE);
            } catch (Exception e2) {
                if (hasPhoto) {
                    return;
                }
                cropButton.setEnabled(false);
                cropButton.setImageResource(R.drawable.icon2_presed);
                eraseButton.setEnabled(false);
                eraseButton.setImageResource(R.drawable.eraser1_press);
                toggleButton.setVisibility(View.VISIBLE);

                flipButton.setVisibility(View.GONE);
                seekBarLayout.setVisibility(View.GONE);
                eraseOptionLayout.setVisibility(View.INVISIBLE);
                erasePhotoParent.removeAllViews();
                photoContainer.setBackgroundColor(Color.TRANSPARENT);
                drawingView = null;
                resultImage.setVisibility(View.GONE);
                photoContainer.setBackgroundColor(Color.TRANSPARENT);
                hasPhoto = false;
                previewView.setVisibility(View.VISIBLE);
                SharedBitmaps.editedBitmap = null;
                startCamera();
            }
        }
    }

    /**
     * When an edited bitmap exists, asks before leaving. Leaving always starts the first screen
     * and finishes this one instead of using the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        if (SharedBitmaps.editedBitmap != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialogTheme);
            builder.setMessage("Do you want to go back without saving this photo?");
            builder.setCancelable(false);
            builder.setNegativeButton("No", null);
            builder.setPositiveButton("Yes", (dialog, which) -> {
                Intent intent = new Intent(Best_Photo_HomeActivity.this, Best_Photo_AppFirstActivity.class);
                startActivity(intent);
                finish();

            });
            builder.create().show();
            return;
        }
        Intent intent = new Intent(Best_Photo_HomeActivity.this, Best_Photo_AppFirstActivity.class);
        startActivity(intent);
        finish();

    }
    /**
     * Shared handler for flip, erase, crop, frame, gallery, lens toggle and save. Capture is also
     * registered here in onCreate but has no case, since bindCamera gives it its own listener.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.flip_btn: {

                // Each tap toggles both the on-screen mirror, through scaleX on the erase view,
                // and a horizontal mirror of SharedBitmaps.editedBitmap, so the two stay in step.
                if (flipped) {
                    flipped = false;
                    drawingView.setScaleX(1f);
                } else {
                    flipped = true;
                    drawingView.setScaleX(-1f);
                }
                drawingView.invalidate();
                SharedBitmaps.editedBitmap = flipBitmap(SharedBitmaps.editedBitmap, true, false);
                break;
            }
            case R.id.erasephoto: {
                // Disabled for 300 ms to absorb repeated taps; enableEraseButton turns it back on.
                eraseButton.setEnabled(false);

                if (drawingView != null) {
                    // Toggles eraser mode: hiding the options stops drawing, and showing them
                    // turns the eraser on and resets the other tool icons.
                    if (eraseOptionLayout.getVisibility() == View.VISIBLE) {
                        eraseOptionLayout.setVisibility(View.INVISIBLE);
                        drawingView.disableDrawing();
                        seekBarLayout.setVisibility(View.GONE);
                        eraseButton.setImageResource(R.drawable.eraser1_unpress);

                    } else {
                        seekBarLayout.setVisibility(View.VISIBLE);
                        drawingView.enableEraser();
                        this.eraseOptionLayout.setVisibility(View.VISIBLE);
                        eraseButton.setImageResource(R.drawable.eraser1_press);
                        this.zoomButton.setImageResource(R.drawable.zoomicon_unpress);
                        this.undoButton.setImageResource(R.drawable.icon3_unpresed);
                        this.resetButton.setImageResource(R.drawable.icon5_unpresed);
                        this.redoButton.setImageResource(R.drawable.icon4_unpresed);
                        this.repairButton.setImageResource(R.drawable.icon6_unpresed);
                    }
                    if (drawingView.isDrawingOn()) {
                        if (drawingView.bitmap != null) {
                            drawingView.matrix.invert(drawingView.canvasMatrix);
                        }
                    }
                } else {
                    Toast.makeText(this, "Capture photo first", Toast.LENGTH_SHORT).show();
                }

                Handler handler = new Handler();
                handler.postDelayed(() -> enableEraseButton(), 300);
                break;

            }
            case R.id.crop: {
                // Stays disabled until onActivityResult re-enables it.
                cropButton.setEnabled(false);
                eraseButton.setImageResource(R.drawable.eraser1_unpress);
                if (eraseOptionLayout.getVisibility() == View.VISIBLE) {
                    if (drawingView != null) {
                        drawingView.disableDrawing();
                    }
                    eraseOptionLayout.setVisibility(View.INVISIBLE);
                    seekBarLayout.setVisibility(View.GONE);

                }
                // Cropping needs a shared edited bitmap; the early return skips the toast.
                if (SharedBitmaps.editedBitmap != null) {
                    Intent intent = new Intent(this, Best_Photo_CropPictureActivity.class);
                    startActivityForResult(intent, 503);
                    return;
                }
                Toast.makeText(this, "Capture photo first", Toast.LENGTH_SHORT).show();
                break;
            }
            case R.id.frame:
                // Re-enabled in onResume when the asset screen returns.
                frameButton.setEnabled(false);
                if (hasPhoto) {
                    eraseButton.setImageResource(R.drawable.eraser1_unpress);
                }

                if (eraseOptionLayout.getVisibility() == View.VISIBLE) {
                    if (drawingView != null) {
                        drawingView.disableDrawing();
                    }
                    eraseOptionLayout.setVisibility(View.INVISIBLE);
                    seekBarLayout.setVisibility(View.GONE);

                }

                Intent frame = new Intent(this, Best_Photo_SelectAssetActivity.class);
                startActivity(frame);
                break;
            case R.id.gallary:
                // Re-enabled in onActivityResult, which runs for both a pick and a cancel.
                galleryButton.setEnabled(false);
                if (hasPhoto) {
                    eraseButton.setImageResource(R.drawable.eraser1_unpress);
                }
                previewView.setVisibility(View.GONE);
                if (eraseOptionLayout.getVisibility() == View.VISIBLE) {
                    if (drawingView != null) {
                        drawingView.disableDrawing();
                    }
                    eraseOptionLayout.setVisibility(View.INVISIBLE);
                    seekBarLayout.setVisibility(View.GONE);

                }
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
                break;
            case R.id.toggleButton1:
                // Swaps lenses and rebinds; the unbindAll in bindCamera drops the old camera.
                lensFacing = (lensFacing == CameraSelector.LENS_FACING_FRONT )?
                        CameraSelector.LENS_FACING_BACK :
                        CameraSelector.LENS_FACING_FRONT;
                startCamera();
                break;
            case R.id.save:
                Handler handlerSave = new Handler();
                // Saves after 100 ms on the main thread.
                handlerSave.postDelayed(() -> saveImage(), 100);

                break;
        }

    }

    /**
     * Static stroke history used by DrawingView. doneStrokes is replayed over the base bitmap, and
     * undoneStrokes holds what undo removed until the next new stroke clears it.
     */
    public static ArrayList<StrokeRecord> doneStrokes;
    public static ArrayList<StrokeRecord> undoneStrokes;

    /**
     * Finds views, wires listeners and loads the selected asset into the zoom view. The camera is
     * not started here; it starts once the photo container is first laid out with a size.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_photo_activity_home);
        // Installs a VM policy built with no detections, replacing any that was set.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        previewView = findViewById(R.id.previewView);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        getResources().getString(R.string.folder_name);
        hasPhoto = false;
        getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);

        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = 5;
        this.frameButton = findViewById(R.id.frame);
        this.frameButton.setOnClickListener(this);

        this.captureButton = findViewById(R.id.capture);
        this.cropButton = findViewById(R.id.crop);
        this.eraseButton = findViewById(R.id.erasephoto);


        // Edit buttons start disabled until a photo is in the editor.
        setEditButtonsEnabled(false);
        this.redoButton = findViewById(R.id.redo);
        this.undoButton = findViewById(R.id.undo);
        this.zoomButton = findViewById(R.id.imgZoom);
        this.resetButton = findViewById(R.id.iv_reset);
        this.repairButton = findViewById(R.id.iv_repair);
        this.eraserSeekBar = findViewById(R.id.eraserseekbar);
        this.cursorSeekBar = findViewById(R.id.cursorseekbar);
        // Set before the listeners are attached, so neither callback fires. Cursor progress 70
        // maps to 140, matching DrawingView's initial cursorSize.
        this.eraserSeekBar.setProgress(25);
        this.cursorSeekBar.setProgress(70);
        this.seekBarLayout = findViewById(R.id.linearseekbar);
        this.eraseOptionLayout = findViewById(R.id.eraseoptionlay);
        this.erasePhotoParent = findViewById(R.id.lineareraseviewparent);
        doneStrokes = new ArrayList<>();
        undoneStrokes = new ArrayList<>();
        // Activity-level listener; bindCamera replaces it with the capture listener.
        this.captureButton.setOnClickListener(this);
        this.captureButton.setClickable(true);
        this.flipButton = findViewById(R.id.flip_btn);
        this.flipButton.setOnClickListener(this);
        this.cropButton.setOnClickListener(this);
        this.eraseButton.setOnClickListener(this);
        this.undoButton.setOnClickListener(new UndoClickListener());
        this.redoButton.setOnClickListener(new RedoClickListener());
        this.zoomButton.setOnClickListener(new ZoomClickListener());
        this.resetButton.setOnClickListener(v -> onResetClicked(v));
        this.repairButton.setOnClickListener(new RepairClickListener());
        this.eraserSeekBar.setOnSeekBarChangeListener(new EraserSizeSeekListener());
        this.cursorSeekBar.setOnSeekBarChangeListener(new CursorSeekListener());
        toggleButton = findViewById(R.id.toggleButton1);
        toggleButton.setOnClickListener(this);
        this.photoContainer = findViewById(R.id.rl_sub_main);

        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);


        this.galleryButton = findViewById(R.id.gallary);
        this.galleryButton.setOnClickListener(this);
        this.saveLayout = findViewById(R.id.save);
        this.saveLayout.setOnClickListener(this);
        zoomView = findViewById(R.id.rl);
        // Loads the selected asset from app storage; decodeFile returns null for a missing or
        // unreadable file, which leaves the zoom view without a bitmap.
        Bitmap bgbitmap = loadSavedImage(Best_Photo_SelectAssetActivity.selectedAssetName);

        zoomView.setImageBitmap(bgbitmap);

        resultImage =  findViewById(R.id.image);
        // Fires on every layout pass; onViewLaidOut acts only while the size is still unknown.
        photoContainer.getViewTreeObserver().addOnGlobalLayoutListener(this::onViewLaidOut);

    }

    /**
     * Records the container size and starts the camera. If either dimension reads zero, the check
     * and the camera start repeat on later layout passes.
     */
    private void onViewLaidOut() {
        if (viewWidth == 0 || viewHeight == 0) {
            viewWidth = photoContainer.getWidth();
            viewHeight = photoContainer.getHeight();
            startCamera();
        }
    }

    /**
     * Runs on the main executor after the future completes, so get returns without waiting.
     */
    private void onCameraProviderReady() {
        try {
            bindCamera(cameraProviderFuture.get());
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    PreviewView previewView;

    /**
     * Releases the wake lock taken in onResume and recycles the save snapshot. Capture becomes
     * clickable again after a gallery pick disabled it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.captureButton.setClickable(true);
        wakeLock.release();
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
        }
        if (previousBitmap != null) {
            previousBitmap.recycle();
        }


    }
    /**
     * Loads a fresh interstitial and takes a bright-screen wake lock. It marks hasPhoto after a
     * crop, reloads the zoom view in case Best_Photo_SelectAssetActivity.selectedAssetName changed
     * while away, and re-enables the frame button.
     */
    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onResume() {
        loadInterstitialAd();
        super.onResume();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright while this screen is resumed.
        this.wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
        wakeLock.acquire();
        // Reruns onCreate with an empty Bundle, which sets the layout again and rewires every
        // listener.
        if (needsRecreate) {
            needsRecreate = false;
            onCreate(new Bundle());
        }
        if (this.returnedFromCrop && drawingView != null) {
            hasPhoto = true;
        }

        if ((zoomView != null)) {
            prefs.getString("name", "s0");

            Bitmap bgbitmap = loadSavedImage(Best_Photo_SelectAssetActivity.selectedAssetName);

            zoomView.setImageBitmap(bgbitmap);

        }

        if (this.frameButton != null) {
            this.frameButton.setEnabled(true);

        }
    }

    @Override
    protected void onStop() {
        super.onStop();



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each screen's capture thread ends with the screen.
        executor.shutdown();
    }
    /**
     * Requests an interstitial for the ad unit in R.string.full. Success stores it and attaches
     * callbacks under which adClosed is true only after a dismissal; failure clears the stored ad.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.full), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                adClosed = false;
                Log.i(adLogTag, loadAdError.getMessage());
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                Best_Photo_HomeActivity.this.interstitialAd = interstitialAd;
                Best_Photo_HomeActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        adClosed = false;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        adClosed = true;
                        Log.d("isadclosed","isadclosed");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        adClosed = false;
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        adClosed = false;

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        adClosed = false;

                    }
                });

                Log.i(adLogTag, "onAdLoaded");

            }

        });
    }

    /**
     * Requires a shared edited bitmap. Disables save, clears the grid so it is left out of the
     * snapshot and enables the drawing cache. It then snapshots, opens the next screen and tries
     * to show the ad.
     */
    private void saveImage() {
        if (SharedBitmaps.editedBitmap != null) {
            this.saveLayout.setEnabled(false);
            this.photoContainer.setBackgroundColor(Color.TRANSPARENT);
            this.photoContainer.setDrawingCacheEnabled(true);
            saveAndOpenBackground();

            showInterstitialAd();
            return;
        }
        Toast.makeText(this, "Capture photo first", Toast.LENGTH_SHORT).show();

    }

    private void enableEraseButton() {
        this.eraseButton.setEnabled(true);
    }

    /**
     * Clears all strokes back to the base bitmap and re-enters eraser mode with its controls
     * shown; the reset icon shows pressed for 100 ms. Any exception, for example when no erase
     * view exists, is swallowed.
     */
    private void onResetClicked(View v) {

        try {

            this.zoomButton.setImageResource(R.drawable.zoomicon_unpress);
            this.undoButton.setImageResource(R.drawable.icon3_unpresed);
            this.resetButton.setImageResource(R.drawable.icon5_presed);
            this.redoButton.setImageResource(R.drawable.icon4_unpresed);
            this.repairButton.setImageResource(R.drawable.icon6_unpresed);
            repairActive = false;

            drawingView.reset();
            seekBarLayout.setVisibility(View.VISIBLE);
            drawingView.enableEraser();
            this.eraseOptionLayout.setVisibility(View.VISIBLE);
            if (drawingView.isDrawingOn()) {
                if (drawingView.bitmap != null) {
                    drawingView.matrix.invert(drawingView.canvasMatrix);
                }
            }
            Handler handler = new Handler();
            handler.postDelayed(() -> resetResetIcon(), 100);
        } catch (Exception e) {

        }

    }

    private void resetResetIcon() {
        this.resetButton.setImageResource(R.drawable.icon5_unpresed);
    }

    /**
     * Moves the last stroke from doneStrokes to undoneStrokes through drawingView.undo and shows
     * the undo icon pressed for 100 ms; errors are swallowed.
     */
    class UndoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {

                Best_Photo_HomeActivity.this.zoomButton.setImageResource(R.drawable.zoomicon_unpress);
                Best_Photo_HomeActivity.this.undoButton.setImageResource(R.drawable.icon3_presed);
                Best_Photo_HomeActivity.this.resetButton.setImageResource(R.drawable.icon5_unpresed);
                Best_Photo_HomeActivity.this.redoButton.setImageResource(R.drawable.icon4_unpresed);
                drawingView.undo();
                if (drawingView.isDrawingOn()) {
                    if (drawingView.bitmap != null) {
                        drawingView.matrix.invert(drawingView.canvasMatrix);
                    }
                }
                Handler handler = new Handler();
                handler.postDelayed(() -> restoreUndoIcon(), 100);
            } catch (Exception e) {

            }

        }

        private void restoreUndoIcon() {
            Best_Photo_HomeActivity.this.undoButton.setImageResource(R.drawable.icon3_unpresed);
        }
    }

    /**
     * Moves the last undone stroke back into doneStrokes through drawingView.redo and shows the
     * redo icon pressed for 100 ms.
     */
    class RedoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {

                Best_Photo_HomeActivity.this.zoomButton.setImageResource(R.drawable.zoomicon_unpress);
                Best_Photo_HomeActivity.this.undoButton.setImageResource(R.drawable.icon3_unpresed);
                Best_Photo_HomeActivity.this.resetButton.setImageResource(R.drawable.icon5_unpresed);
                Best_Photo_HomeActivity.this.redoButton.setImageResource(R.drawable.icon4_presed);
                drawingView.redo();
                if (drawingView.isDrawingOn()) {
                    if (drawingView.bitmap != null) {
                        drawingView.matrix.invert(drawingView.canvasMatrix);
                    }
                }
                Handler handler = new Handler();
                handler.postDelayed(() -> restoreRedoIcon(), 100);
            } catch (Exception e) {

            }

        }

        private void restoreRedoIcon() {
            Best_Photo_HomeActivity.this.redoButton.setImageResource(R.drawable.icon4_unpresed);
        }
    }

    /**
     * Progress above 25 sets the stroke width to the progress and the brush radius to half of it,
     * so 60 gives width 60 and radius 30. At 25 or below nothing changes, so the smallest width
     * the slider can set is 26.
     */
    class EraserSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            try {
                if (progress > 25) {
                    drawingView.strokePaint.setStrokeWidth(progress);
                    drawingView.brushRadius = progress / 2.0f;
                }
                drawingView.invalidate();
            } catch (Exception e) {

            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Sets how far above the finger the cursor and strokes sit, at twice the progress: the default
     * 70 gives 140 pixels.
     */
    class CursorSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            try {

                drawingView.cursorSize = progress * 2;
                drawingView.invalidate();
            } catch (Exception e) {

            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Toggles between repair, which paints the base bitmap back through a shader, and eraser mode
     * with its controls shown.
     */
    class RepairClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                if (!repairActive) {
                    repairActive = true;
                    Best_Photo_HomeActivity.this.repairButton.setImageResource(R.drawable.icon6_presed);
                    drawingView.enableRepair();
                } else {
                    repairActive = false;
                    Best_Photo_HomeActivity.this.repairButton.setImageResource(R.drawable.icon6_unpresed);
                    Best_Photo_HomeActivity.this.seekBarLayout.setVisibility(View.VISIBLE);
                    drawingView.enableEraser();
                    Best_Photo_HomeActivity.this.eraseOptionLayout.setVisibility(View.VISIBLE);
                }
                if (drawingView.isDrawingOn()) {
                    if (drawingView.bitmap != null) {
                        drawingView.matrix.invert(drawingView.canvasMatrix);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Switches the view to pan-zoom handling by turning drawing off, hiding the eraser controls
     * and resetting all tool icons.
     */
    class ZoomClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                Best_Photo_HomeActivity.this.zoomEnabled = true;

                Best_Photo_HomeActivity.this.eraseOptionLayout.setVisibility(View.INVISIBLE);
                Best_Photo_HomeActivity.this.eraseButton.setImageResource(R.drawable.eraser1_unpress);
                Best_Photo_HomeActivity.this.seekBarLayout.setVisibility(View.GONE);
                Best_Photo_HomeActivity.this.zoomButton.setImageResource(R.drawable.zoomicon_unpress);
                Best_Photo_HomeActivity.this.undoButton.setImageResource(R.drawable.icon3_unpresed);
                Best_Photo_HomeActivity.this.resetButton.setImageResource(R.drawable.icon5_unpresed);
                Best_Photo_HomeActivity.this.redoButton.setImageResource(R.drawable.icon4_unpresed);
                Best_Photo_HomeActivity.this.repairButton.setImageResource(R.drawable.icon6_unpresed);

                drawingView.disableDrawing();
                if (drawingView.isDrawingOn() && drawingView.bitmap != null) {
                    drawingView.matrix.invert(drawingView.canvasMatrix);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Editable photo surface. It shows a container-sized working bitmap through a pan-zoom matrix.
     * With drawing on, finger paths are traced cursorSize pixels above the finger and painted into
     * that bitmap with a CLEAR paint to erase, or a base-bitmap shader to repair. Each finished
     * path is stored in doneStrokes with the current canvasMatrix and strokePaint. Undo, redo and
     * reset rebuild the bitmap from the base copy plus those records.
     */
    public class DrawingView extends View {
        private final Bitmap sourceBitmap;
        /**
         * Half the stroke width; it also sets the size of the cursor circle and icon.
         */
        float brushRadius = 25.0f;
        Paint circlePaint;
        /**
         * Working bitmap that strokes are drawn into; it stays null until onSizeChanged runs.
         */
        public Bitmap bitmap;
        /**
         * Immutable copy of the working bitmap taken right after the photo is placed and before
         * any stroke. Redraws start from it and repair samples it.
         */
        private Bitmap baseBitmap;
        private int viewHeight;
        float cursorX;
        Paint strokePaint;
        float cursorY;
        boolean drawingOn = true;
        /**
         * Screen transform of the working bitmap, changed by drag, pinch and rotate. canvasMatrix
         * must be its inverse for strokes to reach the right pixels.
         */
        public Matrix matrix = new Matrix();
        /**
         * Copy of matrix taken at the start of a gesture; each move rebuilds the transform from
         * it.
         */
        public Matrix savedMatrix = new Matrix();
        /**
         * 0 before any gesture, 1 for a one-finger drag, 2 for a pinch.
         */
        int touchMode = 0;
        Canvas canvas;
        
        private float lastX;
        private final Bitmap cursorBitmap;
        private float lastY;
        private final Matrix cursorMatrix;
        PointF startPoint = new PointF();
        private int viewWidth;
        
        Path path;
        float lastRotation;
        PointF midPoint = new PointF();
        Matrix canvasMatrix;
        float oldDistance = 1.0f;
        /**
         * Stays null until a second finger goes down in pan-zoom mode; after that, two-finger
         * moves also rotate.
         */
        float[] oldPositions = null;
        float oldRotation = 0.0f;
        float newRotation = 0.0f;
        int cursorSize = 140;
        private Shader shader;
        float cursorScale;
        float touchX;
        float touchY;

        public DrawingView(Best_Photo_HomeActivity homeActivity, Context context, Bitmap bitmap) {
            super(context);
            this.sourceBitmap = bitmap;
            this.cursorScale = 0.0f;
            // The cursor starts at (500, 500) until the first touch.
            this.touchX = 500.0f;
            this.touchY = 500.0f;
            this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.strokePaint.setColor(context.getResources().getColor(R.color.themecolor));
            this.strokePaint.setDither(true);
            this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
            this.strokePaint.setStrokeWidth(this.brushRadius * 2.0f);
            // CLEAR makes every pixel under the stroke transparent, which is what erases.
            this.strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            this.circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.circlePaint.setStyle(Paint.Style.FILL);
            this.circlePaint.setStrokeWidth(5.0f);
            this.circlePaint.setColor(context.getResources().getColor(R.color.themecolor));
            this.path = new Path();
            this.cursorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.point);
            this.cursorMatrix = new Matrix();
        }

        /**
         * Turns drawing on with a CLEAR paint and no shader, undoing what enableRepair set.
         */
        public void enableEraser() {
            setDrawingOn(true);
            this.strokePaint.setColor(Color.TRANSPARENT);
            this.strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            this.strokePaint.setShader(null);
        }

        public boolean isDrawingOn() {
            return this.drawingOn;
        }

        public Bitmap getBaseBitmap() {
            return this.baseBitmap;
        }

        /**
         * Clears the working bitmap, draws the base copy at the origin and replays every recorded
         * stroke with its own matrix. The identity matrix is set first so the base copy is not
         * transformed; the base copy is container-sized, so it covers the whole bitmap.
         */
        public void redrawStrokes() {
            this.canvas.setMatrix(new Matrix());
            this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            this.canvas.drawBitmap(this.baseBitmap, 0.0f, 0.0f, null);
            for (StrokeRecord stroke : Best_Photo_HomeActivity.doneStrokes) {
                this.canvas.setMatrix(stroke.getMatrix());
                this.canvas.drawPath(stroke.getPath(), stroke.getPaint());
            }
        }

        /**
         * Does nothing when nothing has been undone.
         */
        public void redo() {
            if (!Best_Photo_HomeActivity.undoneStrokes.isEmpty()) {
                Best_Photo_HomeActivity.doneStrokes.add(Best_Photo_HomeActivity.undoneStrokes.remove(Best_Photo_HomeActivity.undoneStrokes.size() - 1));
                redrawStrokes();
                invalidate();
            }
        }

        /**
         * The shader samples the base bitmap under a copy of the current screen matrix. With no
         * xfermode, the stroke paints those original pixels back; the shader supplies the colour,
         * and white keeps it fully opaque.
         */
        public void enableRepair() {
            setDrawingOn(true);
            this.shader = new BitmapShader(this.baseBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            this.shader.setLocalMatrix(new Matrix(this.matrix));
            this.strokePaint.setShader(this.shader);
            this.strokePaint.setColor(Color.WHITE);
            this.strokePaint.setXfermode(null);
        }

        /**
         * Clears both history lists and redraws just the base copy, which wipes every erase and
         * repair.
         */
        public void reset() {
            Best_Photo_HomeActivity.undoneStrokes.clear();
            Best_Photo_HomeActivity.doneStrokes.clear();
            redrawStrokes();
            invalidate();
            Toast.makeText(Best_Photo_HomeActivity.this, "Reset Successfully", Toast.LENGTH_SHORT).show();
        }

        /**
         * Does nothing when no strokes are recorded.
         */
        public void undo() {
            if (!Best_Photo_HomeActivity.doneStrokes.isEmpty()) {
                Best_Photo_HomeActivity.undoneStrokes.add(Best_Photo_HomeActivity.doneStrokes.remove(Best_Photo_HomeActivity.doneStrokes.size() - 1));
                redrawStrokes();
                invalidate();
            }
        }

        public void disableDrawing() {
            setDrawingOn(false);
        }

        /**
         * Draws the working bitmap through the pan-zoom matrix. With drawing on, it also draws the
         * cursor circle and icon above the finger and a dot under the finger. It paints the
         * in-progress path into the working bitmap through canvasMatrix, so erasing shows live
         * before endStroke records it. Without a bitmap, it draws "No image".
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (this.bitmap != null) {
                canvas.drawBitmap(this.bitmap, this.matrix, null);
                if (this.drawingOn) {
                    this.cursorX = this.touchX;
                    this.cursorY = this.touchY - this.cursorSize;
                    // Scales the icon to the brush diameter: with radius 25 and an icon 100 pixels
                    // wide, the scale is 0.5 and the icon draws 50 pixels wide, centred on the
                    // cursor point.
                    this.cursorScale = (2.0f * this.brushRadius) / this.cursorBitmap.getWidth();
                    this.cursorMatrix.setScale(this.cursorScale, this.cursorScale);
                    this.cursorMatrix.postTranslate(this.cursorX - this.brushRadius, this.cursorY - this.brushRadius);
                    canvas.drawCircle(this.cursorX, this.cursorY, this.brushRadius, this.circlePaint);
                    canvas.drawBitmap(this.cursorBitmap, this.cursorMatrix, null);
                    // The finger dot's radius uses integer division of the view width, for example
                    // 1080 / 40 = 27.
                    canvas.drawCircle(this.touchX, this.touchY, (float) (this.viewWidth / 40), this.circlePaint);
                    // The live path goes into the working bitmap itself rather than onto the
                    // screen canvas, so the bitmap changes while the finger moves.
                    this.canvas.setMatrix(this.canvasMatrix);
                    this.canvas.drawPath(this.path, this.strokePaint);
                    Log.e("hello", "hello");
                    return;
                }
                return;
            }
            this.strokePaint.setTextSize(50.0f);
            canvas.drawText("No image", (float) (this.viewWidth / 4), (float) (this.viewHeight / 2), this.strokePaint);
        }

        /**
         * Records this view's size and then builds the working bitmap; setBitmap takes its size
         * from the activity's container fields, not from w and h.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            this.viewWidth = w;
            this.viewHeight = h;
            setBitmap(this.sourceBitmap);
        }

        /**
         * Creates a container-sized working bitmap and centres the photo with integer division: a
         * 1000x800 photo in a 1080x1500 container lands at (40, 350). It then resets canvasMatrix,
         * clears both stroke lists, keeps an immutable base copy and publishes another copy as
         * SharedBitmaps.editedBitmap.
         */
        private void setBitmap(Bitmap bitmap) {
            this.bitmap = Bitmap.createBitmap(Best_Photo_HomeActivity.this.viewWidth, Best_Photo_HomeActivity.this.viewHeight, Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(this.bitmap);
            float x = (float) ((this.canvas.getWidth() - bitmap.getWidth()) / 2);
            float y = (float) ((this.canvas.getHeight() - bitmap.getHeight()) / 2);
            this.canvasMatrix = new Matrix();
            this.matrix.invert(this.canvasMatrix);
            this.canvas.drawBitmap(bitmap, x, y, null);
            this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            this.shader.setLocalMatrix(new Matrix(this.matrix));
            Best_Photo_HomeActivity.doneStrokes.clear();
            Best_Photo_HomeActivity.undoneStrokes.clear();
            this.baseBitmap = this.bitmap.copy(this.bitmap.getConfig(), false);
            SharedBitmaps.editedBitmap = this.bitmap.copy(this.bitmap.getConfig(), false);
            invalidate();
        }
        /**
         * Distance between the first two pointers. If reading the second pointer throws, the
         * previous distance is returned instead.
         */
        @SuppressLint("FloatMath")
        private float spacing(MotionEvent event) {
            try {
                float x = event.getX(0) - event.getX(1);
                float y = event.getY(0) - event.getY(1);
                lastSpread = (float) Math.sqrt((x * x) + (y * y));
                return lastSpread;
            } catch (Exception e) {
                return lastSpread;
            }

        }
        /**
         * Midpoint of the first two pointers, which is the centre of the pinch scale.
         */
        private void setMidpoint(PointF midpoint, MotionEvent event) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            midpoint.set(x / 2.0f, y / 2.0f);
        }
        float lastSpread;
        /**
         * Angle in degrees of the line from the second pointer to the first, from atan2, in the
         * range -180 to 180. On failure, the previous angle is returned.
         */
        private float rotation(MotionEvent event) {
            try {
                lastRotation = (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
                return lastRotation;
            } catch (Exception e) {
                return lastRotation;
            }

        }

        /**
         * Starts a new live path at the cursor point and remembers it as the last point.
         */
        private void startStroke(float x, float y) {
            this.path.reset();
            this.path.moveTo(x, y);
            this.lastX = x;
            this.lastY = y;
        }

        /**
         * Ignores moves under 4 pixels on both axes. Otherwise it adds a quadratic curve with the
         * last point as control and the midpoint as end, which smooths the line. From (100, 100)
         * to (110, 104), dx is 10, so the curve ends at (105, 102).
         */
        private void continueStroke(float x, float y) {
            Log.d("TAG", "onTouchEvent:X " + x + " Y" + y);
            float dx = Math.abs(x - this.lastX);
            float dy = Math.abs(y - this.lastY);
            if (dx >= 4.0f || dy >= 4.0f) {
                this.path.quadTo(this.lastX, this.lastY, (this.lastX + x) / 2.0f, (this.lastY + y) / 2.0f);
                this.lastX = x;
                this.lastY = y;
            }
        }

        /**
         * Closes the path at the last accepted point and records it with the current matrix and
         * paint. The live path is then reset so onDraw stops painting it.
         */
        private void endStroke() {
            this.path.lineTo(this.lastX, this.lastY);
            Best_Photo_HomeActivity.doneStrokes.add(new StrokeRecord(this.path, this.canvasMatrix, this.strokePaint));
            this.path.reset();
        }

        /**
         * In drawing mode, strokes follow the cursor point cursorSize above the finger. Otherwise
         * one finger drags from the gesture-start matrix, and a second finger starts a pinch that
         * scales around the midpoint and rotates around the view centre. Every event is consumed
         * and the view redraws.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            this.touchX = event.getX();
            this.touchY = event.getY();
            float cursorTouchYOffset = this.touchY - this.cursorSize;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (this.drawingOn) {
                        // A new stroke discards the redo history.
                        if (!Best_Photo_HomeActivity.undoneStrokes.isEmpty()) {
                            Best_Photo_HomeActivity.undoneStrokes.clear();
                        }
                        startStroke(this.touchX, cursorTouchYOffset);
                    } else {
                        // Saves the current transform and touch point so drag moves are measured
                        // from here.
                        this.savedMatrix.set(this.matrix);
                        this.startPoint.set(event.getX(), event.getY());
                        this.touchMode = 1;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (this.drawingOn) {
                        endStroke();
                        break;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (this.drawingOn) {
                        continueStroke(this.touchX, cursorTouchYOffset);
                        break;
                    }
                    // Dropping to one finger mid-pinch restarts a drag from the current position,
                    // so the image does not jump.
                    if (this.touchMode == 2 && event.getPointerCount() == 1) {
                        this.savedMatrix.set(this.matrix);
                        this.startPoint.set(event.getX(), event.getY());
                        this.touchMode = 1;
                    }
                    if (this.touchMode == 2) {
                        float newDist = spacing(event);
                        if (event.getPointerCount() >= 2) {
                            // Scale is relative to the pinch start: fingers 200 pixels apart that
                            // spread to 300 scale by 1.5 around the start midpoint.
                            if (newDist > 10.0f) {
                                this.matrix.set(this.savedMatrix);
                                float scale = newDist / this.oldDistance;
                                this.matrix.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                            }
                            // Rotation is the angle change since the second finger went down,
                            // applied around the view centre on top of the scale.
                            if (this.oldPositions != null) {
                                this.newRotation = rotation(event);
                                this.matrix.postRotate(this.newRotation - this.oldRotation, (float) (getMeasuredWidth() / 2), (float) (getMeasuredHeight() / 2));
                                break;
                            }
                            // Two-finger drag, reached only before any second-finger press has
                            // stored oldPositions.
                            this.matrix.set(this.savedMatrix);
                            this.matrix.postTranslate(event.getX() - this.startPoint.x, event.getY() - this.startPoint.y);
                            break;
                        }
                    } else if (event.getPointerCount() == 1) {
                        this.matrix.set(this.savedMatrix);
                        this.matrix.postTranslate(event.getX() - this.startPoint.x, event.getY() - this.startPoint.y);
                        break;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // The pinch starts only when the fingers are more than 10 pixels apart; the
                    // start angle and positions are stored either way.
                    if (!this.drawingOn) {
                        this.oldDistance = spacing(event);
                        if (this.oldDistance > 10.0f) {
                            this.savedMatrix.set(this.matrix);
                            setMidpoint(this.midPoint, event);
                            this.touchMode = 2;
                        }
                        this.oldPositions = new float[4];
                        this.oldPositions[0] = event.getX(0);
                        this.oldPositions[1] = event.getX(1);
                        this.oldPositions[2] = event.getY(0);
                        this.oldPositions[3] = event.getY(1);
                        this.oldRotation = rotation(event);
                        break;
                    }
                    break;
            }
            invalidate();
            return true;
        }

        /**
         * Switches between drawing and pan-zoom handling and redraws so the cursor appears or
         * disappears.
         */
        public void setDrawingOn(boolean drawingOn) {
            this.drawingOn = drawingOn;
            invalidate();
        }
    }

    /**
     * For front-lens captures, mirrors horizontally about the image centre; for the back lens, the
     * identity matrix returns the image unmirrored.
     */
    Bitmap applyFrontMirror(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();

        Matrix matrix = new Matrix();
        if (lensFacing == CameraSelector.LENS_FACING_FRONT) {
            matrix.postScale(-1, 1, w / 2f, h / 2f);
        }

        return Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
    }

    /**
     * Mirrors with a -1 scale on the chosen axes; createBitmap repositions the result, so it keeps
     * the source size.
     */
    static Bitmap flipBitmap(Bitmap source, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Same transform as flipBitmap; onActivityResult uses it for the EXIF flip codes 1 and 2.
     */
    static Bitmap mirrorBitmap(Bitmap source, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
    /**
     * Reads an asset file from the fixed woman_police_suit subfolder of the app's files directory;
     * an absent name or missing file gives null.
     */
    private Bitmap loadSavedImage(String imgName)
    {
        String filePath = getFilesDir()
                + "/woman_police_suit/woman_police_suit/"+imgName;

        return BitmapFactory.decodeFile(filePath);
    }
}
