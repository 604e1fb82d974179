/*
 * Obtains one image from the gallery or the camera, shrinks it, has the system crop activity cut
 * it, and reports the result by broadcast to the screen named in the launching intent's
 * "fromwhere" extra. A three-button dialog starts the flow. Each chosen image ends up in
 * imageUri's file, shrunk and turned upright off the UI thread by cutDown, and cutPhoto crops that
 * file into sucessimageuri. A result other than RESULT_OK, a cancel or an undecodable image closes
 * the activity through killMyProcess, which lets the dialog animate out first.
 */
package com.jalviren.android.ui.act;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.jalviren.android.bendixinwen.R;
import com.jalviren.android.commons.KancartReceiverManager;
import com.jalviren.android.context.ContextProperties;
import com.jalviren.android.views.CustomerDialog;
import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.IO.SharedPreferencesLoader;
import com.jalviren.androidutils.ImageUtil;
import com.jalviren.androidutils.UIHandler;
import com.jalviren.androidutils.equipment.SDCardUtil;
import com.jalviren.androidutils.pool.ThreadPool;
import com.jalviren.androidutils.window.ToastHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;
import java.util.Locale;

public class PhotoGetActivity extends SimpleActivity {

    /**
     * Request codes that onActivityResult uses to tell the camera, gallery and crop results apart.
     */
    public static final int REQUEST_CODE_PHOTO_CUT = 1012;
    public static final int REQUEST_CODE_PHOTO_PICK = 1011;
    public static final int REQUEST_CODE_PHOTO_CAPTURE = 1010;

