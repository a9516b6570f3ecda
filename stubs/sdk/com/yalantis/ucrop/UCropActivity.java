/* Stand-in for uCrop's crop screen (com.yalantis.ucrop), which no registry serves: cuts the centre
   of the input picture to the asked aspect ratio, writes it as JPEG to the output file and answers
   at once; cancels when the picture can't be read. */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT);
        float ratio = intent.getFloatExtra(UCrop.EXTRA_ASPECT_X, 1) / intent.getFloatExtra(UCrop.EXTRA_ASPECT_Y, 1);
        try (InputStream in = getContentResolver().openInputStream(intent.getParcelableExtra(UCrop.EXTRA_INPUT))) {
            Bitmap source = BitmapFactory.decodeStream(in);
            int width = Math.min(source.getWidth(), Math.round(source.getHeight() * ratio));
            int height = Math.round(width / ratio);
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
            try (OutputStream out = new FileOutputStream(output.getPath())) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT, output));
        } catch (IOException | RuntimeException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
