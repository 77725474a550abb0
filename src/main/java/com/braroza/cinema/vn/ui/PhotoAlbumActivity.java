/*
 * Lets the user pick a photo from one of four sources and sends the chosen path to a crop screen.
 * The sources are the device's media store, a bucket picker, a camera screen, and Facebook or
 * Instagram panels. MediaStore rows come in through numbered cursor loaders and fill the shared
 * photos list that PhotoGridAdapter draws. A tap on a grid cell reads the path stored in the
 * cell's tag. The Facebook and Instagram panels first set currentFragment and then expand the
 * sliding panel, whose listener attaches that fragment. Camera and crop results come back through
 * onActivityResult by request code, and a successful crop result is passed to this activity's
 * caller.
 */
package com.braroza.cinema.vn.ui;

import common.AlbumBucket;
import common.AlbumListFragment;
import common.AlbumListFragment.AlbumPanelListener;
import common.CommonUtils;
import common.FragmentTransactionHelper;
import common.GalleryFragment;
import common.GalleryFragment.GalleryBucketListener;
import common.InstagramFragment;
import common.InstagramFragment.InstagramPanelListener;
import common.Loader;
import common.LoaderManager;
import common.MediaCursorLoader;
import common.PermissionHelper;
import common.PermissionRequester;
import common.PhotoAlbumCallbacks;
import common.PhotoGridFragmentFactory;
import common.PhotoItem;
import common.PhotoTicketPriceInfo;
import common.TicketDetail;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.facebook.FBAuthActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.util.ArrayList;

public class PhotoAlbumActivity extends BaseFragmentActivity implements GalleryBucketListener, AlbumPanelListener, InstagramPanelListener, View.OnClickListener, AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor>, PhotoAlbumCallbacks {
    public final Uri imageUri = Media.EXTERNAL_CONTENT_URI;

    /**
     * BUCKET_ID and BUCKET_DISPLAY_NAME sit at positions 2 and 3 because the GROUP BY in loader 0
     * refers to them by column number.
     */
    public final String[] bucketProjection = {ImageColumns._ID, ImageColumns.BUCKET_ID, ImageColumns.BUCKET_DISPLAY_NAME, ImageColumns.DATE_TAKEN};
    /**
     * Used by loader 1, which lists every image. It holds the same columns as
     * bucketPhotoProjection, so onLoadFinished can read rows from either loader the same way.
     */
    public final String[] albumProjection = {Media._ID, Media.BUCKET_ID, ImageColumns.DATA, ImageColumns.BUCKET_DISPLAY_NAME, ImageColumns.DATE_ADDED, Media.ORIENTATION};
    public final String[] bucketPhotoProjection = {Media._ID, Media.BUCKET_ID, ImageColumns.DATA, ImageColumns.BUCKET_DISPLAY_NAME, ImageColumns.DATE_ADDED, Media.ORIENTATION};

    /**
     * Filled only from loader 0 results; cleared and rebuilt on each load.
     */
    public ArrayList<AlbumBucket> buckets;
    /**
     * Backs PhotoGridAdapter; cleared and refilled by loaders 1 and 2, keeping only rows whose
     * file exists on disk.
     */
    public ArrayList<PhotoItem> photos;

    /**
     * Fragment to show in the sliding panel. It must be set before expandPane, because
     * onPanelExpanded puts whatever this holds into contentFrameLayout.
     */
    public Fragment currentFragment;

    public SlidingUpPanelLayout slidingLayout;
    public GalleryFragment galleryFragment;
    public PhotoTicketPriceInfo photoPriceInfo;

    public TicketDetail ticketDetail;
    public boolean isClearPhoto;

    public AlertDialog permissionDialog;

    public PhotoGridAdapter gridAdapter = null;

    public GridView gridView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Ticket detail, price info and the clear flag are only carried through here and forwarded
        // unchanged to the crop screen.
        ticketDetail = (TicketDetail) getIntent().getSerializableExtra("ext_ticket_detail");
        photoPriceInfo = (PhotoTicketPriceInfo) getIntent().getSerializableExtra("ext_photo_ticket_price_info");
        isClearPhoto = getIntent().getBooleanExtra("ext_is_clear_photo", false);

