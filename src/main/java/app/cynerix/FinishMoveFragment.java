/*
 * Shows the images and videos found under the memory card's camera and screenshot folders in a
 * four-column grid, grouped by folder, after a move to the card. onViewCreated may show a toast,
 * depending on the arguments, and then starts MediaLoadTask on SpaceConst.executor. In the
 * background the task calls queryMedia once for images and once for videos, then groups the
 * existing paths by their card-relative parent folder. onPostExecute hands those groups to the
 * adapter that onCreateView built. The task holds the fragment only weakly, so both of its steps
 * stop once the fragment has been collected.
 */
package app.cynerix;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.ui.grid.BaseExpandGridAdapter;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import app.log.HwLog2;
import app.storage.StoragePath;
import app.storage.StoragePathList;
import app.storage.StorageHelper;
import app.trash2.PathTrash;
import app.context.CommonUtils;
import app.context2.SystemUtils;
import app.brain.util.BrainUtils;
import app.layoutdir.LocaleUtils;
import app.helper.FragmentUtils;
import space.cleaner.SpaceConst;
import app.cleanup.MediaUtil;
import trash.TrashItem;
import trash.ExpandItemGroup;
import trash.ItemGroup;
import media.MediaWrapper;
import app.toast.ToastHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 展示存储卡中相机和截屏目录下的媒体文件（搬迁完成页面）
 */
public final class FinishMoveFragment extends Fragment {
    private static final String TAG = "FinishMoveGridFragment";
    /**
     * Argument read in onViewCreated; when the key is missing, Bundle.getBoolean yields false and
     * no toast is shown.
     */
    private static final String KEY_IS_ALL_SUCCESS = "isAllSuccess";

    /**
     * Created in onCreateView and filled by MediaLoadTask.onPostExecute, which skips the update
     * while this is null.
     */
    public MediaGridAdapter adapter;

    /**
     * Captured in onCreate, before onCreateView passes it to the adapter; queryMedia returns an
     * empty list while it is null.
     */
    public Activity act = null;

    /**
     * Loaded once when the fragment is constructed; queryMedia uses findByPath to attach the
     * matching storage entry to each PathTrash.
     */
    public StoragePathList storageInfo = StoragePath.loadStoragePaths();

