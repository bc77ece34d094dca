/*
 * Shows a swipeable, zoomable gallery of the image URLs passed in the images extra, opening at the
 * index extra and keeping a position counter such as 3 / 10 in the toolbar. Each page is a
 * PhotoView filled by Universal Image Loader and tagged with its URL. A long press vibrates and
 * offers share, save or cancel. Sharing copies the current page's cached file to a timestamped
 * file in a Soiree folder on external storage and opens a chooser. Saving decodes the cached file
 * and writes it into the MediaStore along with a small thumbnail. currentIndex, updated on every
 * page change, is what the share path reads.
 */
package com.miratec.soiree.activity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.miratec.soiree.utils.ImageLoader;
import com.miratec.soiree.view.photoview.PhotoView;
import com.miratec.xhqapp.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 图片预览
 */
public class PreviewActivity extends BaseActivity {

    private ViewPager viewPager;
    private ArrayList<String> imageUrls;
    private TextView titleText;
    /**
     * Set in onCreate from the index extra. The share listener refuses to act while it is still
     * -1.
     */
    private int currentIndex = -1; //当前预览的图片的索引

    /**
     * Static, so one Vibrator is shared across instances. vibrate creates it on first use, and
     * onPause releases it when the activity finishes.
     */
    static Vibrator vibrator; // 振动器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.preview_layout);

        imageUrls = getIntent().getStringArrayListExtra("images");
        // With nothing to preview, the screen finishes before the toolbar or pager are touched, so
        // getCount and the title never read a null list.
        if (imageUrls == null || imageUrls.size() == 0) {
            finish();
            return;
        }