        setContentView(R.layout.activity_photo_album);

        // The lists are created before initGrid, because the adapter's getCount reads photos as
        // soon as the grid lays out.
        buckets = new ArrayList<AlbumBucket>();
        photos = new ArrayList<>();

        initTopBar();
        initGrid();

        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);

        slidingLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View v, float slideOffset) {
            }

            @Override
            public void onPanelExpanded(View v) {
                // Swaps in the fragment chosen before expansion (Instagram or album list); replace
                // drops whatever panel fragment was there before.
                FragmentTransactionHelper fta = l().beginTransaction();
                fta.replace(R.id.contentFrameLayout, currentFragment);
                fta.commit();
            }

            @Override
            public void onPanelCollapsed(View v) {
                if (currentFragment != null) {
                    l().beginTransaction().remove(currentFragment);
                }
            }

            @Override
            public void onPanelAnchored(View v) {
            }
        });
        // Runs last, once the grid and panel exist.
        PermissionHelper.checkStoragePermission(this);
    }

    public final void initGrid() {
        gridView = (GridView) findViewById(R.id.gridview);
        gridAdapter = new PhotoGridAdapter(this);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);

        // Cell size is only known after the first layout pass.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Below API 16 only the older method name exists; either way the listener removes
                // itself on its first call so the height is set once.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // Three columns less a fixed 16 px each; for example a 1080 px wide grid gives
                // 1080 / 3 - 16 = 344 px cells.
                int mImageThumbSize = gridView.getWidth() / 3 - 16;

                gridAdapter.setItemHeight(mImageThumbSize);

            }
        });

        findViewById(R.id.lin_camera).setOnClickListener(this);
        findViewById(R.id.lin_gallery).setOnClickListener(this);
        findViewById(R.id.lin_facebook).setOnClickListener(this);
        findViewById(R.id.lin_instagram).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // When there is a panel fragment and its Q() returns true, back first pops album-grid
        // entries added by onAlbumSelected, and only with an empty back stack collapses the panel;
        // otherwise back closes the activity.
        if (currentFragment != null && currentFragment.Q()) {
            if (l().getBackStackEntryCount() > 0)
                l().popBackStack();
            else {
                slidingLayout.collapsePane();
                currentFragment = null;
            }
        } else
            finish();
    }

    @Override
    public void onClick(View v) {
        FragmentTransactionHelper fta;
        switch (v.getId()) {
            case R.id.btn_top_bar_left:
                finish();
                break;

            case R.id.lin_camera:
                // camera capture
                startActivityForResult(new Intent(this, CameraActivity.class), 3);
                break;

            case R.id.lin_gallery: {
                // The first tap adds the gallery picker over the grid; later taps toggle it
                // between shown and hidden based on galleryFragment.I(), with the translucent
                // overlay following its visibility.
                if (galleryFragment == null) {
                    galleryFragment = new GalleryFragment();
                    fta = l().beginTransaction();
                    fta.add(R.id.selectFrameLayout, galleryFragment);
                    fta.commit();

                    ((AQuery) aQuery.id(R.id.translucentFrameLayout)).visibility(View.VISIBLE);
                } else {
                    if (galleryFragment.I()) {
                        fta = l().beginTransaction();
                        fta.show(galleryFragment);
                        fta.commit();

                        ((AQuery) aQuery.id(R.id.translucentFrameLayout)).visibility(View.VISIBLE);
                    } else {
                        fta = l().beginTransaction();
                        fta.hide(galleryFragment);
                        fta.commit();

                        ((AQuery) aQuery.id(R.id.translucentFrameLayout)).visibility(View.GONE);
                    }
                }

                break;
            }
            case R.id.lin_facebook:
                // Facebook login, then the album list
                startActivityForResult(new Intent(this, FBAuthActivity.class),
                        1);
                break;
            case R.id.lin_instagram:
                // The fragment is assigned before expanding so the panel listener has it to
                // attach.
                currentFragment = new InstagramFragment();
                slidingLayout.expandPane();

                break;
            default:
                break;
        }
    }

    public final void initTopBar() {
        TextView txtTopBarTitle = (TextView) findViewById(R.id.txt_top_bar_title);
        txtTopBarTitle.setText(R.string.select_picture);

        View btnRightMenu = findViewById(R.id.btn_right_menu);
        btnRightMenu.setVisibility(View.GONE);

        View btnBack = findViewById(R.id.btn_top_bar_left);
        btnBack.setOnClickListener(this);

        ImageView btnLeft = (ImageView) findViewById(R.id.btn_top_bar_left);
        btnLeft.setImageResource(R.drawable.ic_close);
        int _10_2 = getResources().getDimensionPixelSize(R.dimen.dimen_15_30);
        btnLeft.setPadding(_10_2, _10_2, _10_2, _10_2);
        btnLeft.setOnClickListener(this);
    }

    @Override
    public void onAlbumSelected(String albumId, String albumName) {
        FragmentTransactionHelper fta = l().beginTransaction();
        // Added to the back stack so onBackPressed can pop back to the album list.
        fta.add(R.id.contentFrameLayout, PhotoGridFragmentFactory.newInstance(albumId, albumName));
        fta.addToBackStack((String) null);
        fta.commit();
    }

    @Override
    public void setPanelExpanded(boolean value) {
        // false collapses the panel; true removes the current panel fragment and forgets it.
        if (!value)
            slidingLayout.collapsePane();
        else {
            if (currentFragment != null) {
                FragmentTransactionHelper fta = l().beginTransaction();
                fta.remove(currentFragment);
                fta.commit();
            }
            currentFragment = null;
        }
    }

    @Override
    public void onPanelResult(int subId, Object result, View sender) {
        // A null result keeps the panel open; any result closes it and clears currentFragment.
        if (result != null) {
            slidingLayout.collapsePane();
            currentFragment = null;
        }
    }

    @Override
    public void onBucketSelected(String bucketId, String bucketName) {
        // Hides the picker and overlay before the reload so the grid is visible when new photos
        // arrive.
        FragmentTransactionHelper fta = l().beginTransaction();
        fta.hide(galleryFragment);
        fta.commit();

        ((AQuery) aQuery.id(R.id.translucentFrameLayout)).visibility(View.GONE);

        Bundle b = new Bundle();
        b.putString(ImageColumns.BUCKET_ID, bucketId);
        // restartLoader discards loader 2's previous bucket query, so each pick runs a fresh query
        // with the new bucket id.
        m().restartLoader(2, b, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    public void requestStoragePermissionFor(PermissionRequester requester) {
        // Dismissing the old dialog first keeps a single permission dialog on screen; it is made
        // non-cancelable so the user must answer it.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        permissionDialog = CommonUtils.createPermissionDialog(Manifest.permission.WRITE_EXTERNAL_STORAGE, requester, this, true);
        permissionDialog.setCancelable(false);
        permissionDialog.show();
    }

    public void requestStoragePermission() {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        permissionDialog = CommonUtils.createPermissionDialog(Manifest.permission.WRITE_EXTERNAL_STORAGE, this, true);
        permissionDialog.setCancelable(false);
        permissionDialog.show();
    }

    /**
     * Without storage access there is nothing to list, so the picker closes.
     */
    public void onPermissionDenied() {
        finish();
    }

    /**
     * Loader 1 lists every image. initLoader reuses an existing loader with that id instead of
     * querying again.
     */
    public void loadAlbums() {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        m().initLoader(1, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        MediaCursorLoader cursorLoader = null;

        switch (id) {
            case 0:
                // the selection closes the WHERE clause so the rows are grouped per bucket
                cursorLoader = new MediaCursorLoader(this, imageUri, bucketProjection, "1) GROUP BY 2,(3", null, "MAX(datetaken) DESC");
                break;
            case 1:
                cursorLoader = new MediaCursorLoader(this, imageUri, albumProjection, null, null, "date_added DESC");
                break;
            case 2:
                // Set by onBucketSelected; the id is bound as a selection argument, not
                // concatenated into the SQL.
                String bucketId = args.getString(ImageColumns.BUCKET_ID);
                cursorLoader = new MediaCursorLoader(this, imageUri, bucketPhotoProjection, ImageColumns.BUCKET_ID + "=?", new String[]{String.valueOf(bucketId)}, "date_added DESC");
                break;
        }

        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (data == null) {
            return;
        }

        if (loader.getId() == 0) {
            AlbumBucket bucket;

            // On an empty cursor moveToFirst leaves isAfterLast true, so the loop is skipped and
            // the list ends up empty.
            data.moveToFirst();

            buckets.clear();
            while (!data.isAfterLast()) {
                bucket = new AlbumBucket();
                bucket.id = data.getInt(data.getColumnIndexOrThrow(ImageColumns.BUCKET_ID));
                bucket.name = data.getString(data.getColumnIndexOrThrow(ImageColumns.BUCKET_DISPLAY_NAME));
                buckets.add(bucket);
                data.moveToNext();
            }
        } else if (loader.getId() == 1 || loader.getId() == 2) {
            PhotoItem photoItem;

            data.moveToFirst();
            photos.clear();

            Long photoId;
            int orientation;

            while (!data.isAfterLast()) {
                String bucketId = data.getString(data.getColumnIndex(Media.BUCKET_ID));

                photoItem = new PhotoItem();
                photoItem.path = data.getString(data.getColumnIndex(ImageColumns.DATA));
                // A row whose path is null or unreadable throws here and is skipped, so one bad
                // row does not stop the rest of the load.
                try {
                    File file = new File(photoItem.path);
                    if (file.exists()) {
                        photoId = data.getLong(data.getColumnIndex(Media._ID));

                        orientation = data.getInt(data.getColumnIndex(Media.ORIENTATION));

                        photos.add(photoItem);
                    }
                } catch (Exception e) {
                }
                data.moveToNext();
            }
            // Only the photo loads refresh the grid; bucket results have no view of their own
            // here.
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tag is the file path that getView stored on each cell.
        openCropScreen((String) view.getTag());
    }

    public class PhotoGridAdapter extends BaseAdapter {

        public AQuery query = null;

        public AbsListView.LayoutParams itemLayoutParams;

        public int itemHeight = 0;

        public PhotoGridAdapter(Context context) {
            query = new AQuery(context);
        }

        /**
         * An unchanged height returns early, so repeated layout passes do not redraw the grid.
         */
        public void setItemHeight(int height) {
            if (height == itemHeight)
                return;

            itemHeight = height;
            itemLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    itemHeight);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // Cells are inflated only when the grid has no recycled view to reuse.
                view = getLayoutInflater().inflate(R.layout.item_photo_grid, parent, false);
            }

            AQuery recycle = (AQuery) query.recycle(view);

            PhotoItem item = (PhotoItem) getItem(position);
            ((AQuery) recycle.id(R.id.image)).image(new File(item.path), 200);
            ((AQuery) recycle.id(view)).tag(item.path);

            // New layout params are set only when the cell's height differs. Until setItemHeight
            // first runs, itemLayoutParams is null and cells keep their inflated size.
            if (view.getLayoutParams() == null
                    || view.getLayoutParams().height != itemHeight)
                if (itemLayoutParams != null)
                    view.setLayoutParams(itemLayoutParams);

            return view;
        }

    }

    public void openCropScreen(String path) {
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("CameraActivity.ext_image_path", path);
        intent.putExtra("ext_ticket_detail", ticketDetail);
        intent.putExtra("ext_photo_ticket_price_info", photoPriceInfo);
        intent.putExtra("ext_is_clear_photo", isClearPhoto);
        // Request code 2 lets onActivityResult pass a finished crop back to this activity's
        // caller.
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String path;
        switch (requestCode) {
            // Camera capture (code 3) goes on to cropping only when a non-empty path came back.
            case 3:
                if (resultCode == RESULT_OK) {
                    path = intent.getStringExtra("CameraActivity.ext_image_path");
                    if (!TextUtils.isEmpty(path)) {
                        openCropScreen(path);
                    }
                }
                break;
            // A successful Facebook login (code 1) opens the album list in the sliding panel.
            case 1:
                if (resultCode == RESULT_OK) {
                    currentFragment = new AlbumListFragment();
                    slidingLayout.expandPane();
                }

                break;

            // A successful crop (code 2) hands its result intent unchanged to this activity's
            // caller and closes the picker.
            case 2: {
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            }
            default:
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }
}
