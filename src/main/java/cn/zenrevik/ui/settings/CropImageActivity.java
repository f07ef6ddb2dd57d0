/*
 * Builds its whole screen in code: the picture fills a black frame, and a bottom bar holds cancel,
 * an optional rotate and a confirm button. The decoded bitmap in source is the only state. rotate
 * replaces it, and confirm passes it to crop, writes the result as a JPEG and returns. A picture
 * that cannot be opened or decoded ends the activity at once with RESULT_CANCELED.
 */
package cn.zenrevik.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops a picture for a skin or a head picture. In: the picture's Uri as the Intent data, the
 * wanted size as "outputX"/"outputY", optionally "outputDir" for the file, "rotateEnable" for the
 * rotate button and "return-data" to also hand back the picture. Out: the cropped JPEG's file Uri
 * as the result data and, with return-data, the picture as the "data" extra. The crop keeps the
 * middle of the picture in the wanted proportions.
 */
public class CropImageActivity extends Activity {

    private static final int DEFAULT_SIZE = 300;

    private Bitmap source;
    private ImageView imageView;
    private int outputX;
    private int outputY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Missing sizes default to 300 by 300.
        outputX = intent.getIntExtra("outputX", DEFAULT_SIZE);
        outputY = intent.getIntExtra("outputY", DEFAULT_SIZE);
        source = loadBitmap(intent.getData());
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setContentView(buildView(intent.getBooleanExtra("rotateEnable", false)));
    }

    private Bitmap loadBitmap(Uri uri) {
        if (uri == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // Any failure while opening or decoding becomes null, which onCreate treats like a
            // picture that could not be decoded.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private View buildView(boolean rotateEnable) {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        imageView = new ImageView(this);
        // FIT_CENTER shows the whole picture; the part kept is always taken from the middle, not
        // chosen on screen.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(source);
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // A weight of 1 with zero width splits the bar equally among the two or three buttons.
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (rotateEnable) {
            Button rotate = new Button(this);
            rotate.setText("旋转");
            rotate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rotate();
                }
            });
            bar.addView(rotate, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithCrop();
            }
        });
        bar.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return root;
    }

    final void rotate() {
        Matrix matrix = new Matrix();
        // Each press turns the picture a further 90 degrees clockwise; width and height swap, so
        // the later crop works on the rotated proportions.
        matrix.postRotate(90);
        // source is replaced, so only the rotated bitmap is shown and cropped from now on.
        source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        imageView.setImageBitmap(source);
    }

    /**
     * The largest middle part of the picture in outputX:outputY proportions, scaled to that size.
     */
    static Bitmap crop(Bitmap src, int outX, int outY) {
        int w = src.getWidth();
        int h = src.getHeight();
        int cropW = w;
        // The long product avoids int overflow for large pictures. Example: a 1000x600 source at
        // 300x300 would need a height of 1000 at full width, more than 600, so the part is 600x600
        // starting at x 200, y 0.
        int cropH = (int) ((long) w * outY / outX);
        if (cropH > h) {
            cropH = h;
            cropW = (int) ((long) h * outX / outY);
        }
        Bitmap part = Bitmap.createBitmap(src, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
        // The middle part is then scaled to exactly outX by outY.
        return Bitmap.createScaledBitmap(part, outX, outY, true);
    }

    final void finishWithCrop() {
        Bitmap result = crop(source, outputX, outputY);
        String dir = getIntent().getStringExtra("outputDir");
        File outDir = dir != null ? new File(dir) : getCacheDir();
        outDir.mkdirs();
        // The time in milliseconds gives each call's file a name distinct from earlier ones.
        File file = new File(outDir, "crop_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // When the file cannot be written, no data Uri is set below, but the result is still
            // RESULT_OK.
            file = null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        Intent data = new Intent();
        if (file != null) {
            data.setData(Uri.fromFile(file));
        }
        if (getIntent().getBooleanExtra("return-data", false)) {
            // The cropped bitmap itself, at outputX by outputY, goes into the result Intent.
            data.putExtra("data", result);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