        initToolbar();
        viewPager = findViewById(R.id.pager);
        // The counter is 1-based: index 2 of 5 images reads 3 / 5.
        int index = getIntent().getIntExtra("index", 0);
        currentIndex = index;
        titleText.setText((index + 1) + " / " + imageUrls.size());
        viewPager.setAdapter(new PreviewPagerAdapter());
        // false skips the scroll animation, so the pager opens directly on the requested image.
        viewPager.setCurrentItem(index, false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                titleText.setText((position + 1) + " / " + imageUrls.size());
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            vibrate(PreviewActivity.this);
            // The tag is the pressed page's URL, set in instantiateItem.
            final String url = (String) v.getTag();
            new AlertDialog.Builder(PreviewActivity.this)
                    .setItems(new String[]{"分享", "保存到相册", "取消"}, new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialogInterface, int which) {
                            VdsAgent.onClick(this, dialogInterface, which);
                            switch (which) {
                                case 0: // share
                                    // Sharing goes through the menu listener, which copies the
                                    // file of the page at currentIndex. The null item is only
                                    // passed to its reporting call.
                                    menuClickListener.onMenuItemClick(null);
                                    break;
                                case 1: // save
                                    // A null bitmap makes saveImage delete its row and return
                                    // null, and the toast then says nothing was saved.
                                    Bitmap myBitmap = BitmapFactory.decodeFile(com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache()
                                            .get(url).getPath());
                                    // The image name is used as both the title and the description
                                    // of the MediaStore row. Because the type is image/jpeg,
                                    // saveImage compresses at quality 60.
                                    String imgName = ImageLoader.getImageName(url);
                                    String saved = saveImage(getContentResolver(), myBitmap, imgName, imgName,
                                            "image/jpeg");
                                    showToast(saved != null ? R.string.image_saved_2_gallery : R.string.image_save_failed);
                                    break;
                                case 2: //cancel
                                    break;
                            }
                        }
                    }).create().show();
            // Returning false reports the long press as not consumed.
            return false;
        }
    };

    /**
     * Fetches the Vibrator once and vibrates for 100 ms. If the service is unavailable, it does
     * nothing.
     */
    private static void vibrate(Context context) {
        if (vibrator == null) {
            vibrator = (Vibrator) context
                    .getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (vibrator != null) {
            vibrator.vibrate(100);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only on finishing is any vibration cancelled and the shared Vibrator dropped, so the
        // next instance fetches it again; a plain pause keeps it.
        if (isFinishing()) {
            if (vibrator != null) {
                vibrator.cancel();
                vibrator = null;
            }
        }
    }

    /**
     * One page per URL. Each page view is created on demand and removed when the pager discards
     * it, so the view itself serves as the page's key object.
     */
    class PreviewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(PreviewActivity.this);
            photoView.enableZoom();
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // Loads asynchronously into the page. Share and save later read this loader's disk
            // cache for the same URL.
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrls.get(position), photoView);
            container.addView(photoView);
            photoView.setTag(imageUrls.get(position));
            // The long-press listener reads the URL from the tag set just above.
            photoView.setOnLongTapListener(longClickListener);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        titleText = findViewById(R.id.toolbar_center_title);
        setSupportActionBar(toolbar);
        // The result stays RESULT_CANCELED, because nothing in this screen sets another.
        setResult(RESULT_CANCELED);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The shared base menu is inflated, but every item is hidden, so no menu entry appears in
        // the toolbar.
        getMenuInflater().inflate(R.menu.menu_base, menu);
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(false);
        }
        return true;
    }

    private void copyFile(File srcFile, File desFile, Boolean isShare) {
        if (srcFile.exists() && srcFile.isFile()
                && srcFile.canRead()) {
            if (!desFile.getParentFile().exists()) {
                desFile.getParentFile().mkdirs();
            }
            if (desFile.exists() && isShare) {
                desFile.delete();
            }
            try {
                FileInputStream in = new FileInputStream(srcFile);
                FileOutputStream out = new FileOutputStream(desFile);
                byte[] buf = new byte[1024];
                int len;
                try {
                    // Copies 1 KB at a time until read returns -1 at the end of the file.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    // The streams are closed in the finally block, so they are closed even when a
                    // write throws.
                    in.close();
                    out.close();
                }
                Uri uri = Uri.fromFile(desFile);
                if (isShare) {
                    Intent it = new Intent();
                    it.setAction(Intent.ACTION_SEND);
                    it.putExtra(Intent.EXTRA_STREAM, uri);
                    it.setType("image/*");
                    startActivity(Intent.createChooser(it, "分享到"));
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    MenuItem.OnMenuItemClickListener menuClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        @Instrumented
        public boolean onMenuItemClick(MenuItem menuItem) {
            VdsAgent.onMenuItemClick(this, menuItem);
            // -1 means no page index has been set, and the click is then reported as not handled.
            if (currentIndex != -1) {
                File file = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache()
                        .get(imageUrls.get(currentIndex));
                // The name uses the current time to the second, so two shares within the same
                // second use one name; because isShare is true, copyFile deletes the earlier file
                // first.
                String picName = "img_" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date(new Date().getTime())) + ".jpg";
                // The target folder is Soiree at the root of external storage; copyFile creates it
                // when missing.
                String desPath = Environment.getExternalStorageDirectory() + File.separator + "Soiree" + File.separator + picName;
                File desFile = new File(desPath);
                copyFile(file, desFile, true);
                VdsAgent.handleClickResult(new Boolean(true));
                return true;
            } else {
                VdsAgent.handleClickResult(new Boolean(false));
                return false;
            }
        }
    };

    /**
     * 保存图片
     */
    public static final String saveImage(ContentResolver cr, Bitmap source, String title,
                                         String description, String mimeType) {
        // Inserts the MediaStore row first, then writes the pixels. A null bitmap or any exception
        // before the pixels are written deletes the row, and the method returns null. PNG is
        // written at quality 100; anything else is JPEG at 60.
        Uri uri = null;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        // Both date columns take the current time in milliseconds.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        try {
            uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (source != null) {
                OutputStream stream = cr.openOutputStream(uri);
                try {
                    if (mimeType.contains("png")) {
                        source.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    } else {
                        source.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                    }
                } finally {
                    stream.close();
                }
                // The image is saved; a thumbnail that cannot be had or stored leaves it in place.
                long id = ContentUris.parseId(uri);
                try {
                    // Asks the MediaStore for the mini thumbnail of the new row, then scales it to
                    // a 50 by 50 micro thumbnail stored under the same id.
                    Bitmap miniThumb = MediaStore.Images.Thumbnails.getThumbnail(cr, id,
                            MediaStore.Images.Thumbnails.MINI_KIND, null);
                    saveThumbnail(cr, miniThumb, id, 50F, 50F,
                            MediaStore.Images.Thumbnails.MICRO_KIND);
                } catch (Exception e) {
                    // Without a thumbnail the saved image stays.
                }
            } else {
                cr.delete(uri, null, null);
                uri = null;
            }
        } catch (Exception e) {
            if (uri != null) {
                cr.delete(uri, null, null);
                uri = null;
            }
        }
        // Returns the content Uri of the new image as a string, or null on failure.
        if (uri != null) {
            return uri.toString();
        } else {
            return null;
        }
    }

    /**
     * 生成并保存缩略图
     */
    private static final Bitmap saveThumbnail(ContentResolver cr, Bitmap source, long id,
                                              float width, float height, int kind) {
        // Scales the source to exactly width by height without keeping its aspect ratio. A 200 by
        // 100 source gets factors 0.25 and 0.5 and becomes 50 by 50.
        Matrix matrix = new Matrix();
        matrix.setScale(width / source.getWidth(), height / source.getHeight());
        Bitmap miniThumb = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
        ContentValues values = new ContentValues(4);
        values.put(MediaStore.Images.Thumbnails.KIND, kind);
        // IMAGE_ID links the thumbnail row to the image row; the long id is narrowed to int here.
        values.put(MediaStore.Images.Thumbnails.IMAGE_ID, (int) id);

        values.put(MediaStore.Images.Thumbnails.HEIGHT, miniThumb.getHeight());
        values.put(MediaStore.Images.Thumbnails.WIDTH, miniThumb.getWidth());

        // The thumbnail row is inserted first, then the JPEG is written to its stream at quality
        // 100. An open or write failure returns null.
        Uri url = cr.insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, values);
        try {
            OutputStream thumbOut = cr.openOutputStream(url);
            miniThumb.compress(Bitmap.CompressFormat.JPEG, 100, thumbOut);
            thumbOut.close();
            return miniThumb;
        } catch (FileNotFoundException ex) {
            return null;
        } catch (IOException ex) {
            return null;
        }
    }
}
