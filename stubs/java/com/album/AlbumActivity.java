/*
 * Stand-in for the album library's screen: the device's pictures (DCIM and Pictures on the
 * external storage, newest first) in a grid, shown through the image loader; one picture
 * (radio) or several up to the maximum; a select button that reports the chosen pictures, or the
 * one picture cropped through UCrop when crop is set. Events go to the AlbumListener.
 */
package com.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.album.model.AlbumModel;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AlbumActivity extends Activity {
    private final Album album = Album.getInstance();
    private final List<File> pictures = new ArrayList<>();
    private final Set<String> chosen = new LinkedHashSet<>();
    private GridView grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlbumConfig config = album.config;
        for (AlbumModel model : album.models) {
            chosen.add(model.getPath());
        }
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), 0);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 0);
        Collections.sort(pictures, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        setBackground(root, config.contentViewBackground);
        TextView title = new TextView(this);
        title.setText(getApplicationInfo().loadLabel(getPackageManager()));
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setPadding(32, 24, 32, 24);
        setBackground(title, config.toolbarBackground);
        root.addView(title);

        if (pictures.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setGravity(Gravity.CENTER);
            empty.setText("\u6ca1\u6709\u56fe\u7247");
            empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (album.emptyClickListener != null) {
                        album.emptyClickListener.click(v);
                    }
                }
            });
            root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            album.listener.onAlbumEmpty();
        } else {
            grid = new GridView(this);
            grid.setNumColumns(config.spanCount);
            grid.setAdapter(new PictureAdapter(getResources().getDisplayMetrics().widthPixels / config.spanCount));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    choose(pictures.get(position));
                }
            });
            root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }

        LinearLayout bottom = new LinearLayout(this);
        bottom.setGravity(Gravity.END);
        bottom.setPadding(16, 16, 16, 16);
        setBackground(bottom, config.bottomViewBackground);
        Button select = new Button(this);
        if (config.selectText != 0) {
            select.setText(config.selectText);
        }
        if (config.selectTextColor != 0) {
            select.setTextColor(getResources().getColor(config.selectTextColor));
        }
        if (config.selectTextBackground != 0) {
            select.setBackgroundResource(config.selectTextBackground);
        }
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select();
            }
        });
        bottom.addView(select);
        root.addView(bottom);
        setContentView(root);
    }

    private void collect(File dir, int depth) {
        File[] files = dir.listFiles();
        if (files == null || depth > 2) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, depth + 1);
            } else if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)")) {
                pictures.add(file);
            }
        }
    }

    private void setBackground(View view, int color) {
        if (color != 0) {
            view.setBackgroundColor(getResources().getColor(color));
        }
    }

    private void choose(File picture) {
        String path = picture.getPath();
        if (!picture.exists()) {
            album.listener.onAlbumCheckBoxFileNull();
        } else if (chosen.remove(path)) {
            // a second tap takes the picture back
        } else if (album.config.radio) {
            chosen.clear();
            chosen.add(path);
        } else if (chosen.size() >= album.config.multipleMaxCount) {
            album.listener.onAlbumMaxCount();
        } else {
            chosen.add(path);
        }
        ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
    }

    private void select() {
        if (chosen.isEmpty()) {
            album.listener.onAlbumBottomSelectNull();
            return;
        }
        if (album.config.crop && album.config.radio) {
            File source = new File(chosen.iterator().next());
            File target = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + "_" + source.getName());
            UCrop.of(Uri.fromFile(source), Uri.fromFile(target))
                    .withOptions(album.options == null ? new UCrop.Options() : album.options)
                    .start(this);
            return;
        }
        List<AlbumModel> result = new ArrayList<>();
        for (String path : chosen) {
            File file = new File(path);
            result.add(new AlbumModel(file.getParent(), file.getParentFile().getName(), path, result.size(), true));
        }
        album.listener.onAlbumResources(result);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != UCrop.REQUEST_CROP) {
            return;
        }
        if (resultCode == RESULT_OK) {
            album.listener.onAlbumUCropResources(new File(UCrop.getOutput(data).getPath()));
            finish();
        } else if (resultCode == UCrop.RESULT_ERROR) {
            album.listener.onAlbumFragmentUCropError(UCrop.getError(data));
        } else {
            album.listener.onAlbumFragmentCropCanceled();
        }
    }

    @Override
    public void onBackPressed() {
        album.listener.onAlbumActivityBackPressed();
        super.onBackPressed();
    }

    private class PictureAdapter extends BaseAdapter {
        private final int size;

        PictureAdapter(int size) {
            this.size = size;
        }

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Object getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(AlbumActivity.this);
                cell.setLayoutParams(new GridView.LayoutParams(size, size));
                ImageView image = new ImageView(AlbumActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                CheckBox check = new CheckBox(AlbumActivity.this);
                check.setClickable(false);
                check.setFocusable(false);
                if (album.config.checkBoxDrawable != 0) {
                    check.setButtonDrawable(album.config.checkBoxDrawable);
                }
                cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
            }
            File picture = pictures.get(position);
            album.imageLoader.displayAlbum((ImageView) cell.getChildAt(0), size, size,
                    new AlbumModel(picture.getParent(), picture.getParentFile().getName(), picture.getPath(), position, false));
            ((CheckBox) cell.getChildAt(1)).setChecked(chosen.contains(picture.getPath()));
            return cell;
        }
    }
}
