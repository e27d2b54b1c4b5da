/*
 * The picture flows from originalBitmap through scaleToFit into scaledBitmap, then into
 * baseBitmap, and finally into editBitmap, which workCanvas draws on and touchImageView displays.
 * Each finished edit becomes one entry in four parallel lists holding the path, type, width and
 * cleared-pixel list. redrawCanvas rebuilds editBitmap by clearing it, drawing baseBitmap and
 * replaying every entry, which is how undo, redo and tool switches refresh the screen. handleTouch
 * sends each gesture either to the view's pan and zoom or to the active tool, turning screen
 * points into image pixels from the view's zoom and translation. setupLayoutSizes must run before
 * the first reloadWorkingBitmap, because scaleToFit sizes the working copy from the canvas size it
 * computes.
 */
package com.Lorrabex.Photo.Editor.MakarSankrantiPhotoEditor.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Lorrabex.Photo.Editor.MakarSankrantiPhotoEditor.R;
import com.Lorrabex.Photo.Editor.MakarSankrantiPhotoEditor.Views.Erase_BrushView;
import com.Lorrabex.Photo.Editor.MakarSankrantiPhotoEditor.Views.TouchImageView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;

import lal.adhish.gifprogressbar.GifView;

import unnamed.LoadingDialog;

/**
 * Full-screen eraser editor. It loads a bitmap, lets the user erase with brush, lasso, flood-fill
 * or global color replace, keeps a bounded undo/redo history, and returns the result as PNG bytes
 * in resultBytes with result code 2.
 */
