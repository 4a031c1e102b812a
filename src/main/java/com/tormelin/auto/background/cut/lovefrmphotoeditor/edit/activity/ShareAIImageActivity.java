/*
 * Shows the picture whose path arrives in the "FinalImage" extra above a share button. Tapping the
 * button hands the same file to other apps through a FileProvider content URI.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.tormelin.auto.background.cut.lovefrmphotoeditor.R;

import java.io.File;

/**
 * Shows the saved picture passed as "FinalImage" and shares it as a PNG.
 */
public class ShareAIImageActivity extends AppCompatActivity {

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // If the extra is missing, getStringExtra returns null and the File constructor throws, so
        // the activity cannot open without a path.
        final File file = new File(getIntent().getStringExtra("FinalImage"));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        // A height of 0 with weight 1 gives the image all the height the button leaves free.
        layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        Button shareButton = new Button(this);
        shareButton.setText(R.string.share);
        shareButton.setOnClickListener(view -> {
            // The authority is the package name plus ".fileprovider". getUriForFile throws
            // IllegalArgumentException when the file lies outside the paths that provider shares.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            // The read grant lets the chosen app open the content URI without storage permission
            // of its own.
            Intent intent = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
        });
        layout.addView(shareButton);
        setContentView(layout);
    }
}