    /**
     * Built during construction: getNewFile names the file after the current second and, as a side
     * effect, sets picturePath. The camera writes here, and cutDown writes every shrunk image
     * here.
     */
    private Uri imageUri = Uri.fromFile(getNewFile());
    private String picturePath;
    private CustomerDialog dialog;
    private TextView loadingTV;
    /**
     * Output file of the crop; cutPhoto gives it a fresh timestamped name and broadcastPhotoPath
     * reports it.
     */
    private Uri sucessimageuri;
    /**
     * Launching intent; its "fromwhere" extra decides the crop shape and which broadcast is sent,
     * so it must be present.
     */
    Intent lastActivityIntent;
    boolean isfrometitleactivity=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_get);
        lastActivityIntent = getIntent();
        ThreadPool.threadPool(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(1000);
                        LogCat.i("YU", "I am here");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        initView();
    }

    @Override
    public void onBackPressed() {
        killMyProcess();
    }


    @Override
    protected void initView() {
        LogCat.i("Photo", "oncreate");
        loadingTV = (TextView) findViewById(R.id.textView);
        loadingTV.setVisibility(View.INVISIBLE);
        dialog = new CustomerDialog(this, true);
        // The first button picks a stored image, the second takes a photo and the third cancels.
        // Cancelling the dialog goes through onBackPressed and likewise closes the activity.
        dialog.setContent("上传照片", "选择本地图片", "拍照", "取消").setCustomerDialogListener(dialogListener).show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onBackPressed();
            }
        });
    }

    /**
     * Dismisses the dialog, then finishes after the dialog animation duration plus 100 ms so the
     * exit animation can play; the dialog must already have been created by initView.
     */
    public void killMyProcess() {
        dialog.dismiss();
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, this.getResources().getInteger(R.integer.anim_dialog)+100);
    }

    private CustomerDialog.ThreeBtnsDialogListener dialogListener = new CustomerDialog.ThreeBtnsDialogListener() {
        @Override
        public void onThirdClick() {
            killMyProcess();
        }

        @Override
        public void onSecondClick() {
            // The camera needs external storage to write imageUri's file; without it only a toast
            // is shown.
            if (SDCardUtil.existsSDCard()) {
                final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                UIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivityForResult(intent, REQUEST_CODE_PHOTO_CAPTURE);
                    }
                }, 200);
            } else {
                ToastHelper.alert(context, "请安装扩展卡");
            }
        }

        @Override
        public void onFirstClick() {
            UIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(
                            Intent.createChooser(intent, "Select Picture"), REQUEST_CODE_PHOTO_PICK);
                }
            }, 100);
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result from any of the three requests closes the activity.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PHOTO_CAPTURE) {
                LogCat.i("TAG", "REQUEST_CODE_PHOTO_CAPTURE");
                loadingTV.setVisibility(View.VISIBLE);
                // Decoding and rewriting a full photo runs on a pool thread, and only the outcome
                // is posted back to the UI thread; the loading text stays visible meanwhile.
                threadPool(new Runnable() {
                    @Override
                    public void run() {
                        final boolean shrunk = cutDown(imageUri);
                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadingTV.setVisibility(View.INVISIBLE);
                                if (shrunk) {
                                    // A capture is shrunk in place in imageUri's file, then
                                    // cropped; an undecodable file closes the activity instead.
                                    cutPhoto();
                                } else {
                                    killMyProcess();
                                }
                            }
                        });
                    }
                });
            } else if (requestCode == REQUEST_CODE_PHOTO_PICK) {
                Uri selectedImageUri = data.getData();
                if (selectedImageUri.toString().startsWith("file://"))
                    picturePath = selectedImageUri.toString().replace("file://", "");
                else {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // The path is read from the first row's DATA column, and the cursor is closed
                    // even if reading fails.
                    Cursor cursor = getContentResolver().query(
                            selectedImageUri, filePathColumn, null, null, null);
                    try {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        picturePath = cursor.getString(columnIndex);
                    } finally {
                        cursor.close();
                    }
                }
                // A provider that names no file hands the photo over as a stream; it is copied into
                // imageUri's file.
                if (picturePath == null) {
                    try {
                        InputStream in = getContentResolver().openInputStream(selectedImageUri);
                        Files.copy(in, new File(imageUri.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    picturePath = imageUri.getPath();
                }
                // The picked file is only read: cutDown writes its shrunk copy to imageUri's new file,
                // which the crop reads.
                final Uri pickedUri = Uri.fromFile(new File(picturePath));
                loadingTV.setVisibility(View.VISIBLE);
                threadPool(new Runnable() {
                    @Override
                    public void run() {
                        final boolean shrunk = cutDown(pickedUri);
                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadingTV.setVisibility(View.INVISIBLE);
                                if (shrunk) {
                                    cutPhoto();
                                } else {
                                    killMyProcess();
                                }
                            }
                        });
                    }
                });

            } else if (requestCode == REQUEST_CODE_PHOTO_CUT) {
                // The crop wrote its output to sucessimageuri, so data is not read.
                broadcastPhotoPath(sucessimageuri);


            }
        } else {
            killMyProcess();
        }
    }


    /**
     * The pattern yyyyMMdd_HHmmss names the file by the current second, so two calls within the
     * same second yield the same name. Each call also overwrites picturePath.
     */
    private File getNewFile() {
        String filename = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".png";
        picturePath = getSDImageCachePath() + filename;
        LogCat.i("YU", picturePath);
        return new File(picturePath);
    }

    /**
     * The rich editor receives the URI as a string under "bitmap", which is also stored as
     * "new_avatar_bitmap_path". The title editor receives the Uri itself under "imageUri" through
     * ACTION_GET_COVER. Any other "fromwhere" sends nothing, and the activity closes in every
     * case.
     */
    private void broadcastPhotoPath(Uri imagePath) {

        if (lastActivityIntent.getStringExtra("fromwhere").equals("RichEditorActivity")) {
            Intent data = new Intent();
            data.putExtra("bitmap", imagePath.toString());
            SharedPreferencesLoader.putString("new_avatar_bitmap_path", imagePath.toString());
            KancartReceiverManager.sendBroadcast(context, KancartReceiverManager.Action.ACTION_GET_PHOTO, data);
        } else if (lastActivityIntent.getStringExtra("fromwhere").equals("TitelEditorActivity")) {
            Intent data = new Intent();
            data.putExtra("imageUri", imagePath);
            KancartReceiverManager.sendBroadcast(context, KancartReceiverManager.Action.ACTION_GET_COVER, data);
            LogCat.i("RS", "123");
        }
        killMyProcess();
    }

    /**
     * Crops imageUri's file through the system CROP action into a fresh PNG file. For the title
     * editor the box is fixed at 16:9 and the output at imageMaxWidth by imageMaxWidth*9/16, so
     * 1280 gives 720 and, by integer division, 1000 gives 562. Other callers crop freely.
     */
    private void cutPhoto() {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        if (lastActivityIntent.getStringExtra("fromwhere").equals("TitelEditorActivity")) {
            intent.putExtra("aspectX", 16);
            intent.putExtra("aspectY", 9);
            intent.putExtra("outputX", ContextProperties.getConfig().imageMaxWidth);
            intent.putExtra("outputY", ContextProperties.getConfig().imageMaxWidth*9 / 16);
        }
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        sucessimageuri = Uri.fromFile(getNewFile());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, sucessimageuri);
        intent.putExtra("outputFormat",Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUEST_CODE_PHOTO_CUT);
    }

    /**
     * Writes the downsampled, upright bitmap of path to imageUri's file at quality 100 (for a
     * capture the two are the same file). False when path holds no image.
     */
    private boolean cutDown(Uri path) {
        Bitmap bitmap = compressImageFromFile(path.getPath());
        if (bitmap == null) {
            return false;
        }
        try {
            ImageUtil.bitmapToFile(imageUri.getPath(), bitmap, 100, bitmap.getWidth());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Maps the EXIF orientation to the degrees to rotate: 90, 180 or 270 for the rotate tags, and
     * 0 for normal, flipped, missing or unreadable data.
     */
    public static int readPicDegree(String path) {
        int degree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);

        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }

        }
        return degree;
    }

    private Bitmap compressImageFromFile(String srcPath) {
        int degree = readPicDegree(srcPath);
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // This pass reads only the size: the returned bitmap is null and outWidth/outHeight are
        // filled in. An undecodable file gives -1 for both, which leaves sampleSize at 1 and makes
        // the second decode return null.
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;

        // downsample so the image fits roughly within 480x800
        float maxHeight = 800f;
        float maxWidth = 480f;
        int sampleSize = 1;
        // Example: a 3264x2448 landscape image gives (int)(3264 / 480) = 6, and a 2448x3264
        // portrait image gives (int)(3264 / 800) = 4. A square image goes by its width. The
        // decoder may round the value down to a power of two.
        if (w >= h && w > maxWidth) {
            sampleSize = (int) (newOpts.outWidth / maxWidth);
        } else if (w < h && h > maxHeight) {
            sampleSize = (int) (newOpts.outHeight / maxHeight);
        }
        if (sampleSize <= 0)
            sampleSize = 1;
        newOpts.inSampleSize = sampleSize;

        // ARGB_8888 keeps full colour and alpha at 4 bytes per pixel.
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        newOpts.inPurgeable = true;
        newOpts.inInputShareable = true;
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Rotates by the EXIF angle so the saved copy is upright; 90 or 270 swaps width and
        // height, and filtering smooths the result.
        matrix.setRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.runFinalization();

       System.exit(0);
    }
}