public class Activity_EraseImage
  extends Activity
{
  /**
   * Set true by handleTouch at the start of every touch event, pan and zoom gestures included, and
   * set false once saveAndShare starts a save. saveAndShare shows a toast instead of saving while
   * it is false. Being static, it keeps its value across instances of this screen.
   */
  public static boolean hasEdits;
  /**
   * Result built by prepareOutputBitmap, either at originalBitmap's size or as a copy of
   * editBitmap. saveAndShare compresses it to PNG and onDestroy recycles it.
   */
  public static Bitmap resultBitmap;
  /**
   * PNG bytes of the picture to edit, set by the caller before it starts this screen, and of the
   * saved result. They stay out of the intents, whose extras can't carry a photo's megabytes.
   */
  public static byte[] imageBytes, resultBytes;
  /**
   * Runs the delayed steps, which use the bitmaps that onDestroy recycles; onDestroy cancels them.
   */
  public Handler handler = new Handler();
  public AlertDialog adDialog;
  /**
   * On-screen brush diameter in pixels; the width bar maps its 0 to 100 range onto 20 to 120.
   * beginStroke divides it by the zoom to get strokeWidth in image pixels, and the cursor radius
   * is half of it.
   */
  public float brushSize = 70.0F;
  /**
   * 1 places the magnifier sample above the touch by brushView.offset, and 2 by touchYOffset.
   */
  public int brushType = 1;
  public Erase_BrushView brushView;
  public Bitmap baseBitmap;
  public LinearLayout bannerLayout;
  public LinearLayout bottomBar;
  public LinearLayout bottomSecondaryBar;
  /**
   * Pixels taken off the width of the reset, undo, redo and share buttons in setupLayoutSizes.
   */
  public int buttonInset = 0;
  /**
   * Size of the drawing area set by setupLayoutSizes: the full screen width by the container
   * height left between the header and the bottom bars. scaleToFit fits the image into it.
   */
  public int canvasHeight;
  public int canvasWidth;
  public Point screenSize;
  /**
   * Largest difference allowed in each of red, green and blue for colorsMatch to treat two colors
   * as equal. The threshold bar covers 0 to 50 and applies its value when dragging stops, and each
   * flood-fill tap resets it to 25.
   */
  public int colorThreshold = 50;
  /**
   * Number of undoable entries kept; once ten exist, recordStroke bakes the oldest into baseBitmap
   * before adding the next.
   */
  public int maxHistory = 10;
  /**
   * Path of the stroke or lasso in progress, in image pixel coordinates. recordStroke moves it
   * into strokePaths and starts a new one, so later strokes don't alter the stored path.
   */
  public Path currentPath;
  /**
   * Pixels cleared by the fill or color replace in progress. recordStroke stores this vector in
   * pointHistory and starts a new one; revertLastFill and redrawCanvas read the stored lists.
   */
  public Vector<Point> currentPoints;
  /**
   * Display density cast to int, so 2.625 becomes 2; the density-based sizes in setupLayoutSizes
   * multiply by it.
   */
  public int density;
  public Bitmap editBitmap;
  public ImageView eraseButton;
  public TextView eraseLabel;
  /**
   * True when scaleToFit made a smaller working copy. prepareOutputBitmap then maps the edits back
   * onto originalBitmap instead of copying editBitmap.
   */
  public boolean fittedToView;
  /**
   * Set when the threshold bar re-runs a flood fill, telling startFloodFill to undo the previous
   * fill's pixels before filling again; a new tap clears it.
   */
  public boolean floodPending;
  /**
   * Marks that seedX and seedY hold a usable seed from the last flood or color-replace tap, so a
   * threshold change can re-run it. Undo, redo, reset and a fill whose seed is transparent set it
   * false.
   */
  public boolean floodReady;
  /**
   * Set once a stroke has made touchMoveLimit moves. After that, events with more than one pointer
   * stay in the drawing branch of handleTouch instead of going to pan and zoom.
   */
  public boolean moveLimitReached;
  public TextView zoomLabel;
  /**
   * While true, every touch goes to the image view's pan and zoom and no tool draws.
   */
  public boolean zoomMode = false;
  /**
   * When true, reloadWorkingBitmap starts from the PNG that onDestroy wrote, falling back to
   * scaledBitmap if that file can't be read.
   */
  public boolean useSavedCopy;
  /**
   * Undo history as four lists kept in step by index: the path, the entry type (1 erase, 2
   * restore, 6 fill or color replace, 7 lasso), the width in image pixels, and in pointHistory the
   * cleared pixels. Each add and remove below touches all four at the same index.
   */
  public ArrayList<Path> strokePaths = new ArrayList<>();
  public Vector<Integer> strokeTypes = new Vector<>();
  public Vector<Integer> strokeWidths = new Vector<>();
  /**
   * Redo history in the same four-list layout. undo pushes onto it, and clearRedoHistory empties
   * it when a new stroke, fill or color replace is made.
   */
  public ArrayList<Path> redoPaths = new ArrayList<>();
  public Vector<Integer> redoTypes = new Vector<>();
  public Vector<Integer> redoWidths = new Vector<>();
  public ArrayList<Vector<Point>> redoPoints = new ArrayList<>();
  /**
   * Pixel lists matching strokePaths by index. For type 6 entries they are the pixels to clear;
   * for the other types the replay doesn't read them.
   */
  public ArrayList<Vector<Point>> pointHistory = new ArrayList<>();
  /**
   * Whether any point of the current stroke fell strictly inside the bitmap; a stroke that stayed
   * outside is not recorded.
   */
  public boolean strokeInside;
  public LinearLayout thresholdContainer;
  public SeekBar thresholdSeekBar = null;
  public SeekBar widthSeekBar = null;
  public ImageView undoButton;
  public TextView undoLabel;
  public ImageView redoButton;
  public TextView redoLabel;
  public Bitmap scaledBitmap;
  /**
   * Image-pixel seed of the last flood or color-replace tap, reused when the threshold changes.
   */
  public int seedX;
  public int seedY;
  public LinearLayout lassoContainer;
  public SeekBar smoothSeekBar = null;
  /**
   * Blur radius for the live stroke preview, 1 to 100 from the smoothness bar. redrawCanvas and
   * applyStrokesToBase replay strokes without a blur.
   */
  public float smoothness = 1.0F;
  public SeekBar offsetSeekBar = null;
  public SeekBar lassoSeekBar = null;
  /**
   * Width of the current stroke in image pixels: brushSize divided by the zoom when the stroke
   * began. recordStroke stores it with the path.
   */
  public int strokeWidth;
  /**
   * Active tool: 1 erase, 2 restore, 3 global color replace, 4 flood fill, 7 lasso.
   */
  public int toolMode = 1;
  /**
   * Moves after which moveLimitReached is set; touchMoves counts up to this and stops there.
   */
  public int touchMoveLimit = 20;
  public int touchMoves;
  public ImageView resetButton;
  public TextView resetLabel;
  public ImageView shareButton;
  /**
   * 0 idle, 1 drawing with a tool, 5 passing a gesture to pan and zoom. undo, redo and
   * saveAndShare do nothing unless it is 0, and a finger-up resets it.
   */
  public int touchState = 0;
  /**
   * Pixels by which the brush and lasso work above the finger, 0 to 350 from either offset bar;
   * beginStroke and continueStroke subtract it from the touch Y.
   */
  public int verticalOffset = 250;
  /**
   * Fixed shift above the finger, 66 times density, used by the tap tools and by the magnifier for
   * brush type 2.
   */
  public float touchYOffset;
  public ImageView zoomButton;
  public InterstitialAd interstitialAd;
  public AdView adView;
  /**
   * Canvas bound to editBitmap; reloadWorkingBitmap recreates it with each new editBitmap.
   */
  public Canvas workCanvas;

  /**
   * Finger position from the previous move event. The magnifier crop is read before these update,
   * so it trails the finger by one event.
   */
  public float lastTouchX = 0;
  public float lastTouchY = 0;
  public TouchImageView touchImageView;
  public Bitmap originalBitmap;
  public LinearLayout widthContainer;
  public RelativeLayout imageContainer;
  public RelativeLayout headerLayout;
  public CheckBox overlayCheckBox;
  public CircleImageView magnifierView;
  public RelativeLayout magnifierLayout;
  public Uri imageUri;
  public ImageView strokeImageView;
  public ProgressBar progressBar;

  /**
   * Reads the orientation column of the first row for photoUri, in the degrees MediaStore stores,
   * and returns -1 when the query yields no row.
   */
  public static int readImageOrientation(Context context, Uri photoUri) {
    Cursor cursor = context.getContentResolver().query(photoUri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

    try {
      if (cursor.moveToFirst()) {
        return cursor.getInt(0);
      }
      cursor.close();

      return -1;
    } finally {
      cursor.close();
    }
  }

  /**
   * True when an active network is connected or connecting; onCreate shows the banner only then.
   */
  public boolean isNetworkAvailable()
  {
    ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
  }

  /**
   * Creates the banner view, adds it to banner_container and starts loading. Load errors are
   * logged and the other callbacks do nothing.
   */
  public final void loadBannerAd() {
    this.adView = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb),
            AdSize.BANNER_HEIGHT_50);

    LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
    adContainer.addView(this.adView);
    AdListener adListener = new AdListener() {
      public void onError(Ad ad, AdError error) {
        
        Log.e("Banner Error:: ", error.getErrorMessage() + " " + error.getErrorCode());
      }

      @Override
      public void onAdLoaded(Ad ad) {
        
      }

      @Override
      public void onAdClicked(Ad ad) {
        
      }

      @Override
      public void onLoggingImpression(Ad ad) {
        
      }
    };

    this.adView.setAdListener(adListener);
    this.adView.loadAd();
  }

  /**
   * Creates the interstitial that saveAndShare may show after a save and starts loading it. Each
   * dismissal starts loading a new one.
   */
  public final void loadInterstitialAd() {
    this.interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));
    InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
      @Override
      public void onInterstitialDisplayed(Ad ad) {

      }

      @Override
      public void onInterstitialDismissed(Ad ad) {
        Activity_EraseImage.this.interstitialAd.loadAd();
      }

      @Override
      public void onError(Ad ad, AdError error) {

        Log.e("Interstitial Error:: ", error.getErrorMessage() + " " + error.getErrorCode());
      }

      @Override
      public void onAdLoaded(Ad ad) {
      }

      @Override
      public void onAdClicked(Ad ad) {

      }

      @Override
      public void onLoggingImpression(Ad ad) {

      }

    };

    this.interstitialAd.setAdListener(interstitialAdListener);
    // loading an advertisement
    this.interstitialAd.loadAd();
  }

  /**
   * Builds resultBitmap. With a downscaled working copy it rebuilds the edit at originalBitmap's
   * size. A white rectangle with editBitmap stretched over it in DST_OUT mode gives a mask whose
   * alpha is 255 minus the edit's alpha, and drawing that mask in DST_OUT over originalBitmap
   * scales the original's alpha by the edit's. An edit pixel at alpha 128 gives mask alpha 127,
   * leaving about half the original alpha. Only alpha carries over, so the colors come from
   * originalBitmap.
   */
  public final void prepareOutputBitmap() {
    if (fittedToView) {
      Bitmap resultEditBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
      Canvas resultCanvas = new Canvas(resultEditBitmap);
      Paint paint = new Paint();
      paint.setColor(Color.WHITE);
      Rect src = new Rect(0, 0, editBitmap.getWidth(), editBitmap.getHeight());
      Rect dst = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
      resultCanvas.drawRect(dst, paint);
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
      // editBitmap is stretched from its own size to the original's. For example 1080 by 540 up to
      // 2000 by 1000 makes each working pixel cover about 1.85 by 1.85 original pixels.
      resultCanvas.drawBitmap(editBitmap, src, dst, paint);

      resultBitmap = null;
      resultBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
      Log.e("#high", resultBitmap.getWidth() + "=" + resultBitmap.getHeight());
      Canvas resultroicanvas = new Canvas(resultBitmap);
      resultroicanvas.drawBitmap(originalBitmap, 0, 0, null);
      Paint paint2 = new Paint();
      paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
      resultroicanvas.drawBitmap(resultEditBitmap, 0, 0, paint2);


    } else {
      // Without downscaling, the working bitmaps come straight from originalBitmap's pixels, so a
      // mutable copy of editBitmap serves as the result.
      resultBitmap = null;
      resultBitmap = editBitmap.copy(editBitmap.getConfig(), true);
    }
  }

  

  /**
   * Handles two picks. Request 2 takes a bitmap from the "data" extra; request 1 decodes the
   * returned URI and rotates it by its stored orientation. Either way the working bitmaps are
   * rebuilt from the new originalBitmap and the history is cleared.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode,
                               Intent returnedIntent) {
    super.onActivityResult(requestCode, resultCode, returnedIntent);
    switch (requestCode) {
      case 2:
        if (resultCode == RESULT_OK) {
          if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
          }
          originalBitmap = (Bitmap) returnedIntent.getExtras().get("data");
          useSavedCopy = false;
          reloadWorkingBitmap();
        }
        break;

      case 1:
        if (resultCode == RESULT_OK) {
          imageUri = returnedIntent.getData();
          getRealPathFromUri(this, imageUri);
          try {
            if (originalBitmap != null) {
              originalBitmap.recycle();
              originalBitmap = null;
            }
            if (scaledBitmap != null) {
              scaledBitmap.recycle();
              scaledBitmap = null;
            }
            if (editBitmap != null) {
              editBitmap.recycle();
              editBitmap = null;
            }

            originalBitmap = BitmapFactory
                    .decodeStream(getContentResolver()
                            .openInputStream(imageUri));
            Matrix matrix = new Matrix();
            System.out.println("dhaka before setBitMap");
            // The stored degrees go into the matrix, and createBitmap applies them with filtering.
            // A value of 90 swaps the sides, so 4000 by 3000 becomes 3000 by 4000.
            matrix.postRotate(readImageOrientation(
                    getBaseContext(), returnedIntent.getData()));
            originalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                    originalBitmap.getWidth(),
                    originalBitmap.getHeight(), matrix, true);
            useSavedCopy = false;
            reloadWorkingBitmap();
          } catch (FileNotFoundException e) {
            System.out.println("dhaka before FileNotFoundException");
            e.printStackTrace();
          }
        }
    }
  }

  public void onClickback(View v) {
    this.finish();
  }

  /**
   * Order matters here. bindViews must find the views before setupLayoutSizes sizes them and sets
   * canvasWidth and canvasHeight, and those must exist before reloadWorkingBitmap scales the image
   * into them. initStrokeBuffers gives currentPath and currentPoints their first objects before
   * any touch or fill can use them.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_eraseimage);

    bannerLayout = (LinearLayout) findViewById(R.id.baannnerbottom);
        /*Facebook*/

    if (isNetworkAvailable()) {
      loadBannerAd();
      bannerLayout.setVisibility(View.VISIBLE);
    } else {
      bannerLayout.setVisibility(View.GONE);
    }
    loadInterstitialAd();

    magnifierView = (CircleImageView) findViewById(R.id.imageMag);
    magnifierLayout = (RelativeLayout) findViewById(R.id.relMag);
    strokeImageView = (ImageView) findViewById(R.id.imageStroke);
    overlayCheckBox = (CheckBox) findViewById(R.id.checkbox);

    // For BottomBar Label Color Change when clicked
    eraseLabel = (TextView) findViewById(R.id.t1);
    undoLabel = (TextView) findViewById(R.id.t2);
    redoLabel = (TextView) findViewById(R.id.t3);
    zoomLabel = (TextView) findViewById(R.id.t4);
    resetLabel = (TextView) findViewById(R.id.t5);

    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    progressBar = (ProgressBar) findViewById(R.id.progressBar);
    progressBar.setVisibility(View.GONE);
    initStrokeBuffers();

    bindViews();
    setupLayoutSizes();
    setupToolButtons();

    if (originalBitmap != null) {
      originalBitmap.recycle();
      originalBitmap = null;
    }

    // imageBytes carries the encoded image. Unset, it throws NullPointerException on .length.
    originalBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    Log.e("#originalBitmap", String.valueOf(originalBitmap));
    useSavedCopy = false;
    reloadWorkingBitmap();

    // Centers the brush cursor on the screen until the first touch moves it.
    updateBrushCursor(screenSize.x / 2, screenSize.y / 2);

    // Every event goes to handleTouch and is consumed, so the image view gets only the events
    // handleTouch forwards.
    touchImageView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        Activity_EraseImage.this.handleTouch(v, event);
        return true;
      }
    });

    // Progress 0 to 99 becomes a blur radius of 1 to 100.
    smoothSeekBar.setMax(99);
    smoothSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onStopTrackingTouch(SeekBar v) {
      }

      @Override
      public void onStartTrackingTouch(SeekBar v) {
      }

      @Override
      public void onProgressChanged(SeekBar v, int progress, boolean u) {
        Activity_EraseImage.this.smoothness = progress + 1;
      }
    });

    widthSeekBar.setMax(100);
    // Progress is brushSize minus 20, so the default 70 shows as 50.
    widthSeekBar.setProgress((int) (brushSize - 20.0f));
    createCursorBitmap((int) brushSize, 1);
    widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onStopTrackingTouch(SeekBar v) {
      }

      @Override
      public void onStartTrackingTouch(SeekBar v) {
      }

      @Override
      public void onProgressChanged(SeekBar v, int val, boolean u) {
        // Progress 0 to 100 maps to diameters 20 to 120, and both the brush view and the cursor
        // image update at once.
        Activity_EraseImage.this.brushSize = val + 20;
        Activity_EraseImage.this.updateBrushRadius();
        Activity_EraseImage.this.createCursorBitmap((int) Activity_EraseImage.this.brushSize, 1);
      }
    });

    // The offset bar and the lasso bar show the same value, and each copies its progress to the
    // other. SeekBar calls the listener only when the progress actually changes, so the copy back
    // stops after one round.
    offsetSeekBar.setMax(350);
    offsetSeekBar.setProgress(verticalOffset);

    offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onStopTrackingTouch(SeekBar v) {
      }

      @Override
      public void onStartTrackingTouch(SeekBar v) {
      }

      @Override
      public void onProgressChanged(SeekBar v, int val, boolean u) {
        Activity_EraseImage.this.verticalOffset = val;
        Activity_EraseImage.this.updateBrushOffset();
        Activity_EraseImage.this.lassoSeekBar.setProgress(val);
      }
    });

    lassoSeekBar.setMax(350);
    lassoSeekBar.setProgress(verticalOffset);
    lassoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onStopTrackingTouch(SeekBar sb) {
      }

      @Override
      public void onStartTrackingTouch(SeekBar sb) {
      }

      @Override
      public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
        Activity_EraseImage.this.verticalOffset = progress;
        Activity_EraseImage.this.updateBrushOffset();
        Activity_EraseImage.this.offsetSeekBar.setProgress(progress);
      }
    });

    thresholdSeekBar.setMax(50);
    // Nothing happens while dragging; the new threshold is applied once, when the drag ends.
    thresholdSeekBar.setProgress(25);
    thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onStopTrackingTouch(SeekBar ssb) {
        // Only the tap tools use the threshold. Without a seed from an earlier tap the value is
        // just stored, and a later flood tap resets it to 25 anyway.
        if (Activity_EraseImage.this.toolMode == 3 || Activity_EraseImage.this.toolMode == 4) {
          Activity_EraseImage.this.colorThreshold = ssb.getProgress();
          if (!Activity_EraseImage.this.floodReady) {
            return;
          }

          // Flood fill re-runs from the saved seed with floodPending set, so startFloodFill first
          // reverts the last fill entry and then fills again at the new threshold.
          if (Activity_EraseImage.this.toolMode == 4) {
            Activity_EraseImage.this.floodPending = true;
            Activity_EraseImage.this.startFloodFill();
          } else if (Activity_EraseImage.this.toolMode == 3) {
            // Color replace rescans the whole bitmap against the seed pixel's current color.
            Activity_EraseImage.this.replaceColorGlobally(Activity_EraseImage.this.editBitmap, Activity_EraseImage.this.editBitmap.getPixel(Activity_EraseImage.this.seedX, Activity_EraseImage.this.seedY), Color.TRANSPARENT);
          }
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar ssb) {
      }

      @Override
      public void onProgressChanged(SeekBar ssb, int progress, boolean u) {
      }
    });

  }

  /**
   * Cancels the delayed save and fill steps first. It then writes the current edit, without
   * restore mode's green overlay, to the app's private file and recycles the five bitmap fields.
   */
  @Override
  public void onDestroy() {
    handler.removeCallbacksAndMessages(null);

    if (adView != null) {
      adView.destroy();
    }

    if (interstitialAd != null) {
      interstitialAd.destroy();
    }

    super.onDestroy();
    System.out.println("dhaka:onDestroy");
    // With save set to true, this replays the history without the overlay and without redrawing
    // the view.
    Activity_EraseImage.this.redrawCanvas(true);
    saveEditedBitmap(editBitmap);

    if (baseBitmap != null) {
      baseBitmap.recycle();
      baseBitmap = null;
    }
    if (originalBitmap != null) {
      originalBitmap.recycle();
      originalBitmap = null;
    }
    if (scaledBitmap != null) {
      scaledBitmap.recycle();
      scaledBitmap = null;
    }
    if (editBitmap != null) {
      editBitmap.recycle();
      editBitmap = null;
    }
    if (resultBitmap != null) {
      resultBitmap.recycle();
      resultBitmap = null;
    }


  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    System.out.println("dhaka:onSaveInstanceState");
  }

  @Override
  public void onStop() {
    super.onStop();
    System.out.println("dhaka:onStop");
  }

  /**
   * Moves the newest redo entry back onto the undo lists and replays. It is ignored mid-gesture,
   * and it clears floodReady so a threshold change won't re-run a fill over the restored history.
   */
  public void redo() {
    if (touchState != 0) {
      System.out.println("redoBtnClicked return");
      return;
    }
    floodReady = false;
    int count = redoPaths.size();
    if (count == 0) {
      return;
    }
    // The entry being moved is the last one, so the button is disabled now; with three entries it
    // would stay enabled.
    if (count == 1) {
      redoButton.setEnabled(false);
    }
    // All four lists pop the same index, which keeps them aligned.
    pointHistory.add(redoPoints.remove(count - 1));
    strokePaths.add(redoPaths.remove(count - 1));
    strokeTypes.add(redoTypes.remove(count - 1));
    strokeWidths.add(redoWidths.remove(count - 1));

    if (!undoButton.isEnabled()) {
      undoButton.setEnabled(true);
    }

    redrawCanvas(false);
  }

  /**
   * Asks before discarding all edits: "Yes" is the negative button and "No" the neutral one.
   */
  public void showResetDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("Warning!");
    builder.setMessage("Progress will be lost. Are you sure?");

    builder.setNeutralButton("No", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
      }
    });

    // Clears the history, paints scaledBitmap over editBitmap and replaces baseBitmap with a fresh
    // copy. Strokes that applyStrokesToBase had already baked in are dropped too.
    builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        Activity_EraseImage.this.clearAllHistory();
        workCanvas.drawBitmap(scaledBitmap, 0, 0, null);
        if (baseBitmap != null) {
          baseBitmap.recycle();
          baseBitmap = null;
        }
        baseBitmap = scaledBitmap.copy(scaledBitmap.getConfig(), true);
        touchImageView.invalidate();
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        floodReady = false;
      }
    });
    builder.show();
  }

  /**
   * Removes the selected tint from all five bottom-bar icons and their labels; callers then tint
   * the one chosen.
   */
  public final void resetToolHighlights() {
    eraseButton.setColorFilter(null);
    undoButton.setColorFilter(null);
    redoButton.setColorFilter(null);
    zoomButton.setColorFilter(null);
    resetButton.setColorFilter(null);


    eraseLabel.setTextColor(getResources().getColor(R.color.textcolor));
    undoLabel.setTextColor(getResources().getColor(R.color.textcolor));
    redoLabel.setTextColor(getResources().getColor(R.color.textcolor));
    zoomLabel.setTextColor(getResources().getColor(R.color.textcolor));
    resetLabel.setTextColor(getResources().getColor(R.color.textcolor));
  }

  /**
   * Empties both histories across all eight lists and disables both buttons.
   */
  public void clearAllHistory() {
    undoButton.setEnabled(false);
    redoButton.setEnabled(false);
    pointHistory.clear();
    redoPoints.clear();
    strokePaths.clear();
    strokeWidths.clear();
    strokeTypes.clear();
    redoPaths.clear();
    redoWidths.clear();
    redoTypes.clear();
  }

  /**
   * Called when a new stroke, fill or color replace is made; the redo entries undone before it are
   * dropped.
   */
  public void clearRedoHistory() {
    redoButton.setEnabled(false);
    redoPoints.clear();
    redoPaths.clear();
    redoWidths.clear();
    redoTypes.clear();
  }

  /**
   * Rebuilds the working bitmaps from originalBitmap. It scales the image, copies it into
   * baseBitmap, makes a blank editBitmap of the same size, draws baseBitmap into it and shows it.
   * The history is cleared because the recorded paths are in the old image's coordinates, and the
   * tool returns to erase.
   */
  public void reloadWorkingBitmap() {
    fittedToView = false;
    if (scaledBitmap != null) {
      scaledBitmap.recycle();
      scaledBitmap = null;
    }

    if (editBitmap != null) {
      editBitmap.recycle();
      editBitmap = null;
    }

    workCanvas = null;
    // May return originalBitmap itself when the image already fits; fittedToView tells which.
    scaledBitmap = scaleToFit(true);

    if (useSavedCopy) {

      Bitmap saved = loadEditedBitmap();
      if (saved != null) {

        baseBitmap = saved.copy(Bitmap.Config.ARGB_8888, true);

        saved.recycle();
      } else {
        baseBitmap = scaledBitmap.copy(Bitmap.Config.ARGB_8888, true);
      }
    } else {
      baseBitmap = scaledBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }


    // editBitmap is the bitmap the tools draw on, while baseBitmap stays as the starting point for
    // each replay.
    editBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
    workCanvas = new Canvas(editBitmap);
    workCanvas.drawBitmap(baseBitmap, 0, 0, null);
    touchImageView.setImageBitmap(editBitmap);
    clearAllHistory();
    showEraseTool();
  }

  /**
   * Wires the bottom bar. Undo, redo, reset, erase and zoom tint their own icon and label;
   * restore, flood, color and lasso go through selectTool, which clears the tints.
   */
  public void setupToolButtons() {
    this.shareButton.setOnClickListener(new View.OnClickListener() {

      public void onClick(View p1) {
        Activity_EraseImage.this.saveAndShare();
      }
    });

    View undoButtonLayout = this.findViewById(R.id.lin_undo);
    undoButtonLayout.setOnClickListener(new View.OnClickListener() {

      public void onClick(View p1) {
        Activity_EraseImage.this.resetToolHighlights();
        Activity_EraseImage.this.undoButton.setColorFilter(Activity_EraseImage.this.getResources().getColor(R.color.selected));
        Activity_EraseImage.this.undoLabel.setTextColor(getResources().getColor(R.color.selected));
        Activity_EraseImage.this.undo();
      }
    });
    View redoButtonLayout = this.findViewById(R.id.lin_redo);
    redoButtonLayout.setOnClickListener(new View.OnClickListener() {

      public void onClick(View p1) {
        Activity_EraseImage.this.resetToolHighlights();
        Activity_EraseImage.this.redoButton.setColorFilter(Activity_EraseImage.this.getResources().getColor(R.color.selected));
        Activity_EraseImage.this.redoLabel.setTextColor(getResources().getColor(R.color.selected));
        Activity_EraseImage.this.redo();
      }
    });
    View resetButtonLayout = this.findViewById(R.id.lin_reset);
    resetButtonLayout.setOnClickListener(new View.OnClickListener() {

      public void onClick(View p1) {
        Activity_EraseImage.this.resetToolHighlights();
        Activity_EraseImage.this.resetButton.setColorFilter(getResources().getColor(R.color.selected));
        Activity_EraseImage.this.resetLabel.setTextColor(getResources().getColor(R.color.selected));
        Activity_EraseImage.this.showResetDialog();
      }
    });
    View eraseButtonLayout = this.findViewById(R.id.lin_eraser);
    eraseButtonLayout.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View p1) {
        Activity_EraseImage.this.resetToolHighlights();
        Activity_EraseImage.this.eraseButton.setColorFilter(getResources().getColor(R.color.selected));
        Activity_EraseImage.this.eraseLabel.setTextColor(getResources().getColor(R.color.selected));
        selectEraserTool();
      }

      public final void selectEraserTool() {
        brushType = 1;
        Activity_EraseImage.this.showEraseTool();
      }
    });
    View zoomButtonLayout = this.findViewById(R.id.lin_zoom);
    zoomButtonLayout.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View p1) {
        Activity_EraseImage.this.resetToolHighlights();
        Activity_EraseImage.this.zoomButton.setColorFilter(getResources().getColor(R.color.selected));
        Activity_EraseImage.this.zoomLabel.setTextColor(getResources().getColor(R.color.selected));
        Activity_EraseImage.this.enterZoomMode();
      }
    });
    // Restore shows the width bar, flood fill and color replace show the threshold bar, and lasso
    // shows its own offset bar; the two tap tools use brush type 2 and the others type 1.
    this.findViewById(R.id.lin_restore).setOnClickListener(new View.OnClickListener() {

      public void onClick(View p1) {
        Activity_EraseImage.this.selectTool(2, widthContainer, 1);
      }
    });
    this.findViewById(R.id.lin_flood).setOnClickListener(new View.OnClickListener() {

      public void onClick(View p1) {
        Activity_EraseImage.this.selectTool(4, thresholdContainer, 2);
      }
    });
    this.findViewById(R.id.lin_color).setOnClickListener(new View.OnClickListener() {

      public void onClick(View p1) {
        Activity_EraseImage.this.selectTool(3, thresholdContainer, 2);
      }
    });
    this.findViewById(R.id.lin_lasso).setOnClickListener(new View.OnClickListener() {

      public void onClick(View p1) {
        Activity_EraseImage.this.selectTool(7, lassoContainer, 1);
      }
    });
  }

  /**
   * Switches to restore (2), global color replace (3), flood fill (4) or lasso (7), showing the bar
   * that mode uses. Brush type 2 is the tap modes' crosshair; the brush circle shows for type 1
   * only. The redraw puts on restore mode's green overlay, or takes it off.
   */
  public void selectTool(int mode, LinearLayout container, int type) {
    resetToolHighlights();
    zoomMode = false;
    toolMode = mode;
    brushType = type;
    createCursorBitmap((int) brushSize, type);
    widthContainer.setVisibility(View.GONE);
    thresholdContainer.setVisibility(View.GONE);
    lassoContainer.setVisibility(View.GONE);
    container.setVisibility(View.VISIBLE);
    brushView.setMode(type == 1 ? 1 : 0);
    brushView.invalidate();
    redrawCanvas(false);
  }

  /**
   * Measures the screen and sizes the drawing area, the progress spinner, the bars and the
   * buttons. For example, on a 1080 px wide screen with density 2, each half-width bar gets (1080
   * - 210) / 2 = 435 px.
   */
  public void setupLayoutSizes() {

    Display display = getWindowManager().getDefaultDisplay();
    screenSize = new Point();
    display.getSize(screenSize);

    this.density = (int) getResources().getDisplayMetrics().density;
    // The tap tools sample 66 density units above the finger, which is 132 px at density 2.
    touchYOffset = (density * 66);


    Rect rectangle = new Rect();
    Window window = getWindow();
    window.getDecorView()
            .getWindowVisibleDisplayFrame(rectangle);


    // The header and both bottom bars need fixed heights in the layout, since a WRAP_CONTENT or
    // MATCH_PARENT height reads here as -2 or -1.
    imageContainer.getLayoutParams().height = screenSize.y -
            (headerLayout.getLayoutParams().height + bottomBar.getLayoutParams().height + bottomSecondaryBar.getLayoutParams().height);


    // Shifts the spinner by 33 density units from the center point, half of a 66-unit width.
    progressBar.setTranslationX((screenSize.x / 2) - (density * 33));
    progressBar.setTranslationY((imageContainer.getLayoutParams().height / 2 - (density * 33)));

    canvasWidth = screenSize.x;
    canvasHeight = imageContainer.getLayoutParams().height;

    int availableItemWidth = screenSize.x - (density * 50 + density * 55);

    ((LinearLayout.LayoutParams) widthSeekBar.getLayoutParams()).width = availableItemWidth / 2;
    ((LinearLayout.LayoutParams) offsetSeekBar.getLayoutParams()).width = availableItemWidth / 2;

    int thresholdWidth = screenSize.x - (density * 40 + density * 40);
    // Caps the bar at 350 density units. At 1080 px and density 2 the width is 920 px, and 920 / 2
    // = 460 exceeds the cap, giving 700 px.
    if (thresholdWidth / density > 350) {
      thresholdWidth = density * 350;
    }
    LinearLayout.LayoutParams thresholdLayoutParams = (LinearLayout.LayoutParams) thresholdSeekBar.getLayoutParams();
    thresholdLayoutParams.width = thresholdWidth;
    thresholdSeekBar.setLayoutParams(thresholdLayoutParams);

    // Four buttons take a sixth of the width each and erase and zoom take a fifth: at 1080 px that
    // is 180 minus buttonInset, and 216.
    LinearLayout.LayoutParams resetLayoutParams = (LinearLayout.LayoutParams) resetButton.getLayoutParams();
    resetLayoutParams.width = screenSize.x / 6 - buttonInset;

    resetButton.setLayoutParams(resetLayoutParams);

    LinearLayout.LayoutParams undoLayoutParams = (LinearLayout.LayoutParams) undoButton.getLayoutParams();
    undoLayoutParams.width = screenSize.x / 6 - buttonInset;
    undoButton.setLayoutParams(undoLayoutParams);

    LinearLayout.LayoutParams redoLayoutParams = (LinearLayout.LayoutParams) redoButton.getLayoutParams();
    redoLayoutParams.width = screenSize.x / 6 - buttonInset;
    redoButton.setLayoutParams(redoLayoutParams);

    LinearLayout.LayoutParams shareLayoutParams = (LinearLayout.LayoutParams) shareButton.getLayoutParams();
    shareLayoutParams.width = screenSize.x / 6 - buttonInset;
    shareButton.setLayoutParams(shareLayoutParams);

    LinearLayout.LayoutParams eraseLayoutParams = (LinearLayout.LayoutParams) eraseButton.getLayoutParams();
    eraseLayoutParams.width = screenSize.x / 5;
    eraseButton.setLayoutParams(eraseLayoutParams);

    LinearLayout.LayoutParams zoomLayoutParams = (LinearLayout.LayoutParams) zoomButton.getLayoutParams();
    zoomLayoutParams.width = screenSize.x / 5;
    zoomButton.setLayoutParams(zoomLayoutParams);
  }

  /**
   * Finds the views that the other setup steps size and wire. The threshold and lasso bars start
   * hidden, leaving the width bar for the default erase tool.
   */
  public void bindViews() {
    LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainLayOut);
    widthContainer = (LinearLayout) findViewById(R.id.widthcontainer);
    thresholdContainer = (LinearLayout) findViewById(R.id.thresholdcontainer);
    lassoContainer = (LinearLayout) findViewById(R.id.lassocontainer);
    thresholdContainer.setVisibility(View.GONE);
    lassoContainer.setVisibility(View.GONE);
    touchImageView = (TouchImageView) findViewById(R.id.drawingImageView);
    brushView = (Erase_BrushView) findViewById(R.id.brushContainingView);
    headerLayout = (RelativeLayout) findViewById(R.id.Header);
    bottomBar = (LinearLayout) findViewById(R.id.bottomBar);
    bottomSecondaryBar = (LinearLayout) findViewById(R.id.bottomBar1);
    imageContainer = (RelativeLayout) findViewById(R.id.imageViewContainer);
    resetButton = (ImageView) findViewById(R.id.resetBtn);
    shareButton = (ImageView) findViewById(R.id.shareBtn);
    undoButton = (ImageView) findViewById(R.id.undoBtn);
    redoButton = (ImageView) findViewById(R.id.redoBtn);
    eraseButton = (ImageView) findViewById(R.id.eraseBtn);
    zoomButton = (ImageView) findViewById(R.id.zoomBtn);

    lassoSeekBar = (SeekBar) findViewById(R.id.lassoSeekBar);
    lassoSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar));
    offsetSeekBar = (SeekBar) findViewById(R.id.offsetSeekBar);
    offsetSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar));
    smoothSeekBar = (SeekBar) findViewById(R.id.smoothSeekBar);
    smoothSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar));
    widthSeekBar = (SeekBar) findViewById(R.id.widthSeekBar);
    widthSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar));
    thresholdSeekBar = (SeekBar) findViewById(R.id.thresholdSeekBar);
    thresholdSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar));
  }

  /**
   * True for the large and extra-large screen size classes, which compare at or above the large
   * constant within the size mask.
   */
  public boolean isLargeScreen(Context context) {
    return (context.getResources().getConfiguration().screenLayout
            & Configuration.SCREENLAYOUT_SIZE_MASK)
            >= Configuration.SCREENLAYOUT_SIZE_LARGE;
  }

  /**
   * Requires an edit and no gesture in progress, then builds resultBitmap. After 1000 ms it
   * compresses the result to PNG, stores the bytes and finishes with result code 2, passing
   * through a three-second ad dialog and the interstitial when one is ready.
   */
  public void saveAndShare() {

    if (hasEdits) {
      Log.e("#checkdraw", String.valueOf(hasEdits));
      if (touchState != 0) {
        System.out.println("shareBtnClicked return");
        return;
      }
      // In restore mode editBitmap holds the green overlay. The history is replayed without it
      // before the result is built, and the overlay is painted back afterward for the screen.
      if (toolMode == 2) {
        Log.e("#if", "shareif");
        Activity_EraseImage.this
                .redrawCanvas(true);
        prepareOutputBitmap();
        // Snapshot of the edit taken before the overlay. scaledBitmap with a green tint goes
        // underneath it, so erased areas show tinted.
        Bitmap strokesOnlyBitmap = editBitmap.copy(editBitmap.getConfig(), false);
        workCanvas.drawBitmap(scaledBitmap, 0, 0, null);
        workCanvas.drawColor(Color.argb(150, 0, 255,
                20));
        workCanvas.drawBitmap(strokesOnlyBitmap, 0, 0, null);
      } else {
        Log.e("#else", "shareelse");
        prepareOutputBitmap();
      }

      progressBar.setVisibility(View.VISIBLE);
      final LoadingDialog.Builder loader = new LoadingDialog.Builder(Activity_EraseImage.this);
      loader.setTitle("Please Wait");
      loader.setMessage("Image is saving");
      loader.setProgress(true, 0);
      final LoadingDialog loadingDialog1 = loader.build();
      loadingDialog1.show();

      // Posted after 1000 ms, so the loading dialog is shown before compression runs on the main
      // thread.
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          ByteArrayOutputStream stream = new ByteArrayOutputStream();
          // PNG ignores the quality argument and keeps the transparency from erasing losslessly.
          resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
          final byte[] byteArray = stream.toByteArray();
          Log.e("#byteArray", String.valueOf(byteArray.length));
          Log.e("#doneclick", String.valueOf(resultBitmap));

          loadingDialog1.dismiss();

          // The interstitial path is taken only when an ad is loaded and not invalidated;
          // otherwise the result returns at once.
          if (interstitialAd != null && interstitialAd.isAdLoaded()) {


            if (interstitialAd.isAdInvalidated()) {
              Intent intent = new Intent();
              resultBytes = byteArray;
              setResult(2, intent);
              Activity_EraseImage.this.finish();

            } else {

              // Shows the ad notice dialog for 3000 ms, then stores the result, finishes and shows
              // the interstitial.
              showAdDialog();
              handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                  adDialog.dismiss();
                  Intent intent = new Intent();
                  resultBytes = byteArray;
                  setResult(2, intent);
                  Activity_EraseImage.this.finish();
                  interstitialAd.show();

                }
              }, 3000);

            }
          } else {
            Intent intent = new Intent();
            resultBytes = byteArray;
            setResult(2, intent);
            Activity_EraseImage.this.finish();


          }


        }
      }, 1000);
      // Cleared right away, before the delayed save runs, so a second tap on share during that
      // second gets the toast.
      hasEdits = false;
    } else {
      Toast.makeText(Activity_EraseImage.this, "First Edit Image", Toast.LENGTH_SHORT).show();

    }
  }

  /**
   * Non-cancelable dialog with a transparent window showing an animated image; saveAndShare
   * dismisses it after 3000 ms.
   */
  public void showAdDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(Activity_EraseImage.this);
    LayoutInflater inflater = getLayoutInflater();
    View view = inflater.inflate(R.layout.dialog_ad, null);
    builder.setView(view);
    builder.setCancelable(false);
    GifView gifView = (GifView) view.findViewById(R.id.gifView);
    gifView.setImageResource(R.mipmap.ad);
    adDialog = builder.create();
    adDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    adDialog.setCancelable(false);
    adDialog.show();

  }

  /**
   * Moves the newest entry to the redo lists and replays the rest onto a cleared editBitmap. It is
   * ignored during a gesture and does nothing when the history is empty. Entries already baked
   * into baseBitmap stay.
   */
  public void undo() {
    if (touchState != 0) {
      System.out.println("undoBtnClicked return");
      return;
    }
    floodReady = false;
    int count = strokePaths.size();
    if (count == 0) {
      return;
    }
    // Disables undo when this removes the last entry.
    if (count == 1) {
      undoButton.setEnabled(false);
    }
    redoPoints.add(pointHistory.remove(count - 1));
    redoPaths.add(strokePaths.remove(count - 1));
    redoTypes.add(strokeTypes.remove(count - 1));
    redoWidths.add(strokeWidths.remove(count - 1));
    if (!redoButton.isEnabled()) {
      redoButton.setEnabled(true);
    }
    redrawCanvas(false);
  }

  /**
   * Appends the finished edit to the history. With maxHistory at 10, the eleventh edit first bakes
   * entry 0 into baseBitmap and drops it, so the lists stay at 10. Flood fill and color replace
   * share type 6 and are replayed from their pixel list.
   */
  public final void recordStroke() {
    if (strokePaths.size() >= maxHistory) {
      applyStrokesToBase();
      pointHistory.remove(0);
      strokePaths.remove(0);
      strokeTypes.remove(0);
      strokeWidths.remove(0);
    }
    // First entry: enable undo and disable redo.
    if (strokePaths.size() == 0) {
      undoButton.setEnabled(true);
      redoButton.setEnabled(false);
    }
    if (toolMode == 1) {
      strokeTypes.add(1);
    } else if (toolMode == 2) {
      strokeTypes.add(2);
    } else {
      if (toolMode == 4 || toolMode == 3) {
        strokeTypes.add(6);
      } else {
        if (toolMode == 7) {
          strokeTypes.add(7);
        }
      }
    }
    strokeWidths.add(strokeWidth);
    strokePaths.add(currentPath);

    // Fresh objects for the next edit; the stored ones now belong to the history.
    currentPath = new Path();

    pointHistory.add(currentPoints);

    currentPoints = new Vector<>();

  }

  /**
   * Moves the brush view's finger position by the change in offset and stores the new offset.
   * Going from 250 to 300 adds 50 to fingerY.
   */
  public void updateBrushOffset() {
    float newOffsetValue = verticalOffset - brushView.offset;
    brushView.fingerY += newOffsetValue;
    brushView.offset = verticalOffset;

    brushView.invalidate();
  }

  /**
   * The radius is half of brushSize, which is 35 for the default 70.
   */
  public void updateBrushRadius() {
    brushView.radius = brushSize / 2;
    brushView.invalidate();
  }

  /**
   * Routes each touch event. Pan and zoom take it when zoomMode is on, or when more than one
   * finger is down before moveLimitReached, and a stroke in progress is then discarded. Otherwise
   * a down event starts a stroke, a move extends it and feeds the magnifier, and an up finishes
   * it; for flood fill and color replace, the up event runs the tool at the lift point.
   */
  public final void handleTouch(View view, MotionEvent event) {


    hasEdits = true;
    Log.e("#check", String.valueOf(hasEdits));
    int motionAction = event.getAction();

    if (zoomMode || (event.getPointerCount() != 1 && !moveLimitReached)) {
      // Drops a stroke already drawn. Erase and restore repaint from the history, which removes
      // the preview, and lasso clears its outline.
      if (touchMoves > 0) {

        if (toolMode == 1 || toolMode == 2) {
          redrawCanvas(false);

          currentPath.reset();
        } else if (toolMode == 7) {
          brushView.lassoPath.reset();
          brushView.invalidate();
        }

        touchMoves = 0;
      }

      // touchState 5 keeps undo, redo and share blocked until a finger-up.
      touchImageView.onTouchEvent(event);
      touchState = 5;
    } else {

      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        strokeInside = false;
        touchImageView.onTouchEvent(event);


        touchState = 1;
        touchMoves = 0;
        moveLimitReached = false;
        // The tap tools start nothing on a down event; they act on lift.
        if (toolMode == 1 || toolMode == 2 || toolMode == 7) {
          beginStroke((TouchImageView) view, editBitmap, event.getX(), event.getY());
        }
        if (toolMode == 7) {
          brushView.lassoMoveTo(event.getX(), event.getY());
        }
        updateBrushCursor(event.getX(), event.getY());
      } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
        // When the box is checked, the magnifier shows a 150 by 150 crop of the view centered on
        // the previous brush point. That point is lastTouchY minus brushView.offset or minus
        // touchYOffset, depending on the brush type.
        if (overlayCheckBox.isChecked()) {
          try {
            magnifierLayout.setVisibility(View.VISIBLE);
            view.setDrawingCacheEnabled(true);


            view.buildDrawingCache();
            Bitmap bitmap = view.getDrawingCache();
            float newX = lastTouchX - 75;
            float newY = 0f;

            if (brushType == 1) {
              newY = lastTouchY - 75 - brushView.offset;
            } else if (brushType == 2) {
              newY = lastTouchY - 75 - touchYOffset;
            }

            Matrix m = new Matrix();
            m.postScale(1f, 1f);

            // Near an edge the crop reaches outside the drawing cache and createBitmap throws
            // IllegalArgumentException; the catch then leaves the previous magnified image in
            // place.
            Bitmap back = Bitmap.createBitmap(bitmap, Math.round(newX),
                    Math.round(newY), 150, 150, m, true);

            magnifierView.setImageBitmap(back);
            magnifierView.invalidate();

            view.destroyDrawingCache();
            view.setDrawingCacheEnabled(false);

          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        // Moves count only after a single-finger down set touchState to 1; moves during pan and
        // zoom are ignored here.
        if (touchState == 1) {

          lastTouchX = event.getX();
          lastTouchY = event.getY();

          if (toolMode == 7) {
            brushView.lassoLineTo(event.getX(), event.getY());
          }
          updateBrushCursor(lastTouchX, lastTouchY);

          if ((toolMode == 1 || toolMode == 2 || toolMode == 7)) {
            continueStroke((TouchImageView) view, editBitmap, lastTouchX, lastTouchY);

            // Erase and restore draw the growing path on every move, while lasso only outlines it
            // in the brush view until lift.
            if (toolMode != 7) {
              drawStrokePreview();
            }
          }
        }
      } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
        if (touchState == 1) {

          if (toolMode == 4) {
            // Each tap restarts from threshold 25 and moves the bar to match.
            colorThreshold = 25;
            thresholdSeekBar.setProgress(colorThreshold);
            floodFillAt(event.getX(), event.getY());
          } else if (toolMode == 3) {
            replaceColorAt(event.getX(), event.getY());
          } else {
            // A tap without movement records nothing for the drawing tools.
            if ((toolMode == 1 || toolMode == 2 || toolMode == 7) && touchMoves > 0) {
              if (toolMode == 7) {
                brushView.lassoPath.reset();
                brushView.invalidate();
                // Lasso applies its mask only on lift, keeping the pixels inside the path.
                if (strokeInside) {
                  commitEraseStroke();
                }
              }
              if (strokeInside) {
                recordStroke();
              }
            }
          }
        }


        moveLimitReached = false;
        touchMoves = 0;
        touchState = 0;
      }
    }
    // Hides the magnifier and ends the gesture on any up event, including those from the pan and
    // zoom branch, so undo and share work again.
    if (event.getAction() == MotionEvent.ACTION_UP
            || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
      magnifierLayout.setVisibility(View.GONE);
      touchState = 0;
    }
  }

  /**
   * Keeps only the pixels inside the lasso path. It copies editBitmap, clears it, fills the path
   * and draws the copy back in SRC_IN mode.
   */
  public final void commitEraseStroke() {
    Bitmap strokesOnlyBitmap = editBitmap.copy(editBitmap.getConfig(), true);
    Canvas maskCanvas = new Canvas(strokesOnlyBitmap);
    maskCanvas.drawBitmap(editBitmap, 0, 0, null);
    workCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    Paint p1 = new Paint();
    p1.setAntiAlias(true);
    // The default paint fills the path and treats an open contour as closed, so the lasso region
    // becomes solid alpha.
    workCanvas.drawPath(currentPath, p1);
    // SRC_IN keeps the copy's pixels only where the fill put alpha, which erases everything
    // outside the lasso.
    p1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    workCanvas.drawBitmap(strokesOnlyBitmap, 0, 0, p1);
    touchImageView.invalidate();
  }

  /**
   * Redraws the whole current path on each move. Erase paints transparent in SRC mode, which
   * replaces pixels rather than blending with them. Restore paints through a shader of
   * scaledBitmap, which lines up pixel for pixel with editBitmap because both share one origin.
   */
  public final void drawStrokePreview() {
    Paint paint = new Paint();
    paint.setMaskFilter(new BlurMaskFilter(smoothness, BlurMaskFilter.Blur.NORMAL));
    if (toolMode == 1) {
      paint.setStrokeWidth(strokeWidth);
      paint.setColor(Color.TRANSPARENT);
      paint.setStyle(Paint.Style.STROKE);
      paint.setAntiAlias(true);
      paint.setStrokeJoin(Paint.Join.ROUND);
      paint.setStrokeCap(Paint.Cap.ROUND);
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    } else if (toolMode == 2) {
      paint.setStrokeWidth(strokeWidth);
      paint.setStyle(Paint.Style.STROKE);
      paint.setAntiAlias(true);
      paint.setStrokeJoin(Paint.Join.ROUND);
      paint.setStrokeCap(Paint.Cap.ROUND);
      // REPEAT only matters outside the bitmap; inside it, the shader returns scaledBitmap's pixel
      // at the same coordinate.
      Shader myShader = new BitmapShader(scaledBitmap,
              Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
      paint.setColor(Color.WHITE);
      paint.setShader(myShader);
    }
    workCanvas.drawPath(currentPath, paint);
    touchImageView.invalidate();
  }

  /**
   * Fill samples at the finger minus touchYOffset, not verticalOffset, so its point differs from
   * the brush point.
   */
  public final void floodFillAt(float displayTouchX, float displayTouchY) {
    Log.e("appply", "flood fill");
    floodReady = false;
    // Screen to image pixels: (touch - translation) / zoom. At zoom 2 with translation (0, 100), a
    // tap at (540, 1032) with touchYOffset 132 gives (270, 400).
    float scale = getImageZoom();
    float touchX = (displayTouchX);
    float touchY = (displayTouchY - touchYOffset);
    PointF transform = getImageTransform();
    int imgX = (int) ((touchX - transform.x) / scale);
    int imgY = (int) ((touchY - transform.y) / scale);

    // Taps outside the bitmap do nothing and leave floodReady false.
    if (imgX >= 0 && imgX < editBitmap.getWidth()) {
      if (imgY >= 0 && imgY < editBitmap.getHeight()) {
        floodReady = true;
        seedX = imgX;
        seedY = imgY;
        // A new tap starts a new entry rather than reverting the previous fill.
        floodPending = false;
        startFloodFill();
      }
    }
  }

  /**
   * Uses the same conversion as floodFillAt. It clears every pixel in the bitmap within
   * colorThreshold of the tapped color, not just the connected area, and records the cleared
   * pixels as one type 6 entry.
   */
  public final void replaceColorAt(float displayTouchX, float displayTouchY) {
    floodReady = false;
    float scale = getImageZoom();
    float touchX = (displayTouchX);
    float touchY = (displayTouchY - touchYOffset);
    PointF transform = getImageTransform();
    int imgX = (int) ((touchX - transform.x) / scale);
    int imgY = (int) ((touchY - transform.y) / scale);

    if (imgX >= 0 && imgX < editBitmap.getWidth()) {
      if (imgY >= 0 && imgY < editBitmap.getHeight()) {
        // Tapping a transparent pixel changes nothing, since colorsMatch rejects transparent.
        if (editBitmap.getPixel(imgX, imgY) != Color.TRANSPARENT) {
          seedX = imgX;
          seedY = imgY;

          replaceColorGlobally(editBitmap, editBitmap.getPixel(imgX, imgY), Color.TRANSPARENT);
          // An entry is recorded only when pixels were collected. The tapped pixel matches its own
          // color, so this holds whenever the tapped pixel is not transparent.
          if (currentPoints.size() != 0) {

            floodReady = true;
            if (redoPaths.size() > 0) {
              clearRedoHistory();
            }
            Log.e("come from", "apply replace color");
            recordStroke();
          }
        }
      }
    }
  }

  /**
   * Runs the fill on the main thread after 100 ms, with the threshold bar hidden and the window
   * refusing touches, then restores both after another 100 ms. Posting means the hidden bar and
   * the touch block take effect before the fill holds the main thread.
   */
  public final void startFloodFill() {
    thresholdContainer.setVisibility(View.GONE);
    // Block touches on the window while the fill runs
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

    thresholdSeekBar.setEnabled(false);
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {


        // On a threshold re-run, revertLastFill restores the previous fill's pixels from
        // scaledBitmap and drops its entry, so the new fill takes its place.
        if (floodPending) {
          Log.e("async", "exceute for thresold change");
          revertLastFill();
        }
        // The target is the seed's current color; after a revert, that is the original color
        // again.
        floodFill(editBitmap, new Point(seedX, seedY), editBitmap.getPixel(seedX, seedY), Color.TRANSPARENT);
        // floodFill clears floodReady when the seed is transparent, so nothing is recorded for
        // that tap.
        if (floodReady) {
          Log.e("come from", "apply flood with progressbar");
          recordStroke();
          clearRedoHistory();
          undoButton.setEnabled(true);
          redoButton.setEnabled(false);
        }

        // Shows the threshold bar again only if flood fill is still the tool.
        handler.postDelayed(new Runnable() {

          @Override
          public void run() {


            Log.e("async", "handler");
            if (toolMode == 4) {
              thresholdContainer.setVisibility(View.VISIBLE);
            }
            thresholdSeekBar.setEnabled(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

          }
        }, 100);
      }
    }, 100);
  }

  /**
   * Queue-based scanline fill. For each queued point that still matches targetColor, it clears the
   * run to the left and right on that row, logs each pixel in currentPoints and queues the
   * matching pixels directly above and below. With the transparent replacement that startFloodFill
   * passes, a filled pixel no longer matches, which ends the loop, and points queued twice are
   * skipped when polled.
   */
  public final void floodFill(Bitmap image, Point node, int targetColor, int replacementColor) {
    // A transparent seed can match nothing, so the method returns at once.
    if (targetColor == Color.TRANSPARENT) {
      floodReady = false;
      return;
    } else {
      Queue<Point> queue = new LinkedList<Point>();
      queue.add(node);

      while (queue.size() > 0) {
        Point n = queue.poll();
        if (!colorsMatch(image.getPixel(n.x, n.y), targetColor))
          continue;

        // w aliases n and walks left from the seed down to column 0. e starts one pixel right and
        // walks right up to the last column.
        Point w = n, e = new Point(n.x + 1, n.y);
        while ((w.x >= 0) && colorsMatch(image.getPixel(w.x, w.y), targetColor)) {
          image.setPixel(w.x, w.y, replacementColor);
          currentPoints.add(new Point(w.x, w.y));
          if ((w.y > 0) && colorsMatch(image.getPixel(w.x, w.y - 1), targetColor))
            queue.add(new Point(w.x, w.y - 1));
          if ((w.y < image.getHeight() - 1) && colorsMatch(image.getPixel(w.x, w.y + 1), targetColor))
            queue.add(new Point(w.x, w.y + 1));
          w.x--;
        }
        while ((e.x < image.getWidth()) && colorsMatch(image.getPixel(e.x, e.y), targetColor)) {
          image.setPixel(e.x, e.y, replacementColor);
          currentPoints.add(new Point(e.x, e.y));

          if ((e.y > 0) && colorsMatch(image.getPixel(e.x, e.y - 1), targetColor))
            queue.add(new Point(e.x, e.y - 1));
          if ((e.y < image.getHeight() - 1) && colorsMatch(image.getPixel(e.x, e.y + 1), targetColor))
            queue.add(new Point(e.x, e.y + 1));
          e.x++;
        }
      }
    }
  }

  /**
   * Clears, column by column across the whole bitmap, each pixel within colorThreshold of
   * targetColor and adds it to currentPoints. A 1080 by 540 image costs 583,200 getPixel calls.
   */
  public void replaceColorGlobally(Bitmap image, int targetColor, int replacementColor) {
    for (int x = 0; x < image.getWidth(); x++) {
      for (int y = 0; y < image.getHeight(); y++) {
        if (colorsMatch(image.getPixel(x, y), targetColor)) {
          image.setPixel(x, y, replacementColor);
          currentPoints.add(new Point(x, y));
        }
      }
    }
    Log.e("invalidate", "occur");
    touchImageView.invalidate();
  }

  /**
   * Per-channel color match that ignores alpha. The exact zero value (transparent) matches
   * nothing; otherwise red, green and blue must each differ by at most colorThreshold. At
   * threshold 25, (200, 100, 50) against (220, 90, 60) differs by 20, 10 and 10 and matches, while
   * (200, 100, 50) against (230, 100, 50) does not.
   */
  public boolean colorsMatch(int c1, int c2) {
    if (c1 == Color.TRANSPARENT || c2 == Color.TRANSPARENT)
      return false;
    else if (c1 == c2)
      return true;
    else {
      int rDiff = Math.abs(Color.red(c1) - Color.red(c2)), gDiff = Math.abs(Color.green(c1) - Color.green(c2)), bDiff = Math.abs(Color.blue(c1) - Color.blue(c2));
      return rDiff <= colorThreshold && gDiff <= colorThreshold && bDiff <= colorThreshold;
    }
  }

  /**
   * Undoes the newest entry if it is a fill: it puts back scaledBitmap's pixel at each logged
   * point and drops the entry from all four lists. Entries of other types are left alone.
   */
  public void revertLastFill() {
    int lastIndex = strokePaths.size() - 1;
    int type = strokeTypes.get(lastIndex);
    if (type == 6) {
      Vector<Point> affected = pointHistory.get(lastIndex);
      for (int i = 0; i < affected.size(); i++) {
        Point p = affected.get(i);
        editBitmap.setPixel(p.x, p.y, scaledBitmap.getPixel(p.x, p.y));
      }
      pointHistory.remove(lastIndex);
      strokePaths.remove(lastIndex);
      strokeTypes.remove(lastIndex);
      strokeWidths.remove(lastIndex);
    }
  }

  /**
   * Sets brush view mode 0, as for the tap tools, and handleTouch sends every touch to pan and
   * zoom until a tool is chosen.
   */
  public void enterZoomMode() {
    zoomMode = true;
    brushView.setMode(0);
    brushView.invalidate();
  }

  /**
   * Returns to erase with the width bar. Leaving restore mode replays the history when it has
   * entries, which removes the green overlay from editBitmap.
   */
  public void showEraseTool() {
    createCursorBitmap((int) brushSize, 1);
    widthContainer.setVisibility(View.VISIBLE);
    thresholdContainer.setVisibility(View.GONE);
    lassoContainer.setVisibility(View.GONE);

    if (toolMode == 2) {
      toolMode = 1;
      if (strokePaths.size() > 0) {
        redrawCanvas(false);
      }
    }

    zoomMode = false;

    toolMode = 1;
    brushView.setMode(1);
    brushView.invalidate();
  }

  /**
   * Sets the cursor image. Type 1 draws a filled translucent red circle of the brush diameter,
   * doubled on screens below the large class, so 70 becomes 140 px. Type 2 draws a fixed 70 px
   * ring with a crosshair through its center. Any other type sets a null image.
   */
  public void createCursorBitmap(int size, int type) {
    Bitmap cursorBitmap = null;
    if (type == 1) {
      cursorBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(cursorBitmap);

      Paint paint = new Paint();
      paint.setAntiAlias(true);
      paint.setColor(Color.argb(200, 255, 0, 0));
      canvas.drawCircle(size / 2, size / 2, size / 2, paint);
      if (!isLargeScreen(this.getApplicationContext())) {
        Matrix m = new Matrix();
        m.postScale(2, 2);
        cursorBitmap = Bitmap.createBitmap(cursorBitmap, 0, 0, cursorBitmap.getWidth(), cursorBitmap.getHeight(), m, true);
      }
    } else if (type == 2) {
      cursorBitmap = Bitmap.createBitmap(70, 70, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(cursorBitmap);

      Paint paint = new Paint();
      paint.setColor(Color.argb(200, 255, 0, 0));
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(4);
      paint.setAntiAlias(true);
      canvas.drawCircle(35, 35, 33, paint);
      paint.setStrokeWidth(1);
      canvas.drawLine(0, 35, 70, 35, paint);
      canvas.drawLine(35, 0, 35, 70, paint);

    }

    strokeImageView.setImageBitmap(cursorBitmap);
    strokeImageView.invalidate();
  }


  /**
   * Places the brush view at the finger with the current offset and radius.
   */
  public void updateBrushCursor(float x, float y) {
    brushView.offset = verticalOffset;
    brushView.fingerX = x;
    brushView.fingerY = y;
    brushView.radius = brushSize / 2;
    brushView.invalidate();
  }

  /**
   * Translation and zoom of the image view; every screen-to-image conversion here subtracts the
   * one and divides by the other.
   */
  public PointF getImageTransform() {
    return touchImageView.getTransForm();
  }

  public float getImageZoom() {
    return touchImageView.getCurrentZoom();
  }

  /**
   * Fits originalBitmap to the canvas, by width for landscape images and by height otherwise,
   * keeping the aspect ratio. A 2000 by 1000 image on a 1080 px wide canvas gives 1080 by 540 at
   * scale 0.54. If fitting would enlarge either side, originalBitmap itself is returned and
   * fittedToView stays false.
   */
  public Bitmap scaleToFit(boolean fillBG) {


    float w = originalBitmap.getWidth();
    float h = originalBitmap.getHeight();

    float targetW, targetH;

    if (w > h) {
      targetW = canvasWidth;
      targetH = (h * targetW) / w;
    } else {
      targetH = canvasHeight;
      targetW = (w * targetH) / h;
    }


    if (targetW > w || targetH > h) {

      return originalBitmap;
    }
    Bitmap result = Bitmap.createBitmap((int) targetW, (int) targetH, Bitmap.Config.ARGB_8888);
    Canvas rc = new Canvas(result);
    float scale = targetW / w;

    float newHeight = h * scale;

    Matrix matrix = new Matrix();
    // newHeight equals targetH up to rounding, so this translation is zero.
    matrix.postTranslate(0, (targetH - newHeight) / 2);

    // preScale goes before the translation, so the bitmap is scaled first and then shifted.
    matrix.preScale(scale, scale);
    Paint p = new Paint();
    p.setFilterBitmap(true);
    rc.drawBitmap(originalBitmap, matrix, p);
    fittedToView = true;
    return result;
  }

  /**
   * Starts the path at the image pixel under the brush point, which sits verticalOffset above the
   * finger, and fixes the width for this stroke. brushSize 70 at zoom 2 gives 35 image pixels,
   * which is still 70 on screen.
   */
  public final void beginStroke(TouchImageView view, Bitmap bitmap, float displayTouchX, float displayTouchY) {
    float scale = getImageZoom();
    float touchX = (displayTouchX);
    float touchY = (displayTouchY - verticalOffset);

    // A new stroke ends the redo chain.
    if (redoPaths.size() > 0) {
      clearRedoHistory();
    }

    PointF transform = getImageTransform();

    currentPath.moveTo((int) ((touchX - transform.x) / scale),
            (int) ((touchY - transform.y) / scale));

    strokeWidth = (int) (brushSize / scale);
  }

  /**
   * Extends the path to the brush point and counts moves up to touchMoveLimit. Points outside the
   * bitmap are still added to the path; they just don't set strokeInside.
   */
  public final void continueStroke(TouchImageView view, Bitmap bitmap, float
          displayTouchX, float displayTouchY) {
    if (touchMoves < touchMoveLimit) {
      touchMoves++;
      if (touchMoves == touchMoveLimit) {
        moveLimitReached = true;
      }
    }

    float scale = getImageZoom();
    float touchX = (displayTouchX);
    float touchY = (displayTouchY - verticalOffset);

    PointF transform = getImageTransform();

    int imgX = (int) ((touchX - transform.x) / scale);
    int imgY = (int) ((touchY - transform.y) / scale);

    // The bounds start at 1, so a path that touches only row or column 0 does not count as inside.
    if (!strokeInside) {
      if (imgX > 0 && imgX < bitmap.getWidth()) {
        if (imgY > 0 && imgY < bitmap.getHeight()) {
          strokeInside = true;
        }
      }
    }

    currentPath.lineTo(imgX, imgY);
  }

  /**
   * First path and pixel list; recordStroke replaces them after each entry.
   */
  public final void initStrokeBuffers() {
    currentPath = new Path();
    currentPoints = new Vector<>();
  }

  // Bakes the oldest history entry into the base bitmap before it is dropped
  public void applyStrokesToBase() {
    // Draws straight into baseBitmap, so the entry's effect stays after it leaves the lists, and
    // redrawCanvas later replays the remaining entries on top.
    Canvas baseCanvas = new Canvas(baseBitmap);
    for (int i = 0; i < 1; i++) {
      int width = strokeWidths.get(i);
      int type = strokeTypes.get(i);
      Paint paint = new Paint();
      if (type == 1) {
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        paint.setStrokeWidth(width);
        baseCanvas.drawPath(strokePaths.get(i), paint);
      } else if (type == 2) {
        paint.setStrokeWidth(width);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        Shader myShader = new BitmapShader(scaledBitmap,
                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setColor(Color.WHITE);
        paint.setShader(myShader);
        baseCanvas.drawPath(strokePaths.get(i), paint);
      } else if (type == 7) {
        Bitmap strokesOnlyBitmap = baseBitmap.copy(baseBitmap.getConfig(), true);
        Canvas maskCanvas = new Canvas(strokesOnlyBitmap);
        maskCanvas.drawBitmap(baseBitmap, 0, 0, null);
        baseCanvas = new Canvas(baseBitmap);
        baseCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Paint p1 = new Paint();
        p1.setAntiAlias(true);
        baseCanvas.drawPath(strokePaths.get(i), p1);
        p1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        baseCanvas.drawBitmap(strokesOnlyBitmap, 0, 0, p1);
      } else {
        // Type 6 clears the logged pixels in baseBitmap.
        if (type == 6) {
          Vector<Point> affected = pointHistory.get(i);
          for (int j = 0; j < affected.size(); j++) {
            Point p = affected.get(j);
            baseBitmap.setPixel(p.x, p.y, Color.TRANSPARENT);
          }
        }
      }
    }
  }

  /**
   * Rebuilds editBitmap from baseBitmap by replaying the history in order, using the same paints
   * as the live tools except the preview's blur. With save false, restore mode also gets the green
   * overlay and the view is redrawn.
   */
  public void redrawCanvas(boolean save) {
    // Clearing first matters because baseBitmap is drawn in normal blend mode, so its transparent
    // pixels would otherwise let stale edits show through.
    workCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    workCanvas.drawBitmap(baseBitmap, 0, 0, null);
    for (int i = 0; i < strokePaths.size(); i++) {
      int width = strokeWidths.get(i);
      int type = strokeTypes.get(i);
      Paint paint = new Paint();
      if (type == 1) {
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        paint.setStrokeWidth(width);
        workCanvas.drawPath(strokePaths.get(i), paint);
      } else if (type == 2) {
        paint.setStrokeWidth(width);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        Shader myShader = new BitmapShader(scaledBitmap,
                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setColor(Color.WHITE);
        paint.setShader(myShader);
        workCanvas.drawPath(strokePaths.get(i), paint);
      } else if (type == 7) {
        Bitmap strokesOnlyBitmap = editBitmap.copy(editBitmap.getConfig(), true);
        Canvas maskCanvas = new Canvas(strokesOnlyBitmap);
        maskCanvas.drawBitmap(editBitmap, 0, 0, null);
        Canvas strokeCanvas = new Canvas(editBitmap);
        strokeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Paint p1 = new Paint();
        strokeCanvas.drawPath(strokePaths.get(i), p1);
        p1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        strokeCanvas.drawBitmap(strokesOnlyBitmap, 0, 0, p1);
      } else {
        if (type == 6) {
          Vector<Point> affected = pointHistory.get(i);
          for (int j = 0; j < affected.size(); j++) {
            Point p = affected.get(j);
            editBitmap.setPixel(p.x, p.y, Color.TRANSPARENT);
          }
        }
      }
    }
    if (!save) {
      if (toolMode == 2) {
        Bitmap strokesOnlyBitmap = editBitmap.copy(editBitmap.getConfig(), false);
        workCanvas.drawBitmap(scaledBitmap, 0, 0, null);
        workCanvas.drawColor(Color.argb(150, 0, 255,
                20));
        workCanvas.drawBitmap(strokesOnlyBitmap, 0, 0, null);
      }
      touchImageView.invalidate();
    }
  }

  /**
   * Writes the bitmap as PNG to the app-private file BITMAP_EDITED, replacing any earlier one;
   * failures are only logged.
   */
  public void saveEditedBitmap(Bitmap myBitmap) {
    System.out.println("dhaka saveBitmapToInternalStorage");
    try {
      FileOutputStream out = openFileOutput("BITMAP_EDITED",
              MODE_PRIVATE);
      myBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      out.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      System.out.println("dhaka FileNotFoundException");
    } catch (IOException e) {
      e.printStackTrace();
      System.out.println("dhaka IOException");
    }
  }

  /**
   * Reads BITMAP_EDITED back and returns null when the file is missing or can't be decoded.
   */
  public Bitmap loadEditedBitmap() {
    System.out.println("dhaka gatBmEditedfromInternalStorage");
    try {
      FileInputStream fis = openFileInput("BITMAP_EDITED");
      Bitmap b = BitmapFactory.decodeStream(fis);
      fis.close();
      return b;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      System.out.println("dhaka FileNotFoundException");
    } catch (IOException e) {
      e.printStackTrace();
      System.out.println("dhaka IOException");
    }
    return null;
  }

  /**
   * Returns the MediaStore DATA column of the first row for contentUri. getColumnIndexOrThrow
   * throws IllegalArgumentException when the provider has no such column, and the cursor is closed
   * on the way out.
   */
  public String getRealPathFromUri(Context context, Uri contentUri) {
    Cursor cursor = null;
    try {
      String[] proj = {MediaStore.Images.Media.DATA};
      cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
      int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
      cursor.moveToFirst();
      return cursor.getString(column_index);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }
}
