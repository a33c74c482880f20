/*
 * Lets the user pick or receive one photo, shows it scaled down, and uploads it with a trimmed
 * caption as a Base64 JPEG. The photo comes either from a camera file path given in the intent or
 * from a content Uri picked in the gallery. Both decoders size the bitmap through getSampleSize,
 * so its longest side ends at most MAX_IMAGE_SIZE. The picked Uri, not the bitmap, is saved across
 * recreation and decoded again. mBitmapImage is the single value the post button checks and
 * encodes; a successful upload returns RESULT_OK and a cancelled pick returns RESULT_CANCELED.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;


import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welrinia.events.Fragment.MyProfileSidebar;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a photo with an optional caption to the activity feed. The "status" extra says where the
 * photo comes from: "camera" brings the file in "imagePath", anything else opens the gallery
 * first. Started for result by ActivityFeedSidebar, which reloads the feed on return.
 */
public class Caption extends BaseActivity {

    /**
     * Request code that onActivityResult matches to pick out the gallery picker's reply.
     */
    private static final int GALLERY_REQUEST = 1;
    // Longest side of the uploaded image, in pixels.
    private static final int MAX_IMAGE_SIZE = 1280;

    private ImageView mImageCaption;
    private EditText mEditCaption;
    /**
     * Null until a decode succeeds; the post button refuses to send while it is null.
     */
    private Bitmap mBitmapImage;
    /**
     * Only set for gallery photos, and this is what onSaveInstanceState keeps.
     */
    private Uri mImageUri;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caption);

        mProgressDialog = new ProgressDialog(this);

        displayToolbar();
        mImageView.setOnClickListener(this);
        mTextTitle.setText(Utility.capitalize("Post Photo"));

        LinearLayout layoutCaption = findViewById(R.id.caption_layout);
        layoutCaption.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        mImageCaption = findViewById(R.id.caption_image);
        mEditCaption = findViewById(R.id.caption_edit_text);
        Button buttonPost = findViewById(R.id.caption_post_button);
        buttonPost.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));
        buttonPost.setOnClickListener(this);

        String status = getIntent().getStringExtra("status");
        // equals is called on the literal, so a missing "status" extra takes the gallery path.
        if ("camera".equals(status)) {
            String imagePath = getIntent().getStringExtra("imagePath");
            // The camera branch runs on every onCreate, recreation included, since the path stays
            // in the intent.
            mBitmapImage = decodeCameraImage(imagePath);
            showImage();
        } else if (savedInstanceState == null) {
            // Gallery: the picker opens once; coming back without a photo closes this screen.
            Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
            galleryIntent.setType("image/*");
            try {
                startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), GALLERY_REQUEST);
            } catch (Exception e) {
                e.printStackTrace();
                Utility.showAlertDialog(this, "Something went wrong. Please try again.");
            }
        } else {
            // After recreation the picker is not opened again, and the saved Uri is decoded once
            // more because the bitmap itself is not kept. A null Uri means no photo was picked
            // yet, and the picker's reply then comes through onActivityResult.
            mImageUri = savedInstanceState.getParcelable("imageUri");
            if (mImageUri != null) {
                mBitmapImage = decodeGalleryImage(mImageUri);
                showImage();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", mImageUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GALLERY_REQUEST) {
            // A cancelled picker or a reply without a Uri ends the screen with RESULT_CANCELED
            // instead of leaving it open with no image.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                mImageUri = data.getData();
                mBitmapImage = decodeGalleryImage(mImageUri);
                showImage();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_button:
                Utility.hideKeyboard(v, this);
                onBackPressed();
                break;
            case R.id.caption_post_button:
                Utility.hideKeyboard(v, this);
                // Null here means the decode failed: an empty path, an unreadable file or stream,
                // or running out of memory.
                if (mBitmapImage == null) {
                    Utility.showAlertDialog(this, "Something went wrong. Please try again.");
                } else {
                    postPhotoApiCall();
                }
                break;
            default:
                break;
        }
    }

    private void showImage() {
        if (mBitmapImage != null) {
            mImageCaption.setImageBitmap(mBitmapImage);
        }
    }

    /**
     * The camera writes a full-size JPEG to the path. It is read scaled down and turned upright
     * from its EXIF orientation, like a new profile photo.
     */
    private Bitmap decodeCameraImage(String imagePath) {
        if (Utility.isNullOrEmpty(imagePath)) {
            return null;
        }
        try {
            // The first pass reads only the width and height, which fix the sample size for the
            // real decode. For a 4000x3000 photo that gives 4, so about 1000x750 pixels are held
            // in memory.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = getSampleSize(bounds.outWidth, bounds.outHeight);
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            // A file that can't be decoded yields null and skips the EXIF read.
            if (bitmap == null) {
                return null;
            }
            ExifInterface exifInterface = new ExifInterface(imagePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            return MyProfileSidebar.rotateBitmap(bitmap, orientation);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    private Bitmap decodeGalleryImage(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // The bounds pass consumes its stream, so a second stream is opened for the pixel
            // decode.
            InputStream boundsStream = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(boundsStream, null, bounds);
            if (boundsStream != null) {
                boundsStream.close();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = getSampleSize(bounds.outWidth, bounds.outHeight);
            InputStream imageStream = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, options);
            if (imageStream != null) {
                imageStream.close();
            }
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Power of two that brings the longest side to MAX_IMAGE_SIZE or below.
     */
    private int getSampleSize(int width, int height) {
        // Integer division makes the test strict: with a longest side of 2561, 2561/2 is 1280, so
        // the loop stops at 2. When the bounds could not be read, both sides are -1, the loop
        // never runs and 1 is returned.
        int sampleSize = 1;
        while (Math.max(width, height) / sampleSize > MAX_IMAGE_SIZE) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * JPEG at quality 50, Base64.DEFAULT, the same encoding as the profile photo upload.
     */
    private String encodeBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Lower JPEG quality gives a smaller request body, and Base64.DEFAULT breaks the encoded
        // text into lines.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
        byte[] b = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    private void postPhotoApiCall() {
        if (Utility.isInternetAvailable(this)) {
            try {
                JSONObject requestParam = Utility.getRequestParamHandle();
                // The whole image travels inside the JSON body, next to its MIME type and the
                // caption, which is trimmed and may be empty.
                requestParam.put("data", encodeBase64(mBitmapImage));
                requestParam.put("content_type", "image/jpeg");
                requestParam.put("caption", mEditCaption.getText().toString().trim());
                Utility.setProgressbar(mProgressDialog);
                Utility.sendApiCall(Request.Method.POST, "https://cms.app-backend.example/api/v1/activities/photo", requestParam,
                        Utility.getRequiredHeaders(), this, this, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Utility.showAlertDialog(this, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
        }
    }

    /**
     * Any 2xx reply means the photo is posted; the feed is reloaded by the caller.
     */
    @Override
    public void onResponse(JSONObject response) {
        Utility.dismissProgressBar(mProgressDialog);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The screen stays open with the image and caption, so the post can be sent again.
        Utility.dismissProgressBar(mProgressDialog);
        Utility.showResponseError(this, error);
    }
}
