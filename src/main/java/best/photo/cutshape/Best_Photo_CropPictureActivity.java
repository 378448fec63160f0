/*
 * A custom view draws the shared picture scaled to fit and collects one finger outline in view
 * coordinates. On Done, the inverse of the fit matrix maps that outline into picture pixels, the
 * picture is masked by it and cropped to its bounds, and the result is stored before the screen
 * finishes. CutView keeps the bitmap reference it receives in onCreate, so a later change to the
 * shared slot does not affect an open crop screen.
 */
package best.photo.cutshape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import best.edtphoto.womanpolicesuit_photoeditor.Best_Photo_ErasePhotoActivity;
import best.edtphoto.womanpolicesuit_photoeditor.R;

/**
 * Shows SharedBitmaps.editedBitmap; a finger draws the outline of the part to keep. Done returns
 * that part with RESULT_OK in Best_Photo_ErasePhotoActivity.resultBitmap and
 * SharedBitmaps.editedBitmap. Back leaves the result at RESULT_CANCELED.
 */
public class Best_Photo_CropPictureActivity extends AppCompatActivity {
    CutView cutView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_photo_activity_crop);
        // The shared bitmap must be set before this line, because CutView reads its width and
        // height on the first layout.
        cutView = new CutView(this, SharedBitmaps.editedBitmap);
        ((FrameLayout) findViewById(R.id.crop_area)).addView(cutView);
        findViewById(R.id.done).setOnClickListener(v -> {
            Best_Photo_ErasePhotoActivity.resultBitmap = cutView.cutOut();
            // Both slots now hold the same bitmap object, so a later crop screen starts from this
            // cut-out.
            SharedBitmaps.editedBitmap = Best_Photo_ErasePhotoActivity.resultBitmap;
            setResult(RESULT_OK);
            finish();
        });
    }

    /**
     * Owns the outline that the touch events build and that cutOut turns into a mask, and draws it
     * over the fitted picture.
     */
    static class CutView extends View {
        final Bitmap picture;
        /** Fits the picture into this view, centred. */
        final Matrix fit = new Matrix();
        /** The outline in view coordinates. */
        final Path outline = new Path();
        final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        CutView(Context context, Bitmap picture) {
            super(context);
            this.picture = picture;
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setStrokeWidth(4.0f);
            outlinePaint.setColor(ContextCompat.getColor(context, R.color.themecolor));
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // CENTER keeps the aspect ratio and centres the picture. Example: a 300x200 picture in
            // a 600x600 view is scaled by 2 to 600x400 and shifted down by 100.
            fit.setRectToRect(new RectF(0, 0, picture.getWidth(), picture.getHeight()), new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(picture, fit, null);
            canvas.drawPath(outline, outlinePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Each new touch drops the previous outline, so only the last stroke counts.
                    outline.reset();
                    outline.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    outline.lineTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    // close adds a straight segment back to the start, so even an open scribble
                    // bounds a region.
                    outline.close();
                    break;
            }
            invalidate();
            // Returning true on ACTION_DOWN is what makes this view receive the MOVE and UP events
            // that follow.
            return true;
        }

        /**
         * The part of the picture inside the outline, cut to the outline's bounds and transparent
         * outside it. Without an outline over the picture, the whole picture.
         */
        Bitmap cutOut() {
            Matrix toPicture = new Matrix();
            // The inverse maps view points back to picture pixels; continuing the example, view
            // point (300, 300) becomes picture point (150, 100).
            fit.invert(toPicture);
            Path shape = new Path();
            outline.transform(toPicture, shape);
            RectF bounds = new RectF();
            shape.computeBounds(bounds, true);
            Rect cut = new Rect();
            // roundOut widens the bounds to whole pixels, so no part of the shape is lost at its
            // edges.
            bounds.roundOut(cut);
            // intersect both tests the bounds and clips cut to the picture, so an outline reaching
            // past the edge keeps only the part on the picture, and cut is non-empty below; an
            // empty outline, or one wholly outside, returns a mutable copy of the whole picture.
            if (outline.isEmpty() || !cut.intersect(0, 0, picture.getWidth(), picture.getHeight())) {
                return picture.copy(Bitmap.Config.ARGB_8888, true);
            }
            Bitmap result = Bitmap.createBitmap(cut.width(), cut.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            // Picture coordinates now land at their place inside the cut; for example, pixel
            // (cut.left, cut.top) lands at (0, 0).
            canvas.translate(-cut.left, -cut.top);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The default paint fills the shape opaquely, and that alpha becomes the mask.
            canvas.drawPath(shape, paint);
            // SRC_IN keeps picture pixels only where the mask has alpha and scales them by it, so
            // everything outside the outline stays transparent and the anti-aliased edge fades out
            // softly.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(picture, 0, 0, paint);
            return result;
        }
    }
}