    /**
     * Returns the files on disk whose _data matches either LIKE pattern in depPathUris, newest
     * modification first, tagged with trashType (the task passes 0 for images, 1 for videos). The
     * path is read from projection[0]. Null paths and deleted files are skipped. It returns an
     * empty list when there is no activity, the cursor is null or the column is absent. On
     * IllegalStateException it returns the items collected before the failure.
     */
    public final List<PathTrash> queryMedia(final int trashType, final Uri uri,
        final String[] projection, String[] depPathUris) {
        HwLog2.infoLog(TAG, "queryMedia start");
        if (act == null) {
            return Collections.emptyList();
        }

        final List<PathTrash> trashList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The two placeholders bind in order to depPathUris[0] and depPathUris[1], so exactly
            // two patterns are expected.
            final String selection = "_data like ? or _data like ?";
            cursor = act.getContentResolver().query(uri, projection, selection, depPathUris,
                "date_modified DESC");
            if (cursor == null) {
                return Collections.emptyList();
            }

            final int dataIdx = cursor.getColumnIndex(projection[0]);
            // getColumnIndex gives -1 when the cursor has no such column.
            if (dataIdx < 0) {
                HwLog2.warnLog(TAG, "queryMedia error, data index is:" + dataIdx);
                return Collections.emptyList();
            }
            while (cursor.moveToNext()) {
                final String path = cursor.getString(dataIdx);
                if (path == null) {
                    continue;
                }
                final File file = new File(path);
                if (!file.exists()) {
                    HwLog2.infoLog(TAG, "queryMedia, file is not exist");
                    continue;
                }
                final PathTrash trash = new PathTrash(path, storageInfo.findByPath(path), trashType);
                trashList.add(trash);
            }
        } catch (IllegalStateException e) {
            HwLog2.errorLog(TAG, "queryMedia error");
        } finally {
            // Runs on every exit after the query, including the early returns inside the try.
            CommonUtils.closeQuietly(cursor);
        }
        HwLog2.infoLog(TAG, "queryMedia end.");
        return trashList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        HwLog2.infoLog(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Must run before onCreateView, which hands this activity to the adapter.
        this.act = getActivity();
        if (this.act != null) {
            final ActionBar ab = act.getActionBar();
            if (ab != null) {
                ab.setTitle(R.string.tile_move_memory_card);
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
        final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_media_trash_move, container, false);
        HwRecyclerView recyclerView =
            rootView.findViewById(R.id.list_app_cache_set);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new MediaGridAdapter(act, this);
        adapter.attachRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        HwButton delete = rootView.findViewById(R.id.delete);
        // Hides the delete button of the shared layout, so this page offers no deletion.
        if (delete != null) {
            delete.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        final NotificationManager notificationManager =
            SystemUtils.appContext.getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            // Cancels any notification shown under this id when the fragment is destroyed.
            notificationManager.cancel(1075341823);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle argumentsbundle = getArguments();
        if (argumentsbundle == null) {
            HwLog2.infoLog(TAG, "arguments bundle is null.");
        } else {
            final boolean isAllSuccess = argumentsbundle.getBoolean(KEY_IS_ALL_SUCCESS);
            if (isAllSuccess) {
                HwLog2.infoLog(TAG, "isAllSuccess true.");
                final Context context = getContext();
                if (context != null) {
                    final Toast toast = ToastHelper
                        .makeToast(context, R.string.toast_finsh_move, Toast.LENGTH_SHORT);
                    if (toast != null) {
                        toast.show();
                    }
                }
            }
        }
        // A new task starts each time the view is created; each task loads the card contents again
        // from scratch.
        MediaLoadTask loadMediaTask = new MediaLoadTask(this);
        loadMediaTask.executeOnExecutor(SpaceConst.executor);
    }

    /**
     * Loads and groups the media off the main thread, then pushes the groups to the fragment's
     * adapter on the main thread.
     */
    public static final class MediaLoadTask extends AsyncTask<Void, Void, List<ItemGroup>> {
        /**
         * Weak, so a pending task does not keep a closed fragment alive; both steps check it for
         * null.
         */
        public final WeakReference<FinishMoveFragment> fragmentRef;

        public MediaLoadTask(FinishMoveFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public List<ItemGroup> doInBackground(Void[] objs) {
            HwLog2.infoLog(TAG, "SDCardMediaAsyncTask doInBackground start.");

            final FinishMoveFragment fragment = fragmentRef.get();
            if (fragment == null) {
                HwLog2.errorLog(TAG, "query media data, but fragment has been recycled!");
                return Collections.emptyList();
            }
            // Only the first returned card path is used.
            final ArrayList<String> sdCardPaths = new StorageHelper().getSdCardPaths();
            List<PathTrash> imageList = new ArrayList<>();
            List<PathTrash> mediaList;
            if (sdCardPaths.size() <= 0) {
                HwLog2.infoLog(TAG, "sd card path is null.");
                mediaList = Collections.emptyList();
            } else {
                // For example, with the card at /storage/card the screenshot pattern becomes
                // /storage/card/Pictures/Screenshots%.
                String cameraPath = sdCardPaths.get(0) + SpaceConst.cameraDir;
                String screenShotPath = sdCardPaths.get(0) + "/Pictures/Screenshots";
                // The trailing % turns LIKE into a prefix match, so files in subfolders match. So
                // does any sibling folder whose name starts with the same text.
                String[] depPathUris = new String[]{cameraPath + "%",
                    screenShotPath + "%"};

                // DATA must stay first, because queryMedia reads the file path from projection[0].
                String[] projection = new String[]{
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                };
                imageList.addAll(
                    fragment.queryMedia(0, MediaUtil.imagesUri, projection,
                        depPathUris));

                List<PathTrash> videoList = new ArrayList<>();
                videoList.addAll(
                    fragment.queryMedia(1, MediaUtil.videoUri, projection,
                        depPathUris));

                // Images come first, then videos, each already sorted newest first; items inside a
                // group keep this order.
                imageList.addAll(videoList);
                mediaList = imageList;
            }

            if (mediaList.size() == 0) {
                return Collections.emptyList();
            }
            List<ItemGroup> itemGroupList = Collections.emptyList();
            // The card paths are read again; if none are found now, an empty list is returned even
            // though media was found.
            final ArrayList<String> sdPath = new StorageHelper().getSdCardPaths();
            if (sdPath.size() > 0) {
                final String cardBasePath = sdPath.get(0);
                // Keyed by the card-relative directory; each value keeps its files in mediaList
                // order.
                final HashMap<String, List<MediaWrapper<PathTrash>>> dateWrapperListMap =
                    new HashMap<>();
                for (final PathTrash trashItem : mediaList) {
                    final MediaWrapper<PathTrash> mediaWrapper = new MediaWrapper<>(trashItem);
                    final String dirName;
                    final String mediaFile = mediaWrapper.getPath();
                    if (TextUtils.isEmpty(mediaFile)) {
                        dirName = "";
                        HwLog2.errorLog(TAG, "get dir name, but path is null.");
                    } else {
                        final File tempFile = new File(mediaFile);
                        String directory = tempFile.getParent();
                        if (directory != null) {
                            /* 去掉sd卡根目录前缀 */
                            if (directory.contains(cardBasePath)) {
                                final int firstIndex = directory.indexOf(cardBasePath);
                                // Drops everything up to the card root plus the separator. For
                                // example, /storage/card/DCIM/Camera with root /storage/card
                                // becomes DCIM/Camera.
                                directory = directory.substring(firstIndex + cardBasePath.length() + 1);
                            }
                            // The relative directory is passed through LocaleUtils.mirrorPath
                            // before it becomes the group key.
                            directory = LocaleUtils.mirrorPath(directory);
                            dirName = directory;
                        } else {
                            dirName = "";
                            HwLog2.errorLog(TAG, "directory is null");
                        }
                    }
                    // Files whose folder name comes out empty are left out of every group.
                    if (FragmentUtils.isEmptyString(dirName)) {
                        continue;
                    }
                    if (!dateWrapperListMap.containsKey(dirName)) {
                        dateWrapperListMap.put(dirName, new ArrayList<MediaWrapper<PathTrash>>());
                    }
                    dateWrapperListMap.get(dirName).add(mediaWrapper);
                }

                itemGroupList = new ArrayList<>();
                // HashMap iteration order is unspecified, so groups are not shown in any sorted
                // order.
                for (Map.Entry<String, List<MediaWrapper<PathTrash>>> entry : dateWrapperListMap
                    .entrySet()) {
                    // The title joins the memory-card label and the relative folder, for example
                    // "<label>/DCIM/Camera".
                    String title = String.format(Locale.ENGLISH, "%s/%s",
                        SystemUtils.appContext.getString(R.string.text_memory_card_path),
                        entry.getKey());
                    List<MediaWrapper<PathTrash>> mediaWrappers = entry
                        .getValue();
                    ExpandItemGroup itemGroup = new ExpandItemGroup(4194304L,
                        title, new ArrayList<TrashItem>(mediaWrappers));
                    itemGroupList.add(itemGroup);
                }
            } else {
                HwLog2.infoLog(TAG, "SDCard path is null");
            }

            return itemGroupList;
        }

        @Override
        public void onPostExecute(List<ItemGroup> mediaList) {
            final FinishMoveFragment fragment = fragmentRef.get();
            if (fragment == null) {
                HwLog2.errorLog(TAG, "swap data, but fragment has been recycled!");
                return;
            }
            // An empty or null result leaves the adapter unchanged, so groups already on screen
            // stay.
            if (BrainUtils.isNullOrEmpty(mediaList)) {
                HwLog2.warnLog(TAG, "swap data, but media list is empty!");
                return;
            }
            if (fragment.adapter != null) {
                fragment.adapter.updateGroups(mediaList);
            }
        }
    }

    /**
     * Grid adapter that opens a media file directly when its tapped item holds a single entry. All
     * other taps go to the base behaviour.
     */
    public static final class MediaGridAdapter extends BaseExpandGridAdapter {
        public MediaGridAdapter(final Activity activity, Fragment fragment) {
            super(activity, fragment);
        }

        @Override
        public void onViewClick(final View itemView) {
            if (itemView == null) {
                HwLog2.warnLog(TAG, "view is null");
                return;
            }
            // Items are read from the view tag stored under R.id.tvTagName; any other tag falls
            // back to the base handling.
            final Object tag = itemView.getTag(R.id.tvTagName);
            if (!(tag instanceof TrashItem)) {
                super.onViewClick(itemView);
                return;
            }
            final TrashItem mTrashItem = (TrashItem) tag;
            if (mTrashItem.getItemCount() != 1) {
                super.onViewClick(itemView);
                return;
            }
            /* 只有一项时直接打开该媒体文件 */
            final String path = mTrashItem.getHint();
            MediaUtil.viewMediaFile(context, path);
        }

        @Override
        public void updateGroups(List<ItemGroup> groups) {
            super.updateGroups(groups);
            // After the base update, photoPage is also given the same group list.
            photoPage.setGroups(groups);
        }
    }

}
