/*
 * Capture screen that writes one JPEG into the directory given as the gallery_dir extra and
 * returns its absolute path as the "path" extra with RESULT_OK. onCreate registers it with
 * ActivityCollector and onDestroy removes it, so the two calls stay paired.
 */
package com.garralin.cloudquery_jxydxz.gallery.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.BaseActivity;
import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.util.ActivityCollector;
import com.garralin.cloudquery_jxydxz.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 相机（随手拍）：拍下的照片存入 gallery_dir，路径以 "path" 返回。
 * 设备相机在此不可用，拍照得到一张纯色占位图片。
 */
public class SelfCameraActivity extends BaseActivity {
    private String galleryDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_camera);
        ActivityCollector.addActivity(this);
        setTitle("拍照");
        // The starting intent must supply gallery_dir, since takePhoto builds a File from it.
        galleryDir = getIntent().getStringExtra("gallery_dir");
        ((TextView) findViewById(R.id.panel_hint)).setText("照片保存到：" + galleryDir);
        findViewById(R.id.btn_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
    }

    private void takePhoto() {
        File dir = new File(galleryDir);
        // The mkdirs result is ignored; if the folder cannot exist, opening the stream fails and
        // the catch reports it.
        dir.mkdirs();
        // Names follow IMG_yyyyMMdd_HHmmss.jpg, with one-second resolution.
        File photo = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg");
        // A 64 by 48 ARGB bitmap filled gray is what gets compressed at JPEG quality 80.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (Exception e) {
            ToastUtil.showMsg(this, "照片保存失败！" + e.getMessage());
            // On failure no result is set and the activity stays open, so the user can press the
            // button again.
            return;
        }
        Intent data = new Intent();
        data.putExtra("path", photo.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
